/*
 * Rebuilds the inserted range character by character and returns only the kept characters, so the
 * field receives a trimmed insertion. The filter never touches the error display directly. It
 * posts a LayoutTask, DispatchRunnable or PostedTask to the input or layout to run after the edit,
 * and the mode chooses which task and constant. The layout, input and scroll view given at
 * construction are handed on to those tasks.
 */
package auth;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

import app.audio.DispatchRunnable;
import ir.galvemex.app.engine.PostedTask;
import tasks.LayoutTask;

// Strips disallowed characters from the input and shows or clears the matching error on the layout.
// Mode 0 accepts Latin, Persian and Arabic-Indic digits; other modes accept lowercase username characters.
public final class InputCharFilter implements InputFilter {
    public final int mode;
    public final TextInputLayout layout;
    public final EditText input;
    public final NestedScrollView scrollView;
    
    @Override
    public final CharSequence filter(final CharSequence charSequence, final int n, final int n2, final Spanned spanned, final int n3, final int n4) {

        switch (mode) {
            case 0:
                final TextInputLayout layout = this.layout;
                // A null source or an empty range, as with a deletion, leaves nothing to check, so
                // the error is cleared and null accepts the change unchanged.
                if (charSequence != null && n != n2) {

                    // Only the inserted slice n to n2 of the source is scanned; the destination
                    // and its range n3 to n4 are not consulted.
                    StringBuilder sb = new StringBuilder(n2 - n);
                    int i = n;
                    boolean b = false;
                    while (i < n2) {
                        final char char1 = charSequence.charAt(i);
                        // Accepts ASCII digits, Extended Arabic-Indic digits U+06F0 to U+06F9 and
                        // Arabic-Indic digits U+0660 to U+0669; anything else is dropped and flags
                        // the error.
                        if ((char1 >= '0' && char1 <= '9') || (char1 >= '\u06f0' && char1 <= '\u06f9') || (char1 >= '\u0660' && char1 <= '\u0669')) {
                            sb.append(char1);
                        }
                        else {
                            b = true;
                        }
                        ++i;
                    }

                    if (b ) {
                        this.input.post(new DispatchRunnable(layout, this.scrollView, this.input, 12));
                    }
                    else {
                        layout.post(new LayoutTask(layout, 1));
                    }

                    // Null tells the framework to keep the source as typed. The shorter string is
                    // returned only when something was dropped; e.g. pasting "12a3" keeps 3 of 4
                    // characters, so "123" is inserted.
                    if (sb.length() == n2 - n) {
                        return null;
                    }
                    return sb.toString();
                }
                else {
                    layout.post(new LayoutTask(layout, 1));
                    return null;
                }
            default:
                final TextInputLayout d = this.layout;
                if (charSequence != null && n != n2) {

                    StringBuilder sd = new StringBuilder(n2 - n);
                    int k = n;
                    boolean b = false;
                    boolean b2=false;
                    while (k < n2) {
                        final char char1 = charSequence.charAt(k);
                        // Only lowercase letters, digits, dot, underscore and hyphen pass.
                        // Uppercase and other characters are both dropped, but tracked separately
                        // to choose the message.
                        if ((char1>='a' && char1<='z') || (char1 >= '0' && char1 <= '9') ||char1=='.'||char1=='_'||char1=='-') {
                            sd.append(char1);
                        }
                        else if(char1>='A' && char1<='Z'){b=true;}
                        else { b2 = true; }
                        ++k;
                    }

                    if (b || b2) {
                        String message = "فقط حروف کوچک انگلیسی، عدد، نقطه، خط تیره و زیرخط مجاز است.";
                        // Uppercase wins: when both kinds appear, the uppercase hint replaces the
                        // general one.
                        if(b){message="حروف بزرگ مجاز نیست؛ از حروف کوچک انگلیسی استفاده کنید.";}
                        this.input.post(new PostedTask(d,message, this.scrollView, this.input, 2));
                    }
                    else {
                        d.post(new LayoutTask(d, 2));
                    }

                    // E.g. typing "Ab" drops "A", returns "b" and posts the uppercase hint.
                    if (sd.length() == n2 - n) {
                        return null;
                    }
                    return sd.toString();
                }
                else {
                    d.post(new LayoutTask(d, 2));
                    return null;
                }
        }
    }
    
    public InputCharFilter(final TextInputLayout layout, final EditText input, final NestedScrollView scrollView, final int mode) {
        this.mode = mode;
        this.layout = layout;
        this.input = input;
        this.scrollView = scrollView;
    }
}
