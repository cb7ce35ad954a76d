package actions;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.support.SupportActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;

import ui.support.listeners.SupportCreateCallback;

/**
 * Click listener picked by kind: kind 1 sends the support screen's new message dialog, kind 2 restarts an article board, kind 3 saves the text of an essay question of a club assignment.
 */
public final class RestartClickListener implements View.OnClickListener {
    public final int kind;
    public final Object host;
    public final Object subject;
    public final Object input;
    public final Object button;

    public RestartClickListener(ClubAssignmentActivity activity, ApiModels.ClubQuestion question, EditText essay,
                                MaterialButton saveButton, int kind) {
        this.kind = kind;
        this.host = activity;
        this.subject = question;
        this.input = essay;
        this.button = saveButton;
    }

    /** Kind 2: an article board's restart button (start FEN, shared FEN holder, position reload). */
    public RestartClickListener(ChessBoardView board, String fen, String[] fenHolder, Runnable loadRun, int kind) {
        this.kind = kind;
        this.host = board;
        this.subject = fen;
        this.input = fenHolder;
        this.button = loadRun;
    }

    /** Kind 1: the send button of the support screen's new message dialog. */
    public RestartClickListener(SupportActivity activity, TextInputEditText subjectInput, TextInputEditText bodyInput,
                                AlertDialog dialog, int kind) {
        this.kind = kind;
        this.host = activity;
        this.subject = subjectInput;
        this.input = bodyInput;
        this.button = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                SupportActivity activity = (SupportActivity) host;
                TextInputEditText subjectInput = (TextInputEditText) subject;
                TextInputEditText bodyInput = (TextInputEditText) input;
                String subjectText = SupportActivity.trimmedText(subjectInput);
                String bodyText = SupportActivity.trimmedText(bodyInput);
                // Both fields are needed; the dialog stays open until the thread is created.
                if (subjectText.isEmpty() || bodyText.isEmpty()) {
                    (subjectText.isEmpty() ? subjectInput : bodyInput).setError("این بخش را بنویسید.");
                    return;
                }
                ApiModels.SupportCreateRequest request = new ApiModels.SupportCreateRequest();
                request.subject = subjectText;
                request.body = bodyText;
                view.setEnabled(false);
                activity.api.createSupportThread(request).enqueue(new SupportCreateCallback(activity, (AlertDialog) button, view));
                return;
            }
            case 2: {
                // Back to the board's start position, then the legal moves are asked for again.
                ChessBoardView board = (ChessBoardView) host;
                ((String[]) input)[0] = (String) subject;
                board.setLastMove(null);
                board.setFen((String) subject);
                ((Runnable) button).run();
                return;
            }
            case 3: {
                ClubAssignmentActivity activity = (ClubAssignmentActivity) host;
                EditText essay = (EditText) input;
                // An essay answer carries no selected options, only the text.
                activity.submitAnswer((ApiModels.ClubQuestion) subject, new ArrayList<>(), essay.getText().toString(),
                        (MaterialButton) button);
                return;
            }
            default:
        }
    }
}
