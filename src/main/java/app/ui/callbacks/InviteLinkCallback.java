/*
 * Handles the reply to creating an invite. A successful envelope with data dismisses the progress
 * dialog and opens the system share chooser. The shared plain-text message holds the formatted
 * time control and the invite link. Any other reply, or a request with no reply, re-enables the
 * create button and passes a message to the error sink. On success the button stays disabled.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;
import android.widget.Button;

import app.ui.handlers.ResultConsumer;
import ir.galvemex.app.data.model.ApiModels;
import retrofit2.Call;
import app.chess.ui.TimeControls;

/**
 * Shares the created invite link, or re-enables the create button and reports the error.
 */
public final class InviteLinkCallback implements Callback {

    public final Button             createButton;
    /**
     * Receives the user-facing message text on both failure paths.
     */
    public final ResultConsumer errorSink;
    public final AlertDialog progressDialog;
    public final AppCompatActivity activity;
    /**
     * The time control the invite was created with, which is formatted into the share text.
     */
    public final ApiModels.TimeControl        timeControl;

    public InviteLinkCallback(Button createButton, ResultConsumer errorSink, AlertDialog progressDialog, AppCompatActivity activity, ApiModels.TimeControl timeControl) {
        this.createButton   = createButton;
        this.errorSink      = errorSink;
        this.progressDialog = progressDialog;
        this.activity       = activity;
        this.timeControl    = timeControl;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded
                && envelope.data != null) {
            progressDialog.dismiss();
            ApiModels.Invite invite = (ApiModels.Invite) envelope.data;
            String shareUrl = displayUrl(invite);
            // createChooser wraps the ACTION_SEND intent so the system shows an app picker, with
            // the last argument as the picker's title.
            Intent share = Intent.createChooser(
                    new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, "\u062f\u0639\u0648\u062a \u0628\u0647 \u0628\u0627\u0632\u06cc \u06a9\u06cc\u0634\u200c\u0645\u0627\u062a")
                            .putExtra(Intent.EXTRA_TEXT,
                                    "\u0628\u0627 \u0645\u0646 \u062f\u0631 \u06a9\u06cc\u0634\u200c\u0645\u0627\u062a \u0628\u0627\u0632\u06cc \u06a9\u0646 ("
                                            + TimeControls.formatTimeControl(timeControl) + "):\n" + shareUrl),
                    "\u0627\u0631\u0633\u0627\u0644 \u0644\u06cc\u0646\u06a9 \u062f\u0639\u0648\u062a");
            activity.startActivity(share);
        } else {
            createButton.setEnabled(true);
            errorSink.accept(ApiModels.serverMessage(response,
                    "\u0633\u0627\u062e\u062a \u0644\u06cc\u0646\u06a9 \u062f\u0639\u0648\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        createButton.setEnabled(true);
        errorSink.accept("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.");
    }

    /** Returns the web link unless it is null or blank, otherwise the app link. */
    private static String displayUrl(ApiModels.Invite invite) {
        String webUrl = invite.webUrl;
        if (webUrl != null) {
            int length = webUrl.length();
            int codePoint;
            // Steps by code point so supplementary characters are passed over whole. The first
            // non-whitespace code point proves the web link is usable. For example, a link of
            // three spaces falls through to appUrl, while " x" returns webUrl.
            for (int offset = 0; offset < length; offset += Character.charCount(codePoint)) {
                codePoint = webUrl.codePointAt(offset);
                if (!Character.isWhitespace(codePoint)) {
                    return invite.webUrl;
                }
            }
        }
        // Reached for a null, empty or all-whitespace web link; appUrl is returned as it is, even
        // when it is null.
        return invite.appUrl;
    }
}
