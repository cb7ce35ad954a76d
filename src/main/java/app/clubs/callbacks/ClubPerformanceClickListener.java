/*
 * Click handler for the performance screen: action 0 closes it, and any other code calls
 * loadPerformance to fetch the data again.
 */
package app.clubs.callbacks;

import android.view.View;

import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;

public final class ClubPerformanceClickListener implements View.OnClickListener {

    public final int action;
    public final ClubPerformanceActivity activity;

    public ClubPerformanceClickListener(ClubPerformanceActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;

        ClubPerformanceActivity act = this.activity;

        // Only code 0 is special, and every other value falls through to the reload.
        switch (action) {
            case 0: {
                act.finish();
                break;
            }
            default: {
                act.loadPerformance();
            }
        }
    }
}
