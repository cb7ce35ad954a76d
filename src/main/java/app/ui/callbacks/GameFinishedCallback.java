package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import retrofit2.Call;

/** Applies the finished-game result from the server, or shows the server's message. */
public final class GameFinishedCallback implements Callback {

    public final OnlineGameActivity activity;

    public GameFinishedCallback(OnlineGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // onGameFinished runs only when response.isSuccessful() holds and the envelope reports success with
        // data; any other reply shows the server's message or the default text.
        if (response.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            activity.onGameFinished((ApiModels.GameFinished) envelope.data);
        } else {
            activity.showToast(ApiModels.serverMessage(response,
                    "\u062b\u0628\u062a \u0646\u062a\u06cc\u062c\u0647 \u0647\u0646\u0648\u0632 \u0645\u0645\u06a9\u0646 \u0646\u06cc\u0633\u062a."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failed call shows fixed text and leaves the game state untouched.
        activity.showToast("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.");
    }
}
