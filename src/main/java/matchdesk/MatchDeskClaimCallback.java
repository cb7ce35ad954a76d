/*
 * Handles the server's answer to a claim. Opening the game needs every check to pass: HTTP
 * success, an envelope that succeeded, non-null data, data that succeeded, and a gameId. Any
 * missing piece, or a network failure, goes through restore instead.
 */
package matchdesk;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.matchdesk.MatchDeskActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer to claiming a queued request: a created game opens; otherwise the button comes back
 * and the queue reloads.
 */
public final class MatchDeskClaimCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.MatchDeskClaimResult>> {
    public final MatchDeskActivity activity;
    public final MaterialButton button;

    public MatchDeskClaimCallback(MatchDeskActivity activity, MaterialButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.MatchDeskClaimResult>> call,
                           Response<ApiModels.ApiEnvelope<ApiModels.MatchDeskClaimResult>> response) {
        ApiModels.ApiEnvelope<ApiModels.MatchDeskClaimResult> body = response.body();
        if (response.isSuccessful() && body != null && body.succeeded && body.data != null
                && body.data.succeeded && body.data.gameId != null) {
            // The desk activity is not finished, so it stays under the game.
            activity.startActivity(OnlineGameActivity.createIntent(activity, body.data.gameId));
            return;
        }
        // An error text carried in the data wins. Failing that, serverMessage builds one from the
        // response, using the given fallback text.
        String message = body != null && body.data != null && body.data.error != null
                ? body.data.error : ApiModels.serverMessage(response, "این درخواست دیگر در دسترس نیست.");
        restore(message);
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.MatchDeskClaimResult>> call, Throwable t) {
        restore("ارتباط با سرور برقرار نشد.");
    }

    /**
     * The button is re-enabled with its label reset, the message is shown, and the queue reloads
     * so the list matches the server after the failed claim.
     */
    private void restore(String message) {
        button.setEnabled(true);
        button.setText("پاسخ");
        Snackbar.make(activity.binding.root, message, Snackbar.LENGTH_LONG).show();
        activity.loadQueue();
    }
}
