package callbacks;

import androidx.activity.OnBackPressedCallback;

/**
 * Takes the back press and does nothing with it, so the screen that registers it cannot be left by
 * back.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public BackPressCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
