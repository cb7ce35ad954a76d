/*
 * Fills the activity's time-control choices from the server reply, or from the built-in list from
 * TimeControls.createTimeControls() when the reply is unusable or the request fails. Every path
 * calls applyTimeControls exactly once, so the selector is filled even without a network.
 */
package quickplay.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import app.chess.ui.TimeControls;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import java.util.List;

import retrofit2.Call;


public final class TimeControlsCallback implements Callback {
    public final QuickPlayActivity activity;

    public TimeControlsCallback(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response result) {
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) result.body();
        QuickPlayActivity activity = this.activity;
        // An empty list is treated like a failure, so the user always has at least the built-in
        // choices.
        if (!result.isSuccessful() || env == null || !env.succeeded || env.data == null || ((List) env.data).isEmpty()) {
            QuickPlayActivity.applyTimeControls(activity, TimeControls.createTimeControls());
        } else {
            QuickPlayActivity.applyTimeControls(activity, (List) env.data);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        // A network failure falls back to the same built-in list as a bad reply.
        QuickPlayActivity.applyTimeControls(activity, TimeControls.createTimeControls());
    }
}
