/*
 * Handles two clicks on LabFragment. Action 0 opens DecisionSourcesActivity, and any other code
 * reloads the summary with the current status filter.
 */
package ir.galvemex.app.ui.lab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class LabClickListener implements View.OnClickListener {
    public final int action;
    public final LabFragment fragment;

    public LabClickListener(LabFragment labFragment, int i) {
        this.action = i;
        this.fragment = labFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        LabFragment labFragment = this.fragment;
        switch (i) {
            case 0:
                // requireContext throws IllegalStateException if the fragment is not attached.
                Context context = labFragment.requireContext();
                labFragment.startActivity(new Intent(context, DecisionSourcesActivity.class));
                return;
            default:
                labFragment.viewModel.loadSummary();
                return;
        }
    }
}
