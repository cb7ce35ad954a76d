package ir.galvemex.app.ui.clubs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import app.clubs.callbacks.AssignmentDetailsCallback2;
import app.clubs.callbacks.ClubResultsClickListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import s7.j_2;

import app.ui.binding.ContentBinding;

/**
 * Shows results for the one assignment named by the "assignment_id" extra.
 */
public final class ClubResultsActivity extends AppCompatActivity {
    public ContentBinding binding;
    public GalveMexApplication app;
    public String assignmentId;
    public ApiModels.ClubAssignmentDetails details;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // With the "clubs" feature off, no content view is set and binding stays null.
        if (!FeatureGate.isEnabled(this, "clubs")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_club_results, null, false);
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
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.swipe;
            SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
            if (swipe == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LinearLayout root = (LinearLayout) rootView;
            binding = new ContentBinding(root, content, status, swipe, toolbar);
            setContentView(root);
            WindowInsetsHelper.applyInsets(binding.topLayout, binding.toolbar, binding.swipeRefresh);
            app = (GalveMexApplication) getApplication();
            assignmentId = getIntent().getStringExtra("assignment_id");
            // Without an assignment id there is nothing to load, so the activity closes before any
            // listener is attached.
            if (assignmentId == null) {
                finish();
                return;
            }
            binding.toolbar.setNavigationOnClickListener(view -> finish());
            binding.swipeRefresh.setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
            // Pull-to-refresh and the first load share loadResults.
            binding.swipeRefresh.setOnRefreshListener(this::loadResults);
            loadResults();
            return;
        }
        // id still holds the lookup that failed, so the message names the view that is missing.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void loadResults() {
        binding.swipeRefresh.setRefreshing(true);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText("در حال دریافت نتایج...");
        ((GalveMexApi) app.apiClient.service).clubAssignment(assignmentId).e(new AssignmentDetailsCallback2(this));
    }

    /**
     * Builds a full-width, wrap-height field. With minLines over 1 the text starts at the top;
     * otherwise it is centred vertically.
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
        // The message also stays in titleText, which is made visible even if it was hidden.
        activity.binding.titleText.setVisibility(View.VISIBLE);
        activity.binding.titleText.setText(message);
        j_2 snackbar = j_2.h(activity.binding.topLayout, message, 0);
        snackbar.i(new ClubResultsClickListener(activity, 1));
        snackbar.k();
    }
}
