/*
 * Listens to the fullscreen video player and shows a Snackbar on the activity's playerRoot
 * whenever playback fails.
 */
package app.ui.spinner;

import android.widget.FrameLayout;

import ir.galvemex.app.ui.learning.CourseVideoFullscreenActivity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.google.android.material.snackbar.Snackbar;

public final class CourseVideoErrorListener implements Player.Listener {
    public final CourseVideoFullscreenActivity activity;

    public CourseVideoErrorListener(CourseVideoFullscreenActivity coursevideofullscreenactivity) {
        activity = coursevideofullscreenactivity;
    }

    /**
     * The duration argument 0 is Snackbar.LENGTH_LONG.
     */
    @Override
    public final void onPlayerError(PlaybackException playererror) {
        // Each error shows a fixed message anchored on playerRoot. Nothing here stops or
        // retries playback.
        Snackbar.make((FrameLayout) activity.binding.playerRoot, "\u067e\u062e\u0634 \u0648\u06cc\u062f\u06cc\u0648 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u061b \u0645\u0646\u0628\u0639 \u06cc\u0627 \u0627\u062a\u0635\u0627\u0644 \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.", 0).show();
    }
}
