/*
 * Receives one page of Lichess game search results and stores it in the activity's page cache.
 * After clearing the loading state, a failed or empty reply is reported through showStatus.
 * Otherwise the cache is cleared if requested, the page is placed at its index and any later pages
 * are discarded. That page then becomes current, the username is updated from the server and the
 * list is re-rendered. The page index and replace flag are set by whoever issued the request.
 */
package app.notebook.ui;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.LichessImportActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LichessSearchCallback implements Callback
{
    public final boolean replace;
    public final LichessImportActivity activity;
    public final int page;

    public LichessSearchCallback(LichessImportActivity activity, boolean replace, int page)
    {
        this.activity = activity;
        this.replace = replace;
        this.page = page;
    }

    @Override
    public final void onResponse(Call call, Response response)
    {
        LichessImportActivity activity = this.activity;
        ArrayList list = activity.games;
        activity.setLoading(null, false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            LichessImportActivity.showStatus(activity, ApiModels.serverMessage(response, "بازی\u200cهای Lichess دریافت نشد."));
            return;
        }

        // With replace set, all earlier pages are dropped, so only padding and the new page remain
        // afterwards.
        if (replace) {
            list.clear();
        }

        // Pad the page list so the fetched page lands at its index, then drop later pages
        int page = this.page;
        while (list.size() <= page) {
            list.add(null);
        }

        list.set(page, (ApiModels.ExternalGameSearch) envelope.data);
        // Example: page 2 arriving into an empty list pads it to [null, null, null] and fills
        // index 2. Page 1 arriving into [p0, p1, p2] overwrites index 1 and removes p2.
        while (list.size() > page + 1) {
            list.remove(list.size() - 1);
        }

        activity.pageIndex = page;

        String normalizedUsername = ((ApiModels.ExternalGameSearch) envelope.data).normalizedUsername;

        // A null, empty or whitespace-only normalized name keeps the username the activity already
        // holds.
        boolean blank = true;

        if (normalizedUsername != null) {
            int index = 0;
            int length = normalizedUsername.length();

            while (index < length) {
                int cp = normalizedUsername.codePointAt(index);
                if (!Character.isWhitespace(cp)) {
                    blank = false;
                    break;
                }
                index += Character.charCount(cp);
            }
        }

        if (blank)
            normalizedUsername = activity.username;

        // LichessImportClickListener reads activity.username for import requests, so they use the
        // server's normalized name from now on.
        activity.username = normalizedUsername;

        activity.views.nameInput.setText(normalizedUsername);
        activity.renderGames();
    }

    @Override
    public final void onFailure(Call c, Throwable e)
    {
        LichessImportActivity activity = this.activity;
        activity.setLoading(null, false);
        LichessImportActivity.showStatus(activity, activity.getString(R.string.network_error));
    }
}
