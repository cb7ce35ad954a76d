/*
 * Lists coaches with a text search. onCreate binds the list layout, hides its filter spinner, and
 * wires the toolbar navigation, swipe-to-refresh, search button and keyboard search action before
 * the first loadCoaches call. loadCoaches turns on the refresh indicator and queues a coaches
 * request with the trimmed search text, handing the result to CoachesCallback. showError shows a
 * message in the status text and in a snackbar.
 */
package ir.galvemex.app.ui.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import base.BaseActivity;

import app.ui.callbacks.EditorActionListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;

import app.ui.spinner.CoachesCallback;
import app.ui.spinner.CoachesClickListener;

import com.google.android.material.snackbar.Snackbar;

import app.audio.MultiActionCallback;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import app.databinding.ActivityLearningListBinding;

public final class CoachesActivity extends BaseActivity {
    public static final int NONE;
    public GalveMexApplication app;
    public ActivityLearningListBinding binding;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the "coaches" gate disabled, onCreate stops after super.onCreate, leaving binding
        // and app null.
        if (FeatureGate.isEnabled(this, "coaches")) {
            WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivityLearningListBinding.inflate(getLayoutInflater());
        setContentView((LinearLayout) binding.root);
        WindowInsetsHelper.applyInsets((LinearLayout) binding.root, (MaterialToolbar) binding.toolbar,
                (SwipeRefreshLayout) binding.swipeRefresh);
        app = (GalveMexApplication) getApplication();
        ((MaterialToolbar) binding.toolbar).setTitle("مربیان");
        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new CoachesClickListener(this, 0));
        ((Spinner) binding.filterSpinner).setVisibility(View.GONE);
        ((SwipeRefreshLayout) binding.swipeRefresh).setOnRefreshListener(new MultiActionCallback(6, this));
        ((MaterialButton) binding.searchButton).setOnClickListener(new CoachesClickListener(this, 1));
        ((TextInputEditText) binding.searchInput).setOnEditorActionListener(new EditorActionListener(1, this));
        loadCoaches();
        }
    }

    public final void loadCoaches() {
        ((SwipeRefreshLayout) binding.swipeRefresh).setRefreshing(true);
        // getText can return null, in which case an empty search string is sent; otherwise
        // surrounding spaces are trimmed, so "  yoga " is sent as "yoga".
        String search = ((TextInputEditText) binding.searchInput).getText() == null
            ? ""
            : ((TextInputEditText) binding.searchInput).getText().toString().trim();
        GalveMexApi service = (GalveMexApi) app.apiFactory.api;
        service.coaches(search).enqueue(new CoachesCallback(this));
    }

    /**
     * Snackbar duration 0 is LENGTH_LONG. The action's CoachesClickListener uses index 2, distinct
     * from 0 for navigation and 1 for the search button.
     */
    public static void showError(CoachesActivity activity, String message) {
        ((TextView) activity.binding.statusText).setText(message);
        Snackbar snackbar = Snackbar.make((LinearLayout) activity.binding.root, message, 0);
        snackbar.setAction("تلاش دوباره", new CoachesClickListener(activity, 2));
        snackbar.show();
    }

}
