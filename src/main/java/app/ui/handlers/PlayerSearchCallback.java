package app.ui.handlers;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.IndexedMapper;

import app.ui.binding.SettingsBinding;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.play.PlayFragment;

import java.util.List;

import retrofit2.Call;

import ve.p0_2;

/** Shows the players found for a direct challenge. */
public final class PlayerSearchCallback implements ve.f_2 {
    /**
     * Handles the searchChallengePlayers request started from ActionClickListener mode 0.
     */
    public final PlayFragment fragment;

    public PlayerSearchCallback(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void q(Call call, p0_2 response) {
        // With no binding, the response is dropped and indicatorTwo is left unchanged.
        if (fragment.binding == null) return;

        SettingsBinding b = fragment.binding;
        ((MaterialButton) b.indicatorTwo).setEnabled(true);

        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.b;

        // Any failed check shows one generic message. An empty list gets its own message below.
        if (!response.a.c() || body == null || !body.succeeded || body.data == null) {
            s7.j_2.h((ConstraintLayout) b.root,
                    "\u062c\u0633\u062a\u200c\u0648\u062c\u0648\u06cc \u0628\u0627\u0632\u06cc\u06a9\u0646 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.",
                    0).k();
            return;
        }
        if (((List) body.data).isEmpty()) {
            s7.j_2.h((ConstraintLayout) b.root,
                    "\u0628\u0627\u0632\u06cc\u06a9\u0646\u06cc \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.",
                    0).k();
            return;
        }

        // Labels follow list order, so a clicked row's position matches its index in body.data.
        String[] labels = (String[]) ((List) body.data).stream().map(new IndexedMapper(2))
                .toArray(new StringArrayGenerator(1));

        // The whole envelope is passed so ActionClickListener mode 2 can look up the chosen player
        // by position.
        new h.e_2(fragment.j0())
                .setTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0627\u0632\u06cc\u06a9\u0646")
                .a(labels, new ActionClickListener(this, 2, body))
                .c("\u0627\u0646\u0635\u0631\u0627\u0641", null)
                .f();
    }

    @Override
    public void s(Call call, Throwable throwable) {
        if (fragment.binding == null) return;

        // The button is re-enabled on failure too, so another search can be started.
        SettingsBinding b = fragment.binding;
        ((MaterialButton) b.indicatorTwo).setEnabled(true);
        s7.j_2.h((ConstraintLayout) b.root,
                "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                0).k();
    }
}
