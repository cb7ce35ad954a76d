/*
 * Opens the detail screen for a tapped card in ClubsActivity; item holds the card model and action
 * decides which model type it is cast to.
 */
package app.clubs.callbacks;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;

public final class ClubsItemClickListener implements View.OnClickListener {
    // 0 opens an assignment card, anything else opens a club card.
    public final int action;
    public final ClubsActivity activity;
    public final Object item;

    public ClubsItemClickListener(ClubsActivity clubsActivity, Object obj, int i) {
        this.action = i;
        this.activity = clubsActivity;
        this.item = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The cast relies on the action code: a club card built with action 0 would throw
                // ClassCastException here.
                ApiModels.ClubAssignmentCard clubAssignmentCard = (ApiModels.ClubAssignmentCard) this.item;
                int i2 = ClubsActivity.DEFAULT_FLAG;
                ClubsActivity clubsActivity = this.activity;
                clubsActivity.startActivity(ClubAssignmentActivity.newIntent(clubsActivity, clubAssignmentCard.id));
                return;
            default:
                ApiModels.ClubCard clubCard = (ApiModels.ClubCard) this.item;
                int i3 = ClubsActivity.DEFAULT_FLAG;
                ClubsActivity clubsActivity2 = this.activity;
                // Club details take the id as the club_id extra, while assignments go through
                // ClubAssignmentActivity.newIntent.
                clubsActivity2.startActivity(new Intent(clubsActivity2, ClubDetailsActivity.class).putExtra("club_id", clubCard.id));
                return;
        }
    }
}
