/*
 * Exercises the notebook tab and the screens it opens (a saved game's detail, the recording editor
 * and the Lichess import) against the stub server. openNotebook signs a user in, posts the given
 * games as another client, builds MainActivity through its own Robolectric controller, switches to
 * the notebook tab and waits for the stats line to report the expected game count. The fields it
 * sets (me, main, mainController) are shared with the test body for later posts, activity results
 * and pause/resume. The After method closes that controller and every screen the driver opened.
 * Child screens are reached by opening the intent the tab started.
 */
package ir.galvemex.app.ui.notebook;

import static ir.galvemex.app.AppDriver.tapSquares;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonParser;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notebook tab, a notebook game, recording a game and the Lichess import against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotebookJobsTest extends JobsTestBase {
    /**
     * FEN of the standard starting position, used as initialFen for most games posted here.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    @After
    public void closeScreens() {
        if (mainController != null) {
            mainController.close();
        }
        AppDriver.closeAll();
    }

    /**
     * Set by openNotebook; the tests use its access token to post games behind the screen's back.
     */
    private ApiModels.TokenResponse me;
    private MainActivity main;
    /**
     * Kept so a test can pause and resume Main, which makes the tab reload its list.
     */
    private ActivityController<MainActivity> mainController;

    /**
     * Signs a new user in, saves the given games (JSON) to the user's notebook as another client,
     * opens the main screen, taps the notebook tab and waits for its games (a new notebook is empty).
     */
    private NotebookFragment openNotebook(String userName, String... games) throws Exception {
        // User names here are fixed strings, one per test, not passed through unique().
        me = AppDriver.signIn(userName);
        for (String game : games) {
            // The games are posted before Main opens, so the tab's first load already includes
            // them.
            AppDriver.post("notebook", me.accessToken, JsonParser.parseString(game).getAsJsonObject());
        }
        // setup() runs create, start and resume, so the navigation host exists before the menu
        // action.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((NavigationView) main.binding.navigationView).getMenu().performIdentifierAction(R.id.notebookFragment, 0);
        // A one-element array lets the wait lambda hand back the fragment it found.
        NotebookFragment[] tab = new NotebookFragment[1];
        assertTrue(AppDriver.waitFor(() -> {
            Fragment current = main.getSupportFragmentManager().findFragmentById(R.id.navHost)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            // The stats line begins with the game count followed by the word for games. For a new,
            // empty notebook that is 0, so the wait also covers the empty case.
            return current instanceof NotebookFragment && (tab[0] = (NotebookFragment) current).b != null
                    && tab[0].b.statsText.getText().toString().startsWith(games.length + " بازی");
        }, 8000));
        return tab[0];
    }

    private static String title(NotebookFragment tab, int index) {
        // The adapter's cards list is read and its item cast to NotebookCard.
        return ((ApiModels.NotebookCard) tab.adapter.cards.get(index)).title;
    }

    @Test
    public void notebookTabSearchesFiltersByResultAndRefreshes() throws Exception {
        NotebookFragment tab = openNotebook("nb_tab", "{title:'بازی ایتالیایی با پدرام',whitePlayerName:'من',"
                + "blackPlayerName:'پدرام',ownerSide:1,result:0,gameType:4,initialFen:'" + START + "',moves:[{uci:'e2e4',san:'e4'}]}",
                "{title:'مات سریع در بازی باشگاه',whitePlayerName:'من',blackPlayerName:'سارا',ownerSide:1,result:1,gameType:4,"
                + "initialFen:'" + START + "',moves:[{uci:'e2e4',san:'e4'}]}");
        assertEquals(2, tab.adapter.getItemCount());
        // Two games with one win and no analysis, so the average accuracy is zero. The counts show
        // Latin digits while the percentage shows a Persian digit.
        assertEquals("2 بازی · 1 برد · میانگین دقت ۰٪", tab.b.statsText.getText().toString());

        // The second game, with result 1 for the owner's side 1, is the one the wins filter keeps.
        tab.b.wins.performClick();
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 1, 5000));
        assertEquals("مات سریع در بازی باشگاه", title(tab, 0));
        tab.b.losses.performClick();
        // Neither game is a loss, so the list empties and the empty-state text appears.
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 0, 5000));
        assertEquals(View.VISIBLE, tab.b.emptyText.getVisibility());
        tab.b.root.findViewById(R.id.all).performClick();
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 2, 5000));

        // The search runs on the keyboard's search action, not on each keystroke, so setText alone
        // changes nothing.
        tab.b.search.setText("پدرام");
        tab.b.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 1, 5000));
        assertEquals("بازی ایتالیایی با پدرام", title(tab, 0));

        // A game saved elsewhere shows after a pull to refresh.
        tab.b.search.setText("");
        tab.b.search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 2, 5000));
        AppDriver.post("notebook", me.accessToken, JsonParser.parseString("{title:'بازی تازه',whitePlayerName:'من',"
                + "blackPlayerName:'رضا',ownerSide:1,result:3,gameType:4,initialFen:'" + START + "',moves:[{uci:'e2e4',san:'e4'}]}")
                .getAsJsonObject());
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection calls
        // it directly, standing in for a drag gesture that is not simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.b.swipe)).onRefresh();
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 3, 5000));
        // The newly posted game comes first, so the list is expected newest-first.
        assertEquals("بازی تازه", title(tab, 0));
    }

    @Test
    public void notebookGameStepsThroughItsMovesAndTogglesFavourite() throws Exception {
        // A game recorded from a set-up position: stepping back ends on that position.
        String setUp = "rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq - 0 2";
        NotebookFragment tab = openNotebook("nb_game", "{title:'از موقعیت',whitePlayerName:'من',blackPlayerName:'رضا',"
                + "ownerSide:1,result:0,gameType:4,initialFen:'" + setUp + "',moves:[{uci:'g1f3',san:'Nf3'},{uci:'b8c6',san:'Nc6'}]}");
        assertEquals("از موقعیت", title(tab, 0));
        // The first row's click starts the detail screen; AppDriver.open then runs the intent it
        // started.
        tab.b.games.getChildAt(0).performClick();
        NotebookDetailActivity game = (NotebookDetailActivity) AppDriver.open(AppDriver.nextStarted(3000));
        assertTrue(AppDriver.waitFor(() -> game.moves.size() == 2, 5000));
        // After Nf3 and Nc6 from the set-up position, with white to move again; only the board
        // part and side to move are compared.
        assertTrue(game.binding.board.getFen().startsWith("r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w "));
        // At the last move there is nothing further, so moveNext is disabled.
        assertFalse(game.binding.moveNext.isEnabled());

        game.binding.moveFirst.performClick();
        // Going to the first move restores the exact set-up FEN, not the standard start.
        assertEquals(setUp, game.binding.board.getFen());
        assertEquals("موقعیت آغازین", game.binding.moveCounter.getText().toString());
        assertFalse(game.binding.movePrevious.isEnabled());
        game.binding.moveNext.performClick();
        // One move in, after Nf3, black is to move.
        assertTrue(game.binding.board.getFen().startsWith("rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b "));
        game.binding.moveLast.performClick();
        // At the end the index equals the move count, 2 here.
        assertEquals(2, game.currentMoveIndex);

        assertEquals("☆", game.binding.favoriteButton.getText().toString());
        game.binding.favoriteButton.performClick();
        // Each toggle changes the star only after the server answers, hence the waits between the
        // clicks.
        assertTrue(AppDriver.waitFor(() -> "★".equals(game.binding.favoriteButton.getText().toString()), 5000));
        game.binding.favoriteButton.performClick();
        assertTrue(AppDriver.waitFor(() -> "☆".equals(game.binding.favoriteButton.getText().toString()), 5000));

        game.binding.analyze.performClick();
        Intent analysis = AppDriver.nextStarted(3000);
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        // The PGN carries a FEN header with the set-up position, so the analysis starts from it
        // rather than from the standard start.
        assertTrue(analysis.getStringExtra("pgn").contains("[FEN \"" + setUp + "\"]"));
        // notebook_id ties the analysis back to this notebook game.
        assertEquals(game.notebookId, analysis.getStringExtra("notebook_id"));
    }

    @Test
    public void recordedGameIsSavedToTheNotebook() throws Exception {
        NotebookFragment tab = openNotebook("nb_record");
        tab.b.addGame.performClick();
        NotebookEditorActivity editor = (NotebookEditorActivity) AppDriver.open(AppDriver.nextStarted(3000));
        ChessBoardView board = editor.findViewById(R.id.board);
        // The editor's board starts disabled and becomes usable only once the editor has finished
        // loading, which is why this wait is up to 30 s.
        assertTrue(AppDriver.waitFor(board::isEnabled, 30000));

        editor.findViewById(R.id.save).performClick();
        // Saving with no moves is refused with a message that is checked on screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(editor).contains("حداقل یک حرکت روی تخته ثبت کن."), 3000));

        // e2 to e5 is not a legal pawn move; the e2 to e4 that follows is expected to be the only
        // move recorded.
        tapSquares(board, "e2");
        tapSquares(board, "e5");
        tapSquares(board, "e2");
        tapSquares(board, "e4");
        // Waiting for the board to be enabled as well lets the reply move be tapped only when the
        // board takes input again.
        assertTrue(AppDriver.waitFor(() -> editor.currentGame != null && editor.currentGame.moves.size() == 1 && board.isEnabled(), 10000));
        tapSquares(board, "e7");
        tapSquares(board, "e5");
        assertTrue(AppDriver.waitFor(() -> editor.currentGame.moves.size() == 2, 10000));
        // Moves are listed in numbered pairs, white's then black's.
        assertEquals("1. e4  e5", editor.<TextView>findViewById(R.id.moves).getText().toString());
        assertTrue(editor.findViewById(R.id.save).isEnabled());

        // With moves recorded, the save now fails on the empty title and player names instead.
        editor.findViewById(R.id.save).performClick();
        // The clock moves on so that the first snackbar, still showing, gives way to this one.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.idle(50);
            return AppDriver.texts(editor).contains("عنوان و نام هر دو بازیکن لازم است.");
        }, 5000));
        editor.<TextView>findViewById(R.id.title).setText("بازی دوستانه");
        editor.<TextView>findViewById(R.id.whitePlayer).setText("من");
        editor.<TextView>findViewById(R.id.blackPlayer).setText("نیما");
        // Choosing draw is what makes the saved card's result 1/2-1/2.
        editor.findViewById(R.id.draw).performClick();
        editor.findViewById(R.id.save).performClick();
        assertTrue(AppDriver.waitFor(editor::isFinishing, 5000));
        // RESULT_OK is what tells the caller a game was saved.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Back on the tab, the list shows the saved game: a draw of two moves.
        mainController.pause().resume();
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 1, 5000));
        ApiModels.NotebookCard saved = (ApiModels.NotebookCard) tab.adapter.cards.get(0);
        assertEquals("بازی دوستانه", saved.title);
        assertEquals("من", saved.whitePlayerName);
        assertEquals("نیما", saved.blackPlayerName);
        assertEquals(2, saved.moveCount);
        assertEquals("1/2-1/2", saved.result);
    }

    @Test
    public void lichessGamesAreSearchedPagedAndTheSelectedOnesImported() throws Exception {
        NotebookFragment tab = openNotebook("nb_lichess");
        tab.b.importLichess.performClick();
        Intent request = AppDriver.nextStarted(3000);
        LichessImportActivity lichess = (LichessImportActivity) AppDriver.open(request);

        // A one-character name is refused locally, with an error on the field and no search.
        lichess.<TextView>findViewById(R.id.username).setText("x");
        lichess.findViewById(R.id.search).performClick();
        assertEquals("Username را کامل وارد کنید.", String.valueOf(lichess.<TextView>findViewById(R.id.username).getError()));
        lichess.<TextView>findViewById(R.id.username).setText("nobody_here");
        lichess.findViewById(R.id.search).performClick();
        // An unknown user yields a status message naming the user.
        assertTrue(AppDriver.waitFor(() -> "کاربر «nobody_here» در Lichess پیدا نشد.".equals(lichess.<TextView>findViewById(R.id.status).getText().toString()), 5000));

        lichess.<TextView>findViewById(R.id.username).setText("galvemex_demo");
        lichess.findViewById(R.id.search).performClick();
        LinearLayout games = lichess.<LinearLayout>findViewById(R.id.games);
        // The first page holds 20 games, and the account title is shown in the casing the service
        // returns.
        assertTrue(AppDriver.waitFor(() -> games.getChildCount() == 20, 5000));
        assertEquals("GalveMex_Demo", lichess.<TextView>findViewById(R.id.accountTitle).getText().toString());
        games.getChildAt(0).performClick();
        lichess.findViewById(R.id.nextPage).performClick();
        // The second page holds 5 games, so this account has 25 in all.
        assertTrue(AppDriver.waitFor(() -> lichess.pageIndex == 1 && games.getChildCount() == 5, 5000));
        games.getChildAt(4).performClick();
        // The selection survives page changes: one game from each page makes the button count 2,
        // written with a Persian digit.
        assertEquals("ورود ۲ بازی", lichess.<TextView>findViewById(R.id.importGames).getText().toString());
        lichess.findViewById(R.id.previousPage).performClick();
        assertEquals(0, lichess.pageIndex);
        // Back on the first page, its first row is still ticked.
        assertTrue(find(games.getChildAt(0), CheckBox.class).isChecked());

        lichess.findViewById(R.id.importGames).performClick();
        // After the import the selection is cleared and busy goes back to false.
        assertTrue(AppDriver.waitFor(() -> lichess.countSelectedGames() == 0 && !lichess.busy, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(lichess).getResultCode());
        // The imported game cannot be picked again.
        assertFalse(find(games.getChildAt(0), CheckBox.class).isEnabled());

        // The tab, empty for a new account, reloads with the two imported games.
        assertEquals(View.VISIBLE, tab.b.emptyText.getVisibility());
        // Delivers RESULT_OK for the exact intent the tab started, which triggers the tab's
        // reload.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(AppDriver.waitFor(() -> tab.adapter.getItemCount() == 2, 5000));
    }

    /**
     * Searches depth-first, the root itself first, and returns the first view of the type, or null
     * when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
