/*
 * Builds and shows the dialog that invites an opponent to a game, with a time-control spinner and
 * a rated switch stacked in a column under cancel and send buttons. The time-control list starts
 * from the local defaults. The same list object is shared by the spinner, the submit listener and
 * TimeControlsCallback, which refills it when the server answers. Result messages go to the given
 * consumer.
 */
package app.players.ui;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.chess.ui.TimeControls;

import app.util.CardViews;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.galvemex.app.data.api.GalveMexApi;

import java.util.ArrayList;
import java.util.function.Consumer;

public abstract class ChallengeDialogs {
    public static void showChallengeDialog(Activity activity, GalveMexApi galveMexApi, String opponentId, String opponentName, Consumer consumer) {
        ArrayList timeControls = new ArrayList<>(TimeControls.createTimeControls());
        ViewGroup group = CardViews.createColumn(activity, 18);
        group.addView(CardViews.createLabel(activity, "زمان بازی", 13, true, false));
        Spinner spinner = new Spinner(activity);
        spinner.setMinimumHeight(CardViews.dp(activity, 52));
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the spinner spans the
        // column.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        group.addView(spinner, layoutParams);
        TimeControls.populateTimeControlSpinner(activity, spinner, timeControls);
        MaterialSwitch materialSwitch = new MaterialSwitch(activity, null);
        materialSwitch.setText("محاسبه در ریتینگ");
        group.addView(materialSwitch);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0).setTitle("دعوت " + opponentName).setView(group);
        builder.setNegativeButton("انصراف", null);
        // The listener is null here because the real handler is attached in onShow, which keeps a
        // tap from closing the dialog.
        builder.setPositiveButton("ارسال درخواست", null);
        AlertDialog dialog = builder.create();
        // The positive button's listener is attached once the dialog is shown.
        dialog.setOnShowListener(new ChallengeDialogShowListener(dialog, spinner, timeControls, opponentId, materialSwitch, galveMexApi, consumer, opponentName));
        dialog.show();
        // Sent after show, so the dialog opens at once with the defaults and the spinner is
        // refilled later.
        galveMexApi.timeControls().enqueue(new TimeControlsCallback(activity, timeControls, spinner));
    }
}
