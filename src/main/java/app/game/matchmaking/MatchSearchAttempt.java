package app.game.matchmaking;

/**
 * One match search held by GameHubClient. The searchId stays the same across resends and
 * reconnects; attempt counts the requests sent, so replies and checks of an earlier request can be
 * told apart.
 */
public final class MatchSearchAttempt {
    public final int timeControlMinutes;
    public final int increment;
    public final String searchId;
    public final boolean randomSide;

    /** The search has ended (matched, cancelled, given up or replaced). */
    public boolean finished;
    /** The user asked to cancel; resends then carry the cancel, not the search. */
    public boolean cancelRequested;
    /** A FindMatchV2 or CancelSearchV2 request is waiting for its reply. */
    public boolean inFlight;
    public int attempt;
    /** Reconnect-and-retry rounds used by the current request. */
    public int retries;
    /** Session restores used by this search. */
    public int attempts;

    public MatchSearchAttempt(int timeControlMinutes, int increment, String searchId, boolean randomSide) {
        this.timeControlMinutes = timeControlMinutes;
        this.increment = increment;
        this.searchId = searchId;
        this.randomSide = randomSide;
    }

    /** Forgets the request in flight, so the next retry may send again. */
    public void resetRequest() {
        inFlight = false;
    }
}
