package app.clubs.callbacks;

import androidx.appcompat.app.AlertDialog;

import android.widget.EditText;
import android.widget.TextView;
import android.content.DialogInterface;

import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;

import java.util.ArrayList;

/**
 * When the dialog is shown, attaches a ClubQuestionClickListener to the dialog's positive button. It hands on the
 * same feedback field, score view, requests list and games array it was given.
 */
public final class AnswerDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final StockfishWebEngine$ParsedGame[] parsedGames;
    public final ArrayList requests;
    public final TextView scoreView;
    public final EditText feedbackEdit;

    public AnswerDialogShowListener(EditText feedbackEdit, TextView scoreView, AlertDialog dialog, ArrayList requests, StockfishWebEngine$ParsedGame[] parsedGames) {
        this.dialog = dialog;
        this.parsedGames = parsedGames;
        this.requests = requests;
        this.scoreView = scoreView;
        this.feedbackEdit = feedbackEdit;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClubQuestionClickListener(feedbackEdit, scoreView, dialog, requests, parsedGames));
    }
}
