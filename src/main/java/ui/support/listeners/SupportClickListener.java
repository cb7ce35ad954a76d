/*
 * One click handler for three support-screen actions, chosen by the mode given at construction: 0
 * backs out of an open conversation to the thread list or finishes the activity, 1 opens a dialog
 * for composing a new message, and any other value sends the reply box text to the selected
 * thread. It reads and writes the activity's selectedThreadId, which the conversation and
 * thread-list callbacks also set.
 */
package ui.support.listeners;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.support.SupportActivity;

public final class SupportClickListener implements View.OnClickListener {

    public final int mode;
    public final SupportActivity activity;

    public SupportClickListener(SupportActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // A non-null selectedThreadId means a conversation is open; clearing it and the
                // reply box before loadThreads keeps the old draft from surviving into the list
                // view.
                if (activity.selectedThreadId != null) {
                    activity.selectedThreadId = null;
                    ((TextInputEditText) activity.binding.replyInput).setText("");
                    activity.loadThreads();
                } else {
                    activity.finish();
                }
                break;
            }
            case 1: {
                int code = SupportActivity.defaultCode;

                ViewGroup group = activity.createPaddedLayout(4);
                TextInputLayout subjectLayout =
                        activity.createInputLayout(180, "موضوع");

                TextInputEditText subjectInput =
                        (TextInputEditText) subjectLayout.getEditText();

                TextInputLayout bodyLayout =
                        activity.createInputLayout(4000, "متن پیام");

                TextInputEditText bodyInput =
                        (TextInputEditText) bodyLayout.getEditText();

                // The body field gets at least five lines with text anchored top-start, so long
                // messages grow downward from the first line.
                bodyInput.setMinLines(5);
                bodyInput.setGravity(Gravity.TOP | Gravity.START);

                group.addView(subjectLayout);
                group.addView(bodyLayout);

                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(activity, 0)
                                .setTitle("پیام جدید")
                                .setView(group);

                builder.setNegativeButton("انصراف", null);
                // Both buttons start with null handlers; the send handler is attached after show
                // by ReplyDialogShowListener, since the button does not exist before then.
                builder.setPositiveButton("ارسال", null);

                AlertDialog dialog = builder.create();
                ReplyDialogShowListener dialogShowListener =
                        new ReplyDialogShowListener(activity, dialog, subjectInput, bodyInput);
                dialog.setOnShowListener(dialogShowListener);

                dialog.show();
                break;
            }
            default: {
                String text =
                        SupportActivity.trimmedText((TextInputEditText) activity.binding.replyInput);

                // Sending needs both an open thread and non-empty trimmed text; otherwise only a
                // prompt is shown and no request is made.
                if (activity.selectedThreadId == null || text.isEmpty()) {
                    activity.showMessage("متن پاسخ را بنویسید.");
                    return;
                }

                ApiModels.SupportReplyRequest request =
                        new ApiModels.SupportReplyRequest();

                request.body = text;

                // Disabling the button before enqueueing keeps a second tap from sending the same
                // reply while the request is pending.
                activity.binding.sendButton.setEnabled(false);

                activity.api.replySupportThread(
                        activity.selectedThreadId,
                        request
                ).enqueue(new SourcesCallback(activity));
            }
        }
    }
}
