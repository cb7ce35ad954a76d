package widgets;

import android.text.Editable;
import android.text.TextWatcher;

import ir.galvemex.app.widget.OtpCodeView;

/**
 * Watches one box of an OtpCodeView: a typed digit moves focus to the next box, and a full code
 * lets the view submit it.
 */
public final class OtpTextWatcher implements TextWatcher {
    public final OtpCodeView owner;
    public final OtpDigitField field;
    public final int index;

    public OtpTextWatcher(OtpCodeView owner, OtpDigitField field, int index) {
        this.owner = owner;
        this.field = field;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setCode rewrites every box itself and checks the code once at the end.
        if (owner.updating) {
            return;
        }
        if (s.length() > 0 && index < owner.digitFields.length - 1) {
            owner.digitFields[index + 1].requestFocus();
        }
        owner.notifyIfComplete();
    }
}
