/*
 * Handles the result of an avatar upload request for a ProfileFragment. A successful response
 * carrying a user stores that user, rebinds the profile and shows a confirmation. Any other
 * response or a network failure ends loading and shows a message.
 */
package app.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.profile.ProfileFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AvatarUploadCallback implements Callback {
    public final ProfileFragment fragment;

    public AvatarUploadCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, Response raw) {
        ProfileFragment fragment = this.fragment;
        // A null binding means the fragment has no view, so the result is dropped without touching
        // any UI.
        if (fragment.binding == null) {
            return;
        }
        fragment.setLoading(false);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) raw.body();
        // Success needs an HTTP 2xx status, a parsed body and the succeeded flag; a null user also
        // falls through to the error message below.
        if (raw.raw().isSuccessful()
                && body != null
                && body.succeeded) {
            Object user = body.data;
            if (user != null) {
                fragment.app.themeStore.saveUser(
                        (ApiModels.User) user);
                fragment.bindUser((ApiModels.User) body.data);
                fragment.showMessage("تصویر پروفایل به\u200cروز شد.");
                return;
            }
        }
        fragment.showMessage(ApiModels.serverMessage(raw,
                "بارگذاری تصویر انجام نشد."));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ProfileFragment fragment = this.fragment;
        if (fragment.binding == null) {
            return;
        }
        fragment.setLoading(false);
        fragment.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
