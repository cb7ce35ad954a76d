/*
 * Handles clicks on the fullscreen video screen. Action 0 finishes the activity. Any other action
 * steps playbackSpeed through a fixed cycle, applies it to the player when one exists, and
 * refreshes the speed button label.
 */
package app.ui.spinner;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.ui.learning.CourseVideoFullscreenActivity;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.ExoPlayer;

public final class FullscreenClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final CourseVideoFullscreenActivity activity;

    public FullscreenClickListener(CourseVideoFullscreenActivity coursevideofullscreenactivity, int i) {
        action = i;
        activity = coursevideofullscreenactivity;
    }

    @Override
    public final void onClick(View view) {
        switch(action) {
        case 0:
            activity.finish();
            return;

        default:
            // Advance to the next speed in the cycle; an unknown current speed restarts at the first.
            float[] speeds = {0.75F, 1.0F, 1.25F, 1.5F, 2.0F};
            int j = 0;
            for (int l = 0; l < 5; l++)
            {
                if(Math.abs(speeds[l] - activity.playbackSpeed) < 0.01F)
                {
                    // Example: a current speed of 1.5 matches index 3, so j = 4 and the speed
                    // becomes 2.0. From 2.0, (4 + 1) % 5 wraps to index 0, which is 0.75. The 0.01
                    // tolerance absorbs float rounding.
                    j = (l + 1) % 5;
                    break;
                }
            }
            float f = activity.playbackSpeed = speeds[j];
            ExoPlayer player = activity.player;
            if(player != null)
            {
                // Only the speed changes, and the player's current pitch is kept.
                PlaybackParameters playbackparams = player.getPlaybackParameters();
                player.setPlaybackParameters(new PlaybackParameters(f, playbackparams.pitch));
            }
            ((MaterialButton) activity.binding.speedButton).setText(activity.formatSpeed());
            return;
        }
    }
}
