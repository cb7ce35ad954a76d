/*
 * One click listener class serves several buttons on the email sign-in screen, and the mode fixed
 * at construction picks the action. Mode 0 closes the activity, modes 1 to 3 hand off to the
 * activity's login, register and reset-request methods, mode 4 submits the emailed code, and any
 * other mode asks the server to resend it. Submitting and resending read the activity's
 * pendingEmail, which an earlier step must have stored. Submitting also reads resetMode. Network
 * replies go to SignInCallback or ResendCodeCallback, and both clear the loading state.
 */
package auth;

import android.view.View;

import app.api.ApiClients;
import app.chess.ui.PersianFormat;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.EmailAuthActivity;

public final class EmailAuthClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value outside 0 to 4 means resend.
     */
    public final int mode;
    public final EmailAuthActivity activity;
    
    @Override
    public final void onClick(final View view) {

        switch (mode) {
            case 0:
                int initialMode0 = EmailAuthActivity.INITIAL_MODE;
                final EmailAuthActivity activity = this.activity;

                activity.finish();
                break;
            case 1:
                int initialMode1 = EmailAuthActivity.INITIAL_MODE;
                final EmailAuthActivity activity2 = this.activity;
                activity2.submitLogin();
                break;
            case 2:
                int initialMode = EmailAuthActivity.INITIAL_MODE;
                final EmailAuthActivity activity3 = this.activity;


                activity3.submitRegister();
                break;
            case 3:
                int initialMode2 = EmailAuthActivity.INITIAL_MODE;
                final EmailAuthActivity activity5 = this.activity;


                activity5.requestPasswordReset();
                break;

            case 4:
                int initialMode3 = EmailAuthActivity.INITIAL_MODE;

                final EmailAuthActivity activity6 = this.activity;
                // The code text is passed through PersianFormat.toLatinDigits before the length
                // check, and the converted string is what gets sent.
                final String latinDigits = PersianFormat.toLatinDigits(EmailAuthActivity.text(activity6.binding.verifyCode));
                // The length must be exactly 6. Shorter or longer input shows a field error and
                // returns before loading is turned on, so no request goes out.
                if (latinDigits.length() != 6) {
                    activity6.showFieldError(activity6.binding.verifyCode, "کد شش\u200cرقمی را وارد کنید.");
                    return;
                }
                // Loading is switched on before the branch, so any early return after this point
                // must switch it off again, as the password check below does.
                activity6.setLoading(true);
                if (!activity6.resetMode) {
                    // Verify the emailed code for a new account
                    final String pendingEmail = activity6.pendingEmail;
                    final String deviceName = EmailAuthActivity.deviceName();
                    ApiClients api = activity6.session;
                    api.getClass();
                    final ApiModels.EmailVerifyRequest emailVerifyRequest = new ApiModels.EmailVerifyRequest();
                    emailVerifyRequest.email = pendingEmail;
                    emailVerifyRequest.code = latinDigits;
                    emailVerifyRequest.deviceId = api.helper.deviceId;
                    emailVerifyRequest.deviceName = deviceName;
                    // SignInCallback takes this reply because a successful verification carries a
                    // token response, just as a login does.
                    api.secondaryApi.verifyEmail(emailVerifyRequest).enqueue(new SignInCallback(activity6));
                }
                else {

                    final String text = EmailAuthActivity.text(activity6.binding.newPassword);
                    final String text2 = EmailAuthActivity.text(activity6.binding.newPasswordConfirm);

                    // The new password needs at least 8 characters and must equal the
                    // confirmation; e.g. "abcdefgh" with confirmation "abcdefgX" is rejected.
                    if (text.length() < 8 || !text.equals(text2)) {
                        activity6.setLoading(false);
                        activity6.showMessage("رمز عبور جدید باید حداقل ۸ کاراکتر و تکرار آن یکسان باشد.");
                        return;
                    }

                    // Reset the password with the emailed code
                    final String pendingEmail2 = activity6.pendingEmail;
                    final String deviceName2 = EmailAuthActivity.deviceName();
                    ApiClients api2 = activity6.session;
                    api2.getClass();
                    final ApiModels.ResetPasswordRequest resetPasswordRequest = new ApiModels.ResetPasswordRequest();
                    resetPasswordRequest.email = pendingEmail2;
                    resetPasswordRequest.code = latinDigits;
                    resetPasswordRequest.newPassword = text;
                    resetPasswordRequest.confirmPassword = text2;
                    resetPasswordRequest.deviceId = api2.helper.deviceId;
                    resetPasswordRequest.deviceName = deviceName2;
                    // The reset reply also goes to SignInCallback, so a successful reset signs the
                    // user in directly.
                    api2.secondaryApi.resetPassword(resetPasswordRequest).enqueue(new SignInCallback(activity6));
                }
                break;

            default:
                int initialMode4 = EmailAuthActivity.INITIAL_MODE;

                // A resend needs an address stored by an earlier step; with no pending email the
                // click does nothing and loading stays off.
                if (this.activity.pendingEmail == null) {
                    break;
                }
                this.activity.setLoading(true);

                String email = this.activity.pendingEmail;
                final ApiClients api = this.activity.session;

                // ResendCodeCallback is used rather than SignInCallback, since this reply only
                // says whether a new code was sent.
                api.secondaryApi.resendEmail(new ApiModels.EmailRequest(email)).enqueue(new ResendCodeCallback(this.activity));
                break;
        }
    }
    
    public EmailAuthClickListener(final EmailAuthActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
