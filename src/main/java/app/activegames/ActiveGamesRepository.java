/*
 * Holds the active-games list as observable data and lets only one request run at a time, queuing
 * at most one follow-up refresh while a request is in flight. The generation counter lets reset
 * make replies to earlier requests be ignored.
 */
package app.activegames;

import androidx.lifecycle.MutableLiveData;

import ir.galvemex.app.data.api.GalveMexApi;

import java.util.Collections;
import java.util.List;

public final class ActiveGamesRepository {
    public boolean loading;
    public boolean pendingRefresh;
    public long generation;
    public final MutableLiveData<List> games;
    public final GalveMexApi api;

    public ActiveGamesRepository(GalveMexApi galveMexApi) {
        List list = Collections.EMPTY_LIST;
        this.games = new MutableLiveData<>(list);
        this.api = galveMexApi;
    }

    public final synchronized void reset() {
        // Invalidates replies still in flight; loading stays set until that request's callback
        // clears it.
        this.generation++;
        this.pendingRefresh = false;
        this.games.setValue(Collections.emptyList());
    }

    public final synchronized void refresh() {
        if (this.loading) {
            this.pendingRefresh = true;
            return;
        }
        this.loading = true;
        this.api.activeGames().enqueue(new ActiveGamesCallback(this, this.generation));
    }
}
