/*
 * A raw Retrofit callback for the new-thread dialog; the body is cast to ApiEnvelope and its data
 * to SupportThread by hand. The dialog's button is re-enabled at the start of both callbacks.
 */
package ui.support.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.support.SupportActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of createSupportThread (the new message dialog's send): a created thread closes the
 * dialog and opens its conversation; otherwise the dialog stays open and its button comes back.
 */
public final class SupportCreateCallback implements Callback {
    public final SupportActivity activity;
    public final AlertDialog dialog;
    public final View button;

    public SupportCreateCallback(SupportActivity activity, AlertDialog dialog, View button) {
        this.activity = activity;
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        button.setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // A missing data object also counts as failure, because the new thread's id is read from
        // it below.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(response, "ارسال پیام انجام نشد."));
            return;
        }
        // The dialog is dismissed before the conversation loads; on any failure path it stays open
        // with its input intact.
        dialog.dismiss();
        // The new thread's id from the response picks the conversation that loads.
        activity.loadConversation(((ApiModels.SupportThread) envelope.data).id);
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // On a network failure the dialog stays open so the message can be sent again.
        button.setEnabled(true);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
