/*
 * Shows the result of a payment reached through a link that carries an orderId query parameter,
 * then sends the user on to another screen. onCreate inflates the layout, checks that every
 * required view exists, and keeps the views in a CallbackHolder. It then wires the toolbar, both
 * buttons and the back gesture, and validates the order id. A valid id with a signed-in user calls
 * setLoading(true) and enqueues an asynchronous paymentStatus request, handing this activity to
 * PaymentStatusCallback; any other case goes straight to showError. openNextScreen decides where
 * to go from resultType and the slug fields, so with their defaults it leads to the tournament
 * list.
 */
package ir.galvemex.app.ui.tournaments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;
import ir.galvemex.app.ui.wallet.WalletActivity;

import app.tournament.PaymentResultClickListener;
import app.tournament.PaymentStatusCallback;

import app.ui.binding.CallbackHolder;

import app.util.StringUtils;
import androidx.viewbinding.ViewBindings;
import app.util.WindowInsetsHelper;

public final class TournamentPaymentResultActivity extends BaseActivity {
    public CallbackHolder binding;
    public GalveMexApplication app;
    /**
     * orderId comes from the launch link; courseSlug and tournamentSlug are only read here, by
     * openNextScreen, and are null until something assigns them.
     */
    public String courseSlug, orderId, tournamentSlug;
    /**
     * Defaults to 0. That value matches neither the 1–3 range nor 4 in openNextScreen, so it
     * routes to the tournament screens.
     */
    public int resultType;
    public static final int REQUEST_CODE = 0;

    /**
     * Runs on the system back gesture and finishes this activity on every path it takes. The
     * sign-in check comes before resultType, so a signed-out user always goes to AuthActivity
     * whatever the result was.
     */
    public final void openNextScreen() {
        if (!app.themeStore.isSignedIn()) {
            startActivity(new Intent(this, AuthActivity.class).addFlags(268468224));
            finish();
            return;
        }
        int type = resultType;
        // types 1 to 3 lead to the courses, 4 to the wallet, any other to the tournaments
        if (type >= 1 && type <= 3) {
            Intent intent;
            // A slug made only of whitespace, such as "  ", counts as absent, and the user lands
            // on the course list instead of a course page.
            if (courseSlug != null && !courseSlug.trim().isEmpty()) {
                intent = new Intent(this, CourseDetailsActivity.class).putExtra("course_slug", courseSlug);
            } else {
                intent = new Intent(this, CoursesActivity.class);
            }
            intent.addFlags(67108864);
            startActivity(intent);
            finish();
            return;
        }
        if (type == 4) {
            startActivity(new Intent(this, WalletActivity.class).addFlags(67108864));
            finish();
            return;
        }
        Intent intent;
        // With resultType 0 and a null or blank tournamentSlug this opens TournamentsActivity; a
        // non-blank slug such as "spring-cup" opens TournamentDetailsActivity with that slug as
        // the "tournament_slug" extra.
        if (StringUtils.isBlank(tournamentSlug)) {
            intent = new Intent(this, TournamentsActivity.class);
        } else {
            intent = new Intent(this, TournamentDetailsActivity.class).putExtra("tournament_slug", tournamentSlug);
        }
        intent.addFlags(67108864);
        startActivity(intent);
        finish();
    }

    /**
     * Calls setLoading(false) first so that the progress view and the title swap visibility, then
     * overwrites the title, footer and subtitle texts. The retry-style secondary button's
     * visibility follows showRetry, and detailView is left as it was.
     */
    public final void showError(String message, boolean showRetry) {
        this.setLoading(false);
        ((TextView)this.binding.titleView).setText("!");
        ((TextView)this.binding.footerView).setText("\u0628\u0631\u0631\u0633\u06cc \u0646\u062a\u06cc\u062c\u0647 \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f");
        ((TextView)this.binding.subtitleView).setText(message);
        ((MaterialButton)this.binding.secondaryButton).setVisibility(showRetry ? (0) : (8));
    }

