package app.game.matchmaking;

/**
 * Task that hands a search attempt and its request id back to
 * {@link GameHubClient#onCancelResponse}; {@code kind} selects the flag passed along.
 */
public final class DelayedStateTask implements Runnable {
    public final GameHubClient session;
    public final MatchSearchAttempt attempt;
    public final int requestId;
    public final int kind;

    public DelayedStateTask(GameHubClient session, MatchSearchAttempt attempt, int requestId, int kind) {
        this.kind = kind;
        this.session = session;
        this.attempt = attempt;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Kind 0 passes false, and every other kind passes true.
        switch (kind) {
            case 0:
                session.onCancelResponse(attempt, requestId, false);
                break;
            default:
                session.onCancelResponse(attempt, requestId, true);
                break;
        }
    }
}
