/*
 * Reports a cancelled quick invite by showing a fixed notice, whatever the server replied; network
 * failures are passed over without any message.
 */
package quickplay.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import retrofit2.Call;


public final class CancelInviteCallback implements Callback {
    public final QuickPlayActivity activity;

    public CancelInviteCallback(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response result) {
        int marker = QuickPlayActivity.staticMarker;
        this.activity.showMessage("دعوت سریع لغو شد.");
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
    }
}
