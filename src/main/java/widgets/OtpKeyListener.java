/*
 * Moves focus back when backspace is pressed in an empty OTP box.
 */
package widgets;

import android.view.KeyEvent;
import android.view.View;

import ir.galvemex.app.widget.OtpCodeView;

public final class OtpKeyListener implements View.OnKeyListener {
    public final OtpDigitField digitField;
    public final int index;

    public OtpKeyListener(OtpDigitField digitField, int index) {
        this.digitField = digitField;
        this.index = index;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        OtpCodeView codeView = digitField.owner;

        // Only key-down counts, so each press acts once. The first box, index 0, has no previous
        // box.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && digitField.length() == 0 && index > 0) {
            // Relies on the owner's digitFields array being ordered by index. Clears the previous
            // digit and focuses that box.
            codeView.digitFields[index - 1].setText("");
            codeView.digitFields[index - 1].requestFocus();
            return true;
        }
        // A non-empty box returns false, so the normal delete removes its own digit.
        return false;
    }
}
