package app.notebook.ui;

import android.app.Activity;

/**
 * The screen that TaskRunnable kind 20 closes.
 */
public final class CloseScreenAction {
    public Activity activity;
}
