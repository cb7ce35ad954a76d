/*
 * Binds the position-editor screen, whose layout root is a NestedScrollView, to 37 typed fields:
 * the root plus 36 children looked up by id. inflate is the only way in. It inflates the layout
 * with no parent, casts the root, fetches each child through ViewFinder and passes them by
 * position to the constructor, which stores them unchanged. No lookup result is checked for null
 * here, so whatever ViewFinder returns for an id goes into the field as it is. getRoot returns the
 * scroll view for the caller to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.ChessBoardView;

/** View binding for the activity_position_editor layout. */
public final class PositionEditorBinding {
    /**
     * The inflated root itself, not a looked-up child; getRoot returns it.
     */
    public final NestedScrollView scrollView;
    public final MaterialButton analyze;
    public final MaterialButton back;
    public final ChessBoardView board;
    /**
     * Eight buttons run from bottomBishop to bottomRook. topBishop to topRook are a second set
     * with the same eight names under their own ids.
     */
    public final MaterialButton bottomBishop;
    public final MaterialButton bottomErase;
    public final MaterialButton bottomHand;
    public final MaterialButton bottomKing;
    public final MaterialButton bottomKnight;
    public final MaterialButton bottomPawn;
    public final MaterialButton bottomQueen;
    public final MaterialButton bottomRook;
    /**
     * Four checkboxes whose names differ only by letter case. Resource ids are case-sensitive, so
     * castleK and castlek are separate views, and ASCII ordering puts both upper-case ones first.
     */
    public final MaterialCheckBox castleK;
    public final MaterialCheckBox castleQ;
    public final MaterialCheckBox castlek;
    public final MaterialCheckBox castleq;
    public final MaterialButton clear;
    public final LinearLayout content;
    public final MaterialButton copyFen;
    /**
     * An EditText holding whatever the user typed; nothing in this binding reads or checks its
     * text.
     */
    public final EditText enPassant;
    public final TextView fen;
    public final MaterialButton flip;
    public final MaterialButton importFen;
    public final GridLayout paletteBottom;
    public final GridLayout paletteTop;
    public final MaterialButton practice;
    public final MaterialButton reset;
    public final MaterialButton topBishop;
    public final MaterialButton topErase;
    public final MaterialButton topHand;
    public final MaterialButton topKing;
    public final MaterialButton topKnight;
    public final MaterialButton topPawn;
    public final MaterialButton topQueen;
    public final MaterialButton topRook;
    public final TextView validation;
    public final MaterialSwitch whiteTurn;

    /**
     * Arguments are matched only by position, and 24 of them are MaterialButton. Swapping topKing
     * and topKnight here or in inflate still compiles and silently binds the wrong button.
     */
    public PositionEditorBinding(NestedScrollView scrollView, MaterialButton analyze, MaterialButton back,
                                 ChessBoardView board, MaterialButton bottomBishop, MaterialButton bottomErase,
                                 MaterialButton bottomHand, MaterialButton bottomKing, MaterialButton bottomKnight,
                                 MaterialButton bottomPawn, MaterialButton bottomQueen, MaterialButton bottomRook,
                                 MaterialCheckBox castleK, MaterialCheckBox castleQ, MaterialCheckBox castlek,
                                 MaterialCheckBox castleq, MaterialButton clear, LinearLayout content,
                                 MaterialButton copyFen, EditText enPassant, TextView fen, MaterialButton flip,
                                 MaterialButton importFen, GridLayout paletteBottom, GridLayout paletteTop,
                                 MaterialButton practice, MaterialButton reset, MaterialButton topBishop,
                                 MaterialButton topErase, MaterialButton topHand, MaterialButton topKing,
                                 MaterialButton topKnight, MaterialButton topPawn, MaterialButton topQueen,
                                 MaterialButton topRook, TextView validation, MaterialSwitch whiteTurn) {
        this.scrollView = scrollView;
        this.analyze = analyze;
        this.back = back;
        this.board = board;
        this.bottomBishop = bottomBishop;
        this.bottomErase = bottomErase;
        this.bottomHand = bottomHand;
        this.bottomKing = bottomKing;
        this.bottomKnight = bottomKnight;
        this.bottomPawn = bottomPawn;
        this.bottomQueen = bottomQueen;
        this.bottomRook = bottomRook;
        this.castleK = castleK;
        this.castleQ = castleQ;
        this.castlek = castlek;
        this.castleq = castleq;
        this.clear = clear;
        this.content = content;
        this.copyFen = copyFen;
        this.enPassant = enPassant;
        this.fen = fen;
        this.flip = flip;
        this.importFen = importFen;
        this.paletteBottom = paletteBottom;
        this.paletteTop = paletteTop;
        this.practice = practice;
        this.reset = reset;
        this.topBishop = topBishop;
        this.topErase = topErase;
        this.topHand = topHand;
        this.topKing = topKing;
        this.topKnight = topKnight;
        this.topPawn = topPawn;
        this.topQueen = topQueen;
        this.topRook = topRook;
        this.validation = validation;
        this.whiteTurn = whiteTurn;
    }

