/*
 * Runnable carrying one deferred ChallengeManager action, chosen by kind, so it can be posted to a
 * handler.
 */
package app.ui.callbacks;

public final class DelayedTask implements java.lang.Runnable {
    public final int kind;
    public final app.ui.callbacks.ChallengeManager owner;

    public DelayedTask(app.ui.callbacks.ChallengeManager challengeManager, int kind) {
        this.kind = kind;
        this.owner = challengeManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                app.ui.callbacks.ChallengeManager challengeManager = this.owner;
                // Kind 0 checks startedActivityCount when the task runs, not when it was posted,
                // so if an activity started in between, the realtime client is kept. Otherwise the
                // client is shut down and dropped, and redirectSent is reset with it.
                if (challengeManager.startedActivityCount <= 0) {
                    app.game.matchmaking.GameHubClient gameHubClient = challengeManager.realtimeClient;
                    if (gameHubClient != null) {
                        gameHubClient.shutdown();
                    }
                    challengeManager.realtimeClient = null;
                    challengeManager.redirectSent = false;
                    return;
                }
                return;
            case 1:
                this.owner.showNextChallenge();
                return;
            case 2:
                this.owner.refreshPendingChallenges(true);
                return;
            // Any kind other than 0, 1 or 2 only clears redirectSent.
            default:
                this.owner.redirectSent = false;
                return;
        }
    }
}
