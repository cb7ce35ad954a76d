package app.game.matchmaking;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Applies a match-search state result on the main thread, but only while the
 * attempt it belongs to is still the current, uncancelled one.
 */
public final class MatchSearchResultTask implements Runnable {
    public final GameHubClient session;
    public final MatchSearchAttempt attempt;
    public final int requestId;
    public final ApiModels.MatchSearchState searchState;
    public final int kind;

    public MatchSearchResultTask(
            GameHubClient session,
            MatchSearchAttempt attempt,
            int requestId,
            ApiModels.MatchSearchState searchState,
            int kind
    ) {
        this.kind = kind;
        this.session = session;
        this.attempt = attempt;
        this.requestId = requestId;
        this.searchState = searchState;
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
        // This drops the result if a newer search replaced this attempt, if the attempt was
        // cancelled, or if the attempt has moved on to another request id. Without this guard, a
        // late reply could end or complete the current search.
        if (session.currentSearch != attempt || attempt.finished || attempt.attempt != requestId) return;
        attempt.resetRequest();
        // In this variant, anything other than a Matched state with a game id ends the search
        // locally, and that includes a null state.
        if (searchState != null && "Matched".equalsIgnoreCase(searchState.status) && searchState.gameId != null) {
            ApiModels.GameCreated created = new ApiModels.GameCreated();
            created.gameId = searchState.gameId;
            created.searchId = attempt.searchId;
            session.onGameCreated(created);
        } else {
            // Setting finished and clearing currentSearch makes any later callback for this
            // attempt fail the guard above.
            attempt.finished = true;
            session.currentSearch = null;
            session.postStatus("cancelled", "\u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u0644\u063a\u0648 \u0634\u062f.");
        }
    }

    private void run1() {
        if (session.currentSearch != attempt || attempt.finished || attempt.attempt != requestId) return;
        attempt.resetRequest();
        // A successful reply resets the counter, so a later failure gets its single retry again.
        attempt.retries = 0;
        // A null state or a null status becomes "", so the comparisons below never see null.
        String status = searchState == null || searchState.status == null ? "" : searchState.status;
        if ("Matched".equalsIgnoreCase(status) && searchState != null && searchState.gameId != null) {
            ApiModels.GameCreated created = new ApiModels.GameCreated();
            created.gameId = searchState.gameId;
            created.searchId = attempt.searchId;
            session.onGameCreated(created);
        } else if ("Cancelled".equalsIgnoreCase(status)) {
            // Only currentSearch is cleared here. The attempt's finished flag stays false, but
            // the identity check in the guard still rejects later results.
            session.currentSearch = null;
            session.postStatus("cancelled", "\u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u0644\u063a\u0648 \u0634\u062f.");
        } else {
            // Any other status, including an empty one, keeps the search alive and reports it as
            // queued.
            session.postStatus("queued", "\u062f\u0631 \u0635\u0641 \u062c\u0633\u062a\u200c\u0648\u062c\u0648\u061b \u0642\u0637\u0639 \u0648 \u0648\u0635\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0628\u0647\u200c\u0635\u0648\u0631\u062a \u062e\u0648\u062f\u06a9\u0627\u0631 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f.");
        }
    }

}
