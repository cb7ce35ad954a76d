/*
 * Handles the reply to loading a game. The loading spinner is hidden on every outcome. A
 * successful envelope with data is applied as the game snapshot, and the screen then joins the
 * live game only if the hub connection is already up. Other replies show the server's message with
 * a fixed fallback, and a request with no reply shows a fixed text.
 */
package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import android.view.View;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import retrofit2.Call;

/** Applies the loaded game snapshot and joins the game when the hub is already connected. */
public final class GameLoadCallback implements Callback {

    public final OnlineGameActivity activity;

    public GameLoadCallback(OnlineGameActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(Call call, Response response) {
        // Runs before the reply is checked, so the spinner disappears whether or not the data
        // turns out to be usable.
        activity.binding.loadingProgress.setVisibility(View.GONE);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            OnlineGameActivity.applySnapshot(activity, (ApiModels.GameSnapshot) envelope.data);
            if (activity.hubClient.isConnected()) activity.joinGame();
        } else {
            activity.showToast(ApiModels.serverMessage(response, "\u0628\u0627\u0632\u06cc \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.loadingProgress.setVisibility(View.GONE);
        activity.showToast("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.");
    }
}
