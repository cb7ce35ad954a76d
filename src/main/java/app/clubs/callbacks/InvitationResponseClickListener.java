/*
 * Click listener for an invitation's answer buttons on the clubs screen. Each instance is fixed to
 * one invitation and one action code. It sends the invitation's membershipId with an "accept" or
 * "decline" action to respondClubInvitation, and passes the reply to ClubCreateCallback with a
 * confirmation message.
 */
package app.clubs.callbacks;

import android.view.View;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubsActivity;

public final class InvitationResponseClickListener implements View.OnClickListener {
    public final int action;
    public final ClubsActivity activity;
    public final ApiModels.ClubInvitation invitation;
    public InvitationResponseClickListener(ClubsActivity activity, ApiModels.ClubInvitation invitation, int action) { this.action = action; this.activity = activity; this.invitation = invitation; }
    @Override public void onClick(View ignored) {
        // action 0 accepts the invitation, any other value declines it
        ClubsActivity self = activity; var request = new ApiModels.ClubMemberActionRequest(); switch (action) { case 0 -> request.action = "accept"; default -> request.action = "decline"; } ((GalveMexApi) self.app.apiFactory.authApi).respondClubInvitation(invitation.membershipId, request).enqueue(new ClubCreateCallback(self, "پاسخ دعوت ثبت شد.")); } }
