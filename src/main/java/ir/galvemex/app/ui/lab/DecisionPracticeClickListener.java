/*
 * One listener class serves several buttons of DecisionPracticeActivity, with the action code
 * fixed at construction. Code 0 closes the screen, and 1 hides the footer and reset button before
 * resetting the position. Code 2 asks the server for the answer, 3 moves to the previous position,
 * and any other code moves to the next.
 */
package ir.galvemex.app.ui.lab;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

public final class DecisionPracticeClickListener implements View.OnClickListener {
    public final int action;
    public final DecisionPracticeActivity activity;

    public DecisionPracticeClickListener(DecisionPracticeActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        DecisionPracticeActivity decisionPracticeActivity = this.activity;
        switch (i) {
            case 0:
                decisionPracticeActivity.finish();
                return;
            case 1:
                ((MaterialCardView) decisionPracticeActivity.binding.footerView).setVisibility(8);
                decisionPracticeActivity.binding.resetButton.setVisibility(8);
                decisionPracticeActivity.resetPosition();
                return;
            case 2:
                // The busy flag blocks a second reveal request while one is pending. The
                // generation passed to the callback lets it ignore a reply once the position has
                // changed.
                if (!decisionPracticeActivity.busy) {
                    decisionPracticeActivity.setBusy(true);
                    decisionPracticeActivity.dataRepository.primaryApi.revealDecision(decisionPracticeActivity.positionId).enqueue(new RevealResponseCallback(decisionPracticeActivity, decisionPracticeActivity.generation));
                    return;
                }
                return;
            case 3:
                // No range check is made here, so the index passed may be -1 or one past the end.
                decisionPracticeActivity.movePosition(decisionPracticeActivity.positionIndex - 1);
                return;
            default:
                decisionPracticeActivity.movePosition(decisionPracticeActivity.positionIndex + 1);
                return;
        }
    }
}
