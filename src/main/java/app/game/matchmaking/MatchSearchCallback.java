/*
 * Rx consumer that moves a match-search call's result or failure onto the session's main-thread
 * handler. It carries the attempt and request id so the posted task can reject stale results.
 * Kinds form two success/error pairs. Kinds 0 and 1 post the kind 1 task variants, which reset
 * retries and give up through endSearch. Kind 2 and the default post kind 0 variants, which mark
 * the attempt finished on a non-match and give up through onSearchCancelled.
 */
package app.game.matchmaking;

import io.reactivex.rxjava3.functions.Consumer;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Forwards the outcome of a match-search call for one search attempt to the
 * session's main-thread handler. {@code kind} selects whether the value is a
 * search state or a failure, and which task variant handles it.
 */
public final class MatchSearchCallback implements Consumer<Object> {
    public final GameHubClient session;
    public final MatchSearchAttempt attempt;
    /**
     * The attempt counter captured when the call was made; the posted task compares it with
     * attempt.attempt and ignores the result if they differ.
     */
    public final int requestId;
    public final int kind;

    public MatchSearchCallback(GameHubClient session, MatchSearchAttempt attempt, int requestId, int kind) {
        this.kind = kind;
        this.session = session;
        this.attempt = attempt;
        this.requestId = requestId;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                {
                    // The casts tie each kind to one value type, so a success kind handed a
                    // Throwable throws instead of posting.
                    ApiModels.MatchSearchState result = (ApiModels.MatchSearchState) value;
                    session.mainHandler.post(new MatchSearchResultTask(session, attempt, requestId, result, 1));
                    return;
                }
            case 1:
                {
                    Throwable error = (Throwable) value;
                    session.mainHandler.post(new ConnectionErrorTask(session, attempt, requestId, error, 1));
                    return;
                }
            case 2:
                {
                    ApiModels.MatchSearchState result = (ApiModels.MatchSearchState) value;
                    session.mainHandler.post(new MatchSearchResultTask(session, attempt, requestId, result, 0));
                    return;
                }
            default:
                {
                    Throwable error = (Throwable) value;
                    session.mainHandler.post(new ConnectionErrorTask(session, attempt, requestId, error, 0));
                    return;
                }
        }
    }
}
