/*
 * Stores the update-required screen's views as passed in by the caller; no inflation happens here.
 */
package layouts;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** Views of activity_update_required. */
public final class ActivityUpdateRequiredBinding {
    public final FrameLayout root;
    public final LinearLayout content;
    public final TextView notes;
    public final FrameLayout rootLayout;
    public final MaterialButton update;
    public final TextView version;

    /**
     * root and rootLayout are both FrameLayouts, so argument order alone decides which field gets
     * which view. Nothing here checks whether they are the same view.
     */
    public ActivityUpdateRequiredBinding(FrameLayout root, LinearLayout content, TextView notes, FrameLayout rootLayout,
            MaterialButton update, TextView version) {
        this.root = root;
        this.content = content;
        this.notes = notes;
        this.rootLayout = rootLayout;
        this.update = update;
        this.version = version;
    }
}
