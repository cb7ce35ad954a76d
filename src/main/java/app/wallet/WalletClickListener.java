/*
 * Routes clicks on WalletActivity buttons by the action code given at construction: 0 closes the
 * activity, 1 validates the typed amount and starts a wallet charge, and any other code only reads
 * app.syncCoordinator. The charge path runs only once a wallet has loaded and no charge is in
 * progress. It then hands a filled WalletChargeRequest to startCharge.
 */
package app.wallet;

import android.view.View;

import app.chess.ui.PersianFormat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.wallet.WalletActivity;

import java.util.List;

public final class WalletClickListener implements View.OnClickListener {
    /**
     * Chosen per button when the listener is created; it selects the branch taken in onClick.
     */
    public final int action;
    public final WalletActivity activity;

    public WalletClickListener(WalletActivity walletActivity, int action) {
        this.action = action;
        this.activity = walletActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        WalletActivity walletActivity = this.activity;
        switch (action) {
            case 0: {
                int initialValue = WalletActivity.INITIAL_VALUE;
                walletActivity.finish();
                return;
            }
            case 1:
                // wallet is stored by WalletLoadCallback on a successful load; while it is null or
                // charging is true the tap does nothing.
                if (walletActivity.wallet != null && !walletActivity.charging) {
                    long amount = 0;
                    try {
                        // Digits go through PersianFormat.toLatinDigits before parsing; blank
                        // input becomes 0, and unparsable or overflowing text leaves amount at 0,
                        // so both fail the range check below.
                        String trim = PersianFormat.toLatinDigits(WalletActivity.getTrimmedText((TextInputEditText) walletActivity.binding.amountInput));
                        if (trim.isEmpty()) {
                            trim = "0";
                        }
                        amount = Long.parseLong(trim);
                    } catch (NumberFormatException ignored) {
                    }
                    // The accepted range is 10000 to 100000000 inclusive; 9999 or a negative value
                    // sets an error on the amount field and moves focus to it.
                    if (amount < 10000 || amount > 100000000) {
                        ((TextInputLayout) walletActivity.binding.amountLayout).setError("\u0645\u0628\u0644\u063a \u0628\u0627\u06cc\u062f \u0628\u06cc\u0646 \u06f1\u06f0 \u0647\u0632\u0627\u0631 \u062a\u0627 \u06f1\u06f0\u06f0 \u0645\u06cc\u0644\u06cc\u0648\u0646 \u062a\u0648\u0645\u0627\u0646 \u0628\u0627\u0634\u062f.");
                        ((TextInputEditText) walletActivity.binding.amountInput).requestFocus();
                        return;
                    }
                    ((TextInputLayout) walletActivity.binding.amountLayout).setError(null);
                    List<ApiModels.PaymentGateway> list = walletActivity.wallet.gateways;
                    // A null or empty gateway list shows a fixed message instead of sending a
                    // request.
                    if (list != null && !list.isEmpty()) {
                        ApiModels.WalletChargeRequest walletChargeRequest = new ApiModels.WalletChargeRequest();
                        // The typed amount is multiplied by 10 for the rial field, so 10000
                        // becomes 100000.
                        walletChargeRequest.customAmountRial = amount * 10;
                        walletChargeRequest.gatewayCode = walletActivity.getSelectedGatewayCode();
                        walletChargeRequest.discountCode = WalletActivity.getTrimmedText((TextInputEditText) walletActivity.binding.discountInput);
                        walletActivity.startCharge(walletChargeRequest);
                        return;
                    }
                    walletActivity.showMessage("\u062f\u0631\u06af\u0627\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0641\u0639\u0627\u0644\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f.");
                    return;
                }
                return;
            default: {
                int initialValue = WalletActivity.INITIAL_VALUE;
                walletActivity.app.syncCoordinator.getClass();
                return;
            }
        }
    }
}
