/*
 * Finishes a logout request started from the profile screen. Both outcomes run the same steps:
 * clear the pending redirect in the app's ActivityRedirectTracker, reset its redirecting flag,
 * clear the stored session, then send a MainActivity host to the auth screen.
 */
package app.listeners;

import androidx.fragment.app.FragmentActivity;

import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.profile.ProfileFragment;

import app.session.ActivityRedirectTracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Logout clears the local session whether or not the server call succeeds.
public final class LogoutCallback implements Callback {
    public final ProfileFragment fragment;

    public LogoutCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, Response raw) {
        ProfileFragment fragment = this.fragment;
        ActivityRedirectTracker tracker = fragment.app.themeCallbacks;
        FragmentActivity activity;
        // Resetting the tracker first leaves no queued redirect or in-progress flag behind once
        // the session is gone.
        tracker.pendingRedirect = null;
        tracker.redirecting.set(false);
        fragment.app.themeStore.clearSession();
        activity = fragment.getActivity();
        // When the fragment is detached or hosted by another activity, getActivity gives null or
        // another type, and no navigation happens.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).goToAuth();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ProfileFragment fragment = this.fragment;
        ActivityRedirectTracker tracker = fragment.app.themeCallbacks;
        FragmentActivity activity;
        tracker.pendingRedirect = null;
        tracker.redirecting.set(false);
        fragment.app.themeStore.clearSession();
        activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).goToAuth();
        }
    }
}
