/*
 * Runs a sign-in screen with four stages: phone entry, a six-digit code, profile completion, and
 * username/password login. All four live in one layout, and updateStage shows the section for the
 * current stage. Listeners attached in onCreate receive this activity. Each submit method checks
 * its input, calls setLoading(true) and enqueues a Retrofit call on apiClients.primaryApi with a
 * callback that also holds this activity. completeLogin saves the returned token through
 * themeStore and opens home. The stage, phone, registration token and flag are saved in
 * onSaveInstanceState and restored in onCreate, while onDestroy releases the timers, the SMS
 * receiver and the pending call.
 */
package ir.galvemex.app.ui.auth;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import window.WindowHelper;

import app.util.WindowInsetsHelper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.NoAutofillTextInputEditText;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.audio.EventReceiver;

import app.game.matchmaking.DispatchRunnable;

import retrofit2.Call;

import app.api.ApiClients;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.material.snackbar.Snackbar;

import widgets.OtpDigitField;

import databinding.ActivityAuthBinding;
import authflow.ButtonClickListener;
import authflow.ClickListener;
import authflow.EditorActionListener;
import authflow.OtpListener;
import authflow.CountdownTimerImpl;
import authflow.PhoneTextWatcher;
import authflow.ConfigCallback;
import authflow.OtpRequestCallback;
import authflow.VerifyCallback;
import authflow.RegistrationCallback;
import authflow.PasswordLoginCallback;
import auth.InputCharFilter;
import auth.UsernameValidator;

import app.chess.ui.PersianFormat;

public final class AuthActivity extends AppCompatActivity {
    /**
     * Matches exactly six digits with no digit directly before or after them. In "code 123456."
     * the match is 123456, while "1234567" gives no match.
     */
    public static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");
    /**
     * Requires an 11-character value: "09" followed by nine digits, for example 09123456789.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^09\\d{9}$");
    /**
     * Accepts 3 to 24 characters that start and end with a lowercase letter or digit, with dots,
     * underscores or hyphens allowed only in between. For example "a.b" passes, while "ab" and
     * "a." fail.
     */
    public static final Pattern USERNAME_CHECK_PATTERN = Pattern.compile("^[a-z0-9][a-z0-9._-]{1,22}[a-z0-9]$");
    public ActivityAuthBinding binding;
    public ApiClients apiClients;
    public GalveMexApplication app;
    public CountDownTimer expiryTimer;
    public CountDownTimer resendTimer;
    public String phone;
    public String registrationToken;
    public boolean registrationRequired;
    public boolean verifying;
    /**
     * Tracks whether smsReceiver is registered, so that it is registered at most once in
     * requestOtp and unregistered only when set in onDestroy.
     */
    public boolean receiverRegistered;
    public boolean emailAuthEnabled;
    // 0 = phone, 1 = code, 2 = profile, 3 = password login
    public int stage = 0;
    /**
     * Has three states: null means availability is unknown and does not block submitProfile, and
     * only an explicit FALSE stops the submission.
     */
    public Boolean userNameAvailable;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ClickListener delayedTask = new ClickListener(this, 2);
    public Call pendingCall;
    /**
     * Set as a field initializer because registerForActivityResult must be called before the
     * activity reaches STARTED.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new OtpListener(this));
    /**
     * Registered lazily in requestOtp rather than in onCreate.
     */
    public final EventReceiver smsReceiver = new EventReceiver(4, this);

    /**
     * Runs only after a token response arrives. The session is stored before openHome is called.
     */
    public static void completeLogin(AuthActivity authActivity, ApiModels.TokenResponse tokenResponse) {
        WindowHelper.clear(authActivity);
        authActivity.app.themeStore.saveSession(tokenResponse);
        WindowHelper.clear(authActivity);
        authActivity.app.themeCallbacks.openHome(authActivity);
    }

    /**
     * The trim removes the separator when a part is empty; for example, an empty MODEL gives
     * "Maker " and then "Maker".
     */
    public static String deviceName() {
        return (Build.MANUFACTURER + " " + Build.MODEL).trim();
    }

