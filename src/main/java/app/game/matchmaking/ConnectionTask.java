/*
 * Runs one of several hub-client actions chosen by the mode integer. Each action reads and changes
 * state on the shared GameHubClient, such as its connecting and stopped flags, reconnect counters
 * and current match search. Mode 7 starts a session restore and sets connecting. Mode 11 and the
 * default branch clear that flag, so a second restore cannot overlap one still running. Mode 0
 * starts the hub only when it is fully disconnected, and mode 3 resets reconnect bookkeeping and
 * resumes any pending search or cancel.
 */
package app.game.matchmaking;

import app.session.SecureSessionStore;

import auth.TokenRefreshCall;

import com.microsoft.signalr.HubConnectionState;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import service.ServiceFactory;

public final class ConnectionTask implements Runnable {
    public final GameHubClient owner;
    /**
     * Selects the branch of run(). Values 0 to 11 have their own cases, and any other value takes
     * the default branch.
     */
    public final int mode;

    public ConnectionTask(GameHubClient owner, int mode) { this.mode = mode; this.owner = owner; }

    @Override
    public final void run() {
        GameHubClient client;
        switch (mode) {
            case 0:
                client = owner;
                // The scheduled flag is cleared before the guard checks, so a start that gets
                // skipped still lets a later reconnect be scheduled.
                client.reconnectScheduled.set(false);
                if (client.stopped || client.hubConnection == null || client.hubConnection.getConnectionState() != HubConnectionState.DISCONNECTED) return;
                Completable start = client.hubConnection.start();
                SessionEventForwarder startForwarder = new SessionEventForwarder(client, 2);
                SessionEventForwarder startResultForwarder = new SessionEventForwarder(client, 3);
                // Completable.subscribe(Action, Consumer) calls the first forwarder when the start
                // completes and the second, with the error, when it fails.
                start.subscribe(startForwarder, startResultForwarder);
                return;
            case 1:
                client = owner;
                // The search's pending request is dropped (the search itself is kept) and a status
                // posted only when one exists; the listener hears of the lost connection either way.
                if (client.currentSearch != null) {
                    client.currentSearch.resetRequest();
                    client.postStatus("reconnecting", "\u0627\u062a\u0635\u0627\u0644 \u0642\u0637\u0639 \u0634\u062f\u061b \u062c\u0633\u062a\u200c\u0648\u062c\u0648 \u067e\u0633 \u0627\u0632 \u0627\u062a\u0635\u0627\u0644 \u062e\u0648\u062f\u06a9\u0627\u0631 \u0627\u062f\u0627\u0645\u0647 \u0645\u06cc\u200c\u06cc\u0627\u0628\u062f.");
                }
                if (client.listener != null) client.listener.onReconnecting();
                return;
            case 2:
                client = owner;
                if (client.listener != null) {
                    client.listener.onRematchDeclined();
                }
                return;
            case 3:
                client = owner;
                // A successful connection clears the scheduled flag and the attempt counter, so
                // the next drop starts counting again from zero.
                client.reconnectScheduled.set(false);
                client.reconnectAttempts = 0;
                // removeCallbacks drops every pending post of this runnable on the handler, so
                // after the post exactly one copy is queued rather than several.
                client.mainHandler.removeCallbacks(client.reconnectRunnable);
                client.mainHandler.post(client.reconnectRunnable);
                if (client.listener != null) client.listener.onConnected();
                if (client.currentSearch != null) {
                    client.currentSearch.resetRequest();
                    // An attempt whose cancel was requested retries the cancel; any other one retries
                    // the search.
                    MatchSearchAttempt attempt = client.currentSearch;
                    if (attempt.cancelRequested) {
                        client.retryCancelSearch(attempt);
                    } else {
                        client.retryFindMatch(attempt);
                    }
                }
                return;
            case 4:
                client = owner;
                if (client.listener != null) client.listener.onDrawDeclined();
                return;
            case 5:
                client = owner;
                if (client.listener != null) client.listener.onChallengeDeclined();
                return;
            case 6:
                client = owner;
                if (client.listener != null) client.listener.onRematchRequested();
                return;
            case 7:
                client = owner;
                // The connecting flag blocks a second restore while one is in flight. In this
                // class it is cleared only by mode 11 and the default branch.
                if (client.stopped || client.connecting) return;
                // Each search gets one restore. With attempts at 0 the restore goes ahead and the
                // count becomes 1; the next time this runs for the same search, the count of 1
                // ends it with true. With no current search there is no counter, so a restore runs
                // every time.
                if (client.currentSearch != null && client.currentSearch.attempts >= 1) {
                    client.endSearch(client.currentSearch, true);
                    return;
                }
                client.connecting = true;
                if (client.currentSearch != null) {
                    client.currentSearch.resetRequest();
                    MatchSearchAttempt search = client.currentSearch;
                    search.attempts++;
                    client.postStatus("reconnecting", "\u0646\u0634\u0633\u062a \u0628\u0627\u0632\u06cc \u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0627\u0633\u062a\u061b \u062c\u0633\u062a\u200c\u0648\u062c\u0648\u06cc \u0641\u0639\u0644\u06cc \u0645\u062d\u0641\u0648\u0638 \u0645\u06cc\u200c\u0645\u0627\u0646\u062f.");
                }
                TokenRefreshCall restoreAction = new TokenRefreshCall(client.authProvider, 1);
                SessionEventForwarder restoreForwarder = new SessionEventForwarder(client, 24);
                SessionEventForwarder restoreResultForwarder = new SessionEventForwarder(client, 25);
                // Restores the session on a background thread; success restarts the hub with the
                // new token, failure ends the search.
                Single.fromCallable(restoreAction).subscribeOn(Schedulers.io()).subscribe(restoreForwarder, restoreResultForwarder);
                return;
            case 8:
                client = owner;
                if (client.listener != null) {
                    client.listener.onDrawOffered();
                }
                return;
            case 9:
                client = owner;
                if (client.listener != null) {
                    client.listener.onActiveGamesChanged();
                }
                return;
            case 10:
                // Unlike the default branch, this stops the hub without clearing connecting or
                // checking stopped.
                owner.stopHub();
                return;
            case 11:
                client = owner;
                ServiceFactory factory = client.authProvider;
                client.connecting = false;
                if (client.stopped) return;
                if (client.currentSearch != null) {
                    // The second argument is true only when the session store reports that the
                    // user is not signed in.
                    client.endSearch(client.currentSearch, !((SecureSessionStore) factory.sessionStore).isSignedIn());
                    return;
                }
                // With no search to end, one of two status texts is chosen by sign-in state and
                // delivered to the listener through MessageDispatcher mode 0 on the main handler.
                String message = ((SecureSessionStore) factory.sessionStore).isSignedIn()
                        ? "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u062f\u0686\u0627\u0631 \u0645\u0634\u06a9\u0644 \u0634\u062f. \u0644\u0637\u0641\u0627\u064b \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f."
                        : "\u0646\u0634\u0633\u062a \u0628\u0627\u0632\u06cc \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0627\u0633\u062a. \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0634\u0648\u06cc\u062f.";
                client.mainHandler.post(new MessageDispatcher(client, message, 0));
                return;
            default:
                client = owner;
                // Any mode without its own case clears connecting and then stops the hub, unless
                // the client is already stopped.
                client.connecting = false;
                if (client.stopped) {
                    return;
                }
                client.stopHub();
        }
    }

    public ConnectionTask(GameHubClient owner, String onlyText, int mode) { this.mode = mode; this.owner = owner; }
}
