/*
 * Global layout callback that calls OnlineGameActivity.resizeChatSheet on each layout pass of the
 * view tree it is registered on.
 */
package app.ui.callbacks;

public final class OnlineGameLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    public final ir.galvemex.app.ui.game.OnlineGameActivity activity;

    public OnlineGameLayoutListener(ir.galvemex.app.ui.game.OnlineGameActivity onlineGameActivity) {
        this.activity = onlineGameActivity;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.activity.resizeChatSheet();
    }
}
