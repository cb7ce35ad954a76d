package authflow;

import android.view.KeyEvent;
import android.widget.TextView;

import ir.galvemex.app.ui.auth.AuthActivity;

/**
 * The keyboard's done action on AuthActivity's last field of a form: 0 phone (send the code),
 * 1 user name (complete registration), 2 password (sign in).
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final AuthActivity activity;
    public final int kind;

    public EditorActionListener(AuthActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Action id 6 is the IME "done" action; any other action is left to the default handling.
        if (actionId != 6) {
            return false;
        }
        switch (kind) {
            case 0:
                activity.submitPhone();
                break;
            case 1:
                activity.submitProfile();
                break;
            default:
                activity.submitPasswordLogin();
                break;
        }
        return true;
    }
}
