/*
 * Tests code points by mode: mode 0 accepts only lowercase ASCII letters, and any other mode
 * accepts whatever Character.isDigit reports as a digit.
 */
package auth;

import ir.galvemex.app.ui.auth.EmailAuthActivity;

import java.util.function.IntPredicate;

public final class CharClassPredicate implements IntPredicate {
    public final int mode;
    
    @Override
    public final boolean test(final int n) {

        switch (mode) {
            case 0:
                int initialMode = EmailAuthActivity.INITIAL_MODE;
                // 'a'..'z'
                return n >= 97 && n <= 122;
            // Every mode other than 0 lands here.
            default:
                return Character.isDigit(n);
        }
    }
    
    public CharClassPredicate(final int mode) {
        this.mode = mode;
    }
}
