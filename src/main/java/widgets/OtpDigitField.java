/*
 * One single-digit input box of an OtpCodeView code entry. The constructor fixes its look and
 * input rules, keeps it out of autofill, content capture and state saving, and attaches an
 * OtpKeyListener for backspace navigation. Pasting is redirected to the owning view, so a whole
 * code can be spread across the boxes.
 */
package widgets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewStructure;
import android.view.autofill.AutofillValue;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.OtpCodeView;

public final class OtpDigitField extends AppCompatEditText {
    public final OtpCodeView owner;

    public OtpDigitField(OtpCodeView owner, Context context, int index) {
        super(context, null, 0);
        this.owner = owner;

        setGravity(Gravity.CENTER);
        setTextDirection(TextView.TEXT_DIRECTION_LTR);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // A length limit of one, together with select-all on focus, lets a new key press replace
        // the digit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        setTextSize(22f);
        setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        setBackgroundResource(R.drawable.bg_otp_digit);
        setPadding(0, 0, 0, 0);
        setSelectAllOnFocus(true);
        // The index is zero-based, so the description shows index + 1.
        setContentDescription("\u0631\u0642\u0645 " + (index + 1) + " \u06a9\u062f \u062a\u0623\u06cc\u06cc\u062f");
        // With saving off, digits are not restored from saved instance state, for example after a
        // configuration change.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        // Asks the keyboard not to learn from what is typed here.
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);

        // The autofill, content capture and credential calls exist only from API 26, 30 and 34
        // respectively, hence the version guards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO);
            // Hints are cleared as well, so no autofill service targets the box.
            setAutofillHints(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setImportantForContentCapture(IMPORTANT_FOR_CONTENT_CAPTURE_NO);
        }
        if (Build.VERSION.SDK_INT >= 34) {
            setIsCredential(false);
        }

        setOnKeyListener(new OtpKeyListener(this, index));
    }

    @Override
    public final void autofill(AutofillValue value) {
        // Autofill is intentionally ignored for per-digit OTP fields.
    }

    @Override
    public final int getAutofillType() {
        // Together with the null value below, this reports no autofill content for the view.
        return AUTOFILL_TYPE_NONE;
    }

    @Override
    public final AutofillValue getAutofillValue() {
        return null;
    }

    @Override
    public final void onProvideAutofillStructure(ViewStructure structure, int flags) {
        super.onProvideAutofillStructure(structure, flags);
        // Replaces what the superclass wrote into the structure, so autofill sees no type, hints
        // or value.
        structure.setAutofillType(AUTOFILL_TYPE_NONE);
        structure.setAutofillHints(null);
        structure.setAutofillValue(null);
        structure.setDataIsSensitive(false);
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        // Both paste variants take the clipboard route. Other menu actions fall through to the
        // default.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            ClipboardManager clipboard = (ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence raw = clip.getItemAt(0).coerceToText(getContext());
                // The full clip text goes to the owner rather than to this one-character box. A
                // null coercion becomes an empty string.
                owner.setCode(raw == null ? "" : raw.toString());
                // Returning true skips the default paste into this field.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
