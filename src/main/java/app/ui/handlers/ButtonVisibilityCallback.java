/*
 * Sets the visibility of the play screen's matchDesk button from a server reply and hides it on
 * network failure. Both paths do nothing once the fragment's binding is gone.
 */
package app.ui.handlers;

import retrofit2.Callback;
import retrofit2.Response;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.play.PlayFragment;

import retrofit2.Call;


/** Shows the button only when the server answers with a successful {@code true}. */
public final class ButtonVisibilityCallback implements Callback {
    public final PlayFragment fragment;

    public ButtonVisibilityCallback(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null binding means the fragment's views are gone, so nothing is touched.
        if (fragment.binding == null) return;

        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();
        // Boolean.TRUE.equals also covers null or non-Boolean data: a false value, a null or a
        // string all hide the button.
        boolean visible = response.isSuccessful()
                && body != null
                && body.succeeded
                && Boolean.TRUE.equals(body.data);

        MaterialButton resign = (MaterialButton) fragment.binding.matchDesk;
        resign.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        if (fragment.binding == null) return;

        MaterialButton resign = (MaterialButton) fragment.binding.matchDesk;
        resign.setVisibility(View.GONE);
    }
}
