/*
 * Handles the server's reply to an accept or decline sent by ChallengeManager.respondToChallenge,
 * updating the manager's shared fields and the dialog views it was handed. A successful envelope
 * with data closes the dialog and then either opens the returned game (accept with a non-blank
 * gameId) or posts a DelayedTask to the main handler. A 4xx reply also frees the challenge id and
 * closes the dialog. Any other reply, or a transport failure, leaves the dialog open and restores
 * its controls so the user can try again. Every path clears challengeInFlight, which
 * respondToChallenge set to block a second request.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatActivity;
import retrofit2.Callback;
import retrofit2.Response;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;

import retrofit2.Call;

public final class ChallengeAcceptCallback implements Callback {
    /**
     * Which answer was sent; only an accept can lead to opening a game.
     */
    public final boolean accept;
    public final MaterialButton acceptButton;
    public final ChallengeManager owner;
    public final ApiModels.ChallengeNotification notification;
    public final MaterialButton rejectButton;
    public final View progressView;
    public final TextView statusText;

    public ChallengeAcceptCallback(ChallengeManager owner, boolean accept, ApiModels.ChallengeNotification notification, MaterialButton acceptButton, MaterialButton rejectButton, View progressView, TextView statusText) {
        this.owner = owner;
        this.accept = accept;
        this.notification = notification;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.progressView = progressView;
        this.statusText = statusText;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        Handler handler = this.owner.mainHandler;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            this.owner.challengeInFlight = false;
            // Clearing challengeDialog before dismissing lets a later showNextChallenge, which
            // loops only while that field is null, present the next queued challenge.
            this.owner.shownChallenge = null;
            AppCompatDialog baseDialog = this.owner.challengeDialog;
            this.owner.challengeDialog = null;
            if (baseDialog != null) {
                baseDialog.dismiss();
            }
            if (this.accept && ChallengeManager.hasText(((ApiModels.ChallengeResponse) apiEnvelope.data).gameId)) {
                this.owner.openGame(((ApiModels.ChallengeResponse) apiEnvelope.data).gameId);
            } else {
                // A decline, or an accept whose reply carries a blank gameId, posts DelayedTask
                // code 1 instead of opening a game.
                handler.post(new DelayedTask(this.owner, 1));
            }
        } else if (apiResponse.code() >= 400 && apiResponse.code() < 500) {
            // A 4xx reply drops the challenge: its lower-cased id leaves queuedChallengeIds, so
            // the same id may be enqueued again later, and the dialog is closed as on success.
            String serverMessage = ApiModels.serverMessage(apiResponse, "این درخواست دیگر فعال نیست.");
            this.owner.challengeInFlight = false;
            this.owner.shownChallenge = null;
            this.owner.dequeueChallenge(this.notification);
            AppCompatDialog baseDialog2 = this.owner.challengeDialog;
            this.owner.challengeDialog = null;
            if (baseDialog2 != null) {
                baseDialog2.dismiss();
            }
            // currentActivity is a weak reference, so the toast is skipped once the activity is
            // gone; a duration of 1 is Toast.LENGTH_LONG.
            AppCompatActivity baseActivity = (AppCompatActivity) this.owner.currentActivity.get();
            if (baseActivity != null && ChallengeManager.hasText(serverMessage)) {
                Toast.makeText(baseActivity, serverMessage, 1).show();
            }
            handler.post(new DelayedTask(this.owner, 1));
        } else {
            // Other error replies keep the dialog and shownChallenge, re-enable both buttons, hide
            // the progress view (8 is View.GONE) and show the message (0 is View.VISIBLE) so the
            // user can tap again.
            String serverMessage2 = ApiModels.serverMessage(apiResponse, "پاسخ به درخواست بازی انجام نشد.");
            this.owner.challengeInFlight = false;
            this.acceptButton.setEnabled(true);
            this.rejectButton.setEnabled(true);
            this.progressView.setVisibility(8);
            this.statusText.setText(serverMessage2);
            this.statusText.setVisibility(0);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // Network or conversion errors take the same retry path as a non-4xx error reply, with a
        // fixed message.
        this.owner.challengeInFlight = false;
        this.acceptButton.setEnabled(true);
        this.rejectButton.setEnabled(true);
        this.progressView.setVisibility(8);
        this.statusText.setText("ارتباط با سرور برقرار نشد؛ دوباره تلاش کن.");
        this.statusText.setVisibility(0);
    }
}
