/*
 * Fills the notebook detail screen once the game details arrive. The progress indicator is hidden
 * first on every outcome, and a failed or empty reply shows a snackbar with the server's message
 * or a default. On success, the PGN and start FEN are stored in the activity and the header texts
 * are filled. The board is then oriented and set up, and the move list is rebuilt before jumping
 * to the last move. The analysis and notes cards are shown only when they have content.
 */
package app.notebook.ui;

import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.NotebookDetailActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.chess.ui.PersianFormat;

public final class NotebookDetailCallback implements Callback
{
    public final NotebookDetailActivity activity;

    public NotebookDetailCallback(NotebookDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call c, Response response)
    {
        NotebookDetailActivity activity = this.activity;
        // 8 is View.GONE.
        activity.binding.progress.setVisibility(8);

        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            String message = ApiModels.serverMessage(response, "بازی پیدا نشد.");
            Snackbar.make(activity.binding.root, message, Snackbar.LENGTH_LONG).show();
            return;
        }

        ApiModels.NotebookDetails details = (ApiModels.NotebookDetails) envelope.data;
        ArrayList list = activity.moves;

        // NotebookDetailClickListener opens analysis only when pgn is non-null, so the analysis
        // button starts working once this line runs.
        activity.pgn = details.pgn;
        activity.binding.titleText.setText(details.game.title);

        TextView players = activity.binding.playersText;
        players.setText(new StringBuilder().append(details.game.whitePlayerName).append("  —  ")
                .append(details.game.blackPlayerName).toString());

        activity.binding.metaText.setText(details.game.outcome + " · " + PersianFormat.formatMoveCount(details.game.moveCount));

        TextView result = activity.binding.resultText;
        result.setText(new StringBuilder("نتیجه: ").append(details.game.outcome).toString());

        activity.binding.favoriteButton.setText(details.game.favorite ? "★" : "☆");

        // The match ignores case, so "black" also flips the board. Any other side, or null, leaves
        // the board unflipped.
        activity.binding.board.setFlipped("Black".equalsIgnoreCase(details.game.ownerSide));

        String fen = activity.startFen = details.initialFen;
        activity.binding.board.setFen(fen);

        // The list is cleared and refilled in place because the adapter, goToMove and
        // NotebookDetailClickListener all work from activity.moves.
        list.clear();
        for (ApiModels.NotebookMove move : details.moves) {
            ApiModels.Move item = new ApiModels.Move();
            item.ply = move.ply;
            item.uci = move.uci;
            item.san = move.san;
            // The server's fenAfter becomes the Move's fen, which is the position after that ply.
            item.fen = move.fenAfter;
            list.add(item);
        }

        activity.adapter.setMoves(list);
        // Moves to the same index the last-move button uses, while the first-move button uses 0. A
        // 40-move game jumps to index 40.
        activity.goToMove(list.size());

        // Skipped for a game with no moves, where the last position would be -1.
        if (!list.isEmpty())
            activity.binding.movesList.scrollToPosition(list.size() - 1);

        if (details.analysis != null) {
            // 0 is View.VISIBLE.
            activity.binding.analysisCard.setVisibility(0);

            TextView accuracy = activity.binding.accuracyText;
            ApiModels.NotebookAnalysis analysis = details.analysis;
            // Shows the accuracy as a whole-number percentage when the server has one, and
            // otherwise the engine name.
            String engineName = analysis.accuracyPercent == null ? analysis.engineName : "دقت " + PersianFormat.formatNumber(details.analysis.accuracyPercent.intValue()) + "٪";

            accuracy.setText(engineName);
            ApiModels.NotebookAnalysis summaryAnalysis = details.analysis;
            String summary = summaryAnalysis.aiCoachSummary;
            // The summary prefers the AI coach summary, then the plain summary, then a fixed text.
            if (summary == null)
                summary = summaryAnalysis.summary;

            activity.binding.summaryText.setText((summary == null) ? "تحلیل عددی ذخیره شده است." : summary);
        }

        String learningNotes = details.learningNotes;
        if (learningNotes == null)
            learningNotes = details.description;

        // Notes fall back to the description. Null or whitespace-only text leaves the notes card
        // untouched.
        if (learningNotes != null && !learningNotes.trim().isEmpty()) {
            activity.binding.notesCard.setVisibility(0);
            activity.binding.notesText.setText(learningNotes);
        }
    }

    @Override
    public final void onFailure(Call c, Throwable e)
    {
        NotebookDetailActivity activity = this.activity;
        activity.binding.progress.setVisibility(8);
        Snackbar.make(activity.binding.root, "ارتباط با سرور برقرار نشد.", Snackbar.LENGTH_LONG).show();
    }
}
