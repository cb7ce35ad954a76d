package app.vision;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import androidx.annotation.NonNull;

import app.dispatch.DispatchCallback;
import app.idle.InactivityTimer;
import app.sound.BeepManager;
import app.ui.callbacks.MultiDialogClickListenerLibraryCopy;
import app.ui.listeners.DialogCancelListenerLibraryCopy;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import ir.galvemex.app.R;

/**
 * Controller for the barcode capture screen: listens to the preview state, shuts the
 * scanner down and shows error dialogs.
 */
public final class ScannerController {

    public static final int MODE_DEFAULT = 0;

    /**
     * Set in the constructor and never reassigned here.
     */
    public final CaptureActivity activity;
    public final DecoratedBarcodeView barcodeView;
    public final BeepManager beepManager;
    public final Handler handler;
    public final InactivityTimer inactivityTimer;

    /**
     * Starts as unspecified; nothing in this class changes it.
     */
    public int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public boolean torchOn = false;
    public boolean beepEnabled = true;
    public String lastResult = "";

    public boolean finishing = false;
    public boolean paused = false;

    public final DispatchCallback callback = new DispatchCallback(18, this);
    public boolean requested;

    /**
     * @param activity    host activity
     * @param barcodeView the {@link DecoratedBarcodeView} inside the activity's layout
     */
    public ScannerController(@NonNull CaptureActivity activity,
                             @NonNull DecoratedBarcodeView barcodeView) {
        // Built before the fields are assigned, but only registered once barcodeView has been
        // stored.
        PreviewStateListener stateListener = new PreviewStateListener(1, this);
        requested = false;
        this.activity = activity;
        this.barcodeView = barcodeView;
        barcodeView.getBarcodeView().w.add(stateListener);

        // A no-argument Handler binds to the calling thread's Looper, so this constructor must run
        // on a thread that has one, such as the main thread.
        handler = new Handler();
        beepManager = new BeepManager(activity, new ControllerTask(this, 0));
        inactivityTimer = new InactivityTimer(activity);
    }

    /**
     * Stops scanning. While the camera is still open the activity is only marked as paused,
     * otherwise it is finished right away.
     */
    public void stopScanning() {
        // While the camera is still open, finishing waits: only paused is set. Either way, the two
        // calls below still run.
        if (barcodeView.getBarcodeView().n != null &&
                !barcodeView.getBarcodeView().n.closed) {
            paused = true;
        } else {
            activity.finish();
        }
        barcodeView.n.g();
        beepManager.close();
    }

    /** Shows a dialog describing the scanner error. */
    public void displayError(@NonNull String message) {
        // No dialog is built once the activity or this controller is finishing, or after
        // stopScanning has marked it paused.
        if (activity.isFinishing() || finishing || paused) {
            return;
        }
        // An empty message is replaced by the generic camera error text. A null message would
        // throw here, which @NonNull rules out.
        String text = message.isEmpty()
                ? activity.getString(R.string.zxing_msg_camera_framework_bug)
                : message;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.zxing_app_name));
        builder.setMessage(text);
        // Both the OK button and cancelling the dialog are routed to listeners that hold this
        // controller.
        builder.setPositiveButton(R.string.zxing_button_ok,
                new MultiDialogClickListenerLibraryCopy(2, this));
        builder.setOnCancelListener(new DialogCancelListenerLibraryCopy(2, this));
        builder.show();
    }
}
