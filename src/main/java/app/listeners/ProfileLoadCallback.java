/*
 * Handles the result of loading the user's profile. Loading is turned off first in both outcomes.
 * A successful response with user data is stored and bound to the screen; anything else shows a
 * message from ApiModels.serverMessage with a fixed fallback text.
 */
package app.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.profile.ProfileFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileLoadCallback implements Callback {
    public final ProfileFragment fragment;

    public ProfileLoadCallback(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Call call, Response raw) {
        ProfileFragment fragment = this.fragment;
        fragment.setLoading(false);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) raw.body();
        // Success needs an HTTP 2xx status, a non-null body with succeeded set and non-null data;
        // failing any of these reaches the message below.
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
        fragment.showMessage(ApiModels.serverMessage(raw,
                "پروفایل دریافت نشد."));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        ProfileFragment fragment = this.fragment;
        fragment.setLoading(false);
        fragment.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
