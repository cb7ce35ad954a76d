/*
 * Lists tournaments fetched from the server, narrowed by a search text and the current
 * ratingFilter value. onCreate does nothing beyond the base setup unless the "tournaments" feature
 * gate is on. Otherwise it builds a PanelBinding from the inflated views, wires the toolbar,
 * pull-to-refresh, search button, keyboard action and chip group, and starts the first load.
 * loadTournaments shows a loading status, reads the trimmed query and ratingFilter, and enqueues a
 * request whose TournamentListCallback receives this activity. createTextView and dpToPx build
 * styled text views; reloadOnResume makes onResume repeat the load and keeps the footer panel's
 * children while that load runs.
 */
package ir.galvemex.app.ui.tournaments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.EditorActionListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;

import app.tournament.RatingFilterListener;
import app.tournament.ToolbarActionListener;
import app.tournament.TournamentListCallback;

import app.ui.binding.PanelBinding;

import app.util.FeatureGate;
import androidx.viewbinding.ViewBindings;
import app.util.WindowInsetsHelper;

import com.google.android.material.color.MaterialColors;

public final class TournamentsActivity extends BaseActivity {
    public PanelBinding binding;
    public GalveMexApplication app;
    /**
     * Starts as null and is passed to the API exactly as it is.
     */
    public Integer ratingFilter;
    /**
     * When true, onResume reloads the list, and showStatus keeps the footer panel's existing
     * children during the loading status.
     */
    public boolean reloadOnResume;

    /**
     * Scales by the screen density and rounds to the nearest pixel: 3 dp at density 2.625 is
     * 7.875, which rounds to 8 px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * A null editor text becomes "", and surrounding spaces are trimmed, so "  open " is sent as
     * "open". The last two arguments are fixed at 1 and 50 on every call.
     */
    public final void loadTournaments() {
        showStatus("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u06cc\u0647\u200c\u0647\u0627\u06cc \u0645\u0633\u0627\u0628\u0642\u0627\u062a...", true);
        String query = ((TextInputEditText)binding.headerCard).getText() == null ? ""
                : ((TextInputEditText)binding.headerCard).getText().toString().trim();
        ((GalveMexApi) app.apiFactory.authApi).tournaments(query, ratingFilter, 1, 50).enqueue(new TournamentListCallback(this));
    }

