/*
 * Handles the reply to one active-games request sent by ActiveGamesRepository.refresh, carrying
 * the repository generation that was current when the request went out. A successful reply that is
 * still current replaces the games list with a read-only copy. A 401 or 403 empties the list, and
 * any other outcome leaves it unchanged. Both callbacks then clear the repository's loading flag
 * under its lock and run any refresh that was queued meanwhile.
 */
package app.activegames;

import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ActiveGamesCallback implements Callback {
    public final ActiveGamesRepository repository;
    /**
     * Generation snapshot. A mismatch with repository.generation means reset ran after this
     * request was sent, so the reply must not touch the list.
     */
    public final long generation;

    public ActiveGamesCallback(ActiveGamesRepository activeGamesRepository, long generation) {
        this.repository = activeGamesRepository;
        this.generation = generation;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response apiResponse) {
        Object body = apiResponse.body();
        okhttp3.Response httpResponseInfo = apiResponse.raw();
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) body;
        ActiveGamesRepository activeGamesRepository = this.repository;
        long generation = this.generation;
        boolean stillCurrent;
        boolean current;
        synchronized (activeGamesRepository) {
            stillCurrent = true;
            current = generation == activeGamesRepository.generation;
        }
        // Copying into a new list before wrapping it keeps observers from seeing later changes to
        // the response data.
        if (current && httpResponseInfo.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            activeGamesRepository.games.setValue(Collections.unmodifiableList(new ArrayList<>((Collection) envelope.data)));
        } else {
            synchronized (activeGamesRepository) {
                if (generation != activeGamesRepository.generation) {
                    stillCurrent = false;
                }
            }
            if (stillCurrent) {
                // This runs only while the generation still matches. An auth rejection empties the
                // list, while other error codes keep the last loaded games.
                int statusCode = httpResponseInfo.code();
                if (statusCode == 401 || statusCode == 403) {
                    activeGamesRepository.games.setValue(Collections.emptyList());
                }
            }
        }
        boolean pending;
        // The flag and the pending request are read and cleared in one locked step. A concurrent
        // refresh call is therefore either queued here or starts its own request.
        synchronized (activeGamesRepository) {
            activeGamesRepository.loading = false;
            pending = activeGamesRepository.pendingRefresh;
            activeGamesRepository.pendingRefresh = false;
        }
        if (pending) {
            activeGamesRepository.refresh();
        }
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
        ActiveGamesRepository activeGamesRepository = this.repository;
        boolean pending;
        synchronized (activeGamesRepository) {
            activeGamesRepository.loading = false;
            pending = activeGamesRepository.pendingRefresh;
            activeGamesRepository.pendingRefresh = false;
        }
        if (pending) {
            activeGamesRepository.refresh();
        }
    }
}
