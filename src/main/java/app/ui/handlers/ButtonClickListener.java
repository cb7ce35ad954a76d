/*
 * Handles the play screen's buttons, with mode choosing the action. The actions are cancelling
 * matchmaking, building an invite-link dialog, opening the quick-play, match-desk or coach
 * screens, opening a player-search dialog, and requesting live games; any other mode reloads time
 * controls through the view model. Two of them start longer flows. Mode 3's dialog hands the typed
 * name to ActionClickListener mode 0, and mode 4 disables watchLive and passes the server reply to
 * LiveGamesCallback.
 */
package app.ui.handlers;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.callbacks.CreateGameShowListener;
import app.ui.callbacks.DisplayUtils;
import app.ui.callbacks.TimeControlsLoadCallback;

import app.chess.ui.TimeControls;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.matchdesk.MatchDeskActivity;
import ir.galvemex.app.ui.play.PlayFragment;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import java.util.ArrayList;

/**
 * Button clicks of PlayFragment; {@code mode} selects the action.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int mode;
    public final PlayFragment fragment;

    public ButtonClickListener(PlayFragment f, int mode) {
        this.mode = mode;
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Disabled before cancelSearch, so repeated taps cannot call it again.
                fragment.binding.cancelQueue.setEnabled(false);
                fragment.matchmakingTracker.cancelSearch();
                break;
            case 1: {
                AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
                GalveMexApi api = fragment.api;
                // Messages from the create-game flow are shown as play-screen snackbars via
                // ResultConsumer mode 0.
                ResultConsumer onMessage = new ResultConsumer(0, fragment);
                // The presets fill the spinner at once. timeKeys is a separate list holding the
                // same elements, so anything that changes timeKeys leaves presets untouched.
                ArrayList presets = TimeControls.createTimeControls();
                ArrayList timeKeys = new ArrayList<>(presets);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                // 8 dp of side padding, converted to pixels for the device's density.
                int pad = DisplayUtils.dpToPx(activity, 8);
                layout.setPadding(pad, 0, pad, 0);

                TextView info = new TextView(activity);
                info.setText("\u0641\u0631\u0645\u062a \u0632\u0645\u0627\u0646\u06cc \u0648 \u0646\u0648\u0639 \u0628\u0627\u0632\u06cc \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f\u061b \u0644\u06cc\u0646\u06a9 \u062f\u0631 \u0635\u0648\u0631\u062a \u0646\u0635\u0628 \u0628\u0648\u062f\u0646 \u0627\u067e \u0645\u0633\u062a\u0642\u06cc\u0645\u0627\u064b \u062f\u0631 \u06a9\u06cc\u0634\u200c\u0645\u0627\u062a \u0628\u0627\u0632 \u0645\u06cc\u200c\u0634\u0648\u062f.");
                info.setTextSize(13);
                info.setGravity(Gravity.START);
                layout.addView(info);

                Spinner timeSpinner = new Spinner(activity);
                timeSpinner.setMinimumHeight(DisplayUtils.dpToPx(activity, 52));
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and natural
                // height; the 12 dp top margin is set next.
                LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(-1, -2);
                timeParams.setMargins(0, DisplayUtils.dpToPx(activity, 12), 0, 0);
                layout.addView(timeSpinner, timeParams);

                // Filled from timeKeys, the same list object later handed to the show listener and
                // the load callback, so all three work on one list.
                TimeControls.populateTimeControlSpinner(activity, timeSpinner, timeKeys);

                MaterialSwitch rated = new MaterialSwitch(activity, null);
                rated.setText("\u0645\u062d\u0627\u0633\u0628\u0647 \u062f\u0631 \u0631\u06cc\u062a\u06cc\u0646\u06af");
                rated.setMinHeight(DisplayUtils.dpToPx(activity, 52));
                layout.addView(rated);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                        .setTitle("\u062f\u0639\u0648\u062a \u062f\u0648\u0633\u062a \u0628\u0627 \u0644\u06cc\u0646\u06a9")
                        .setView(layout);
                builder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null);
                // The positive button gets no listener here. The dialog itself, the spinner, the
                // keys and the rated switch are handed to CreateGameShowListener below, for when
                // the dialog is shown.
                builder.setPositiveButton("\u0633\u0627\u062e\u062a \u0648 \u0627\u0634\u062a\u0631\u0627\u06a9 \u0644\u06cc\u0646\u06a9", null);
                AlertDialog alertDialog = builder.create();

                // Attached before show() so that it runs on the first show.
                alertDialog.setOnShowListener(new CreateGameShowListener(alertDialog, timeSpinner, timeKeys, rated, api, onMessage, activity));
                alertDialog.show();

                // Sent after the dialog is up, so the spinner starts with the presets.
                // TimeControlsLoadCallback gets the same timeKeys and spinner for when the reply
                // arrives.
                api.timeControls().enqueue(new TimeControlsLoadCallback(activity, timeKeys, timeSpinner));
                break;
            }
            case 2:
                fragment.startActivity(new Intent(fragment.requireContext(), QuickPlayActivity.class));
                break;
            case 3: {
                // A single-line plain-text field. Its contents are read by ActionClickListener
                // mode 0 when the positive button is tapped.
                EditText input = new EditText(fragment.requireContext());
                input.setHint("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc\u060c \u0646\u0627\u0645 \u0646\u0645\u0627\u06cc\u0634\u06cc \u06cc\u0627 \u0627\u06cc\u0645\u06cc\u0644");
                input.setSingleLine(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                new AlertDialog.Builder(fragment.requireContext())
                        .setTitle("\u0686\u0627\u0644\u0634 \u0645\u0633\u062a\u0642\u06cc\u0645")
                        .setMessage("\u0628\u0627\u0632\u06cc\u06a9\u0646 \u0631\u0627 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u06cc\u062f\u061b \u062f\u0631 \u0645\u0631\u062d\u0644\u0647 \u0628\u0639\u062f \u0647\u0645\u0647 \u0641\u0631\u0645\u062a\u200c\u0647\u0627\u06cc \u0632\u0645\u0627\u0646\u06cc \u062f\u0631 \u062f\u0633\u062a\u0631\u0633 \u0647\u0633\u062a\u0646\u062f.")
                        .setView(input)
                        .setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null)
                        .setPositiveButton("\u062c\u0633\u062a\u200c\u0648\u062c\u0648", new ActionClickListener(fragment, 0, input))
                        .show();
                break;
            }
            case 4: {
                MaterialButton button = (MaterialButton) fragment.binding.watchLive;
                button.setEnabled(false);
                // watchLive stays disabled until LiveGamesCallback handles the reply or failure
                // and re-enables it.
                fragment.api.liveGames(8).enqueue(new LiveGamesCallback(fragment));
                break;
            }
            case 5:
                fragment.startActivity(new Intent(fragment.requireContext(), MatchDeskActivity.class));
                break;
            case 6:
                fragment.startActivity(new Intent(fragment.requireContext(), CoachGameActivity.class));
                break;
            default:
                // Any mode above 6 reloads the time controls through the fragment's view model.
                fragment.viewModel.loadTimeControls();
                break;
        }
    }
}
