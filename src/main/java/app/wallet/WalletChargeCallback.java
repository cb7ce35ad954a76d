/*
 * Handles the reply to a wallet charge request sent from WalletActivity. onResponse and onFailure
 * both first clear the activity's charging flag, re-enable the charge button and hide the progress
 * bar. A failed or empty reply shows the server's message or a fixed fallback. A completed charge,
 * or one without a payment URL, shows a snackbar and reloads the wallet; otherwise the payment URL
 * is opened in a browser.
 */
package app.wallet;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.wallet.WalletActivity;

import retrofit2.Call;

import service.ServiceFactory;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Callback;
import retrofit2.Response;

public final class WalletChargeCallback implements Callback {
    public final WalletActivity activity;

    public WalletChargeCallback(WalletActivity walletActivity) {
        this.activity = walletActivity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        WalletActivity walletActivity = this.activity;
        // Cleared first on every path so the next tap is accepted again; WalletClickListener
        // ignores charge taps while this flag is true.
        walletActivity.charging = false;
        walletActivity.binding.chargeButton.setEnabled(true);
        ((LinearProgressIndicator) walletActivity.binding.progressIndicator).setVisibility(8);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // An HTTP failure, a missing body, succeeded being false or null data each count as
        // failure; serverMessage gets the response plus a fallback text.
        if (!apiResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            walletActivity.showMessage(ApiModels.serverMessage(apiResponse, "\u0633\u0627\u062e\u062a \u0633\u0641\u0627\u0631\u0634 \u0634\u0627\u0631\u0698 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f."));
            return;
        }
        ApiModels.WalletChargeResult result = (ApiModels.WalletChargeResult) apiEnvelope.data;
        if (result.completed || WalletActivity.trimOrEmpty(result.paymentUrl).isEmpty()) {
            Snackbar.make((LinearLayout) walletActivity.binding.snackbarAnchor, "\u06a9\u06cc\u0641 \u067e\u0648\u0644 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0634\u0627\u0631\u0698 \u0634\u062f.", 0).show();
            walletActivity.loadWallet();
            return;
        }
        String paymentUrl = WalletActivity.trimOrEmpty(result.paymentUrl);
        // A path starting with a slash is joined to the server URL after its trailing slashes are
        // stripped, so a base ending in two slashes and the path /pay join with exactly one slash.
        if (paymentUrl.startsWith("/")) {
            paymentUrl = ServiceFactory.serverUrl().replaceAll("/+$", "") + paymentUrl;
        }
        Uri uri = Uri.parse(paymentUrl);
        // Only http and https, compared ignoring case, are opened; a URL with no scheme gives
        // null, which fails both checks.
        if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) {
            walletActivity.showMessage("\u0646\u0634\u0627\u0646\u06cc \u062f\u0631\u06af\u0627\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
            return;
        }
        // When no app can handle the view intent, startActivity throws and a message is shown
        // instead.
        try {
            walletActivity.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (ActivityNotFoundException ignored) {
            walletActivity.showMessage("\u0645\u0631\u0648\u0631\u06af\u0631\u06cc \u0628\u0631\u0627\u06cc \u0628\u0627\u0632\u06a9\u0631\u062f\u0646 \u062f\u0631\u06af\u0627\u0647 \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.");
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        WalletActivity walletActivity = this.activity;
        walletActivity.charging = false;
        walletActivity.binding.chargeButton.setEnabled(true);
        ((LinearProgressIndicator) walletActivity.binding.progressIndicator).setVisibility(8);
        walletActivity.showMessage(walletActivity.getString(R.string.network_error));
    }
}
