package authflow;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The profile completion (phone registration): its tokens sign the new account in.
 */
public final class RegistrationCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> {
    public final AuthActivity activity;

    public RegistrationCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> call, Response<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> response) {
        AuthActivity activity = this.activity;
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        ApiModels.ApiEnvelope<ApiModels.TokenResponse> envelope = response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(response, activity.getString(R.string.auth_registration_failed)));
            return;
        }
        AuthActivity.completeLogin(activity, envelope.data);
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> call, Throwable t) {
        AuthActivity activity = this.activity;
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        activity.showMessage(activity.getString(R.string.auth_connection_failed));
    }
}
