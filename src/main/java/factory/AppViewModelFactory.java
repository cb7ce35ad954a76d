package factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.api.ApiClients;

/**
 * Builds the screens' view models, each of which takes the app's API clients (DashboardViewModel,
 * TimeControlsViewModel, LabViewModel, NotebookViewModel).
 */
public final class AppViewModelFactory implements ViewModelProvider.Factory {
    public final ApiClients api;

    public AppViewModelFactory(ApiClients api) {
        this.api = api;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            return modelClass.getConstructor(ApiClients.class).newInstance(api);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName(), e);
        }
    }
}
