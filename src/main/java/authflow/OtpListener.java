package authflow;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import ir.galvemex.app.ui.auth.AuthActivity;

/**
 * AuthActivity's code listener: the OtpCodeView reaches the activity through it, and it takes the
 * result of the SMS User Consent screen, whose message holds the code.
 */
public final class OtpListener implements ActivityResultCallback<ActivityResult> {
    public final AuthActivity activity;

    public OtpListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A refused consent (or no message) leaves the boxes for typing.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            activity.fillCodeFromSms(result.getData().getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
        }
    }
}
