package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.ChessBoardView;

/**
 * Fields typed View or TextView accept different widgets in each of the two layouts. For example,
 * headerView is a WebView in one layout and a TextView in the other. Code reading these fields
 * gets only the declared type.
 */
public final class BoardSetupBinding {
    public final NestedScrollView scrollView;
    public final MaterialButton backButton;
    public final ChessBoardView boardView;
    public final LinearLayout infoLayout;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final View footerView;
    public final TextView hintText;

    public final MaterialButton cancelButton;
    public final MaterialButton resetButton;
    public final MaterialButton applyButton;
    public final TextView captionText;

    public final LinearProgressIndicator progressBar;
    public final MaterialButton saveButton;
    public final NestedScrollView contentScroll;
    public final View headerView;
    public final View shadowView;
    public final View dividerView;
    public final TextView extraText;
    public final TextView valueText;

    /**
     * In this layout dividerView, captionText and valueText are TextInputEditTexts, and shadowView
     * is a toggle group. headerView is a WebView, and extraText and footerView are
     * MaterialButtons. A MaterialButton is a TextView, so it fits extraText. The game recorder's
     * ids (activity_notebook_editor): dividerView blackPlayer, saveButton blackWins, infoLayout
     * content, cancelButton draw, headerView engine, applyButton save, labelOne moveCount, labelTwo
     * moves, shadowView result, hintText status, captionText title, extraText undo, valueText
     * whitePlayer, footerView whiteWins.
     */
    public BoardSetupBinding(NestedScrollView scrollView, MaterialButton backButton, TextInputEditText dividerView,
                             MaterialButton saveButton, ChessBoardView boardView, LinearLayout infoLayout,
                             MaterialButton cancelButton, WebView headerView, MaterialButton applyButton,
                             TextView labelOne, TextView labelTwo, LinearProgressIndicator progressBar,
                             MaterialButtonToggleGroup shadowView, MaterialButton resetButton,
                             NestedScrollView contentScroll, TextView hintText, TextInputEditText captionText,
                             MaterialButton extraText, TextInputEditText valueText, MaterialButton footerView) {
        this.scrollView = scrollView;
        this.backButton = backButton;
        this.dividerView = dividerView;
        this.saveButton = saveButton;
        this.boardView = boardView;
        this.infoLayout = infoLayout;
        this.cancelButton = cancelButton;
        this.headerView = headerView;
        this.applyButton = applyButton;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.progressBar = progressBar;
        this.shadowView = shadowView;
        this.resetButton = resetButton;
        this.contentScroll = contentScroll;
        this.hintText = hintText;
        this.captionText = captionText;
        this.extraText = extraText;
        this.valueText = valueText;
        this.footerView = footerView;
    }

    /**
     * In this layout footerView is a card, headerView and shadowView are TextViews, and
     * dividerView is a LinearLayout. Both overloads take twenty views but in different orders,
     * with scrollView and backButton first in each. Many neighbouring parameters are
     * MaterialButtons or TextViews, so a misordered call still compiles. The decision practice
     * ids (activity_decision_practice): infoLayout content, labelOne counter, labelTwo feedback,
     * footerView feedbackCard, hintText feedbackTitle, headerView meta, shadowView mistakeBadge,
     * dividerView navigation, saveButton next, cancelButton previous, captionText prompt,
     * applyButton reset, resetButton reveal, extraText title, valueText status.
     */
    public BoardSetupBinding(NestedScrollView scrollView, MaterialButton backButton, ChessBoardView boardView,
                             LinearLayout infoLayout, TextView labelOne, TextView labelTwo,
                             MaterialCardView footerView, TextView hintText, TextView headerView,
                             TextView shadowView, LinearLayout dividerView, MaterialButton saveButton,
                             MaterialButton cancelButton, LinearProgressIndicator progressBar, TextView captionText,
                             MaterialButton applyButton, MaterialButton resetButton, NestedScrollView contentScroll,
                             TextView extraText, TextView valueText) {
        this.scrollView = scrollView;
        this.backButton = backButton;
        this.boardView = boardView;
        this.infoLayout = infoLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.footerView = footerView;
        this.hintText = hintText;
        this.headerView = headerView;
        this.shadowView = shadowView;
        this.dividerView = dividerView;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        this.captionText = captionText;
        this.applyButton = applyButton;
        this.resetButton = resetButton;
        this.contentScroll = contentScroll;
        this.extraText = extraText;
        this.valueText = valueText;
    }

    /** The game recorder's layout, bound through the first constructor. */
    public static BoardSetupBinding inflate(LayoutInflater inflater) {
        NestedScrollView root = (NestedScrollView) inflater.inflate(R.layout.activity_notebook_editor, null, false);
        return new BoardSetupBinding(root, ViewFinder.findChildViewById(root, R.id.back),
                ViewFinder.findChildViewById(root, R.id.blackPlayer), ViewFinder.findChildViewById(root, R.id.blackWins),
                ViewFinder.findChildViewById(root, R.id.board), ViewFinder.findChildViewById(root, R.id.content),
                ViewFinder.findChildViewById(root, R.id.draw), ViewFinder.findChildViewById(root, R.id.engine),
                ViewFinder.findChildViewById(root, R.id.save), ViewFinder.findChildViewById(root, R.id.moveCount),
                ViewFinder.findChildViewById(root, R.id.moves), ViewFinder.findChildViewById(root, R.id.progress),
                ViewFinder.findChildViewById(root, R.id.result), ViewFinder.findChildViewById(root, R.id.reset),
                root, ViewFinder.findChildViewById(root, R.id.status), ViewFinder.findChildViewById(root, R.id.title),
                ViewFinder.findChildViewById(root, R.id.undo), ViewFinder.findChildViewById(root, R.id.whitePlayer),
                ViewFinder.findChildViewById(root, R.id.whiteWins));
    }

    public View getRoot() {
        return scrollView;
    }
}
