/*
 * Fills the online game screen's time control list from a fetch reply, provided the screen is
 * still in the state the request was made in; failures are ignored.
 */
package app.ui.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.databinding.GameControlBinding;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OnlineGameFetchCallback implements Callback {
    public final OnlineGameActivity activity;
    public final GameControlBinding gameSession;

    public OnlineGameFetchCallback(OnlineGameActivity activity, GameControlBinding b) {
        this.activity = activity;
        this.gameSession = b;
    }

    @Override
    public void onResponse(Call call, Response r) {
        OnlineGameActivity a = activity;
        // Drops the reply if the new-game sheet binding is no longer the instance captured at
        // construction, if no adapter exists, or while a search is running.
        if (a.newGameSheetBinding != gameSession || a.timeControlAdapter == null || a.searching) return;
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) r.body();
        // An empty list keeps the options already shown.
        if (r.raw().isSuccessful() && body != null && body.succeeded && body.data != null && !((List) body.data).isEmpty()) {
            a.timeControlAdapter.submitList((List) body.data);
        }
    }

    @Override
    public void onFailure(Call c, Throwable t) {}
}
