package quickplay.callbacks;

import a5.q_2;

import android.os.Handler;

import app.util.ad_2;

import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import p6.g_2;
import p6.k_2;
import p6.o_2;

/**
 * One class serves several task callbacks; `kind` picks the branch, so each construction site must
 * pass the number its branch expects. Kinds 3 and 4 expect a v5.a in c; every other kind reaching
 * c expects a p9.a.
 */
public final class QuickPlayListener implements p6.d_2, p6.f_2, e.b_2, g_2 {
    public final int kind;
    public final QuickPlayActivity activity;

    public QuickPlayListener(QuickPlayActivity quickPlayActivity, int kind) {
        this.kind = kind;
        this.activity = quickPlayActivity;
    }

    @Override // p6.g_2
    public final void c(Object obj) {
        int kind = this.kind;
        QuickPlayActivity quickPlayActivity = this.activity;
        switch (kind) {
            case 3:
                v5.a result = (v5.a) obj;
                int marker = QuickPlayActivity.staticMarker;
                if (!result.n) {
                    quickPlayActivity.moduleInstallClient.d(quickPlayActivity.scanner);
                    return;
                }
                return;
            case 4:
                v5.a result2 = (v5.a) obj;
                // The result arrives asynchronously, so nothing happens if the scan is no longer
                // requested by then.
                if (quickPlayActivity.scanRequested) {
                    if (!result2.n) {
                        quickPlayActivity.moduleInstallClient.d(quickPlayActivity.scanner);
                        quickPlayActivity.onScanFailed();
                        return;
                    }
                    Runnable callback = quickPlayActivity.scanTimeoutRunnable;
                    Handler handler = quickPlayActivity.handler;
                    // scanRequested is already known true here, so in practice only a missing
                    // scanner leads to the unavailable path.
                    if (quickPlayActivity.scanner == null || !quickPlayActivity.scanRequested) {
                        quickPlayActivity.onScannerUnavailable();
                        return;
                    }
                    quickPlayActivity.scanStarting = true;
                    // Removing before posting keeps a single pending timeout, restarted 2500 ms
                    // from now.
                    handler.removeCallbacks(callback);
                    handler.postDelayed(callback, 2500L);
                    try {
                        o_2 task = quickPlayActivity.scanner.b();
                        // Kind 6 lands in the default branch of c, which reads a p9.a and hands
                        // its text to the activity.
                        QuickPlayListener successListener = new QuickPlayListener(quickPlayActivity, 6);
                        q_2 executor = k_2.a;
                        task.e(executor, successListener);
                        task.a(executor, new QuickPlayListener(quickPlayActivity, 0));
                        task.d(new QuickPlayListener(quickPlayActivity, 1));
                        return;
                    } catch (RuntimeException unused) {
                        quickPlayActivity.onScanFailed();
                        return;
                    }
                }
                return;
            default:
                p9.a info = (p9.a) obj;
                int defaultMarker = QuickPlayActivity.staticMarker;
                quickPlayActivity.onScanFinished();
                quickPlayActivity.handleScannedText(((ad_2) info.a.o).p);
                return;
        }
    }

    @Override // p6.f_2
    public final void x(Exception exc) {
        int kind = this.kind;
        QuickPlayActivity quickPlayActivity = this.activity;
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

    @Override // p6.d_2
    public final void n() {
        int marker = QuickPlayActivity.staticMarker;
        this.activity.onScanFinished();
    }

    @Override // e.b_2
    public final void i(Object obj) {
        ta.q_2 scanResult = (ta.q_2) obj;
        int marker = QuickPlayActivity.staticMarker;
        QuickPlayActivity quickPlayActivity = this.activity;
        quickPlayActivity.onScanFinished();
        String contents = scanResult.a;
        // A null content string still ends the scan, but no text is handled.
        if (contents != null) {
            quickPlayActivity.handleScannedText(contents);
        }
    }
}
