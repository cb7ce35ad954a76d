/*
 * Keyboard action listener that runs the same submit step as the matching button, but only for the
 * IME done action. Mode 0 logs in, mode 1 registers, and any other mode requests a password reset.
 * For any other action id it returns false, leaving the event to the default editor handling.
 */
package auth;

import android.view.KeyEvent;
import android.widget.TextView;

import ir.galvemex.app.ui.auth.EmailAuthActivity;

public final class ImeDoneListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final EmailAuthActivity activity;
    
    // Action id 6 is the IME "done" action
    @Override
    public final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {

        switch (this.mode) {
            case 0:
                int initialMode = EmailAuthActivity.INITIAL_MODE;
                if (n != 6) {
                    this.activity.getClass();
                    return false;
                }
                this.activity.submitLogin();
                break;
            case 1:
                int initialMode2 = EmailAuthActivity.INITIAL_MODE;
                if (n != 6) {
                    this.activity.getClass();
                    return false;
                }
                this.activity.submitRegister();
                break;
            default:
                int initialMode3 = EmailAuthActivity.INITIAL_MODE;
                if (n != 6) {
                    this.activity.getClass();
                    return false;
                }
                this.activity.requestPasswordReset();
                break;
        }
        // Returning true marks the done action as consumed, so the editor does not also run its
        // default behaviour for it.
        return true;
    }
    
    public ImeDoneListener(final EmailAuthActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
