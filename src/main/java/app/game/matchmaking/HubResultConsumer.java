/*
 * Moves a hub call's outcome onto the client's main handler by wrapping it in a DispatchRunnable
 * aimed at the stored GameStarter. Mode 0 treats the value as a chat-message array and sends it
 * with code 3. Any other mode treats it as a Throwable and sends it with code 13.
 */
package app.game.matchmaking;

import app.ui.callbacks.GameStarter;

import io.reactivex.rxjava3.functions.Consumer;

import ir.galvemex.app.data.model.ApiModels;

public final class HubResultConsumer implements Consumer<Object> {
    public final GameHubClient owner;
    public final int mode;
    public final GameStarter target;

    public HubResultConsumer(GameHubClient owner, GameStarter listener, int mode) { this.mode = mode; this.owner = owner; this.target = listener; }

    @Override
    public final void accept(Object arg) {
        switch (mode) {
            case 0:
                // Mode 0 must only receive chat-message arrays; a value of another type throws
                // ClassCastException at this cast.
                ApiModels.GameChatMessage[] messages = (ApiModels.GameChatMessage[]) arg;
                owner.mainHandler.post(new DispatchRunnable(target, 3, messages));
                return;
            default:
                Throwable error = (Throwable) arg;
                owner.mainHandler.post(new DispatchRunnable(target, 13, error));
                return;
        }
    }
}
