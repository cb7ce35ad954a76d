/*
 * Replaces the dialog's default time controls with the server's list once it arrives. It refills
 * the spinner from the same shared list that the submit listener reads.
 */
package app.players.ui;

import android.app.Activity;
import android.widget.Spinner;

import app.chess.ui.TimeControls;

import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TimeControlsCallback implements Callback {
    public final Activity activity;
    public final Spinner spinner;
    public final ArrayList timeControlList;

    public TimeControlsCallback(Activity activity, ArrayList arrayList, Spinner spinner) {
        this.activity = activity;
        this.timeControlList = arrayList;
        this.spinner = spinner;
    }

    /**
     * A failed request leaves the default list and the spinner untouched.
     */
    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) response.body();
        // An unusable or empty reply, or an activity that is finishing, keeps the defaults;
        // skipping empty lists means this update never leaves the spinner without choices.
        if (!response.raw().isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null || ((List) apiEnvelope.data).isEmpty() || this.activity.isFinishing()) {
            return;
        }
        // The list is cleared and refilled in place rather than replaced, because
        // ChallengeSubmitListener holds this same list object.
        this.timeControlList.clear();
        this.timeControlList.addAll((Collection) apiEnvelope.data);
        TimeControls.populateTimeControlSpinner(this.activity, this.spinner, this.timeControlList);
    }
}
