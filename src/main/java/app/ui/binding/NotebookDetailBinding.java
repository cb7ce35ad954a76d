/*
 * Wraps the activity_notebook_detail layout for one notebook game. inflate is the only way to
 * create it, because the constructor is private. inflate builds the layout with no parent, casts
 * its root to LinearLayout, and the constructor then resolves each child by id through
 * ViewFinder.findChildViewById into a final field. Callers use getRoot to install the view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.ChessBoardView;

/** The views of activity_notebook_detail, one notebook game. */
public final class NotebookDetailBinding {
    public final LinearLayout root;
    public final LinearLayout content;
    public final MaterialButton back;
    public final TextView titleText;
    public final MaterialButton favoriteButton;
    public final LinearProgressIndicator progress;
    public final TextView playersText;
    public final TextView metaText;
    public final ChessBoardView board;
    public final TextView moveCounter;
    public final MaterialButton moveFirst;
    public final MaterialButton movePrevious;
    public final MaterialButton moveNext;
    public final MaterialButton moveLast;
    public final RecyclerView movesList;
    public final TextView resultText;
    public final MaterialButton analyze;
    public final MaterialCardView analysisCard;
    public final TextView accuracyText;
    public final TextView summaryText;
    public final MaterialCardView notesCard;
    public final TextView notesText;

    /**
     * Private so that every instance comes from inflate and always wraps a freshly inflated root.
     */
    private NotebookDetailBinding(LinearLayout root) {
        this.root = root;
        // Each lookup searches under the given root. The result of a missing id is decided by
        // ViewFinder.
        content = ViewFinder.findChildViewById(root, R.id.content);
        back = ViewFinder.findChildViewById(root, R.id.back);
        // Several fields differ from their ids (titleText is R.id.title, favoriteButton is
        // R.id.favorite, playersText is R.id.players, metaText is R.id.meta), so searching the
        // layout by field name will not find them.
        titleText = ViewFinder.findChildViewById(root, R.id.title);
        favoriteButton = ViewFinder.findChildViewById(root, R.id.favorite);
        progress = ViewFinder.findChildViewById(root, R.id.progress);
        playersText = ViewFinder.findChildViewById(root, R.id.players);
        metaText = ViewFinder.findChildViewById(root, R.id.meta);
        board = ViewFinder.findChildViewById(root, R.id.board);
        moveCounter = ViewFinder.findChildViewById(root, R.id.moveCounter);
        moveFirst = ViewFinder.findChildViewById(root, R.id.moveFirst);
        movePrevious = ViewFinder.findChildViewById(root, R.id.movePrevious);
        moveNext = ViewFinder.findChildViewById(root, R.id.moveNext);
        moveLast = ViewFinder.findChildViewById(root, R.id.moveLast);
        // movesList is bound to R.id.moves, and resultText below is bound to R.id.result.
        movesList = ViewFinder.findChildViewById(root, R.id.moves);
        resultText = ViewFinder.findChildViewById(root, R.id.result);
        analyze = ViewFinder.findChildViewById(root, R.id.analyze);
        analysisCard = ViewFinder.findChildViewById(root, R.id.analysisCard);
        accuracyText = ViewFinder.findChildViewById(root, R.id.accuracy);
        summaryText = ViewFinder.findChildViewById(root, R.id.summary);
        notesCard = ViewFinder.findChildViewById(root, R.id.notesCard);
        notesText = ViewFinder.findChildViewById(root, R.id.notes);
    }

    public static NotebookDetailBinding inflate(LayoutInflater inflater) {
        // With a null parent, LayoutInflater ignores the root's layout_ attributes. The cast
        // requires the layout's root element to be a LinearLayout, and any other root type throws
        // ClassCastException.
        return new NotebookDetailBinding((LinearLayout) inflater.inflate(R.layout.activity_notebook_detail, null, false));
    }

    /**
     * Returns the inflated LinearLayout typed as View, for the caller to use as the screen's
     * content.
     */
    public View getRoot() {
        return root;
    }
}
