/*
 * Matches a username against USERNAME_PATTERN. On failure it sets the layout error, focuses the
 * input and scrolls it into view.
 */
package auth;

import android.widget.EditText;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

import app.util.WindowInsetsHelper;

import java.util.regex.Pattern;

public abstract class UsernameValidator {
    /**
     * 3 to 24 characters; the first and last must be a lowercase letter or digit, and the middle
     * may add dot, underscore or hyphen. E.g. "a.b" passes and "ab" fails.
     */
    public static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-z0-9][a-z0-9._-]{1,22}[a-z0-9]$");

    public static boolean validate(final String value, final EditText input, final TextInputLayout layout, final NestedScrollView scrollHost) {
        if (USERNAME_PATTERN.matcher(value).matches()) {
            layout.setError(null);
            return true;
        }
        layout.setError("نام کاربری باید ۳ تا ۲۴ کاراکتر و با حروف کوچک انگلیسی باشد.");
        input.requestFocus();
        WindowInsetsHelper.scrollToView(input, scrollHost);
        return false;
    }
}
