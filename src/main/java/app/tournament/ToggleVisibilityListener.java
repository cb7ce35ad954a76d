/*
 * One listener type serves two toggle groups on the create screen, chosen by kind at construction.
 * Kind 0 shows the club spinner only while the club-scope button is the checked one. Every other
 * kind switches between the Swiss and Arena option panels. In both cases, events with isChecked
 * false change nothing.
 */
package app.tournament;

import android.view.View;

import ir.galvemex.app.R;
import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import java.time.ZoneId;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleVisibilityListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int kind;
    public final OnlineTournamentCreateActivity activity;

    public ToggleVisibilityListener(OnlineTournamentCreateActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        int kind = this.kind;
        int visibility = 0;
        OnlineTournamentCreateActivity activity = this.activity;
        switch (kind) {
            case 0:
                boolean clubSelected = true;
                if (isChecked) {
                    // Any checked id other than clubScope hides the club spinner (8 is GONE).
                    if (checkedId != R.id.clubScope) {
                        clubSelected = false;
                    }
                    visibility = clubSelected ? 0 : 8;
                    activity.binding.clubSpinner.setVisibility(visibility);
                    break;
                } else {
                    ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                    break;
                }
            default:
                ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                if (isChecked) {
                    // Exactly one panel ends up visible. Checking arena sets the Swiss options to
                    // GONE and the Arena options to VISIBLE; any other checked id does the
                    // reverse.
                    boolean arenaSelected = checkedId == R.id.arena;
                    activity.binding.swissOptions.setVisibility(arenaSelected ? 8 : 0);
                    View view = activity.binding.arenaOptions;
                    if (!arenaSelected) {
                        visibility = 8;
                    }
                    view.setVisibility(visibility);
                    break;
                }
                break;
        }
    }
}
