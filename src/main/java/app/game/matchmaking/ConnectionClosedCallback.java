/*
 * Handles a closed hub connection: posts a kind 1 ConnectionTask with a message to the main
 * handler, and reconnects only if the client isn't stopped and the session is still signed in.
 */
package app.game.matchmaking;

import com.microsoft.signalr.OnClosedCallback;

import app.session.SecureSessionStore;

public final class ConnectionClosedCallback implements OnClosedCallback {
    public final GameHubClient client;

    public ConnectionClosedCallback(GameHubClient client) {
        this.client = client;
    }

    @Override
    public final void invoke(Exception exception) {
        // A null exception gets a fixed text instead of one from userErrorMessage.
        String message = exception == null ? "اتصال زنده بسته شد." : GameHubClient.userErrorMessage(exception);
        GameHubClient client = this.client;
        client.mainHandler.post(new ConnectionTask(client, message, 1));
        if (!client.stopped && ((SecureSessionStore) client.authProvider.sessionStore).isSignedIn()) {
            client.scheduleReconnect();
        }
    }
}
