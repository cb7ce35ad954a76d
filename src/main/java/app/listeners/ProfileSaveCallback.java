/*
 * Handles the result of saving the display name sent by ProfileClickListener. It turns loading
 * off. On a successful response with user data it stores the user, rebinds the profile and shows a
 * confirmation; otherwise it shows a server or fallback message.
 */
package app.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.profile.ProfileFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileSaveCallback implements Callback {
    public final ProfileFragment fragment;

    public ProfileSaveCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, Response raw) {
        ProfileFragment fragment = this.fragment;
        fragment.setLoading(false);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) raw.body();
        if (raw.raw().isSuccessful()
                && body != null
                && body.succeeded) {
            Object user = body.data;
            if (user != null) {
                // The user is stored before binding, so later reads of the stored user, such as
                // SettingsSaveCallback's fallback, see the saved name.
                fragment.app.themeStore.saveUser(
                        (ApiModels.User) user);
                fragment.bindUser((ApiModels.User) body.data);
                fragment.showMessage("پروفایل به\u200cروز شد.");
                return;
            }
        }
        fragment.showMessage(ApiModels.serverMessage(raw,
                "ذخیره تغییرات انجام نشد."));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ProfileFragment fragment = this.fragment;
        fragment.setLoading(false);
        fragment.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
