/*
 * Handles the player search sent by ActionClickListener mode 0. It re-enables directChallenge,
 * reports a failed request or an empty result in a snackbar, and otherwise lists the players in a
 * dialog. Picking one goes to ActionClickListener mode 2 with the same envelope, which opens the
 * challenge dialog for the player at that index.
 */
package app.ui.handlers;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.IndexedMapper;

import viewbinding.FragmentPlayBinding;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.play.PlayFragment;

import java.util.List;

import retrofit2.Call;


/** Shows the players found for a direct challenge. */
public final class PlayerSearchCallback implements Callback {
    public final PlayFragment fragment;

    public PlayerSearchCallback(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // With no binding, the response is dropped and directChallenge is left unchanged.
        if (fragment.binding == null) return;

        FragmentPlayBinding b = fragment.binding;
        ((MaterialButton) b.directChallenge).setEnabled(true);

        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();

        // A failed HTTP status, a missing body, succeeded false or null data each count as a
        // failed search.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            Snackbar.make((ConstraintLayout) b.root,
                    "\u062c\u0633\u062a\u200c\u0648\u062c\u0648\u06cc \u0628\u0627\u0632\u06cc\u06a9\u0646 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.",
                    0).show();
            return;
        }
        if (((List) body.data).isEmpty()) {
            Snackbar.make((ConstraintLayout) b.root,
                    "\u0628\u0627\u0632\u06cc\u06a9\u0646\u06cc \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.",
                    0).show();
            return;
        }

        // Players are mapped to labels in list order, so each label's index equals its player's
        // index in body.data.
        String[] labels = (String[]) ((List) body.data).stream().map(new IndexedMapper(2))
                .toArray(new StringArrayGenerator(1));

        // Passing the whole envelope lets the click handler turn the tapped index back into a
        // PlayerSearch.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u0628\u0627\u0632\u06cc\u06a9\u0646")
                .setItems(labels, new ActionClickListener(this, 2, body))
                .setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null)
                .show();
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // The button is re-enabled on failure too, unless the binding is already gone.
        if (fragment.binding == null) return;

        FragmentPlayBinding b = fragment.binding;
        ((MaterialButton) b.directChallenge).setEnabled(true);
        Snackbar.make((ConstraintLayout) b.root,
                "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                0).show();
    }
}
