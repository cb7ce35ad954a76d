package authflow;

import ir.galvemex.app.R;
import ir.galvemex.app.ui.auth.AuthActivity;

/**
 * The profile completion (phone registration): its tokens sign the new account in, as a password
 * sign-in's do.
 */
public final class RegistrationCallback extends PasswordLoginCallback {

    public RegistrationCallback(AuthActivity activity) {
        super(activity, R.string.auth_registration_failed);
    }
}
