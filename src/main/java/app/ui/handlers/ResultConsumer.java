/*
 * Consumes one value per call and acts on it according to mode. It shows a message on the play,
 * profile or players screen, or opens the notebook editor with a FEN. For any mode above 3, it
 * appends one student's performance card to the club performance screen. Each call of that last
 * kind adds a card at the end of binding.content, so the cards appear in the order the values
 * arrive.
 */
package app.ui.handlers;

import com.google.android.material.snackbar.Snackbar;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import viewbinding.FragmentPlayBinding;

import app.clubs.callbacks.ViewFactory;

import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;
import ir.galvemex.app.ui.notebook.NotebookEditorActivity;
import ir.galvemex.app.ui.play.PlayFragment;
import ir.galvemex.app.ui.players.PlayerProfileActivity;
import ir.galvemex.app.ui.players.PlayersActivity;
import ir.galvemex.app.ui.position.PositionEditorActivity;

import java.util.function.Consumer;

/**
 * Consumer shared by several screens:
 * - message strings shown on the play, profile and players screens
 * - a FEN opened in the notebook editor
 * - one ClubStudentPerformance rendered as a card
 */
public final class ResultConsumer implements Consumer {

    /**
     * Fixes the expected types of both value and host; a mismatch makes the casts in accept throw.
     */
    public final int mode;
    public final Object host;

    public ResultConsumer(int mode, Object host) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object value) {
        switch (mode) {
            case 0: {
                PlayFragment fragment = (PlayFragment) host;
                String message = (String) value;
                FragmentPlayBinding binding = fragment.binding;
                // The message is dropped when the fragment has no binding, since there is then no
                // root view for the snackbar.
                if (binding != null) {
                    Snackbar.make((ConstraintLayout) binding.root, message, 0).show();
                }
                return;
            }
            case 1: {
                ((PlayerProfileActivity) host).showMessage((String) value);
                return;
            }
            case 2: {
                ((PlayersActivity) host).showMessage((String) value);
                return;
            }
            case 3: {
                PositionEditorActivity activity = (PositionEditorActivity) host;
                String fen = (String) value;
                activity.startActivity(new Intent(activity, NotebookEditorActivity.class).putExtra("fen", fen));
                return;
            }
            default: {
                ClubPerformanceActivity activity = (ClubPerformanceActivity) host;
                ApiModels.ClubStudentPerformance student = (ApiModels.ClubStudentPerformance) value;
                LinearLayout root = (LinearLayout) activity.binding.content;
                MaterialCardView card = ViewFactory.createCard(activity);
                // Only a userId equal to the activity's studentId gets the outline; other cards
                // keep whatever stroke createCard gives them.
                if (student.userId.equals(activity.studentId)) card.setStrokeColor(activity.getColor(R.color.brand_secondary));
                ViewGroup content = ViewFactory.createVerticalLayout(activity, 15);
                LinearLayout header = new LinearLayout(activity);
                header.setGravity(Gravity.CENTER_VERTICAL);
                TextView name = ViewFactory.createTextView(activity, student.displayName, 16, true);
                TextView percent = ViewFactory.createTextView(activity, ViewFactory.formatPercent(student.averageScorePercent), 17, true);
                percent.setTextColor(activity.getColor(R.color.brand_primary));
                // Width 0 with weight 1 lets the name take the remaining width, which pushes the
                // percent to the end of the row.
                header.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
                header.addView(percent);
                content.addView(header);
                // A size-12 muted summary that shows, in this order, completedCount,
                // assignedCount, missedCount and the formatted onTimePercent.
                content.addView(ViewFactory.createMutedText(activity, student.completedCount + " \u0627\u0632 " + student.assignedCount
                                + " \u062a\u06a9\u0645\u06cc\u0644 \u00b7 " + student.missedCount
                                + " \u0627\u0632\u062f\u0633\u062a\u200c\u0631\u0641\u062a\u0647 \u00b7 "
                                + ViewFactory.formatPercent(student.onTimePercent) + " \u0628\u0647\u200c\u0645\u0648\u0642\u0639",
                        12));
                // The bar uses the same averageScorePercent as the header figure.
                content.addView(activity.createProgressBar(student.averageScorePercent));
                // Added only for a positive count, so a card with zero pending reviews has no such
                // line.
                if (student.pendingReviews > 0)
                    content.addView(ViewFactory.createMutedText(activity, student.pendingReviews
                            + " \u067e\u0627\u0633\u062e \u062a\u0634\u0631\u06cc\u062d\u06cc \u0645\u0646\u062a\u0638\u0631 \u062a\u0635\u062d\u06cc\u062d \u0627\u0633\u062a.", 12));
                card.addView(content);
                root.addView(card);
                return;
            }
        }
    }
}
