/*
 * Debounces the user-name availability check. Each edit clears the last answer, cancels the
 * running request and the queued check, and schedules a new check 500 ms later, so only the pause
 * after the last keystroke sends a request.
 */
package authflow;

import android.text.Editable;
import android.text.TextWatcher;

import ir.galvemex.app.ui.auth.AuthActivity;

/**
 * Watches the profile's user name: each change drops the last availability answer and asks again
 * once typing pauses (AuthActivity.delayedTask).
 */
public final class PhoneTextWatcher implements TextWatcher {
    public static final long CHECK_DELAY_MS = 500L;

    public final AuthActivity activity;

    public PhoneTextWatcher(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        AuthActivity activity = this.activity;
        // Null marks the availability as unknown until the new check answers.
        activity.userNameAvailable = null;
        activity.handler.removeCallbacks(activity.delayedTask);
        // Clearing pendingCall also makes ClickListener.onResponse drop any late answer, because
        // it compares the call with pendingCall.
        if (activity.pendingCall != null) {
            activity.pendingCall.cancel();
            activity.pendingCall = null;
        }
        activity.handler.postDelayed(activity.delayedTask, CHECK_DELAY_MS);
    }
}
