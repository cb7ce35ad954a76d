/*
 * Handles the reply to saving scores and feedback from the review dialog. On success it closes the
 * dialog and reloads the results; on a rejected reply or a network failure it re-enables the
 * positive button and leaves the dialog open.
 */
package app.clubs.callbacks;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import ir.galvemex.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ScoreSubmitCallback implements Callback {
    public final ClubResultsActivity activity;
    public final AlertDialog dialog;

    public ScoreSubmitCallback(ClubResultsActivity clubResultsActivity, AlertDialog dialog) {
        this.activity = clubResultsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        // The body must be an ApiEnvelope whose succeeded flag is true; an HTTP error or an empty
        // body counts as failure.
        if (apiResponse.isSuccessful() && apiResponse.body() != null && ((ApiModels.ApiEnvelope) apiResponse.body()).succeeded) {
            this.dialog.dismiss();
            Snackbar.make(this.activity.binding.root, "نمره و بازخورد ثبت شد.", 0).show();
            this.activity.loadResults();
            return;
        }
        // The positive button is enabled again and the dialog stays open, so the coach can retry.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        Snackbar.make(this.activity.binding.root, ApiModels.serverMessage(apiResponse, "نمره ثبت نشد."), 0).show();
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // Same recovery as a rejected reply, but with the generic network error shown for longer.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        Snackbar.make(this.activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
