package app.ui.handlers;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.play.PlayFragment;

import retrofit2.Call;

import ve.p0_2;

/** Shows the button only when the server answers with a successful {@code true}. */
public final class ButtonVisibilityCallback implements ve.f_2 {
    public final PlayFragment fragment;

    public ButtonVisibilityCallback(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void q(Call call, p0_2 response) {
        // A response arriving after the binding is cleared is ignored.
        if (fragment.binding == null) return;

        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.b;
        // Every check must pass. Data that is false, null or not a Boolean hides the button.
        boolean visible = response.a.c()
                && body != null
                && body.succeeded
                && Boolean.TRUE.equals(body.data);

        MaterialButton resign = (MaterialButton) fragment.binding.dotView;
        resign.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void s(Call call, Throwable throwable) {
        // A failed call hides the button, the same as a negative answer.
        if (fragment.binding == null) return;

        MaterialButton resign = (MaterialButton) fragment.binding.dotView;
        resign.setVisibility(View.GONE);
    }
}
