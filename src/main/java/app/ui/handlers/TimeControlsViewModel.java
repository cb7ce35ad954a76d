/*
 * Keeps loaded time controls in results and starts loads through TimeControlLoader.
 */
package app.ui.handlers;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiClients;

import java.util.List;

import bc.ApiResult;
import bc.TimeControlLoader;

/**
 * Holds the time controls loaded from the server.
 */
public final class TimeControlsViewModel extends ViewModel {

    public final MutableLiveData results = new MutableLiveData();
    public final ApiClients api;

    public TimeControlsViewModel(ApiClients api) {
        this.api = api;
    }

    /**
     * پُرکردن LiveData.
     */
    public void loadTimeControls() {
        MutableLiveData results = this.results;
        // current is null before any result exists; otherwise it is the data of the last
        // ApiResult, and it is passed to the loader together with the LiveData itself.
        List current = results.getValue() == null
                ? null : (List) ((ApiResult) results.getValue()).data;
        TimeControlLoader.load(api.secondaryApi.timeControls(), results, current);
    }
}
