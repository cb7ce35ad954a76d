/*
 * Reloads the tournament list from two triggers: a swipe-to-refresh gesture, and a change in the
 * rating chip group, which first stores the chosen rating filter on the activity.
 */
package app.tournament;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;

import ir.galvemex.app.R;
import ir.galvemex.app.ui.tournaments.TournamentsActivity;

import java.util.List;

public final class RatingFilterListener implements SwipeRefreshLayout.OnRefreshListener, ChipGroup.OnCheckedStateChangeListener {
    public final TournamentsActivity activity;

    public RatingFilterListener(TournamentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> list) {
        // An empty checked list leaves both the filter and the list unchanged, so unchecking every
        // chip starts no reload.
        if (!list.isEmpty()) {
            int checkedId = (Integer) list.get(0);
            Integer rating;
            // Only the first checked id is used. FIDE maps to 2, national to 3 and unrated to 1;
            // any other chip ("All") clears the filter.
            if (checkedId == R.id.ratingFide) {
                rating = 2;
            } else if (checkedId == R.id.ratingNational) {
                rating = 3;
            } else {
                rating = checkedId == R.id.ratingUnrated ? Integer.valueOf(1) : null;
            }

            // The filter is written before loadTournaments is called; null is the value stored for
            // any chip other than the three rating chips.
            this.activity.ratingFilter = rating;
            this.activity.loadTournaments();
        }
    }

    @Override
    public void onRefresh() {
        activity.loadTournaments();
    }
}
