package app.startup;

import android.content.Intent;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.ui.update.UpdateRequiredActivity;

public final class AppStartupTask implements Runnable {
    public final int mode;
    public final GalveMexApplication app;

    public AppStartupTask(GalveMexApplication app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void run() {
        // Mode 0 runs when the session expires: the challenge connection and the active games of
        // the old session are dropped. Every other mode opens the update-required screen instead.
        switch (mode) {
            case 0:
                this.app.sessionMonitor.reset();
                this.app.remoteDataSource.reset();
                break;
            default:
                // NEW_TASK is required when starting an activity from a non-activity context.
                // CLEAR_TASK removes any existing activities, so only the update screen remains.
                this.app.startActivity(
                        new Intent(this.app, UpdateRequiredActivity.class)
                                .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }
}
