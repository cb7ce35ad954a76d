/*
 * Reports the result of saving a coach game to the server. Both the response path and the failure
 * path first clear pendingFlag, re-enable the save button and hide the progress bar, then show a
 * toast.
 */
package app.ui.listeners;

import android.view.View;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachGameActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoachGameSaveCallback implements Callback {
    public final CoachGameActivity activity;

    public CoachGameSaveCallback(CoachGameActivity a) {
        activity = a;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        CoachGameActivity a = activity;
        // Reset first on every outcome, so the user can retry the save whatever happens next.
        a.pendingFlag = false;
        a.binding.save.setEnabled(true);
        a.binding.progress.setVisibility(View.GONE);
        // A body of another type would throw ClassCastException here, before the toast.
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // Success needs a successful HTTP status and a non-null, succeeded envelope. Otherwise the
        // server's message is shown, with the fixed text as fallback.
        a.showToast(response.raw().isSuccessful() && envelope != null && envelope.succeeded
                ? "بازی با موفقیت در دفتر ذخیره شد."
                : ApiModels.serverMessage(response, "ذخیره بازی انجام نشد."));
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        CoachGameActivity a = activity;
        a.pendingFlag = false;
        a.binding.save.setEnabled(true);
        a.binding.progress.setVisibility(View.GONE);
        // Network or conversion failures show a fixed connection message rather than any server
        // text.
        a.showToast("ارتباط با سرور برقرار نشد؛ دوباره تلاش کنید.");
    }
}