    /**
     * Sets the refresh indicator only when it is not already spinning, so during a pull-to-refresh
     * this call leaves the indicator as it is. The status text is made visible for every message,
     * loading or not.
     */
    public final void showStatus(String message, boolean loading) {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)binding.scrollArea;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(loading);
        }

        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText(message);
        // Clearing the panel here keeps views from the previous load from staying alongside the
        // new results, except when a resume reload has been requested.
        if (loading && !reloadOnResume) {
            ((LinearLayout)binding.footerPanel).removeAllViews();
        }

    }

    /**
     * A null text is shown as an empty string. The size goes to the single-argument setTextSize,
     * which Android reads as scaled pixels, and the colour comes from the theme: colorPrimary when
     * primary is set, otherwise colorOnSurface.
     */
    public final TextView createTextView(String text, int sizeSp, boolean bold, boolean primary) {
        TextView textView = new TextView(this);
        if (text == null) {
            text = "";
        }

        textView.setText(text);
        textView.setTextSize(sizeSp);
        int colorAttr = R.attr.colorOnSurface;
        if (primary) {
            colorAttr = R.attr.colorPrimary;
        }

        textView.setTextColor(MaterialColors.getColor(textView, colorAttr));
        if (bold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }

        // Adds no extra spacing and multiplies line height by 1.25.
        textView.setLineSpacing(0.0F, 1.25F);
        textView.setGravity(Gravity.START);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        // Each view gets a 3 dp top and bottom margin, converted per device, for example 6 px at
        // density 2.
        int margin = this.dpToPx(3);
        params.setMargins(0, margin, 0, margin);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the gate is off, no content view is set and binding stays null. onResume does not
        // touch binding, because reloadOnResume is still false.
        if (FeatureGate.isEnabled(this, "tournaments")) {
            WindowInsetsHelper.enableEdgeToEdge(this);
            View root = getLayoutInflater().inflate(R.layout.activity_tournaments, null, false);
            int viewId = R.id.content;
            LinearLayout content = (LinearLayout)ViewBindings.findChildViewById(root, viewId);
            if (content != null) {
                viewId = R.id.ratingAll;
                // The four rating chips are looked up only to confirm they exist; none of them is
                // passed into the PanelBinding.
                Chip ratingAll = (Chip)ViewBindings.findChildViewById(root, viewId);
                if (ratingAll != null) {
                    viewId = R.id.ratingFide;
                    Chip ratingFide = (Chip)ViewBindings.findChildViewById(root, viewId);
                    if (ratingFide != null) {
                        viewId = R.id.ratingGroup;
                        ChipGroup ratingGroup = (ChipGroup)ViewBindings.findChildViewById(root, viewId);
                        if (ratingGroup != null) {
                            viewId = R.id.ratingNational;
                            Chip ratingNational = (Chip)ViewBindings.findChildViewById(root, viewId);
                            if (ratingNational != null) {
                                viewId = R.id.ratingUnrated;
                                Chip ratingUnrated = (Chip)ViewBindings.findChildViewById(root, viewId);
                                if (ratingUnrated != null) {
                                    viewId = R.id.searchButton;
                                    MaterialButton searchButton = (MaterialButton)ViewBindings.findChildViewById(root, viewId);
                                    if (searchButton != null) {
                                        viewId = R.id.searchInput;
                                        TextInputEditText searchInput = (TextInputEditText)ViewBindings.findChildViewById(root, viewId);
                                        if (searchInput != null) {
                                            viewId = R.id.status;
                                            TextView status = (TextView)ViewBindings.findChildViewById(root, viewId);
                                            if (status != null) {
                                                viewId = R.id.swipe;
                                                SwipeRefreshLayout swipe = (SwipeRefreshLayout)ViewBindings.findChildViewById(root, viewId);
                                                if (swipe != null) {
                                                    viewId = R.id.toolbar;
                                                    MaterialToolbar toolbar = (MaterialToolbar)ViewBindings.findChildViewById(root, viewId);
                                                    if (toolbar != null) {
                                                        LinearLayout rootLayout;
                                                        // The root view is cast to LinearLayout and keeps
                                                        // the inflated view hierarchy; the remaining
                                                        // constructor arguments are the views found above.
                                                        binding = new PanelBinding(rootLayout = (LinearLayout)root, content, ratingGroup, searchButton, searchInput, status, swipe, toolbar);
                                                        setContentView(rootLayout);
                                                        PanelBinding panel = binding;
                                                        WindowInsetsHelper.applyInsets((LinearLayout)panel.contentPanel, (MaterialToolbar)panel.toolbar, (SwipeRefreshLayout)panel.scrollArea);
                                                        // app is assigned before loadTournaments runs, which
                                                        // reads app.apiFactory.
                                                        app = (GalveMexApplication)this.getApplication();
                                                        ((MaterialToolbar)binding.toolbar).setNavigationOnClickListener(new ToolbarActionListener(this, 0));
                                                        ((SwipeRefreshLayout)binding.scrollArea).setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
                                                        ((SwipeRefreshLayout)binding.scrollArea).setOnRefreshListener(new RatingFilterListener(this));
                                                        ((MaterialButton)binding.detailText).setOnClickListener(new ToolbarActionListener(this, 1));
                                                        ((TextInputEditText)binding.headerCard).setOnEditorActionListener(new EditorActionListener(6, this));
                                                        ((ChipGroup)binding.summaryText).setOnCheckedStateChangeListener(new RatingFilterListener(this));
                                                        // The first load starts immediately, so the status
                                                        // text and refresh indicator appear as soon as the
                                                        // screen opens.
                                                        loadTournaments();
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

            String resName = root.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without the flag, returning to this screen keeps the list that is already shown.
        if (reloadOnResume) {
            loadTournaments();
        }

    }
}
