package app.clubs.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;

import retrofit2.Call;

/**
 * Handles the result of submitting essay scores from the review dialog.
 */
public final class ScoreSubmitCallback implements ve.f_2 {
    public final ClubResultsActivity activity;
    public final h.f_2 dialog;

    public ScoreSubmitCallback(ClubResultsActivity clubResultsActivity, h.f_2 dialog) {
        this.activity = clubResultsActivity;
        this.dialog = dialog;
    }

    @Override
    public final void q(Call call, ve.p0_2 apiResponse) {
        if (apiResponse.a.c() && apiResponse.b != null && ((ApiModels.ApiEnvelope) apiResponse.b).succeeded) {
            // Only success closes the dialog, and the results are reloaded so the list shows the
            // new grade.
            this.dialog.dismiss();
            s7.j_2.h(this.activity.binding.root, "نمره و بازخورد ثبت شد.", 0).k();
            this.activity.loadResults();
            return;
        }
        // dialog.s.i is enabled again and the dialog stays open, so the coach can retry.
        this.dialog.s.i.setEnabled(true);
        s7.j_2.h(this.activity.binding.root, ApiModels.serverMessage(apiResponse, "نمره ثبت نشد."), 0).k();
    }

    @Override
    public final void s(Call call, Throwable th) {
        this.dialog.s.i.setEnabled(true);
        s7.j_2.g(this.activity.binding.root).k();
    }
}
