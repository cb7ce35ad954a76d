/*
 * Dispatches the course-part screen's clicks by an action number fixed at construction. 0 closes
 * the screen, 1 plays the video chosen in the picker inline, 2 hands the current video to
 * CourseVideoFullscreenActivity, and 3 reloads the part. Any other value opens the part's course
 * in CourseDetailsActivity. Actions 1 and 2 share the same checks: the part must have videos, the
 * URL must normalize to http or https, and a protected video needs a non-blank access token.
 */
package app.ui.spinner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.media3.ui.PlayerView;

import ir.galvemex.app.data.model.ApiModels;
import app.ui.binding.GameScreenBinding2;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;
import ir.galvemex.app.ui.learning.CoursePartActivity;
import ir.galvemex.app.ui.learning.CourseVideoFullscreenActivity;
import app.util.PlayerFactory;
import app.util.ViewFactory;

import androidx.media3.exoplayer.ExoPlayer;

public final class CoursePartClickListener implements View.OnClickListener {
    public final int action;
    public final CoursePartActivity activity;

    public CoursePartClickListener(CoursePartActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        CoursePartActivity coursePartActivity = this.activity;
        switch (i) {
            case 0:
                coursePartActivity.finish();
                return;
            case 1:
                ApiModels.CoursePartContent coursePartContent = coursePartActivity.part;
                if (coursePartContent != null && coursePartContent.videos != null && !coursePartContent.videos.isEmpty()) {
                    // The binding's boardContainer is the video picker on this screen. The
                    // selected position is clamped into the list: with three videos, -1
                    // (AdapterView.INVALID_POSITION) becomes 0 and 5 becomes 2.
                    Spinner videoSpinner = (Spinner) coursePartActivity.binding.boardContainer;
                    int index = Math.max(0, Math.min(coursePartActivity.part.videos.size() - 1, videoSpinner.getSelectedItemPosition()));
                    ApiModels.CourseVideo courseVideo = coursePartActivity.part.videos.get(index);
                    Uri uri = Uri.parse(CoursePartActivity.normalizeUrl(courseVideo.url));
                    boolean isHttps = "https".equalsIgnoreCase(uri.getScheme());
                    if (!isHttps && !"http".equalsIgnoreCase(uri.getScheme())) {
                        coursePartActivity.showError("\u0646\u0634\u0627\u0646\u06cc \u0648\u06cc\u062f\u06cc\u0648 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
                        return;
                    }
                    String accessToken = coursePartActivity.app.themeStore.getAccessToken();
                    // Unprotected videos play without a token. A protected one plays only when the
                    // stored token is non-blank, and that token is handed to the player.
                    if (!courseVideo.isProtected || !ViewFactory.isBlank(accessToken)) {
                        GameScreenBinding2 gameScreenBinding2 = coursePartActivity.binding;
                        // The old player is detached from the view and released before its
                        // replacement is built. The view therefore never holds a released player,
                        // and only one player is live at a time.
                        if (gameScreenBinding2 != null) {
                            ((PlayerView) gameScreenBinding2.playerView).setPlayer(null);
                        }
                        ExoPlayer videoPlayer = coursePartActivity.player;
                        if (videoPlayer != null) {
                            videoPlayer.release();
                        }
                        coursePartActivity.player = null;
                        coursePartActivity.video = courseVideo;
                        // Recording the video lets action 2 open the same one. Playback starts at
                        // position 0 with the current speed setting.
                        coursePartActivity.player = PlayerFactory.createPlayer(coursePartActivity, (PlayerView) coursePartActivity.binding.playerView, uri, courseVideo.isProtected, accessToken, courseVideo.isHls, courseVideo.contentType, 0L, coursePartActivity.currentSpeed(), new CoursePartListener(coursePartActivity));
                        return;
                    }
                    coursePartActivity.showError("\u0646\u0634\u0633\u062a \u0648\u0631\u0648\u062f \u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0648\u06cc\u062f\u06cc\u0648\u06cc \u0645\u062d\u0627\u0641\u0638\u062a\u200c\u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
                    return;
                }
                // Reached when the part is not loaded or has no videos, so the click does nothing.
                return;
            case 2:
                ApiModels.CoursePartContent coursePartContent2 = coursePartActivity.part;
                if (coursePartContent2 != null && coursePartContent2.videos != null && !coursePartContent2.videos.isEmpty()) {
                    // Fullscreen prefers the video last loaded into the player over the picker, so
                    // moving the picker without playing does not change what opens. The picker is
                    // used only when nothing has been played yet.
                    ApiModels.CourseVideo courseVideo2 = coursePartActivity.video;
                    if (courseVideo2 == null) {
                        Spinner videoSpinner2 = (Spinner) coursePartActivity.binding.boardContainer;
                        int index2 = Math.max(0, Math.min(coursePartActivity.part.videos.size() - 1, videoSpinner2.getSelectedItemPosition()));
                        courseVideo2 = coursePartActivity.part.videos.get(index2);
                    }
                    String normalizedUrl = CoursePartActivity.normalizeUrl(courseVideo2.url);
                    Uri uri2 = Uri.parse(normalizedUrl);
                    boolean isHttps2 = "https".equalsIgnoreCase(uri2.getScheme());
                    if (!isHttps2 && !"http".equalsIgnoreCase(uri2.getScheme())) {
                        coursePartActivity.showError("\u0646\u0634\u0627\u0646\u06cc \u0648\u06cc\u062f\u06cc\u0648 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
                        return;
                    }
                    if (courseVideo2.isProtected && ViewFactory.isBlank(coursePartActivity.app.themeStore.getAccessToken())) {
                        coursePartActivity.showError("\u0646\u0634\u0633\u062a \u0648\u0631\u0648\u062f \u0628\u0631\u0627\u06cc \u067e\u062e\u0634 \u0648\u06cc\u062f\u06cc\u0648\u06cc \u0645\u062d\u0627\u0641\u0638\u062a\u200c\u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
                        return;
                    }
                    ExoPlayer videoPlayer2 = coursePartActivity.player;
                    // The inline position is carried over, or 0 when no player exists. The inline
                    // player is paused so it does not keep playing behind the fullscreen screen.
                    long position = videoPlayer2 == null ? 0L : videoPlayer2.getCurrentPosition();
                    ExoPlayer videoPlayer3 = coursePartActivity.player;
                    if (videoPlayer3 != null) {
                        videoPlayer3.pause();
                    }
                    // Only the protected flag is passed, not the access token. Position and speed
                    // are passed so the fullscreen screen can start from the same point and rate.
                    Intent fullscreenIntent = new Intent(coursePartActivity, CourseVideoFullscreenActivity.class).putExtra("url", normalizedUrl).putExtra("protected", courseVideo2.isProtected).putExtra("hls", courseVideo2.isHls).putExtra("content_type", courseVideo2.contentType).putExtra("title", coursePartActivity.part.title).putExtra("position", position).putExtra("speed", coursePartActivity.currentSpeed());
                    coursePartActivity.startActivity(fullscreenIntent);
                    return;
                }
                return;
            case 3:
                coursePartActivity.loadPart();
                return;
            default:
                // Reads part.courseSlug without a null check, so this action assumes the part has
                // been loaded.
                Intent courseIntent = new Intent(coursePartActivity, CourseDetailsActivity.class).putExtra("course_slug", coursePartActivity.part.courseSlug);
                coursePartActivity.startActivity(courseIntent);
                return;
        }
    }
}
