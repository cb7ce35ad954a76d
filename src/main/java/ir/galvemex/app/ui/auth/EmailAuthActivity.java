/*
 * Screen for email sign-in, registration and password-reset requests, opened only when a recently
 * saved config enables the email_auth feature flag. onCreate looks up every required view, builds
 * a RegistrationFormBinding from them and wires click, toggle and keyboard-action listeners, which
 * hold a reference to this activity. The submit methods trim and check their form's input, call
 * setLoading(true), then send one request through session.primaryApi and hand the response to a
 * callback object. showVerifyStep swaps the visible form for the code-entry form and reads
 * pendingEmail and resetMode, which are shared with the callbacks. onStop clears the password
 * fields.
 */
package ir.galvemex.app.ui.auth;

import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import window.WindowHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import base.BaseActivity;

import app.util.WindowInsetsHelper;
import app.util.ViewFinder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.NoAutofillTextInputEditText;

import java.util.Arrays;
import java.util.Locale;

import app.api.ApiClients;

import app.listeners.CheckedChangeListener;

import app.ui.binding.RegistrationFormBinding;

import auth.CharClassPredicate;
import auth.EmailAuthClickListener;
import auth.ImeDoneListener;
import auth.InputCharFilter;
import auth.RegisterCallback;
import auth.SendCodeCallback;
import auth.SignInCallback;
import auth.UsernameValidator;

public final class EmailAuthActivity extends BaseActivity {

    /**
     * Always 0; it is assigned in the static block below rather than inline.
     */
    public static final int INITIAL_MODE;

    private static final String CAP_EMAIL_AUTH = "email_auth";
    /**
     * Maximum age, in milliseconds, of the saved config for this screen to open; 30_000 is 30
     * seconds.
     */
    private static final long FRESHNESS_MS = 30_000L;

    /**
     * Stays null when onCreate exits before the views are bound, which is why onResume and onStop
     * check it.
     */
    public RegistrationFormBinding binding;
    public ApiClients session;
    public GalveMexApplication app;
    /**
     * Address that showVerifyStep puts into its hint text, so it must be set before that call or
     * the hint shows "null".
     */
    public String pendingEmail;
    /**
     * Set by showVerifyStep to record whether the code form serves a password reset (true) or an
     * email verification (false).
     */
    public boolean resetMode;

