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

import snackbar.SnackbarHelper;

import support.RefreshListener;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import views.ActivityInvitationBinding;

/**
 * Lists coaches by reusing the invitation screen binding, with its filter spinner hidden because
 * this screen only searches.
 */
public final class CoachesActivity extends BaseActivity {
    public static final int NONE;
    public GalveMexApplication app;
    public ActivityInvitationBinding binding;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything else runs only while the "coaches" feature is enabled.
        if (FeatureGate.isFeatureEnabled(this, "coaches")) {
            WindowInsetsHelper.applyEdgeToEdge(this);
        binding = ActivityInvitationBinding.inflate(getLayoutInflater());
        setContentView((LinearLayout) binding.rootView);
        WindowInsetsHelper.applyInsets((LinearLayout) binding.rootLayout, (MaterialToolbar) binding.toolbar,
                (SwipeRefreshLayout) binding.refreshLayout);
        app = (GalveMexApplication) getApplication();
        ((MaterialToolbar) binding.toolbar).setTitle("مربیان");
        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new CoachesClickListener(this, 0));
        ((Spinner) binding.filterSpinner).setVisibility(View.GONE);
        ((SwipeRefreshLayout) binding.refreshLayout).setOnRefreshListener(new RefreshListener(6, this));
        ((MaterialButton) binding.searchButton).setOnClickListener(new CoachesClickListener(this, 1));
        ((TextInputEditText) binding.searchInput).setOnEditorActionListener(new EditorActionListener(1, this));
        // The first request uses whatever the search box holds, normally nothing, so the
        // unfiltered list is asked for.
        loadCoaches();
        }
    }

    public final void loadCoaches() {
        ((SwipeRefreshLayout) binding.refreshLayout).setRefreshing(true);
        // A null Editable is sent as an empty query, and other input is trimmed, so "  chess "
        // searches for "chess".
        String search = ((TextInputEditText) binding.searchInput).getText() == null
            ? ""
            : ((TextInputEditText) binding.searchInput).getText().toString().trim();
        GalveMexApi service = (GalveMexApi) app.apiFactory.api;
        service.coaches(search).enqueue(new CoachesCallback(this));
    }

    public static void showError(CoachesActivity activity, String message) {
        ((TextView) activity.binding.statusText).setText(message);
        SnackbarHelper snackbar = SnackbarHelper.make((LinearLayout) activity.binding.rootLayout, message, 0);
        snackbar.setAction(new CoachesClickListener(activity, 2));
        snackbar.show();
    }

}
