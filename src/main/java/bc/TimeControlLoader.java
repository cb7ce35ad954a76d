package bc;

import androidx.lifecycle.MutableLiveData;

import ir.galvemex.app.data.model.ApiModels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs one envelope request for a view model and posts its state to the live data as an
 * ApiResult: loading with the previous data first, then the envelope's data, or the failure with
 * the previous data kept.
 */
public final class TimeControlLoader {
    private TimeControlLoader() {
    }

    public static <T> void load(Call<ApiModels.ApiEnvelope<T>> call, MutableLiveData liveData, T previous) {
        liveData.setValue(new ApiResult<>(1, previous, null));
        call.enqueue(new Callback<ApiModels.ApiEnvelope<T>>() {
            @Override
            public void onResponse(Call<ApiModels.ApiEnvelope<T>> c, Response<ApiModels.ApiEnvelope<T>> response) {
                ApiModels.ApiEnvelope<T> body = response.body();
                if (response.isSuccessful() && body != null && body.succeeded) {
                    liveData.postValue(new ApiResult<>(2, body.data, null));
                } else {
                    String fallback = body != null && body.message != null ? body.message : "دریافت اطلاعات انجام نشد.";
                    liveData.postValue(new ApiResult<>(3, previous, ApiModels.serverMessage(response, fallback)));
                }
            }

            @Override
            public void onFailure(Call<ApiModels.ApiEnvelope<T>> c, Throwable t) {
                liveData.postValue(new ApiResult<>(3, previous, "ارتباط با سرور برقرار نشد."));
            }
        });
    }
}
