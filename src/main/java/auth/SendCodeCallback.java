/*
 * Retrofit callback for a password-reset code request. On a successful status it stores the
 * address captured when the request was made as pendingEmail. It then shows the verify step with
 * its flag true, the same call RegisterCallback makes with false. A failed status shows the
 * server's message and leaves the step unchanged.
 */
package auth;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.EmailAuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SendCodeCallback implements Callback {
    public final EmailAuthActivity activity;
    /**
     * The address comes from the constructor, not the reply, since only the status is inspected.
     */
    public final String email;
    
    // Handles the response to a password reset code request
    @Override
    public final void onResponse(final Call call, final Response apiResponse) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        if (!apiResponse.isSuccessful()) {
            activity.showMessage(ApiModels.serverMessage(apiResponse, "ارسال کد بازیابی انجام نشد."));
            return;
        }
        activity.pendingEmail = this.email;
        EmailAuthActivity.showVerifyStep(activity, true);
        // This message is shown for every successful status, with no branch on what the body says.
        activity.showMessage("اگر حسابی با این ایمیل وجود داشته باشد، کد بازیابی ارسال می\u200cشود.");
    }
    
    @Override
    public final void onFailure(final Call call, final Throwable t) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
    
    public SendCodeCallback(final EmailAuthActivity activity, final String email) {
        this.activity = activity;
        this.email = email;
    }
}
