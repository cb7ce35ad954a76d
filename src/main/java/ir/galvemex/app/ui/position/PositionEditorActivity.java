package ir.galvemex.app.ui.position;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;

import app.util.FeatureGate;
import app.util.PieceButtonStyler;
import app.util.WindowInsetsHelper;

import app.api.ApiClients;
import app.chess.ui.ChessBoard;
import app.ui.binding.PositionEditorBinding;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;

import editor.BoardEditorListener;

import listeners.ActionClickListener;
import listeners.CheckedChangeListener;
import listeners.PieceButtonClickListener;

public final class PositionEditorActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public PositionEditorBinding binding;
    public final ChessBoard state = new ChessBoard();

    public ApiClients positionStore;
    public boolean pickMode;
    public String editorSelection;
    private static final char NONE = '\u0001';
    public char selectedPiece = NONE;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!FeatureGate.isEnabled(this, "position_editor")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = PositionEditorBinding.inflate(getLayoutInflater());
        setContentView(binding.scrollView);
        WindowInsetsHelper.applyInsets(binding.content, binding.scrollView);
        GalveMexApplication app = (GalveMexApplication) getApplication();
        positionStore = app.syncService;
        pickMode = getIntent().getBooleanExtra("pick_mode", false);

        String initial = getIntent().getStringExtra("fen");
        if (initial != null) try {
            state.loadFen(initial);
        } catch (IllegalArgumentException ignored) {}
        refreshPalettes();

        binding.board.setEditorListener(new BoardEditorListener(1, this));
        binding.back.setOnClickListener(new ActionClickListener(this, 0));
        binding.flip.setOnClickListener(new ActionClickListener(this, 2));
        binding.reset.setOnClickListener(new ActionClickListener(this, 3));
        binding.clear.setOnClickListener(new ActionClickListener(this, 4));
        binding.importFen.setOnClickListener(new ActionClickListener(this, 5));
        binding.copyFen.setOnClickListener(new ActionClickListener(this, 6));
        binding.analyze.setText(pickMode ? "انتخاب این پوزیسیون" : "آنالیز پوزیسیون");
        binding.analyze.setVisibility((pickMode || app.storageManager.isFeatureEnabled("analysis")) ? View.VISIBLE : View.GONE);
        binding.practice.setVisibility((!pickMode && app.storageManager.isFeatureEnabled("game_notebook")) ? View.VISIBLE : View.GONE);
        binding.analyze.setOnClickListener(new ActionClickListener(this, 7));
        binding.practice.setOnClickListener(new ActionClickListener(this, 1));

        binding.whiteTurn.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        binding.castleK.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        binding.castleQ.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
        binding.castlek.setOnCheckedChangeListener(new CheckedChangeListener(this, 3));
        binding.castleq.setOnCheckedChangeListener(new CheckedChangeListener(this, 4));
        refreshFromState();
    }

    public final void bindPalette(
            boolean whiteFirst,
            MaterialButton top1, MaterialButton top2, MaterialButton top3, MaterialButton top4,
            MaterialButton bottom1, MaterialButton bottom2, MaterialButton bottom3, MaterialButton bottom4
    ) {
        bindPieceButton(top1, NONE);
        bindPieceButton(top2, whiteFirst ? 'P' : 'p');
        bindPieceButton(top3, whiteFirst ? 'N' : 'n');
        bindPieceButton(top4, whiteFirst ? 'B' : 'b');
        bindPieceButton(bottom1, whiteFirst ? 'R' : 'r');
        bindPieceButton(bottom2, whiteFirst ? 'Q' : 'q');
        bindPieceButton(bottom3, whiteFirst ? 'K' : 'k');
        // '\0' marks the eraser button
        bindPieceButton(bottom4, '\0');
    }

    public final void refreshPalettes() {
        boolean whiteFirst = binding.board.flipped;
        bindPalette(whiteFirst, binding.topHand, binding.topPawn, binding.topKnight, binding.topBishop, binding.topRook, binding.topQueen, binding.topKing, binding.topErase);
        bindPalette(!whiteFirst, binding.bottomHand, binding.bottomPawn, binding.bottomKnight, binding.bottomBishop, binding.bottomRook, binding.bottomQueen, binding.bottomKing, binding.bottomErase);
        updateSelectionHighlight(null, NONE);
    }

    public final void bindPieceButton(MaterialButton button, char piece) {
        button.setCheckable(true);
        if (piece != NONE && piece != '\0') {
            String side = Character.isUpperCase(piece) ? "سفید" : "سیاه";
            String label;
            switch (Character.toLowerCase(piece)) {
                case 'k': label = "شاه"; break;
                case 'q': label = "وزیر"; break;
                case 'r': label = "رخ"; break;
                case 'b': label = "فیل"; break;
                case 'n': label = "اسب"; break;
                case 'p': label = "پیاده"; break;
                default: label = "مهره"; break;
            }
            PieceButtonStyler.style(button, piece, TextUtils.concat(label, " ", side).toString(), 32, 0);
        }
        button.setOnClickListener(new PieceButtonClickListener(this, piece, button));
    }

    public final String refreshFen() {
        updateValidation();
        String error = state.validate();
        if (error != null) binding.validation.setText(error);
        return error == null ? state.toFen() : null;
    }

    public final void refreshFromState() {
        binding.whiteTurn.setChecked(state.whiteToMove);
        binding.whiteTurn.setText(state.whiteToMove ? "نوبت سفید است" : "نوبت سیاه است");
        binding.castleK.setChecked(state.whiteKingside);
        binding.castleQ.setChecked(state.whiteQueenside);
        binding.castlek.setChecked(state.blackKingside);
        binding.castleq.setChecked(state.blackQueenside);
        binding.enPassant.setText(state.enPassantSquare);
        updateValidation();
        binding.board.setFen(state.toFen());
        if (editorSelection != null) binding.board.setEditorSelection(editorSelection);
    }

    public final void updateValidation() {
        String oldEnPassantSquare = binding.enPassant.getText() == null ? "-" : binding.enPassant.getText().toString().trim();
        state.enPassantSquare = oldEnPassantSquare.isEmpty() ? "-" : oldEnPassantSquare;
        binding.fen.setText(state.toFen());
        String error = state.validate();
        binding.validation.setText(error == null ? "پوزیسیون از نظر ساختاری معتبر است." : error);
        binding.validation.setTextColor(error == null ? getColor(R.color.success) : MaterialColors.getColor(binding.validation, R.attr.colorError));
    }

    public final void clearSelection() { editorSelection = null; binding.board.setEditorSelection(null); }
    public final void updateSelectionHighlight(MaterialButton active, char piece) {
        for (ViewGroup group : new ViewGroup[]{binding.paletteTop, binding.paletteBottom}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                view.setSelected(false);
                if (view instanceof MaterialButton) ((MaterialButton)view).setChecked(false);
            }
        }
        if (piece == NONE) { binding.topHand.setChecked(true); binding.bottomHand.setChecked(true); } else if (piece == '\0') { binding.topErase.setChecked(true); binding.bottomErase.setChecked(true); } else if (active != null) active.setChecked(true);
    }

}
