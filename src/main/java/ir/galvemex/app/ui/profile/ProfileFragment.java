/*
 * Runs a profile screen that shows the cached user at once, then requests fresh profile data with
 * a callback that receives this fragment. onViewCreated restores the saved theme choice and
 * attaches listeners to the theme, avatar, coach, save, sound, vibration, logout and credit
 * controls. setLoading and showMessage return early when the view is gone, so a late network reply
 * can still call them. bindUser has no such check and may run only while the view exists.
 * suppressListeners is set by bindUser and read by saveMoveFeedback, so filling the toggles from
 * data never sends a save request.
 */
package ir.galvemex.app.ui.profile;

import app.audio.MultiActionCallback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.binding.ProfileBinding;

import app.players.ui.ImageLoader;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.main.MainActivity;

import app.listeners.CheckedChangeListener;
import app.listeners.ChipCheckListener;
import app.listeners.ProfileClickListener;
import app.listeners.ProfileLoadCallback;
import app.listeners.SettingsSaveCallback;

import com.google.android.material.snackbar.Snackbar;

/**
 * Profile screen. binding is cleared in onDestroyView when the view is destroyed, so code that can run later
 * has to check it for null first.
 */
public final class ProfileFragment extends Fragment {
    public ProfileBinding binding;
    public GalveMexApplication app;
    public GalveMexApi api;
    /**
     * True only while bindUser sets the two move-feedback toggles, so saveMoveFeedback ignores
     * those changes.
     */
    public boolean suppressListeners;
    // Launcher for picking a new avatar image
    public final ActivityResultLauncher<String> avatarPicker = registerForActivityResult(new ActivityResultContracts.GetContent(), new MultiActionCallback(26, this));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        binding = ProfileBinding.bind(root);
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the app's Application subclass, which supplies the API factory, the
        // storage manager and the cached user.
        app = (GalveMexApplication) requireActivity().getApplication();
        api = (GalveMexApi) app.apiFactory.authApi;
        // A missing preference defaults to "dark" and is then normalized, so any value other than
        // "dark" or "light" selects the system-theme button.
        String themeMode = GalveMexApplication.normalizeThemeMode(
                app.getSharedPreferences("galvemex_preferences", Context.MODE_PRIVATE).getString("theme_mode", "dark")
        );
        int selectedThemeButtonId;
        switch (themeMode) {
            case "dark":
                selectedThemeButtonId = binding.darkThemeChip.getId();
                break;
            case "light":
                selectedThemeButtonId = binding.lightThemeChip.getId();
                break;
            default:
                selectedThemeButtonId = binding.themeSystem.getId();
                break;
        }
        // Check the button of the saved theme mode
        binding.themeMode.check(selectedThemeButtonId);
        // The listener is added after check, so restoring the saved selection does not reach it as
        // a user change.
        binding.themeMode.addOnButtonCheckedListener(new CheckedChangeListener(0, this));
        binding.changeAvatar.setOnClickListener(new ProfileClickListener(this, 0));
        binding.coach.setOnClickListener(new ProfileClickListener(this, 1));
        // Coach visibility follows the host's flag. onResume repeats this so a change shows when the
        // screen resumes. Hosts other than MainActivity keep the layout default.
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            boolean aiCoachEnabled = ((MainActivity) activity).aiCoachEnabled;
            if (binding != null) {
                binding.coach.setVisibility(aiCoachEnabled ? View.VISIBLE : View.GONE);
            }
        }
        binding.save.setOnClickListener(new ProfileClickListener(this, 2));
        binding.moveSound.setOnCheckedChangeListener(new ChipCheckListener(0, this));
        binding.moveVibration.setOnCheckedChangeListener(new ChipCheckListener(1, this));
        binding.logout.setOnClickListener(new ProfileClickListener(this, 3));
        // The credit link shows only when storage reports the named feature as enabled; its click
        // listener is attached either way.
        boolean devTeam = app.storageManager.isFeatureEnabled("siteonik_credit");
        binding.developerCredit.setVisibility(devTeam ? View.VISIBLE : View.GONE);
        binding.developerCredit.setOnClickListener(new ProfileClickListener(this, 4));

        // Show the cached user at once while fresh data is fetched
        ApiModels.User cachedUser = app.themeStore.loadUser();
        if (cachedUser != null) {
            bindUser(cachedUser);
        }
        // While loading, the save, avatar, logout and both toggles stay disabled until something
        // calls setLoading(false).
        setLoading(true);
        api.profile().enqueue(new ProfileLoadCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            boolean aiCoachEnabled = ((MainActivity) activity).aiCoachEnabled;
            if (binding != null) {
                binding.coach.setVisibility(aiCoachEnabled ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    public final void setLoading(boolean loading) {
        if (binding == null) {
            return;
        }
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.save.setEnabled(!loading);
        binding.changeAvatar.setEnabled(!loading);
        binding.logout.setEnabled(!loading);
        binding.moveSound.setEnabled(!loading);
        binding.moveVibration.setEnabled(!loading);
    }

    /**
     * A duration of 0 is Snackbar.LENGTH_LONG.
     */
    public final void showMessage(String message) {
        if (binding != null) {
            Snackbar.make(binding.rootView, message, 0).show();
        }
    }

    public final void bindUser(ApiModels.User user) {
        // The title falls back to userName when displayName is null or only spaces; for example,
        // displayName "  " with userName "sam" shows "sam", and the avatar letter becomes "s".
        String displayTitle = user.displayName == null || user.displayName.trim().isEmpty() ? user.userName : user.displayName;
        binding.name.setText(displayTitle);
        binding.userName.setText("@" + user.userName);
        binding.nameInput.setText(user.displayName);
        // If both names leave the title null or empty, the avatar shows a fixed fallback letter
        // instead of calling substring on it.
        binding.avatar.setText(displayTitle == null || displayTitle.isEmpty() ? "ک" : displayTitle.substring(0, 1));
        ImageLoader.loadInto(binding.avatar, binding.avatarImage, user.profileImageUrl);
        binding.rapid.setText(Integer.toString(user.rapidRating));
        binding.blitz.setText(Integer.toString(user.blitzRating));
        binding.bullet.setText(Integer.toString(user.bulletRating));
        // The flag is raised around the two setChecked calls because they fire the toggles' change
        // listeners, which would otherwise trigger saveMoveFeedback.
        suppressListeners = true;
        // A null preference counts as enabled, so each toggle is checked when the server sends no
        // value.
        binding.moveSound.setChecked(user.moveSoundEnabled == null || user.moveSoundEnabled);
        binding.moveVibration.setChecked(user.moveVibrationEnabled == null || user.moveVibrationEnabled);
        suppressListeners = false;
    }

    public final void saveMoveFeedback() {
        // Also skips the save after onDestroyView, when binding is null.
        if (binding == null || suppressListeners) {
            return;
        }
        boolean sound = binding.moveSound.isChecked();
        boolean vibration = binding.moveVibration.isChecked();
        // Both toggles stay disabled while the request is in flight; the callback receives this
        // fragment.
        binding.moveSound.setEnabled(false);
        binding.moveVibration.setEnabled(false);
        api.updateMoveFeedback(new ApiModels.MoveFeedbackPreferencesRequest(sound, vibration))
                .enqueue(new SettingsSaveCallback(this));
    }
}
