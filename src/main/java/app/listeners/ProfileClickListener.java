/*
 * Handles the profile screen's buttons, with action choosing the behavior: 0 picks an avatar
 * image, 1 opens CoachActivity, 2 saves the display name, 3 logs out, and any other value opens
 * the server site in a browser. The save and logout actions turn on loading and enqueue API calls
 * whose results go to ProfileSaveCallback and LogoutCallback.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachActivity;
import ir.galvemex.app.ui.profile.ProfileFragment;

import java.util.HashMap;

import service.ServiceFactory;

public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.fragment.avatarPicker.launch("image/*");
                break;
            case 1:
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), CoachActivity.class));
                break;
            case 2: {
                ProfileFragment fragment = this.fragment;
                // A null field text counts as empty, and surrounding spaces are trimmed, so " a "
                // becomes "a" with length 1 and is rejected below.
                String displayName =
                        fragment.binding.nameInput.getText() == null
                                ? ""
                                : fragment.binding.nameInput.getText().toString().trim();
                if (displayName.length() < 2) {
                    fragment.binding.nameInput.setError("نام نمایشی حداقل دو حرف باشد.");
                    return;
                }
                // Loading is switched on before the call is enqueued; ProfileSaveCallback switches
                // it off in both outcomes.
                fragment.setLoading(true);
                HashMap<String, String> body = new HashMap<>();
                body.put("displayName", displayName);
                fragment.api.updateProfile(body).enqueue(new ProfileSaveCallback(fragment));
                break;
            }
            case 3: {
                ProfileFragment fragment = this.fragment;
                String refreshToken = fragment.app.themeStore.getRefreshToken();
                ApiModels.LogoutRequest request = new ApiModels.LogoutRequest();
                // A missing refresh token is sent as an empty string rather than null.
                request.refreshToken = refreshToken == null ? "" : refreshToken;
                fragment.setLoading(true);
                fragment.api.logout(request).enqueue(new LogoutCallback(fragment));
                break;
            }
            default: {
                ProfileFragment fragment = this.fragment;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceFactory.serverUrl()));
                // With no app to handle the view intent, startActivity throws
                // ActivityNotFoundException, and a message is shown instead of crashing.
                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    fragment.showMessage("مرورگری برای باز کردن سایت پیدا نشد.");
                }
                break;
            }
        }
    }
}
