/*
 * Click handler for a challenge card's response buttons. It captures the notification and the
 * card's views and forwards them all to ChallengeManager.respondToChallenge, which gets the
 * buttons, card and status text so it can update them itself. The kind value only decides which
 * boolean answer is passed on.
 */
package app.ui.callbacks;

public final class ChallengeActionClickListener implements android.view.View.OnClickListener {
    public final android.widget.TextView statusText;
    /**
     * 0 sends false to respondToChallenge; any other value sends true.
     */
    public final int kind;
    public final com.google.android.material.button.MaterialButton acceptButton;
    public final com.google.android.material.button.MaterialButton declineButton;
    public final android.view.View card;
    public final app.ui.callbacks.ChallengeManager owner;
    public final ir.galvemex.app.data.model.ApiModels.ChallengeNotification notification;

    public ChallengeActionClickListener(app.ui.callbacks.ChallengeManager challengeManager, ir.galvemex.app.data.model.ApiModels.ChallengeNotification challengeNotification, com.google.android.material.button.MaterialButton materialButton, com.google.android.material.button.MaterialButton materialButton2, android.view.View view, android.widget.TextView textView, int kind) {
        this.kind = kind;
        this.owner = challengeManager;
        this.notification = challengeNotification;
        this.acceptButton = materialButton;
        this.declineButton = materialButton2;
        this.card = view;
        this.statusText = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Only the boolean differs between the two branches; every captured view is passed through
        // unchanged.
        switch (this.kind) {
            case 0:
                android.widget.TextView textView = this.statusText;
                this.owner.respondToChallenge(this.notification, false, this.acceptButton, this.declineButton, this.card, textView);
                return;
            default:
                android.widget.TextView textView2 = this.statusText;
                this.owner.respondToChallenge(this.notification, true, this.acceptButton, this.declineButton, this.card, textView2);
                return;
        }
    }
}
