/*
 * Receives the Play services SMS Retriever broadcast for an AuthActivity sign-in screen. It checks
 * the action, the extras and the success status in turn, then either hands the retrieved message
 * text to the activity or, when no text came, launches the user-consent intent through the
 * activity's result launcher.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

import ir.galvemex.app.ui.auth.AuthActivity;

import java.util.regex.Pattern;

/** {@link BroadcastReceiver} that handles one of several broadcasts, chosen by {@link #type}. */
public final class EventReceiver extends BroadcastReceiver {

    public final int type;
    public final Object target;

    public EventReceiver(int id, Object target) {
        this.type = id;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only a default branch exists, so every type value lands here and target must be an
        // AuthActivity, or the cast throws.
        switch (type) {
            default: {
            AuthActivity activity = (AuthActivity) target;
            String action = intent.getAction();
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Missing extras or a missing status end the call without effect.
                if (bundle == null) {
                    return;
                }
                Status status = (Status) bundle.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                if (status == null) {
                    return;
                }
                // Zero is the success status; any other code, such as a timeout, is ignored.
                if (status.getStatusCode() == 0) {
                    String otp = intent.getExtras()
                            .getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    if (otp != null) {
                        Pattern pattern = AuthActivity.OTP_PATTERN;
                        activity.fillCodeFromSms(otp);
                        break;
                    }
                    // With no message text, the consent intent is the fallback; if that is absent
                    // too, nothing happens.
                    Intent consentIntent = (Intent) intent.getExtras().getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                    if (consentIntent != null) {
                        activity.resultLauncher.launch(consentIntent);
                    }
                }
            }
            break;
        }
        }
    }
}
