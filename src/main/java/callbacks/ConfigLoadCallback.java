package callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.update.LaunchActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launch's configuration request: a configuration the server sends is saved. When the launch flow
 * waits on this request, the splash timeout is cancelled and the update check runs at once.
 */
public final class ConfigLoadCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> {
    public final LaunchActivity activity;
    public final boolean navigateAfterFetch;

    public ConfigLoadCallback(LaunchActivity activity, boolean navigateAfterFetch) {
        this.activity = activity;
        this.navigateAfterFetch = navigateAfterFetch;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call,
            Response<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> response) {
        ApiModels.ApiEnvelope<ApiModels.AppConfiguration> body = response.body();
        if (response.isSuccessful() && body != null && body.succeeded && body.data != null) {
            activity.app.storageManager.saveConfiguration(body.data);
        }
        continueLaunch();
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call, Throwable throwable) {
        continueLaunch();
    }

    private void continueLaunch() {
        if (navigateAfterFetch) {
            activity.handler.removeCallbacks(activity.splashTimeout);
            activity.checkForUpdate();
        }
    }
}
