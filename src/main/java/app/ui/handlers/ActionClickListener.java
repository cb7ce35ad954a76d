/*
 * Routes dialog clicks for several screens by mode, casting host and payload to the types that
 * mode expects. Modes 0 and 2 chain the direct challenge. Mode 0 sends the typed query to
 * PlayerSearchCallback, whose result list uses mode 2 to open the challenge dialog. Mode 1 starts
 * a chosen live game, mode 3 opens an update link and then moves on, mode 4 loads text into
 * analysis, and any other mode removes a club member.
 */
package app.ui.handlers;

import com.google.android.material.snackbar.Snackbar;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.ui.play.PlayFragment;
import ir.galvemex.app.ui.update.LaunchActivity;

import java.util.List;

import app.players.ui.ChallengeDialogs;

/**
 * Dialog button/item click handler shared by several screens; {@code mode} selects the action.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Must match the runtime types of host and payload, or the casts in onClick throw
     * ClassCastException.
     */
    public final int mode;
    public final Object host;
    public final Object payload;

    public ActionClickListener(Object host, int mode, Object payload) {
        this.mode = mode;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                PlayFragment fragment = (PlayFragment) host;
                EditText input = (EditText) payload;
                String query;
                if (input.getText() == null) {
                    query = "";
                } else {
                    query = input.getText().toString().trim();
                }
                // A missing text counts as empty. For example " a " trims to "a" and only shows
                // the snackbar, while " ab " is searched as "ab".
                if (query.length() < 2) {
                    Snackbar.make((ConstraintLayout) fragment.binding.root,
                            "\u062d\u062f\u0627\u0642\u0644 \u062f\u0648 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f.",
                            0).show();
                } else {
                    ((MaterialButton) fragment.binding.directChallenge).setEnabled(false);
                    // PlayerSearchCallback re-enables directChallenge when it handles the reply,
                    // so a second search cannot start from this button in the meantime.
                    fragment.api.searchChallengePlayers(query).enqueue(new PlayerSearchCallback(fragment));
                }
                return;
            }
            case 1: {
                LiveGamesCallback callback = (LiveGamesCallback) host;
                ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) payload;
                // which is the tapped row. The labels were mapped from envelope.data in list
                // order, so the same index picks the matching game.
                callback.fragment.startGame(((ApiModels.LiveGame) ((List) envelope.data).get(which)).gameId);
                return;
            }
            case 2: {
                PlayerSearchCallback callback = (PlayerSearchCallback) host;
                ApiModels.PlayerSearch player = (ApiModels.PlayerSearch) ((List) ((ApiModels.ApiEnvelope) payload).data)
                        .get(which);
                PlayFragment fragment = callback.fragment;
                ChallengeDialogs.showChallengeDialog(fragment.requireActivity(), fragment.api, player.id, player.displayName,
                        new ResultConsumer(0, fragment));
                return;
            }
            case 3: {
                LaunchActivity activity = (LaunchActivity) host;
                ApiModels.AndroidUpdate update = (ApiModels.AndroidUpdate) payload;
                String downloadUrl = update.downloadUrl;
                if (downloadUrl != null) {
                    Uri uri = Uri.parse(downloadUrl.trim());
                    // only web links are opened
                    if (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme())) {
                        // A link with no scheme makes getScheme return null, which
                        // equalsIgnoreCase rejects, so such links also get this toast.
                        Toast.makeText(activity,
                                "\u0644\u06cc\u0646\u06a9 \u062f\u0627\u0646\u0644\u0648\u062f \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.",
                                Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            // Shown when no installed app handles the VIEW intent, instead of
                            // letting the exception propagate.
                            Toast.makeText(activity,
                                    "\u0645\u0631\u0648\u0631\u06af\u0631\u06cc \u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Reached whether the link was opened, refused or null, so the launch flow always
                // continues.
                activity.openNextScreen();
                return;
            }
            case 4: {
                AnalysisActivity activity = (AnalysisActivity) host;
                EditText input = (EditText) payload;
                String text = input.getText().toString().trim();
                activity.pendingNewGame = true;
                // text that looks like a FEN is validated by the engine, anything else is loaded as moves
                if (text.split("\\s+").length >= 4 && text.contains("/")) {
                    // Stored even when the engine is not ready; in that case no validation is
                    // requested here.
                    activity.pendingFen = text;
                    StockfishWebEngine engine = activity.engine;
                    if (engine.isReady()) {
                        // toJson yields a quoted, escaped string literal, so quotes or backslashes
                        // in the input stay inside the script argument.
                        engine.webView.evaluateJavascript(
                                "window.GalveMexEngine.validateFen(" + engine.gson.toJson(text) + ")", null);
                    }
                } else {
                    activity.engine.loadPgn(text);
                }
                return;
            }
            default: {
                // Any mode other than 0 to 4 lands here.
                ClubDetailsActivity activity = (ClubDetailsActivity) host;
                ApiModels.ClubMember member = (ApiModels.ClubMember) payload;
                activity.submitMemberAction(member.membershipId, "remove");
                return;
            }
        }
    }
}
