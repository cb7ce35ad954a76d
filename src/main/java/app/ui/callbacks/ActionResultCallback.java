/*
 * Turns the reply to a game action into one toast on the game screen. The caller's success text is
 * shown when the HTTP status is successful and the envelope reports success; otherwise the
 * server's message is shown, with a fixed fallback text. A fixed text is shown when no reply
 * arrives. The callback keeps no state beyond the activity and success text it was built with.
 */
package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import retrofit2.Call;

/** Shows a fixed message when a game action succeeds, or the server's message when it fails. */
public final class ActionResultCallback implements Callback {

    public final OnlineGameActivity activity;
    public final String             successMessage;

    public ActionResultCallback(OnlineGameActivity activity, String successMessage) {
        this.activity       = activity;
        this.successMessage = successMessage;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // An error status can leave the body null, which fails the check below and falls through
        // to the server message.
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded)
            activity.showToast(successMessage);
        else
            activity.showToast(ApiModels.serverMessage(response, "\u0639\u0645\u0644\u06cc\u0627\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f."));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.showToast("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.");
    }
}
