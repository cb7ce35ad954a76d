/*
 * Retrofit callback for requests that answer with tokens. EmailAuthClickListener uses it for both
 * email verification and password reset. On success it reads the envelope's data as a
 * TokenResponse, clears window state through WindowHelper, saves the session and opens home. On
 * any failure it shows a message and the user stays on the screen.
 */
package auth;

import window.WindowHelper;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.EmailAuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SignInCallback implements Callback {
    public final EmailAuthActivity activity;
    
    @Override
    public final void onResponse(final Call call, final Response apiResponse) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        final ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // A 2xx status, a body, the succeeded flag and non-null data must all hold before the data
        // is cast below.
        if (!apiResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {

            final String apiServerMessage = ApiModels.serverMessage(apiResponse, "ورود انجام نشد.");

            activity.showMessage(apiServerMessage);
            return;
        }
        final ApiModels.TokenResponse tokenResponse = (ApiModels.TokenResponse) apiEnvelope.data;
        WindowHelper.clear(activity);
        activity.app.themeStore.saveSession(tokenResponse);
        activity.app.themeCallbacks.openHome(activity);
    }
    
    @Override
    public final void onFailure(final Call call, final Throwable t) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
    
    public SignInCallback(final EmailAuthActivity activity) {
        this.activity = activity;
    }
}
