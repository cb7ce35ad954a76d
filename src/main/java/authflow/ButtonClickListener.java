package authflow;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.auth.EmailAuthActivity;

/**
 * AuthActivity's buttons, by kind: 0 complete registration, 1 switch between phone and password
 * sign-in, 2 password sign-in, 3 email sign-in, 4 forgotten password (email reset), 5 send the
 * code, 6 verify the code, 7 change the phone number, 8 send the code again.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final AuthActivity activity;
    public final int kind;

    public ButtonClickListener(AuthActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AuthActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.submitProfile();
                return;
            case 1:
                activity.stage = activity.stage == 3 ? 0 : 3;
                activity.updateStage(true);
                activity.focusCurrentField();
                return;
            case 2:
                activity.submitPasswordLogin();
                return;
            case 3:
            case 4: {
                Intent intent = new Intent(activity, EmailAuthActivity.class);
                if (kind == 4) {
                    intent.putExtra("mode", "reset");
                }
                // EmailAuthActivity closes on a configuration older than 30 s, so it is fetched
                // again and the screen opens from its answer.
                activity.setLoading(true);
                activity.app.apiFactory.api.appConfiguration().enqueue(new ConfigCallback(activity, intent));
                return;
            }
            case 5:
                activity.submitPhone();
                return;
            case 6:
                activity.submitCode();
                return;
            case 7:
                activity.resetToPhone(true);
                return;
            default:
                // The code goes again to the phone it was first sent to.
                if (activity.phone != null) {
                    activity.requestOtp(activity.phone);
                }
        }
    }
}
