/*
 * Builds the decision-sources screen: it inflates the layout, binds the content list, status text,
 * swipe-refresh and toolbar, applies window insets, and wires navigation and pull-to-refresh
 * callbacks. It then shows the refresh spinner and queues a decisionSources request whose reply
 * goes to SourcesResponseCallback. dpToPx converts density-independent sizes to pixels for code
 * that builds views at run time.
 */
package ir.galvemex.app.ui.lab;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.BaseActivity;
import app.ui.binding.ContentBinding;
import app.audio.MultiActionCallback;
import listeners.NavigationClickListener;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import com.google.android.material.appbar.MaterialToolbar;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;

public final class DecisionSourcesActivity extends BaseActivity {
    public static final int INITIAL_STATE;
    public ContentBinding binding;
    public GalveMexApplication app;

    static {
        INITIAL_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_decision_sources, null, false);
        // Each lookup records its ID first, so the thrown exception names the first view missing
        // from the layout.
        int missingId = R.id.content;
        LinearLayout content = (LinearLayout) ViewFinder.findChildViewById(view, R.id.content);
        if (content != null) {
            missingId = R.id.status;
            TextView status = (TextView) ViewFinder.findChildViewById(view, R.id.status);
            if (status != null) {
                missingId = R.id.swipe;
                SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.swipe);
                if (swipe != null) {
                    missingId = R.id.toolbar;
                    MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        LinearLayout root;
                        binding = new ContentBinding(root = (LinearLayout) view, content, status, swipe, toolbar);
                        setContentView(root);
                        // Insets are applied once the binding exists, since they need the toolbar
                        // and swipe layout it holds.
                        WindowInsetsHelper.applyInsets(binding.topLayout, binding.toolbar, binding.swipeRefresh);
                        app = (GalveMexApplication) getApplication();
                        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(10, this));
                        binding.swipeRefresh.setOnRefreshListener(new MultiActionCallback(20, this));
                        // The spinner is turned on before the request is queued, so the first load
                        // shows progress without a user swipe.
                        binding.swipeRefresh.setRefreshing(true);
                        ((GalveMexApi) app.apiFactory.authApi).decisionSources(100).enqueue(new SourcesResponseCallback(this));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px, and 10 dp at 1.5 gives 15
     * px.
     */
    public final int dpToPx(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
}
