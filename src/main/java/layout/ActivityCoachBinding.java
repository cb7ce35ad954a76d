/*
 * Holds one fixed set of view references that the caller hands in already found; nothing here
 * inflates a layout or looks up ids. Every field is final and is set once in the constructor, so
 * the views must all come from the same inflated layout.
 */
package layout;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/** The views of fragment_lab (the decision lab tab) that LabFragment binds. */
public final class ActivityCoachBinding {
    public final ConstraintLayout root;
    public final MaterialButton createFromGame;
    public final TextView emptyText;
    public final ChipGroup filters;
    public final Chip masteredChip;
    public final TextView masteredText;
    public final TextView newPositionsText;
    public final Chip newChip;
    public final RecyclerView positions;
    public final Chip practicingChip;
    public final TextView practicingText;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Several parameters share a type: four TextViews and three Chips. A swapped argument still
     * compiles and binds the wrong view. Some names also differ from their fields: mastered goes
     * to masteredChip, masteredCount to masteredText, newCount to newPositionsText, newPositions
     * to newChip, and swipe to swipeRefresh.
     */
    public ActivityCoachBinding(ConstraintLayout root, MaterialButton createFromGame, TextView empty,
                                ChipGroup filters, Chip mastered, TextView masteredCount, TextView newCount,
                                Chip newPositions, RecyclerView positions, Chip practicing,
                                TextView practicingCount, SwipeRefreshLayout swipe) {
        this.root = root;
        this.createFromGame = createFromGame;
        this.emptyText = empty;
        this.filters = filters;
        this.masteredChip = mastered;
        this.masteredText = masteredCount;
        this.newPositionsText = newCount;
        this.newChip = newPositions;
        this.positions = positions;
        this.practicingChip = practicing;
        this.practicingText = practicingCount;
        this.swipeRefresh = swipe;
    }
}
