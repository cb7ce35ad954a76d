/*
 * Retrofit callback for the registration request that moves EmailAuthActivity to its next step. If
 * the reply carries tokens, the user is signed in at once: the session is saved and home is
 * opened. Otherwise the returned email becomes pendingEmail and the verify step is shown with its
 * flag false. The code-submit and resend actions in EmailAuthClickListener later read that
 * pendingEmail. Loading is cleared first on every path.
 */
package auth;

import window.WindowHelper;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.EmailAuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RegisterCallback implements Callback {
    public final EmailAuthActivity activity;
    
    // Handles the register response: signs in directly or moves on to code verification
    @Override
    public final void onResponse(final Call call, final Response apiResponse) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        final ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // An HTTP failure, a missing body, succeeded false or null data all fall back to the
        // server's message, or else a generic registration-failed text.
        if (!apiResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(apiResponse, "ثبت\u200cنام انجام نشد."));
            return;
        }
        final ApiModels.EmailRegisterResult emailRegisterResult = (ApiModels.EmailRegisterResult) apiEnvelope.data;
        if (emailRegisterResult.tokens != null) {
            WindowHelper.clear(activity);
            activity.app.themeStore.saveSession(emailRegisterResult.tokens);
            activity.app.themeCallbacks.openHome(activity);
            return;
        }
        // Stored so the later verify and resend actions know which address the code went to.
        activity.pendingEmail = emailRegisterResult.email;
        EmailAuthActivity.showVerifyStep(activity, false);
        final String developmentCode = ((ApiModels.EmailRegisterResult) apiEnvelope.data).developmentCode;
        
        // When the server includes a developmentCode, it is prefilled into the code field so it
        // can be submitted without reading the email.
        if (developmentCode != null) {
            activity.binding.verifyCode.setText(developmentCode);
        }
        String s = apiEnvelope.message;
        // The server's message is preferred; null falls back to a default code-sent notice.
        if (apiEnvelope.message == null) {
            s = "کد تأیید ایمیل ارسال شد.";
        }
        activity.showMessage(s);
    }
    
    @Override
    public final void onFailure(final Call call, final Throwable t) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
    
    public RegisterCallback(final EmailAuthActivity activity) {
        this.activity = activity;
    }
}
