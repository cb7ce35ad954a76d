/*
 * Replaces the shared time-control list with the server's list and rebuilds the spinner from it.
 * This happens only for a successful, non-empty reply while the activity is not finishing. The
 * list is cleared and refilled in place, so other holders of the same list object see the new
 * entries.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatActivity;
import retrofit2.Callback;
import retrofit2.Response;
import android.widget.Spinner;

import ir.galvemex.app.data.model.ApiModels;
import app.chess.ui.TimeControls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;

/**
 * Populates the time-control spinner from the server response.
 */
public final class TimeControlsLoadCallback implements Callback {

    public final AppCompatActivity activity;
    public final ArrayList timeControls;
    public final Spinner            spinner;

    public TimeControlsLoadCallback(AppCompatActivity activity, ArrayList timeControls, Spinner spinner) {
        this.activity     = activity;
        this.timeControls = timeControls;
        this.spinner      = spinner;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null && !((List) envelope.data).isEmpty()
                && !activity.isFinishing()) {
            timeControls.clear();
            timeControls.addAll((Collection) envelope.data);
            TimeControls.populateTimeControlSpinner(activity, spinner, timeControls);
        }
    }

    /**
     * A failed request leaves the current list and spinner as they were.
     */
    @Override public void onFailure(Call call, Throwable t) { }
}
