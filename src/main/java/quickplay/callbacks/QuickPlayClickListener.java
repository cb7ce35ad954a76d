/*
 * Routes the quick-play screen's button clicks by a numeric kind: 0 closes the screen, 1 creates
 * an invite from the chosen time control, 2 starts a barcode scan, and any other value cancels the
 * current invite. Each branch reads and changes state held on the activity, such as its Handler,
 * binding, API client and flags. Invite creation finishes in InviteCreateCallback, and scanning
 * goes on in QuickPlayListener.
 */
package quickplay.callbacks;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import java.util.ArrayList;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public final class QuickPlayClickListener implements View.OnClickListener {
    /**
     * Chosen at construction and never changed; one listener instance serves one button.
     */
    public final int kind;
    public final QuickPlayActivity activity;

    public QuickPlayClickListener(QuickPlayActivity quickPlayActivity, int kind) {
        this.kind = kind;
        this.activity = quickPlayActivity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        QuickPlayActivity quickPlayActivity = this.activity;
        switch (kind) {
            case 0:
                int marker = QuickPlayActivity.staticMarker;
                quickPlayActivity.finish();
                return;
            case 1:
                ArrayList arrayList = quickPlayActivity.timeControls;
                int selectedItemPosition = ((Spinner) quickPlayActivity.binding.timeControlSpinner).getSelectedItemPosition();
                // Position -1, meaning nothing is selected, and positions past the list are both
                // rejected; with 3 controls loaded, only positions 0 to 2 pass.
                if (!quickPlayActivity.timeControlsLoaded || selectedItemPosition < 0 || selectedItemPosition >= arrayList.size()) {
                    quickPlayActivity.showMessage("ابتدا فرمت زمانی را انتخاب کن.");
                    return;
                }
                ApiModels.TimeControl control = (ApiModels.TimeControl) arrayList.get(selectedItemPosition);
                ApiModels.InviteCreateRequest createRequest = new ApiModels.InviteCreateRequest();
                createRequest.initialSeconds = control.initialSeconds;
                createRequest.incrementSeconds = control.incrementSeconds;
                createRequest.rated = ((MaterialSwitch) quickPlayActivity.binding.ratedSwitch).isChecked();
                // Loading is switched off again by InviteCreateCallback on success and on failure.
                quickPlayActivity.setLoading(true);
                quickPlayActivity.api.createQuickInvite(createRequest).enqueue(new InviteCreateCallback(quickPlayActivity));
                return;
            case 2:
                Runnable callback = quickPlayActivity.scanTimeoutRunnable;
                Handler handler = quickPlayActivity.handler;
                // Repeated taps are ignored while a scan request is pending; the button is also
                // disabled below.
                if (quickPlayActivity.scanRequested) {
                    return;
                }
                quickPlayActivity.scanRequested = true;
                ((MaterialButton) quickPlayActivity.binding.scanButton).setEnabled(false);
                if (quickPlayActivity.scanner == null || quickPlayActivity.moduleInstallClient == null) {
                    quickPlayActivity.onScannerUnavailable();
                    return;
                }
                quickPlayActivity.scanStarting = true;
                // The timeout runnable is removed and posted again, so only one 2500 ms timeout is
                // pending per attempt.
                handler.removeCallbacks(callback);
                handler.postDelayed(callback, 2500L);
                try {
                    Task task = quickPlayActivity.moduleInstallClient.areModulesAvailable(quickPlayActivity.scanner);
                    // Kind 4 continues in QuickPlayListener.onSuccess, which checks the
                    // availability result before starting the scanner.
                    QuickPlayListener availabilityListener = new QuickPlayListener(quickPlayActivity, 4);
                    task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, availabilityListener);
                    // Kind 5 has no branch of its own in onFailure, so it reaches the default
                    // branch and reports the scan as failed.
                    task.addOnFailureListener(new QuickPlayListener(quickPlayActivity, 5));
                    return;
                } catch (RuntimeException unused) {
                    quickPlayActivity.onScanFailed();
                    return;
                }
            default:
                // The token is read into a local before the UI is reset; the cancel request is
                // sent only when an invite was created.
                String token = quickPlayActivity.inviteToken;
                quickPlayActivity.stopPolling();
                ((MaterialCardView) quickPlayActivity.binding.inviteCard).setVisibility(View.GONE);
                ((LinearLayout) quickPlayActivity.binding.createInviteLayout).setVisibility(View.VISIBLE);
                if (token != null) {
                    quickPlayActivity.api.cancelQuickInvite(token).enqueue(new CancelInviteCallback(quickPlayActivity));
                    return;
                }
                return;
        }
    }
}
