/*
 * One click listener shared by the Lichess import screen's buttons, with the action code fixed at
 * construction. It closes the screen, starts a username search, sends the selected games for
 * import, or moves between result pages. Paging works over activity.games, a list of cached search
 * pages indexed by pageIndex. Going back only re-renders a cached page, while going forward
 * re-renders a cached page or fetches the next one. While the busy flag is set, import and paging
 * clicks are ignored.
 */
package app.notebook.ui;

import android.view.View;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.LichessImportActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class LichessImportClickListener implements View.OnClickListener
{
    public final int action;
    public final LichessImportActivity activity;

    public LichessImportClickListener(LichessImportActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        int action = this.action;
        LichessImportActivity activity = this.activity;
        // 0: close, 1: search, 2: import selected games, 3: previous page, otherwise: next page
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.submitUsername();
                return;
            case 2:
                // A negative pageIndex means no search result is loaded yet, so there is nothing
                // to import.
                if (activity.busy || activity.pageIndex < 0) {
                    return;
                }

                ApiModels.LichessImportRequest request = new ApiModels.LichessImportRequest();
                request.username = activity.username;
                Iterator iterator = activity.games.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    ApiModels.ExternalGameSearch search = (ApiModels.ExternalGameSearch) item;

                    if (search == null) {
                        continue;
                    }
                    for (ApiModels.ExternalGamePreview game : search.games) {
                        if (game.selected) {
                            // Games imported earlier are skipped even if they are still selected,
                            // so their ids are never sent twice.
                            if (!game.alreadyImported) {
                                request.externalGameIds.add(game.externalGameId);
                            }
                        }
                    }
                }

                // When nothing new is selected, no request is made and the loading state is left
                // as it is.
                if (request.externalGameIds.isEmpty()) {
                    return;
                }

                // Loading is switched on before the call is enqueued. LichessImportCallback
                // switches it off on both success and failure.
                activity.setLoading("در حال اعتبارسنجی و ثبت بازی\u200cها…", true);
                ((GalveMexApi) activity.app.apiFactory.authApi).importLichessGames(request).enqueue(new LichessImportCallback(activity));
                return;
            case 3:
                if (activity.busy) {
                    return;
                }
                int pageIndex = activity.pageIndex;
                // At page zero this click does nothing.
                if (pageIndex > 0) {
                    activity.pageIndex = pageIndex - 1;
                    activity.renderGames();
                }
                return;
            default:
                ArrayList list = activity.games;
                if (activity.busy) {
                    return;
                }

                pageIndex = activity.pageIndex + 1;
                // A cached page is reused only if it exists and is not a null padding slot.
                // Example: with pages [p0, p1] and pageIndex 0, next shows p1 without any request.
                if (pageIndex < list.size() && list.get(pageIndex) != null) {
                    activity.pageIndex = pageIndex;
                    activity.renderGames();
                } else {
                    ApiModels.ExternalGameSearch search = activity.currentSearch();
                    // Otherwise a fetch happens only when the current page reports more results
                    // and carries a nextBeforeUnixMilliseconds value. The fetched page is
                    // requested for index pageIndex + 1.
                    if (search != null && search.hasMore) {
                        Long nextBefore = search.nextBeforeUnixMilliseconds;
                        if (nextBefore != null)
                            activity.fetchGames(nextBefore, activity.pageIndex + 1, false);
                    }
                }
        }
    }
}
