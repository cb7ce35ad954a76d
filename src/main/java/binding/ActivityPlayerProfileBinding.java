/*
 * Holds the player profile screen's views as final fields, filled once by a fifteen-argument
 * constructor with no lookup of its own.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * View binding of activity_player_profile. PlayerProfileActivity looks the views up and passes
 * them in id order, the root twice (as mainLayout and as rootLayout); fields carry the names the
 * screen and its callbacks read.
 */
public final class ActivityPlayerProfileBinding {
    /**
     * mainLayout and rootLayout come from separate parameters; nothing here checks that they are
     * the same view.
     */
    public final LinearLayout mainLayout;
    public final LinearLayout actionsLayout;
    public final FrameLayout avatarContainer;
    public final MaterialButton onlineGameSection;
    public final TextView followCountsText;
    public final MaterialButton followButton;
    public final TextView displayNameText;
    public final LinearLayout notebookGamesLayout;
    public final TextView notebookTitleText;
    public final TextView ratingsText;
    public final LinearLayout recentGamesLayout;
    public final LinearLayout rootLayout;
    public final SwipeRefreshLayout swipe;
    public final MaterialToolbar toolbar;
    public final TextView userNameText;

    /**
     * Arguments are positional and their types repeat (five LinearLayouts, five TextViews, two
     * MaterialButtons), so a swapped pair still compiles but binds the wrong view.
     */
    public ActivityPlayerProfileBinding(LinearLayout mainLayout, LinearLayout actions, FrameLayout avatarContainer,
                                        MaterialButton challenge, TextView counts, MaterialButton follow, TextView name,
                                        LinearLayout notebookGames, TextView notebookHeading, TextView ratings,
                                        LinearLayout recentGames, LinearLayout root, SwipeRefreshLayout swipe,
                                        MaterialToolbar toolbar, TextView userName) {
        this.mainLayout = mainLayout;
        this.actionsLayout = actions;
        this.avatarContainer = avatarContainer;
        // Several parameters are renamed on the way in: challenge becomes onlineGameSection,
        // counts followCountsText, name displayNameText and notebookHeading notebookTitleText.
        this.onlineGameSection = challenge;
        this.followCountsText = counts;
        this.followButton = follow;
        this.displayNameText = name;
        this.notebookGamesLayout = notebookGames;
        this.notebookTitleText = notebookHeading;
        this.ratingsText = ratings;
        this.recentGamesLayout = recentGames;
        this.rootLayout = root;
        // swipe is the only SwipeRefreshLayout and toolbar the only MaterialToolbar, so the
        // compiler catches a misplaced argument for these two.
        this.swipe = swipe;
        this.toolbar = toolbar;
        this.userNameText = userName;
    }
}
