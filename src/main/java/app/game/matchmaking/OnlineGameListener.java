package app.game.matchmaking;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Every callback except onDismiss and onLeave defaults to a no-op, so implementers override only
 * what they use. DispatchRunnable skips these calls when no listener is set.
 */
public interface OnlineGameListener {
    default void onMovePlayed(ApiModels.MovePlayed movePlayed) {}

    default void onStatusMessage(String message) {}

    default void onReconnected() {}

    default void onTakebackResponse(ApiModels.TakebackResponse response) {}

    default void onSessionExpired() {}

    default void onConnected() {}

    default void onPlayerPresence(ApiModels.PlayerPresence presence) {}

    default void onNotice(String message) {}

    default void onGameCreated(ApiModels.GameCreated created) {}

    default void onInfo(String title, String message) {}

    default void onChatMessage(ApiModels.GameChatMessage message) {}

    void onDismiss();

    void onLeave();

    default void onDisconnected(String message) {}

    default void onOpponentLeft() {}

    default void onConnectedChanged(boolean connected) {}

    default void onGameFinished(ApiModels.GameFinished finished) {}

    default void onReady() {}

    default void onConnecting() {}

    default void onClockSync(ApiModels.ClockSync clockSync) {}

    default void onChallengeReceived(ApiModels.ChallengeNotification notification) {}
}
