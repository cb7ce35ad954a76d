/*
 * Shows one coach's details. onCreate inflates the layout, looks up each required view in turn and
 * packs them into a CoachDetailsBinding, then reads the coach slug from the launching intent and
 * calls loadDetails. loadDetails shows the progress bar, clears the status text and queues a
 * coachDetails request whose outcome goes to CoachDetailsCallback. showError puts a message in the
 * status text and repeats it in a snackbar whose action is a CoachDetailsClickListener. The
 * binding, app and coachSlug fields are set in onCreate and read by the later methods, so those
 * methods rely on onCreate having got past the slug check.
 */
package ir.galvemex.app.ui.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;

import app.ui.spinner.CoachDetailsCallback;
import app.ui.spinner.CoachDetailsClickListener;

import com.google.android.material.snackbar.Snackbar;

import app.util.CoachDetailsBinding;
import app.util.FeatureGate;
import app.util.ViewFactory;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

public final class CoachDetailsActivity extends BaseActivity {
    public static final int NONE;
    public GalveMexApplication app;
    public String coachSlug;
    public CoachDetailsBinding binding;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When FeatureGate reports "coaches" as disabled, nothing after super.onCreate runs: no
        // content view is set, binding and app stay null, and no request is sent.
        if (FeatureGate.isEnabled(this, "coaches")) {
            WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_coach_details, null, false);
        // Id of the view currently looked up, reported if it is missing from the layout
        int missingId = R.id.accepting;
        // Each lookup runs only if the previous one succeeded, and missingId is updated just
        // before it, so the first null result falls through to the throw carrying that view's id;
        // for example, if accepting and biography are found but courses is not, missingId is
        // R.id.courses.
        TextView accepting = (TextView) ViewFinder.findChildViewById(view, R.id.accepting);
        if (accepting != null) {
            missingId = R.id.biography;
            TextView biography = (TextView) ViewFinder.findChildViewById(view, R.id.biography);
            if (biography != null) {
                missingId = R.id.courses;
                LinearLayout courses = (LinearLayout) ViewFinder.findChildViewById(view, R.id.courses);
                if (courses != null) {
                    missingId = R.id.name;
                    TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.name);
                    if (name != null) {
                        missingId = R.id.professionalTitle;
                        TextView professionalTitle = (TextView) ViewFinder.findChildViewById(view,
                                R.id.professionalTitle);
                        if (professionalTitle != null) {
                            missingId = R.id.progress;
                            ProgressBar progress = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progress);
                            if (progress != null) {
                                missingId = R.id.ratings;
                                TextView ratings = (TextView) ViewFinder.findChildViewById(view, R.id.ratings);
                                if (ratings != null) {
                                    // The inflated root itself is cast, so the layout's root
                                    // element must be a LinearLayout or this line throws
                                    // ClassCastException.
                                    LinearLayout rootLayout = (LinearLayout) view;
                                    missingId = R.id.scroll;
                                    NestedScrollView scroll = (NestedScrollView) ViewFinder.findChildViewById(view,
                                            R.id.scroll);
                                    if (scroll != null) {
                                        missingId = R.id.status;
                                        TextView status = (TextView) ViewFinder.findChildViewById(view, R.id.status);
                                        if (status != null) {
                                            missingId = R.id.toolbar;
                                            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(
                                                    view, R.id.toolbar);
                                            if (toolbar != null) {
                                                CoachDetailsBinding details = new CoachDetailsBinding();
                                                details.accepting = accepting;
                                                details.biography = biography;
                                                details.courses = courses;
                                                details.name = name;
                                                details.professionalTitle = professionalTitle;
                                                details.progress = progress;
                                                details.ratings = ratings;
                                                details.rootLayout = rootLayout;
                                                details.scroll = scroll;
                                                details.status = status;
                                                details.toolbar = toolbar;
                                                binding = details;
                                                setContentView(rootLayout);
                                                // Insets are applied only after setContentView,
                                                // using the views just stored in the binding.
                                                WindowInsetsHelper.applyInsets((LinearLayout) binding.rootLayout,
                                                        (MaterialToolbar) binding.toolbar,
                                                        (NestedScrollView) binding.scroll);
                                                app = (GalveMexApplication) getApplication();
                                                // If the coach_slug extra is absent or
                                                // ViewFactory.isBlank reports it blank, the activity
                                                // finishes at once, before the navigation listener
                                                // is attached or any request is made.
                                                coachSlug = getIntent().getStringExtra("coach_slug");
                                                if (ViewFactory.isBlank(coachSlug)) {
                                                    finish();
                                                    return;
                                                }
                                                ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(
                                                        new CoachDetailsClickListener(this, 0));
                                                loadDetails();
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
        // getResourceName turns the numeric id into its resource name for the message, and the
        // throw ends onCreate if any of the ten looked-up views is missing from the layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Needs binding, app and coachSlug from onCreate. The status text is cleared before each
     * request so that an earlier error message is not shown while the new one loads. This screen
     * uses app.apiFactory.api, whereas the course screens use authApi.
     */
    public final void loadDetails() {
        ((ProgressBar) binding.progress).setVisibility(View.VISIBLE);
        ((TextView) binding.status).setText("");
        GalveMexApi service = (GalveMexApi) app.apiFactory.api;
        service.coachDetails(coachSlug).enqueue(new CoachDetailsCallback(this));
    }

    /**
     * Static, so callers pass the activity explicitly. The message stays in the status text after
     * the snackbar, whose duration 0 is Snackbar.LENGTH_LONG, goes away. The action uses listener
     * index 1, which differs from the navigation listener's index 0.
     */
    public static void showError(CoachDetailsActivity activity, String message) {
        ((TextView) activity.binding.status).setText(message);
        Snackbar snackbar = Snackbar.make((LinearLayout) activity.binding.rootLayout, message, 0);
        snackbar.setAction("تلاش دوباره", new CoachDetailsClickListener(activity, 1));
        snackbar.show();
    }

}
