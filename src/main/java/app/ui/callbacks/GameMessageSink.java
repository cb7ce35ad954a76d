package app.ui.callbacks;

import ir.galvemex.app.ui.game.OnlineGameActivity;

/** Shows messages as toasts on the game screen. */
public final class GameMessageSink {

    public final OnlineGameActivity activity;

    public GameMessageSink(OnlineGameActivity activity) { this.activity = activity; }

    /**
     * The text is passed straight to showToast, with no null or blank check.
     */
    public final void showMessage(String text) {
        activity.showToast(text);
    }
}
