/*
 * Delayed task for DecisionPracticeActivity, posted with the generation current at posting time.
 * Each run compares that value with activity.generation and does nothing if the position has
 * changed. Action 0 also stops while the activity is finishing, then hides the shadow view and
 * sets the caption before resetting. Any other action only resets.
 */
package ir.galvemex.app.ui.lab;

import android.widget.TextView;

public final class DecisionPracticeRunnable implements Runnable {
    public final int action;
    public final DecisionPracticeActivity activity;
    public final int requestId;

    /**
     * The second argument is the generation and the third is the action. AttemptResponseCallback
     * passes (activity, generation, 1).
     */
    public DecisionPracticeRunnable(DecisionPracticeActivity activity, int i, int i2) {
        this.action = i2;
        this.activity = activity;
        this.requestId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        DecisionPracticeActivity decisionPracticeActivity = this.activity;
        switch (i) {
            case 0:
                if (this.requestId != decisionPracticeActivity.generation || decisionPracticeActivity.isFinishing()) {
                    return;
                }
                ((TextView) decisionPracticeActivity.binding.shadowView).setVisibility(8);
                decisionPracticeActivity.binding.captionText.setText("فلش قرمز حرکت بازی توست؛ حرکت بهتر را روی تخته انجام بده.");
                decisionPracticeActivity.resetPosition();
                return;
            default:
                if (this.requestId != decisionPracticeActivity.generation) {
                    return;
                }
                decisionPracticeActivity.resetPosition();
                return;
        }
    }
}
