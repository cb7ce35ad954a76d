/*
 * Drives the decision-lab screens end to end under Robolectric. openLab signs up a fresh user,
 * saves two notebook games and one mistake from each over HTTP, then switches the main screen to
 * the lab tab and waits for its rows. Each test starts from that state. One filters the list by
 * status. One opens a position in the practice screen and plays moves by tapping squares. One
 * follows the from-a-game flow to the intent it sends to the analysis screen. All waiting polls
 * AppDriver.waitFor with a timeout, so a reload that lands after a check would change what the
 * test sees.
 */
package ir.galvemex.app.ui.lab;

import static ir.galvemex.app.AppDriver.tapSquares;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.widget.ChessBoardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The decision lab: its list and filters, practice with the stand-in's verdict, positions from a game. */
@RunWith(RobolectricTestRunner.class)
public class LabJobsTest extends JobsTestBase {
    /**
     * The standard starting position, used as initialFen of every saved game, so the uci moves of
     * each notebook line are played from the usual opening.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    /**
     * Signs a new user in and, as another client, saves two notebook games and sends a mistake of
     * each to the lab as the analysis board does; opens the main screen, taps the lab tab and
     * waits for its positions.
     */
    private static LabFragment openLab(String userName) throws Exception {
        // Each test passes its own user name, so its lab holds only the two positions saved here;
        // the count of 2 asserted later depends on that.
        ApiModels.TokenResponse me = AppDriver.signIn(userName);
        // f3e5 is the seventh move of this line and matches sourcePly:7 of the first mistake
        // below; g8f6 is the sixth move of the second line and matches its sourcePly:6.
        String italian = notebook(me, "بازی ایتالیایی با پدرام", "پدرام",
                "e2e4 e4,e7e5 e5,g1f3 Nf3,b8c6 Nc6,f1c4 Bc4,c6d4 Nd4,f3e5 Nxe5,d8g5 Qg5");
        String scholar = notebook(me, "مات سریع در بازی باشگاه", "سارا",
                "e2e4 e4,e7e5 e5,f1c4 Bc4,b8c6 Nc6,d1h5 Qh5,g8f6 Nf6,h5f7 Qxf7#");
        // Only this mistake lists accepted moves; the practice test expects its revealed answer
        // and its correct verdict to name Nxd4.
        mistake(me, italian, "{fenBefore:'r1bqkbnr/pppp1ppp/8/4p3/2BnP3/5N2/PPPP1PPP/RNBQK2R w KQkq - 4 4',"
                + "fenAfter:'r1bqkbnr/pppp1ppp/8/4N3/2BnP3/8/PPPP1PPP/RNBQK2R b KQkq - 0 4',playedMoveUci:'f3e5',"
                + "bestMoveUci:'f3d4',bestMoveSan:'Nxd4',sourcePly:7,acceptedMovesUci:['f3d4'],acceptedMovesSan:['Nxd4']}");
        // Black is to move in fenBefore, so this mistake is on the opponent's side of the board,
        // and it lists no accepted moves.
        mistake(me, scholar, "{fenBefore:'r1bqkbnr/pppp1ppp/2n5/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR b KQkq - 3 3',"
                + "fenAfter:'r1bqkb1r/pppp1ppp/2n2n2/4p2Q/2B1P3/8/PPPP1PPP/RNB1K1NR w KQkq - 4 4',playedMoveUci:'g8f6',"
                + "bestMoveUci:'g7g6',bestMoveSan:'g6',sourcePly:6}");
        // The menu action is performed on the navigation view directly rather than by tapping a
        // drawer item.
        MainActivity main = (MainActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((NavigationView) main.binding.navigationView).getMenu().performIdentifierAction(R.id.labFragment, 0);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the fragment it found.
        LabFragment[] tab = new LabFragment[1];
        assertTrue(AppDriver.waitFor(() -> {
            // The lab is the primary navigation fragment of the navHost's child manager; the poll
            // ends only once it is a LabFragment with a binding and at least one laid-out row.
            Fragment current = main.getSupportFragmentManager().findFragmentById(R.id.navHost)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            return current instanceof LabFragment && (tab[0] = (LabFragment) current).binding != null
                    && tab[0].binding.positions.getChildCount() > 0;
        }, 8000));
        // onResume loads the list a second time: that answer lands before a test filters it.
        AppDriver.waitFor(() -> false, 500);
        return tab[0];
    }

    /** Saves a game of the user (white) against the opponent; moves as "uci san,...". Returns its id. */
    private static String notebook(ApiModels.TokenResponse me, String title, String opponent, String line) throws Exception {
        // Gson's parser reads this lenient JSON with single quotes and unquoted names; title and
        // opponent go in through addProperty, so quotes in them need no escaping.
        JsonObject game = JsonParser.parseString("{whitePlayerName:'من',ownerSide:1,gameType:4,initialFen:'" + START + "'}")
                .getAsJsonObject();
        game.addProperty("title", title);
        game.addProperty("blackPlayerName", opponent);
        JsonArray moves = new JsonArray();
        // Each comma-separated entry is split on its space: the first half is the uci move, the
        // second the san; an entry with no space throws ArrayIndexOutOfBoundsException.
        for (String move : line.split(",")) {
            JsonObject m = new JsonObject();
            m.addProperty("uci", move.split(" ")[0]);
            m.addProperty("san", move.split(" ")[1]);
            moves.add(m);
        }
        game.add("moves", moves);
        // The server's reply is read as a bare JSON string, the new game's id.
        return AppDriver.send("POST", "notebook", me.accessToken, game).getAsString();
    }

    /**
     * The position text is spliced raw into the positions array, so it must be one complete JSON
     * object; the import ties it to the notebook game by id.
     */
    private static void mistake(ApiModels.TokenResponse me, String gameId, String position) throws Exception {
        AppDriver.post("decision-lab/import", me.accessToken, JsonParser.parseString("{sourceType:'notebook',sourceGameId:'"
                + gameId + "',positions:[" + position + "]}").getAsJsonObject());
    }

    @Test
    public void labListsPositionsAndFiltersThemByStatus() throws Exception {
        LabFragment lab = openLab("lab_list");
        // Both saved positions are listed, counted as new, and none as mastered; the counts are
        // shown in Persian digits.
        assertEquals(2, lab.adapter.getItemCount());
        assertEquals("۲", lab.binding.root.<TextView>findViewById(R.id.newCount).getText().toString());
        assertEquals("۰", lab.binding.root.<TextView>findViewById(R.id.masteredCount).getText().toString());

        // With nothing mastered the mastered filter empties the list and shows the empty view; the
        // new filter then brings both rows back and hides it.
        lab.binding.root.findViewById(R.id.mastered).performClick();
        assertTrue(AppDriver.waitFor(() -> lab.adapter.getItemCount() == 0, 5000));
        assertEquals(View.VISIBLE, lab.binding.root.findViewById(R.id.empty).getVisibility());
        lab.binding.root.findViewById(R.id.newPositions).performClick();
        assertTrue(AppDriver.waitFor(() -> lab.adapter.getItemCount() == 2, 5000));
        assertEquals(View.GONE, lab.binding.root.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void practiceJudgesTheMoveRevealsTheAnswerAndKeepsARevealedPositionInPractice() throws Exception {
        LabFragment lab = openLab("lab_practice");
        int index = 0;
        // Row order is not assumed: the loop finds the Italian-game mistake by its played move,
        // and would end in IndexOutOfBoundsException if no row had it.
        while (!"f3e5".equals(lab.adapter.positions.get(index).playedMoveUci)) {
            index++;
        }
        int chosen = index;
        // A row's view holder exists only once it is laid out, so the test scrolls to it and waits
        // before clicking.
        lab.binding.positions.scrollToPosition(chosen);
        assertTrue(AppDriver.waitFor(() -> lab.binding.positions.findViewHolderForAdapterPosition(chosen) != null, 3000));
        lab.binding.positions.findViewHolderForAdapterPosition(chosen).itemView.performClick();
        // nextStarted returns the intent the click started, and open builds the practice activity
        // from it.
        DecisionPracticeActivity practice = (DecisionPracticeActivity) AppDriver.open(AppDriver.nextStarted(3000));
        ChessBoardView board = practice.findViewById(R.id.board);
        assertEquals("بازی ایتالیایی با پدرام", practice.<TextView>findViewById(R.id.title).getText().toString());
        assertEquals("جدید", practice.<TextView>findViewById(R.id.status).getText().toString());
        // The played move is replayed first; the board takes moves after it.
        assertFalse(board.isEnabled());
        // Idling past the replay of the played move lets the board enable itself.
        AppDriver.idle(1300);
        assertTrue(board.isEnabled());

        // b1 to c3 is not the accepted f3d4, so the verdict is wrong, the reveal button appears
        // and the status moves from new to in practice.
        tapSquares(board, "b1");
        tapSquares(board, "c3");
        assertTrue(AppDriver.waitFor(() -> practice.findViewById(R.id.feedbackCard).getVisibility() == View.VISIBLE, 5000));
        assertEquals("یک\u200cبار دیگر نگاه کن", practice.<TextView>findViewById(R.id.feedbackTitle).getText().toString());
        assertEquals(View.VISIBLE, practice.findViewById(R.id.reveal).getVisibility());
        assertEquals("در تمرین", practice.<TextView>findViewById(R.id.status).getText().toString());

        // The reveal button asks the stand-in for the answer.
        practice.findViewById(R.id.reveal).performClick();
        assertTrue(AppDriver.waitFor(() -> "پاسخ تمرین".equals(practice.<TextView>findViewById(R.id.feedbackTitle).getText().toString()), 5000));
        assertTrue(practice.<TextView>findViewById(R.id.feedback).getText().toString().startsWith("حرکت\u200cهای پذیرفته\u200cشده: Nxd4"));
        assertFalse(board.isEnabled());

        // Try again and play the best move: right, but a revealed position stays in practice.
        practice.findViewById(R.id.reset).performClick();
        // Reset enables the board at once, with no replay to wait for.
        assertTrue(board.isEnabled());
        // f3 to d4 is the accepted move and is judged right, yet the status stays in practice
        // because the answer was revealed first.
        tapSquares(board, "f3");
        tapSquares(board, "d4");
        assertTrue(AppDriver.waitFor(() -> "آفرین، تصمیم درست بود".equals(practice.<TextView>findViewById(R.id.feedbackTitle).getText().toString()), 5000));
        assertTrue(practice.<TextView>findViewById(R.id.feedback).getText().toString().startsWith("حرکت درست: Nxd4 (f3d4)"));
        assertEquals("در تمرین", practice.<TextView>findViewById(R.id.status).getText().toString());
    }

    @Test
    public void positionsFromAGameStartWithTheChosenNotebookGame() throws Exception {
        LabFragment lab = openLab("lab_sources");
        // The sources screen lists one card per notebook game, two here.
        lab.binding.createFromGame.performClick();
        DecisionSourcesActivity sources = (DecisionSourcesActivity) AppDriver.open(AppDriver.nextStarted(3000));
        LinearLayout cards = sources.<LinearLayout>findViewById(R.id.content);
        assertTrue(AppDriver.waitFor(() -> cards.getChildCount() == 2, 5000));
        // orElse("") turns a missing card into a failed assertion whose message is the empty text,
        // rather than an exception.
        String text = AppDriver.texts(sources).stream().filter(t -> t.contains("مات سریع در بازی باشگاه")).findFirst().orElse("");
        assertTrue(text, text.startsWith("دفتر بازی · ") && text.endsWith("\nحریف: سارا"));

        // Qxf7# occurs only in the second saved game, so the pgn check shows that the first card
        // is that game.
        cards.getChildAt(0).performClick();
        Intent analysis = AppDriver.nextStarted(3000);
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("notebook", analysis.getStringExtra("decision_source_type"));
        assertTrue(analysis.getStringExtra("pgn").contains("Qxf7#"));
    }
}
