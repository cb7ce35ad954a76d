/*
 * Registered as the show listener by the new-message branch of SupportClickListener, which creates
 * the positive button with a null handler and relies on this class to attach the real one.
 */
package ui.support.listeners;

import android.content.DialogInterface;
import android.view.View;

import actions.RestartClickListener;

import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.ui.support.SupportActivity;

/**
 * Once the dialog is shown, replaces the click handler of the dialog's positive button with
 * RestartClickListener mode 1. That listener receives the subject and body inputs.
 */
public final class ReplyDialogShowListener implements DialogInterface.OnShowListener {

    public final SupportActivity activity;
    public final AlertDialog dialog;
    public final TextInputEditText subjectInput;
    public final TextInputEditText bodyInput;

    public ReplyDialogShowListener(
            SupportActivity activity,
            AlertDialog dialog,
            TextInputEditText subjectInput,
            TextInputEditText bodyInput
    ) {
        this.activity = activity;
        this.dialog = dialog;
        this.subjectInput = subjectInput;
        this.bodyInput = bodyInput;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int code = SupportActivity.defaultCode;

        // The button can only be fetched once the dialog is shown, which is why this runs in
        // onShow. Setting the handler directly on the button also bypasses AlertDialog's automatic
        // dismiss, so closing the dialog is left to RestartClickListener, which receives the
        // dialog.
        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        button.setOnClickListener(
                new RestartClickListener(
                        activity,
                        subjectInput,
                        bodyInput,
                        dialog,
                        1
                )
        );
    }
}
