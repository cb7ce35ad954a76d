/*
 * Exercises the analysis board, the game against the engine, the AI coach dashboard and puzzles by
 * driving real activities through AppDriver and reading the test server's state back through
 * AnalysisRoutes. Engine-backed waits use ENGINE_MS, and engine start-up gets three times that.
 * Each test signs in a distinct user so the server's per-user records (notebooks, coach questions,
 * decision positions) don't mix. The private helpers at the end wrap the repeated steps: opening a
 * screen and waiting until it is ready, importing text through the dialog, letting the delayed
 * live evaluation run, and polling for snackbar text while the clock advances.
 */
package ir.galvemex.app.ui.analysis;

import static ir.galvemex.app.AppDriver.tapSquares;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AnalysisRoutes;

/** Analysis board, play against the engine, the AI coach and puzzles, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisJobsTest extends JobsTestBase {
    /**
     * The standard initial position; the board must still show it after a rejected import, and it
     * is the position sent with the direct coach questions.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    /** How long an answer of the engine page may take (GraalJS without a JIT is slow). */
    private static final long ENGINE_MS = 45000;

    // ---- analysis board ----

    @Test
    public void analysisImportsPositionsAndGamesEvaluatesAndPlaysABranch() throws Exception {
        AppDriver.signIn("analysis_import");
        AnalysisActivity board = openAnalysis(new Intent());

        importText(board, "4k3/4R3/8/8/8/8/8/4K3 w - - 0 1");     // the side not to move is in check
        assertTrue(snackbar(board, "شاه طرفی که نوبت حرکت ندارد در کیش است."));
        // The rejected FEN leaves the board untouched, so it still holds the starting position.
        assertEquals(START, board.currentFen());
        importText(board, "4k3/8/8/8/8/8/8/4K2R w K - 0 1");
        assertTrue(snackbar(board, "پوزیسیون معتبر بارگذاری شد."));
        // A valid FEN is shown exactly as typed, castling right and move counters included.
        assertEquals("4k3/8/8/8/8/8/8/4K2R w K - 0 1", board.binding.board.getFen());

        importText(board, "1. e4 e5 2. Nf3 Nc6");
        assertTrue(AppDriver.waitFor(() -> board.currentGame.moves.size() == 4, ENGINE_MS));
        // Four plies leave the counter on move 2, labelled with the SAN of the last ply played.
        assertEquals("حرکت 2 · Nc6", board.binding.moveCounter.getText().toString());
        importText(board, "1. e4 e4");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(board).stream().anyMatch(t -> t.startsWith("PGN معتبر نیست")), ENGINE_MS));
        // The illegal second move fails the whole PGN, and the game loaded before it keeps its
        // four moves.
        assertEquals(4, board.currentGame.moves.size());

        evaluate(board);
        assertTrue(board.binding.evaluation.getText().toString().startsWith("ارزیابی از دید سفید: +"));
        String best = board.binding.bestMove.getText().toString();
        assertTrue(best, best.startsWith("بهترین حرکت: ") && best.endsWith(" · عمق 1"));   // the depth searched

        board.binding.previous.performClick();
        // waitFor with a condition that is never true serves as a 200 ms pause.
        AppDriver.waitFor(() -> false, 200);       // the legal moves of the shown ply
        tapSquares(board.binding.board, "g8", "f6");
        // Playing g8f6 from ply 3 replaces Nc6: the game still has four moves and the fourth is
        // now Nf6.
        assertTrue(AppDriver.waitFor(() -> board.currentGame.moves.size() == 4
                && "Nf6".equals(board.currentGame.moves.get(3).san), ENGINE_MS));
        assertEquals(4, board.currentPly);

        // From a position with Black to move, the whole-game pass judges the first move as Black's.
        AnalysisActivity fromBlack = openAnalysis(new Intent().putExtra("pgn",
                "[SetUp \"1\"]\n[FEN \"rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 1 2\"]\n\n2... Qg5 3. Nxg5"));
        // The FEN tag makes Black move first, so the two SAN moves load as two plies.
        assertTrue(AppDriver.waitFor(() -> fromBlack.currentGame.moves.size() == 2, ENGINE_MS));
        fromBlack.binding.analyzeGame.performClick();
        assertTrue(AppDriver.waitFor(() -> fromBlack.binding.evaluationChart.getVisibility() == View.VISIBLE, ENGINE_MS));
        // The blunder annotation is numbered as Black's first move, "1...", because the game
        // starts with Black to move.
        assertTrue(fromBlack.binding.lines.getText().toString().contains("1... Qg5 — ?? اشتباه جدی"));
    }

    @Test
    public void analysisSavesTheGameToTheNotebookAndAsksTheCoach() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("analysis_coach");
        AnalysisActivity board = openAnalysis(new Intent().putExtra("pgn", "1. d4 d5 2. c4"));
        // The PGN loads as three plies, leaving Black to move after c4.
        assertTrue(AppDriver.waitFor(() -> board.currentGame.moves.size() == 3, ENGINE_MS));
        board.binding.coach.performClick();          // before the live evaluation has answered
        // The coach needs an engine evaluation of the shown position, so asking first is refused
        // with a snackbar.
        assertTrue(snackbar(board, "ابتدا همین موقعیت را با Stockfish تحلیل کن."));

        board.binding.saveNotebook.performClick();
        assertTrue(snackbar(board, "بازی مستقیماً در دفتر ذخیره شد."));
        // The server keeps notebooks by id, and the activity holds the id it received, so the
        // saved game is looked up directly and its owner and third move (c2c4) are checked.
        JsonObject saved = AnalysisRoutes.state(AppDriver.server()).notebooks.get(board.notebookId);
        assertEquals(me.user.id, saved.get("ownerId").getAsString());
        assertEquals("c2c4", saved.getAsJsonArray("moves").get(2).getAsJsonObject().get("uci").getAsString());
        board.binding.saveNotebook.performClick();
        // Saving the same game a second time is reported as already stored, not saved again.
        assertTrue(snackbar(board, "این بازی از قبل در دفتر بازی‌ها ثبت شده است."));

        evaluate(board);
        board.binding.coach.performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), ENGINE_MS));
        TextView answer = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // After 1. d4 d5 2. c4 it is Black's turn, and the answer names the engine's best move
        // dxc4 in both SAN and UCI.
        assertTrue(answer.getText().toString().startsWith("نوبت سیاه است. بهترین حرکت به نظر موتور dxc4 (d5c4)"));

        // The free questions of the day are used up and the wallet is unpaid: the coach refuses.
        for (int i = 0; i < 2; i++) AppDriver.post("ai-coach/ask", me.accessToken, question(START));
        ShadowDialog.getLatestDialog().dismiss();
        board.binding.coach.performClick();
        assertTrue(snackbar(board, "فرصت رایگان امروز تمام شده و موجودی کیف پول کافی نیست."));
    }

    @Test
    public void wholeGamePassSavesTheAnalysisAndSendsMistakesToTheDecisionLab() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("analysis_pass");
        // The game goes straight to the notebook endpoint as UCI moves, then is found in the
        // server state by its owner, since the server chooses the id.
        JsonObject game = new JsonObject();
        game.addProperty("initialFen", START);
        JsonArray moves = new JsonArray();
        for (String uci : new String[] {"e2e4", "d7d5", "d1g4", "c8g4"}) {
            JsonObject move = new JsonObject();
            move.addProperty("uci", uci);
            moves.add(move);
        }
        game.add("moves", moves);
        AppDriver.post("notebook", me.accessToken, game);
        AnalysisRoutes.State stand = AnalysisRoutes.state(AppDriver.server());
        JsonObject notebook = stand.notebooks.values().stream()
                .filter(n -> me.user.id.equals(n.get("ownerId").getAsString())).findFirst().get();
        String notebookId = notebook.get("id").getAsString();
        // As the notebook's game page opens it.
        AnalysisActivity board = openAnalysis(new Intent().putExtra("pgn", "1. e4 d5 2. Qg4 Bxg4")
                .putExtra("notebook_id", notebookId).putExtra("decision_source_type", "notebook")
                .putExtra("decision_source_id", notebookId));
        assertTrue(AppDriver.waitFor(() -> board.currentGame.moves.size() == 4, ENGINE_MS));
        // The decision-lab button only shows when the screen is opened with a decision source.
        assertEquals(View.VISIBLE, board.binding.saveDecisionLab.getVisibility());

        board.binding.saveDecisionLab.performClick();
        assertTrue(AppDriver.waitFor(() -> board.binding.evaluationChart.getVisibility() == View.VISIBLE, ENGINE_MS));
        assertTrue(board.binding.lines.getText().toString().contains("2. Qg4 — ?? اشتباه جدی"));
        // Polls the notebook object taken from the server state earlier, waiting for the analysis
        // to be stored next to the user's decision positions.
        assertTrue(AppDriver.waitFor(() -> stand.decisionPositions.containsKey(me.user.id) && notebook.has("analysis"), 5000));
        List<String> drills = stand.decisionPositions.get(me.user.id).values().stream()
                .map(p -> p.get("playedMoveUci").getAsString() + ">" + p.get("bestMoveUci").getAsString())
                .collect(Collectors.toList());
        // The drill pairs the played move with the engine's best as played>best: Qg4 (d1g4)
        // against exd5 (e4d5).
        assertTrue(drills.toString(), drills.contains("d1g4>e4d5"));
        // One evaluation per position: the starting one plus one after each of the four moves
        // gives 5.
        assertEquals(5, notebook.getAsJsonObject("analysis").getAsJsonArray("evaluations").size());
    }

    // ---- play against the engine ----

    @Test
    public void gameAgainstTheEngineMovesRepliesUndoesResignsAndSaves() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("coach_game");
        // Engine start-up can be slow, so the settings wait gets three times ENGINE_MS.
        CoachGameActivity play = (CoachGameActivity) AppDriver.open(
                new Intent(RuntimeEnvironment.getApplication(), CoachGameActivity.class));
        assertTrue(AppDriver.waitFor(() -> play.settingsBinding != null && play.settingsBinding.start.isEnabled(), 3 * ENGINE_MS));
        // The strength spinner offers ten levels; index 0 is level 1.
        assertEquals(10, play.settingsBinding.strength.getCount());
        play.settingsBinding.sideGroup.check(R.id.black);
        play.settingsBinding.strength.setSelection(0);
        play.settingsBinding.start.performClick();

        // Playing black, the engine (level 1) opens.
        assertTrue(AppDriver.waitFor(() -> play.moveCount() == 1 && play.binding.board.isEnabled(), ENGINE_MS));
        assertEquals("سطح 1 · مبتدی", play.binding.opponentLevel.getText().toString());
        // The board is flipped because the user plays Black.
        assertTrue(play.binding.board.flipped);
        playAndAwaitReply(play, "e7", "e5");
        assertEquals("نوبت من", play.binding.turn.getText().toString());
        // One undo takes back two plies, the user's move and the engine's reply, leaving only the
        // engine's opening move.
        play.binding.undo.performClick();      // my move and the engine's reply
        assertTrue(AppDriver.waitFor(() -> play.moveCount() == 1 && play.binding.board.isEnabled(), ENGINE_MS));
        playAndAwaitReply(play, "d7", "d5");

        play.binding.resign.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> !play.gameActive, 2000));
        assertEquals("با تسلیم شما، موتور برنده شد.", play.binding.status.getText().toString());
        assertFalse(play.binding.board.isEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button of the result dialog opens the analysis board with the game's PGN,
        // which contains d5, the move that stayed after the undo.
        Intent analysis = AppDriver.nextStarted(1000);
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertTrue(analysis.getStringExtra("pgn").contains(" d5 "));

        play.binding.save.performClick();
        assertTrue(snackbar(play, "بازی با موفقیت در دفتر ذخیره شد."));
        JsonObject saved = AnalysisRoutes.state(AppDriver.server()).notebooks.values().stream()
                .filter(n -> me.user.id.equals(n.get("ownerId").getAsString())).findFirst().get();
        assertEquals(1, saved.get("result").getAsInt());
        assertEquals(2, saved.get("ownerSide").getAsInt());
        // Index 0 is the engine's opening move and index 1 is the user's d7d5; the undone e7e5 is
        // not stored.
        assertEquals("d7d5", saved.getAsJsonArray("moves").get(1).getAsJsonObject().get("uci").getAsString());
    }

    // ---- AI coach ----

    @Test
    public void coachDashboardShowsQuotaHistoryAndTheUnpaidLimit() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("coach_dashboard");
        // Three questions posted directly use up the day's free questions before the dashboard
        // opens, so it shows history, the refusal and an empty quota.
        for (int i = 0; i < 3; i++) AppDriver.post("ai-coach/ask", me.accessToken, question(START));
        CoachActivity coach = (CoachActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), CoachActivity.class));
        assertTrue(AppDriver.waitFor(() -> coach.binding.history.getText().toString().startsWith("پرسش: "), 5000));
        assertEquals("فرصت رایگان امروز تمام شده و موجودی کیف پول کافی نیست.", coach.binding.status.getText().toString());
        assertEquals("فرصت رایگان امروز: ۰ از ۳", coach.binding.quota.getText().toString());
    }

    // ---- puzzles ----

    @Test
    public void puzzleMovesAreJudgedAWrongOneIsTakenBackAndCostsRating() throws Exception {
        AppDriver.signIn("puzzle_moves");
        PuzzlesActivity puzzles = openPuzzles();
        // The first puzzle shown is a mate-in-one on the back rank; its FEN is kept to prove that
        // a wrong move is taken back.
        assertEquals("مات در یک حرکت: ردیف آخر", puzzles.binding.titleText.getText().toString());
        String fen = puzzles.binding.board.getFen();

        tapSquares(puzzles.binding.board, "d1", "d2");
        assertTrue(AppDriver.waitFor(() -> !puzzles.loading, 5000));
        assertEquals("این حرکت درست نیست.", puzzles.binding.statusText.getText().toString());
        // The wrong d1d2 is taken back, so the board returns to the puzzle's FEN, and the puzzle
        // rating shown drops to 1183.
        assertEquals(fen, puzzles.binding.board.getFen());
        assertEquals("ریتینگ معما: 1183", puzzles.binding.viewerRatingText.getText().toString());

        tapSquares(puzzles.binding.board, "d1", "d8");
        assertTrue(AppDriver.waitFor(() -> "آفرین! معما حل شد.".equals(puzzles.binding.statusText.getText().toString()), 5000));
        assertEquals("✓ معما حل شد", puzzles.binding.feedbackText.getText().toString());
        // Once the puzzle is solved the board stops taking moves.
        assertFalse(puzzles.binding.board.isEnabled());
    }

    @Test
    public void puzzleCategoryLoadsItsPuzzleAndTheLineGoesOnAfterTheReply() throws Exception {
        AppDriver.signIn("puzzle_category");
        PuzzlesActivity puzzles = openPuzzles();
        // Four categories are listed; index 2 loads the two-move ladder mate.
        assertEquals(4, puzzles.binding.categorySpinner.getCount());
        puzzles.binding.categorySpinner.setSelection(2);
        assertTrue(AppDriver.waitFor(() -> "مات در دو حرکت: نردبان رخ‌ها".equals(puzzles.binding.titleText.getText().toString()), 5000));

        tapSquares(puzzles.binding.board, "a1", "a7");
        assertTrue(AppDriver.waitFor(() -> "درست است؛ ادامه بده.".equals(puzzles.binding.statusText.getText().toString()), 5000));
        // After a1a7 the reply has been played: Black's king is back on g8 and it is White's
        // second move.
        assertEquals("6k1/R7/8/8/8/8/1R6/6K1 w - - 2 2", puzzles.binding.board.getFen());
        tapSquares(puzzles.binding.board, "b2", "b8");
        assertTrue(AppDriver.waitFor(() -> "آفرین! معما حل شد.".equals(puzzles.binding.statusText.getText().toString()), 5000));
    }

    @Test
    public void puzzlePromotionAsksForThePiece() throws Exception {
        AppDriver.signIn("puzzle_promotion");
        PuzzlesActivity puzzles = openPuzzles();
        // Index 3 is the promotion category, which answers a7a8 with a piece choice.
        puzzles.binding.categorySpinner.setSelection(3);
        assertTrue(AppDriver.waitFor(() -> "ترفیع پیاده".equals(puzzles.binding.titleText.getText().toString()), 5000));

        promote(puzzles, 3);     // a knight is legal but not the answer
        assertTrue(AppDriver.waitFor(() -> "این حرکت درست نیست.".equals(puzzles.binding.statusText.getText().toString()), 5000));
        // Choice 0 is the queen, which the final FEN shows on a8.
        promote(puzzles, 0);
        assertTrue(AppDriver.waitFor(() -> "آفرین! معما حل شد.".equals(puzzles.binding.statusText.getText().toString()), 5000));
        assertEquals("Q7/7k/8/8/8/8/8/K7 b - - 0 1", puzzles.binding.board.getFen());
    }

    @Test
    public void puzzleAnswerIsPlayedOnTheBoard() throws Exception {
        AppDriver.signIn("puzzle_answer");
        PuzzlesActivity puzzles = openPuzzles();
        // The primary button plays the answer; the status first shows an intermediate message, and
        // after 400 ms it shows the final text with the answer position on a disabled board.
        puzzles.binding.primaryButton.performClick();
        assertTrue(AppDriver.waitFor(() -> puzzles.binding.statusText.getText().toString().startsWith("نمایش جواب"), 5000));
        AppDriver.idle(400);
        assertEquals("جواب نمونه روی تخته نمایش داده شد.", puzzles.binding.statusText.getText().toString());
        assertEquals("3R2k1/5ppp/8/8/8/8/5PPP/6K1 b - - 1 1", puzzles.binding.board.getFen());
        assertFalse(puzzles.binding.board.isEnabled());
    }

    // ---- helpers ----

    private static AnalysisActivity openAnalysis(Intent extras) {
        // Returns only once the engine reports ready, with three times ENGINE_MS allowed for its
        // start.
        AnalysisActivity board = (AnalysisActivity) AppDriver.open(
                new Intent(RuntimeEnvironment.getApplication(), AnalysisActivity.class).putExtras(extras));
        assertTrue(AppDriver.waitFor(() -> board.engineReady, 3 * ENGINE_MS));
        return board;
    }

    /** The live evaluation, due 280 ms after the position is shown. */
    private static void evaluate(AnalysisActivity board) {
        // Idling 300 ms passes the 280 ms delay, then waits until the engine has produced at least
        // one line.
        AppDriver.idle(300);
        assertTrue(AppDriver.waitFor(() -> !board.engineLines.isEmpty(), ENGINE_MS));
    }

    private static void importText(AnalysisActivity board, String text) {
        // The import dialog's first EditText receives the text and the positive button submits it;
        // the 200 ms pause lets the board take up the result.
        board.binding.importGame.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 200);
    }

    private static void playAndAwaitReply(CoachGameActivity play, String from, String to) {
        // Waits for the board to accept a move, taps from and to, then expects two more moves, the
        // user's and the engine's reply, with the user's stored as from+to, e.g. "e7"+"e5" gives
        // "e7e5".
        assertTrue(AppDriver.waitFor(() -> play.binding.board.isEnabled(), ENGINE_MS));
        int before = play.moveCount();
        tapSquares(play.binding.board, from, to);
        assertTrue(AppDriver.waitFor(() -> play.moveCount() == before + 2 && play.binding.board.isEnabled(), ENGINE_MS));
        assertEquals(from + to, play.game.moves.get(before).uci);
    }

    private static PuzzlesActivity openPuzzles() {
        PuzzlesActivity puzzles = (PuzzlesActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), PuzzlesActivity.class));
        // Ready means a puzzle is loaded and no request is pending.
        assertTrue(AppDriver.waitFor(() -> puzzles.currentPuzzle != null && !puzzles.loading, 5000));
        return puzzles;
    }

    private static void promote(PuzzlesActivity puzzles, int choice) {
        // Moving the pawn from a7 to a8 opens the promotion list; choice is the item position
        // clicked, and the method returns once the verdict request has finished.
        tapSquares(puzzles.binding.board, "a7", "a8");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, choice, choice);
        AppDriver.waitFor(() -> false, 200);
        assertTrue(AppDriver.waitFor(() -> !puzzles.loading, 5000));
    }

    private static JsonObject question(String fen) {
        // The request body for ai-coach/ask: a position and a fixed question.
        JsonObject ask = new JsonObject();
        ask.addProperty("fen", fen);
        ask.addProperty("question", "بهترین حرکت چیست؟");
        return ask;
    }

    private static boolean snackbar(Activity activity, String text) {
        // The clock moves on so that a snackbar still showing gives way to the next one.
        return AppDriver.waitFor(() -> {
            // Returns whether the text appeared within ENGINE_MS; callers assert on the result.
            AppDriver.idle(50);
            return AppDriver.texts(activity).contains(text);
        }, ENGINE_MS);
    }
}
