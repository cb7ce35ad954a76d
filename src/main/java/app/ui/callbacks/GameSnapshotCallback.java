/*
 * Applies a fetched game snapshot's legal moves to the online game screen, but only when the
 * server's move list is as long as the local snapshot's; other replies and all failures are
 * dropped.
 */
package app.ui.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GameSnapshotCallback implements Callback {
    public final OnlineGameActivity activity;

    public GameSnapshotCallback(OnlineGameActivity a) {
        this.activity = a;
    }

    @Override
    public void onResponse(Call c, Response r) {
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) r.body();
        if (!r.raw().isSuccessful() || body == null || !body.succeeded || body.data == null) return;
        OnlineGameActivity a = activity;
        // Copying is skipped when no local snapshot exists or the counts differ, e.g. 12 local
        // moves against 13 from the server.
        if (a.snapshot != null && ((ApiModels.GameSnapshot) body.data).moves.size() == a.snapshot.moves.size()) {
            a.snapshot.legalMoves = ((ApiModels.GameSnapshot) body.data).legalMoves;
            a.updateInteractivity();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {}
}
