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
        // Mode 0 loads startup data and then schedules sync. Every other mode opens the
        // update-required screen instead.
        switch (mode) {
            case 0:
                this.app.startupLoader.load();
                this.app.syncScheduler.schedule();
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
