package app.game.matchmaking;

/**
 * Hands a hub event's text to the listener on the main thread: mode 1 is RematchStarted (the new
 * game's id), mode 2 is ChallengeAccepted (the game's id). With no listener the text is dropped.
 */
public final class ServerMessageTask implements Runnable {
    public final GameHubClient owner;
    public final int mode;
    public final String message;

    public ServerMessageTask(GameHubClient owner, String message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        OnlineGameListener listener = owner.listener;
        if (listener == null) {
            return;
        }
        switch (mode) {
            case 1:
                listener.onRematchStarted(message);
                return;
            default:
                listener.onNotice(message);
                return;
        }
    }
}
