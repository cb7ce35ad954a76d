/*
 * Runs when a challenge dialog closes. It clears ChallengeManager's reference to the dialog,
 * retires the shown notification when no response is pending, and then schedules the next queued
 * challenge.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;
public final class ChallengeDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final app.ui.callbacks.ChallengeManager owner;
    public final ir.galvemex.app.data.model.ApiModels.ChallengeNotification notification;

    public ChallengeDismissListener(app.ui.callbacks.ChallengeManager challengeManager, AlertDialog dialog, ir.galvemex.app.data.model.ApiModels.ChallengeNotification challengeNotification) {
        this.owner = challengeManager;
        this.dialog = dialog;
        this.notification = challengeNotification;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(android.content.DialogInterface dialogInterface) {
        app.ui.callbacks.ChallengeManager challengeManager = this.owner;
        // Identity check: if a newer dialog has already replaced challengeDialog, the old dialog's
        // dismissal leaves that field alone.
        if (challengeManager.challengeDialog == this.dialog) {
            challengeManager.challengeDialog = null;
        }
        ir.galvemex.app.data.model.ApiModels.ChallengeNotification challengeNotification = challengeManager.shownChallenge;
        ir.galvemex.app.data.model.ApiModels.ChallengeNotification challengeNotification2 = this.notification;
        // The notification is dequeued only if it is still the shown one and no response is in
        // flight; otherwise both the queue and shownChallenge stay as they are.
        if (challengeNotification == challengeNotification2 && !challengeManager.challengeInFlight) {
            challengeManager.dequeueChallenge(challengeNotification2);
            challengeManager.shownChallenge = null;
        }
        // Posted to the main handler instead of called directly, so showNextChallenge (DelayedTask
        // kind 1) runs after this dismiss callback has returned.
        challengeManager.mainHandler.post(new app.ui.callbacks.DelayedTask(challengeManager, 1));
    }
}
