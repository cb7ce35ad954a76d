/*
 * Shows one course and starts its purchase flow. onCreate checks the "courses" gate, binds
 * thirteen looked-up views into a ListScreenBinding, reads course_slug and calls loadCourse, which
 * requests the details through app.apiFactory.authApi. The course and purchasing fields are shared
 * state: showPurchaseDialog needs course to be set and purchasing to be false, setPurchasing
 * disables the primary button while a purchase is prepared, and onResume reloads only when a
 * course is present and no purchase is running. The purchase dialog is built in code from the
 * stored payment configuration, the course's gateways and the wallet balance.
 */
package ir.galvemex.app.ui.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import app.ui.binding.ListScreenBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.spinner.CheckoutDialogListener;
import app.ui.spinner.CourseDetailsCallback;
import app.ui.spinner.CourseDetailsClickListener;

import com.google.android.material.snackbar.Snackbar;

import app.audio.MultiActionCallback;

import app.util.FeatureGate;
import app.util.ViewFactory;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

public final class CourseDetailsActivity extends BaseActivity {
    public static final int NONE;
    public GalveMexApplication app;
    public String courseSlug;
    public ApiModels.CourseDetails course;
    public ListScreenBinding binding;
    public boolean purchasing;

    static {
        NONE = 0;
    }

