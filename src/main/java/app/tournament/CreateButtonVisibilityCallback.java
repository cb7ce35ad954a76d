/*
 * Shows or hides the create button on the online tournaments list from the reply to a
 * creation-access request. The button becomes visible only when the HTTP call succeeds, the
 * envelope is non-null and succeeded, its data is non-null, and that data reports allowed. Every
 * other reply, and any network failure, hides it.
 */
package app.tournament;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CreateButtonVisibilityCallback implements Callback {
    public final OnlineTournamentsActivity activity;

    public CreateButtonVisibilityCallback(OnlineTournamentsActivity onlineTournamentsActivity) {
        this.activity = onlineTournamentsActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ((MaterialButton) this.activity.binding.createButton).setVisibility(8);
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        OnlineTournamentsActivity onlineTournamentsActivity = this.activity;
        int i;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        MaterialButton materialButton = (MaterialButton) onlineTournamentsActivity.binding.createButton;
        // The envelope data is cast to the creation-access model. Visibility 0 shows the button
        // and 8 (GONE) hides it.
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null && ((ApiModels.OnlineTournamentCreationAccess) apiEnvelope.data).allowed) {
            i = 0;
        } else {
            i = 8;
        }
        materialButton.setVisibility(i);
    }
}
