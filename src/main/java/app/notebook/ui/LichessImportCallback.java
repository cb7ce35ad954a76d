/*
 * Handles the server reply to a Lichess import request. The loading state is cleared first on
 * every outcome. A failed or empty reply shows the server's message or a default text. On success,
 * every selected preview on every cached page becomes an unselected, already-imported one, the
 * activity result is set to OK, the list is re-rendered and a dialog shows the server's message or
 * a default. A network failure shows the network_error string.
 */
package app.notebook.ui;

import android.app.Activity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.LichessImportActivity;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LichessImportCallback implements Callback
{
    public final LichessImportActivity activity;

    public LichessImportCallback(LichessImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call c, Response response)
    {
        LichessImportActivity activity = this.activity;
        activity.setLoading(null, false);

        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            LichessImportActivity.showStatus(activity, ApiModels.serverMessage(response, "ورود بازی\u200cها انجام نشد."));
            return;
        }

        // Selections can span several cached pages, so all pages are walked. Null entries are
        // padding slots left by LichessSearchCallback, which is why they are skipped.
        ArrayList games = activity.games;
        Iterator iterator = games.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();

            ApiModels.ExternalGameSearch search = (ApiModels.ExternalGameSearch) item;
            if (search == null) {
                continue;
            }

            for (ApiModels.ExternalGamePreview game : search.games) {
                if (game.selected) {
                    // Setting alreadyImported keeps LichessImportClickListener from sending these
                    // ids again on a later import.
                    game.selected = false;
                    game.alreadyImported = true;
                }
            }
        }

        String message = ((ApiModels.ExternalGameImportResult) envelope.data).message;

        // A null, empty or whitespace-only message falls back to the default text.
        message = isBlank(message) ? "بازی\u200cهای انتخابی به دفتر بازی اضافه شدند." : ((ApiModels.ExternalGameImportResult) envelope.data).message;
        // RESULT_OK tells whoever started this activity that games were added.
        activity.setResult(Activity.RESULT_OK);
        activity.renderGames();

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity, 0)
                .setTitle("ورود بازی\u200cها انجام شد");
        dialog.setMessage(message);
        dialog.setPositiveButton("متوجه شدم", null);
        dialog.show();
    }

    @Override
    public final void onFailure(Call c, Throwable e)
    {
        LichessImportActivity activity = this.activity;
        activity.setLoading(null, false);
        LichessImportActivity.showStatus(activity, activity.getString(R.string.network_error));
    }

    // True when the text is null or contains only whitespace code points
    private static boolean isBlank(String text)
    {
        if (text == null) {
            return true;
        }
        int index = 0;
        int length = text.length();
        while (index < length) {
            // The loop steps by code point, so a surrogate pair is tested as one character rather
            // than two halves.
            int cp = text.codePointAt(index);
            if (!Character.isWhitespace(cp)) {
                return false;
            }
            index += Character.charCount(cp);
        }
        return true;
    }
}
