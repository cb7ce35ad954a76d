package app.ui.callbacks;

/**
 * Kind 2 of MultiDialogClickListener: zxing-android-embedded CaptureManager's error-dialog OK,
 * which finishes the manager's private activity field. No public API offers it; moved out of the
 * app class, this file stays out of the build.
 */
public final class MultiDialogClickListenerLibraryCopy implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final java.lang.Object target;

    public MultiDialogClickListenerLibraryCopy(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        java.lang.Object target = this.target;
        switch (kind) {
            case 2:
                ((ta.h_2) target).a.finish();
                return;
        }
    }
}
