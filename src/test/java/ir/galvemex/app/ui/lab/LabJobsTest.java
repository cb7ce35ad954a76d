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

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.R;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.widget.ChessBoardView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The decision lab: its list and filters, practice with the stand-in's verdict, positions from a game. */
@RunWith(RobolectricTestRunner.class)
public class LabJobsTest {

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** Signs a new user in, opens the main screen, taps the lab tab and waits for its positions. */
    private static LabFragment openLab(String userName) throws Exception {
        AppDriver.signIn(userName);
        MainActivity main = (MainActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((NavigationView) main.binding.navigationView).getMenu().performIdentifierAction(R.id.labFragment, 0);
        LabFragment[] tab = new LabFragment[1];
        assertTrue(AppDriver.waitFor(() -> {
            Fragment current = main.getSupportFragmentManager().findFragmentById(R.id.navHost)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            return current instanceof LabFragment && (tab[0] = (LabFragment) current).binding != null
                    && tab[0].binding.positions.getChildCount() > 0;
        }, 8000));
        return tab[0];
    }

    @Test
    public void labListsPositionsAndFiltersThemByStatus() throws Exception {
        LabFragment lab = openLab("lab_list");
        assertEquals(3, lab.adapter.getItemCount());
        assertEquals("۳", lab.binding.root.<TextView>findViewById(R.id.newCount).getText().toString());
        assertEquals("۰", lab.binding.root.<TextView>findViewById(R.id.masteredCount).getText().toString());

        lab.binding.root.findViewById(R.id.mastered).performClick();
        assertTrue(AppDriver.waitFor(() -> lab.adapter.getItemCount() == 0, 5000));
        assertEquals(View.VISIBLE, lab.binding.root.findViewById(R.id.empty).getVisibility());
        lab.binding.root.findViewById(R.id.newPositions).performClick();
        assertTrue(AppDriver.waitFor(() -> lab.adapter.getItemCount() == 3, 5000));
        assertEquals(View.GONE, lab.binding.root.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void practiceJudgesTheMoveRevealsTheAnswerAndKeepsARevealedPositionInPractice() throws Exception {
        LabFragment lab = openLab("lab_practice");
        int index = 0;
        while (!"f3e5".equals(lab.adapter.positions.get(index).playedMoveUci)) {
            index++;
        }
        int chosen = index;
        lab.binding.positions.scrollToPosition(chosen);
        assertTrue(AppDriver.waitFor(() -> lab.binding.positions.findViewHolderForAdapterPosition(chosen) != null, 3000));
        lab.binding.positions.findViewHolderForAdapterPosition(chosen).itemView.performClick();
        DecisionPracticeActivity practice = (DecisionPracticeActivity) AppDriver.open(AppDriver.nextStarted(3000));
        ChessBoardView board = practice.findViewById(R.id.board);
        assertEquals("بازی ایتالیایی با پدرام", practice.<TextView>findViewById(R.id.title).getText().toString());
        assertEquals("جدید", practice.<TextView>findViewById(R.id.status).getText().toString());
        // The played move is replayed first; the board takes moves after it.
        assertFalse(board.isEnabled());
        AppDriver.idle(1300);
        assertTrue(board.isEnabled());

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
        assertTrue(board.isEnabled());
        tapSquares(board, "f3");
        tapSquares(board, "d4");
        assertTrue(AppDriver.waitFor(() -> "آفرین، تصمیم درست بود".equals(practice.<TextView>findViewById(R.id.feedbackTitle).getText().toString()), 5000));
        assertTrue(practice.<TextView>findViewById(R.id.feedback).getText().toString().startsWith("حرکت درست: Nxd4 (f3d4)"));
        assertEquals("در تمرین", practice.<TextView>findViewById(R.id.status).getText().toString());
    }

    @Test
    public void positionsFromAGameStartWithTheChosenNotebookGame() throws Exception {
        LabFragment lab = openLab("lab_sources");
        lab.binding.createFromGame.performClick();
        DecisionSourcesActivity sources = (DecisionSourcesActivity) AppDriver.open(AppDriver.nextStarted(3000));
        LinearLayout cards = sources.<LinearLayout>findViewById(R.id.content);
        assertTrue(AppDriver.waitFor(() -> cards.getChildCount() == 2, 5000));
        String text = AppDriver.texts(sources).stream().filter(t -> t.contains("مات سریع در بازی باشگاه")).findFirst().orElse("");
        assertTrue(text, text.startsWith("دفتر بازی · ") && text.endsWith("\nحریف: سارا"));

        cards.getChildAt(0).performClick();
        Intent analysis = AppDriver.nextStarted(3000);
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals("notebook", analysis.getStringExtra("decision_source_type"));
        assertTrue(analysis.getStringExtra("pgn").contains("Qxf7#"));
    }
}
