/*
 * Merges an incremental sync reply into the activity's shared snapshot and redraws the screen from
 * it. Moves are appended only when their ply is past the current move count. If the merged count
 * then differs from the reply's ply, a full reload runs instead of the partial update. After a
 * clean merge, every sync field is copied into the snapshot. The board is redrawn unless the user
 * is browsing or replaying earlier moves, and the move list, clocks and panels are refreshed.
 */
package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;

import retrofit2.Call;

/**
 * Applies incremental sync data (new moves since the last known ply) to the UI.
 */
public final class GameSyncCallback implements Callback {

    public final OnlineGameActivity activity;

    public GameSyncCallback(OnlineGameActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // Unusable replies are ignored silently, and the connection status text is left as it was.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) return;

        ApiModels.GameSync sync = (ApiModels.GameSync) envelope.data;
        // A missing snapshot, or a reply whose ply is lower than the number of moves held locally,
        // cannot be merged, so a full reload replaces it. For example, 12 local moves and a
        // sync.ply of 10 trigger a reload.
        if (activity.snapshot == null || sync.ply < activity.snapshot.moves.size()) {
            activity.loadGameFromServer();
            activity.binding.connectionStatus.setText("\u25cf \u0647\u0645\u06af\u0627\u0645");
            return;
        }

        for (ApiModels.Move move : sync.moves) {
            // Skips null entries and moves already held, so a reply that repeats earlier moves
            // adds no duplicates. For example, with 10 moves held, incoming plies 9, 10 and 11 add
            // only ply 11.
            if (move != null && move.ply > activity.snapshot.moves.size()) activity.snapshot.moves.add(move);
        }
        // A gap fails this check. For example, with 10 moves held and only ply 12 received, ply 12
        // is added and the count becomes 11, which does not match sync.ply 12, so the merge is
        // abandoned.
        if (activity.snapshot.moves.size() != sync.ply) {
            activity.loadGameFromServer();
            activity.binding.connectionStatus.setText("\u25cf \u0647\u0645\u06af\u0627\u0645");
            return;
        }

        // Apply sync fields
        activity.snapshot.fen   = sync.fen;  activity.snapshot.whiteTurn = sync.whiteTurn;
        activity.snapshot.whiteMilliseconds = sync.whiteMilliseconds;
        activity.snapshot.blackMilliseconds = sync.blackMilliseconds;
        activity.snapshot.status = sync.status; activity.snapshot.result = sync.result;
        activity.snapshot.termination = sync.termination;
        activity.snapshot.opponentOfferedDraw = sync.opponentOfferedDraw;
        // Stores the server time in the snapshot and passes the same value to updateServerTime in
        // one step.
        activity.updateServerTime(activity.snapshot.serverTimeUtc = sync.serverTimeUtc);
        activity.snapshot.viewerRequestedRematch   = sync.viewerRequestedRematch;
        activity.snapshot.opponentRequestedRematch = sync.opponentRequestedRematch;
        activity.snapshot.rematchGameId            = sync.rematchGameId;
        activity.snapshot.clockStarted             = sync.clockStarted;
        activity.snapshot.firstMoveDeadlineUtc     = sync.firstMoveDeadlineUtc;
        activity.snapshot.whiteConnected = sync.whiteConnected; activity.snapshot.blackConnected = sync.blackConnected;
        activity.snapshot.opponentDisconnectedAtUtc  = sync.opponentDisconnectedAtUtc;
        activity.snapshot.disconnectClaimAvailableAtUtc = sync.disconnectClaimAvailableAtUtc;
        activity.snapshot.viewerRequestedTakeback  = sync.viewerRequestedTakeback;
        activity.snapshot.opponentRequestedTakeback = sync.opponentRequestedTakeback;
        activity.snapshot.takebackRequestedPly = sync.takebackRequestedPly;
        activity.snapshot.takebackExpiresAtUtc = sync.takebackExpiresAtUtc;
        activity.snapshot.legalMoves = sync.legalMoves;

        boolean finished = activity.isFinished();
        // A finished game being replayed at a chosen ply from a base position keeps its current
        // board, just as history browsing does.
        boolean replaying = finished && activity.viewedPly >= 0 && activity.baseFen != null;
        if (!activity.viewingHistory && !replaying) {
            activity.binding.board.setFen(sync.fen);
            if (!activity.snapshot.moves.isEmpty())
                activity.binding.board.setLastMove(activity.snapshot.moves.get(activity.snapshot.moves.size() - 1).uci);
            else activity.binding.board.setLastMove(null);
        }

        activity.moveListAdapter.setMoves(activity.snapshot.moves);
        if (!activity.snapshot.moves.isEmpty())
            activity.binding.moveList.scrollToPosition(activity.snapshot.moves.size() - 1);
        activity.setClockTimes(sync.whiteMilliseconds, sync.blackMilliseconds);

        if (activity.viewingHistory && !finished) {
            // While browsing an unfinished game, the displayed ply is clamped to the last move so
            // the view stays inside the list.
            activity.showHistoryPly(Math.min(activity.displayedPly, activity.snapshot.moves.size() - 1));
            activity.updateRequestPanel(); activity.updateDisconnectPanel();
        } else activity.refreshUi();

        activity.binding.connectionStatus.setText("\u25cf \u0647\u0645\u06af\u0627\u0645");
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.connectionStatus.setText("\u25cf \u0632\u0646\u062f\u0647 \u00b7 \u0647\u0645\u06af\u0627\u0645\u200c\u0633\u0627\u0632\u06cc \u062f\u0648\u0628\u0627\u0631\u0647");
    }
}
