/*
 * Shows one tournament, identified by a slug taken from the launching intent, and drives
 * registration for it. onCreate closes the screen at once when the slug is blank, and stops before
 * inflating when the tournaments feature gate is off. Otherwise it wires listener codes 0 to 2 and
 * loads details through the authenticated API, handing the response to TournamentDetailsCallback
 * with this activity. The details, gateways and submitting fields hold the state that
 * setSubmitting reads to label and enable the register button. Static helpers map registration
 * field settings to requirement levels, prefill and check form fields, build summary text and
 * report errors; openLink opens only http and https links.
 */
package ir.galvemex.app.ui.tournaments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import databinding.TournamentDetailsBinding;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.List;

import app.tournament.TournamentDetailsCallback;
import app.tournament.TournamentDetailsClickListener;

import app.util.FeatureGate;
import app.util.StringUtils;
import app.util.WindowInsetsHelper;

import service.ServiceFactory;

public final class TournamentDetailsActivity
    extends AppCompatActivity {

    public static final int REQUEST_CODE = 0;

    public GalveMexApplication app;
    public TournamentDetailsBinding binding;
    public String tournamentSlug;
    /**
     * Stays null until set from outside this class; while null, onResume does not reload and
     * setSubmitting(false) leaves the button label alone.
     */
    public ApiModels.TournamentDetails details;
    /**
     * While true, onResume skips reloading so a refresh does not run during payment preparation.
     */
    public boolean submitting;
    /**
     * Raw list of payment gateways; setSubmitting only checks whether it is empty.
     */
    public List gateways = new ArrayList<>();

    @Override
    public final void onCreate(
        Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        // With the gate off, binding stays null; details also stays null, so onResume never
        // reaches loadDetails.
        if (!FeatureGate.isEnabled(this, "tournaments")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = TournamentDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowInsetsHelper.applyInsets(binding.getRoot(), binding.toolbar, binding.swipe);
        app = (GalveMexApplication) getApplication();
        tournamentSlug = getIntent().getStringExtra(
            "tournament_slug"
        );
        // A missing or blank slug closes the screen before any listener or request is set up.
        if (StringUtils.isBlank(tournamentSlug)) {
            finish();
            return;
        }
        binding.toolbar.setNavigationOnClickListener(
            new TournamentDetailsClickListener(
                this,
                0
            )
        );
        binding.swipe.setColorSchemeResources(
            R.color.brand_primary,
            R.color.brand_secondary
        );
        binding.swipe.setOnRefreshListener(
            this::loadDetails
        );
        binding.registerButton.setOnClickListener(
            new TournamentDetailsClickListener(
                this,
                1
            )
        );
        binding.enterOnlineTournamentButton.setOnClickListener(
            new TournamentDetailsClickListener(
                this,
                2
            )
        );
        loadDetails();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first load comes from onCreate; later resumes reload only once details exist and no
        // submission is running.
        if (details != null && !submitting) loadDetails();
    }

    public final void loadDetails() {
        binding.swipe.setRefreshing(true);
        // The old error is hidden before each request so a stale message doesn't stay visible
        // during loading.
        binding.error.setVisibility(View.GONE);
        ((GalveMexApi) app.apiFactory.authApi)
            .tournamentDetails(
                tournamentSlug
            )
            .enqueue(
                new TournamentDetailsCallback(
                    this
                )
            );
    }

    public final void setSubmitting(
        boolean loading
    ) {
        // The flag is set before the button changes so onResume sees the in-progress state at
        // once.
        submitting = loading;
        binding.registerButton.setEnabled(!loading);
        // While loading, the button shows a fixed progress text and stays disabled.
        if (loading) {
            binding.registerButton.setText("\u062f\u0631 \u062d\u0627\u0644 \u0622\u0645\u0627\u062f\u0647\u200c\u0633\u0627\u0632\u06cc \u067e\u0631\u062f\u0627\u062e\u062a...");
        } else if (details != null) {
            boolean hasRegistration =
                details.myRegistration != null && details.myRegistration.status == 0;
            // The amount comes from the user's registration when one exists, else from the
            // tournament; e.g. no registration and tournament amount 500000 means payment is
            // required, while a registration with amount 0 means it isn't.
            boolean paymentRequired =
                (details.myRegistration == null
                        ? details.onlinePaymentRial
                        : details.myRegistration.onlinePaymentRial) >
                    0L;
            // Three labels: one when no payment is needed, one for a registration with status 0
            // that still needs payment, and one for a new paid registration.
            binding.registerButton.setText(
                !paymentRequired
                    ? "\u062b\u0628\u062a\u200c\u0646\u0627\u0645 \u0646\u0647\u0627\u06cc\u06cc"
                    : hasRegistration
                        ? "\u0627\u062f\u0627\u0645\u0647 \u067e\u0631\u062f\u0627\u062e\u062a"
                        : "\u062b\u0628\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648 \u067e\u0631\u062f\u0627\u062e\u062a"
            );
            // The button is enabled when no payment is needed, or when gateways is not empty.
            binding.registerButton.setEnabled(
                !paymentRequired || !gateways.isEmpty()
            );
        }
    }

    public static void fillIfEmpty(
        TextView view,
        String value
    ) {
        // Fills the view only when the value is non-blank and the view holds nothing but
        // whitespace, so text already typed is never overwritten.
        if (StringUtils.isBlank(value)) return;
        if (view.getText() != null && !view.getText().toString().trim().isEmpty()) {
            return;
        }
        view.setText(value);
    }

    public static String textOf(
        TextView view
    ) {
        // Null text becomes empty and other text is trimmed, so a view holding only spaces reads
        // as empty.
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    public final void openLink(
        String link
    ) {
        final String raw = link == null ? "" : link.trim();
        // Relative links are resolved against the site root.
        Uri uri = Uri.parse(
            raw.startsWith("/") ? ServiceFactory.serverUrl().replaceAll("/+$", "") + raw : raw
        );
        String scheme = uri.getScheme();
        // Only http and https pass, compared case-insensitively; anything else, including no
        // scheme, shows a snackbar and nothing opens.
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            Snackbar.make(
                    binding.getRoot(),
                    "\u0646\u0634\u0627\u0646\u06cc \u067e\u06cc\u0648\u0646\u062f \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.",
                    0
                )
                .show();
            return;
        }
        // If no installed app can handle the view intent, the exception is caught and a snackbar
        // is shown instead.
        try {
            startActivity(
                new Intent(
                    Intent.ACTION_VIEW,
                    uri
                )
            );
        } catch (ActivityNotFoundException e) {
            Snackbar.make(
                    binding.getRoot(),
                    "\u0645\u0631\u0648\u0631\u06af\u0631\u06cc \u0628\u0631\u0627\u06cc \u0628\u0627\u0632\u06a9\u0631\u062f\u0646 \u0627\u06cc\u0646 \u0644\u06cc\u0646\u06a9 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.",
                    0
                )
                .show();
        }
    }

    /**
     * Same pattern as the list screen: inline error text plus a LENGTH_LONG snackbar whose action
     * uses listener code 3.
     */
    public static void showError(
        TournamentDetailsActivity activity,
        String message
    ) {
        activity.binding.error.setText(message);
        activity.binding.error.setVisibility(View.VISIBLE);
        Snackbar snackbar = Snackbar.make(
                activity.binding.getRoot(),
                message,
                0
            );
        snackbar.setAction("تلاش دوباره",
            new TournamentDetailsClickListener(
                activity,
                3
            )
        );
        snackbar.show();
    }

    // Returns the requirement level of a registration field, or the fallback when no field settings exist.
    public static int fieldRequirement(
        ApiModels.TournamentRegistrationFields fields,
        String key,
        int fallback
    ) {
        // With a non-null settings object, key must not be null, because a switch on a null String
        // throws NullPointerException; unknown keys also fall through to the fallback.
        if (fields != null) {
            switch (key) {
                case "englishName":
                    return fields.englishFullName;
                case "nationalId":
                    return fields.nationalId;
                case "membership":
                    return fields.nationalChessMembershipId;
                case "fideId":
                    return fields.fideId;
                case "birthDate":
                    return fields.birthDate;
                case "insurance":
                    return fields.sportsInsuranceNumber;
                case "notes":
                    return fields.notes;
                case "phone":
                    return fields.phone;
                case "fullName":
                    return fields.fullName;
                default:
                    break;
            }
        }
        return fallback;
    }

    public static boolean isMissingRequired(
        int requirement,
        String value
    ) {
        // Only level 2 counts as required; e.g. level 2 with "  " is missing, while level 1 with
        // an empty value is not.
        return (requirement == 2) &&
            StringUtils.isBlank(value);
    }

    // Requirement 0 hides the field, 2 marks it required, anything else optional.
    public static void setupField(
        TextInputLayout layout,
        int requirement,
        String label
    ) {
        // Hidden fields still get their hint set, so the label is already correct if a later call
        // shows them.
        boolean hidden = requirement == 0;
        layout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // Level 2 gets one suffix and every other level gets the other.
        layout.setHint(
            label.concat(
                requirement == 2
                    ? " (\u0627\u062c\u0628\u0627\u0631\u06cc)"
                    : " (\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc)"
            )
        );
        // Clears any earlier validation error whenever the field is set up again.
        layout.setError(null);
    }

    public static void appendLine(
        StringBuilder text,
        String label,
        String value
    ) {
        // Blank values add nothing, and lines are joined without a trailing newline; e.g. "A","1"
        // then "B","2" gives "A: 1\nB: 2".
        if (StringUtils.isBlank(value)) return;
        if (text.length() > 0) text.append('\n');
        text.append(label).append(": ").append(value);
    }
}
