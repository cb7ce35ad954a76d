package app.clubs.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;

import retrofit2.Call;

/**
 * On success shows a confirmation and reloads the results. On a failed response shows the server
 * message, or the fallback text when it gives none.
 */
public final class DeadlineExtendCallback implements ve.f_2 {
    public final ClubResultsActivity activity;

    public DeadlineExtendCallback(ClubResultsActivity clubResultsActivity) {
        this.activity = clubResultsActivity;
    }

    @Override
    public final void q(Call call, ve.p0_2 apiResponse) {
        if (apiResponse.a.c() && apiResponse.b != null && ((ApiModels.ApiEnvelope) apiResponse.b).succeeded) {
            ClubResultsActivity clubResultsActivity = this.activity;
            s7.j_2.h(clubResultsActivity.binding.root, "مهلت تمرین تمدید شد.", 0).k();
            clubResultsActivity.loadResults();
            return;
        }
        s7.j_2.h(this.activity.binding.root, ApiModels.serverMessage(apiResponse, "مهلت تغییر نکرد."), 0).k();
    }

    @Override
    public final void s(Call call, Throwable th) {
        s7.j_2.g(this.activity.binding.root).k();
    }
}
