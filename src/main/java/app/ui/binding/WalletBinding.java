/*
 * Holds 15 views of the wallet screen as public final fields and nothing else. There is no
 * inflate, bind or getRoot, so the caller finds every view and passes it in through the single
 * constructor, which stores each one in its matching field.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the layout activity_wallet (WalletActivity); the constructor came out of
 * SettingsBinding, whose wallet overload filled its generic slots. The root LinearLayout is passed
 * twice: as the unused first argument and as snackbarAnchor.
 */
public final class WalletBinding {
    public final TextView balanceText;
    public final MaterialButton chargeButton;
    public final TextInputEditText amountInput;
    public final TextInputLayout amountLayout;
    public final TextView gatewayLabel;
    public final TextInputEditText discountInput;
    public final Spinner gatewaySpinner;
    public final LinearLayout packagesContainer;
    public final LinearProgressIndicator progressIndicator;
    public final MaterialButton restorePurchases;
    /**
     * Typed as a LinearLayout, the same type as packagesContainer, transactionsContainer and the
     * constructor's first parameter, which is not kept.
     */
    public final LinearLayout snackbarAnchor;
    public final TextView noteText;
    public final SwipeRefreshLayout refreshLayout;
    public final MaterialToolbar toolbar;
    public final LinearLayout transactionsContainer;

    /**
     * This overload takes sixteen parameters; the first one is not kept.
     */
    public WalletBinding(LinearLayout unused, TextView balanceText, MaterialButton chargeButton,
                         TextInputEditText amountInput, TextInputLayout amountLayout, TextView gatewayLabel,
                         TextInputEditText discountInput, Spinner gatewaySpinner, LinearLayout packagesContainer,
                         LinearProgressIndicator progressIndicator, MaterialButton restorePurchases, LinearLayout snackbarAnchor,
                         TextView noteText, SwipeRefreshLayout refreshLayout, MaterialToolbar toolbar,
                         LinearLayout transactionsContainer) {
        // Only assignments. With no stored root and no getRoot, a caller that needs the root view
        // must keep its own reference. Parameters are matched by position: four are LinearLayout
        // and two are TextInputEditText, so swapping amountInput and discountInput compiles and
        // binds the wrong field.
        this.balanceText = balanceText;
        this.chargeButton = chargeButton;
        this.amountInput = amountInput;
        this.amountLayout = amountLayout;
        this.gatewayLabel = gatewayLabel;
        this.discountInput = discountInput;
        this.gatewaySpinner = gatewaySpinner;
        this.packagesContainer = packagesContainer;
        this.progressIndicator = progressIndicator;
        this.restorePurchases = restorePurchases;
        this.snackbarAnchor = snackbarAnchor;
        this.noteText = noteText;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
        this.transactionsContainer = transactionsContainer;
    }
}
