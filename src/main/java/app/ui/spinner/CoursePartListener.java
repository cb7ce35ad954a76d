/*
 * Reflects player events on CoursePartActivity. A playback error shows a fixed message through
 * showError, and state changes update moveText.
 */
package app.ui.spinner;

import ir.galvemex.app.ui.learning.CoursePartActivity;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public final class CoursePartListener implements Player.Listener {
    public final CoursePartActivity activity;

    public CoursePartListener(CoursePartActivity coursepartactivity) {
        activity = coursepartactivity;
    }

    @Override
    public final void onPlayerError(PlaybackException playererror) {
        activity.showError("\u067e\u062e\u0634 \u0627\u06cc\u0646 \u0645\u0646\u0628\u0639 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f\u061b \u0645\u0646\u0628\u0639 \u062f\u06cc\u06af\u0631\u06cc \u06cc\u0627 \u0627\u062a\u0635\u0627\u0644 \u0634\u0628\u06a9\u0647 \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.");
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // 2 is Player.STATE_BUFFERING and shows a loading notice, while 3 is STATE_READY and
        // clears it. Idle and ended states leave the text as it is.
        if(i == 2)
        {
            activity.binding.moveText.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0648\u06cc\u062f\u06cc\u0648\u2026");
            return;
        }
        if(i == 3)
        {
            activity.binding.moveText.setText("");
            return;
        } else
        {
            return;
        }
    }
}
