/*
 * Reacts when a game preview's checkbox is toggled on the import screen. It copies the checked
 * state into the preview and refreshes the import button. A new selection is refused once twenty
 * games are already selected: the box is unchecked again and a snackbar is shown.
 */
package app.notebook.ui;

import android.widget.CompoundButton;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.LichessImportActivity;

public final class LichessGameSelectionListener implements CompoundButton.OnCheckedChangeListener
{
    public final LichessImportActivity activity;
    public final ApiModels.ExternalGamePreview preview;

    public LichessGameSelectionListener(LichessImportActivity activity, ApiModels.ExternalGamePreview preview)
    {
        this.activity = activity;
        this.preview = preview;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean selected)
    {
        LichessImportActivity activity = this.activity;
        ApiModels.ExternalGamePreview preview = this.preview;
        // The !preview.selected test lets an already-selected game be re-checked without hitting
        // the cap. setChecked(false) fires this listener again with selected false, and that
        // second call clears the flag normally.
        if (selected && !preview.selected && activity.countSelectedGames() >= 20) {
            button.setChecked(false);
            Snackbar.make(activity.views.rootLayout, "حداکثر ۲۰ بازی را در هر مرحله انتخاب کن.", Snackbar.LENGTH_LONG).show();
            return;
        }
        preview.selected = selected;
        activity.updateImportButton();
    }
}
