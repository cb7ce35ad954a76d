/*
 * Handles the server reply to a deadline extension on the results screen, showing a snackbar in
 * every case and reloading the results only when the extension succeeded.
 */
package app.clubs.callbacks;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import ir.galvemex.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeadlineExtendCallback implements Callback {
    public final ClubResultsActivity activity;

    public DeadlineExtendCallback(ClubResultsActivity clubResultsActivity) {
        this.activity = clubResultsActivity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        // Success needs an HTTP 2xx, a non-null body and the envelope's succeeded flag; anything
        // else shows the server's message, or the fixed fallback text.
        if (apiResponse.isSuccessful() && apiResponse.body() != null && ((ApiModels.ApiEnvelope) apiResponse.body()).succeeded) {
            ClubResultsActivity clubResultsActivity = this.activity;
            Snackbar.make(clubResultsActivity.binding.root, "مهلت تمرین تمدید شد.", 0).show();
            clubResultsActivity.loadResults();
            return;
        }
        Snackbar.make(this.activity.binding.root, ApiModels.serverMessage(apiResponse, "مهلت تغییر نکرد."), 0).show();
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // Transport failures show the generic network error for the long duration.
        Snackbar.make(this.activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
