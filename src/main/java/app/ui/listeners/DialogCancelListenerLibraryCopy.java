package app.ui.listeners;

import android.content.DialogInterface;

import app.vision.ScannerController;

/**
 * Kind 2 of DialogCancelListener: the scanner error dialog's cancel, which finishes the activity of
 * ScannerController (a copy of zxing-android-embedded's CaptureManager that stays out of the
 * build). Moved out of the app class; this file stays out of the build.
 */
public final class DialogCancelListenerLibraryCopy implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListenerLibraryCopy(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 2:
                ((ScannerController) target).activity.finish();
                break;
        }
    }
}
