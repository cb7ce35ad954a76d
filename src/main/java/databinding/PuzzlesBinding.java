/*
 * Turns an inflated or existing activity_puzzles view tree into typed references: inflate builds
 * the tree and hands it to bind, bind calls the private constructor, and the constructor casts the
 * root and resolves each of the sixteen child views through find. A lookup that comes back null
 * stops construction with a NullPointerException naming the resource, so a binding either holds
 * every view or is never created.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.ChessBoardView;

/** View binding for the activity_puzzles layout; each field is named after its view id. */
public final class PuzzlesBinding {
    public final LinearLayout rootView;
    public final MaterialToolbar toolbar;
    public final NestedScrollView scrollView;
    public final TextView titleText;
    public final TextView categoryText;
    public final TextView puzzleRatingText;
    public final TextView viewerRatingText;
    public final TextView attemptsText;
    public final Spinner categorySpinner;
    public final LinearProgressIndicator loadingBar;
    public final ChessBoardView board;
    public final TextView statusText;
    public final TextView feedbackText;
    public final LinearLayout controlsLayout;
    public final MaterialButton resetButton;
    public final MaterialButton secondaryButton;
    public final MaterialButton primaryButton;

    private PuzzlesBinding(View root) {
        // The cast runs before any lookup, so a layout whose root is not a LinearLayout fails here
        // with ClassCastException before any missing view can be reported.
        rootView = (LinearLayout) root;
        toolbar = find(root, R.id.toolbar);
        scrollView = find(root, R.id.scrollView);
        titleText = find(root, R.id.titleText);
        categoryText = find(root, R.id.categoryText);
        puzzleRatingText = find(root, R.id.puzzleRatingText);
        viewerRatingText = find(root, R.id.viewerRatingText);
        attemptsText = find(root, R.id.attemptsText);
        categorySpinner = find(root, R.id.categorySpinner);
        loadingBar = find(root, R.id.loadingBar);
        board = find(root, R.id.board);
        statusText = find(root, R.id.statusText);
        feedbackText = find(root, R.id.feedbackText);
        controlsLayout = find(root, R.id.controlsLayout);
        resetButton = find(root, R.id.resetButton);
        secondaryButton = find(root, R.id.secondaryButton);
        primaryButton = find(root, R.id.primaryButton);
    }

    /**
     * No parent is given and the tree is not attached, so the caller has to place getRoot()
     * itself, and the root's layout_ attributes are not turned into LayoutParams here.
     */
    public static PuzzlesBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_puzzles, null, false));
    }

    public static PuzzlesBinding bind(View root) {
        return new PuzzlesBinding(root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The result type is inferred from the field being assigned, so a view found under the id but
     * of another class fails with ClassCastException at that assignment in the constructor, not
     * inside this method.
     */
    private static <T extends View> T find(View root, int id) {
        T view = ViewFinder.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
