/*
 * Picks one of three notebook actions by the action code fixed at construction, using the
 * fragment's context, result launcher and view model.
 */
package app.notebook.ui;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.ui.notebook.LichessImportActivity;
import ir.galvemex.app.ui.notebook.NotebookEditorActivity;
import ir.galvemex.app.ui.notebook.NotebookFragment;

/**
 * The notebook tab's buttons: 0 records a new game, 1 opens the Lichess import, 2 retries the load.
 */
public final class ClickHandler implements View.OnClickListener {
    public final NotebookFragment fragment;
    /**
     * Any value other than 0 or 1 falls to the reload branch, not only 2.
     */
    public final int action;

    public ClickHandler(NotebookFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                // requireContext throws if the fragment is no longer attached when the click
                // arrives.
                fragment.startActivity(new Intent(fragment.requireContext(), NotebookEditorActivity.class));
                return;
            case 1:
                // Unlike case 0, this goes through the fragment's launcher, so the import's result
                // is delivered to the callback registered for it.
                fragment.lichessUsername.launch(new Intent(fragment.requireContext(), LichessImportActivity.class));
                return;
            default:
                fragment.vm.reload();
        }
    }
}
