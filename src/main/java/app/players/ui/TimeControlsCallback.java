package app.players.ui;

import android.app.Activity;
import android.widget.Spinner;

import app.chess.ui.TimeControls;

import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import network.ApiCallback;
import network.ApiResponse;

import retrofit2.Call;

/**
 * Replaces the default time controls with the server's list when it arrives.
 */
public final class TimeControlsCallback implements ApiCallback {
    public final Activity activity;
    public final Spinner spinner;
    public final ArrayList timeControlList;

    public TimeControlsCallback(Activity activity, ArrayList arrayList, Spinner spinner) {
        this.activity = activity;
        this.timeControlList = arrayList;
        this.spinner = spinner;
    }

    /**
     * A network failure keeps the built-in defaults, which are already in the spinner.
     */
    @Override // network.ApiCallback
    public final void onFailure(Call call, Throwable th) {
    }

    @Override // network.ApiCallback
    public final void onResponse(Call call, ApiResponse response) {
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) response.body;
        // A failed or empty reply, or a finishing activity, keeps the defaults. The list is
        // cleared only when there are replacements.
        if (!response.rawResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null || ((List) apiEnvelope.data).isEmpty() || this.activity.isFinishing()) {
            return;
        }
        // Mutates the same list the submit listener indexes, so the spinner is rebuilt right after
        // to keep positions aligned.
        this.timeControlList.clear();
        this.timeControlList.addAll((Collection) apiEnvelope.data);
        TimeControls.populateTimeControlSpinner(this.activity, this.spinner, this.timeControlList);
    }
}
