/*
 * Retrofit callback for a code resend. It clears loading and reports success or failure by HTTP
 * status alone, without reading the body. A network failure shows a connection error instead.
 */
package auth;

import ir.galvemex.app.ui.auth.EmailAuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResendCodeCallback implements Callback {
    public final EmailAuthActivity activity;
    
    @Override
    public final void onResponse(final Call call, final Response apiResponse) {
        final EmailAuthActivity activity = this.activity;

        final String message = "ارسال کد انجام نشد.";

        int initialMode = EmailAuthActivity.INITIAL_MODE;
        activity.setLoading(false);
        // Any 2xx status counts as success; the envelope's succeeded flag is not checked here.
        if (apiResponse.isSuccessful()) {
            activity.showMessage("کد تازه ارسال شد.");
            return;
        }
        activity.showMessage(message);
    }
    
    @Override
    public final void onFailure(final Call call, final Throwable t) {
        int initialMode = EmailAuthActivity.INITIAL_MODE;
        final EmailAuthActivity activity = this.activity;
        activity.setLoading(false);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
    
    public ResendCodeCallback(final EmailAuthActivity activity) {
        this.activity = activity;
    }
}
