/*
 * Loads one assignment's details for the results screen, then chains the request for its
 * submissions. A response is accepted only if it is HTTP-successful, its body is marked succeeded
 * and has data, and that data has canManage set. Anything else stops the refresh spinner and shows
 * the server's message or a fallback text. On acceptance the details are stored on the activity
 * before SubmissionsCallback is queued, so that callback can read them, and the spinner is left
 * running for it to stop.
 */
package app.clubs.callbacks;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import ir.galvemex.app.R;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

import retrofit2.Call;

public final class ClubResultsAssignmentCallback implements Callback {
    public final ClubResultsActivity activity;

    public ClubResultsAssignmentCallback(ClubResultsActivity clubResultsActivity) {
        this.activity = clubResultsActivity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        boolean isSuccessful = apiResponse.isSuccessful();
        ClubResultsActivity clubResultsActivity = this.activity;
        // A user without canManage is turned away here just as a failed response is, so no
        // submission list is fetched for them.
        if (!isSuccessful || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null || !((ApiModels.ClubAssignmentDetails) apiEnvelope.data).canManage) {
            clubResultsActivity.binding.swipe.setRefreshing(false);
            Locale locale = ViewFactory.persianLocale;
            ClubResultsActivity.showSnackbar(clubResultsActivity, ApiModels.serverMessage(apiResponse, "اطلاعات تمرین دریافت نشد."));
            return;
        }
        clubResultsActivity.details = (ApiModels.ClubAssignmentDetails) apiEnvelope.data;
        clubResultsActivity.binding.toolbar.setTitle(clubResultsActivity.details.title);
        ((GalveMexApi) clubResultsActivity.app.apiFactory.authApi).clubAssignmentSubmissions(clubResultsActivity.assignmentId).enqueue(new SubmissionsCallback(clubResultsActivity));
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        ClubResultsActivity clubResultsActivity = this.activity;
        clubResultsActivity.binding.swipe.setRefreshing(false);
        ClubResultsActivity.showSnackbar(clubResultsActivity, clubResultsActivity.getString(R.string.network_error));
    }
}
