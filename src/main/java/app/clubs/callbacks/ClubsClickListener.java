/*
 * Routes taps on the clubs screen's buttons to ClubsActivity by an action code fixed at
 * construction. The codes close the screen, switch between the dashboard and public clubs through
 * the activity's loaded flag, open performance, submit a join code, or start ClubEditorActivity
 * with a null club id.
 */
package app.clubs.callbacks;

import android.content.Intent;
import android.view.View;

import com.google.android.material.chip.Chip;

import ir.galvemex.app.ui.clubs.ClubEditorActivity;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;

public final class ClubsClickListener implements View.OnClickListener {
    // Selects which clubs-screen button this listener handles.
    public final int action;
    public final ClubsActivity activity;

    public ClubsClickListener(ClubsActivity clubsActivity, int i) {
        this.action = i;
        this.activity = clubsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int i3 = ClubsActivity.DEFAULT_FLAG;
                this.activity.finish();
                return;
            case 1:
                int i4 = ClubsActivity.DEFAULT_FLAG;
                ClubsActivity clubsActivity = this.activity;
                // Here loaded marks the public view: true reloads public clubs and false reloads
                // the dashboard, so this code refreshes whichever view is current.
                if (clubsActivity.loaded) {
                    clubsActivity.loadPublicClubs();
                    return;
                } else {
                    clubsActivity.loadDashboard();
                    return;
                }
            case 2:
                // Clearing loaded first means a later refresh through code 1 reloads the
                // dashboard.
                this.activity.loaded = false;
                this.activity.renderContent();
                return;
            case 3:
                this.activity.loaded = true;
                this.activity.loadPublicClubs();
                return;
            case 4:
                int i5 = ClubsActivity.DEFAULT_FLAG;
                ClubsActivity clubsActivity2 = this.activity;
                clubsActivity2.startActivity(ClubPerformanceActivity.createIntent(clubsActivity2, null, false));
                return;
            case 5:
                // Unlike code 3, this also checks the public chip, so the chip shows the public
                // selection.
                this.activity.loaded = true;
                ((Chip) this.activity.binding.publicButton).setChecked(true);
                this.activity.loadPublicClubs();
                return;
            case 6:
                int i6 = ClubsActivity.DEFAULT_FLAG;
                this.activity.submitJoinCode();
                return;
            // Any code outside 0 to 6 lands here and opens the editor with a null club_id.
            default:
                int i7 = ClubsActivity.DEFAULT_FLAG;
                ClubsActivity clubsActivity3 = this.activity;
                int i8 = ClubEditorActivity.INITIAL_STATE;
                clubsActivity3.startActivity(new Intent(clubsActivity3, ClubEditorActivity.class).putExtra("club_id", (String) null));
                return;
        }
    }
}
