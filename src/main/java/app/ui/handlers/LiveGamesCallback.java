/*
 * Handles the live-games request started by the play screen's watchLive button. It re-enables the
 * button, reports a failure, an error or an empty list in a snackbar, and otherwise lists the
 * games in a dialog. Tapping a row goes to ActionClickListener mode 1 with the same envelope,
 * which starts the game at that index.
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


/** Shows the list of live games to watch. */
public final class LiveGamesCallback implements Callback {
    public final PlayFragment fragment;

    public LiveGamesCallback(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Without a binding the reply is dropped and watchLive stays disabled.
        if (fragment.binding == null) return;

        FragmentPlayBinding b = fragment.binding;
        ((MaterialButton) b.watchLive).setEnabled(true);

        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();

        // A failed HTTP status, no body, succeeded false or null data each count as a failed
        // fetch.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            // Duration 0 is Snackbar.LENGTH_LONG.
            Snackbar.make((ConstraintLayout) b.root,
                    "\u062f\u0631\u06cc\u0627\u0641\u062a \u0628\u0627\u0632\u06cc\u200c\u0647\u0627\u06cc \u0632\u0646\u062f\u0647 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.",
                    0).show();
            return;
        }
        if (((List) body.data).isEmpty()) {
            Snackbar.make((ConstraintLayout) b.root,
                    "\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0628\u0627\u0632\u06cc \u0632\u0646\u062f\u0647\u200c\u0627\u06cc \u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0634\u0627 \u0646\u06cc\u0633\u062a.",
                    0).show();
            return;
        }

        // Each game becomes one label via IndexedMapper(1), in list order. StringArrayGenerator
        // supplies the String[] so that the cast holds.
        String[] labels = (String[]) ((List) body.data).stream().map(new IndexedMapper(1))
                .toArray(new StringArrayGenerator(0));

        // The whole envelope is passed on, so the tapped index can be looked up in the same list
        // the labels came from.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle("\u0628\u0627\u0632\u06cc\u200c\u0647\u0627\u06cc \u0632\u0646\u062f\u0647")
                .setItems(labels, new ActionClickListener(this, 1, body))
                .setNegativeButton("\u0628\u0633\u062a\u0646", null)
                .show();
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        if (fragment.binding == null) return;

        FragmentPlayBinding b = fragment.binding;
        ((MaterialButton) b.watchLive).setEnabled(true);
        Snackbar.make((ConstraintLayout) b.root,
                "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                0).show();
    }
}
