/*
 * Holds the notebook screen's views as final fields, filled once by a twelve-argument constructor
 * with no lookup of its own.
 */
package binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

/** The views of fragment_notebook that NotebookFragment binds. */
public final class FragmentNotebookBinding {
    public final ConstraintLayout root;
    public final ExtendedFloatingActionButton addGame;
    public final Chip draws;
    public final TextView emptyText;
    /**
     * filters is the ChipGroup, and the three result chips are also held in their own fields, so
     * each can be read without searching the group.
     */
    public final ChipGroup filters;
    public final RecyclerView games;
    public final MaterialButton importLichess;
    public final Chip losses;
    public final TextInputEditText search;
    public final TextView statsText;
    public final SwipeRefreshLayout swipe;
    public final Chip wins;

    /**
     * Arguments are positional: draws, losses and wins are all Chips, and empty and stats are both
     * TextViews, so swapping any such pair compiles but wires the wrong view.
     */
    public FragmentNotebookBinding(ConstraintLayout root, ExtendedFloatingActionButton addGame, Chip draws,
                                   TextView empty, ChipGroup filters, RecyclerView games,
                                   MaterialButton importLichess, Chip losses, TextInputEditText search,
                                   TextView stats, SwipeRefreshLayout swipe, Chip wins) {
        this.root = root;
        this.addGame = addGame;
        this.draws = draws;
        // The parameters empty and stats fill emptyText and statsText; every other field keeps its
        // parameter's name.
        this.emptyText = empty;
        this.filters = filters;
        this.games = games;
        this.importLichess = importLichess;
        this.losses = losses;
        this.search = search;
        this.statsText = stats;
        this.swipe = swipe;
        this.wins = wins;
    }
}
