/*
 * Clears OnlineGameActivity state when one of its dialogs closes. Kind 0 drops the layout
 * listener, chat binding and finished dialog; any other kind cancels a running search and drops
 * the new-game sheet's references. Other code tests these fields for null, as
 * MultiFocusChangeListener does with chatBinding.
 */
package app.ui.callbacks;

public final class OnlineGameDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final int kind;
    public final ir.galvemex.app.ui.game.OnlineGameActivity activity;

    public OnlineGameDismissListener(ir.galvemex.app.ui.game.OnlineGameActivity onlineGameActivity, int kind) {
        this.kind = kind;
        this.activity = onlineGameActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(android.content.DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ir.galvemex.app.ui.game.OnlineGameActivity onlineGameActivity = this.activity;
                // The global layout listener is removed while chatBinding is still set, because
                // once it is nulled the container can no longer be reached to unregister it.
                if (onlineGameActivity.boardHelper != null) {
                    databinding.ActivityInvitationBinding binding = onlineGameActivity.chatBinding;
                    if (binding != null) {
                        ((android.widget.LinearLayout) binding.container).getViewTreeObserver().removeOnGlobalLayoutListener(onlineGameActivity.boardHelper);
                    }
                }
                onlineGameActivity.boardHelper = null;
                onlineGameActivity.chatBinding = null;
                onlineGameActivity.finishedDialog = null;
                return;
            default:
                ir.galvemex.app.ui.game.OnlineGameActivity onlineGameActivity2 = this.activity;
                // The hub search is cancelled only while searching is set, and only if a client
                // exists; the flag is cleared either way.
                if (onlineGameActivity2.searching) {
                    app.game.matchmaking.GameHubClient gameHubClient = onlineGameActivity2.hubClient;
                    if (gameHubClient != null) {
                        gameHubClient.cancelSearch();
                    }
                }
                onlineGameActivity2.searching = false;
                onlineGameActivity2.timeControlAdapter = null;
                onlineGameActivity2.newGameSheetBinding = null;
                onlineGameActivity2.newGameSheet = null;
                return;
        }
    }
}
