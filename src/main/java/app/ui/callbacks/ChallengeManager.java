/*
 * Tracks the app's started and resumed activities to keep one realtime GameHubClient connected
 * while the user is signed in and the online_game feature is on, and shows incoming game
 * challenges one at a time in a dialog on the current activity. Challenges arrive from the hub
 * through onChallengeReceived or from polling pendingChallenges, pass through enqueueChallenge,
 * which de-duplicates them by lower-cased id, and wait in challengeQueue. showNextChallenge pops
 * them only when an eligible activity is tracked and no dialog or answer is open. Answers go
 * through respondToChallenge and ChallengeAcceptCallback. The shared fields are read and written
 * without locking, and reset clears them and shuts the hub client down.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.audio.DispatchRunnable2;
import app.chess.ui.PersianFormat;
import app.game.matchmaking.GameHubClient;
import app.game.matchmaking.OnlineGameListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.notification.NotificationRouterActivity;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.update.UpdateRequiredActivity;

import java.time.Instant;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Locale;

public final class ChallengeManager implements Application.ActivityLifecycleCallbacks, OnlineGameListener {
    public final GalveMexApi api;
    /**
     * Handler on the main looper, so the delayed tasks posted here run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * challengeQueue keeps notifications in arrival order; queuedChallengeIds holds their
     * lower-cased ids, so a challenge is queued once until dequeueChallenge frees its id.
     */
    public final ArrayDeque challengeQueue = new ArrayDeque();
    public final HashSet queuedChallengeIds = new HashSet();
    /**
     * A single instance, so removeCallbacks can cancel it when an activity starts again.
     */
    public final DelayedTask idleStopTask = new DelayedTask(this, 0);
    public final GalveMexApplication app;
    public GameHubClient realtimeClient;
    /**
     * Weak so a paused or finished activity is not kept reachable; it starts empty, so get()
     * returns null until the first eligible resume.
     */
    public WeakReference currentActivity = new WeakReference<>(null);
    public AlertDialog challengeDialog;
    public ApiModels.ChallengeNotification shownChallenge;
    /**
     * Started minus stopped activities, floored at 0; reaching 0 schedules idleStopTask.
     */
    public int startedActivityCount;
    public boolean challengeInFlight;
    public boolean pendingFetch;
    /**
     * elapsedRealtime of the last pendingChallenges request, used for the 4-second poll throttle.
     */
    public long lastPollTime;
    /**
     * Set once openGame launches a game so repeated requests don't start it twice; cleared by
     * reset and by each eligible resume.
     */
    public boolean redirectSent;

    public ChallengeManager(GalveMexApplication application, GalveMexApi galveMexApi) {
        this.app = application;
        this.api = galveMexApi;
    }

    /**
     * Only a live AppCompatActivity outside the sign-in, launch, update and notification-routing screens may
     * host the dialog. A null activity fails the instanceof and returns false.
     */
    public static boolean canShowChallenge(Activity activity) {
        return activity instanceof AppCompatActivity && !activity.isFinishing() && !activity.isDestroyed() && !(activity instanceof AuthActivity) && !(activity instanceof LaunchActivity) && !(activity instanceof UpdateRequiredActivity) && !(activity instanceof NotificationRouterActivity);
    }

    // true when the string holds at least one non-whitespace code point
    static boolean hasText(String s) {
        if (s == null) {
            return false;
        }
        int length = s.length();
        int codePoint;
        for (int i = 0; i < length; i += Character.charCount(codePoint)) {
            codePoint = s.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A blank, missing or unparseable instant counts as not expired; otherwise a time at or before
     * now counts as expired, because isAfter is false when the two are equal.
     */
    public static boolean isExpired(String str) {
        if (!hasText(str)) {
            return false;
        }
        try {
            return !Instant.parse(str).isAfter(Instant.now());
        } catch (RuntimeException unused) {
            return false;
        }
    }

    /**
     * Ignored while another answer is in flight. Otherwise it disables both buttons, shows the
     * progress view, hides the error text and sends the answer (z true means accept) with a
     * callback that holds the same views so it can restore them.
     */
    public final void respondToChallenge(ApiModels.ChallengeNotification challengeNotification, boolean z, MaterialButton materialButton, MaterialButton materialButton2, View view, TextView textView) {
        if (!this.challengeInFlight) {
            this.challengeInFlight = true;
            materialButton.setEnabled(false);
            materialButton2.setEnabled(false);
            view.setVisibility(0);
            textView.setVisibility(8);
            this.api.respondChallenge(challengeNotification.challengeId, new ApiModels.BooleanRequest(z)).enqueue(new ChallengeAcceptCallback(this, z, challengeNotification, materialButton, materialButton2, view, textView));
        }
    }

    /**
     * Presents at most one challenge per call: every path inside the outer while returns, so it
     * runs at most once. Nothing happens while a dialog is up, while an answer is pending, or when
     * the tracked activity can't host a dialog.
     */
    public final void showNextChallenge() {
        while (this.challengeDialog == null && !this.challengeInFlight) {
            AppCompatActivity activity = (AppCompatActivity) this.currentActivity.get();
            if (canShowChallenge(activity)) {

                // Expired entries are discarded and their ids freed until a live one is found or
                // the queue is empty.
                while (!this.challengeQueue.isEmpty()) {
                    ApiModels.ChallengeNotification challengeNotification = (ApiModels.ChallengeNotification) this.challengeQueue.removeFirst();
                    if (!isExpired(challengeNotification.expiresAtUtc)) {
                        // Set before the dialog is built, so enqueueChallenge rejects a copy of
                        // this challenge that arrives again while it is shown.
                        this.shownChallenge = challengeNotification;
                        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_game_challenge, null, false);
                        TextView textView = (TextView) inflate.findViewById(R.id.challengeOpponent);
                        TextView textView2 = (TextView) inflate.findViewById(R.id.challengeAvatar);
                        TextView textView3 = (TextView) inflate.findViewById(R.id.challengeRating);
                        TextView textView4 = (TextView) inflate.findViewById(R.id.challengeTime);
                        TextView textView5 = (TextView) inflate.findViewById(R.id.challengeMode);
                        TextView textView6 = (TextView) inflate.findViewById(R.id.challengeError);
                        View view = inflate.findViewById(R.id.challengeProgress);
                        MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.challengeReject);
                        MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.challengeAccept);
                        String str = challengeNotification.challengerName;
                        // Blank names fall back to a default label, and real names are trimmed
                        // before being shown; the avatar shows the first UTF-16 unit of the
                        // result.
                        if (!hasText(str)) {
                            str = "بازیکن مهره\u200cنو";
                        } else {
                            str = challengeNotification.challengerName.trim();
                        }
                        textView.setText(str);
                        textView2.setText(str.substring(0, 1));
                        textView3.setText("ریتینگ " + Integer.toString(challengeNotification.challengerRating));
                        // Example: initialSeconds 180 and incrementSeconds 2 give formatNumber(3)
                        // + " + " + formatNumber(2); 90 fails n % 60 == 0 and is shown as
                        // formatNumber(90) followed by the seconds word.
                        int n = challengeNotification.initialSeconds;
                        int max = Math.max(0, challengeNotification.incrementSeconds);
                        // whole minutes are shown without a unit, anything else in seconds
                        textView4.setText(new StringBuilder(n >= 60 && n % 60 == 0 ? PersianFormat.formatNumber(n / 60) : PersianFormat.formatNumber(n) + " ثانیه").append(" + ").append(PersianFormat.formatNumber(max)).toString());
                        textView5.setText(challengeNotification.rated ? "بازی ریتد" : "بازی دوستانه");

                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity).setView(inflate);
                        // دیالوگ قابل لغو باشد
                        builder.setCancelable(true);
                        // Storing the dialog makes later showNextChallenge calls return early
                        // until the dialog is cleared.
                        this.challengeDialog = builder.create();

                        AlertDialog appAlertDialog = this.challengeDialog;
                        appAlertDialog.setOwnerActivity(activity);
                        // Taps outside the dialog don't close it, but back still can, because the
                        // builder made it cancelable.
                        appAlertDialog.setCanceledOnTouchOutside(false);
                        // Code 0 goes on the reject button and code 1 on the accept button; both
                        // listeners receive the same notification, buttons, progress view and
                        // error text.
                        materialButton.setOnClickListener(new ChallengeActionClickListener(this, challengeNotification, materialButton2, materialButton, view, textView6, 0));
                        materialButton2.setOnClickListener(new ChallengeActionClickListener(this, challengeNotification, materialButton2, materialButton, view, textView6, 1));
                        // The dismiss listener receives this dialog and its notification; every
                        // dismiss() call made elsewhere in this class also fires it.
                        appAlertDialog.setOnDismissListener(new ChallengeDismissListener(this, appAlertDialog, challengeNotification));
                        appAlertDialog.show();
                        return;
                    }
                    // Only the id set needs cleaning here, since removeFirst already took the
                    // notification off the deque.
                    this.dequeueChallenge(challengeNotification);

                }
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Called when the user is not signed in or online play is off. It cancels the idle stop,
     * closes any dialog, drops shown and queued challenges and all flags, and shuts down the hub
     * client, so updateRealtimeConnection will build a new one.
     */
    public final void reset() {
        this.mainHandler.removeCallbacks(this.idleStopTask);
        if (this.challengeDialog != null) {
            this.challengeDialog.dismiss();
        }
        this.challengeDialog = null;
        this.shownChallenge = null;
        this.challengeQueue.clear();
        this.queuedChallengeIds.clear();
        this.challengeInFlight = false;
        this.pendingFetch = false;
        this.redirectSent = false;
        if (this.realtimeClient != null) {
            this.realtimeClient.shutdown();
        }
        this.realtimeClient = null;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Dismisses the dialog only when it belongs to the activity being destroyed;
        // challengeDialog itself is not cleared here.
        if (this.challengeDialog != null && this.challengeDialog.getOwnerActivity() == activity) {
            this.challengeDialog.dismiss();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if ((AppCompatActivity) this.currentActivity.get() == activity) {
            // Only for the activity currently tracked, a DispatchRunnable2 with code 7 is posted
            // for it, to run 300 ms later.
            this.mainHandler.postDelayed(new DispatchRunnable2(this, 7, activity), 300);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Screens that can't host the dialog never become currentActivity; if the user is also
        // signed out, all state is reset.
        if (!canShowChallenge(activity)) {
            if (!this.app.themeStore.isSignedIn()) {
                this.reset();
            }
        } else {
            // An eligible resume becomes the host and re-arms openGame. It then ensures the hub
            // connection, refreshes remote data, polls for challenges subject to the 4-second
            // throttle, and tries to show one.
            this.currentActivity = new WeakReference<>((AppCompatActivity) activity);
            this.redirectSent = false;
            this.updateRealtimeConnection();
            this.app.remoteDataSource.refresh();
            this.refreshPendingChallenges(false);
            this.showNextChallenge();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ++this.startedActivityCount;
        // Cancels a pending idle stop when an activity starts within 1500 ms of the count reaching
        // zero.
        this.mainHandler.removeCallbacks(this.idleStopTask);
        if (this.app.themeStore.isSignedIn()) {
            this.updateRealtimeConnection();
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Floored at 0 so an unmatched stop can't drive the count negative.
        this.startedActivityCount = Math.max(0, this.startedActivityCount - 1);
        if (this.startedActivityCount == 0) {
            this.mainHandler.removeCallbacks(this.idleStopTask);
            // Removing first keeps a single idleStopTask pending; it runs 1500 ms after the last
            // stop unless onActivityStarted cancels it.
            this.mainHandler.postDelayed(this.idleStopTask, 1500);
        }
    }

    /**
     * Frees the lower-cased id so the challenge may be enqueued again; nothing is removed from
     * challengeQueue.
     */
    public final void dequeueChallenge(ApiModels.ChallengeNotification challengeNotification) {
        if (challengeNotification.challengeId != null) {
            this.queuedChallengeIds.remove(challengeNotification.challengeId.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Rejects null, blank-id and expired notifications, and the one currently shown, comparing ids
     * ignoring case.
     */
    public final void enqueueChallenge(ApiModels.ChallengeNotification challengeNotification) {
        if (challengeNotification == null || !hasText(challengeNotification.challengeId) || isExpired(challengeNotification.expiresAtUtc)) {
            return;
        }
        if (this.shownChallenge == null || !challengeNotification.challengeId.equalsIgnoreCase(this.shownChallenge.challengeId)) {
            // HashSet.add returns false for a duplicate, so an id already waiting is not queued
            // twice; for example, ids "AB" and then "ab" share one key, so the second is dropped.
            if (!this.queuedChallengeIds.add(challengeNotification.challengeId.toLowerCase(Locale.ROOT))) {
                return;
            }
            this.challengeQueue.addLast(challengeNotification);
        }
    }

    @Override
    public final void onChallengeReceived(ApiModels.ChallengeNotification challengeNotification) {
        this.enqueueChallenge(challengeNotification);
        this.showNextChallenge();
    }

    @Override
    public final void onActiveGamesChanged() {
        this.app.remoteDataSource.refresh();
    }

    @Override
    public final void onReconnecting() {
    }

    @Override
    public final void onConnected() {
        this.refreshPendingChallenges(true);
        this.app.remoteDataSource.refresh();
    }

    @Override
    public final void onNotice(String s) {
        // The notice string is handed to openGame as a game id.
        this.openGame(s);
    }

    @Override
    public final void onChallengeDeclined() {
        AppCompatActivity activity = (AppCompatActivity) this.currentActivity.get();

        if (activity != null) {
            Toast.makeText(activity, "بازیکن درخواست شما را نپذیرفت.", Toast.LENGTH_LONG).show();
        }
    }

    public final void openGame(String str) {
        // Blank ids are ignored, and so is every call after a redirect was sent, until reset or an
        // eligible resume clears redirectSent.
        if (!hasText(str) || this.redirectSent) {
            return;
        }
        this.redirectSent = true;
        AppCompatActivity baseActivity = (AppCompatActivity) this.currentActivity.get();
        // Falls back to the application context when no activity is tracked.
        Context context = baseActivity == null ? this.app : baseActivity;
        Intent intent = OnlineGameActivity.createIntent(context, str).addFlags(603979776);
        if (baseActivity != null && !baseActivity.isFinishing()) {
            baseActivity.startActivity(intent);
        } else {
            // The added flag is FLAG_ACTIVITY_NEW_TASK, which the platform requires when starting
            // an activity from a context that is not a running activity.
            this.app.startActivity(intent.addFlags(268435456));
        }
        // 1500 ms after any launch, a DelayedTask with code 3 runs on the main handler.
        this.mainHandler.postDelayed(new DelayedTask(this, 3), 1500);
    }

    /**
     * Polls only when the user is signed in, online_game is enabled and no fetch is running. If
     * the request is throttled, it shows from the existing queue instead.
     */
    public final void refreshPendingChallenges(boolean z) {
        if (this.app.themeStore.isSignedIn() && this.app.storageManager.isFeatureEnabled("online_game") && !this.pendingFetch) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // z forces a request; otherwise at least 4000 ms of elapsedRealtime must have passed.
            // Example: lastPollTime 10000 and now 12500 give 2500 < 4000, so no request is sent.
            if (z || elapsedRealtime - this.lastPollTime >= 4000L) {
                this.lastPollTime = elapsedRealtime;
                this.pendingFetch = true;
                this.api.pendingChallenges().enqueue(new ChallengeListCallback(this));
                return;
            }
            this.showNextChallenge();
        }
    }

    /**
     * Creates and connects a single GameHubClient, with this manager as its listener, when the
     * user is signed in and online_game is enabled; an existing client is kept. Otherwise reset
     * tears everything down.
     */
    public final void updateRealtimeConnection() {
        GalveMexApplication kmApp = this.app;
        if (kmApp.themeStore.isSignedIn() && kmApp.storageManager.isFeatureEnabled("online_game")) {
            if (this.realtimeClient != null) {
                return;
            }
            this.realtimeClient = new GameHubClient(kmApp.apiFactory);
            this.realtimeClient.connect(this);
        } else {
            this.reset();
        }
    }
}