    /**
     * The layout root must be a NestedScrollView, or the cast on the next line throws
     * ClassCastException. The lookups follow the constructor's order, which is the ASCII order of
     * the id names, so castleK and castleQ come before castlek and castleq. A new view must go at
     * the same position in the fields, the constructor and this call.
     */
    public static PositionEditorBinding inflate(LayoutInflater inflater) {
        NestedScrollView root = (NestedScrollView) inflater.inflate(R.layout.activity_position_editor, null, false);
        return new PositionEditorBinding(root, ViewFinder.findChildViewById(root, R.id.analyze),
                ViewFinder.findChildViewById(root, R.id.back), ViewFinder.findChildViewById(root, R.id.board),
                ViewFinder.findChildViewById(root, R.id.bottomBishop), ViewFinder.findChildViewById(root, R.id.bottomErase),
                ViewFinder.findChildViewById(root, R.id.bottomHand), ViewFinder.findChildViewById(root, R.id.bottomKing),
                ViewFinder.findChildViewById(root, R.id.bottomKnight), ViewFinder.findChildViewById(root, R.id.bottomPawn),
                ViewFinder.findChildViewById(root, R.id.bottomQueen), ViewFinder.findChildViewById(root, R.id.bottomRook),
                ViewFinder.findChildViewById(root, R.id.castleK), ViewFinder.findChildViewById(root, R.id.castleQ),
                ViewFinder.findChildViewById(root, R.id.castlek), ViewFinder.findChildViewById(root, R.id.castleq),
                ViewFinder.findChildViewById(root, R.id.clear), ViewFinder.findChildViewById(root, R.id.content),
                ViewFinder.findChildViewById(root, R.id.copyFen), ViewFinder.findChildViewById(root, R.id.enPassant),
                ViewFinder.findChildViewById(root, R.id.fen), ViewFinder.findChildViewById(root, R.id.flip),
                ViewFinder.findChildViewById(root, R.id.importFen), ViewFinder.findChildViewById(root, R.id.paletteBottom),
                ViewFinder.findChildViewById(root, R.id.paletteTop), ViewFinder.findChildViewById(root, R.id.practice),
                ViewFinder.findChildViewById(root, R.id.reset), ViewFinder.findChildViewById(root, R.id.topBishop),
                ViewFinder.findChildViewById(root, R.id.topErase), ViewFinder.findChildViewById(root, R.id.topHand),
                ViewFinder.findChildViewById(root, R.id.topKing), ViewFinder.findChildViewById(root, R.id.topKnight),
                ViewFinder.findChildViewById(root, R.id.topPawn), ViewFinder.findChildViewById(root, R.id.topQueen),
                ViewFinder.findChildViewById(root, R.id.topRook), ViewFinder.findChildViewById(root, R.id.validation),
                ViewFinder.findChildViewById(root, R.id.whiteTurn));
    }

    /**
     * Typed as View although the field is a NestedScrollView, so callers that need scroll methods
     * use scrollView directly.
     */
    public View getRoot() {
        return scrollView;
    }
}
