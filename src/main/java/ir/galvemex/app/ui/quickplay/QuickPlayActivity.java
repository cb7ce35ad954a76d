/*
 * Runs a face-to-face game start on one screen, where one player creates an invite shown as a QR
 * code and the other scans that code. The invite path shows the code in showInvite and then polls
 * its status through pollRunnable. The scan path uses the Google scanner when its client could be
 * built, and the ZXing launcher otherwise or when scanTimeoutRunnable fires. The scanRequested and
 * scanStarting flags and the single main-looper handler are shared by both paths, and
 * onScanFinished resets the flags. Any decoded text ends in handleScannedText, which checks the
 * token before opening the invitation.
 */
package ir.galvemex.app.ui.quickplay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.moduleinstall.ModuleInstall;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.List;

import app.audio.TaskRunnable;
import app.chess.ui.TimeControls;
import app.ui.listeners.CoachGameRunnable;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.databinding.ActivityQuickPlayBinding;
import ir.galvemex.app.ui.game.InvitationActivity;

import quickplay.callbacks.QuickPlayClickListener;
import quickplay.callbacks.QuickPlayListener;
import quickplay.callbacks.TimeControlsCallback;

/**
 * Quick play face to face: one player shows a QR of a quick invite (createQuickInvite, then
 * quickInviteStatus is polled until the game opens), the other scans it with the Google code
 * scanner or, where that is missing, ZXing. Written from what its callbacks call.
 */
public final class QuickPlayActivity extends AppCompatActivity {
    public static final int staticMarker = 0;
    /** An intent extra that starts the scan as soon as the screen has focus. */
    public static final String EXTRA_AUTO_SCAN = "autoScan";

    /**
     * Every delayed task (polling, the scan timeout, the auto-start) runs on the UI thread through
     * this handler, so onDestroy can cancel them all in one call.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is filled only by applyTimeControls and backs the time control spinner.
     */
    public final ArrayList timeControls = new ArrayList();
    public final TaskRunnable pollRunnable = new TaskRunnable(25, this);
    /**
     * This does something only while scanStarting is still true. Focus loss, onScanFinished and
     * onScannerUnavailable all clear the flag and remove this runnable, so it acts only when none
     * of them came first.
     */
    public final Runnable scanTimeoutRunnable = () -> {
        // The code scanner did not come up in time: fall back to ZXing.
        if (this.scanStarting) {
            this.scanStarting = false;
            onScannerUnavailable();
        }
    };

    public ActivityQuickPlayBinding binding;
    public GalveMexApi api;
    public boolean timeControlsLoaded;
    public String inviteToken;
    public String inviteUrl;
    public boolean polling;
    public boolean statusRequestInFlight;
    public boolean scanRequested;
    public boolean scanStarting;
    public boolean autoStartPending;
    public GmsBarcodeScanner scanner;
    public ModuleInstallClient moduleInstallClient;
    public ActivityResultLauncher<ScanOptions> scanLauncher;

    /**
     * The list is cleared before the new items are added, so a repeated result replaces the
     * entries instead of doubling them. The loaded flag is set before the spinner is refilled from
     * the new contents.
     */
    public static void applyTimeControls(QuickPlayActivity activity, List list) {
        activity.timeControls.clear();
        activity.timeControls.addAll(list);
        activity.timeControlsLoaded = true;
        TimeControls.populateTimeControlSpinner(activity, activity.binding.timeControlSpinner, activity.timeControls);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityQuickPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        api = ((GalveMexApplication) getApplication()).apiFactory.authApi;
        // AndroidX requires a result launcher to be registered before the activity is started,
        // which is why this happens in onCreate and not when a scan begins.
        scanLauncher = registerForActivityResult(new ScanContract(), new QuickPlayListener(this, 2));
        // If either getClient call throws, both clients stay null and every scan goes through the
        // ZXing launcher.
        try {
            scanner = GmsBarcodeScanning.getClient(this);
            moduleInstallClient = ModuleInstall.getClient(this);
            // Asks for the scanner module early, so it is there by the time it is needed.
            moduleInstallClient.areModulesAvailable(scanner).addOnSuccessListener(new QuickPlayListener(this, 3));
        } catch (RuntimeException unavailable) {
            // No Play services here: scanning goes through ZXing.
            scanner = null;
            moduleInstallClient = null;
        }
        binding.toolbar.setNavigationOnClickListener(new QuickPlayClickListener(this, 0));
        binding.createButton.setOnClickListener(new QuickPlayClickListener(this, 1));
        binding.scanButton.setOnClickListener(new QuickPlayClickListener(this, 2));
        binding.cancelInviteButton.setOnClickListener(new QuickPlayClickListener(this, 3));
        // The request is asynchronous, so the spinner stays empty until TimeControlsCallback gets
        // a response.
        api.timeControls().enqueue(new TimeControlsCallback(this));
        autoStartPending = getIntent().getBooleanExtra(EXTRA_AUTO_SCAN, false);
        if (autoStartPending) {
            // The scan is posted instead of called directly, so it runs after onCreate returns and
            // the layout exists.
            handler.post(new CoachGameRunnable(13, this));
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus while a scan starts means the scanner's screen came up.
        if (!hasFocus && scanStarting) {
            scanStarting = false;
            handler.removeCallbacks(scanTimeoutRunnable);
        }
    }

    @Override
    public final void onDestroy() {
        // Polling is stopped first. The handler is then fully cleared, including the scan timeout
        // and any pending auto-start, so no runnable touches the binding after destroy.
        stopPolling();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** Starts the scan once (CoachGameRunnable kind 13 calls it when the window has focus). */
    public final void startQuickPlay() {
        // The flag is cleared first, so a second post does not start another scan. performClick
        // runs the same listener a user tap would.
        autoStartPending = false;
        binding.scanButton.performClick();
    }

    public final void setLoading(boolean loading) {
        binding.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Disabling the create button while loading stops a second invite request from starting
        // while the first is still pending.
        binding.createButton.setEnabled(!loading);
    }

    public final void showMessage(String message) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).show();
    }