    public CourseDetailsActivity() {
        List list = Collections.EMPTY_LIST;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the "courses" gate disabled, onCreate does nothing more; app stays null, which
        // onDestroy allows for.
        if (FeatureGate.isEnabled(this, "courses")) {
            WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_course_details, null, false);
        // Id of the view currently looked up, reported if it is missing from the layout
        int missingId = R.id.buyCourse;
        // Lookups are nested and missingId is set just before each one, so the first missing view
        // decides the id in the thrown message; if only wallet were missing, it would be
        // R.id.wallet.
        MaterialButton buyCourse = (MaterialButton) ViewFinder.findChildViewById(view, R.id.buyCourse);
        if (buyCourse != null) {
            missingId = R.id.chapters;
            LinearLayout chapters = (LinearLayout) ViewFinder.findChildViewById(view, R.id.chapters);
            if (chapters != null) {
                missingId = R.id.coach;
                TextView coach = (TextView) ViewFinder.findChildViewById(view, R.id.coach);
                if (coach != null) {
                    missingId = R.id.facts;
                    TextView facts = (TextView) ViewFinder.findChildViewById(view, R.id.facts);
                    if (facts != null) {
                        missingId = R.id.restorePurchases;
                        MaterialButton restorePurchases = (MaterialButton) ViewFinder.findChildViewById(view,
                                R.id.restorePurchases);
                        if (restorePurchases != null) {
                            missingId = R.id.richContent;
                            LinearLayout richContent = (LinearLayout) ViewFinder.findChildViewById(view,
                                    R.id.richContent);
                            if (richContent != null) {
                                // The inflated root must be a LinearLayout, because the cast
                                // throws otherwise.
                                LinearLayout rootLayout = (LinearLayout) view;
                                missingId = R.id.scroll;
                                NestedScrollView scroll = (NestedScrollView) ViewFinder.findChildViewById(view,
                                        R.id.scroll);
                                if (scroll != null) {
                                    missingId = R.id.status;
                                    TextView status = (TextView) ViewFinder.findChildViewById(view, R.id.status);
                                    if (status != null) {
                                        missingId = R.id.summary;
                                        TextView summary = (TextView) ViewFinder.findChildViewById(view, R.id.summary);
                                        if (summary != null) {
                                            missingId = R.id.swipe;
                                            SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewFinder
                                                    .findChildViewById(view, R.id.swipe);
                                            if (swipe != null) {
                                                missingId = R.id.title;
                                                TextView title = (TextView) ViewFinder.findChildViewById(view,
                                                        R.id.title);
                                                if (title != null) {
                                                    missingId = R.id.toolbar;
                                                    MaterialToolbar toolbar = (MaterialToolbar) ViewFinder
                                                            .findChildViewById(view, R.id.toolbar);
                                                    if (toolbar != null) {
                                                        missingId = R.id.wallet;
                                                        TextView wallet = (TextView) ViewFinder.findChildViewById(view,
                                                                R.id.wallet);
                                                        if (wallet != null) {
                                                            // Arguments are positional and several share a type,
                                                            // such as the TextViews, so the compiler would not
                                                            // catch a swapped order; the order must match the
                                                            // constructor's parameters. rootLayout is passed
                                                            // both first and third.
                                                            binding = new ListScreenBinding(rootLayout, buyCourse,
                                                                    rootLayout, coach, facts, restorePurchases,
                                                                    richContent, chapters, status, summary, swipe,
                                                                    title, toolbar, wallet);
                                                            setContentView(rootLayout);
                                                            WindowInsetsHelper.applyInsets(binding.rootLayout,
                                                                    binding.toolbar, binding.refreshLayout);
                                                            app = (GalveMexApplication) getApplication();
                                                            // A missing or blank slug finishes the activity
                                                            // before any listener is attached or a request is
                                                            // sent.
                                                            courseSlug = getIntent().getStringExtra("course_slug");
                                                            if (ViewFactory.isBlank(courseSlug)) {
                                                                finish();
                                                                return;
                                                            }
                                                            binding.toolbar.setNavigationOnClickListener(
                                                                    new CourseDetailsClickListener(this, 0));
                                                            binding.refreshLayout.setOnRefreshListener(
                                                                    new MultiActionCallback(7, this));
                                                            binding.secondaryButton.setOnClickListener(
                                                                    new CourseDetailsClickListener(this, 1));
                                                            loadCourse();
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
            }
        }
        // Reached only when a lookup returned null; the resource name of missingId goes into the
        // exception.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Only turns on the refresh indicator; unlike the coach screen, it does not clear the status
     * text first. The result goes to CourseDetailsCallback.
     */
    public final void loadCourse() {
        binding.refreshLayout.setRefreshing(true);
        GalveMexApi service = (GalveMexApi) app.apiFactory.authApi;
        service.courseDetails(courseSlug).enqueue(new CourseDetailsCallback(this));
    }

    /**
     * A true value also stops showPurchaseDialog from opening and onResume from reloading.
     * Snackbar duration -1 is LENGTH_SHORT, and passing false just clears the flag and re-enables
     * the button without a message.
     */
    public final void setPurchasing(boolean value) {
        purchasing = value;
        binding.primaryButton.setEnabled(!value);
        if (value) {
            Snackbar.make(binding.rootLayout, "در حال آماده\u200cسازی خرید…", -1).show();
        }
    }

    /**
     * The message stays in the status text, while the snackbar (0 = LENGTH_LONG) offers an action
     * wired to CourseDetailsClickListener index 2.
     */
    public final void showError(String message) {
        binding.statusText.setText(message);
        Snackbar snackbar = Snackbar.make(binding.rootLayout, message, 0);
        snackbar.setAction("تلاش دوباره", new CourseDetailsClickListener(this, 2));
        snackbar.show();
    }

    /**
     * Returns silently while a purchase is being prepared or before course is set. priceRial is
     * only displayed and productTitle becomes the dialog title; priceType and productSlug are
     * passed unchanged to CheckoutDialogListener.
     */
    public final void showPurchaseDialog(int priceType, String productSlug, String productTitle, long priceRial) {
        if (purchasing) {
            return;
        }

        if (course == null) {
            return;
        }

        // Purchases need both the enabled and paidCoursesEnabled flags; otherwise the stored
        // message is shown through showError, or a built-in fallback text when ViewFactory.isBlank
        // reports that message blank.
        ApiModels.AndroidPaymentConfiguration payment =
                app.storageManager.getPaymentConfiguration();
        if (!payment.enabled || !payment.paidCoursesEnabled) {
            showError(
                    ViewFactory.isBlank(payment.message)
                            ? "خرید دوره موقتاً در دسترس نیست."
                            : payment.message);
            return;
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding of 20 dp on the sides and 6 dp on top, converted to pixels; the bottom is 0.
        content.setPadding(ViewFactory.dpToPx(this, 20), ViewFactory.dpToPx(this, 6), ViewFactory.dpToPx(this, 20), 0);

        Spinner gatewaySelector = new Spinner(this);
        List<String> gatewayLabels = new ArrayList<>();
        int defaultIndex = 0;

        // The last gateway marked isDefault wins; for gateways [A, B default, C default],
        // defaultIndex ends at 2. With no default it stays 0.
        if (course.gateways != null) {
            for (int index = 0; index < course.gateways.size(); index++) {
                gatewayLabels.add(course.gateways.get(index).displayName);
                if (course.gateways.get(index).isDefault) {
                    defaultIndex = index;
                }
            }
        }

        // With a null or empty gateway list, a single placeholder label is shown so the spinner is
        // never empty, and defaultIndex 0 points at it.
        if (gatewayLabels.isEmpty()) {
            gatewayLabels.add("بدون درگاه فعال؛ فقط کیف پول");
        }

        ArrayAdapter<String> gatewayAdapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_dropdown_item,
                        gatewayLabels);
        gatewaySelector.setAdapter(gatewayAdapter);
        gatewaySelector.setSelection(defaultIndex);
        // The selector is disabled whenever there is no real gateway, so the placeholder cannot be
        // changed.
        gatewaySelector.setEnabled(course.gateways != null && !course.gateways.isEmpty());
        content.addView(gatewaySelector);

        CheckBox walletCheckbox = new CheckBox(this);
        // The label includes the formatted wallet balance, and the box starts checked, so the
        // wallet is used unless the user clears it.
        walletCheckbox.setText(
                "استفاده از کیف پول (" + ViewFactory.formatPrice(course.walletBalanceRial) + ")");
        walletCheckbox.setChecked(true);
        content.addView(walletCheckbox);

        EditText discountInput = new EditText(this);
        discountInput.setHint("کد تخفیف (اختیاری)");
        discountInput.setSingleLine(true);
        content.addView(discountInput);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this).setTitle(productTitle);
        builder.setMessage("مبلغ پایه: " + ViewFactory.formatPrice(priceRial));
        MaterialAlertDialogBuilder dialog = builder.setView(content);
        // A null listener means Cancel only closes the dialog.
        dialog.setNegativeButton("انصراف", null);
        // The live spinner, checkbox and text field are passed rather than their current values,
        // so the listener can read whatever the user has left in them.
        dialog.setPositiveButton(
                "ادامه خرید",
                new CheckoutDialogListener(this, gatewaySelector, priceType, productSlug, discountInput, walletCheckbox));
        dialog.show();
    }

    /**
     * app is null when the feature gate stopped onCreate early, hence the check before
     * unregistering.
     */
    @Override
    public final void onDestroy() {
        GalveMexApplication application = app;
        if (application != null) {
            application.syncCoordinator.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // While course is null no load starts here, so onCreate's loadCourse is the only first
        // request. A reload is also skipped during a purchase, so the screen is not refreshed
        // mid-checkout.
        if (course != null && !purchasing) {
            loadCourse();
        }
    }

}
