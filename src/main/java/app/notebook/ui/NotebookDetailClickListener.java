/*
 * Handles the notebook detail screen's buttons by action code. The codes close the screen, toggle
 * the favorite through the API, step through moves with goToMove (first, previous, next, last), or
 * open the game in AnalysisActivity.
 */
package app.notebook.ui;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.notebook.NotebookDetailActivity;

public final class NotebookDetailClickListener implements View.OnClickListener
{
    public final int action;
    public final NotebookDetailActivity activity;

    public NotebookDetailClickListener(NotebookDetailActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        int action = this.action;
        NotebookDetailActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.api.toggleFavorite(activity.notebookId).enqueue(new NotebookFavoriteCallback(activity));
                return;
            case 2:
                activity.goToMove(0);
                return;
            case 3:
                // Indices come straight from currentMoveIndex with no range check here; for
                // example, at index 0 this passes -1.
                activity.goToMove(activity.currentMoveIndex - 1);
                return;
            case 4:
                activity.goToMove(activity.currentMoveIndex + 1);
                return;
            case 5:
                activity.goToMove(activity.moves.size());
                return;
            default:
                // Does nothing until the details have supplied a PGN. When playerId is set, the
                // notebook id and decision-source extras are all put as null, so the analysis is
                // not linked to this notebook.
                if (activity.pgn != null)
                    activity.startActivity(new Intent(activity, AnalysisActivity.class)
                            .putExtra("pgn", activity.pgn)
                            .putExtra("notebook_id", activity.playerId == null ? activity.notebookId : null)
                            .putExtra("decision_source_type", activity.playerId == null ? "notebook" : null)
                            .putExtra("decision_source_id", activity.playerId == null ? activity.notebookId : null));
        }
    }
}
