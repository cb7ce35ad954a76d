/*
 * Holds screen settings: the constructor keeps the application context of the given Context, sets
 * cornerRadius to 8 and defaultTheme to InstanceHolder.INSTANCE, and leaves options and
 * pendingState null.
 */
package app.audio;

import android.content.Context;

public final class ScreenConfig {
    public final float cornerRadius;
    public final Context context;
    public InstanceHolder defaultTheme;
    public PositionRunnable options;
    public OffloadChecker pendingState;

    public ScreenConfig(Context context) {
        this.context = context.getApplicationContext();
        this.defaultTheme = InstanceHolder.INSTANCE;
        this.cornerRadius = 8.0f;
    }
}
