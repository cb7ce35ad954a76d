/*
 * Consumer for the result of loading a game snapshot. Kind 0 treats the value as a GameSnapshot
 * and posts DispatchRunnable variant 1 to the target. Any other kind treats it as a Throwable and
 * posts variant 2. Delivery goes through session.mainHandler, so the target runs on that handler's
 * thread, not on the emitting one.
 */
package app.game.matchmaking;

import app.ui.callbacks.GameMessageSink;

import io.reactivex.rxjava3.functions.Consumer;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Posts a loaded game snapshot, or the failure to load it, to the target on
 * the session's main-thread handler.
 */
public final class GameSnapshotHandler implements Consumer<Object> {
    public final GameHubClient session;
    public final GameMessageSink target;
    public final int kind;

    public GameSnapshotHandler(GameHubClient session, GameMessageSink target, int kind) {
        this.kind = kind;
        this.session = session;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                {
                    // A kind 0 instance given a Throwable, or an error instance given a snapshot,
                    // fails on these casts.
                    ApiModels.GameSnapshot payload = (ApiModels.GameSnapshot) value;
                    session.mainHandler.post(new DispatchRunnable(target, 1, payload));
                    return;
                }
            default:
                {
                    Throwable error = (Throwable) value;
                    session.mainHandler.post(new DispatchRunnable(target, 2, error));
                    return;
                }
        }
    }
}
