/*
 * Plays and shows one course part. onCreate checks the "courses" gate, binds fifteen looked-up
 * views into a GameScreenBinding2, reads course_part_id, wires the buttons and a playback-speed
 * spinner, then calls loadPart, which requests the content through app.apiFactory.authApi for
 * CoursePartCallback. currentSpeed maps the speed spinner's position onto PLAYBACK_SPEEDS, and
 * normalizeUrl turns server-relative paths into absolute ones. onStop pauses the ExoPlayer in the
 * player field, and onDestroy detaches and releases it; both do nothing when player is null.
 */
package ir.galvemex.app.ui.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import app.ui.binding.GameScreenBinding2;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import app.ui.spinner.CoursePartCallback;
import app.ui.spinner.CoursePartClickListener;
import app.ui.spinner.SpinnerSelectionListener;

import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.snackbar.Snackbar;

import service.ServiceFactory;

import app.util.FeatureGate;
import app.util.ViewFactory;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

public final class CoursePartActivity extends BaseActivity {
    /**
     * Matches, index by index, the five speed labels set in onCreate, so changing one means
     * changing the other. currentSpeed clamps to index 4, so the array must keep exactly five
     * entries.
     */
    public static final float[] PLAYBACK_SPEEDS = { 0.75f, 1.0f, 1.25f, 1.5f, 2.0f };
    public GalveMexApplication app;
    public GameScreenBinding2 binding;
    public ExoPlayer player;
    public String coursePartId;
    public ApiModels.CoursePartContent part;
    public ApiModels.CourseVideo video;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the gate disabled, onCreate stops here, leaving binding null; currentSpeed and
        // onDestroy check for that.
        if (FeatureGate.isEnabled(this, "courses")) {
            WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_course_part, null, false);
        // Id of the view currently looked up, reported if it is missing from the layout
        int missingId = R.id.courseTitle;
        // Nested lookups with missingId updated first, so the first null view's id is reported; if
        // only videoSources were missing, the exception would name it.
        TextView courseTitle = (TextView) ViewFinder.findChildViewById(view, R.id.courseTitle);
        if (courseTitle != null) {
            missingId = R.id.duration;
            TextView duration = (TextView) ViewFinder.findChildViewById(view, R.id.duration);
            if (duration != null) {
                missingId = R.id.fullscreen;
                MaterialButton fullscreen = (MaterialButton) ViewFinder.findChildViewById(view, R.id.fullscreen);
                if (fullscreen != null) {
                    missingId = R.id.playVideo;
                    MaterialButton playVideo = (MaterialButton) ViewFinder.findChildViewById(view, R.id.playVideo);
                    if (playVideo != null) {
                        missingId = R.id.playbackSpeed;
                        Spinner playbackSpeed = (Spinner) ViewFinder.findChildViewById(view, R.id.playbackSpeed);
                        if (playbackSpeed != null) {
                            missingId = R.id.progress;
                            ProgressBar progress = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progress);
                            if (progress != null) {
                                missingId = R.id.richContent;
                                LinearLayout richContent = (LinearLayout) ViewFinder.findChildViewById(view,
                                        R.id.richContent);
                                if (richContent != null) {
                                    // The layout's root must be a LinearLayout for this cast to
                                    // succeed.
                                    LinearLayout rootLayout = (LinearLayout) view;
                                    missingId = R.id.scroll;
                                    NestedScrollView scroll = (NestedScrollView) ViewFinder.findChildViewById(view,
                                            R.id.scroll);
                                    if (scroll != null) {
                                        missingId = R.id.status;
                                        TextView status = (TextView) ViewFinder.findChildViewById(view, R.id.status);
                                        if (status != null) {
                                            missingId = R.id.summary;
                                            TextView summary = (TextView) ViewFinder.findChildViewById(view,
                                                    R.id.summary);
                                            if (summary != null) {
                                                missingId = R.id.title;
                                                TextView title = (TextView) ViewFinder.findChildViewById(view,
                                                        R.id.title);
                                                if (title != null) {
                                                    missingId = R.id.toolbar;
                                                    MaterialToolbar toolbar = (MaterialToolbar) ViewFinder
                                                            .findChildViewById(view, R.id.toolbar);
                                                    if (toolbar != null) {
                                                        missingId = R.id.video;
                                                        PlayerView playerView = (PlayerView) ViewFinder
                                                                .findChildViewById(view, R.id.video);
                                                        if (playerView != null) {
                                                            missingId = R.id.videoPanel;
                                                            LinearLayout videoPanel = (LinearLayout) ViewFinder
                                                                    .findChildViewById(view, R.id.videoPanel);
                                                            if (videoPanel != null) {
                                                                missingId = R.id.videoSources;
                                                                Spinner videoSources = (Spinner) ViewFinder
                                                                        .findChildViewById(view, R.id.videoSources);
                                                                if (videoSources != null) {
                                                                    // Positional arguments, several of the same type,
                                                                    // must follow the constructor's order; rootLayout
                                                                    // appears first and ninth.
                                                                    binding = new GameScreenBinding2(rootLayout,
                                                                            courseTitle, duration, fullscreen,
                                                                            playVideo, playbackSpeed, progress,
                                                                            richContent, rootLayout, scroll, status,
                                                                            summary, title, toolbar, playerView,
                                                                            videoPanel, videoSources);
                                                                    setContentView(rootLayout);
                                                                    WindowInsetsHelper.applyInsets(
                                                                            (LinearLayout) binding.panelView,
                                                                            binding.toolbar, binding.scrollView);
                                                                    app = (GalveMexApplication) getApplication();
                                                                    coursePartId = getIntent()
                                                                            .getStringExtra("course_part_id");
                                                                    // A missing or blank part id finishes the activity
                                                                    // before listeners are attached or the request is
                                                                    // sent.
                                                                    if (ViewFactory.isBlank(coursePartId)) {
                                                                        finish();
                                                                        return;
                                                                    }
                                                                    binding.toolbar.setNavigationOnClickListener(
                                                                            new CoursePartClickListener(this, 0));
                                                                    binding.secondaryButton.setOnClickListener(
                                                                            new CoursePartClickListener(this, 1));
                                                                    binding.primaryButton.setOnClickListener(
                                                                            new CoursePartClickListener(this, 2));
                                                                    // Labels follow PLAYBACK_SPEEDS order, so position n
                                                                    // here means PLAYBACK_SPEEDS[n].
                                                                    binding.modeSpinner.setAdapter(new ArrayAdapter<>(
                                                                            this,
                                                                            android.R.layout.simple_spinner_dropdown_item,
                                                                            new String[] { "0.75×", "1×", "1.25×",
                                                                                    "1.5×", "2×" }));
                                                                    // Position 1 is "1×", which maps to
                                                                    // PLAYBACK_SPEEDS[1] = 1.0f, so playback starts at
                                                                    // normal speed.
                                                                    binding.modeSpinner.setSelection(1);
                                                                    binding.modeSpinner.setOnItemSelectedListener(
                                                                            new SpinnerSelectionListener(0, this));
                                                                    loadPart();
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the exception names the missing view's
        // resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Shows the loading bar and clears the text in moveText so an earlier error does not stay
     * visible during the new request.
     */
    public final void loadPart() {
        binding.loadingBar.setVisibility(View.VISIBLE);
        binding.moveText.setText("");
        GalveMexApi service = (GalveMexApi) app.apiFactory.authApi;
        service.coursePart(coursePartId).enqueue(new CoursePartCallback(this));
    }

    /**
     * Before binding exists, returns normal speed, 1.0f.
     */
    public final float currentSpeed() {
        if (binding == null) {
            return 1.0f;
        }
        // Clamps the spinner position into 0..4; INVALID_POSITION (-1, no selection) becomes 0 and
        // gives 0.75f, while position 3 gives 1.5f.
        int index = Math.max(0, Math.min(4, binding.modeSpinner.getSelectedItemPosition()));
        return PLAYBACK_SPEEDS[index];
    }

    /**
     * The message stays in moveText, and the snackbar (0 = LENGTH_LONG) has an action on
     * CoursePartClickListener index 3.
     */
    public final void showError(String message) {
        binding.moveText.setText(message);
        Snackbar snackbar = Snackbar.make((LinearLayout) binding.panelView, message, 0);
        snackbar.setAction("تلاش دوباره", new CoursePartClickListener(this, 3));
        snackbar.show();
    }

    // Turns a site-relative path into an absolute URL; other values are only trimmed
    public static String normalizeUrl(String url) {
        // Null becomes an empty string and other values are trimmed, so " /a.mp4 " is treated as
        // "/a.mp4".
        String value = url == null ? "" : url.trim();
        if (value.startsWith("/")) {
            // Trailing slashes are stripped from the server URL before the path is appended, so a
            // base ending in "//" plus "/a.mp4" yields a single slash between them.
            return ServiceFactory.serverUrl().replaceAll("/+$", "") + value;
        }
        return value;
    }

    @Override
    public final void onDestroy() {
        // The player is detached from the view before it is released, so the view no longer holds
        // a released player.
        if (binding != null) {
            ((PlayerView) binding.playerView).setPlayer(null);
        }
        if (player != null) {
            player.release();
        }
        // Clearing the field makes any later onStop or onDestroy skip the player.
        player = null;
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // Playback pauses when the screen is no longer visible; the player is kept so it can be
        // reused until onDestroy releases it.
        if (player != null) {
            player.pause();
        }
        super.onStop();
    }
}
