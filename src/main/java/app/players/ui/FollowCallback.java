/*
 * Handles the server's reply to a follow toggle for one player card. The button is re-enabled on
 * every outcome. On a successful envelope, the returned boolean becomes the card's follow state
 * and picks the button label. Otherwise it shows the server's message or a fallback text, and on a
 * transport failure it shows a connection error.
 */
package app.players.ui;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.players.PlayersActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FollowCallback implements Callback {
    public final PlayersActivity activity;
    public final MaterialButton button;
    public final ApiModels.PlayerCard card;

    public FollowCallback(PlayersActivity activity, MaterialButton button, ApiModels.PlayerCard card) {
        this.activity = activity;
        this.button = button;
        this.card = card;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        final MaterialButton button = this.button;
        button.setEnabled(true);
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // All four checks must pass. For example, an HTTP 200 whose envelope has succeeded false
        // goes to the error branch and leaves the card and label unchanged.
        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            final boolean following = (Boolean) envelope.data;
            // Stores the server's state on the shared card object, so later reads of
            // card.following agree with the label set below.
            card.following = following;
            String label;

            if (following) {
                label = "دنبال می\u200cکنم";
            } else {
                label = "دنبال کردن";
            }
            button.setText(label);
        } else {
            // Uses the server-provided message when serverMessage finds one, else the fallback
            // text passed here.
            String message = ApiModels.serverMessage(response, "تغییر دنبال\u200cکردن انجام نشد.");
            final int defaultValue = PlayersActivity.DEFAULT_VALUE;
            activity.showMessage(message);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        button.setEnabled(true);
        int defaultValue = PlayersActivity.DEFAULT_VALUE;
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
