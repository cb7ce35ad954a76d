/*
 * Routes LiveData emissions to one of six screens, chosen by kind: kinds 0 and 2 pass active-game
 * lists to ActiveGameUtils, while kinds 1, 3, 4 and every other value unpack an ApiResult and push
 * its data into the target's binding and adapter. The target is cast to the screen type that kind
 * expects, so a mismatched pair fails with a ClassCastException on the first emission. Each
 * ApiResult branch drives its progress views from status 1 and fills its views only when data is
 * present. When status is 3 and a message exists, the branch shows a long Snackbar whose action
 * hands control back to the screen's own click listener.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;
import ui.games.GameListAdapter;
import ui.games.HomeMenuClickListener;
import app.ui.handlers.ButtonClickListener;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.home.HomeFragment;
import ir.galvemex.app.ui.lab.DecisionPositionAdapter;
import ir.galvemex.app.ui.lab.LabClickListener;
import ir.galvemex.app.ui.lab.LabFragment;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.notebook.NotebookFragment;
import ir.galvemex.app.ui.play.PlayFragment;
import app.notebook.ui.ClickHandler;
import app.notebook.ui.NotebookCardAdapter;
import bc.ApiResult;
import text.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

// Observes LiveData for several screens; kind selects the screen.
public final class LiveDataObserver implements Observer {
    /**
     * Selects the branch in onChanged; 0 to 4 map to specific screens, and every other value,
     * including negatives, falls to the LabFragment branch.
     */
    public final int kind;
    /**
     * Screen that receives the data; its runtime type must match kind, because each branch casts
     * it without a check.
     */
    public final Object target;
    public LiveDataObserver(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override
    public final void onChanged(Object in) {
        switch (this.kind) {
            case 0: { // OnlineGameActivity: active games
                OnlineGameActivity h = (OnlineGameActivity) this.target;
                List games = (List) in;
                // Passes this screen's rating card views and its own gameId, whereas kind 2 passes
                // null for the id.
                ActiveGameUtils.bindActiveGamesCard(h, h.binding.ratingCard, h.binding.nameText, h.binding.ratingText, games, h.gameId);
                break;
            }
            case 1: { // HomeFragment: dashboard
                HomeFragment f = (HomeFragment) this.target;
                ApiResult<ApiModels.Dashboard> result = (ApiResult<ApiModels.Dashboard>) in;
                // The refresh spinner and the skeleton both key off status 1, but the skeleton
                // shows only while nothing has loaded yet: status 1 with data null shows both, and
                // status 1 with data shows only the spinner.
                f.binding.swipeRefresh.setRefreshing(result.status == 1);
                f.binding.skeleton.setVisibility(result.status == 1 && result.data == null ? View.VISIBLE : View.GONE);
                if (result.data != null) {
                    ApiModels.Dashboard dash = result.data;
                    f.dashboard = dash;
                    // Falls back to userName when displayName is null or empty.
                    String name = (dash.user.displayName == null || dash.user.displayName.isEmpty()) ? dash.user.userName : dash.user.displayName;
                    f.binding.greeting.setText("سلام " + name + "!");
                    f.binding.rapidRating.setText(Integer.toString(dash.user.rapidRating));
                    f.binding.blitzRating.setText(Integer.toString(dash.user.blitzRating));
                    f.binding.puzzleRating.setText(Integer.toString(dash.user.puzzleRating));
                    f.binding.notebookCount.setText(PersianFormat.formatNumber(dash.stats.notebookGames));
                    f.binding.labCount.setText(PersianFormat.formatNumber(dash.stats.newDecisionPositions));
                    f.binding.analysisCount.setText(PersianFormat.formatNumber(dash.stats.analyzedGames));
                    // Divides the rial balance by 10 to display tomans; integer division
                    // truncates, so 125009 rials shows as 12500.
                    MessageBuilder.appendAndSetText(new StringBuilder().append(PersianFormat.formatNumber(dash.user.walletBalanceRial / 10L)), " تومان", f.binding.walletBalance);
                    // The coach entry needs both server flags plus the local ai_coach feature
                    // flag; any one of them false hides it both here and in MainActivity.
                    boolean coach = dash.aiCoachEnabled && dash.aiCoachCanAccess && f.application.storageManager.isFeatureEnabled("ai_coach");
                    f.binding.coach.setVisibility(coach ? View.VISIBLE : View.GONE);
                    FragmentActivity activity = f.requireActivity();
                    // Drawer updates apply only when the host is MainActivity; the user is saved
                    // to themeStore before updateDrawerHeader runs, and the header refresh is
                    // skipped while MainActivity has no binding.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).updateCoachVisibility(coach);
                        ApiModels.User fresh = dash.user;
                        if (fresh != null) {
                            ((MainActivity) activity).app.themeStore.saveUser(fresh);
                            if (((MainActivity) activity).binding != null) {
                                ((MainActivity) activity).updateDrawerHeader();
                            }
                        }
                    }
                    f.notification = dash.latestNotification;
                    f.binding.notificationCard.setVisibility(f.notification == null ? View.GONE : View.VISIBLE);
                    if (f.notification != null) {
                        f.binding.notificationTitle.setText(f.notification.title);
                        f.binding.notificationBody.setText(f.notification.body);
                        f.binding.notificationTime.setText(PersianDateFormatter.formatTimestamp(f.notification.createdAtUtc));
                        // The count badge appears only above one unread notification: 1 unread
                        // hides it and 3 shows it. The values 0 and 8 are View.VISIBLE and
                        // View.GONE.
                        f.binding.notificationCount.setVisibility(dash.unreadNotificationCount > 1 ? 0 : 8);
                        f.binding.notificationCount.setText(PersianFormat.formatNumber(dash.unreadNotificationCount));
                    }
                    GameListAdapter adapter = f.adapter;
                    // Refills the adapter's own list in place and then notifies it, so a null
                    // recentGames leaves the list empty rather than showing the previous games.
                    ArrayList items = adapter.games;
                    items.clear();
                    if (dash.recentGames != null) {
                        items.addAll(dash.recentGames);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty-state view can appear only when the online_game feature is
                    // enabled; otherwise it stays hidden even when there are no games.
                    if (f.application.storageManager.isFeatureEnabled("online_game")) {
                        f.binding.empty.setVisibility(dash.recentGames == null || dash.recentGames.isEmpty() ? View.VISIBLE : View.GONE);
                    } else {
                        f.binding.empty.setVisibility(View.GONE);
                    }
                }
                // Runs even if data was also delivered in the same result; Snackbar duration 0 is
                // LENGTH_LONG, and the action goes to HomeMenuClickListener with code 5.
                if (result.status == 3 && result.message != null) {
                    Snackbar snackbar = Snackbar.make(f.binding.root, result.message, 0);
                    snackbar.setAction("تلاش دوباره", new HomeMenuClickListener(f, 5));
                    snackbar.show();
                }
                break;
            }
            case 2: { // MainActivity: active games
                MainActivity h = (MainActivity) this.target;
                List games = (List) in;
                // While MainActivity has no binding, the emission is dropped; no gameId is passed
                // in this branch.
                if (h.binding != null) {
                    ActiveGameUtils.bindActiveGamesCard(h, h.binding.activeGamesIndicator, h.binding.activeGamesTitle, h.binding.activeGamesSummary, games, null);
                }
                break;
            }
            case 3: { // NotebookFragment: payload
                NotebookFragment f = (NotebookFragment) this.target;
                ApiResult<ApiModels.NotebookPayload> result = (ApiResult<ApiModels.NotebookPayload>) in;
                ((SwipeRefreshLayout) f.b.swipe).setRefreshing(result.status == 1);
                // Nothing is bound unless the page is present, even when stats were returned.
                if (result.data != null && result.data.page != null) {
                    ApiModels.NotebookStats s = result.data.stats;
                    ((TextView) f.b.statsText).setText(new StringBuilder().append(s.total).append(" بازی · ").append(s.wins).append(" برد · میانگین دقت ").append(PersianFormat.formatNumber(s.averageAccuracy)).append("٪").toString());
                    NotebookCardAdapter adapter = f.adapter;
                    ArrayList items = adapter.cards;
                    items.clear();
                    if (result.data.page.items != null) {
                        items.addAll(result.data.page.items);
                    }
                    adapter.notifyDataSetChanged();
                    ((TextView) f.b.emptyText).setVisibility(result.data.page.items == null || result.data.page.items.isEmpty() ? View.VISIBLE : View.GONE);
                }
                if (result.status == 3 && result.message != null) {
                    Snackbar snackbar = Snackbar.make((ConstraintLayout) f.b.root, result.message, 0);
                    snackbar.setAction("تلاش دوباره", new ClickHandler(f, 2));
                    snackbar.show();
                }
                break;
            }
            case 4: { // PlayFragment: list
                PlayFragment f = (PlayFragment) this.target;
                ApiResult<List> result = (ApiResult<List>) in;
                // The skeleton and the time controls are mutually exclusive: status 1 with no data
                // shows the skeleton and hides the controls, and every other case does the
                // reverse.
                f.binding.skeleton.setVisibility(result.status == 1 && result.data == null ? View.VISIBLE : View.GONE);
                f.binding.timeControls.setVisibility(result.status == 1 && result.data == null ? View.GONE : View.VISIBLE);
                // Only non-null data is submitted, so a result without data leaves the adapter's
                // current list in place.
                if (result.data != null) f.adapter.submitList(result.data);
                if (result.status == 3 && result.message != null) {
                    Snackbar snackbar = Snackbar.make((ConstraintLayout) f.binding.root, result.message, 0);
                    snackbar.setAction("تلاش دوباره", new ButtonClickListener(f, 7));
                    snackbar.show();
                }
                break;
            }
            default: { // LabFragment: summary
                LabFragment f = (LabFragment) this.target;
                ApiResult<ApiModels.DecisionSummary> result = (ApiResult<ApiModels.DecisionSummary>) in;
                ((SwipeRefreshLayout) f.binding.swipeRefresh).setRefreshing(result.status == 1);
                // The three counters and the position list are refreshed together, and only when a
                // summary is present.
                if (result.data != null) {
                    ((TextView) f.binding.newPositionsText).setText(PersianFormat.formatNumber(result.data.newPositions));
                    ((TextView) f.binding.practicingText).setText(PersianFormat.formatNumber(result.data.practicing));
                    ((TextView) f.binding.masteredText).setText(PersianFormat.formatNumber(result.data.mastered));
                    DecisionPositionAdapter adapter = f.adapter;
                    ArrayList items = adapter.positions;
                    items.clear();
                    if (result.data.positions != null) {
                        items.addAll(result.data.positions);
                    }
                    adapter.notifyDataSetChanged();
                    ((TextView) f.binding.emptyText).setVisibility(result.data.positions == null || result.data.positions.isEmpty() ? View.VISIBLE : View.GONE);
                }
                if (result.status == 3 && result.message != null) {
                    Snackbar snackbar = Snackbar.make((ConstraintLayout) f.binding.root, result.message, 0);
                    snackbar.setAction("تلاش دوباره", new LabClickListener(f, 1));
                    snackbar.show();
                }
                break;
            }
        }
    }
}
