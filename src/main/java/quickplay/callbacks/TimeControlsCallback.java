package quickplay.callbacks;

import app.chess.ui.TimeControls;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import java.util.List;

import retrofit2.Call;

import ve.f_2;
import ve.p0_2;

/**
 * Some list is always applied: the server's when it is non-empty, otherwise the built-in defaults,
 * including on network failure. An empty server list counts as failure.
 */
public final class TimeControlsCallback implements f_2 {
    public final QuickPlayActivity activity;

    public TimeControlsCallback(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void q(Call call, p0_2 result) {
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) result.b;
        QuickPlayActivity activity = this.activity;
        if (!result.a.c() || env == null || !env.succeeded || env.data == null || ((List) env.data).isEmpty()) {
            QuickPlayActivity.applyTimeControls(activity, TimeControls.createTimeControls());
        } else {
            QuickPlayActivity.applyTimeControls(activity, (List) env.data);
        }
    }

    @Override
    public final void s(Call call, Throwable error) {
        QuickPlayActivity.applyTimeControls(activity, TimeControls.createTimeControls());
    }
}
