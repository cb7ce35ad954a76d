/*
 * Dispatches on kind and casts target to the type that kind expects: 0 scrolls a SupportActivity's
 * scroll view to the bottom, 2 reloads tournament details, 4 tells an OnlineGameListener it
 * connected, and 5 runs the launch screen's update check. Any other kind does nothing.
 */
package ui.support.listeners;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import ir.galvemex.app.ui.support.SupportActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import ir.galvemex.app.ui.update.LaunchActivity;

import app.game.matchmaking.OnlineGameListener;

// Runs one of several small posted tasks, chosen by kind.
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind and target must match; a mismatched pair throws ClassCastException when the task
        // runs, not when it is created.
        switch (kind) {
            case 0: {
                ((NestedScrollView) ((SupportActivity) target).binding.scrollView).fullScroll(View.FOCUS_DOWN);
                break;
            }
            case 2: {
                OnlineTournamentDetailsActivity activity =
                        (OnlineTournamentDetailsActivity) target;

                activity.loadDetails();
                break;
            }
            case 4: {
                ((OnlineGameListener) target).onConnected();
                break;
            }
            case 5: {
                LaunchActivity activity =
                        (LaunchActivity) target;

                int flags =
                        LaunchActivity.NO_FLAGS;

                // Only the update check is performed here; the flags value read just above is not
                // used.
                activity.checkForUpdate();
                break;
            }
        }
    }
}
