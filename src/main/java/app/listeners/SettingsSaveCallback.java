/*
 * Handles the result of saving the move sound and vibration settings. The two switches are enabled
 * again, then a successful response with user data is stored and bound. On any other response or a
 * network failure, the last stored user is bound again so the screen shows the stored values, and
 * a message is shown.
 */
package app.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.profile.ProfileFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SettingsSaveCallback implements Callback {
    public final ProfileFragment fragment;

    public SettingsSaveCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, Response raw) {
        ProfileFragment fragment = this.fragment;
        // With a null binding there is no view to restore, so the result is ignored.
        if (fragment.binding == null) {
            return;
        }
        // Both switches are re-enabled before the result is checked, so they are usable again after
        // success or failure.
        fragment.binding.moveSound.setEnabled(true);
        fragment.binding.moveVibration.setEnabled(true);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) raw.body();
        if (raw.raw().isSuccessful()
                && body != null
                && body.succeeded) {
            Object user = body.data;
            if (user != null) {
                fragment.app.themeStore.saveUser(
                        (ApiModels.User) user);
                fragment.bindUser((ApiModels.User) body.data);
                return;
            }
        }
        // Rebinding from the stored user replaces what the switches showed; with no stored user
        // only the message is shown.
        ApiModels.User stored = fragment.app.themeStore.loadUser();
        if (stored != null) {
            fragment.bindUser(stored);
        }
        fragment.showMessage(ApiModels.serverMessage(raw,
                "ذخیره تنظیمات بازخورد انجام نشد."));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ProfileFragment fragment = this.fragment;
        if (fragment.binding == null) {
            return;
        }
        fragment.binding.moveSound.setEnabled(true);
        fragment.binding.moveVibration.setEnabled(true);
        ApiModels.User user = fragment.app.themeStore.loadUser();
        if (user != null) {
            fragment.bindUser(user);
        }
        fragment.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
