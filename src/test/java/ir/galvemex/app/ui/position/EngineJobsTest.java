/*
 * Drives the app's chess code directly under Robolectric: StockfishWebEngine on a WebView with
 * every callback captured by a Recorder, ChessBoardView given taps at a fixed 320-pixel size, and
 * PositionEditorActivity worked through its binding. Engine answers arrive later than the requests
 * that cause them. Each request is therefore followed by Recorder.next, which waits for the next
 * answer and checks its type, so requests and answers must pair up in order. The editor tests read
 * their results from the FEN field, the validation text, the clipboard, the snackbar text, and the
 * started or result intent.
 */
package ir.galvemex.app.ui.position;

import static ir.galvemex.app.AppDriver.tapSquares;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.engine.EngineListener;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.engine.StockfishWebEngine$AnalysisResult;
import ir.galvemex.app.engine.StockfishWebEngine$FenValidation;
import ir.galvemex.app.engine.StockfishWebEngine$LegalMovesResult;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The engine page (under the WebView stand-in), the board's taps and the position editor. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest extends JobsTestBase {
    /**
     * The editor's starting position, and the position behind the 20 legal moves checked below.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    @Test
    public void enginePageAnswersRulesRecordsMovesAndAnalyses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(host);
        // The WebView is placed in a live activity's content before the engine is built on it.
        host.setContentView(view);
        Recorder events = new Recorder();
        StockfishWebEngine engine = new StockfishWebEngine(view, events);
        // Nothing is requested until the page's first answer, onReady, has been recorded as
        // "ready".
        assertEquals("ready", events.next(String.class));

        engine.legalMoves(START);
        List<String> legal = events.next(StockfishWebEngine$LegalMovesResult.class).moves;
        assertEquals(20, legal.size());
        assertTrue(legal.containsAll(Arrays.asList("e2e4", "g1f3")));
        // A FEN with only three ranks gives an empty move list, not an error.
        engine.legalMoves("4k3/8/8 w - -");
        assertTrue(events.next(StockfishWebEngine$LegalMovesResult.class).moves.isEmpty());

        engine.parsePgn("1. e4 e5 2. Nf3 Nc6 3. Bb5");
        StockfishWebEngine$ParsedGame game = events.next(StockfishWebEngine$ParsedGame.class);
        assertEquals(5, game.moves.size());
        assertEquals("Bb5", game.moves.get(4).san);
        assertEquals("f1b5", game.moves.get(4).uci);
        // Bb5 is the fifth ply, at index 4, from f1 to b5. The FEN after it has black to move,
        // halfmove clock 3 (Nf3, Nc6 and Bb5 are not pawn moves) and fullmove 3.
        assertEquals("r1bqkbnr/pppp1ppp/2n5/1B2p3/4P3/5N2/PPPP1PPP/RNBQK2R b KQkq - 3 3", game.moves.get(4).fenAfter);
        engine.parsePgn("1. e4 e4");
        // Black cannot play e4 here, so the answer is an error string instead of a game.
        assertTrue(events.next(String.class).startsWith("PGN معتبر نیست"));

        engine.start(START);
        // start answers with an empty game. Each playMove answers with the whole game so far, and
        // a repeated e2e4 is refused with an error naming the UCI move.
        assertTrue(events.next(StockfishWebEngine$ParsedGame.class).moves.isEmpty());
        engine.playMove("e2", "e4", null);
        assertEquals("e4", events.next(StockfishWebEngine$ParsedGame.class).moves.get(0).san);
        engine.playMove("e2", "e4", null);
        assertEquals("حرکت غیرمجاز است: e2e4", events.next(String.class));
        engine.playMove("e7", "e5", null);
        assertEquals(2, events.next(StockfishWebEngine$ParsedGame.class).moves.size());
        // takeBack(2) removes both plies, going back to the start with its 20 legal moves.
        engine.takeBack(2);
        StockfishWebEngine$ParsedGame back = events.next(StockfishWebEngine$ParsedGame.class);
        assertTrue(back.moves.isEmpty());
        assertEquals(20, back.legalMoves.size());

        // A pawn that reaches the last rank without a letter becomes a queen; the line ends in mate.
        engine.playLine("6k1/4P3/6K1/8/8/8/8/8 w - - 0 1", new ArrayList<>(List.of("e7e8")));
        StockfishWebEngine$ParsedGame promoted = events.next(StockfishWebEngine$ParsedGame.class);
        assertEquals("e7e8q", promoted.moves.get(0).uci);
        assertTrue(promoted.checkmate && promoted.terminal);
        assertEquals("checkmate", promoted.termination);

        // The last argument matches the number of lines returned: 2 here and 1 below. The best
        // move must promote on e8, and the top line must be scored as mate.
        engine.analyze(12, "6k1/4P3/6K1/8/8/8/8/8 w - - 0 1", 2);
        StockfishWebEngine$AnalysisResult analysis = events.next(StockfishWebEngine$AnalysisResult.class);
        assertTrue(analysis.bestMove.startsWith("e7e8"));
        assertEquals("mate", analysis.lines.get(0).scoreType);
        assertEquals(2, analysis.lines.size());
        // Analysing the mated position reports it as terminal and checkmate, with no lines.
        engine.analyze(12, promoted.moves.get(0).fenAfter, 1);
        StockfishWebEngine$AnalysisResult mated = events.next(StockfishWebEngine$AnalysisResult.class);
        assertTrue(mated.terminal && mated.checkmate && mated.lines.isEmpty());
        engine.analyze(12, "8/8/8 w - - 0 1", 1);
        assertTrue(events.next(String.class).startsWith("FEN معتبر نیست"));

        engine.destroy();
        engine.legalMoves(START);
        AppDriver.waitFor(() -> false, 300);
        // The 300 ms wait gives a late answer time to arrive. Every recorded event must already
        // have been consumed, so destroy leaves later requests unanswered.
        assertEquals(events.seen, events.events.size());
    }

    @Test
    public void boardTapsBecomeMovesOnlyAmongTheLegalOnes() {
        ChessBoardView board = new ChessBoardView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        board.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        // A fixed 320×320 layout gives each square a known place for tapSquares.
        board.layout(0, 0, 320, 320);
        List<String> moves = new ArrayList<>();
        // Each accepted move is recorded as from plus to, for example "e2e4".
        board.setMoveListener((from, to) -> moves.add(from + to));
        // Only these three moves can be produced. Any other pair of taps is dropped.
        board.setLegalMoves(Arrays.asList("e2e4", "e2e3", "g1f3"));

        tapSquares(board, "e7", "e5");          // not the side to move
        tapSquares(board, "e2", "e5");          // not a legal target
        tapSquares(board, "d2", "d4");          // a piece with no legal move
        assertTrue(moves.isEmpty());
        tapSquares(board, "e2", "e4");
        tapSquares(board, "g1", "f3");          // ignored while the first move waits for its answer
        assertEquals(List.of("e2e4"), moves);

        // Releases the wait for the pending move's answer so the next move can be taken.
        board.clearPendingMove();
        board.setFlipped(true);
        // Flipped, the board still maps the same square names to the same squares, so g1f3 is
        // recorded.
        tapSquares(board, "g1", "f3");
        board.clearPendingMove();
        board.setEnabled(false);
        // A disabled board records nothing, so e2e3 never appears.
        tapSquares(board, "e2", "e3");
        assertEquals(List.of("e2e4", "g1f3"), moves);
    }

    @Test
    public void editorBuildsAValidPositionAndOpensItInAnalysis() {
        PositionEditorActivity editor = (PositionEditorActivity) AppDriver.open(
                new Intent(RuntimeEnvironment.getApplication(), PositionEditorActivity.class));
        editor.binding.clear.performClick();
        assertEquals("هر طرف باید دقیقاً یک شاه داشته باشد.", editor.binding.validation.getText().toString());
        // Clearing leaves no kings, so validation fails and analyze starts nothing within 200 ms.
        editor.binding.analyze.performClick();
        assertNull(AppDriver.nextStarted(200));

        // Each palette button selects a piece, which the following taps place.
        editor.binding.bottomKing.performClick();
        tapSquares(editor.binding.board, "e1");
        editor.binding.topKing.performClick();
        tapSquares(editor.binding.board, "e8");
        editor.binding.bottomRook.performClick();
        tapSquares(editor.binding.board, "a1", "h1", "h1");   // a second tap with the same piece takes it off
        editor.binding.bottomHand.performClick();
        // In hand mode, tapping a1 and then a7 carries the rook from a1 to a7, which gives the FEN
        // below with no castling rights.
        tapSquares(editor.binding.board, "a1", "a7");
        String fen = "4k3/R7/8/8/8/8/8/4K3 w - - 0 1";
        assertEquals(fen, editor.binding.fen.getText().toString());
        assertEquals(fen, editor.binding.board.getFen());
        assertEquals("پوزیسیون از نظر ساختاری معتبر است.", editor.binding.validation.getText().toString());

        editor.binding.analyze.performClick();
        // The position is now valid, so analyze opens AnalysisActivity with the FEN in the "fen"
        // extra.
        Intent analysis = AppDriver.nextStarted(1000);
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(fen, analysis.getStringExtra("fen"));
    }

    @Test
    public void editorCopiesAndImportsFenAndRefusesAMalformedOne() {
        PositionEditorActivity editor = (PositionEditorActivity) AppDriver.open(
                new Intent(RuntimeEnvironment.getApplication(), PositionEditorActivity.class));
        editor.binding.copyFen.performClick();
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        // Before any change the editor holds START, and copyFen puts it on the clipboard.
        assertEquals(START, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        importFen(editor, "4k3/8/8/8/8/8/8/4K2R w K - 5 20");
        // The imported clocks 5 and 20 are reset to 0 and 1. The single K right checks only the
        // king-side box.
        assertEquals("4k3/8/8/8/8/8/8/4K2R w K - 0 1", editor.binding.fen.getText().toString());
        assertTrue(editor.binding.castleK.isChecked());
        assertFalse(editor.binding.castleQ.isChecked());

        // Refused only after the pieces are read: the editor's position stays whole.
        importFen(editor, "8/8/8/8/8/8/8/K6k z - - 0 1");
        // The clock moves on so that a snackbar still showing gives way to the next one.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.idle(50);
            return AppDriver.texts(editor).contains("نوبت حرکت در FEN باید w یا b باشد.");
        }, 5000));
        // The side to move "z" is refused, so both the field and a fresh copy keep the previous
        // import.
        assertEquals("4k3/8/8/8/8/8/8/4K2R w K - 0 1", editor.binding.fen.getText().toString());
        editor.binding.copyFen.performClick();
        assertEquals("4k3/8/8/8/8/8/8/4K2R w K - 0 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pickModeHandsTheFenBack() {
        PositionEditorActivity editor = (PositionEditorActivity) AppDriver.open(
                new Intent(RuntimeEnvironment.getApplication(), PositionEditorActivity.class)
                        .putExtra("pick_mode", true).putExtra("fen", "4k3/8/8/8/8/8/8/4K3 w - - 3 9"));
        // In pick mode the analyze button is relabelled. Pressing it finishes the editor with
        // RESULT_OK instead of starting analysis.
        assertEquals("انتخاب این پوزیسیون", editor.binding.analyze.getText().toString());
        editor.binding.analyze.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The returned FEN has its clocks reset from 3 9 to 0 1, the same as on import.
        assertEquals("4k3/8/8/8/8/8/8/4K3 w - - 0 1", shadowOf(editor).getResultIntent().getStringExtra("fen"));
    }

    /**
     * Opens the import dialog, types into its first EditText and presses the positive button. The
     * 100 ms wait lets the editor handle the text before the caller checks.
     */
    private static void importFen(PositionEditorActivity editor, String fen) {
        editor.binding.importFen.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(fen);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> false, 100);
    }

    /** What the engine page answers, in order. */
    private static final class Recorder implements EngineListener {
        final List<Object> events = new ArrayList<>();
        int seen;

        <T> T next(Class<T> type) {
            // Waits up to 20 s for an unread answer, consumes it, and fails if it is the wrong
            // type. An error string arriving where a game was expected therefore stops the test
            // with both named.
            assertTrue("no answer from the engine page", AppDriver.waitFor(() -> events.size() > seen, 20000));
            Object event = events.get(seen++);
            assertTrue("expected " + type.getSimpleName() + ", got " + event, type.isInstance(event));
            return type.cast(event);
        }

        @Override public void onAnalysis(StockfishWebEngine$AnalysisResult result) { events.add(result); }
        @Override public void onError(String message) { events.add(message); }
        @Override public void onFenValidation(StockfishWebEngine$FenValidation result) { events.add(result); }
        @Override public void onGame(StockfishWebEngine$ParsedGame game) { events.add(game); }
        @Override public void onLegalMoves(StockfishWebEngine$LegalMovesResult result) { events.add(result); }
        @Override public void onReady() { events.add("ready"); }
    }
}