    static {
        INITIAL_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        WindowHelper.configureWindow(this);
        app = (GalveMexApplication) getApplication();
        // Continue only if the stored timestamp is at most 30 seconds old and email auth is flagged
        long age = System.currentTimeMillis() - app.storageManager.getConfigSavedAt();
        // A negative age means the saved time is later than the current clock and is rejected too.
        // Example: saved 12,000 ms ago continues, saved 45,000 ms ago finishes.
        // Boolean.TRUE.equals treats a null or false flag as disabled.
        if (age < 0 || age > FRESHNESS_MS
                || !Boolean.TRUE.equals(app.storageManager.getFeatureFlag(CAP_EMAIL_AUTH))) {
            finish();
            return;
        }
        View root = getLayoutInflater().inflate(R.layout.activity_email_auth, null, false);
        // Holds the id being looked up, so that breaking out of the labeled block reports exactly
        // which view was absent.
        int missingId;
        // Each lookup sets missingId first and breaks out on null, so control reaches the code
        // after the block only when a view is missing. The success path ends with its own return.
        missing: {
            missingId = R.id.back;
            MaterialButton backButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.back);
            if (backButton == null) break missing;
            missingId = R.id.content;
            LinearLayout content = (LinearLayout) ViewFinder.findChildViewById(root, R.id.content);
            if (content == null) break missing;
            missingId = R.id.login;
            MaterialButton loginButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.login);
            if (loginButton == null) break missing;
            missingId = R.id.loginForm;
            LinearLayout loginForm = (LinearLayout) ViewFinder.findChildViewById(root, R.id.loginForm);
            if (loginForm == null) break missing;
            missingId = R.id.loginIdentity;
            NoAutofillTextInputEditText loginIdentity = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.loginIdentity);
            if (loginIdentity == null) break missing;
            missingId = R.id.loginMode;
            MaterialButton loginModeButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.loginMode);
            if (loginModeButton == null) break missing;
            missingId = R.id.loginPassword;
            NoAutofillTextInputEditText loginPassword = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.loginPassword);
            if (loginPassword == null) break missing;
            missingId = R.id.modeGroup;
            MaterialButtonToggleGroup modeGroup = (MaterialButtonToggleGroup) ViewFinder.findChildViewById(root,
                    R.id.modeGroup);
            if (modeGroup == null) break missing;
            missingId = R.id.newPassword;
            NoAutofillTextInputEditText newPassword = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.newPassword);
            if (newPassword == null) break missing;
            missingId = R.id.newPasswordConfirm;
            NoAutofillTextInputEditText newPasswordConfirm = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.newPasswordConfirm);
            if (newPasswordConfirm == null) break missing;
            missingId = R.id.newPasswordConfirmLayout;
            TextInputLayout newPasswordConfirmLayout = (TextInputLayout) ViewFinder.findChildViewById(root,
                    R.id.newPasswordConfirmLayout);
            if (newPasswordConfirmLayout == null) break missing;
            missingId = R.id.newPasswordLayout;
            TextInputLayout newPasswordLayout = (TextInputLayout) ViewFinder.findChildViewById(root,
                    R.id.newPasswordLayout);
            if (newPasswordLayout == null) break missing;
            missingId = R.id.progress;
            LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.findChildViewById(root,
                    R.id.progress);
            if (progress == null) break missing;
            missingId = R.id.register;
            MaterialButton registerButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.register);
            if (registerButton == null) break missing;
            missingId = R.id.registerConfirm;
            NoAutofillTextInputEditText registerConfirm = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.registerConfirm);
            if (registerConfirm == null) break missing;
            missingId = R.id.registerDisplayName;
            NoAutofillTextInputEditText registerDisplayName = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.registerDisplayName);
            if (registerDisplayName == null) break missing;
            missingId = R.id.registerEmail;
            NoAutofillTextInputEditText registerEmail = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.registerEmail);
            if (registerEmail == null) break missing;
            missingId = R.id.registerForm;
            LinearLayout registerForm = (LinearLayout) ViewFinder.findChildViewById(root, R.id.registerForm);
            if (registerForm == null) break missing;
            missingId = R.id.registerMode;
            MaterialButton registerModeButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.registerMode);
            if (registerModeButton == null) break missing;
            missingId = R.id.registerPassword;
            NoAutofillTextInputEditText registerPassword = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.registerPassword);
            if (registerPassword == null) break missing;
            missingId = R.id.registerUserName;
            NoAutofillTextInputEditText registerUserName = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.registerUserName);
            if (registerUserName == null) break missing;
            missingId = R.id.registerUserNameLayout;
            TextInputLayout registerUserNameLayout = (TextInputLayout) ViewFinder.findChildViewById(root,
                    R.id.registerUserNameLayout);
            if (registerUserNameLayout == null) break missing;
            missingId = R.id.resend;
            MaterialButton resendButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.resend);
            if (resendButton == null) break missing;
            missingId = R.id.resetEmail;
            NoAutofillTextInputEditText resetEmail = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.resetEmail);
            if (resetEmail == null) break missing;
            missingId = R.id.resetForm;
            LinearLayout resetForm = (LinearLayout) ViewFinder.findChildViewById(root, R.id.resetForm);
            if (resetForm == null) break missing;
            missingId = R.id.resetMode;
            MaterialButton resetModeButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.resetMode);
            if (resetModeButton == null) break missing;
            // The inflated root itself is the scroll view; if the layout's root were another type,
            // this cast would throw ClassCastException.
            NestedScrollView scrollView = (NestedScrollView) root;
            missingId = R.id.sendReset;
            MaterialButton sendResetButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.sendReset);
            if (sendResetButton == null) break missing;
            missingId = R.id.verify;
            MaterialButton verifyButton = (MaterialButton) ViewFinder.findChildViewById(root, R.id.verify);
            if (verifyButton == null) break missing;
            missingId = R.id.verifyCode;
            NoAutofillTextInputEditText verifyCode = (NoAutofillTextInputEditText) ViewFinder.findChildViewById(root,
                    R.id.verifyCode);
            if (verifyCode == null) break missing;
            missingId = R.id.verifyForm;
            LinearLayout verifyForm = (LinearLayout) ViewFinder.findChildViewById(root, R.id.verifyForm);
            if (verifyForm == null) break missing;
            missingId = R.id.verifyHint;
            TextView verifyHint = (TextView) ViewFinder.findChildViewById(root, R.id.verifyHint);
            if (verifyHint == null) break missing;
            missingId = R.id.verifyTitle;
            TextView verifyTitle = (TextView) ViewFinder.findChildViewById(root, R.id.verifyTitle);
            if (verifyTitle == null) break missing;

            // scrollView is passed twice, once as the root view and once in the scroll position of
            // the argument list.
            binding = new RegistrationFormBinding(scrollView, backButton, content, loginButton,
                    loginForm, loginIdentity, loginModeButton, loginPassword, modeGroup,
                    newPassword, newPasswordConfirm, newPasswordConfirmLayout, newPasswordLayout,
                    progress, registerButton, registerConfirm, registerDisplayName, registerEmail,
                    registerForm, registerModeButton, registerPassword, registerUserName, registerUserNameLayout,
                    resendButton, resetEmail, resetForm, resetModeButton, scrollView,
                    sendResetButton, verifyButton, verifyCode, verifyForm,
                    verifyHint, verifyTitle);
            setContentView(scrollView);
            WindowInsetsHelper.applyInsets(
                    binding.content, binding.scroll);
            WindowHelper.bindRoot(this, binding.rootView);
            // All network calls on this screen go through this ApiClients instance taken from the
            // application.
            session = app.syncService;

            // Append the user name character filter to the existing filters
            NoAutofillTextInputEditText userNameInput = binding.registerUserName;
            // The final argument 1 and the layout and scroll views are passed to the filter as
            // they are; their use is inside InputCharFilter.
            InputCharFilter userNameFilter = new InputCharFilter(
                    binding.registerUserNameLayout, userNameInput, binding.scroll, 1);
            InputFilter[] filters = userNameInput.getFilters();
            // copyOf keeps the existing filters in order and adds one null slot at the end.
            // Example: one existing filter gives an array of two, with the new filter at index 1.
            InputFilter[] extendedFilters = Arrays.copyOf(filters, filters.length + 1);
            extendedFilters[filters.length] = userNameFilter;
            userNameInput.setFilters(extendedFilters);

            // One EmailAuthClickListener per button, each with a distinct index from 0 to 5; the
            // listener uses the index to tell the buttons apart.
            binding.back.setOnClickListener(new EmailAuthClickListener(this, 0));
            // Added before the initial check below, so MaterialButtonToggleGroup reports that
            // first selection to this listener as well.
            binding.modeGroup.addOnButtonCheckedListener(new CheckedChangeListener(2, this));
            binding.login.setOnClickListener(new EmailAuthClickListener(this, 1));
            binding.register.setOnClickListener(new EmailAuthClickListener(this, 2));
            binding.sendReset.setOnClickListener(new EmailAuthClickListener(this, 3));
            binding.verify.setOnClickListener(new EmailAuthClickListener(this, 4));
            binding.resend.setOnClickListener(new EmailAuthClickListener(this, 5));
            // Keyboard done actions on the last field of the login, register and reset forms get
            // separate ImeDoneListener indices 0 to 2.
            binding.loginPassword.setOnEditorActionListener(new ImeDoneListener(this, 0));
            binding.registerConfirm.setOnEditorActionListener(new ImeDoneListener(this, 1));
            binding.resetEmail.setOnEditorActionListener(new ImeDoneListener(this, 2));

            // Written as "reset".equals so that a missing "mode" extra (null) selects the login
            // mode instead of throwing.
            if ("reset".equals(getIntent().getStringExtra("mode"))) {
                binding.modeGroup.check(binding.resetMode.getId());
            } else {
                binding.modeGroup.check(binding.loginMode.getId());
            }
            return;
        }
        // Reached only through a break; the resource name (package:type/entry) makes the exception
        // name the missing view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Static and takes the activity explicitly, so callback objects can call it. Hiding the mode
     * group and all three forms means only the verify form is visible until another part of the
     * screen changes visibility again.
     */
    public static void showVerifyStep(EmailAuthActivity activity, boolean isReset) {
        activity.resetMode = isReset;
        activity.binding.modeGroup.setVisibility(View.GONE);
        activity.binding.loginForm.setVisibility(View.GONE);
        activity.binding.registerForm.setVisibility(View.GONE);
        activity.binding.resetForm.setVisibility(View.GONE);
        activity.binding.verifyForm.setVisibility(View.VISIBLE);
        activity.binding.verifyTitle.setText(isReset
                ? "\u062a\u063a\u06cc\u06cc\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631"
                : "\u062a\u0623\u06cc\u06cc\u062f \u0627\u06cc\u0645\u06cc\u0644");
        activity.binding.verifyHint.setText("\u06a9\u062f \u0634\u0634\u200c\u0631\u0642\u0645\u06cc \u0627\u0631\u0633\u0627\u0644\u200c\u0634\u062f\u0647 \u0628\u0631\u0627\u06cc "
                + activity.pendingEmail + " \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
        // The new-password fields show only for a reset and the resend button only for
        // verification, so each flow sees its own controls.
        activity.binding.newPasswordLayout.setVisibility(isReset ? View.VISIBLE : View.GONE);
        activity.binding.newPasswordConfirmLayout.setVisibility(isReset ? View.VISIBLE : View.GONE);
        activity.binding.resend.setVisibility(isReset ? View.GONE : View.VISIBLE);
        activity.binding.verifyCode.requestFocus();
        View codeInput = activity.binding.verifyCode;
        // Posted rather than called directly, so the keyboard is requested on a later message-loop
        // turn, after the focus request has been handled.
        codeInput.post(() -> ViewUtils.showKeyboard(codeInput, true));
    }

    /**
     * Reads the login form, checks it, and sends a password login whose response goes to
     * SignInCallback.
     */
    public final void submitLogin() {
        // Locale.ROOT keeps lowercasing the same on every device locale; for example, a Turkish
        // default locale would turn "I" into a dotless i.
        String identity = text(binding.loginIdentity).toLowerCase(Locale.ROOT);
        String password = text(binding.loginPassword);
        if (!Patterns.EMAIL_ADDRESS.matcher(identity).matches() || password.isEmpty()) {
            showMessage("\u0627\u06cc\u0645\u06cc\u0644 \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u06a9\u0627\u0645\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            showFieldError(
                    Patterns.EMAIL_ADDRESS.matcher(identity).matches()
                            ? binding.loginPassword : binding.loginIdentity,
                    Patterns.EMAIL_ADDRESS.matcher(identity).matches()
                            ? "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f."
                            : "\u0627\u06cc\u0645\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            return;
        }
        // Disables the action buttons until the request completes; the shown code never calls
        // setLoading(false), so re-enabling is left to the callback.
        setLoading(true);
        ApiClients clients = session;
        String device = deviceName();
        ApiModels.PasswordLoginRequest request = new ApiModels.PasswordLoginRequest();
        request.identity = identity;
        request.password = password;
        request.deviceId = clients.helper.deviceId;
        request.deviceName = device;
        clients.primaryApi.passwordLogin(request)
                .enqueue(new SignInCallback(this));
    }

    /**
     * Checks the register form in a fixed order and returns at the first failure, so only one
     * field error shows at a time.
     */
    public final void submitRegister() {
        String userName = text(binding.registerUserName);
        String name = text(binding.registerDisplayName);
        String email = text(binding.registerEmail).toLowerCase(Locale.ROOT);
        String password = text(binding.registerPassword);
        String confirm = text(binding.registerConfirm);
        // Clears errors from an earlier attempt first; otherwise a field fixed since then would
        // keep its old error.
        binding.registerDisplayName.setError(null);
        // The user-name error is cleared on its TextInputLayout, while the other errors are
        // cleared on the EditText.
        binding.registerUserNameLayout.setError(null);
        binding.registerEmail.setError(null);
        binding.registerPassword.setError(null);
        binding.registerConfirm.setError(null);
        // UsernameValidator receives the field, its layout and the scroll view, and is expected to
        // show its own error, since this method simply returns.
        if (!UsernameValidator.validate(userName, binding.registerUserName, binding.registerUserNameLayout, binding.scroll)) return;
        // Up to 80 characters is accepted and 81 is rejected; an empty display name passes.
        if (name.length() > 80) { showFieldError(binding.registerDisplayName, "\u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc \u0646\u0628\u0627\u06cc\u062f \u0628\u06cc\u0634\u062a\u0631 \u0627\u0632 \u06f8\u06f0 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f."); return; }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { showFieldError(binding.registerEmail, "\u0627\u06cc\u0645\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f."); return; }
        // Both checks run over the password's chars; it must match CharClassPredicate(0) and
        // CharClassPredicate(1) at least once each.
        boolean hasLetter = password.chars().anyMatch(new CharClassPredicate(0));
        boolean hasDigit = password.chars().anyMatch(new CharClassPredicate(1));
        // Example: "1234567" has 7 characters and fails on length alone, whatever the character
        // checks return.
        if (password.length() < 8 || !hasLetter || !hasDigit) {
            showFieldError(binding.registerPassword, "\u062d\u062f\u0627\u0642\u0644 \u06f8 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631\u060c \u0634\u0627\u0645\u0644 \u0639\u062f\u062f \u0648 \u062d\u0631\u0641 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u06a9\u0648\u0686\u06a9"); return;
        }
        // Both values are trimmed by text(), so "pass1234 " and "pass1234" count as equal.
        if (!password.equals(confirm)) {
            showFieldError(binding.registerConfirm, "\u062a\u06a9\u0631\u0627\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u06cc\u06a9\u0633\u0627\u0646 \u0646\u06cc\u0633\u062a."); return;
        }
        setLoading(true);
        ApiClients clients = session;
        String device = deviceName();
        ApiModels.EmailRegisterRequest request = new ApiModels.EmailRegisterRequest();
        request.userName = userName;
        request.displayName = name;
        request.email = email;
        request.password = password;
        // Sends the confirmation value too, not only the password; both are equal at this point.
        request.confirmPassword = confirm;
        request.deviceId = clients.helper.deviceId;
        request.deviceName = device;
        clients.primaryApi.emailRegister(request)
                .enqueue(new RegisterCallback(this));
    }

    /**
     * Asks the server to send a reset code to the given address and passes the address to
     * SendCodeCallback along with the activity.
     */
    public final void requestPasswordReset() {
        String email = text(binding.resetEmail).toLowerCase(Locale.ROOT);
        // The only check here is for an '@' character: "a@" is sent, while "abc" shows an error on
        // the reset field.
        if (!email.contains("@")) {
            showFieldError(binding.resetEmail, "\u0627\u06cc\u0645\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            return;
        }
        setLoading(true);
        session.primaryApi.forgotPassword(new ApiModels.EmailRequest(email))
                .enqueue(new SendCodeCallback(this, email));
    }

    /**
     * Affects only the progress bar and the five action buttons; the back button and mode toggles
     * stay usable during a request.
     */
    public final void setLoading(boolean loading) {
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        View loginButton = binding.login;
        loginButton.setEnabled(!loading);
        binding.register.setEnabled(!loading);
        binding.sendReset.setEnabled(!loading);
        binding.verify.setEnabled(!loading);
        binding.resend.setEnabled(!loading);
    }

    /**
     * Focusing and then scrolling brings the field with the error into view inside the scroll
     * container.
     */
    public final void showFieldError(EditText field, String message) {
        field.setError(message);
        field.requestFocus();
        WindowInsetsHelper.scrollToView(field, binding.scroll);
    }

    public final void showMessage(String message) {
        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar.make(binding.rootView, message, 0).show();
    }

    public static String text(EditText field) {
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    public static String deviceName() {
        // trim removes the space left over when MODEL is empty, so an empty model yields just the
        // manufacturer.
        return (Build.MANUFACTURER + " " + Build.MODEL).trim();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Binds the root again on every resume, because onStop and gaining window focus both call
        // WindowHelper.clear.
        if (binding != null) WindowHelper.bindRoot(this, binding.rootView);
    }

    @Override
    public final void onStop() {
        WindowHelper.clear(this);
        if (binding != null) {
            // Clears the password, confirmation and new-password fields when the screen leaves
            // view, while email, identity and name fields keep their text; setText(null) leaves
            // each field empty.
            binding.loginPassword.setText(null);
            binding.registerPassword.setText(null);
            binding.registerConfirm.setText(null);
            binding.newPassword.setText(null);
            binding.newPasswordConfirm.setText(null);
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when the window gains focus; losing focus leaves WindowHelper as it is.
        if (hasFocus) WindowHelper.clear(this);
    }
}
