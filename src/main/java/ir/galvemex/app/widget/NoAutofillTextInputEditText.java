/*
 * A text input that keeps its content out of autofill, content capture, saved instance state and
 * keyboard learning. The constructor sets the flag each API level offers, and the overrides report
 * no autofill type or value, ignore autofill writes, and clear type, hints and value from the
 * structure given to autofill services.
 */
package ir.galvemex.app.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewStructure;
import android.view.inputmethod.EditorInfo;
import android.view.autofill.AutofillValue;

import com.google.android.material.textfield.TextInputEditText;

public final class NoAutofillTextInputEditText extends TextInputEditText {
    public NoAutofillTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With saving turned off, the text is not restored after the activity is recreated,
        // whether the save is triggered by the view itself or by its parent.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        // Asks the keyboard not to learn what is typed.
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        // Each block runs only on API levels that have its method: autofill from 26, content
        // capture from 30, and the credential flag from 34.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
            setAutofillHints(null);
        }
        if (sdk >= 30) {
            setImportantForContentCapture(IMPORTANT_FOR_CONTENT_CAPTURE_NO);
        }
        if (sdk >= 34) {
            setIsCredential(false);
        }
    }

    @Override
    public int getAutofillType() {
        return AUTOFILL_TYPE_NONE;
    }

    @Override
    public AutofillValue getAutofillValue() {
        return null;
    }

    @Override
    public final void autofill(AutofillValue value) {
    }

    @Override
    public final void onProvideAutofillStructure(ViewStructure structure, int flags) {
        super.onProvideAutofillStructure(structure, flags);
        // The superclass fills the structure first, and these calls then clear what it set. Type 0
        // is AUTOFILL_TYPE_NONE.
        structure.setAutofillType(0);
        structure.setAutofillHints(null);
        structure.setAutofillValue(null);
        structure.setDataIsSensitive(false);
    }
}
