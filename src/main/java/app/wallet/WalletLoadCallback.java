/*
 * Handles the reply to a wallet fetch for WalletActivity and rebuilds the wallet screen from it.
 * Both outcomes stop the pull-to-refresh spinner first. On success the wallet is stored on the
 * activity, and the payment configuration decides whether top-up is allowed. The balance, gateway
 * spinner, input fields, package cards, transaction list and note text are then refilled from
 * scratch. A failed or empty reply only shows a message from the server or a fixed fallback.
 */
package app.wallet;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chess.ui.PersianDateFormatter;
import app.ui.callbacks.ActionClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.payment.PaymentModels$Product;
import ir.galvemex.app.ui.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class WalletLoadCallback implements Callback {
    public final WalletActivity activity;

    public WalletLoadCallback(WalletActivity walletActivity) {
        this.activity = walletActivity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        String note;
        WalletActivity walletActivity = this.activity;
        ((SwipeRefreshLayout) walletActivity.binding.refreshLayout).setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // The same success test as the charge callback uses: HTTP success, a body, succeeded true
        // and non-null data.
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            // Stored for WalletClickListener, which only starts a charge once this is non-null.
            walletActivity.wallet = (ApiModels.Wallet) apiEnvelope.data;
            walletActivity.app.storageManager.getPaymentConfiguration();
            walletActivity.app.syncCoordinator.billing.start();
            // Reset to empty before the package loop below, which searches this list for matching
            // products.
            walletActivity.gateways = Collections.emptyList();
            ApiModels.AndroidPaymentConfiguration configuration = walletActivity.app.storageManager.getPaymentConfiguration();
            // Top-up needs both the global enabled flag and walletTopUpEnabled; the result gates
            // the charge button, the spinner and the package buttons, and picks the note text.
            boolean topUpEnabled = configuration.enabled && configuration.walletTopUpEnabled;
            walletActivity.binding.balanceText.setText(WalletActivity.formatPrice(walletActivity.wallet.balanceRial));
            ArrayList gatewayNames = new ArrayList();
            // Defaults to the first entry; when several gateways are marked default, the last one
            // wins because the loop keeps overwriting this index.
            int selectedIndex = 0;
            if (walletActivity.wallet.gateways != null) {
                for (int index = 0; index < walletActivity.wallet.gateways.size(); index++) {
                    gatewayNames.add(walletActivity.wallet.gateways.get(index).displayName);
                    if (walletActivity.wallet.gateways.get(index).isDefault) {
                        selectedIndex = index;
                    }
                }
            }
            // With no gateways a single placeholder name is added so the spinner still has an
            // entry; selectedIndex stays 0 and points at it.
            if (gatewayNames.isEmpty()) {
                gatewayNames.add("\u062f\u0631\u06af\u0627\u0647 \u0641\u0639\u0627\u0644\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f");
            }
            ((Spinner) walletActivity.binding.gatewaySpinner).setAdapter(new ArrayAdapter(walletActivity, android.R.layout.simple_spinner_dropdown_item, gatewayNames));
            ((Spinner) walletActivity.binding.gatewaySpinner).setSelection(selectedIndex);
            Spinner spinner = (Spinner) walletActivity.binding.gatewaySpinner;
            // The spinner is enabled only when top-up is allowed and at least one real gateway
            // exists; the placeholder alone leaves it disabled.
            boolean spinnerEnabled = topUpEnabled;
            if (topUpEnabled) {
                List<ApiModels.PaymentGateway> list = walletActivity.wallet.gateways;
                if (list == null || list.isEmpty()) {
                    spinnerEnabled = false;
                }
            }
            // The next lines set visibility 0 (View.VISIBLE) on the label, the amount layout, the
            // spinner and the discount input's grandparent view, so the whole discount field box
            // appears.
            spinner.setEnabled(spinnerEnabled);
            ((TextView) walletActivity.binding.gatewayLabel).setVisibility(0);
            ((TextInputLayout) walletActivity.binding.amountLayout).setVisibility(0);
            ((Spinner) walletActivity.binding.gatewaySpinner).setVisibility(0);
            ((View) ((TextInputEditText) walletActivity.binding.discountInput).getParent().getParent()).setVisibility(0);
            walletActivity.binding.chargeButton.setVisibility(0);
            // The charge button is always made visible here, but it is enabled only when top-up is
            // allowed.
            walletActivity.binding.chargeButton.setEnabled(topUpEnabled);
            View progress = walletActivity.binding.progressIndicator;
            walletActivity.app.syncCoordinator.getClass();
            // Visibility 8 is View.GONE, so the progress bar no longer takes space in the layout.
            progress.setVisibility(8);
            ((LinearLayout) walletActivity.binding.packagesContainer).removeAllViews();
            // The container was cleared just above, so a reload replaces the cards instead of
            // appending duplicates; a null or empty package list shows one fixed text line.
            if (walletActivity.wallet.packages == null || walletActivity.wallet.packages.isEmpty()) {
                ((LinearLayout) walletActivity.binding.packagesContainer).addView(walletActivity.createTextView(13, "\u067e\u06a9\u06cc\u062c \u0634\u0627\u0631\u0698 \u0641\u0639\u0627\u0644\u06cc \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.", false));
            } else {
                for (ApiModels.WalletPackage walletPackage : walletActivity.wallet.packages) {
                    LinearLayout container = (LinearLayout) walletActivity.binding.packagesContainer;
                    // Each package becomes a card with a 16dp corner radius, full width, wrapped
                    // height and 6dp vertical margins, holding a vertical column padded 16dp at
                    // the sides and 14dp at top and bottom.
                    MaterialCardView card = new MaterialCardView(walletActivity, null);
                    card.setRadius(walletActivity.dpToPx(16));
                    LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
                    cardLp.setMargins(0, walletActivity.dpToPx(6), 0, walletActivity.dpToPx(6));
                    card.setLayoutParams(cardLp);
                    LinearLayout cardBody = new LinearLayout(walletActivity);
                    cardBody.setOrientation(1);
                    cardBody.setPadding(walletActivity.dpToPx(16), walletActivity.dpToPx(14), walletActivity.dpToPx(16), walletActivity.dpToPx(14));
                    cardBody.addView(walletActivity.createTextView(16, walletPackage.title, true));
                    // The badge line is added only when badgeText is not blank after trimming.
                    if (!WalletActivity.trimOrEmpty(walletPackage.badgeText).isEmpty()) {
                        cardBody.addView(walletActivity.createTextView(12, walletPackage.badgeText, true));
                    }
                    // The price line joins the pay amount and the credit amount, each passed
                    // through formatPrice.
                    cardBody.addView(walletActivity.createTextView(13, "\u067e\u0631\u062f\u0627\u062e\u062a " + WalletActivity.formatPrice(walletPackage.payAmountRial) + " \u00b7 \u0627\u0639\u062a\u0628\u0627\u0631 " + WalletActivity.formatPrice(walletPackage.creditAmountRial), false));
                    MaterialButton materialButton = new MaterialButton(walletActivity, null);
                    String packageId = walletPackage.id;
                    PaymentModels$Product product = null;
                    // Looks for a product whose trimmed targetId matches the package id ignoring
                    // case and whose benefitType is 1; the first match wins, and with none the
                    // product stays null.
                    for (PaymentModels$Product candidate : walletActivity.gateways) {
                        if (WalletActivity.trimOrEmpty(packageId).equalsIgnoreCase(WalletActivity.trimOrEmpty(candidate.targetId)) && candidate.benefitType == 1) {
                            product = candidate;
                            break;
                        }
                    }
                    materialButton.setText("\u0627\u0641\u0632\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc");
                    materialButton.setEnabled(topUpEnabled);
                    // ActionClickListener receives the product, which may be null, together with
                    // the package.
                    materialButton.setOnClickListener(new ActionClickListener(walletActivity, product, walletPackage));
                    cardBody.addView(materialButton);
                    card.addView(cardBody);
                    container.addView(card);
                }
            }
            ((LinearLayout) walletActivity.binding.transactionsContainer).removeAllViews();
            // Transactions are rebuilt the same way: the container is cleared, then a fixed text
            // is shown when the list is null or empty.
            if (walletActivity.wallet.transactions == null || walletActivity.wallet.transactions.isEmpty()) {
                ((LinearLayout) walletActivity.binding.transactionsContainer).addView(walletActivity.createTextView(13, "\u0647\u0646\u0648\u0632 \u062a\u0631\u0627\u06a9\u0646\u0634\u06cc \u062f\u0631 \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.", false));
            } else {
                for (ApiModels.WalletTransaction walletTransaction : walletActivity.wallet.transactions) {
                    // Each entry shows a signed amount, the trimmed description, the balance
                    // after, and a formatted date only when createdAtUtc is not blank. The +
                    // prefix is added for amounts of 0 or more, while the last flag is true only
                    // above 0, so an amount of 0 gets a + with the flag false.
                    TextView child = walletActivity.createTextView(13, (walletTransaction.amountRial >= 0 ? "+" : "") + WalletActivity.formatPrice(walletTransaction.amountRial) + "\n" + WalletActivity.trimOrEmpty(walletTransaction.description) + "\n\u0645\u0627\u0646\u062f\u0647: " + WalletActivity.formatPrice(walletTransaction.balanceAfterRial) + (WalletActivity.trimOrEmpty(walletTransaction.createdAtUtc).isEmpty() ? "" : "\n" + PersianDateFormatter.formatTimestamp(walletTransaction.createdAtUtc)), walletTransaction.amountRial > 0);
                    // 9dp above and below separates consecutive entries.
                    child.setPadding(0, walletActivity.dpToPx(9), 0, walletActivity.dpToPx(9));
                    ((LinearLayout) walletActivity.binding.transactionsContainer).addView(child);
                }
            }
            TextView noteView = (TextView) walletActivity.binding.noteText;
            // With top-up on, the note is cleared; otherwise the configured message is shown, or a
            // fixed text when that message is blank.
            if (topUpEnabled) {
                note = "";
            } else {
                note = WalletActivity.trimOrEmpty(configuration.message).isEmpty() ? "\u0627\u0641\u0632\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc \u0645\u0648\u0642\u062a\u0627\u064b \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0646\u06cc\u0633\u062a." : configuration.message;
            }
            noteView.setText(note);
            walletActivity.app.syncCoordinator.getClass();
            return;
        }
        // Reached only when the success test fails; the wallet field and the views keep their
        // previous content.
        walletActivity.showMessage(ApiModels.serverMessage(apiResponse, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f."));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        WalletActivity walletActivity = this.activity;
        ((SwipeRefreshLayout) walletActivity.binding.refreshLayout).setRefreshing(false);
        // Transport failures show the network_error string; wallet data from an earlier load stays
        // on screen.
        walletActivity.showMessage(walletActivity.getString(R.string.network_error));
    }
}
