/*
 * Reacts to AdapterView selections on several screens. The kind fixed at construction chooses both
 * the target's type and the response: a playback speed change, a course list reload, a player list
 * reload, or a live evaluation request. A deselection does nothing for any kind.
 */
package app.ui.spinner;

import android.view.View;
import android.widget.AdapterView;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.exoplayer.ExoPlayer;

import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.learning.CoursePartActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;
import ir.galvemex.app.ui.players.PlayersActivity;

/**
 * Shared selection listener; kind selects the target type. 0 is CoursePartActivity, 1
 * CoursesActivity, 2 PlayersActivity, anything else AnalysisActivity (kind 3, appcompat's
 * ListPopupWindow, stands in SpinnerSelectionListenerLibraryCopy). A target of another type fails
 * the cast with ClassCastException.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public SpinnerSelectionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                CoursePartActivity coursePartActivity = (CoursePartActivity) obj;
                // With no player yet, nothing changes here. The next player built by
                // CoursePartClickListener reads currentSpeed itself.
                ExoPlayer videoPlayer = coursePartActivity.player;
                if (videoPlayer != null) {
                    float speed = coursePartActivity.currentSpeed();
                    PlaybackParameters currentParameters = videoPlayer.getPlaybackParameters();
                    // keep the current pitch, change only the speed
                    videoPlayer.setPlaybackParameters(new PlaybackParameters(speed, currentParameters.pitch));
                    return;
                }
                return;
            case 1:
                CoursesActivity coursesActivity = (CoursesActivity) obj;
                // The first selection while loading is false only sets the flag and loads nothing.
                // Every later selection calls loadCourses.
                if (!coursesActivity.loading) {
                    coursesActivity.loading = true;
                    return;
                } else {
                    coursesActivity.loadCourses();
                    return;
                }
            case 2:
                PlayersActivity playersActivity = (PlayersActivity) obj;
                // Players are reloaded only once the binding exists.
                if (playersActivity.binding != null) {
                    playersActivity.loadPlayers();
                    return;
                }
                return;
            default:
                AnalysisActivity analysisActivity = (AnalysisActivity) obj;
                // Live evaluation is scheduled only when the engine is ready and a whole-game
                // analysis is not running.
                if (analysisActivity.engineReady && !analysisActivity.analyzingGame) {
                    analysisActivity.scheduleLiveEval();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Every kind, including the default, ignores the event.
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return;
        }
    }
}
