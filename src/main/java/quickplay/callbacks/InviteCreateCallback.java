/*
 * Handles the reply to the request that creates a quick invite. On success it stores the invite's
 * token and link on the activity and displays the link; on any failure it shows a message instead.
 */
package quickplay.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import retrofit2.Call;


public final class InviteCreateCallback implements Callback {
    public final QuickPlayActivity activity;

    public InviteCreateCallback(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response result) {
        int marker = QuickPlayActivity.staticMarker;
        QuickPlayActivity activity = this.activity;
        // Loading is cleared first in both callbacks, so the progress state ends however the
        // request finishes.
        activity.setLoading(false);
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) result.body();
        // A reply counts as failed unless the HTTP status is 2xx, the envelope exists, it reports
        // success and it carries data; the message prefers the server's own text and falls back to
        // the fixed one.
        if (!result.isSuccessful() || env == null || !env.succeeded || env.data == null) {
            activity.showMessage(ApiModels.serverMessage(result, "ساخت دعوت سریع انجام نشد."));
            return;
        }
        // The stored token is what the cancel button later sends to withdraw the invite.
        activity.inviteToken = ((ApiModels.Invite) env.data).token;
        activity.inviteUrl = ((ApiModels.Invite) env.data).appUrl;
        activity.showInvite(activity.inviteUrl);
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        int marker = QuickPlayActivity.staticMarker;
        QuickPlayActivity activity = this.activity;
        activity.setLoading(false);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
