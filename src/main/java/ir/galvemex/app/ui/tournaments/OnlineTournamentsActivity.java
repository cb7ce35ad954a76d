/*
 * Shows the online tournament list, which it fetches asynchronously through the authenticated API.
 * A flag on the request switches between the current list and the history list. onCreate stops
 * before inflating anything when the tournaments feature gate is off, so binding stays null.
 * Otherwise it wires three click listeners, asks the server whether the create button should
 * appear, and starts the first load. Loads also run on swipe-to-refresh and on each resume. The
 * response callbacks are given this activity, and showError and createLabel are helpers for
 * presenting results.
 */
package ir.galvemex.app.ui.tournaments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;

import app.tournament.CreateButtonVisibilityCallback;
import app.tournament.OnlineTournamentListCallback;
import app.tournament.TournamentsListClickListener;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import views.OnlineTournamentsBinding;

public final class OnlineTournamentsActivity
    extends AppCompatActivity {

    public static final int DEFAULT_MODE = 0;

    public GalveMexApplication app;
    public OnlineTournamentsBinding binding;
    /**
     * Passed to the list request, and it chooses both toolbar and history-button texts; it starts
     * false, so the first load asks for the non-history list.
     */
    public boolean showHistory;

    @Override
    public final void onCreate(
        Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        // With the gate off, nothing is inflated and binding stays null, which onResume checks
        // before loading.
        if (!FeatureGate.isEnabled(this, "tournaments")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = OnlineTournamentsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowInsetsHelper.applyInsets(binding.getRoot(), binding.toolbar, binding.swipe);
        app = (GalveMexApplication) getApplication();
        // Each TournamentsListClickListener gets this activity and an integer code telling it
        // which control fired: 0 toolbar navigation, 1 history, 2 create, 3 the snackbar action in
        // showError.
        binding.toolbar.setNavigationOnClickListener(
            new TournamentsListClickListener(
                this,
                0
            )
        );
        binding.swipe.setOnRefreshListener(
            this::loadTournaments
        );
        binding.history.setOnClickListener(
            new TournamentsListClickListener(
                this,
                1
            )
        );
        binding.createButton.setOnClickListener(
            new TournamentsListClickListener(
                this,
                2
            )
        );
        ((GalveMexApi) app.apiFactory.authApi).onlineTournamentCreationAccess().enqueue(
            new CreateButtonVisibilityCallback(
                this
            )
        );
        // Texts are set before the first load so the title already matches showHistory.
        updateTexts();
        loadTournaments();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check skips loading when onCreate returned at the feature gate.
        if (binding != null) loadTournaments();
    }

    public final void loadTournaments() {
        // The spinner is switched on here, and nothing in this class switches it off, so the list
        // callback is where that can happen.
        binding.swipe.setRefreshing(true);
        ((GalveMexApi) app.apiFactory.authApi)
            .onlineTournaments(showHistory)
            .enqueue(
                new OnlineTournamentListCallback(
                    this
                )
            );
    }

    /**
     * Both texts depend only on showHistory, so this must be called again whenever that flag
     * changes.
     */
    public final void updateTexts() {
        binding.toolbar.setTitle(
            showHistory
                ? "\u062a\u0627\u0631\u06cc\u062e\u0686\u0647 \u062a\u0648\u0631\u0646\u0648\u0645\u0646\u062a\u200c\u0647\u0627"
                : "\u062a\u0648\u0631\u0646\u0648\u0645\u0646\u062a \u0622\u0646\u0644\u0627\u06cc\u0646"
        );
        binding.history.setText(
            showHistory
                ? "\u062a\u0648\u0631\u0646\u0648\u0645\u0646\u062a\u200c\u0647\u0627\u06cc \u0641\u0639\u0627\u0644"
                : "\u062a\u0627\u0631\u06cc\u062e\u0686\u0647"
        );
    }

    /**
     * Shows the message inline in the status view and also in a snackbar; duration 0 is
     * Snackbar.LENGTH_LONG, and the action reuses the list listener with code 3.
     */
    public static void showError(
        OnlineTournamentsActivity activity,
        String message
    ) {
        activity.binding.status.setVisibility(View.VISIBLE);
        activity.binding.status.setText(message);
        Snackbar snackbar = Snackbar.make(
                activity.binding.getRoot(),
                message,
                0
            );
        snackbar.setAction("تلاش دوباره",
            new TournamentsListClickListener(
                activity,
                3
            )
        );
        snackbar.show();
    }

    /**
     * Builds an unattached label: null text becomes empty, the size is in sp, the colour is the
     * theme's colorOnSurface, and 3 dp top and bottom padding is converted through toPixels.
     */
    public final TextView createLabel(
        int sizeSp,
        String text,
        boolean bold
    ) {
        TextView textView = new TextView(this);
        textView.setText(text == null ? "" : text);
        textView.setTextSize(
            sizeSp
        );
        textView.setTextColor(
            MaterialColors.getColor(
                textView,
                R.attr.colorOnSurface
            )
        );
        textView.setGravity(
            Gravity.START
        );
        textView.setPadding(
            0,
            toPixels(
                3
            ),
            0,
            toPixels(
                3
            )
        );
        // Bold keeps the label's current typeface family and only adds the bold style.
        if (bold) {
            textView.setTypeface(
                textView.getTypeface(),
                Typeface.BOLD
            );
        }
        return textView;
    }

    public final int toPixels(
        int dp
    ) {
        // Rounds to the nearest pixel; e.g. 3 dp at density 2.75 gives 8.25, which rounds to 8.
        return Math.round(
            dp * getResources().getDisplayMetrics().density
        );
    }
}
