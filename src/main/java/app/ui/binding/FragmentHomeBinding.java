/*
 * Holds the home fragment's view references as 30 final fields, each set once by the constructor.
 * It does no lookup or inflation itself, so the code that constructs it must supply every view
 * already found in the layout. root and swipeRefresh have the same type, and many parameters share
 * the TextView, MaterialButton or MaterialCardView type, so arguments passed in the wrong order
 * still compile but bind the wrong views.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.widget.ShimmerSkeletonView;

/** Views of fragment_home; its root is the SwipeRefreshLayout (also held as swipeRefresh). */
public final class FragmentHomeBinding {
    /**
     * The view that serves as the fragment's root. Nothing here checks that it is the same object
     * as swipeRefresh.
     */
    public final SwipeRefreshLayout root;
    public final MaterialCardView analysis;
    public final TextView analysisCount;
    public final MaterialButton articles;
    public final TextView blitzRating;
    public final MaterialButton clubs;
    public final MaterialButton coach;
    public final MaterialButton coachGame;
    public final TextView empty;
    public final TextView greeting;
    public final TextView labCount;
    public final TextView notebookCount;
    public final MaterialCardView notebookEditor;
    public final TextView notificationBody;
    public final MaterialCardView notificationCard;
    public final TextView notificationCount;
    public final TextView notificationTime;
    public final TextView notificationTitle;
    public final MaterialCardView positionEditor;
    public final TextView puzzleRating;
    public final MaterialButton quickPlay;
    public final TextView rapidRating;
    public final RecyclerView recentGames;
    public final TextView recentGamesTitle;
    /**
     * ShimmerSkeletonView comes from the app's widget package, not from a platform or Material
     * type.
     */
    public final ShimmerSkeletonView skeleton;
    /**
     * This is a second reference of the same type as root, kept as its own field so callers can
     * name it directly.
     */
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialButton tournaments;
    public final TextView walletBalance;
    public final MaterialCardView walletCard;
    public final MaterialButton walletCharge;

    /**
     * After root, the parameters follow the same alphabetical order as the fields, so a new view
     * must go into the field list, the parameter list and the assignments in matching positions.
     */
    public FragmentHomeBinding(SwipeRefreshLayout root, MaterialCardView analysis, TextView analysisCount,
            MaterialButton articles, TextView blitzRating, MaterialButton clubs, MaterialButton coach,
            MaterialButton coachGame, TextView empty, TextView greeting, TextView labCount,
            TextView notebookCount, MaterialCardView notebookEditor, TextView notificationBody,
            MaterialCardView notificationCard, TextView notificationCount, TextView notificationTime,
            TextView notificationTitle, MaterialCardView positionEditor, TextView puzzleRating,
            MaterialButton quickPlay, TextView rapidRating, RecyclerView recentGames,
            TextView recentGamesTitle, ShimmerSkeletonView skeleton, SwipeRefreshLayout swipeRefresh,
            MaterialButton tournaments, TextView walletBalance, MaterialCardView walletCard,
            MaterialButton walletCharge) {
        // The assignments are one-to-one with no null checks, so a null argument stays null in its
        // field.
        this.root = root;
        this.analysis = analysis;
        this.analysisCount = analysisCount;
        this.articles = articles;
        this.blitzRating = blitzRating;
        this.clubs = clubs;
        this.coach = coach;
        this.coachGame = coachGame;
        this.empty = empty;
        this.greeting = greeting;
        this.labCount = labCount;
        this.notebookCount = notebookCount;
        this.notebookEditor = notebookEditor;
        this.notificationBody = notificationBody;
        this.notificationCard = notificationCard;
        this.notificationCount = notificationCount;
        this.notificationTime = notificationTime;
        this.notificationTitle = notificationTitle;
        this.positionEditor = positionEditor;
        this.puzzleRating = puzzleRating;
        this.quickPlay = quickPlay;
        this.rapidRating = rapidRating;
        this.recentGames = recentGames;
        this.recentGamesTitle = recentGamesTitle;
        this.skeleton = skeleton;
        this.swipeRefresh = swipeRefresh;
        this.tournaments = tournaments;
        this.walletBalance = walletBalance;
        this.walletCard = walletCard;
        this.walletCharge = walletCharge;
    }
}
