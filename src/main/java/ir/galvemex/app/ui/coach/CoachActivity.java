/*
 * Shows the coach dashboard when the "ai_coach" feature is enabled. onCreate checks that each
 * required view exists, gathers them into an ActivityCoachBinding, wires three click listeners and
 * starts the first dashboard request. loadDashboard shows the progress bar and disables refresh
 * before queuing the coachDashboard call, and hideLoading hides the bar and re-enables the button.
 * The binding, api and application fields are filled in onCreate and read later by loadDashboard,
 * hideLoading and onDestroy, so those need onCreate to have reached its end first.
 */
package ir.galvemex.app.ui.coach;

import app.ui.listeners.CoachClickListener;
import app.ui.listeners.CoachDashboardCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.appcompat.app.AppCompatActivity;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import coachbinding.ActivityCoachBinding;

public final class CoachActivity extends AppCompatActivity {
    public static final int INITIAL_VALUE;
    /**
     * Null until onCreate builds it, and stays null when the feature gate makes onCreate return
     * early, so loadDashboard and hideLoading must not run in that case.
     */
    public ActivityCoachBinding binding;
    /**
     * Taken from the application's apiFactory.authApi in onCreate, just before the first
     * loadDashboard call that uses it.
     */
    public GalveMexApi api;
    /**
     * Checked for null in onDestroy because onCreate can return at the feature gate before
     * assigning it.
     */
    public GalveMexApplication application;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * Static and given the activity explicitly, so code holding only a CoachActivity reference can
     * call it; it undoes the first two steps of loadDashboard.
     */
    public static void hideLoading(CoachActivity activity) {
        ((LinearProgressIndicator) activity.binding.progress).setVisibility(View.GONE);
        ((MaterialButton) activity.binding.refresh).setEnabled(true);
    }

    /**
     * The loading state is set before the request is queued, so refresh is already disabled and a
     * second tap cannot queue another request while one is pending.
     */
    public final void loadDashboard() {
        ((LinearProgressIndicator) binding.progress).setVisibility(View.VISIBLE);
        ((MaterialButton) binding.refresh).setEnabled(false);
        // enqueue returns at once and runs the call asynchronously; the callback is handed this
        // activity so it can reach the screen when the response or failure arrives.
        api.coachDashboard().enqueue(new CoachDashboardCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is off, onCreate returns before any content view is set, leaving binding,
        // api and application null.
        if (!FeatureGate.isEnabled(this, "ai_coach")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        // Inflated without a parent, so the root view is used directly as the content view further
        // down.
        View view = getLayoutInflater().inflate(R.layout.activity_coach, null, false);
        // id always holds the view about to be looked up; each step overwrites it first, so when a
        // lookup returns null the exception at the end names exactly that view.
        int id = R.id.back;
        MaterialButton back = (MaterialButton) ViewFinder.find(view, R.id.back);
        if (back != null) {
            id = R.id.content;
            LinearLayout content = (LinearLayout) ViewFinder.findById(view, R.id.content);
            if (content != null) {
                id = R.id.creditCard;
                MaterialCardView creditCard = (MaterialCardView) ViewFinder.findChildViewById(view, R.id.creditCard);
                if (creditCard != null) {
                    id = R.id.creditPackages;
                    // creditPackages is only checked for presence and is not kept in the binding.
                    if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.creditPackages) != null) {
                        id = R.id.history;
                        TextView history = (TextView) ViewFinder.findChildViewById(view, R.id.history);
                        if (history != null) {
                            id = R.id.progress;
                            LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.find(view, R.id.progress);
                            if (progress != null) {
                                id = R.id.quota;
                                TextView quota = (TextView) ViewFinder.findChildViewById(view, R.id.quota);
                                if (quota != null) {
                                    id = R.id.refresh;
                                    MaterialButton refresh = (MaterialButton) ViewFinder.findChildViewById(view, R.id.refresh);
                                    if (refresh != null) {
                                        id = R.id.restorePurchases;
                                        MaterialButton restorePurchases = (MaterialButton) ViewFinder.findChildViewById(view, R.id.restorePurchases);
                                        if (restorePurchases != null) {
                                            // The layout root is the scroll view itself, and it is
                                            // stored twice in the binding, as root and as
                                            // scrollView.
                                            NestedScrollView scrollView = (NestedScrollView) view;
                                            id = R.id.status;
                                            TextView status = (TextView) ViewFinder.findById(view, R.id.status);
                                            if (status != null) {
                                                id = R.id.wallet;
                                                TextView wallet = (TextView) ViewFinder.findChildViewById(view, R.id.wallet);
                                                if (wallet != null) {
                                                    ActivityCoachBinding coachBinding = new ActivityCoachBinding();
                                                    coachBinding.root = scrollView;
                                                    coachBinding.back = back;
                                                    coachBinding.content = content;
                                                    coachBinding.creditCard = creditCard;
                                                    coachBinding.history = history;
                                                    coachBinding.progress = progress;
                                                    coachBinding.quota = quota;
                                                    coachBinding.refresh = refresh;
                                                    coachBinding.restorePurchases = restorePurchases;
                                                    coachBinding.scrollView = scrollView;
                                                    coachBinding.status = status;
                                                    coachBinding.wallet = wallet;
                                                    binding = coachBinding;
                                                    setContentView(scrollView);
                                                    ActivityCoachBinding current = binding;
                                                    NestedScrollView insetsTarget = (NestedScrollView) current.scrollView;
                                                    // Insets are applied only after setContentView, once
                                                    // the views are attached to the window.
                                                    WindowInsetsHelper.applyInsets((LinearLayout) current.content, insetsTarget);
                                                    api = (GalveMexApi) (application = (GalveMexApplication) getApplication()).apiFactory.authApi;
                                                    ((MaterialButton) binding.back).setOnClickListener(new CoachClickListener(this, 0));
                                                    ((MaterialButton) binding.refresh).setOnClickListener(new CoachClickListener(this, 1));
                                                    ((MaterialButton) binding.restorePurchases).setOnClickListener(new CoachClickListener(this, 2));
                                                    // The first dashboard fetch starts right after the
                                                    // listeners are wired, so the screen opens in the
                                                    // loading state.
                                                    loadDashboard();
                                                    ApiModels.AndroidPaymentConfiguration payment = application.storageManager.getPaymentConfiguration();
                                                    // Billing starts only when payments and wallet
                                                    // top-ups are both enabled; if either flag is false
                                                    // it is not started here.
                                                    if (payment.enabled && payment.walletTopUpEnabled) {
                                                        application.syncCoordinator.billing.start();
                                                    }
                                                    ((MaterialCardView) binding.creditCard).setVisibility(View.GONE);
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
        // Reached only when a lookup returned null. For example, if history is absent, id was set
        // to R.id.history just before that lookup, so its resource name appears in the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Copied to a local and null-checked because application is still null when onCreate
        // returned at the feature gate.
        GalveMexApplication app = application;
        if (app != null) {
            app.syncCoordinator.unregister(this);
        }
        super.onDestroy();
    }
}
