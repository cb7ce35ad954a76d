/*
 * Handles the reply that delivers a puzzle together with the viewer's rating, the attempt count
 * and the category list. It refills the activity's category spinner, with an all-puzzles entry at
 * position 0, and reselects the active category without starting a reload. If the payload holds a
 * puzzle, it becomes currentPuzzle, and the board, titles and turn label reset to its starting
 * position. A failed call, an unusable envelope or a payload without a puzzle each end in a
 * snackbar. The loading flag is cleared first in every case.
 */
package app.puzzles.listeners;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.chess.ui.ChessBoard;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PuzzleLoadCallback implements Callback {
    public final PuzzlesActivity activity;

    public PuzzleLoadCallback(PuzzlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        puzzlesActivity.setLoading(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.raw().isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            PuzzlesActivity.showSnackbar(puzzlesActivity, ApiModels.serverMessage(response, "دریافت معما انجام نشد."));
        } else {
            // The attempt count is stored on the activity as well as displayed, formatted through
            // PersianFormat.
            puzzlesActivity.attemptCount = (
                    (ApiModels.PuzzlePayload) envelope.data).attemptedCount;
            Locale unusedLocale = PersianFormat.persianLocale;
            puzzlesActivity.binding.viewerRatingText.setText(
                    "\u0631\u06cc\u062a\u06cc\u0646\u06af \u0645\u0639\u0645\u0627: "
                            + Integer.toString(
                            ((ApiModels.PuzzlePayload) envelope.data).viewerRating));
            puzzlesActivity.binding.attemptsText.setText(
                    "\u062a\u0644\u0627\u0634\u200c\u0647\u0627\u06cc \u062b\u0628\u062a\u200c\u0634\u062f\u0647: "
                            + PersianFormat.formatNumber(puzzlesActivity.attemptCount));
            List<ApiModels.PuzzleCategory> categories =
                    (
                            (ApiModels.PuzzlePayload) envelope.data).categories;
            ArrayList<ApiModels.PuzzleCategory> categoryList = puzzlesActivity.moveHistory;
            // moveHistory holds the categories in server order. The spinner labels below follow
            // the same order after the first entry, which keeps the index mapping that
            // CategorySelectionListener relies on.
            categoryList.clear();
            if (categories != null) {
                categoryList.addAll(categories);
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add("همه معماها");
            Iterator<ApiModels.PuzzleCategory> it = categoryList.iterator();
            while (it.hasNext()) {
                arrayList.add(it.next().name);
            }
            // suppresses the selection listener while the spinner is refilled
            puzzlesActivity.answerShown = true;
            puzzlesActivity.binding.categorySpinner.setAdapter(new ArrayAdapter(puzzlesActivity, android.R.layout.simple_spinner_dropdown_item, (List) arrayList));
            // The selection index is the matching category's position plus one, or 0 (all puzzles)
            // when nothing matches the selected slug. With duplicate slugs, the last match wins.
            // For example, a selected slug equal to the third category's slug gives index 3.
            int i2 = 0;
            for (int i3 = 0; i3 < categoryList.size(); i3++) {
                if (puzzlesActivity.selectedCategory.equals(categoryList.get(i3).slug)) {
                    i2 = i3 + 1;
                }
            }
            // Passing false makes the selection without animation.
            puzzlesActivity.binding.categorySpinner.setSelection(i2, false);
            puzzlesActivity.answerShown = false;
            ApiModels.Puzzle puzzle = (
                    (ApiModels.PuzzlePayload) envelope.data).puzzle;
            if (puzzle != null) {
                // Handler posts left over from the previous puzzle are cancelled before its state
                // is replaced. The played moves and the feedback line are cleared so nothing
                // carries over.
                puzzlesActivity.mainHandler.removeCallbacksAndMessages((Object) null);
                puzzlesActivity.currentPuzzle = puzzle;
                puzzlesActivity.currentFen = puzzle.fen;
                puzzlesActivity.legalMoves = PuzzlesActivity.copyList(puzzle.legalMoves);
                puzzlesActivity.playedMoves.clear();
                ((TextView) puzzlesActivity.binding.titleText).setText(puzzle.title);
                puzzlesActivity.binding.categoryText.setText(puzzle.categoryName);
                Locale unusedLocale2 = PersianFormat.persianLocale;
                puzzlesActivity.binding.puzzleRatingText.setText(
                        "\u0631\u06cc\u062a\u06cc\u0646\u06af \u0627\u06cc\u0646 \u0645\u0639\u0645\u0627: "
                                + Integer.toString(puzzle.rating));
                puzzlesActivity.binding.feedbackText.setVisibility(8);
                puzzlesActivity.showBoard(puzzle.fen, puzzle.legalMoves);
                TextView statusText = (TextView) puzzlesActivity.binding.statusText;
                String turnLabel = "\u0646\u0648\u0628\u062a \u062d\u0631\u06a9\u062a";
                try {
                    // The turn label comes from the side to move in the new puzzle's FEN.
                    turnLabel = ChessBoard.parse(puzzle.fen).whiteToMove
                            ? "\u0646\u0648\u0628\u062a \u0633\u0641\u06cc\u062f"
                            : "\u0646\u0648\u0628\u062a \u0633\u06cc\u0627\u0647";
                } catch (IllegalArgumentException e) {
                    // an unparsable FEN keeps the generic turn label
                }
                statusText.setText(turnLabel);
                return;
            }
            // The fallback text is used only when the server sent a blank message.
            PuzzlesActivity.showSnackbar(puzzlesActivity,
                    PuzzlesActivity.isBlank(envelope.message)
                            ? "در این دسته معمای فعال دیگری پیدا نشد."
                            : envelope.message);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        int unused = PuzzlesActivity.defaultValue;
        PuzzlesActivity puzzlesActivity = this.activity;
        puzzlesActivity.setLoading(false);
        PuzzlesActivity.showSnackbar(puzzlesActivity, puzzlesActivity.getString(R.string.network_error));
    }
}
