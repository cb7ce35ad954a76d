/*
 * Captures the answer and a step index when posted. run asks the activity for step index plus one,
 * so each posted task moves the answer forward by exactly one step, and the activity decides when
 * no more are posted.
 */
package tasks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;

/** Plays the next step of a puzzle's answer; posted by PuzzlesActivity.showAnswerStep. */
public final class StepRunnable implements Runnable {
    public final PuzzlesActivity activity;
    public final ApiModels.PuzzleAnswer answer;
    public final int index;

    public StepRunnable(PuzzlesActivity activity, ApiModels.PuzzleAnswer answer, int index) {
        this.activity = activity;
        this.answer = answer;
        this.index = index;
    }

    @Override
    public void run() {
        activity.showAnswerStep(answer, index + 1);
    }
}
