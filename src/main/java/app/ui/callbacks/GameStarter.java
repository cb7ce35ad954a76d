/*
 * Given a game id, clears the activity's chatLoading flag and passes the activity and the id to
 * OnlineGameActivity.applyChatSendResult.
 */
package app.ui.callbacks;

import ir.galvemex.app.ui.game.OnlineGameActivity;

public final class GameStarter {
    public final OnlineGameActivity activity;

    public GameStarter(OnlineGameActivity activity) {
        this.activity = activity;
    }

    public final void startGame(String gameId) {
        OnlineGameActivity activity = this.activity;
        activity.chatLoading = false;
        OnlineGameActivity.applyChatSendResult(activity, gameId);
    }
}
