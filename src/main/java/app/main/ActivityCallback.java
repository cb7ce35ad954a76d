package app.main;

import ir.galvemex.app.ui.main.MainActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The drawer's logout request (TaskRunnable kind 17): whatever the server answers, the activity
 * then tears the session down and leaves for sign-in.
 */
public final class ActivityCallback implements Callback {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        MainActivity.logout(activity);
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        MainActivity.logout(activity);
    }
}