    /**
     * The progress view always takes the opposite visibility of the title and the action button,
     * and the secondary button stays disabled while loading. The fixed texts are written only when
     * loading is true, so a caller that ends loading must set its own texts, as showError does.
     */
    public final void setLoading(boolean loading) {
        ((ProgressBar)this.binding.progressView).setVisibility(loading ? (0) : (8));
        ((TextView)this.binding.titleView).setVisibility(loading ? (8) : (0));
        ((MaterialButton)this.binding.actionButton).setVisibility(loading ? (8) : (0));
        ((MaterialButton)this.binding.secondaryButton).setEnabled(!loading);
        if (loading) {
            ((TextView)this.binding.footerView).setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0631\u0633\u06cc \u0646\u062a\u06cc\u062c\u0647 \u067e\u0631\u062f\u0627\u062e\u062a");
            ((TextView)this.binding.subtitleView).setText("\u0646\u062a\u06cc\u062c\u0647 \u0646\u0647\u0627\u06cc\u06cc \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0645\u06cc\u200c\u0634\u0648\u062f.");
            ((TextView)this.binding.detailView).setVisibility(8);
            ((MaterialButton)this.binding.secondaryButton).setVisibility(8);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        // Inflated without a parent; the root is attached only later, by setContentView.
        View root = getLayoutInflater().inflate(ir.galvemex.app.R.layout.activity_tournament_payment_result, null, false);
        int viewId = ir.galvemex.app.R.id.detailsButton;
        // Each lookup is nested inside the previous null check, and viewId is updated before each
        // one. If any view is missing, control falls through to the exception below with viewId
        // still naming that view.
        MaterialButton detailsButton = (MaterialButton)ViewBindings.findChildViewById(root, viewId);
        if (detailsButton != null) {
            viewId = ir.galvemex.app.R.id.mark;
            TextView mark = (TextView)ViewBindings.findChildViewById(root, viewId);
            if (mark != null) {
                viewId = ir.galvemex.app.R.id.message;
                TextView message = (TextView)ViewBindings.findChildViewById(root, viewId);
                if (message != null) {
                    viewId = ir.galvemex.app.R.id.progress;
                    ProgressBar progress = (ProgressBar)ViewBindings.findChildViewById(root, viewId);
                    if (progress != null) {
                        viewId = ir.galvemex.app.R.id.reference;
                        TextView reference = (TextView)ViewBindings.findChildViewById(root, viewId);
                        if (reference != null) {
                            viewId = ir.galvemex.app.R.id.retryButton;
                            MaterialButton retryButton = (MaterialButton)ViewBindings.findChildViewById(root, viewId);
                            if (retryButton != null) {
                                viewId = ir.galvemex.app.R.id.scroll;
                                NestedScrollView scroll = (NestedScrollView)ViewBindings.findChildViewById(root, viewId);
                                if (scroll != null) {
                                    viewId = ir.galvemex.app.R.id.title;
                                    TextView title = (TextView)ViewBindings.findChildViewById(root, viewId);
                                    if (title != null) {
                                        viewId = ir.galvemex.app.R.id.toolbar;
                                        MaterialToolbar toolbar = (MaterialToolbar)ViewBindings.findChildViewById(root, viewId);
                                        if (toolbar != null) {
                                            LinearLayout layout;
                                            binding = new CallbackHolder(layout = (LinearLayout)root, detailsButton, mark, message, progress, reference, retryButton, scroll, title, toolbar);
                                            setContentView(layout);
                                            CallbackHolder holder = binding;
                                            WindowInsetsHelper.applyInsets((LinearLayout)holder.rootView, (MaterialToolbar)holder.toolbarView, (NestedScrollView)holder.scrollView);
                                            // app must be set before any listener or the back
                                            // callback can run, because openNextScreen reads
                                            // app.themeStore.
                                            app = (GalveMexApplication)getApplication();
                                            ((MaterialToolbar)binding.toolbarView).setNavigationOnClickListener(new PaymentResultClickListener(this, 0));
                                            ((MaterialButton)binding.actionButton).setOnClickListener(new PaymentResultClickListener(this, 1));
                                            ((MaterialButton)binding.secondaryButton).setOnClickListener(new PaymentResultClickListener(this, 2));
                                            // Registered as enabled, so system back always goes
                                            // through openNextScreen instead of simply closing the
                                            // activity.
                                            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                                                @Override
                                                public void handleOnBackPressed() {
                                                    openNextScreen();
                                                }
                                            });
                                            // A launch intent with no data URI, or a URI without
                                            // orderId, leaves orderId null, and that ends in the
                                            // invalid-id error below.
                                            String paramValue = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("orderId");
                                            orderId = paramValue;
                                            // Checks only the character set and the length:
                                            // exactly 36 hex digits or hyphens in any letter case.
                                            // For example "123e4567-e89b-12d3-a456-426614174000"
                                            // passes, while a 35-character value fails.
                                            if (paramValue != null && paramValue.matches("(?i)[0-9a-f-]{36}")) {
                                                // For a signed-out user the request is never sent.
                                                // The error has no retry button, and the action
                                                // button gets a new label and a listener with index
                                                // 3 that replaces the one set a few lines above.
                                                if (!app.themeStore.isSignedIn()) {
                                                    showError("\u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647 \u0646\u062a\u06cc\u062c\u0647 \u067e\u0631\u062f\u0627\u062e\u062a\u060c"
                                                                    + " \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.", false);
                                                    ((MaterialButton)binding.actionButton).setText("\u0648\u0631\u0648\u062f \u0628\u0647 \u062d\u0633\u0627\u0628");
                                                    ((MaterialButton)binding.actionButton).setOnClickListener(new PaymentResultClickListener(this, 3));
                                                    return;
                                                }

                                                // The loading state is shown before the request is
                                                // enqueued, so the screen already reflects the
                                                // pending check when the callback arrives.
                                                setLoading(true);
                                                ((GalveMexApi) app.apiFactory.authApi).paymentStatus(orderId).enqueue(new PaymentStatusCallback(this));
                                                return;
                                            }

                                            // Reached when orderId is null or fails the pattern;
                                            // no retry button is offered.
                                            showError("\u0634\u0646\u0627\u0633\u0647 \u0633\u0641\u0627\u0631\u0634 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.", false);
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

        // viewId holds the id of the first lookup that returned null, so the message names exactly
        // that view.
        String resName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
