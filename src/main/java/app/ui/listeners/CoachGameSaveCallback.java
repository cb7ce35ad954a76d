package app.ui.listeners;

import android.view.View;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachGameActivity;

import retrofit2.Call;

import ve.p0_2;

public final class CoachGameSaveCallback implements ve.f_2 {
    public final CoachGameActivity activity;

    public CoachGameSaveCallback(CoachGameActivity a) {
        activity = a;
    }

    @Override
    public final void q(Call call, p0_2 response) {
        // Both outcomes reset pendingFlag, re-enable the button and hide progress before the
        // message, so the user can retry.
        CoachGameActivity a = activity;
        a.pendingFlag = false;
        a.binding.saveGameButton.setEnabled(true);
        a.binding.saveProgress.setVisibility(View.GONE);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.b;
        // Success needs response.a.c() and a non-null, succeeded envelope. Otherwise the server's
        // message is shown, with the fixed text as fallback.
        a.showToast(response.a.c() && envelope != null && envelope.succeeded
                ? "بازی با موفقیت در دفتر ذخیره شد."
                : ApiModels.serverMessage(response, "ذخیره بازی انجام نشد."));
    }

    @Override
    public final void s(Call call, Throwable t) {
        CoachGameActivity a = activity;
        a.pendingFlag = false;
        a.binding.saveGameButton.setEnabled(true);
        a.binding.saveProgress.setVisibility(View.GONE);
        a.showToast("ارتباط با سرور برقرار نشد؛ دوباره تلاش کنید.");
    }
}
