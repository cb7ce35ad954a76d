/*
 * Declares the callbacks a screen receives from the game hub client: moves, offers, chat, clock,
 * presence, game results and connection changes.
 */
package app.game.matchmaking;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Every callback except onReconnecting and onConnected defaults to a no-op, so implementers
 * override only what they use. DispatchRunnable skips these calls when no listener is set.
 */
public interface OnlineGameListener {
    default void onMovePlayed(ApiModels.MovePlayed movePlayed) {}

    default void onStatusMessage(String message) {}

    default void onRematchDeclined() {}

    default void onTakebackResponse(ApiModels.TakebackResponse response) {}

    default void onRematchRequested() {}

    default void onDrawOffered() {}

    default void onPlayerPresence(ApiModels.PlayerPresence presence) {}

    default void onNotice(String message) {}

    default void onGameCreated(ApiModels.GameCreated created) {}

    default void onInfo(String title, String message) {}

    default void onChatMessage(ApiModels.GameChatMessage message) {}

    /**
     * Abstract, so every implementer must handle it; DispatchRunnable kind 0 calls it after a
     * connection error, whether the search was kept or ended.
     */
    void onReconnecting();

    void onConnected();

    default void onDisconnected(String message) {}

    default void onChallengeDeclined() {}

    /**
     * accepted comes from Boolean.TRUE.equals on the dispatched flag, so a null flag arrives as
     * false.
     */
    default void onTakebackResolved(ApiModels.TakebackResponse response, boolean accepted) {}

    default void onGameFinished(ApiModels.GameFinished finished) {}

    default void onDrawDeclined() {}

    default void onActiveGamesChanged() {}

    default void onClockSync(ApiModels.ClockSync clockSync) {}

    default void onChallengeReceived(ApiModels.ChallengeNotification notification) {}

    default void onRematchStarted(String gameId) {}
}
