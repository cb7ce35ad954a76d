/*
 * Completes a move that the board shows before the server has confirmed it. Every outcome first
 * clears the in-flight flag and re-enables the board. A confirmed move goes to applyMovePlayed. A
 * rejected move restores the board to the snapshot's FEN and clears the hint squares. A request
 * with no reply does the same restore and also starts a sync, since it is unknown whether the
 * server recorded the move.
 */
package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import retrofit2.Call;

/**
 * Applies the server's reply to a played move; otherwise restores the board to the
 * last known position, and resyncs when no reply arrives.
 */
public final class MovePlayedCallback implements Callback {

    public final OnlineGameActivity activity;

    public MovePlayedCallback(OnlineGameActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(Call call, Response response) {
        activity.moveInFlight = false;
        activity.binding.board.setEnabled(true);

        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            activity.applyMovePlayed((ApiModels.MovePlayed) envelope.data);
            return;
        }

        // Rollback optimistic update
        activity.showToast(ApiModels.serverMessage(response, "\u062d\u0631\u06a9\u062a \u062b\u0628\u062a \u0646\u0634\u062f."));
        // The hint squares are assigned as fields, which alone triggers no redraw, so invalidate
        // follows them.
        activity.binding.board.setFen(activity.snapshot.fen);
        activity.binding.board.hintFrom = null; activity.binding.board.hintTo = null;
        activity.binding.board.invalidate();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.moveInFlight = false;
        activity.binding.board.setEnabled(true);
        activity.binding.board.setFen(activity.snapshot.fen);
        activity.binding.board.hintFrom = null; activity.binding.board.hintTo = null;
        activity.binding.board.invalidate();
        activity.syncGame();
        activity.showToast("\u067e\u0627\u0633\u062e \u062d\u0631\u06a9\u062a \u0646\u0631\u0633\u06cc\u062f\u061b \u0648\u0636\u0639\u06cc\u062a \u0628\u0627\u0632\u06cc \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0631\u0631\u0633\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f.");
    }
}
