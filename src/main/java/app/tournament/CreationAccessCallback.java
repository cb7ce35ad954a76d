/*
 * Applies the creation-access reply to the create screen. An allowed reply is stored on the
 * activity and its club names fill the club spinner. The create button is then enabled only if
 * entries already holds time controls. TimeControlsCallback does the mirror check on access, so
 * after both replies succeed, in either order, the button ends up enabled. A denied or failed
 * reply shows an error and disables the button.
 */
package app.tournament;

import android.widget.ArrayAdapter;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import java.time.ZoneId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class CreationAccessCallback implements Callback {
    public final OnlineTournamentCreateActivity activity;

    public CreationAccessCallback(OnlineTournamentCreateActivity onlineTournamentCreateActivity) {
        this.activity = onlineTournamentCreateActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        onlineTournamentCreateActivity.showError(onlineTournamentCreateActivity.getString(R.string.network_error));
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        boolean successful = apiResponse.isSuccessful();
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        if (successful && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null && ((ApiModels.OnlineTournamentCreationAccess) apiEnvelope.data).allowed) {
            onlineTournamentCreateActivity.access = (ApiModels.OnlineTournamentCreationAccess) apiEnvelope.data;
            List<String> arrayList = new ArrayList<>();
            // Club names are added in list order, so a spinner position is the same index in
            // access.clubs.
            for (ApiModels.OnlineTournamentClub onlineTournamentClub : onlineTournamentCreateActivity.access.clubs) {
                arrayList.add(onlineTournamentClub.name);
            }
            onlineTournamentCreateActivity.binding.clubSpinner.setAdapter(new ArrayAdapter(onlineTournamentCreateActivity, android.R.layout.simple_spinner_dropdown_item, arrayList));
            // With no clubs the club-scope option is disabled, because the spinner would offer
            // nothing to pick.
            onlineTournamentCreateActivity.binding.clubScopeOption.setEnabled(!arrayList.isEmpty());
            // The expression entries.isEmpty() ^ true is simply !isEmpty(). entries must be
            // non-null at this point, or this line throws.
            onlineTournamentCreateActivity.binding.createButton.setEnabled(onlineTournamentCreateActivity.entries.isEmpty() ^ true);
            return;
        }
        String message = ApiModels.serverMessage(apiResponse, "مجوز ساخت تورنومنت برای حساب شما فعال نیست.");
        ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
        onlineTournamentCreateActivity.showError(message);
        onlineTournamentCreateActivity.binding.createButton.setEnabled(false);
    }
}
