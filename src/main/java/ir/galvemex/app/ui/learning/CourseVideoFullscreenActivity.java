/*
 * Plays one course video full screen. onCreate binds the layout by hand, hides the system bars and
 * reads the title, speed, URL and stream options from the launching Intent. It then passes them to
 * PlayerFactory, which builds the ExoPlayer. If the URL is not http or https, or a protected
 * stream has a blank access token, setup stops with an indefinite Snackbar and player stays null.
 * onWindowFocusChanged hides the bars again when focus returns, onStop pauses playback and
 * onDestroy detaches and releases the player; both lifecycle methods check player for null because
 * of those early exits.
 */
package ir.galvemex.app.ui.learning;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.ui.PlayerView;

import app.binding.ActivityCourseVideoFullscreenBinding;

import com.google.android.material.button.MaterialButton;

import app.ui.spinner.FullscreenClickListener;
import app.ui.spinner.CourseVideoErrorListener;

import app.util.PlayerFactory;
import app.util.ViewFinder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.snackbar.Snackbar;

public final class CourseVideoFullscreenActivity extends AppCompatActivity {
    public ActivityCourseVideoFullscreenBinding binding;
    public ExoPlayer player;
    /**
     * Clamped in onCreate to at least 0.5, shown on the speed button through formatSpeed and
     * passed to PlayerFactory as the starting rate.
     */
    public float playbackSpeed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the system bars, so the video can fill the whole screen
        // once the bars are hidden.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        View view = getLayoutInflater().inflate(R.layout.activity_course_video_fullscreen, null, false);
        // Each required view is looked up in turn; a missing one fails with its resource name.
        int missingId = R.id.close;
        MaterialButton closeButton = (MaterialButton) ViewFinder.findChild(view, R.id.close);
        if (closeButton != null) {
            FrameLayout root = (FrameLayout) view;
            missingId = R.id.speed;
            MaterialButton speedButton = (MaterialButton) ViewFinder.findChild(view, R.id.speed);
            if (speedButton != null) {
                missingId = R.id.title;
                TextView titleView = (TextView) ViewFinder.findChildViewById(view, R.id.title);
                if (titleView != null) {
                    missingId = R.id.video;
                    PlayerView videoView = (PlayerView) ViewFinder.findChild(view, R.id.video);
                    if (videoView != null) {
                        // Built only after all four lookups succeed; the inflated FrameLayout is
                        // passed in two argument positions.
                        binding = new ActivityCourseVideoFullscreenBinding(root, closeButton, root, speedButton, titleView, videoView);
                        setContentView(root);
                        Window window = getWindow();
                        FrameLayout rootView = (FrameLayout) binding.root;
                        // The system bars are hidden and come back for a while on a swipe from
                        // the edge; onWindowFocusChanged repeats this.
                        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, rootView);
                        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        controller.hide(WindowInsetsCompat.Type.systemBars());

                        ((MaterialButton) binding.closeButton).setOnClickListener(new FullscreenClickListener(this, 0));
                        ((TextView) binding.titleView).setText(getIntent().getStringExtra("title"));
                        // A missing extra gives 1, and anything below 0.5 is raised to 0.5: 0.25
                        // becomes 0.5, while 2.0 stays 2.0.
                        playbackSpeed = Math.max(0.5f, getIntent().getFloatExtra("speed", 1f));
                        ((MaterialButton) binding.speedButton).setText(formatSpeed());
                        ((MaterialButton) binding.speedButton).setOnClickListener(new FullscreenClickListener(this, 1));

                        String url = getIntent().getStringExtra("url");
                        // A null URL becomes Uri.EMPTY, whose scheme is null, so it fails the
                        // check below in the same way as file or content schemes.
                        Uri videoUri = url == null ? Uri.EMPTY : Uri.parse(url);
                        if (!"https".equalsIgnoreCase(videoUri.getScheme()) && !"http".equalsIgnoreCase(videoUri.getScheme())) {
                            // Duration -2 is Snackbar.LENGTH_INDEFINITE, so the message stays
                            // until dismissed; returning here leaves player null.
                            Snackbar.make((FrameLayout) binding.root,
                                    "\u0646\u0634\u0627\u0646\u06cc \u0648\u06cc\u062f\u06cc\u0648 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.",
                                    -2).show();
                            return;
                        }

                        boolean protectedStream = getIntent().getBooleanExtra("protected", false);
                        String token = ((GalveMexApplication) getApplication()).themeStore.getAccessToken();
                        // Only protected streams need the token; a null, empty or whitespace-only
                        // token counts as blank, so an unprotected video still plays without one.
                        if (protectedStream && isBlank(token)) {
                            Snackbar.make((FrameLayout) binding.root,
                                    "\u0646\u0634\u0633\u062a \u0648\u0631\u0648\u062f \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u0648\u06cc\u062f\u06cc\u0648 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.",
                                    -2).show();
                            return;
                        }

                        // The resume position defaults to 0 and content_type may be null when the
                        // Intent lacks them; the returned player is kept so the lifecycle methods
                        // can pause and release it.
                        player = PlayerFactory.createPlayer(
                                this,
                                (PlayerView) binding.videoView,
                                videoUri,
                                protectedStream,
                                token,
                                getIntent().getBooleanExtra("hls", false),
                                getIntent().getStringExtra("content_type"),
                                getIntent().getLongExtra("position", 0L),
                                playbackSpeed,
                                new CourseVideoErrorListener(this)
                        );
                        // Returning here skips the missing-view exception below.
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then names that view, e.g. a missing
        // speed button reports the resource name of R.id.speed.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding is repeated each time the window regains focus, because the bars may have been
        // shown while focus was away.
        if (hasFocus) {
            Window window = getWindow();
            FrameLayout rootView = (FrameLayout) binding.root;
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, rootView);
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    @Override
    public final void onStop() {
        if (player != null) {
            // Pauses rather than releases, so the same player instance survives until onDestroy.
            player.pause();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        ((PlayerView) binding.videoView).setPlayer(null);
        if (player != null) {
            player.release();
        }
        player = null;
        super.onDestroy();
    }

    public final String formatSpeed() {
        // Whole numbers drop the decimal: 1.0 shows as "1×", while 1.5 shows as "1.5×".
        if (playbackSpeed == (int) playbackSpeed) {
            return (int) playbackSpeed + "\u00d7";
        }
        return playbackSpeed + "\u00d7";
    }

    /** True when the value is null or holds only whitespace code points. */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        int length = value.length();
        // Steps by code point so supplementary characters are tested whole; an empty string skips
        // the loop and counts as blank.
        for (int index = 0; index < length; ) {
            int codePoint = value.codePointAt(index);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
            index += Character.charCount(codePoint);
        }
        return true;
    }

}
