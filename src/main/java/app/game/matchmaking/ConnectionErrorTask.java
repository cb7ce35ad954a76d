/*
 * Runs on the main thread after a hub call for a search attempt fails, and chooses between waiting
 * for the connection, retrying once, refreshing the token, or giving the attempt up. Both variants
 * first drop the failure when the attempt is no longer current, is finished, or the request id is
 * stale, then reset the attempt's request. The kind 0 variant gives up through onSearchCancelled.
 * The other variant gives up through endSearch and passes whether the failure asked for
 * authentication. A retry either refreshes the token on the io scheduler, with the outcome routed
 * to SessionEventForwarder or ErrorConsumer, or stops the hub.
 */
package app.game.matchmaking;

import auth.TokenRefreshCall;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import service.ServiceFactory;

/**
 * Handles a failed hub call for a search attempt on the main thread: reports
 * the reconnecting state, retries once (refreshing the session token first
 * when the server asks for authentication) and otherwise gives the attempt up.
 */
public final class ConnectionErrorTask implements Runnable {
    public final GameHubClient session;
    public final MatchSearchAttempt attempt;
    public final int requestId;
    public final Throwable failure;
    /**
     * Selects the handler: 0 runs run0 and any other value runs run1; MatchSearchCallback posts
     * kind 0 from its default branch and kind 1 from its case 1.
     */
    public final int kind;

    public ConnectionErrorTask(GameHubClient session, MatchSearchAttempt attempt, int requestId, Throwable failure, int kind) {
        this.kind = kind;
        this.session = session;
        this.attempt = attempt;
        this.requestId = requestId;
        this.failure = failure;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                run0();
                break;
            default:
                run1();
                break;
        }
    }

    private void run0() {
        // Rejects stale callbacks: if this request was issued as requestId 3 and attempt.attempt
        // has since moved to 4, the failure is ignored without touching the attempt.
        if (session.currentSearch != attempt || attempt.finished || attempt.attempt != requestId) return;
        attempt.resetRequest();
        // While disconnected no retry is counted and the attempt stays current; only a status is
        // posted.
        if (!session.isConnected()) { session.postStatus("reconnecting", "\u0644\u063a\u0648 \u067e\u0633 \u0627\u0632 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u062a\u0635\u0627\u0644 \u0646\u0647\u0627\u06cc\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f."); return; }
        // Allows one retry per attempt. retries goes from 0 to 1 here, so a second non-matchmaking
        // failure, and any failure isMatchmakingError accepts, falls through to onSearchCancelled.
        if (!GameHubClient.isMatchmakingError(failure) && attempt.retries < 1) {
            attempt.retries++;
            session.postStatus("reconnecting", "\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0632\u06cc \u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u0633\u062a\u061b \u0644\u063a\u0648 \u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u0645\u062d\u0641\u0648\u0638 \u0645\u06cc\u200c\u0645\u0627\u0646\u062f.");
            // A failure whose message contains MATCHMAKING_AUTH_REQUIRED gets a token refresh
            // instead of a hub stop.
            if (GameHubClient.upperMessage(failure).contains("MATCHMAKING_AUTH_REQUIRED")) {
                // Refresh the session token on a background scheduler before retrying.
                ServiceFactory services = session.authProvider;
                TokenRefreshCall refreshCall = new TokenRefreshCall(services, 1);
                SessionEventForwarder onRefreshed = new SessionEventForwarder(session, 22);
                ErrorConsumer onRefreshFailed = new ErrorConsumer(session, attempt, 0);
                // On success the refresh goes to forwarder kind 22. On failure it goes to
                // ErrorConsumer for this attempt.
                Single.fromCallable(refreshCall).subscribeOn(Schedulers.io()).subscribe(onRefreshed, onRefreshFailed);
                // Returning skips stopHub; the next step comes from whichever refresh subscriber
                // fires.
                return;
            }
            // A non-auth failure stops the hub instead; the retry has already been counted above.
            session.stopHub();
            return;
        }
        // Reached for a matchmaking error, or once the single retry is used up.
        session.onSearchCancelled(attempt);
    }

    private void run1() {
        if (session.currentSearch != attempt || attempt.finished || attempt.attempt != requestId) return;
        attempt.resetRequest();
        if (!session.isConnected()) { session.postStatus("reconnecting", "\u0627\u0631\u062a\u0628\u0627\u0637 \u0642\u0637\u0639 \u0634\u062f\u061b \u067e\u0633 \u0627\u0632 \u0627\u062a\u0635\u0627\u0644 \u0647\u0645\u06cc\u0646 \u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u0627\u062f\u0627\u0645\u0647 \u0645\u06cc\u200c\u06cc\u0627\u0628\u062f."); return; }
        // Unlike run0, the retry check comes before the status post, and giving up calls endSearch
        // with true only when the failure message contains MATCHMAKING_AUTH_REQUIRED.
        if (attempt.retries >= 1 || GameHubClient.isMatchmakingError(failure)) { session.endSearch(attempt, GameHubClient.upperMessage(failure).contains("MATCHMAKING_AUTH_REQUIRED")); return; }
        attempt.retries++;
        session.postStatus("reconnecting", "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627\u0632\u06cc \u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u0633\u062a\u061b \u062c\u0633\u062a\u200c\u0648\u062c\u0648\u06cc \u0641\u0639\u0644\u06cc \u0645\u062d\u0641\u0648\u0638 \u0645\u06cc\u200c\u0645\u0627\u0646\u062f.");
        if (GameHubClient.upperMessage(failure).contains("MATCHMAKING_AUTH_REQUIRED")) {
            // Refresh the session token on a background scheduler before retrying.
            ServiceFactory services = session.authProvider;
            TokenRefreshCall refreshCall = new TokenRefreshCall(services, 1);
            // The routes differ from run0 only in their kinds, 23 and 1; forwarder kinds 22 and 23
            // both post ConnectionTask kind 10.
            SessionEventForwarder onRefreshed = new SessionEventForwarder(session, 23);
            ErrorConsumer onRefreshFailed = new ErrorConsumer(session, attempt, 1);
            Single.fromCallable(refreshCall).subscribeOn(Schedulers.io()).subscribe(onRefreshed, onRefreshFailed);
        } else {
            session.stopHub();
        }
    }

}
