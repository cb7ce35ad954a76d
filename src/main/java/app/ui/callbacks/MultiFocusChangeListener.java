/*
 * Focus handler for the online game's chat input. When the field gains focus and the chat views
 * exist, PlayerPickerHost kind 9 is posted on the input with a 180 ms delay. Losing focus, or any
 * kind other than 0, does nothing.
 */
package app.ui.callbacks;

public final class MultiFocusChangeListener implements android.view.View.OnFocusChangeListener {
    public final int kind;
    public final java.lang.Object target;

    public MultiFocusChangeListener(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(android.view.View view, boolean hasFocus) {
        int kind = this.kind;
        java.lang.Object target = this.target;
        switch (kind) {
            case 0:
                ir.galvemex.app.ui.game.OnlineGameActivity onlineGameActivity = (ir.galvemex.app.ui.game.OnlineGameActivity) target;
                if (hasFocus) {
                    databinding.ActivityInvitationBinding binding = onlineGameActivity.chatBinding;
                    // OnlineGameDismissListener sets chatBinding to null when its dialog closes,
                    // so focus arriving after that schedules nothing.
                    if (binding != null) {
                        ((com.google.android.material.textfield.TextInputEditText) binding.messageInput).postDelayed(new app.ui.callbacks.PlayerPickerHost(onlineGameActivity, 9), 180L);
                    }
                }
                return;
        }
    }
}
