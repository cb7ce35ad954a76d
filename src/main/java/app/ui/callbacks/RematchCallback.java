/*
 * Handles the reply to a rematch request on the online game screen: a created game opens at once,
 * an uncreated one shows a waiting message, and HTTP, envelope or network failures show an error
 * toast.
 */
package app.ui.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RematchCallback implements Callback {
    public final OnlineGameActivity activity;

    public RematchCallback(OnlineGameActivity a) {
        this.activity = a;
    }

    @Override
    public void onResponse(Call c, Response r) {
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) r.body();
        if (!r.raw().isSuccessful() || body == null || !body.succeeded || body.data == null) {
            activity.showToast("درخواست بازی مجدد انجام نشد.");
            return;
        }
        ApiModels.RematchResult result = (ApiModels.RematchResult) body.data;
        // Navigation needs both the created flag and a game id; otherwise the user is told the
        // request was sent.
        if (result.created && result.gameId != null) activity.navigateToGame(result.gameId);
        else activity.showToast("درخواست بازی مجدد ارسال شد؛ منتظر حریف هستیم.");
    }

    @Override
    public void onFailure(Call c, Throwable t) {
        activity.showToast("ارتباط با سرور برقرار نشد.");
    }
}
