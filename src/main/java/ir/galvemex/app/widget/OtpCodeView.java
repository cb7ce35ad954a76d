/*
 * A six-digit code entry made of single-character fields laid out in a row. Each field gets an
 * OtpTextWatcher that knows its index. setCode fills every field at once and sets updating to true
 * while it writes. getCode joins the fields' text and converts the digits to Latin.
 * notifyIfComplete uses getCode to schedule the AuthActivity submit once all six digits are
 * present. The row and all its fields are kept out of autofill, content capture and saved state.
 */
package ir.galvemex.app.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ir.galvemex.app.ui.auth.AuthActivity;

import java.util.regex.Pattern;

import app.game.matchmaking.DispatchRunnable;

import app.chess.ui.PersianFormat;

import widgets.OtpDigitField;
import widgets.OtpTextWatcher;

import authflow.ClickListener;
import authflow.OtpListener;

public final class OtpCodeView extends LinearLayout {
    public static final int INITIAL_VALUE = 0;

    public final OtpDigitField[] digitFields;
    public OtpListener listener;
    public boolean updating;

    public OtpCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The array length fixes the code length at six. getCode, notifyIfComplete and setCode all
        // rely on it.
        this.digitFields = new OtpDigitField[6];
        setOrientation(0);
        setGravity(Gravity.CENTER);
        // Direction 0 is left-to-right, so the digit order stays fixed even in a right-to-left
        // layout.
        setLayoutDirection(0);
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {
            // The digit fields are excluded too.
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            setAutofillHints(null);
        }
        if (sdk >= 30) {
            setImportantForContentCapture(IMPORTANT_FOR_CONTENT_CAPTURE_NO_EXCLUDE_DESCENDANTS);
        }
        if (sdk >= 34) {
            setIsCredential(false);
        }
        for (int i = 0; i < this.digitFields.length; i++) {
            final OtpDigitField field = new OtpDigitField(this, getContext(), i);
            this.digitFields[i] = field;
            int margin = Math.round(4 * getResources().getDisplayMetrics().density);
            // A width of 0 with weight 1 splits the row equally among the fields. Each field is 58
            // dp tall, with 4 dp margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Math.round(58 * getResources().getDisplayMetrics().density), 1.0f);
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            addView(field, params);
            field.addTextChangedListener(new OtpTextWatcher(this, field, i));
        }
    }

    /**
     * Empty fields add nothing, so the length counts only the filled digits: fields 1, 2, empty, 4
     * give "124", which is not complete.
     */
    public final String getCode() {
        StringBuilder code = new StringBuilder(6);
        for (OtpDigitField f : this.digitFields) {
            code.append(f.getText());
        }
        return app.chess.ui.PersianFormat.toLatinDigits(code.toString());
    }

    /**
     * Picks the first empty field, or the last field when all are filled. The action is posted to
     * that field's queue, so it runs after the current UI work finishes.
     */
    public final void focusFirstEmpty() {
        OtpDigitField[] fields = this.digitFields;
        OtpDigitField target = fields[fields.length - 1];
        OtpDigitField[] candidates = this.digitFields;
        int length = candidates.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            OtpDigitField field = candidates[i];
            if (field.length() != 0) {
                i++;
            } else {
                target = field;
                break;
            }
        }
        target.post(new DispatchRunnable(this, 23, target));
    }

    /**
     * A complete code submits after 140 ms, but only on AuthActivity stage 1 and when no submit is
     * in progress.
     */
    public final void notifyIfComplete() {
        if (this.listener != null) {
            String code = getCode();
            OtpListener callback = this.listener;
            // Complete means one character per field, so six characters in total.
            boolean isComplete = code.length() == this.digitFields.length;
            AuthActivity authActivity = callback.activity;
            if (isComplete) {
                // The delay lets the last digit appear before submitting. Nothing is scheduled
                // unless the activity is on stage 1 and not already verifying.
                if (authActivity.stage == 1 && !authActivity.verifying) {
                    authActivity.binding.scroll.postDelayed(new ClickListener(authActivity, INITIAL_VALUE), 140L);
                }
            } else {
                Pattern pattern = AuthActivity.OTP_PATTERN;
            }
        }
    }

    public void setCode(String code) {
        // Digits are converted to Latin and all other characters are removed: "۱۲-۳۴" becomes
        // "1234". Digits beyond the sixth are ignored.
        String digits = app.chess.ui.PersianFormat.toLatinDigits(code == null ? "" : code).replaceAll("[^0-9]", "");
        this.updating = true;
        int i = INITIAL_VALUE;
        while (true) {
            OtpDigitField[] fields = this.digitFields;
            if (i >= fields.length) {
                break;
            }
            fields[i].setText(i < digits.length() ? String.valueOf(digits.charAt(i)) : "");
            i++;
        }
        this.updating = false;
        // Focus moves to the field after the last digit written: four digits focus the fifth
        // field, and six or more focus the last.
        int focusIndex = Math.min(digits.length(), this.digitFields.length - 1);
        this.digitFields[focusIndex].requestFocus();
        OtpDigitField focused = this.digitFields[focusIndex];
        // Places the cursor at the end of the focused field's text.
        focused.setSelection(focused.length());
        // Runs after the fields are filled, so setting a full six-digit code can trigger the
        // submit.
        notifyIfComplete();
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }
}
