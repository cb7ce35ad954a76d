package app.puzzles.listeners;

import android.view.View;
import android.widget.AdapterView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;

/**
 * Loads a new puzzle when the user picks a different category in the spinner. Picks are ignored
 * while a load is running or answerShown is set.
 */
public final class CategorySelectionListener implements AdapterView.OnItemSelectedListener {
    public final PuzzlesActivity activity;

    public CategorySelectionListener(PuzzlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        PuzzlesActivity puzzlesActivity = this.activity;
        if (!puzzlesActivity.answerShown && !puzzlesActivity.loading) {
            String slug = "";
            // Spinner position 0 is the all-puzzles entry and keeps the empty slug. Position i
            // maps to moveHistory entry i - 1, so position 2 selects the second category.
            if (i > 0) {
                PuzzlesActivity puzzlesActivity2 = this.activity;
                slug = ((ApiModels.PuzzleCategory) puzzlesActivity2.moveHistory.get(i - 1)).slug;
            }
            // Reselecting the current category does not start another load.
            if (!slug.equals(this.activity.selectedCategory)) {
                this.activity.selectedCategory = slug;
                this.activity.loadPuzzle(false);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
