package app.ui.callbacks;

import ir.galvemex.app.data.model.ApiModels;

import java.util.List;

import retrofit2.Call;

public final class ChallengeListCallback implements ve.f_2 {
    public final ChallengeManager owner;

    public ChallengeListCallback(ChallengeManager owner) {
        this.owner = owner;
    }

    @Override
    public final void q(Call call, ve.p0_2 apiResponse) {
        // Cleared on both paths so refreshPendingChallenges can start a new poll.
        this.owner.pendingFetch = false;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.b;
        if (apiResponse.a.c() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            for (ApiModels.ChallengeNotification enqueueChallenge : (List<ApiModels.ChallengeNotification>) apiEnvelope.data) {
                this.owner.enqueueChallenge(enqueueChallenge);
            }
        }
        // Runs even when the response failed or was empty, so challenges already queued still get
        // shown.
        this.owner.showNextChallenge();
    }

    @Override
    public final void s(Call call, Throwable th) {
        this.owner.pendingFetch = false;
        this.owner.showNextChallenge();
    }
}
