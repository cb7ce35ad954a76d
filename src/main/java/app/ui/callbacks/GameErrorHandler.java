package app.ui.callbacks;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.ui.game.OnlineGameActivity;

/** Re-enables the chat send button and passes the result text back to the game screen. */
public final class GameErrorHandler {

    public final OnlineGameActivity activity;

    public GameErrorHandler(OnlineGameActivity activity) {
        this.activity = activity;
    }

    public final void showMessage(String text) {
        // The chat binding can be null, so the send button is re-enabled only when it exists, but
        // the result is always applied.
        if (activity.chatBinding != null)
            ((MaterialButton) activity.chatBinding.sendButton).setEnabled(true);
        OnlineGameActivity.applyChatSendResult(activity, text);
    }
}
