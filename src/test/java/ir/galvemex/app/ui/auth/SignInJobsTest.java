/*
 * Drives the sign-in screens end to end under Robolectric against a stub server. Each test opens
 * AuthActivity or EmailAuthActivity, fills fields through their bindings, clicks, then checks
 * visible forms, shown messages, started intents and the session kept in app().themeStore.
 * Accounts are also set up directly with AppDriver.post, and the one-time codes are read from
 * AuthRoutes.lastPhoneCodes and lastEmailCodes. Those maps are filled only when a code is
 * requested, so each lookup must come after its request. AppDriver.waitFor polls a condition until
 * its timeout, and AppDriver.idle moves the clock on.
 */
package ir.galvemex.app.ui.auth;

import static ir.galvemex.app.AppDriver.app;
import static ir.galvemex.app.AppDriver.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.support.SupportActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AuthRoutes;
import stubs.server.StubServer;

/** Sign-in: phone OTP and registration, password and email sign-in, reset, session refresh and expiry. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends JobsTestBase {
    /**
     * Shared by emailAccount, the login attempts and the direct register calls. It has nine
     * characters, letters and a digit.
     */
    private static final String PASSWORD = "secret12a";

    /**
     * Returns only once the email access button is visible, waiting up to 5000 ms, so callers can
     * use any binding at once; the test fails otherwise.
     */
    private static AuthActivity openAuth() {
        AuthActivity auth = (AuthActivity) AppDriver.open(new Intent(app(), AuthActivity.class));
        assertTrue(AppDriver.waitFor(() -> auth.binding.emailAccess.getVisibility() == View.VISIBLE, 5000));
        return auth;
    }

    /** Waits for the text on the screen; the clock moves on between looks (messages come up after a frame). */
    private static boolean shows(Activity activity, String text) {
        // Each round is a 25 ms wait followed by a 50 ms idle, so 100 rounds give about 100 × 75 =
        // 7500 ms of clock before the method returns false.
        for (int i = 0; i < 100; i++) {
            if (AppDriver.waitFor(() -> AppDriver.texts(activity).contains(text), 25)) {
                return true;
            }
            AppDriver.idle(50);
        }
        return false;
    }

    /**
     * Taps after the message on screen has run its time: a message queued behind another one is
     * held only weakly by Material's Snackbar queue and may be lost to the garbage collector.
     */
    private static void tap(View button) {
        // Tests use this only for the click whose outcome is a message read back with shows.
        // Clicks that should open another screen call performClick directly.
        AppDriver.idle(3500);
        button.performClick();
    }

    /** Sends the code to the phone and waits for the code stage. */
    private static void requestCode(AuthActivity auth, String phone) {
        // Setting the number before clicking matters, since sendCode reads the field. The server
        // records the code during this call, so AuthRoutes.lastPhoneCodes.get(phone) is valid only
        // after this method returns.
        auth.binding.phone.setText(phone);
        auth.binding.sendCode.performClick();
        assertTrue(AppDriver.waitFor(() -> auth.binding.codeForm.getVisibility() == View.VISIBLE, 5000));
    }

    /** An account with an email and password, registered and confirmed on the stand-in. */
    private static void emailAccount(String userName, String email, boolean confirm) throws Exception {
        // The register call carries no token (null), as a signed-out user would send it.
        JsonObject body = new JsonObject();
        body.addProperty("userName", userName);
        body.addProperty("email", email);
        body.addProperty("password", PASSWORD);
        body.addProperty("confirmPassword", PASSWORD);
        AppDriver.post("auth/email/register", null, body);
        if (confirm) {
            JsonObject verify = new JsonObject();
            verify.addProperty("email", email);
            // The verify code is the one recorded by the register post just above. With confirm
            // false the account stays unconfirmed, which the pending-email and reset tests rely
            // on.
            verify.addProperty("code", AuthRoutes.lastEmailCodes.get(email));
            AppDriver.post("auth/email/verify", null, verify);
        }
    }

    /** Signs the phone's account in on this device (the session is bound to the app's device id). */
    private static ApiModels.TokenResponse signInHere(String phone) throws Exception {
        // One JSON object serves both calls: it is posted with only the phone to request a code,
        // then the code and deviceId are added and it is posted to verify-flow.
        JsonObject request = new JsonObject();
        request.addProperty("phone", phone);
        AppDriver.post("auth/otp/request", null, request);
        request.addProperty("code", AuthRoutes.lastPhoneCodes.get(phone));
        // The device id comes from themeStore, so the tokens belong to this app's device and the
        // app accepts them as its own session.
        request.addProperty("deviceId", app().themeStore.deviceId);
        ApiModels.TokenResponse tokens = new Gson().fromJson(
                AppDriver.post("auth/otp/verify-flow", null, request).get("tokens"), ApiModels.TokenResponse.class);
        // Saving the tokens signs the app in without going through any screen.
        app().themeStore.saveSession(tokens);
        return tokens;
    }

    /**
     * Which form the email screen shows depends on the button: emailAccess leads to loginForm and
     * forgotPassword to resetForm, as the tests assert. Waits up to 5000 ms for the started intent
     * and checks its target before launching it.
     */
    private static EmailAuthActivity openEmailScreen(View button) {
        button.performClick();
        Intent next = AppDriver.nextStarted(5000);
        assertEquals(EmailAuthActivity.class.getName(), next.getComponent().getClassName());
        return (EmailAuthActivity) AppDriver.open(next);
    }

    /**
     * Requires both the next screen within 3000 ms to be MainActivity and a stored session; either
     * alone fails the test.
     */
    private static void landsOnMain(Activity from) {
        Activity main = AppDriver.follow(from, 3000);
        assertTrue(main instanceof MainActivity);
        assertTrue(app().themeStore.isSignedIn());
    }

    @Test
    public void newPhoneRegistersWithFreeUserName() throws Exception {
        // A second account is registered first so that its user name is already taken when the
        // profile form checks availability.
        String taken = unique("taken");
        AppDriver.register(taken, AppDriver.newPhone());
        AuthActivity auth = openAuth();
        String phone = AppDriver.newPhone();
        requestCode(auth, phone);
        auth.binding.code.setCode(AuthRoutes.lastPhoneCodes.get(phone));
        auth.binding.verifyCode.performClick();
        assertTrue(AppDriver.waitFor(() -> auth.binding.profileForm.getVisibility() == View.VISIBLE, 5000));
        auth.binding.firstName.setText("مریم");
        auth.binding.lastName.setText("کریمی");

        // A taken name is reported while typing and stops the registration.
        auth.binding.profileUserName.setText(taken);
        // The availability check starts from typing, so the clock is moved on before polling
        // userNameAvailable.
        AppDriver.idle(600);
        // userNameAvailable is a Boolean that may be null while a check is pending;
        // Boolean.FALSE.equals treats null as not yet decided instead of throwing.
        assertTrue(AppDriver.waitFor(() -> Boolean.FALSE.equals(auth.userNameAvailable), 5000));
        assertNotNull(auth.binding.profileUserNameLayout.getError());
        auth.binding.completeRegistration.performClick();
        // No screen started within 500 ms proves the taken name blocked registration.
        assertNull(AppDriver.nextStarted(500));

        String free = unique("free");
        auth.binding.profileUserName.setText(free);
        AppDriver.idle(600);
        assertTrue(AppDriver.waitFor(() -> Boolean.TRUE.equals(auth.userNameAvailable), 5000));
        auth.binding.completeRegistration.performClick();
        landsOnMain(auth);
        // The stored user must carry the free name and the phone that was verified.
        ApiModels.User user = app().themeStore.loadUser();
        assertEquals(free, user.userName);
        assertEquals(phone, user.phoneNumber);
    }

    @Test
    public void badPhoneAndWrongCodeAreRefused() {
        AuthActivity auth = openAuth();
        // A seven-digit number is rejected locally: the field gets an error and the phone form
        // stays on screen.
        auth.binding.phone.setText("0912345");
        auth.binding.sendCode.performClick();
        assertNotNull(auth.binding.phoneLayout.getError());
        assertEquals(View.VISIBLE, auth.binding.otpForm.getVisibility());

        String phone = AppDriver.newPhone();
        requestCode(auth, phone);
        String right = AuthRoutes.lastPhoneCodes.get(phone);
        // Picks a code that cannot match the real one. If the real code is 111111 it sends 222222,
        // otherwise 111111.
        auth.binding.code.setCode(right.equals("111111") ? "222222" : "111111");
        tap(auth.binding.verifyCode);
        assertTrue(shows(auth, "کد ورود درست نیست یا منقضی شده است."));
        // After the refused code the code stage stays, and no screen opens within 300 ms.
        assertEquals(View.VISIBLE, auth.binding.codeForm.getVisibility());
        assertNull(AppDriver.nextStarted(300));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordAndSignsIn() throws Exception {
        String userName = unique("pw");
        emailAccount(userName, userName + "@mail.test", true);
        AuthActivity auth = openAuth();
        // togglePassword switches from the phone form to the password form.
        auth.binding.togglePassword.performClick();
        assertEquals(View.VISIBLE, auth.binding.passwordForm.getVisibility());
        // The identity field is given the user name here; the email login test uses the address
        // instead.
        auth.binding.identity.setText(userName);
        auth.binding.password.setText("wrong1234");
        tap(auth.binding.passwordLogin);
        assertTrue(shows(auth, "نام کاربری یا رمز عبور درست نیست."));
        assertTrue(!app().themeStore.isSignedIn());

        // The retry uses performClick, because success leaves the screen and no message needs
        // reading.
        auth.binding.password.setText(PASSWORD);
        auth.binding.passwordLogin.performClick();
        landsOnMain(auth);
        assertEquals(userName, app().themeStore.loadUser().userName);
    }

    @Test
    public void emailLoginNeedsConfirmedEmail() throws Exception {
        // unique is called twice with the same prefix, so the pending account's user name differs
        // from the local part of its email. It is left unconfirmed.
        String pending = unique("pend") + "@mail.test";
        emailAccount(unique("pend"), pending, false);
        String userName = unique("em");
        String email = userName + "@mail.test";
        emailAccount(userName, email, true);
        AuthActivity auth = openAuth();
        EmailAuthActivity screen = openEmailScreen(auth.binding.emailAccess);
        assertEquals(View.VISIBLE, screen.binding.loginForm.getVisibility());

        screen.binding.loginIdentity.setText(pending);
        screen.binding.loginPassword.setText(PASSWORD);
        tap(screen.binding.login);
        assertTrue(shows(screen, "ایمیل هنوز تأیید نشده است."));

        // The confirmed address is typed in upper case, and the test still expects the sign-in to
        // succeed.
        screen.binding.loginIdentity.setText(email.toUpperCase());
        screen.binding.loginPassword.setText(PASSWORD);
        screen.binding.login.performClick();
        landsOnMain(screen);
        assertEquals(userName, app().themeStore.loadUser().userName);
    }

    @Test
    public void emailRegistrationVerifiesTheResentCode() {
        AuthActivity auth = openAuth();
        EmailAuthActivity screen = openEmailScreen(auth.binding.emailAccess);
        // Checking the register radio button is enough to switch the screen to the registration
        // form.
        screen.binding.modeGroup.check(screen.binding.registerMode.getId());
        assertEquals(View.VISIBLE, screen.binding.registerForm.getVisibility());
        String userName = unique("reg");
        String email = userName + "@mail.test";
        screen.binding.registerUserName.setText(userName);
        screen.binding.registerDisplayName.setText("سارا");
        screen.binding.registerEmail.setText(email);
        screen.binding.registerPassword.setText(PASSWORD);
        screen.binding.registerConfirm.setText(PASSWORD);
        screen.binding.register.performClick();
        assertTrue(AppDriver.waitFor(() -> screen.binding.verifyForm.getVisibility() == View.VISIBLE, 5000));
        // This code was recorded by the register request; the resend below must replace it.
        String first = AuthRoutes.lastEmailCodes.get(email);

        tap(screen.binding.resend);
        assertTrue(shows(screen, "کد تازه ارسال شد."));
        String second = AuthRoutes.lastEmailCodes.get(email);
        // If the resend returned the same code, the check with the first code below would prove
        // nothing.
        assertNotEquals(first, second);
        // The first code was replaced by the one sent again.
        screen.binding.verifyCode.setText(first);
        tap(screen.binding.verify);
        assertTrue(shows(screen, "کد تأیید درست نیست یا منقضی شده است."));

        screen.binding.verifyCode.setText(second);
        screen.binding.verify.performClick();
        landsOnMain(screen);
        // The stored user must have emailConfirmed set after the second code is accepted.
        assertTrue(app().themeStore.loadUser().emailConfirmed);
    }

    @Test
    public void passwordResetSetsTheNewPassword() throws Exception {
        String userName = unique("rs");
        String email = userName + "@mail.test";
        // The account is left unconfirmed, yet the reset flow is still expected to work.
        emailAccount(userName, email, false);
        AuthActivity auth = openAuth();
        EmailAuthActivity screen = openEmailScreen(auth.binding.forgotPassword);
        assertEquals(View.VISIBLE, screen.binding.resetForm.getVisibility());
        screen.binding.resetEmail.setText(email);
        screen.binding.sendReset.performClick();
        // The new-password field shows only at the reset's code stage, and that stage uses the
        // same verifyCode field as email verification.
        assertTrue(AppDriver.waitFor(() -> screen.binding.newPasswordLayout.getVisibility() == View.VISIBLE, 5000));

        screen.binding.verifyCode.setText(AuthRoutes.lastEmailCodes.get(email));
        screen.binding.newPassword.setText("newpass99");
        // The two new passwords differ in their last character, which triggers the
        // length-or-mismatch message.
        screen.binding.newPasswordConfirm.setText("newpass98");
        tap(screen.binding.verify);
        assertTrue(shows(screen, "رمز عبور جدید باید حداقل ۸ کاراکتر و تکرار آن یکسان باشد."));

        screen.binding.newPasswordConfirm.setText("newpass99");
        screen.binding.verify.performClick();
        landsOnMain(screen);
        JsonObject login = new JsonObject();
        login.addProperty("identity", email);
        login.addProperty("password", "newpass99");
        // A direct password login against the server shows that the server stored the new
        // password, beyond the app holding a session.
        assertNotNull(AppDriver.post("auth/password", null, login).get("accessToken"));
    }

    @Test
    public void expiredAccessTokenIsRefreshedOn401() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.register(unique("rf"), phone);
        ApiModels.TokenResponse tokens = signInHere(phone);
        // The server now answers this access token with 401. Opening SupportActivity makes an
        // authorized request, and the empty-conversation text appears only if the app refreshed
        // the token and retried.
        AuthRoutes.expireAccessToken(AppDriver.server(), tokens.accessToken);
        SupportActivity support = (SupportActivity) AppDriver.open(new Intent(app(), SupportActivity.class));
        assertTrue(shows(support, "هنوز گفت\u200cوگویی ندارید."));
        String access = app().themeStore.getAccessToken();
        // The stored access token must have changed, and the server must recognize the new one.
        assertNotEquals(tokens.accessToken, access);
        assertNotNull(AppDriver.server().userFor(access));
        assertTrue(app().themeStore.isSignedIn());
    }

    @Test
    public void endedSessionSignsInAgainAndReturnsToTheScreen() throws Exception {
        StubServer server = AppDriver.server();
        String phone = AppDriver.newPhone();
        AppDriver.register(unique("ex"), phone);
        ApiModels.TokenResponse tokens = signInHere(phone);
        JsonObject logout = new JsonObject();
        logout.addProperty("refreshToken", tokens.refreshToken);
        // Logging out with the refresh token ends the session on the server, so a later refresh
        // cannot succeed.
        AppDriver.post("auth/logout", tokens.accessToken, logout);

        Activity support = AppDriver.open(new Intent(app(), SupportActivity.class));
        // Opening a signed-in screen must lead to AuthActivity with the session-expired toast and
        // the stored session cleared.
        Activity landed = AppDriver.follow(support, 3000);
        assertTrue(landed instanceof AuthActivity);
        assertEquals(app().getString(R.string.session_expired_message), ShadowToast.getTextOfLatestToast());
        assertTrue(!app().themeStore.isSignedIn());

        AuthActivity auth = (AuthActivity) landed;
        requestCode(auth, phone);
        auth.binding.code.setCode(AuthRoutes.lastPhoneCodes.get(phone));
        auth.binding.verifyCode.performClick();
        // After signing in again, the app returns to SupportActivity, the screen that was
        // interrupted, and not to MainActivity.
        assertTrue(AppDriver.follow(auth, 3000) instanceof SupportActivity);
        assertNotNull(server.userFor(app().themeStore.getAccessToken()));
    }
}
