package quickplay.callbacks;

import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import retrofit2.Call;

import ve.f_2;
import ve.p0_2;

/**
 * The response is not inspected; any HTTP reply, even an error status, shows the cancelled
 * message.
 */
public final class CancelInviteCallback implements f_2 {
    public final QuickPlayActivity activity;

    public CancelInviteCallback(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void q(Call call, p0_2 result) {
        int marker = QuickPlayActivity.staticMarker;
        this.activity.showMessage("دعوت سریع لغو شد.");
    }

    @Override
    public final void s(Call call, Throwable error) {
    }
}
