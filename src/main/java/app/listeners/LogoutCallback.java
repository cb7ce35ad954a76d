package app.listeners;

import compat.BaseActivity;

import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.profile.ProfileFragment;

import app.session.ActivityRedirectTracker;

import fragments.ActivityHolder;

import retrofit2.Call;

import http.ApiCallback;
import http.ApiResponse;

// Logout clears the local session whether or not the server call succeeds.
public final class LogoutCallback implements ApiCallback {
    public final ProfileFragment fragment;

    public LogoutCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, ApiResponse raw) {
        ProfileFragment fragment = this.fragment;
        // The pending redirect and the redirecting flag are reset before the store is cleared, so
        // no old redirect carries into the next session.
        ActivityRedirectTracker tracker = fragment.app.themeCallbacks;
        BaseActivity activity = null;
        tracker.pending = null;
        tracker.redirecting.set(false);
        // The stored session is cleared even when the server rejected the logout.
        fragment.app.themeStore.clear();
        ActivityHolder holder = fragment.host;
        if (holder != null) {
            activity = holder.activity;
        }
        // Navigates to auth only when the host is MainActivity. Otherwise the session is cleared
        // with no navigation.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).goToAuth();
        }
    }

    /**
     * Same cleanup as onResponse, so a network failure still logs out locally.
     */
    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ProfileFragment fragment = this.fragment;
        ActivityRedirectTracker tracker = fragment.app.themeCallbacks;
        BaseActivity activity = null;
        tracker.pending = null;
        tracker.redirecting.set(false);
        fragment.app.themeStore.clear();
        ActivityHolder holder = fragment.host;
        if (holder != null) {
            activity = holder.activity;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).goToAuth();
        }
    }
}
