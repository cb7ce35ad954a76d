/*
 * Shows the wallet screen and starts wallet charges. onCreate inflates the layout, checks that
 * every required child view exists, builds the binding, wires the toolbar, pull-to-refresh, charge
 * and restore listeners, and then loads the wallet. loadWallet and startCharge send requests
 * through the application's authenticated API and pass this activity to their callback objects.
 * The public fields hold state that persists between those calls. onResume reloads only after a
 * wallet is present and while no charge is running.
 */
package ir.galvemex.app.ui.wallet;

import android.view.Gravity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.viewbinding.ViewBindings;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.payment.PaymentModels$Product;

import java.util.Collections;
import java.util.List;

import com.google.android.material.snackbar.Snackbar;

import app.wallet.WalletChargeCallback;
import app.wallet.WalletClickListener;
import app.wallet.WalletLoadCallback;

import app.ui.binding.WalletBinding;

import app.chess.ui.PersianFormat;

public final class WalletActivity extends AppCompatActivity {
    /**
     * Zero serves three purposes here: the Snackbar duration (LENGTH_LONG in Material's Snackbar),
     * the lowest spinner index, and the action code of the toolbar listener.
     */
    public static final int INITIAL_VALUE = 0;

    /**
     * Stays null if onCreate returns early or a view lookup fails, so onResume checks it before
     * reloading.
     */
    public WalletBinding binding;
    public GalveMexApplication app;
    /**
     * Null until a wallet has been set. getSelectedGatewayCode dereferences it without a check.
     */
    public ApiModels.Wallet wallet;
    /**
     * Starts as an empty list rather than null, so reading it before any data arrives is harmless.
     */
    public List<PaymentModels$Product> gateways = Collections.emptyList();
    /**
     * Set true by startCharge, and nothing in this class sets it back. While it is true, onResume
     * skips reloading.
     */
    public boolean charging;

    // Amounts arrive in rials and are shown in tomans.
    public static String formatPrice(long amountRial) {
        // Integer division drops the remainder: 125000 rials shows as 12500 tomans, and 15 rials
        // shows as 1.
        return PersianFormat.formatNumber(amountRial / 10L) + " تومان";
    }

    public static String trimOrEmpty(String value) {
        // A null input gives an empty string, so callers never need a null check.
        return value == null ? "" : value.trim();
    }

