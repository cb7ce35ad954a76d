/*
 * Shows the results of one club assignment, named by the assignment_id extra. onCreate binds four
 * views, closes the screen when the ID is missing, and otherwise sets up navigation and
 * swipe-to-refresh before calling loadResults. loadResults marks the screen busy and queues the
 * clubAssignment request with a ClubResultsAssignmentCallback holding this activity.
 * createEditText makes input fields with a given type, hint and minimum height, and showSnackbar
 * reports a message with a retry action.
 */
package ir.galvemex.app.ui.clubs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import app.clubs.callbacks.ClubResultsAssignmentCallback;
import app.clubs.callbacks.ClubResultsClickListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.databinding.ActivityClubResultsBinding;
import androidx.viewbinding.ViewBindings;

public final class ClubResultsActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    /**
     * These fields are public, so the callbacks and listeners given this activity can reach them.
     */
    public ActivityClubResultsBinding binding;
    public GalveMexApplication app;
    public String assignmentId;
    public ApiModels.ClubAssignmentDetails details;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // With the clubs feature off, onCreate returns right after super, so no content view is
        // set and no request is sent.
        if (!FeatureGate.isEnabled(this, "clubs")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_club_results, null, false);
        // Holds the ID being looked up, so after a break it names the missing view in the
        // exception message.
        int id;
        // Binds the layout's views; a missing view ends in the exception below.
        missingId:
        {
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.status;
            TextView status = ViewFinder.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.swipe;
            SwipeRefreshLayout swipe = ViewFinder.findChildViewById(rootView, id);
            if (swipe == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LinearLayout root = (LinearLayout) rootView;
            binding = new ActivityClubResultsBinding(root, content, status, swipe, toolbar);
            setContentView(root);
            // Insets are applied before the ID check, so they are in place even when the activity
            // then finishes.
            WindowInsetsHelper.applyInsets(binding.root, binding.toolbar, binding.swipe);
            app = (GalveMexApplication) getApplication();
            assignmentId = getIntent().getStringExtra("assignment_id");
            // Without an assignment ID the screen closes before any listener or request is set up.
            if (assignmentId == null) {
                finish();
                return;
            }
            binding.toolbar.setNavigationOnClickListener(view -> finish());
            binding.swipe.setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
            binding.swipe.setOnRefreshListener(this::loadResults);
            loadResults();
            return;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the spinner and a loading message in status, then queues clubAssignment for
     * assignmentId; a swipe runs this method again.
     */
    public final void loadResults() {
        binding.swipe.setRefreshing(true);
        binding.status.setVisibility(View.VISIBLE);
        binding.status.setText("در حال دریافت نتایج...");
        ((GalveMexApi) app.apiFactory.authApi).clubAssignment(assignmentId).enqueue(new ClubResultsAssignmentCallback(this));
    }

    /**
     * Fields with minLines above 1 put their text at the top, while single-line fields center it
     * vertically; e.g. minLines 4 gives a four-line box that starts at the top. Width matches the
     * parent (-1) and height wraps the content (-2).
     */
    public final EditText createEditText(int inputType, String hint, int minLines) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setGravity(minLines > 1 ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        editText.setMinLines(minLines);
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return editText;
    }

    public static void showSnackbar(ClubResultsActivity activity, String message) {
        // The message also stays in status, which is made visible even if it was hidden.
        activity.binding.status.setVisibility(View.VISIBLE);
        activity.binding.status.setText(message);
        // Duration 0 is Snackbar's long length, and the retry action is a ClubResultsClickListener
        // on the activity.
        Snackbar snackbar = Snackbar.make(activity.binding.root, message, 0);
        snackbar.setAction("تلاش دوباره", new ClubResultsClickListener(activity, 1));
        snackbar.show();
    }
}
