package app.ui.callbacks;

import android.view.View;

import ir.galvemex.app.ui.common.SnackbarHelper;
import app.util.ItemHelper;
import ir.galvemex.app.ui.base.BaseScreen;
import ir.galvemex.app.ui.common.ModelItem;

/**
 * Kind 20 of ActionClickListener: Material Snackbar's action wrapper, which ends in the protected
 * BaseTransientBottomBar.dispatchDismiss that no public API offers. Moved out of the app class;
 * this file stays out of the build.
 * Kind 6 (ItemHelper.open on a BaseScreen and the ModelItem that the library copy
 * CompositeDispatcher dispatches) has no caller and no such classes: moved here too.
 */
public final class ActionClickListenerLibraryCopy implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListenerLibraryCopy(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                ItemHelper.open((BaseScreen) target, (ModelItem) payload);
                return;
            }
            case 20: {
                SnackbarHelper s = (SnackbarHelper) target;
                View.OnClickListener l = (View.OnClickListener) payload;
                // The wrapped action runs first, and then the snackbar is dismissed.
                l.onClick(view);
                s.dispatchDismiss(1);
                return;
            }
        }
    }
}
