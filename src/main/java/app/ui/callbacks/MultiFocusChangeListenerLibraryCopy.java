package app.ui.callbacks;

/**
 * Kinds 1 and default of MultiFocusChangeListener: Material's clear-text and dropdown end-icon
 * delegates (package-private in com.google.android.material.textfield). No public API offers them;
 * moved out of the app class, this file stays out of the build.
 */
public final class MultiFocusChangeListenerLibraryCopy implements android.view.View.OnFocusChangeListener {
    public final int kind;
    public final java.lang.Object target;

    public MultiFocusChangeListenerLibraryCopy(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(android.view.View view, boolean hasFocus) {
        int kind = this.kind;
        java.lang.Object target = this.target;
        switch (kind) {
            case 1:
                t7.c_2 delegate = (t7.c_2) target;
                delegate.s(delegate.t());
                return;
            default:
                t7.k_2 focusDelegate = (t7.k_2) target;
                // l is written before p() is called, so that call runs with the new focus value.
                focusDelegate.l = hasFocus;
                focusDelegate.p();
                if (!hasFocus) {
                    focusDelegate.s(false);
                    focusDelegate.m = false;
                    return;
                }
                return;
        }
    }
}