    /** Shows the invite's QR and polls its status until a game opens. */
    public final void showInvite(String url) {
        binding.createInviteLayout.setVisibility(View.GONE);
        binding.inviteCard.setVisibility(View.VISIBLE);
        binding.inviteUrlText.setText(url);
        binding.inviteStatusText.setText("منتظر اسکن حریف…");
        try {
            // Encoding can throw. In that case the image is cleared, and the URL text set above
            // still lets the invite be shared.
            Bitmap qr = new BarcodeEncoder().encodeBitmap(url, BarcodeFormat.QR_CODE, 512, 512);
            binding.qrImage.setImageBitmap(qr);
        } catch (Exception e) {
            binding.qrImage.setImageDrawable(null);
        }
        polling = true;
        statusRequestInFlight = false;
        // Removing the runnable before posting keeps at most one poll pending, even when
        // showInvite is called again. The first status check runs 1800 ms later.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 1800L);
    }

    public final void stopPolling() {
        polling = false;
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * This is the common end of every scan attempt. It clears both scan flags, cancels the timeout
     * and enables the scan button again.
     */
    public final void onScanFinished() {
        scanRequested = false;
        scanStarting = false;
        handler.removeCallbacks(scanTimeoutRunnable);
        binding.scanButton.setEnabled(true);
    }

    public final void onScanFailed() {
        onScanFinished();
        showMessage("اسکن انجام نشد؛ دوباره تلاش کن.");
    }

    /** Without the Google code scanner the ZXing scanner is used. */
    public final void onScannerUnavailable() {
        scanStarting = false;
        handler.removeCallbacks(scanTimeoutRunnable);
        try {
            scanLauncher.launch(new ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt("QR دعوت حریف را اسکن کن")
                    .setBeepEnabled(false)
                    .setOrientationLocked(true));
        } catch (RuntimeException e) {
            // A launch that throws is treated like a failed scan, so the button is enabled again
            // and the user sees a message.
            onScanFailed();
        }
    }

    /** A scanned invite link (galvemex://invite/<token> or …/Online/Invite/<token>) opens the invitation. */
    public final void handleScannedText(String text) {
        String token = null;
        if (text != null) {
            Uri uri = Uri.parse(text.trim());
            List<String> segments = uri.getPathSegments();
            if ("invite".equalsIgnoreCase(uri.getHost())) {
                token = uri.getLastPathSegment();
            } else if (segments.size() >= 3 && "invite".equalsIgnoreCase(segments.get(segments.size() - 2))) {
                token = uri.getLastPathSegment();
            }
        }
        // A token is accepted only if it has 16 to 128 letters, digits, underscores or hyphens.
        // Anything else, including null text or a URI with no path, gets the "not an invite"
        // message.
        if (token == null || !token.matches("[A-Za-z0-9_-]{16,128}")) {
            showMessage("این QR دعوت بازی نیست.");
            return;
        }
        // The URI is rebuilt from the checked token alone and aimed explicitly at
        // InvitationActivity. finish then takes this screen off the back stack.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("galvemex://invite/" + token), this, InvitationActivity.class));
        finish();
    }
}
