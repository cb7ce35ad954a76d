/*
 * Holds the launch screen's three views, filled only by the constructor; root and rootLayout are
 * separate FrameLayout parameters, so nothing here makes them one view.
 */
package bindings;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Views of activity_launch. */
public final class ActivityLaunchBinding {
    public final FrameLayout root;
    public final LinearLayout content;
    public final FrameLayout rootLayout;

    public ActivityLaunchBinding(FrameLayout root, LinearLayout content, FrameLayout rootLayout) {
        this.root = root;
        this.content = content;
        this.rootLayout = rootLayout;
    }
}
