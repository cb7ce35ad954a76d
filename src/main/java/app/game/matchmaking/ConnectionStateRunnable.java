/*
 * Runs one of two search outcomes on the owner client: kind 0 reports the search as cancelled, and
 * any other kind ends it.
 */
package app.game.matchmaking;

import app.session.SecureSessionStore;

public final class ConnectionStateRunnable implements Runnable {
    public final int kind;
    public final GameHubClient owner;
    public final MatchSearchAttempt arg;

    public ConnectionStateRunnable(GameHubClient owner, MatchSearchAttempt search, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = search;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.onSearchCancelled(this.arg);
                return;
            default:
                GameHubClient client = this.owner;
                MatchSearchAttempt search = this.arg;
                // The flag passed to endSearch is true only when the session is not signed in, so
                // a signed-in user gets endSearch(search, false).
                boolean cancelServerSearch = ((SecureSessionStore) client.authProvider.sessionStore).isSignedIn() != true;
                client.endSearch(search, cancelServerSearch);
                return;
        }
    }
}
