/*
 * Receives engine results for OnlineGameActivity's review of a finished game and turns them into
 * board and variation updates. onReady switches variation mode on and shows the viewed ply. When a
 * submitted variation comes back through onGame, the moves from viewedPly onward become
 * variationMoves and the last move's FEN becomes baseFen. onLegalMoves then applies a legal-move
 * list only if its FEN matches that baseFen. variationSubmitted links these steps: onGame and
 * onError clear it, and while it is true the board stays disabled.
 */
package app.ui.callbacks;

import ir.galvemex.app.engine.EngineListener;
import ir.galvemex.app.engine.StockfishWebEngine$AnalysisResult;
import ir.galvemex.app.engine.StockfishWebEngine$FenValidation;
import ir.galvemex.app.engine.StockfishWebEngine$LegalMovesResult;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameEngineListener implements EngineListener {
    public final OnlineGameActivity activity;

    public GameEngineListener(OnlineGameActivity activity) {
        this.activity = activity;
    }

    // true when the string holds at least one non-whitespace code point
    private static boolean hasText(String s) {
        if (s == null) {
            return false;
        }
        int length = s.length();
        int codePoint;
        for (int i = 0; i < length; i += Character.charCount(codePoint)) {
            codePoint = s.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onGame(StockfishWebEngine$ParsedGame stockfishWebEngine$ParsedGame) {
        ArrayList variationMoves = this.activity.variationMoves;

        // Only a finished game with an outstanding submission and more parsed moves than viewedPly
        // replaces the variation. Example: viewedPly 20 and 23 parsed moves copy moves 20 to 22,
        // skipping blank UCI strings.
        if (this.activity.isFinished() && this.activity.variationSubmitted && stockfishWebEngine$ParsedGame != null && stockfishWebEngine$ParsedGame.moves != null && stockfishWebEngine$ParsedGame.moves.size() > this.activity.viewedPly) {
            this.activity.variationSubmitted = false;
            variationMoves.clear();
            for (int viewedPly = this.activity.viewedPly; viewedPly < stockfishWebEngine$ParsedGame.moves.size(); viewedPly++) {
                String str = stockfishWebEngine$ParsedGame.moves.get(viewedPly).uci;
                if (hasText(str)) {
                    variationMoves.add(str);
                }
            }
            // baseFen becomes the position after the last parsed move, which onLegalMoves compares
            // its results against.
            this.activity.baseFen = ((StockfishWebEngine$ParsedMove) stockfishWebEngine$ParsedGame.moves.get(stockfishWebEngine$ParsedGame.moves.size() - 1)).fenAfter;
            this.activity.showReviewPosition();
            this.activity.updateVariationLegalMoves();
            this.activity.updateNavigationButtons();
        } else if (this.activity.variationSubmitted) {
            this.activity.variationSubmitted = false;
            this.activity.binding.board.clearPendingMove();
            this.activity.showReviewPosition();
            this.activity.updateVariationLegalMoves();
        }
    }

    @Override
    public final void onLegalMoves(StockfishWebEngine$LegalMovesResult stockfishWebEngine$LegalMovesResult) {
        int i = OnlineGameActivity.NO_VALUE;
        if (this.activity.isFinished() && stockfishWebEngine$LegalMovesResult != null && stockfishWebEngine$LegalMovesResult.fen != null) {
            boolean z = false;
            if (this.activity.baseFen != null) {
                // Compares only the first four FEN fields (placement, side to move, castling, en
                // passant) and ignores the move counters; if either FEN has fewer than four
                // fields, the whole strings must match. Example: "x w - - 3 40" and "x w - - 0 1"
                // match.
                String[] split = stockfishWebEngine$LegalMovesResult.fen.trim().split("\\s+");
                String[] split2 = this.activity.baseFen.trim().split("\\s+");
                if (split.length < 4 || split2.length < 4) {
                    z = stockfishWebEngine$LegalMovesResult.fen.equals(this.activity.baseFen);
                } else if (split[0].equals(split2[0]) && split[1].equals(split2[1]) && split[2].equals(split2[2]) && split[3].equals(split2[3])) {
                    z = true;
                }
            }
            // Results for any other position are stale and ignored.
            if (z) {
                ChessBoardView chessBoardView = this.activity.binding.board;
                List<String> list = stockfishWebEngine$LegalMovesResult.moves;
                // A null move list is applied as an empty one.
                chessBoardView.setLegalMoves(list != null ? list : Collections.emptyList());
                OnlineGameActivity activity2 = this.activity;
                // The board stays disabled while a variation request is outstanding.
                activity2.binding.board.setEnabled(!activity2.variationSubmitted);
                this.activity.updateMovableColor();
            }
        }
    }

    @Override
    public final void onAnalysis(StockfishWebEngine$AnalysisResult stockfishWebEngine$AnalysisResult) {
    }

    @Override
    public final void onFenValidation(StockfishWebEngine$FenValidation stockfishWebEngine$FenValidation) {
    }

    @Override
    public final void onReady() {
        this.activity.variationMode = true;
        if (this.activity.isFinished()) {
            OnlineGameActivity onlineGameActivity = this.activity;
            int i = onlineGameActivity.viewedPly;
            // A negative viewedPly falls back to snapshot.moves.size(), the ply after the last
            // move.
            if (i < 0) {
                i = onlineGameActivity.snapshot.moves.size();
            }
            this.activity.showPly(i);
        }
    }

    @Override
    public final void onError(String str) {
        // The flag is read before it is cleared, so the toast appears only when the error
        // interrupted a submitted variation.
        boolean z = this.activity.variationSubmitted;
        this.activity.variationSubmitted = false;
        if (this.activity.isFinished()) {
            this.activity.binding.board.clearPendingMove();
            this.activity.showReviewPosition();
            if (z) {
                this.activity.showToast("شاخه آزمایشی ساخته نشد؛ دوباره تلاش کنید.");
            }
        }
    }
}
