/*
 * Runs one small UI action chosen by an integer type, casting target to the class that case
 * expects, so each type must be paired with a matching target or the cast throws. Actions cover
 * showing a settings sheet, logging out, reloading a queue, closing a screen, signalling engine
 * readiness, polling an invite status and handling an expired session.
 */
package app.audio;

import android.app.Activity;
import android.widget.Toast;

import app.main.ActivityCallback;
import app.notebook.ui.CloseScreenAction;
import app.session.ActivityRedirectTracker;
import app.startup.AppStartupTask;
import quickplay.callbacks.InviteStatusCallback;

import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine$Bridge;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.auth.EmailAuthActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.matchdesk.MatchDeskActivity;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

/**
 * Runnable that performs one of several small tasks on {@link #target}, chosen by {@link #type}.
 */
public final class TaskRunnable implements Runnable {

    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        // Each case matches a value of type. A value not listed does nothing.
        switch (type) {
            case 3: {
            CoachGameActivity activity = (CoachGameActivity) target;
            activity.showSettingsSheet();
            break;
        }
            case 17: {
            MainActivity activity = (MainActivity) target;
            ApiModels.LogoutRequest req = new ApiModels.LogoutRequest();
            String h = activity.app.themeStore.getRefreshToken();
            // A missing refresh token is sent as an empty string, not null; the call runs
            // asynchronously and ActivityCallback handles its result.
            req.refreshToken = (h != null) ? h : "";
            ((GalveMexApi) activity.app.apiFactory.authApi).logout(req).enqueue(new ActivityCallback(activity));
            break;
        }
            case 19: {
            MatchDeskActivity activity = (MatchDeskActivity) target;
            activity.loadQueue();
            break;
        }
            case 20: ((CloseScreenAction) target).activity.finish(); break;
            case 21: ((StockfishWebEngine$Bridge) target).onReady(); break;
            case 25: {
            QuickPlayActivity activity = (QuickPlayActivity) target;
            // Polling is skipped without a token, while a request is in flight or once the
            // activity is finishing; the flag is set before enqueueing so a repeat run meanwhile
            // does not send a second request.
            if (activity.inviteToken != null && !activity.statusRequestInFlight && !activity.isFinishing()) {
                activity.statusRequestInFlight = true;
                activity.api.quickInviteStatus(activity.inviteToken).enqueue(new InviteStatusCallback(activity));
            }
            break;
        }
            case 26: {
            ActivityRedirectTracker tracker = (ActivityRedirectTracker) target;
            AppStartupTask router = tracker.startupTask;
            if (router != null) {
                // The startup task runs before any redirect is computed.
                router.run();
            }
            Activity activity = (Activity) tracker.currentActivity.get();
            // The flag makes the tracker return to the saved screen once sign-in is left.
            tracker.redirecting.set(true);
            // A return intent is saved only for screens the tracker accepts as redirectable.
            if (ActivityRedirectTracker.isRedirectable(activity)) {
                tracker.pendingRedirect = tracker.buildRedirectIntent(activity);
            }
            // Duration 1 is Toast.LENGTH_LONG.
            Toast
                    .makeText(tracker.application, R.string.session_expired_message, 1)
                    .show();
            // Sign-in is opened only when an activity is current and it is not already one of the
            // two auth screens.
            if (activity != null && !(activity instanceof AuthActivity)
                    && !(activity instanceof EmailAuthActivity)) {
                ActivityRedirectTracker.redirectToAuth(activity);
            }
            break;
        }
        }
    }
}
