/*
 * Drives AuthActivity's two code timers. Each ticks once a second and writes the time left into
 * the resend button or the countdown label. When it finishes, it drops the activity's reference to
 * itself and puts back the final label text.
 */
package authflow;

import android.os.CountDownTimer;
import android.view.View;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.R;
import ir.galvemex.app.ui.auth.AuthActivity;

/**
 * AuthActivity's code timers, by kind: 0 keeps "send again" disabled for a minute, 1 counts down
 * the code's validity (two minutes) in the countdown label.
 */
public final class CountdownTimerImpl extends CountDownTimer {
    public static final long RESEND_MS = 60_000L;
    public static final long EXPIRY_MS = 120_000L;

    public final AuthActivity activity;
    public final int kind;

    public CountdownTimerImpl(AuthActivity activity, int kind) {
        // Kind 0 runs 60 000 ms and every other kind runs 120 000 ms, both ticking every 1 000 ms,
        // so any kind but 0 acts as the expiry timer.
        super(kind == 0 ? RESEND_MS : EXPIRY_MS, 1_000L);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.binding == null) {
            return;
        }
        // The raw remaining milliseconds are passed to formatClock, which builds the shown clock
        // text.
        String left = PersianFormat.formatClock(millisUntilFinished, false);
        if (kind == 0) {
            activity.binding.resendCode.setText(activity.getString(R.string.auth_resend_in, left));
        } else {
            activity.binding.countdown.setText(activity.getString(R.string.auth_code_valid_for, left));
        }
    }

    @Override
    public void onFinish() {
        // The field is cleared before the binding check, so the activity never keeps a finished
        // timer, even when binding is null.
        if (kind == 0) {
            activity.resendTimer = null;
        } else {
            activity.expiryTimer = null;
        }
        if (activity.binding == null) {
            return;
        }
        if (kind == 0) {
            activity.binding.resendCode.setText(R.string.auth_resend);
            // While a request is running, setLoading(false) enables it afterwards.
            activity.binding.resendCode.setEnabled(activity.binding.progress.getVisibility() != View.VISIBLE);
        } else {
            // Only the label changes on expiry; the code boxes and the stage stay as they are.
            activity.binding.countdown.setText(R.string.auth_code_expired);
        }
    }
}
