package app.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of activity_course_video_fullscreen. CourseVideoFullscreenActivity looks the views
 * up and passes them in id order, the root (a FrameLayout) twice: as the binding's root and as the
 * player's container that snackbars anchor to.
 */
public final class ActivityCourseVideoFullscreenBinding {
    public final FrameLayout root;
    public final MaterialButton closeButton;
    public final FrameLayout playerRoot;
    public final MaterialButton speedButton;
    public final TextView titleView;
    public final PlayerView videoView;

    public ActivityCourseVideoFullscreenBinding(FrameLayout root, MaterialButton closeButton, FrameLayout playerRoot,
                                                MaterialButton speedButton, TextView titleView, PlayerView videoView) {
        this.root = root;
        this.closeButton = closeButton;
        this.playerRoot = playerRoot;
        this.speedButton = speedButton;
        this.titleView = titleView;
        this.videoView = videoView;
    }
}
