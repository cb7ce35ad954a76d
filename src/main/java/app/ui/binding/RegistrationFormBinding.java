/*
 * Holds the views of one layout whose fields fall into login, register, reset and verify groups,
 * each with a LinearLayout named by its prefix plus Form and inputs sharing that prefix. The class
 * only stores references; it inflates nothing and looks nothing up. After rootView, fields,
 * parameters and assignments are all in alphabetical order of name, so a new view belongs at its
 * alphabetical place in each of the three lists.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;

import ir.galvemex.app.widget.NoAutofillTextInputEditText;

/**
 * Binds the layout activity_email_auth. There is a single constructor, and its arguments follow the field
 * declaration order exactly.
 */
public final class RegistrationFormBinding {
    public final NestedScrollView rootView;
    public final MaterialButton back;
    public final LinearLayout content;
    public final MaterialButton login;
    public final LinearLayout loginForm;
    /**
     * Every text input here is a NoAutofillTextInputEditText rather than a plain
     * TextInputEditText, so a caller can pass only that subclass.
     */
    public final NoAutofillTextInputEditText loginIdentity;
    /**
     * loginMode, registerMode and resetMode are MaterialButtons stored separately from modeGroup;
     * the binding itself does not link them.
     */
    public final MaterialButton loginMode;
    public final NoAutofillTextInputEditText loginPassword;
    public final MaterialButtonToggleGroup modeGroup;
    public final NoAutofillTextInputEditText newPassword;
    public final NoAutofillTextInputEditText newPasswordConfirm;
    /**
     * Only the new password, its confirmation and the register user name have their
     * TextInputLayout bound. Those are the only inputs whose wrapper can be reached from this
     * binding.
     */
    public final TextInputLayout newPasswordConfirmLayout;
    public final TextInputLayout newPasswordLayout;
    /**
     * The single LinearProgressIndicator, placed alphabetically between newPasswordLayout and
     * register.
     */
    public final LinearProgressIndicator progress;
    public final MaterialButton register;
    /**
     * Because of the alphabetical order, registerConfirm and registerPassword are five parameters
     * apart, so the input it sits beside is not the password it is named after.
     */
    public final NoAutofillTextInputEditText registerConfirm;
    public final NoAutofillTextInputEditText registerDisplayName;
    public final NoAutofillTextInputEditText registerEmail;
    public final LinearLayout registerForm;
    public final MaterialButton registerMode;
    public final NoAutofillTextInputEditText registerPassword;
    public final NoAutofillTextInputEditText registerUserName;
    public final TextInputLayout registerUserNameLayout;
    /**
     * resend falls between registerUserNameLayout and resetEmail by alphabetical order, not next
     * to verify.
     */
    public final MaterialButton resend;
    public final NoAutofillTextInputEditText resetEmail;
    public final LinearLayout resetForm;
    public final MaterialButton resetMode;
    /**
     * The root is the scroll view itself (id scroll), so rootView and scroll hold the same view.
     */
    public final NestedScrollView scroll;
    /**
     * sendReset sorts after scroll, away from resetEmail and resetForm, for the same alphabetical
     * reason.
     */
    public final MaterialButton sendReset;
    public final MaterialButton verify;
    public final NoAutofillTextInputEditText verifyCode;
    public final LinearLayout verifyForm;
    /**
     * verifyHint and verifyTitle are the only plain TextViews and are the last two parameters, so
     * swapping them compiles.
     */
    public final TextView verifyHint;
    public final TextView verifyTitle;

    /**
     * All thirty-four arguments are assigned by position to the field of the same name. Runs of
     * the same type, such as registerConfirm, registerDisplayName and registerEmail, mean a
     * transposed argument compiles and binds the wrong view without any error.
     */
    public RegistrationFormBinding(NestedScrollView rootView, MaterialButton back,
                                   LinearLayout content, MaterialButton login,
                                   LinearLayout loginForm, NoAutofillTextInputEditText loginIdentity,
                                   MaterialButton loginMode, NoAutofillTextInputEditText loginPassword,
                                   MaterialButtonToggleGroup modeGroup, NoAutofillTextInputEditText newPassword,
                                   NoAutofillTextInputEditText newPasswordConfirm, TextInputLayout newPasswordConfirmLayout,
                                   TextInputLayout newPasswordLayout, LinearProgressIndicator progress,
                                   MaterialButton register, NoAutofillTextInputEditText registerConfirm,
                                   NoAutofillTextInputEditText registerDisplayName, NoAutofillTextInputEditText registerEmail,
                                   LinearLayout registerForm, MaterialButton registerMode,
                                   NoAutofillTextInputEditText registerPassword, NoAutofillTextInputEditText registerUserName,
                                   TextInputLayout registerUserNameLayout, MaterialButton resend,
                                   NoAutofillTextInputEditText resetEmail, LinearLayout resetForm,
                                   MaterialButton resetMode, NestedScrollView scroll,
                                   MaterialButton sendReset, MaterialButton verify,
                                   NoAutofillTextInputEditText verifyCode, LinearLayout verifyForm,
                                   TextView verifyHint, TextView verifyTitle) {
        // Each assignment copies the parameter of the same name; no view is checked or cast, so a
        // null argument leaves its field null.
        this.rootView = rootView;
        this.back = back;
        this.content = content;
        this.login = login;
        this.loginForm = loginForm;
        this.loginIdentity = loginIdentity;
        this.loginMode = loginMode;
        this.loginPassword = loginPassword;
        this.modeGroup = modeGroup;
        this.newPassword = newPassword;
        this.newPasswordConfirm = newPasswordConfirm;
        this.newPasswordConfirmLayout = newPasswordConfirmLayout;
        this.newPasswordLayout = newPasswordLayout;
        this.progress = progress;
        this.register = register;
        this.registerConfirm = registerConfirm;
        this.registerDisplayName = registerDisplayName;
        this.registerEmail = registerEmail;
        this.registerForm = registerForm;
        this.registerMode = registerMode;
        this.registerPassword = registerPassword;
        this.registerUserName = registerUserName;
        this.registerUserNameLayout = registerUserNameLayout;
        this.resend = resend;
        this.resetEmail = resetEmail;
        this.resetForm = resetForm;
        this.resetMode = resetMode;
        // scroll is assigned from its own parameter, separately from rootView at the start; the
        // constructor does not require the two arguments to be the same object.
        this.scroll = scroll;
        this.sendReset = sendReset;
        this.verify = verify;
        this.verifyCode = verifyCode;
        this.verifyForm = verifyForm;
        this.verifyHint = verifyHint;
        // verifyTitle is the last assignment; a field that sorts after it goes below this line and
        // at the end of the parameter list.
        this.verifyTitle = verifyTitle;
    }
}
