/*
 * Runs a posted analysis task: kind 0 advances autoplay one step, and any other kind re-analyzes
 * the position only when the engine is ready, no game analysis is running and the activity isn't
 * finishing.
 */
package app.analysis.listeners;

import ir.galvemex.app.ui.analysis.AnalysisActivity;

public final class AnalysisRunnable implements Runnable {
    public final int kind; public final AnalysisActivity activity;

    public AnalysisRunnable(AnalysisActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            activity.autoPlayStep();
        }
        else if (activity.engineReady && !activity.analyzingGame && !activity.isFinishing()) {
            activity.analyzePosition();
        }
    }
}
