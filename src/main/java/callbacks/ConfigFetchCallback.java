package callbacks;

import android.content.Intent;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.update.UpdateRequiredActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The update screen's configuration request: a configuration the server sends is saved; while the
 * update is still required the screen shows it again, otherwise the screen is left for launch. A
 * failure leaves the screen as it is.
 */
public final class ConfigFetchCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> {
    public final UpdateRequiredActivity activity;

    public ConfigFetchCallback(UpdateRequiredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call,
            Response<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> response) {
        ApiModels.ApiEnvelope<ApiModels.AppConfiguration> body = response.body();
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null
                || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.app.storageManager.saveConfiguration(body.data);
        if (activity.app.storageManager.isUpdateRequired()) {
            activity.bindUpdateInfo();
            return;
        }
        activity.startActivity(new Intent(activity, LaunchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call, Throwable throwable) {
    }
}
