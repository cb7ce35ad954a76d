/*
 * A raw Retrofit callback: the body is cast to ApiEnvelope by hand. Both callbacks re-enable the
 * send button first, so a second send is possible whatever the outcome.
 */
package ui.support.listeners;

import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.support.SupportActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of replySupportThread (SupportClickListener's send): the send button comes back on every
 * path; a stored reply clears the field and reloads the conversation.
 */
public final class SourcesCallback implements Callback {
    public final SupportActivity activity;

    public SourcesCallback(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        activity.binding.sendButton.setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // A non-2xx status, an empty body and an unsucceeded envelope all count as failure. The
        // typed text is left in the field so it can be sent again.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded) {
            activity.showMessage(ApiModels.serverMessage(response, "ارسال پاسخ انجام نشد."));
            return;
        }
        ((TextInputEditText) activity.binding.replyInput).setText("");
        // The thread id is read when the answer arrives, not when it was sent, so the conversation
        // selected now is the one reloaded.
        if (activity.selectedThreadId != null) {
            activity.loadConversation(activity.selectedThreadId);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        activity.binding.sendButton.setEnabled(true);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
