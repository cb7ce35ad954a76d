/*
 * Lets one listener class serve eight input fields. onEditorAction first decides whether the event
 * is a submit at all. Only then does it cast target according to kind and call that screen's load,
 * filter, submit or send method.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ir.galvemex.app.ui.articles.ArticlesActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.learning.CoachesActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;
import ir.galvemex.app.ui.notebook.LichessImportActivity;
import ir.galvemex.app.ui.notebook.NotebookFragment;
import ir.galvemex.app.ui.players.PlayersActivity;
import ir.galvemex.app.ui.tournaments.TournamentsActivity;

/**
 * The IME action (search, done, send, go) or Enter of one input field; kind picks the field: 0 the
 * online game's chat input (sends the message), 1 coaches search, 2 courses search, 3 Lichess user
 * name, 4 notebook search, 5 players search, 6 tournaments search, 7 articles search.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    /**
     * Must be an instance of the class that kind selects. A mismatch is not caught at
     * construction; it throws ClassCastException on the first submit.
     */
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Four IME action ids count as a submit. A hardware Enter counts only on ACTION_DOWN, so
        // the key-up of the same press does not fire the action a second time. event can be null
        // for IME actions, hence the null check before reading it.
        boolean submit = actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
        // Returning false leaves other actions, such as next, to their default handling.
        if (!submit) {
            return false;
        }
        switch (kind) {
            case 0:
                ((OnlineGameActivity) target).sendChatMessage();
                break;
            case 1:
                ((CoachesActivity) target).loadCoaches();
                break;
            case 2:
                ((CoursesActivity) target).loadCourses();
                break;
            case 3:
                ((LichessImportActivity) target).submitUsername();
                break;
            case 4:
                ((NotebookFragment) target).applyFilters();
                break;
            case 5:
                ((PlayersActivity) target).loadPlayers();
                break;
            case 6:
                ((TournamentsActivity) target).loadTournaments();
                break;
            // Any kind other than 0 to 6 lands here, so target is then cast to ArticlesActivity.
            default:
                ((ArticlesActivity) target).loadArticles();
                break;
        }
        // true marks the action as handled, so no default IME behaviour follows.
        return true;
    }
}
