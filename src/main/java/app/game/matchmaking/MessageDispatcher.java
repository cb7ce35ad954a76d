/*
 * Delivers one text to the client's listener: mode 0 as a status message, mode 1 as a disconnect
 * reason and any other mode as a notice. ConnectionTask posts it to the main handler with mode 0.
 */
package app.game.matchmaking;

public final class MessageDispatcher implements Runnable {
    public final GameHubClient owner;
    public final int mode;
    public final String message;

    public MessageDispatcher(GameHubClient owner, String message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        // The listener is read when run() executes, not when the dispatcher is built, so a
        // listener cleared in between means the text is dropped without error.
        GameHubClient client;
        switch (mode) {
            case 0:
                client = owner;
                if (client.listener != null) {
                    client.listener.onStatusMessage(message);
                    return;
                }
                return;
            case 1:
                client = owner;
                if (client.listener != null) {
                    client.listener.onDisconnected(message);
                    return;
                }
                return;
            default:
                client = owner;
                if (client.listener != null) client.listener.onNotice(message);
                return;
        }
    }
}
