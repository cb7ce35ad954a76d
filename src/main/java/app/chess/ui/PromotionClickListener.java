/*
 * Submits a promotion move once the user picks a piece in a dialog. The tapped item's index
 * selects the choice, and the request goes to the server with the shared current position.
 * ChessMoveCallback then applies or rejects the move.
 */
package app.chess.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.List;

public final class PromotionClickListener implements android.content.DialogInterface.OnClickListener {
    public final GalveMexApi api;
    public final String fromSquare;
    public final String toSquare;
    public final ChessBoardView board;
    public final TextView statusView;
    public final String[] fenHolder;
    public final List[] legalMovesHolder;
    public final List promotionChoices;

    public PromotionClickListener(GalveMexApi api, ChessBoardView board, TextView statusView, String[] fenHolder, List[] legalMovesHolder, String fromSquare, String toSquare, List promotionChoices) {
        this.api = api;
        this.board = board;
        this.statusView = statusView;
        this.fenHolder = fenHolder;
        this.legalMovesHolder = legalMovesHolder;
        this.fromSquare = fromSquare;
        this.toSquare = toSquare;
        this.promotionChoices = promotionChoices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which must index promotionChoices in the same order as the dialog items, and each
        // element must be a String or the cast throws.
        String promotion = (String) promotionChoices.get(which);
        ApiModels.ContentChessMoveRequest request = new ApiModels.ContentChessMoveRequest();
        // Read at click time, so the position sent is the one stored most recently, even if it was
        // stored after this listener was built.
        request.fen = fenHolder[0];
        request.from = fromSquare;
        request.to = toSquare;
        request.promotion = promotion;
        api.contentChessMove(request).enqueue(new ChessMoveCallback(board, statusView, fenHolder, fromSquare, toSquare, legalMovesHolder));
    }
}
