/*
 * Serves as the click handler for both invitation buttons, chosen by the action code given at
 * construction: code 0 accepts and any other value closes the screen. Accepting sends the invite
 * token, the trimmed guest name, the stored device id and a device name made of manufacturer and
 * model. The reply goes to InviteAcceptCallback.
 */
package app.ui.callbacks;

import android.os.Build;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.InvitationActivity;

public final class InvitationClickListener implements View.OnClickListener {

    public final InvitationActivity activity;
    public final int                action;   // 0 = accept, otherwise close

    public InvitationClickListener(InvitationActivity activity, int action) {
        this.activity = activity;
        this.action   = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            // Without a token there is nothing to accept, so the click does nothing and the
            // loading state is not shown.
            if (activity.inviteToken == null) return;
            activity.setLoading(true);
            String guestName = ((TextInputEditText) activity.binding.guestName).getText() == null
                    ? "" : ((TextInputEditText) activity.binding.guestName).getText().toString().trim();
            ApiModels.InviteAcceptRequest request = new ApiModels.InviteAcceptRequest();
            request.token = activity.inviteToken;
            request.guestDisplayName = guestName;
            request.deviceId = activity.application.themeStore.deviceId;
            request.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            activity.repository.primaryApi
                    .acceptInvite(request)
                    .enqueue(new InviteAcceptCallback(activity));
        } else {
            activity.finish();
        }
    }
}
