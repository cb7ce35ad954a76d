/*
 * Acts on an orientation event only when the display rotation differs from the value stored in the
 * shared RotationTracker, so small angle changes within one rotation do nothing. Events are
 * ignored until the tracker holds both a window manager and a holder.
 */
package app.vision;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import app.media.mp4.MultiTypeHolder;
import app.rotation.RotationTracker;
import ui.support.listeners.TaskRunnableLibraryCopy;

import com.journeyapps.barcodescanner.BarcodeView;

/**
 * Watches the device orientation; when the display rotation changes, it stores the new
 * rotation and posts a delayed task on the barcode view's handler.
 */
public final class RotationListener extends OrientationEventListener {
    public final RotationTracker controller;

    public RotationListener(RotationTracker controller, Context context) {
        // The second argument is the sensor rate passed to OrientationEventListener, which reports
        // nothing until enable() is called on it.
        super(context, 3);
        this.controller = controller;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        RotationTracker controller = this.controller;
        WindowManager wm = (WindowManager) controller.windowManager;
        MultiTypeHolder holder = (MultiTypeHolder) controller.holder;
        if (wm != null && holder != null) {
            int currentRotation = wm.getDefaultDisplay().getRotation();
            if (currentRotation != controller.lastRotation) {
                // The new rotation is stored before posting, so further events with the same
                // rotation during the 250 ms delay post nothing more.
                controller.lastRotation = currentRotation;
                ((BarcodeView)holder.payload).p.postDelayed(new TaskRunnableLibraryCopy(11, holder), (long)250);
            }
        }
    }
}