    public static String getTrimmedText(EditText editText) {
        // getText may be null, which is treated as empty input.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * The flag, the disabled button and the visible progress bar (setVisibility 0 is VISIBLE) are
     * all set before the request is queued. A second tap therefore cannot queue another charge.
     * WalletChargeCallback receives this activity to handle the reply.
     */
    public final void startCharge(ApiModels.WalletChargeRequest request) {
        charging = true;
        binding.chargeButton.setEnabled(false);
        ((LinearProgressIndicator) binding.progressIndicator).setVisibility(0);
        ((GalveMexApi) app.apiFactory.authApi).chargeWallet(request)
                .enqueue(new WalletChargeCallback(this));
    }

    /**
     * The result is rounded to the nearest pixel, so 16 dp at density 2.75 gives 44 px.
     */
    public final int dpToPx(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The message is also written to the note text, so it stays visible after the snackbar
     * disappears.
     */
    public final void showMessage(String message) {
        ((TextView) binding.noteText).setText(message);
        Snackbar.make((LinearLayout) binding.snackbarAnchor, message, INITIAL_VALUE).show();
    }

    /**
     * The refresh spinner is shown before the request is queued. This method runs on create, on
     * pull-to-refresh and from onResume.
     */
    public final void loadWallet() {
        ((SwipeRefreshLayout) binding.refreshLayout).setRefreshing(true);
        ((GalveMexApi) app.apiFactory.authApi).wallet()
                .enqueue(new WalletLoadCallback(this));
    }

    /**
     * The spinner position is clamped to the gateway list. An unselected spinner (-1) becomes
     * index 0, and position 3 with two gateways becomes index 1. This requires a loaded wallet
     * with at least one gateway, because an empty list gives index -1.
     */
    public final String getSelectedGatewayCode() {
        int selected = Math.max(INITIAL_VALUE, ((Spinner) binding.gatewaySpinner).getSelectedItemPosition());
        List<ApiModels.PaymentGateway> items = wallet.gateways;
        int boundedIndex = Math.min(selected, items.size() - 1);
        return items.get(boundedIndex).code;
    }

    /**
     * The size uses setTextSize's default unit, scaled sp.
     */
    public final TextView createTextView(int textSize, String text, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(text == null ? "" : text);
        textView.setTextSize(textSize);
        // Gravity.START follows the layout direction and so suits right-to-left
        // text.
        textView.setGravity(Gravity.START);
        if (bold) {
            // Style 1 is Typeface.BOLD, applied on top of the current typeface.
            textView.setTypeface(textView.getTypeface(), 1);
        }
        return textView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the wallet feature is off, the activity gets no content view and binding stays
        // null, which keeps onResume from loading.
        if (!FeatureGate.isEnabled(this, "wallet")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);

        final LinearLayout rootView;
        // The layout is inflated without a parent, so its root becomes the content view as it is.
        View rawRoot = getLayoutInflater().inflate(R.layout.activity_wallet, null, false);
        // viewId always holds the ID being looked up, so a failed lookup can name the missing view
        // in the exception.
        int viewId = R.id.balance;
        TextView balanceView = (TextView) ViewBindings.findChildViewById(rawRoot, R.id.balance);
        if (balanceView != null) {
            viewId = R.id.chargeCustom;
            MaterialButton chargeCustomView = (MaterialButton) ViewBindings.findChildViewById(rawRoot, R.id.chargeCustom);
            if (chargeCustomView != null) {
                viewId = R.id.customAmount;
                TextInputEditText customAmountView = (TextInputEditText) ViewBindings.findChildViewById(rawRoot, R.id.customAmount);
                if (customAmountView != null) {
                    viewId = R.id.customAmountLayout;
                    TextInputLayout customAmountLayoutView = (TextInputLayout) ViewBindings.findChildViewById(rawRoot, R.id.customAmountLayout);
                    if (customAmountLayoutView != null) {
                        viewId = R.id.customTitle;
                        TextView customTitleView = (TextView) ViewBindings.findChildViewById(rawRoot, R.id.customTitle);
                        if (customTitleView != null) {
                            viewId = R.id.discount;
                            TextInputEditText discountView = (TextInputEditText) ViewBindings.findChildViewById(rawRoot, R.id.discount);
                            if (discountView != null) {
                                viewId = R.id.gateway;
                                Spinner gatewayView = (Spinner) ViewBindings.findChildViewById(rawRoot, R.id.gateway);
                                if (gatewayView != null) {
                                    viewId = R.id.packages;
                                    LinearLayout packagesView = (LinearLayout) ViewBindings.findChildViewById(rawRoot, R.id.packages);
                                    if (packagesView != null) {
                                        viewId = R.id.progress;
                                        LinearProgressIndicator progressView = (LinearProgressIndicator) ViewBindings.findChildViewById(rawRoot, R.id.progress);
                                        if (progressView != null) {
                                            viewId = R.id.restorePurchases;
                                            MaterialButton restorePurchasesView = (MaterialButton) ViewBindings.findChildViewById(rawRoot, R.id.restorePurchases);
                                            if (restorePurchasesView != null) {
                                                rootView = (LinearLayout) rawRoot;
                                                viewId = R.id.status;
                                                TextView statusView = (TextView) ViewBindings.findChildViewById(rawRoot, R.id.status);
                                                if (statusView != null) {
                                                    viewId = R.id.swipe;
                                                    SwipeRefreshLayout swipeView = (SwipeRefreshLayout) ViewBindings.findChildViewById(rawRoot, R.id.swipe);
                                                    if (swipeView != null) {
                                                        viewId = R.id.toolbar;
                                                        MaterialToolbar toolbarView = (MaterialToolbar) ViewBindings.findChildViewById(rawRoot, R.id.toolbar);
                                                        if (toolbarView != null) {
                                                            viewId = R.id.transactions;
                                                            LinearLayout transactionsView = (LinearLayout) ViewBindings.findChildViewById(rawRoot, R.id.transactions);
                                                            if (transactionsView != null) {
                                                                // The root layout is passed twice, which gives the
                                                                // binding both its root and the anchor that
                                                                // showMessage and the insets helper use.
                                                                binding = new WalletBinding(rootView, balanceView, chargeCustomView, customAmountView, customAmountLayoutView, customTitleView, discountView, gatewayView, packagesView, progressView, restorePurchasesView, rootView, statusView, swipeView, toolbarView, transactionsView);
                                                                setContentView((View) rootView);
                                                                // Insets are applied to the root, toolbar and
                                                                // refresh layout so that content clears the system
                                                                // bars in edge-to-edge mode.
                                                                WindowInsetsHelper.applyInsets((LinearLayout) binding.snackbarAnchor, (MaterialToolbar) binding.toolbar, (SwipeRefreshLayout) binding.refreshLayout);
                                                                // app must be set before the listeners are attached
                                                                // and loadWallet runs, because both use
                                                                // app.apiFactory.
                                                                app = (GalveMexApplication) getApplication();
                                                                ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new WalletClickListener(this, INITIAL_VALUE));
                                                                ((SwipeRefreshLayout) binding.refreshLayout).setOnRefreshListener(this::loadWallet);
                                                                // The integer given to each WalletClickListener
                                                                // selects its action: 0 for the toolbar, 1 for
                                                                // charge, 2 for restore purchases.
                                                                binding.chargeButton.setOnClickListener(new WalletClickListener(this, 1));
                                                                binding.restorePurchases.setOnClickListener(new WalletClickListener(this, 2));
                                                                // This first load leaves wallet null until it
                                                                // completes, so the onResume that follows onCreate
                                                                // does not start a second request.
                                                                loadWallet();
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
        }
        // Reached only when a lookup returned null. getResourceName gives the full resource name
        // of the ID recorded last.
        String missingId = rawRoot.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroy() {
        // app is null when onCreate returned before assigning it, so unregistering is skipped.
        if (app != null) {
            app.syncCoordinator.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A reload needs a built binding and an existing wallet, and must not interrupt a charge
        // in progress.
        if (binding != null && wallet != null && !charging) {
            loadWallet();
        }
    }
}
