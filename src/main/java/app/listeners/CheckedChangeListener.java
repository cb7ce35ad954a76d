/*
 * Reacts to a checked button in a MaterialButtonToggleGroup on one of three screens, picked by
 * kind. On the profile it saves and applies the light, dark or system theme mode. On settings it
 * saves the chosen board theme and updates the board and its label. On the email auth screen it
 * shows the form section that matches the checked button. Each branch acts only when a button
 * becomes checked.
 */
package app.listeners;

import android.content.Context;
import android.view.View;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.ui.auth.EmailAuthActivity;
import ir.galvemex.app.ui.profile.ProfileFragment;
import ir.galvemex.app.ui.settings.SettingsActivity;
import ir.galvemex.app.widget.ChessBoardView;

import app.ui.binding.RegistrationFormBinding;

import widgets.ChessTheme;

import com.google.android.material.button.MaterialButtonToggleGroup;

// kind selects the screen: 0 profile theme mode, 1 settings board theme, otherwise email auth sections.
public final class CheckedChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (kind) {
            case 0: {
                ProfileFragment fragment = (ProfileFragment) target;
                // The group also reports the button that loses its check; acting only when
                // isChecked is true stops one switch from being handled twice.
                if (isChecked) {
                    // Any button other than the light and dark chips maps to "system".
                    String mode = checkedId == fragment.binding.lightThemeChip.getId()
                            ? "light"
                            : checkedId == fragment.binding.darkThemeChip.getId() ? "dark" : "system";
                    Context appContext = fragment.app;
                    String normalizedMode = GalveMexApplication.normalizeThemeMode(mode);
                    // apply() writes the preferences asynchronously, and removing the "dark_mode"
                    // entry leaves "theme_mode" as the only stored choice.
                    appContext
                            .getSharedPreferences("galvemex_preferences", Context.MODE_PRIVATE)
                            .edit()
                            .putString("theme_mode", normalizedMode)
                            .remove("dark_mode")
                            .apply();
                    // The normalized mode, the same value just stored, is applied at once so the
                    // screen matches what was saved.
                    GalveMexApplication.applyNightMode(normalizedMode);
                }
                return;
            }
            case 1: {
                SettingsActivity activity = (SettingsActivity) target;
                int defaultCode = SettingsActivity.DEFAULT_CODE;
                if (isChecked) {
                    // Unknown ids fall back to FOREST, so any button other than classic or
                    // midnight picks that theme.
                    ChessTheme theme = checkedId == R.id.themeClassic
                            ? ChessTheme.CLASSIC
                            : checkedId == R.id.themeMidnight
                                    ? ChessTheme.MIDNIGHT
                                    : ChessTheme.FOREST;
                    int NONE = ChessBoardView.NONE;
                    // The enum name is saved under "board_theme" in "galvemex_ui", then the board
                    // view and the label are updated to match.
                    activity
                            .getSharedPreferences("galvemex_ui", Context.MODE_PRIVATE)
                            .edit()
                            .putString("board_theme", theme.name())
                            .apply();
                    ((ChessBoardView) activity.binding.boardView).setBoardTheme(theme);
                    activity.binding.themeLabel.setText("تم فعال: ".concat(theme.label));
                }
                return;
            }
            default: {
                EmailAuthActivity temp = (EmailAuthActivity) target;
                if (isChecked) {
                    RegistrationFormBinding binding = temp.binding;
                    // Each form is visible only when its own mode button is checked, so at most
                    // one of login, register or reset shows.
                    binding.loginForm.setVisibility(
                            checkedId == binding.loginMode.getId() ? View.VISIBLE : View.GONE);
                    binding.registerForm.setVisibility(
                            checkedId == binding.registerMode.getId() ? View.VISIBLE : View.GONE);
                    binding.resetForm.setVisibility(
                            checkedId == binding.resetMode.getId() ? View.VISIBLE : View.GONE);
                    // The verify form is hidden and the mode group shown whichever section was
                    // picked.
                    binding.verifyForm.setVisibility(View.GONE);
                    binding.modeGroup.setVisibility(View.VISIBLE);
                    temp.resetMode = false;
                } else {
                    int defaultCode = EmailAuthActivity.INITIAL_MODE;
                }
                return;
            }
        }
    }
}
