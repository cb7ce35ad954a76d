package app.clubs.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;

import java.util.ArrayList;

/**
 * When the dialog is shown, attaches a ClubQuestionClickListener to dialog.s.i. It hands on the
 * same feedback field, score view, requests list and games array it was given.
 */
public final class ReviewDialogShowListener2 implements DialogInterface.OnShowListener {
    public final h.f_2 dialog;
    public final StockfishWebEngine$ParsedGame[] parsedGames;
    public final ArrayList requests;
    public final TextView scoreView;
    public final EditText feedbackEdit;

    public ReviewDialogShowListener2(EditText feedbackEdit, TextView scoreView, h.f_2 dialog, ArrayList requests, StockfishWebEngine$ParsedGame[] parsedGames) {
        this.dialog = dialog;
        this.parsedGames = parsedGames;
        this.requests = requests;
        this.scoreView = scoreView;
        this.feedbackEdit = feedbackEdit;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        int[] iArr = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
        this.dialog.s.i.setOnClickListener(new ClubQuestionClickListener(feedbackEdit, scoreView, dialog, requests, parsedGames));
    }
}
