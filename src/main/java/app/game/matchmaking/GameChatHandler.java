/*
 * Consumer for the result of sending a game chat message. Kind 0 treats the value as the sent
 * GameChatMessage and posts DispatchRunnable variant 6 to the target. Any other kind treats it as
 * a Throwable and posts variant 7. Posting through session.mainHandler means the target is reached
 * on that handler's thread, not on the emitting one.
 */
package app.game.matchmaking;

import app.ui.callbacks.GameErrorHandler;

import io.reactivex.rxjava3.functions.Consumer;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Posts a sent chat message, or the failure to send it, to the target on the
 * session's main-thread handler.
 */
public final class GameChatHandler implements Consumer<Object> {
    public final GameHubClient session;
    public final GameErrorHandler target;
    public final int kind;

    public GameChatHandler(GameHubClient session, GameErrorHandler target, int kind) {
        this.kind = kind;
        this.session = session;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                {
                    // The cast throws ClassCastException if a kind 0 instance receives anything
                    // but a GameChatMessage, so the success and error instances must not be
                    // swapped.
                    ApiModels.GameChatMessage payload = (ApiModels.GameChatMessage) value;
                    session.mainHandler.post(new DispatchRunnable(target, 6, payload));
                    return;
                }
            default:
                {
                    Throwable error = (Throwable) value;
                    session.mainHandler.post(new DispatchRunnable(target, 7, error));
                    return;
                }
        }
    }
}
