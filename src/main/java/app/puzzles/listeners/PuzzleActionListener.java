/*
 * Routes button clicks on the puzzles screen by the action code given at construction. Code 0
 * closes the activity, 1 restarts the current puzzle locally, 3 asks the server for the sample
 * answer, 2 loads a puzzle with true, and any other code loads one with false. Restart and answer
 * do nothing while no puzzle is loaded or a request is pending. The loading flag therefore
 * prevents overlapping answer requests.
 */
package app.puzzles.listeners;

import android.view.View;
import android.widget.TextView;

import app.chess.ui.ChessBoard;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.widget.ChessBoardView;

public final class PuzzleActionListener implements View.OnClickListener {
    public final PuzzlesActivity activity;
    public final int action;

    public PuzzleActionListener(PuzzlesActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        final PuzzlesActivity puzzlesActivity = this.activity;
        switch (i) {
            case 0:
                int unused = PuzzlesActivity.defaultValue;
                puzzlesActivity.finish();
                return;
            case 1:
                if (puzzlesActivity.currentPuzzle != null && !puzzlesActivity.loading) {
                    // Pending posts on the shared handler are dropped first, so nothing queued
                    // earlier can touch the board after the reset.
                    puzzlesActivity.mainHandler.removeCallbacksAndMessages((Object) null);
                    puzzlesActivity.playedMoves.clear();
                    ApiModels.Puzzle puzzle = puzzlesActivity.currentPuzzle;
                    puzzlesActivity.currentFen = puzzle.fen;
                    // Restart needs no server call, because the position and legal moves come back
                    // from the stored puzzle.
                    puzzlesActivity.legalMoves = PuzzlesActivity.copyList(puzzle.legalMoves);
                    puzzlesActivity.binding.feedbackText.setVisibility(8);
                    ApiModels.Puzzle puzzle2 = puzzlesActivity.currentPuzzle;
                    puzzlesActivity.showBoard(puzzle2.fen, puzzle2.legalMoves);
                    TextView statusText = (TextView) puzzlesActivity.binding.statusText;
                    String fen = puzzlesActivity.currentPuzzle.fen;
                    String turnLabel = "\u0646\u0648\u0628\u062a \u062d\u0631\u06a9\u062a";
                    // The status line names the side to move, as read from the puzzle's FEN.
                    try {
                        turnLabel = ChessBoard.parse(fen).whiteToMove
                                ? "\u0646\u0648\u0628\u062a \u0633\u0641\u06cc\u062f"
                                : "\u0646\u0648\u0628\u062a \u0633\u06cc\u0627\u0647";
                    } catch (IllegalArgumentException e) {
                        // an unparsable FEN keeps the generic turn label
                    }
                    statusText.setText(turnLabel);
                    return;
                }
                return;
            case 2:
                int unused2 = PuzzlesActivity.defaultValue;
                puzzlesActivity.loadPuzzle(true);
                return;
            case 3:
                if (puzzlesActivity.currentPuzzle != null && !puzzlesActivity.loading) {
                    // The flag and the disabled board stay in place until AnswerCallback clears
                    // the flag, whichever way the call ends.
                    puzzlesActivity.setLoading(true);
                    ((ChessBoardView) puzzlesActivity.binding.board).setEnabled(false);
                    ((GalveMexApi) puzzlesActivity.app.apiFactory.authApi)
                            .puzzleAnswer(puzzlesActivity.currentPuzzle.id).enqueue(new AnswerCallback(activity));
                    return;
                }
                return;
            default:
                int unused3 = PuzzlesActivity.defaultValue;
                puzzlesActivity.loadPuzzle(false);
                return;
        }
    }
}
