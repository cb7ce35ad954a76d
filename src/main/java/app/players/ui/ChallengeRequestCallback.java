/*
 * Handles the answer to a challenge request. On success it dismisses the dialog and reports to the
 * consumer. Otherwise it re-enables the send button and reports why, so the user can retry.
 */
package app.players.ui;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.data.model.ApiModels;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ChallengeRequestCallback implements Callback {
    public final Button button;
    public final Consumer callback;
    public final AlertDialog dialog;
    public final String opponentName;

    public ChallengeRequestCallback(AlertDialog dialog, Consumer consumer, String opponentName, Button button) {
        this.dialog = dialog;
        this.callback = consumer;
        this.opponentName = opponentName;
        this.button = button;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // Success needs an HTTP 2xx, a non-null body and the envelope's succeeded flag. Anything
        // else falls through to the error path, which uses the server's message or the fallback
        // text.
        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded) {
            this.dialog.dismiss();
            this.callback.accept("درخواست بازی برای " + this.opponentName + " ارسال شد.");
            return;
        }
        this.button.setEnabled(true);
        this.callback.accept(ApiModels.serverMessage(response, "ارسال درخواست بازی انجام نشد."));
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
        // On a network or conversion failure, the button disabled on submit is re-enabled.
        this.button.setEnabled(true);
        this.callback.accept("ارتباط با سرور برقرار نشد.");
    }
}
