/*
 * Hands an RxJava callback on to the client's main handler as a ConnectionStateRunnable for the
 * stored search attempt, so the follow-up runs on that handler's thread and not on the one that
 * delivered the value.
 */
package app.game.matchmaking;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorConsumer implements Consumer<Object> {
    public final GameHubClient owner;
    public final int mode;
    public final MatchSearchAttempt session;

    public ErrorConsumer(GameHubClient owner, MatchSearchAttempt session, int mode) { this.mode = mode; this.owner = owner; this.session = session; }

    @Override
    public final void accept(Object arg) {
        switch (mode) {
            case 0:
                owner.mainHandler.post(new ConnectionStateRunnable(owner, session, 0));
                return;
            default:
                owner.mainHandler.post(new ConnectionStateRunnable(owner, session, 1));
                return;
        }
    }
}
