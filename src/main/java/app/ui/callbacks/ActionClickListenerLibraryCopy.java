package app.ui.callbacks;

import android.view.View;

import ir.galvemex.app.ui.common.SnackbarHelper;

/**
 * Kind 20 of ActionClickListener: Material Snackbar's action wrapper, which ends in the protected
 * BaseTransientBottomBar.dispatchDismiss that no public API offers. Moved out of the app class;
 * this file stays out of the build.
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