    /**
     * Never returns null: a null Editable yields "", and surrounding whitespace is removed, so "
     * abc " becomes "abc".
     */
    public static String textOf(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Walks by code point so surrogate pairs are tested as one character. An empty string returns
     * true, and so does "  ".
     */
    private static boolean isBlank(String text) {
        int length = text.length();
        int codePoint;
        for (int index = 0; index < length; index += Character.charCount(codePoint)) {
            codePoint = text.codePointAt(index);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * By default, Java's \d matches only ASCII 0 to 9, so the message first goes through
     * toLatinDigits. Only the first six-digit run is used. A null binding after onDestroy makes
     * this a no-op.
     */
    public final void fillCodeFromSms(String message) {
        if (message != null && this.binding != null) {
            Matcher matcher = OTP_PATTERN.matcher(PersianFormat.toLatinDigits(message));
            if (matcher.find()) {
                this.binding.code.setCode(matcher.group(1));
            }
        }
    }

    /**
     * Both fields are nulled, not only cancelled, because setLoading re-enables resendCode only
     * when resendTimer is null.
     */
    public final void cancelTimers() {
        CountDownTimer countDownTimer = this.expiryTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        CountDownTimer countDownTimer2 = this.resendTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        this.expiryTimer = null;
        this.resendTimer = null;
    }

    /**
     * Validation runs in order: first name, then last name, then username, then availability, then
     * the token. The first failure sets an error or message and returns before any request is
     * built.
     */
    public final void submitProfile() {
        String firstName = textOf(this.binding.firstName);
        String lastName = textOf(this.binding.lastName);
        // Uses Locale.ROOT so the lowercasing does not change with the device language.
        String userName = textOf(this.binding.profileUserName).toLowerCase(Locale.ROOT);
        this.binding.firstName.setError(null);
        this.binding.lastName.setError(null);
        // The bounds are inclusive: "Al" (length 2) passes and "A" fails, and the same holds up to
        // 40 characters.
        if (firstName.length() < 2 || firstName.length() > 40) {
            this.binding.firstName.setError("\u0646\u0627\u0645 \u0628\u0627\u06cc\u062f \u0628\u06cc\u0646 \u06f2 \u062a\u0627 \u06f4\u06f0 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f.");
            this.binding.firstName.requestFocus();
            WindowInsetsHelper.scrollToView(this.binding.firstName, this.binding.scroll);
            return;
        }
        if (lastName.length() < 2 || lastName.length() > 40) {
            this.binding.lastName.setError("\u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc \u0628\u0627\u06cc\u062f \u0628\u06cc\u0646 \u06f2 \u062a\u0627 \u06f4\u06f0 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0628\u0627\u0634\u062f.");
            this.binding.lastName.requestFocus();
            WindowInsetsHelper.scrollToView(this.binding.lastName, this.binding.scroll);
            return;
        }
        ActivityAuthBinding activityAuthBinding = this.binding;
        if (!UsernameValidator.validate(userName, activityAuthBinding.profileUserName, activityAuthBinding.profileUserNameLayout, activityAuthBinding.scroll)) {
            return;
        }
        if (Boolean.FALSE.equals(this.userNameAvailable)) {
            this.binding.profileUserNameLayout.setError("\u0627\u06cc\u0646 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0642\u0628\u0644\u0627\u064b \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0633\u062a.");
            this.binding.profileUserName.requestFocus();
            return;
        }
        // Without a token, the registration request cannot be built. The user is sent back to the
        // phone stage without focus and must request a new code.
        String str = this.registrationToken;
        if (str == null || isBlank(str)) {
            showMessage("\u0645\u0647\u0644\u062a \u062a\u06a9\u0645\u06cc\u0644 \u062d\u0633\u0627\u0628 \u062a\u0645\u0627\u0645 \u0634\u062f\u0647 \u0627\u0633\u062a\u061b \u062f\u0648\u0628\u0627\u0631\u0647 \u06a9\u062f \u0648\u0631\u0648\u062f \u062f\u0631\u06cc\u0627\u0641\u062a \u06a9\u0646\u06cc\u062f.");
            resetToPhone(false);
            return;
        }
        // Disables every action button until the callback runs, so a second tap cannot enqueue a
        // duplicate registration.
        setLoading(true);
        ApiClients apiClients = this.apiClients;
        String token = this.registrationToken;
        String strDeviceName = deviceName();
        ApiModels.PhoneRegistrationRequest phoneRegistrationRequest = new ApiModels.PhoneRegistrationRequest();
        phoneRegistrationRequest.registrationToken = token;
        phoneRegistrationRequest.firstName = firstName;
        phoneRegistrationRequest.lastName = lastName;
        phoneRegistrationRequest.userName = userName;
        phoneRegistrationRequest.deviceId = apiClients.helper.deviceId;
        phoneRegistrationRequest.deviceName = strDeviceName;
        apiClients.primaryApi.completePhoneRegistration(phoneRegistrationRequest).enqueue(new RegistrationCallback(this));
    }

    /**
     * Maps stage 1 to the code field, 2 to first name and 3 to identity. Any other value,
     * including 0, falls back to the phone field. The focus work is posted so it runs after the
     * view's pending layout.
     */
    public final void focusCurrentField() {
        int currentStage = this.stage;
        View view = currentStage != 1 ? currentStage != 2 ? currentStage != 3 ? this.binding.phone : this.binding.identity : this.binding.firstName : this.binding.code;
        view.post(new DispatchRunnable(this, 29, view));
    }

    /**
     * Both fields are trimmed before the empty check. When both are empty, the identity field gets
     * focus, because it is tested first.
     */
    public final void submitPasswordLogin() {
        String identity = textOf(this.binding.identity);
        String password = textOf(this.binding.password);
        if (identity.isEmpty() || password.isEmpty()) {
            showMessage("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0631\u0627 \u06a9\u0627\u0645\u0644 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            View field = identity.isEmpty() ? this.binding.identity : this.binding.password;
            field.requestFocus();
            WindowInsetsHelper.scrollToView(field, this.binding.scroll);
            return;
        }
        setLoading(true);
        ApiClients apiClients = this.apiClients;
        String strDeviceName = deviceName();
        ApiModels.PasswordLoginRequest passwordLoginRequest = new ApiModels.PasswordLoginRequest();
        passwordLoginRequest.identity = identity;
        passwordLoginRequest.password = password;
        passwordLoginRequest.deviceId = apiClients.helper.deviceId;
        passwordLoginRequest.deviceName = strDeviceName;
        apiClients.primaryApi.passwordLogin(passwordLoginRequest).enqueue(new PasswordLoginCallback(this));
    }

    /**
     * The values 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the four forms is shown
     * for a stage from 0 to 3. togglePassword appears only in stages 0 and 3.
     */
    public final void updateStage(boolean scrollToTop) {
        this.binding.otpForm.setVisibility(this.stage == 0 ? 0 : 8);
        this.binding.codeForm.setVisibility(this.stage == 1 ? 0 : 8);
        this.binding.profileForm.setVisibility(this.stage == 2 ? 0 : 8);
        this.binding.passwordForm.setVisibility(this.stage == 3 ? 0 : 8);
        this.binding.togglePassword.setVisibility((this.stage == 0 || this.stage == 3) ? 0 : 8);
        // emailAuthEnabled is set once in onCreate, so these two buttons follow its value at the
        // time each updateStage runs.
        this.binding.emailAccess.setVisibility((this.emailAuthEnabled && this.stage == 0) ? 0 : 8);
        this.binding.forgotPassword.setVisibility(this.emailAuthEnabled ? 0 : 8);
        this.binding.togglePassword.setText(this.stage == 3 ? "\u0628\u0627\u0632\u06af\u0634\u062a \u0628\u0647 \u0648\u0631\u0648\u062f \u0628\u0627 \u0645\u0648\u0628\u0627\u06cc\u0644" : "\u0648\u0631\u0648\u062f \u0628\u0627 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631");
        int currentStage = this.stage;
        if (currentStage == 1) {
            this.binding.title.setText("\u06a9\u062f \u0648\u0631\u0648\u062f");
            this.binding.subtitle.setText("\u0627\u0631\u0633\u0627\u0644\u200c\u0634\u062f\u0647 \u0628\u0647 " + this.phone);
        } else if (currentStage == 2) {
            this.binding.title.setText("\u062a\u06a9\u0645\u06cc\u0644 \u062d\u0633\u0627\u0628");
            this.binding.subtitle.setText("\u0634\u0645\u0627\u0631\u0647 \u062a\u0623\u06cc\u06cc\u062f \u0634\u062f\u061b \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u0648\u062a\u0627\u0647 \u062d\u0633\u0627\u0628 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
        } else if (currentStage == 3) {
            this.binding.title.setText("\u0648\u0631\u0648\u062f \u0628\u0627 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc");
            this.binding.subtitle.setText("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0648 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631");
        } else {
            this.binding.title.setText("\u0648\u0631\u0648\u062f \u0628\u0647 \u06a9\u06cc\u0634 \u0645\u0627\u062a");
            this.binding.subtitle.setText("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644");
        }
        if (scrollToTop) {
            NestedScrollView nestedScrollView = this.binding.scroll;
            // Scrolling by the negative of the current offsets brings the view back to 0,0. For
            // example, a scrollY of 420 scrolls by -420.
            nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), 0 - nestedScrollView.getScrollY());
        }
    }

    /**
     * Loading is turned on before the receiver and retriever setup, so the buttons are already
     * disabled while the request is built.
     */
    public final void requestOtp(String phoneNumber) {
        setLoading(true);
        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            // The permission argument limits senders to holders of the SMS retriever SEND
            // permission. RECEIVER_EXPORTED lets the Play services process deliver the broadcast.
            ContextCompat.registerReceiver(this, this.smsReceiver, intentFilter, "com.google.android.gms.auth.api.phone.permission.SEND", null, ContextCompat.RECEIVER_EXPORTED);
            this.receiverRegistered = true;
        }
        // Two SMS retriever tasks on separate clients: the automatic retriever and User Consent
        SmsRetrieverClient retrieverClient = SmsRetriever.getClient(this);
        // Both retriever tasks start again on every request, including resends, so each new code
        // has a fresh listening window.
        retrieverClient.startSmsRetriever();
        SmsRetrieverClient secondClient = SmsRetriever.getClient(this);
        secondClient.startSmsUserConsent(null);
        ApiClients apiClients = this.apiClients;
        ApiModels.OtpRequest otpRequest = new ApiModels.OtpRequest(phoneNumber);
        otpRequest.smsRetrieverHash = "";
        apiClients.primaryApi.requestOtp(otpRequest).enqueue(new OtpRequestCallback(this));
    }

    /**
     * Persian digits typed by the user are converted before matching, so ۰۹۱۲۳۴۵۶۷۸۹ is accepted
     * as 09123456789. The converted value is the one sent.
     */
    public final void submitPhone() {
        String latinDigits = PersianFormat.toLatinDigits(textOf(this.binding.phone));
        if (!PHONE_PATTERN.matcher(latinDigits).matches()) {
            this.binding.phoneLayout.setError("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0645\u0639\u062a\u0628\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            this.binding.phone.requestFocus();
            WindowInsetsHelper.scrollToView(this.binding.phone, this.binding.scroll);
        } else {
            // Clears any earlier error before the request so a stale message does not stay under a
            // now-valid number.
            this.binding.phoneLayout.setError(null);
            requestOtp(latinDigits);
        }
    }

    /**
     * Each button is switched together with the spinner.
     */
    public final void setLoading(boolean loading) {
        this.binding.progress.setVisibility(loading ? 0 : 8);
        this.binding.sendCode.setEnabled(!loading);
        this.binding.verifyCode.setEnabled(!loading);
        this.binding.completeRegistration.setEnabled(!loading);
        this.binding.passwordLogin.setEnabled(!loading);
        this.binding.emailAccess.setEnabled(!loading);
        this.binding.togglePassword.setEnabled(!loading);
        // The resend button stays disabled while the resend countdown runs, even after loading
        // ends.
        this.binding.resendCode.setEnabled(!loading && this.resendTimer == null);
    }

    public final void showMessage(String message) {
        // The duration value 0 is Snackbar.LENGTH_LONG.
        Snackbar.make(this.binding.getRoot(), message, 0).show();
    }

    /**
     * Keeps the text in the phone field but drops the token and registration flag, so a later
     * submitProfile cannot reuse them.
     */
    public final void resetToPhone(boolean focus) {
        cancelTimers();
        this.registrationToken = null;
        this.registrationRequired = false;
        this.stage = 0;
        updateStage(true);
        if (focus) {
            focusCurrentField();
        }
    }

    /**
     * Cancelling first prevents two timers from running at once on resend. Resend is disabled
     * before its timer starts, and the non-null resendTimer keeps setLoading from re-enabling it.
     */
    public final void startTimers() {
        cancelTimers();
        this.expiryTimer = new CountdownTimerImpl(this, 1).start();
        this.binding.resendCode.setEnabled(false);
        this.resendTimer = new CountdownTimerImpl(this, 0).start();
    }

    /**
     * The length check comes first so the user always sees an error for a short code. The error is
     * placed on the last digit cell.
     */
    public final void submitCode() {
        String code = this.binding.code.getCode();
        if (code.length() != 6) {
            OtpDigitField[] otpDigitFieldArr = this.binding.code.digitFields;
            OtpDigitField otpDigitField = otpDigitFieldArr[otpDigitFieldArr.length - 1];
            otpDigitField.setError("\u06a9\u062f \u0634\u0634\u200c\u0631\u0642\u0645\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.");
            otpDigitField.requestFocus();
            return;
        }
        // The verifying flag blocks a second verify request while one is in flight, for example
        // from a button tap and an auto-filled code. A missing phone returns silently.
        if (this.verifying || this.phone == null) {
            return;
        }
        this.verifying = true;
        setLoading(true);
        ApiClients apiClients = this.apiClients;
        String str = this.phone;
        String strDeviceName = deviceName();
        ApiModels.OtpVerifyRequest otpVerifyRequest = new ApiModels.OtpVerifyRequest();
        otpVerifyRequest.phone = str;
        otpVerifyRequest.code = code;
        otpVerifyRequest.deviceId = apiClients.helper.deviceId;
        otpVerifyRequest.deviceName = strDeviceName;
        apiClients.primaryApi.verifyOtpFlow(otpVerifyRequest).enqueue(new VerifyCallback(this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowInsetsHelper.enableEdgeToEdge(this);
        WindowHelper.configureWindow(this);
        GalveMexApplication galveMexApplication = (GalveMexApplication) getApplication();
        this.app = galveMexApplication;
        // Already signed-in users leave before the layout is inflated, so binding stays null. That
        // is why onResume and onStop check it for null.
        if (galveMexApplication.themeStore.isSignedIn()) {
            WindowHelper.clear(this);
            this.app.themeCallbacks.openHome(this);
            return;
        }
        this.binding = ActivityAuthBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        WindowInsetsHelper.applyInsets(this.binding.content, this.binding.scroll);
        WindowHelper.bindRoot(this, this.binding.getRoot());
        this.apiClients = this.app.syncService;
        Boolean emailAuth = this.app.storageManager.getFeatureFlag("email_auth");
        // The email feature counts only when the saved configuration is at most 5000 ms old. For
        // example, a config saved 3000 ms ago enables it, and one saved 8000 ms ago does not. A
        // negative difference from a clock change also disables it.
        long elapsed = System.currentTimeMillis() - this.app.storageManager.getConfigSavedAt();
        this.emailAuthEnabled = Boolean.TRUE.equals(emailAuth) && elapsed >= 0 && elapsed <= 5000;
        NoAutofillTextInputEditText phoneInput = this.binding.phone;
        InputCharFilter inputCharFilter = new InputCharFilter(this.binding.phoneLayout, phoneInput, this.binding.scroll, 0);
        InputFilter[] filters = phoneInput.getFilters();
        // The filter list is copied with one extra slot, so the field's existing filters stay in
        // effect and the new one runs last.
        InputFilter[] inputFilterArr = Arrays.copyOf(filters, filters.length + 1);
        inputFilterArr[filters.length] = inputCharFilter;
        phoneInput.setFilters(inputFilterArr);
        NoAutofillTextInputEditText userNameInput = this.binding.profileUserName;
        InputCharFilter inputCharFilter2 = new InputCharFilter(this.binding.profileUserNameLayout, userNameInput, this.binding.scroll, 1);
        InputFilter[] filters2 = userNameInput.getFilters();
        InputFilter[] inputFilterArr2 = Arrays.copyOf(filters2, filters2.length + 1);
        inputFilterArr2[filters2.length] = inputCharFilter2;
        userNameInput.setFilters(inputFilterArr2);
        this.binding.sendCode.setOnClickListener(new ButtonClickListener(this, 5));
        this.binding.verifyCode.setOnClickListener(new ButtonClickListener(this, 6));
        this.binding.changePhone.setOnClickListener(new ButtonClickListener(this, 7));
        this.binding.resendCode.setOnClickListener(new ButtonClickListener(this, 8));
        this.binding.completeRegistration.setOnClickListener(new ButtonClickListener(this, 0));
        this.binding.togglePassword.setOnClickListener(new ButtonClickListener(this, 1));
        this.binding.passwordLogin.setOnClickListener(new ButtonClickListener(this, 2));
        this.binding.emailAccess.setOnClickListener(new ButtonClickListener(this, 3));
        this.binding.forgotPassword.setOnClickListener(new ButtonClickListener(this, 4));
        this.binding.phone.setOnEditorActionListener(new EditorActionListener(this, 0));
        this.binding.profileUserName.setOnEditorActionListener(new EditorActionListener(this, 1));
        this.binding.password.setOnEditorActionListener(new EditorActionListener(this, 2));
        this.binding.profileUserName.addTextChangedListener(new PhoneTextWatcher(this));
        this.binding.code.setListener(new OtpListener(this));
        if (bundle != null) {
            this.stage = bundle.getInt("auth_stage", 0);
            this.phone = bundle.getString("auth_phone");
            this.registrationToken = bundle.getString("auth_registration_token");
            this.registrationRequired = bundle.getBoolean("auth_registration_required");
            // Rejects a restored stage whose prerequisite is missing: stage 2 needs a non-blank
            // token, and stage 1 needs a non-blank phone. Such a stage drops back to 0, while
            // stage 3 is kept as saved.
            if ((this.stage == 2 && (this.registrationToken == null || isBlank(this.registrationToken))) || (this.stage == 1 && (this.phone == null || isBlank(this.phone)))) {
                this.stage = 0;
            }
            String str = this.phone;
            if (str != null) {
                this.binding.phone.setText(str);
            }
        }
        updateStage(false);
        ((GalveMexApi) this.app.apiFactory.api).appConfiguration().enqueue(new ConfigCallback(this));
        // After recreation on the code stage, both countdowns restart from their full length,
        // because the remaining time is not saved.
        if (this.stage == 1) {
            startTimers();
        }
        focusCurrentField();
    }

    @Override
    public final void onDestroy() {
        cancelTimers();
        this.handler.removeCallbacks(this.delayedTask);
        Call call = this.pendingCall;
        if (call != null) {
            call.cancel();
        }
        if (this.receiverRegistered) {
            unregisterReceiver(this.smsReceiver);
            this.receiverRegistered = false;
        }
        this.binding = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityAuthBinding activityAuthBinding = this.binding;
        if (activityAuthBinding != null) {
            WindowHelper.bindRoot(this, activityAuthBinding.getRoot());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("auth_stage", this.stage);
        bundle.putString("auth_phone", this.phone);
        bundle.putString("auth_registration_token", this.registrationToken);
        bundle.putBoolean("auth_registration_required", this.registrationRequired);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStop() {
        WindowHelper.clear(this);
        ActivityAuthBinding activityAuthBinding = this.binding;
        if (activityAuthBinding != null) {
            activityAuthBinding.password.setText((CharSequence) null);
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The autofill session is cancelled again each time the window regains focus.
            WindowHelper.clear(this);
        }
    }
}
