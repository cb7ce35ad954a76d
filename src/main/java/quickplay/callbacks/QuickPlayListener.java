/*
 * Continues the barcode flow that the click handler starts, through Play services task callbacks
 * and an activity-result callback. A module-availability result either asks for a deferred install
 * or starts the scanner and registers new instances of this class for success, cancel and failure.
 * Every path ends in the activity's onScanFinished or onScanFailed, and a scanned value is passed
 * to handleScannedText. The activity's scanRequested, scanStarting, Handler and timeout runnable
 * are shared with the click handler.
 */
package quickplay.callbacks;

import android.os.Handler;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.journeyapps.barcodescanner.ScanIntentResult;

import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import java.util.concurrent.Executor;

/**
 * One class serves several task callbacks; `kind` picks the branch, so each construction site must
 * pass the number its branch expects. Kinds 3 and 4 expect a ModuleAvailabilityResponse in
 * onSuccess; every other kind reaching onSuccess expects a Barcode.
 */
public final class QuickPlayListener implements OnCanceledListener, OnFailureListener, ActivityResultCallback, OnSuccessListener {
    /**
     * Fixed per instance; see the class comment for which kinds each callback expects.
     */
    public final int kind;
    public final QuickPlayActivity activity;

    public QuickPlayListener(QuickPlayActivity quickPlayActivity, int kind) {
        this.kind = kind;
        this.activity = quickPlayActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        int kind = this.kind;
        QuickPlayActivity quickPlayActivity = this.activity;
        switch (kind) {
            // Only requests the deferred install when modules are missing; no scan is started or
            // failed here.
            case 3:
                ModuleAvailabilityResponse result = (ModuleAvailabilityResponse) obj;
                int marker = QuickPlayActivity.staticMarker;
                if (!result.areModulesAvailable()) {
                    quickPlayActivity.moduleInstallClient.deferredInstall(quickPlayActivity.scanner);
                    return;
                }
                return;
            case 4:
                ModuleAvailabilityResponse result2 = (ModuleAvailabilityResponse) obj;
                // If the scan request was dropped while the check ran, the result is ignored.
                if (quickPlayActivity.scanRequested) {
                    if (!result2.areModulesAvailable()) {
                        // A deferred install is queued for later, but this attempt fails at once
                        // instead of waiting for the download.
                        quickPlayActivity.moduleInstallClient.deferredInstall(quickPlayActivity.scanner);
                        quickPlayActivity.onScanFailed();
                        return;
                    }
                    Runnable callback = quickPlayActivity.scanTimeoutRunnable;
                    Handler handler = quickPlayActivity.handler;
                    if (quickPlayActivity.scanner == null || !quickPlayActivity.scanRequested) {
                        quickPlayActivity.onScannerUnavailable();
                        return;
                    }
                    // The 2500 ms timeout is restarted, so the scanner gets a full window counted
                    // from its own start.
                    quickPlayActivity.scanStarting = true;
                    handler.removeCallbacks(callback);
                    handler.postDelayed(callback, 2500L);
                    try {
                        Task task = quickPlayActivity.scanner.startScan();
                        // Kind 6 lands in the default branch of onSuccess, which reads a Barcode
                        // and hands its text to the activity.
                        QuickPlayListener successListener = new QuickPlayListener(quickPlayActivity, 6);
                        Executor executor = TaskExecutors.MAIN_THREAD;
                        task.addOnSuccessListener(executor, successListener);
                        // A cancelled scan ends quietly with onScanFinished and no text.
                        task.addOnCanceledListener(executor, new QuickPlayListener(quickPlayActivity, 0));
                        // Registered without an executor, unlike the two listeners above.
                        task.addOnFailureListener(new QuickPlayListener(quickPlayActivity, 1));
                        return;
                    } catch (RuntimeException unused) {
                        quickPlayActivity.onScanFailed();
                        return;
                    }
                }
                return;
            default:
                // The raw value of the barcode is passed on without a null check.
                Barcode info = (Barcode) obj;
                int defaultMarker = QuickPlayActivity.staticMarker;
                quickPlayActivity.onScanFinished();
                quickPlayActivity.handleScannedText(info.getRawValue());
                return;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        int kind = this.kind;
        QuickPlayActivity quickPlayActivity = this.activity;
        // Both branches call onScanFailed, so every kind reports failure the same way.
        switch (kind) {
            case 1:
                int marker = QuickPlayActivity.staticMarker;
                quickPlayActivity.onScanFailed();
                return;
            default:
                int defaultMarker = QuickPlayActivity.staticMarker;
                quickPlayActivity.onScanFailed();
                return;
        }
    }

    @Override
    public final void onCanceled() {
        int marker = QuickPlayActivity.staticMarker;
        this.activity.onScanFinished();
    }

    @Override
    public final void onActivityResult(Object obj) {
        ScanIntentResult scanResult = (ScanIntentResult) obj;
        int marker = QuickPlayActivity.staticMarker;
        QuickPlayActivity quickPlayActivity = this.activity;
        quickPlayActivity.onScanFinished();
        String contents = scanResult.getContents();
        if (contents != null) {
            quickPlayActivity.handleScannedText(contents);
        }
    }
}
