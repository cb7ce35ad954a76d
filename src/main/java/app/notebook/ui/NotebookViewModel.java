package app.notebook.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiClients;

import bc.ApiResult;
import bc.TimeControlLoader;

import ir.galvemex.app.data.model.ApiModels;

/**
 * The notebook tab's games: the search text and result filter the fragment sets, and the loaded
 * page with its stats as an ApiResult.
 */
public final class NotebookViewModel extends ViewModel {
    public final ApiClients api;
    public final MutableLiveData results = new MutableLiveData();
    public String query = "";
    /** "all", "win", "loss" or "draw". */
    public String resultFilter = "all";

    public NotebookViewModel(ApiClients api) {
        this.api = api;
    }

    /** Loads the first page for the current query and filter; the games shown stay while it loads. */
    public final void load() {
        ApiModels.NotebookPayload current = results.getValue() == null ? null
                : (ApiModels.NotebookPayload) ((ApiResult) results.getValue()).data;
        TimeControlLoader.load(api.primaryApi.notebook(query, resultFilter, 1, 50), results, current);
    }

    /** Pull-to-refresh and the retry action. */
    public final void reload() {
        load();
    }
}
