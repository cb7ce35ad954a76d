/*
 * Click handler that closes a choice dialog and forwards the stored title, message and chosen
 * entry to the host activity. Kind 0 submits a move in CoachGameActivity; any other kind asks
 * AnalysisActivity to analyze an alternate move.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;

public final class DialogChoiceListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity host;
    public final AlertDialog dialog;
    public final String title;
    public final String message;
    public final String[] choices;
    /**
     * The index is fixed at construction, so every click forwards the same entry. An index outside
     * choices throws ArrayIndexOutOfBoundsException.
     */
    public final int selected;

    public DialogChoiceListener(AppCompatActivity host, AlertDialog dialog, String title, String message, String[] choices, int selected, int kind) {
        this.kind = kind;
        this.host = host;
        this.dialog = dialog;
        this.title = title;
        this.message = message;
        this.choices = choices;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // For kind 0 the host must be a CoachGameActivity, or this cast throws
                // ClassCastException.
                CoachGameActivity activity = (CoachGameActivity) host;
                // The dialog is dismissed before the host acts on the choice.
                dialog.dismiss();
                activity.submitMove(title, message, choices[selected]);
                break;
            }
            default: {
                AnalysisActivity activity = (AnalysisActivity) host;
                dialog.dismiss();
                activity.analyzeAlternateMove(title, message, choices[selected]);
                break;
            }
        }
    }
}
