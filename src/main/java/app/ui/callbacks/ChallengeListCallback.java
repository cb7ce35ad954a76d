/*
 * Receives the pending-challenge list requested by ChallengeManager.refreshPendingChallenges,
 * feeds each entry to enqueueChallenge and then asks the manager to show the next challenge.
 * pendingFetch is cleared on every outcome so later refreshes are not blocked; an unsuccessful or
 * empty reply queues nothing but still calls showNextChallenge.
 */
package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;

import java.util.List;

import retrofit2.Call;

public final class ChallengeListCallback implements Callback {
    public final ChallengeManager owner;

    public ChallengeListCallback(ChallengeManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        this.owner.pendingFetch = false;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            // enqueueChallenge itself skips null, blank-id, expired, already shown and already
            // queued entries.
            for (ApiModels.ChallengeNotification enqueueChallenge : (List<ApiModels.ChallengeNotification>) apiEnvelope.data) {
                this.owner.enqueueChallenge(enqueueChallenge);
            }
        }
        this.owner.showNextChallenge();
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        this.owner.pendingFetch = false;
        this.owner.showNextChallenge();
    }
}
