/*
 * Shows a saved notebook game and lets the user step a board through its moves. onCreate checks a
 * feature gate and then inflates the layout. It wires the four navigation buttons to goToMove and
 * enqueues a details request whose response goes to NotebookDetailCallback. The request comes from
 * the primary API for the user's own notebook, or from the public-player API when a
 * "public_player_id" extra is present. goToMove reads the shared moves list and startFen fields
 * and keeps currentMoveIndex, the board, the counter label and the button states in step.
 */
package ir.galvemex.app.ui.notebook;

import app.api.ApiClients;
import app.audio.MultiActionCallback;
import base.BaseActivity;
import app.chess.ui.PersianFormat;
import app.notebook.ui.NotebookDetailCallback;
import app.notebook.ui.NotebookDetailClickListener;
import app.ui.binding.NotebookDetailBinding;
import app.ui.callbacks.MoveListAdapter;
import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import android.os.Bundle;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;

public final class NotebookDetailActivity extends BaseActivity {
    /**
     * Positions are one ahead of this list: position i is reached by moves.get(i - 1), so a list
     * of n moves gives n + 1 positions.
     */
    public final ArrayList<ApiModels.Move> moves = new ArrayList<>();
    public static final int INITIAL_MOVE_INDEX;
    public String notebookId;
    public String playerId;
    public NotebookDetailBinding binding;
    public ApiClients repository;
    public GalveMexApi api;
    public MoveListAdapter adapter;
    public int currentMoveIndex;
    public String startFen;
    public String title;
    public String pgn;

    static {
        INITIAL_MOVE_INDEX = 0;
    }

    // Index 0 shows the starting position; index n shows the position after move n.
    public final void goToMove(int index) {
        int size = moves.size();
        // Clamps into 0..moves.size(), so with 10 moves an index of 11 becomes 10 and -1 becomes
        // 0; the previous/next handlers can therefore pass currentMoveIndex ± 1 without their own
        // bounds checks.
        currentMoveIndex = Math.max(0, Math.min(size, index));
        // With an empty list, size is 0, so every index clamps to 0 and the starting position is
        // shown.
        if (currentMoveIndex == INITIAL_MOVE_INDEX) {
            binding.board.setFen(startFen);
            binding.board.setLastMove(null);
            binding.moveCounter.setText("موقعیت آغازین");
        } else {
            ApiModels.Move current = moves.get(currentMoveIndex - 1);
            binding.board.setFen(current.fen);
            binding.board.setLastMove(current.uci);
            // Odd indices label the move as white's and even ones as black's, so index 3 is
            // white's second move.
            binding.moveCounter.setText("حرکت " + PersianFormat.fullMoveNumber(currentMoveIndex) + " · " + (currentMoveIndex % 2 == 1 ? "سفید" : "سیاه"));
        }
        // First/previous are disabled at the start position, next/last at the final one.
        binding.moveFirst.setEnabled(currentMoveIndex > 0);
        binding.movePrevious.setEnabled(currentMoveIndex > 0);
        binding.moveNext.setEnabled(currentMoveIndex < size);
        binding.moveLast.setEnabled(currentMoveIndex < size);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerId = getIntent().getStringExtra("public_player_id");
        // A public player id switches the gate from "game_notebook" to "players"; if the gate
        // fails, onCreate returns without inflating a layout.
        String requiredFeature = playerId != null ? "players" : "game_notebook";
        if (!FeatureGate.isEnabled(this, requiredFeature)) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = NotebookDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        WindowInsetsHelper.applyInsets(binding.content, binding.getRoot());
        notebookId = getIntent().getStringExtra("notebook_id");
        GalveMexApplication application = (GalveMexApplication) getApplication();
        repository = application.syncService;
        api = (GalveMexApi) application.apiFactory.authApi;
        // The analyze button appears only when storageManager reports the "analysis" feature as
        // enabled.
        binding.analyze.setVisibility(application.storageManager.isFeatureEnabled("analysis") ? android.view.View.VISIBLE : android.view.View.GONE);
        adapter = new MoveListAdapter(new MultiActionCallback(17, this));
        binding.movesList.setAdapter(adapter);
        binding.back.setOnClickListener(view -> finish());
        binding.favoriteButton.setOnClickListener(new NotebookDetailClickListener(this, 1));
        // Favoriting is offered only when no public player id was passed.
        binding.favoriteButton.setVisibility(playerId == null ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.moveFirst.setOnClickListener(view -> goToMove(INITIAL_MOVE_INDEX));
        binding.movePrevious.setOnClickListener(view -> goToMove(currentMoveIndex - 1));
        binding.moveNext.setOnClickListener(view -> goToMove(currentMoveIndex + 1));
        binding.moveLast.setOnClickListener(view -> goToMove(moves.size()));
        binding.analyze.setOnClickListener(view -> {
            // Analysis does nothing until moves are loaded and a notebook id is known.
            if (!moves.isEmpty() && notebookId != null) {
                new NotebookDetailClickListener(this, 6).onClick(view);
            }
        });
        binding.progress.setVisibility(android.view.View.VISIBLE);
        String publicPlayerId = playerId;
        // Without a player id the notebook is fetched through repository.primaryApi; otherwise the
        // public endpoint takes both ids.
        retrofit2.Call<ApiModels.ApiEnvelope<ApiModels.NotebookDetails>> call = publicPlayerId == null ? repository.primaryApi.notebookDetails(notebookId) : api.publicPlayerNotebook(publicPlayerId, notebookId);
        call.enqueue(new NotebookDetailCallback(this));
    }
}
