/*
 * Collects the checkout dialog's choices when its button is pressed and sends them as a learning
 * checkout request. The gateway, discount text and wallet flag are read from the dialog's widgets
 * at click time. The purchase type and target id are fixed when the listener is built. The reply
 * goes to a CheckoutCallback on the same activity.
 */
package app.ui.spinner;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;

public final class CheckoutDialogListener implements DialogInterface.OnClickListener {
    public final CourseDetailsActivity activity;
    public final Spinner gatewaySpinner;
    public final int type;
    public final String targetId;
    public final EditText discountInput;
    public final CheckBox walletCheckBox;

    public CheckoutDialogListener(CourseDetailsActivity activity, Spinner gatewaySpinner, int type, String targetId,EditText discountInput,CheckBox walletCheckBox) {
        this.activity = activity;
        this.gatewaySpinner = gatewaySpinner;
        this.type = type;
        this.targetId = targetId;
        this.discountInput = discountInput;
        this.walletCheckBox = walletCheckBox;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        // With no gateways the code is an empty string. Otherwise a spinner with no selection
        // reports -1, which Math.max turns into 0, so the first gateway is used.
        String gatewayCode = activity.course.gateways == null || activity.course.gateways.isEmpty() ? ""
                : activity.course.gateways.get(Math.max(0, gatewaySpinner.getSelectedItemPosition())).code;
        String discount = discountInput.getText().toString().trim();
        boolean wallet = walletCheckBox.isChecked();
        // Puts the activity into its purchasing state before the network call is queued.
        activity.setPurchasing(true);
        ApiModels.LearningCheckoutRequest request = new ApiModels.LearningCheckoutRequest();
        request.type = type;
        request.targetId = targetId;
        request.gatewayCode = gatewayCode;
        request.discountCode = discount;
        request.useWallet = wallet;
        ((GalveMexApi) activity.app.apiFactory.authApi).learningCheckout(request).enqueue(new CheckoutCallback(activity));
    }
}
