/*
 * Opens the purchase dialog with a purchase type, target id, title and price captured when the
 * listener was made. Each button can therefore carry its own item. It reaches the same
 * showPurchaseDialog as the course screen's full-purchase action.
 */
package app.ui.spinner;

import android.view.View;

import ir.galvemex.app.ui.learning.CourseDetailsActivity;

public final class PurchaseClickListener implements View.OnClickListener {
    public final CourseDetailsActivity activity;
    public final int type;
    public final String targetId;
    public final String title;
    public final long price;

    public PurchaseClickListener(CourseDetailsActivity activity, int type, String targetId, String title, long price) {
        this.activity = activity;
        this.type = type;
        this.targetId = targetId;
        this.title = title;
        this.price = price;
    }

    @Override public void onClick(View view) {

        activity.showPurchaseDialog(type, targetId, title, price);
    }
}
