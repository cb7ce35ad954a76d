/*
 * Shows one player's profile. onCreate checks the players feature gate, inflates the layout,
 * confirms that every view it needs exists, and wraps them in an ActivityPlayerProfileBinding. It
 * then attaches the listeners and starts the first load. The player id comes from the launching
 * intent and the authenticated API comes from the application. loadProfile sends the id to that
 * API and hands the response to a PlayerProfileCallback that holds this activity. binding and api
 * are set only in onCreate, so loadProfile and showMessage depend on onCreate having got past the
 * gate.
 */
package ir.galvemex.app.ui.players;

import app.audio.MultiActionCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.players.ui.PlayerProfileCallback;
import app.players.ui.PlayerProfileClickListener;

import binding.ActivityPlayerProfileBinding;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import com.google.android.material.snackbar.Snackbar;

public final class PlayerProfileActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public GalveMexApi api;
    public ActivityPlayerProfileBinding binding;
    public ApiModels.PlayerProfile profile;
    /**
     * Read from the "player_id" intent extra in onCreate and passed unchanged to every profile
     * request. It is null when the launching intent carries no such extra.
     */
    public String playerId;
    /**
     * Copy of the stored "online_game" feature flag, read once in onCreate, so an open screen
     * keeps the value it started with.
     */
    public boolean onlineGame;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the players feature gate is off, onCreate returns right after super.onCreate. No
        // content view is set, and binding, api and playerId stay unset.
        if (!FeatureGate.isEnabled(this, "players")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        // Inflated with no parent and attachToRoot false. The root is later cast to LinearLayout,
        // so the layout's root must be a LinearLayout.
        View view = getLayoutInflater().inflate(R.layout.activity_player_profile, null, false);
        // Every required view must exist; the first missing one is reported by its resource name.
        int missingId = R.id.actions;
        LinearLayout actions = (LinearLayout) ViewFinder.findChildViewById(view, R.id.actions);
        if (actions != null) {
            // missingId is moved to the next id before each lookup. If that lookup returns null,
            // control falls out of the nesting to the throw below with exactly that id still held.
            missingId = R.id.avatarContainer;
            FrameLayout avatarContainer = (FrameLayout) ViewFinder.findChildViewById(view, R.id.avatarContainer);
            if (avatarContainer != null) {
                missingId = R.id.challenge;
                MaterialButton challenge = (MaterialButton) ViewFinder.findChildViewById(view, R.id.challenge);
                if (challenge != null) {
                    missingId = R.id.content;
                    // content, empty and scroll are only checked for presence. Their references
                    // are neither kept nor passed to the binding.
                    if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.content) != null) {
                        missingId = R.id.counts;
                        TextView counts = (TextView) ViewFinder.findChildViewById(view, R.id.counts);
                        if (counts != null) {
                            missingId = R.id.empty;
                            if ((TextView) ViewFinder.findChildViewById(view, R.id.empty) != null) {
                                missingId = R.id.follow;
                                MaterialButton follow = (MaterialButton) ViewFinder.findChildViewById(view, R.id.follow);
                                if (follow != null) {
                                    missingId = R.id.name;
                                    TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.name);
                                    if (name != null) {
                                        missingId = R.id.notebookGames;
                                        LinearLayout notebookGames = (LinearLayout) ViewFinder.findChildViewById(view, R.id.notebookGames);
                                        if (notebookGames != null) {
                                            missingId = R.id.notebookHeading;
                                            TextView notebookHeading = (TextView) ViewFinder.findChildViewById(view, R.id.notebookHeading);
                                            if (notebookHeading != null) {
                                                missingId = R.id.ratings;
                                                TextView ratings = (TextView) ViewFinder.findChildViewById(view, R.id.ratings);
                                                if (ratings != null) {
                                                    missingId = R.id.recentGames;
                                                    LinearLayout recentGames = (LinearLayout) ViewFinder.findChildViewById(view, R.id.recentGames);
                                                    if (recentGames != null) {
                                                        // The inflated root itself, used below both as the
                                                        // content view and for two slots of the binding
                                                        // constructor.
                                                        LinearLayout root = (LinearLayout) view;
                                                        missingId = R.id.scroll;
                                                        if ((NestedScrollView) ViewFinder.findChildViewById(view, R.id.scroll) != null) {
                                                            missingId = R.id.swipe;
                                                            SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewFinder.findChildViewById(view, R.id.swipe);
                                                            if (swipe != null) {
                                                                missingId = R.id.toolbar;
                                                                MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(view, R.id.toolbar);
                                                                if (toolbar != null) {
                                                                    missingId = R.id.userName;
                                                                    TextView userName = (TextView) ViewFinder.findChildViewById(view, R.id.userName);
                                                                    if (userName != null) {
                                                                        // root fills two of the constructor's slots. The
                                                                        // other arguments are the views found and checked
                                                                        // above.
                                                                        binding = new ActivityPlayerProfileBinding(root, actions, avatarContainer, challenge,
                                                                                counts, follow, name, notebookGames, notebookHeading,
                                                                                ratings, recentGames, root, swipe, toolbar, userName);
                                                                        setContentView(root);
                                                                        // Insets are applied only after setContentView has
                                                                        // attached the root, using the binding's main
                                                                        // layout, toolbar and swipe container.
                                                                        WindowInsetsHelper.applyInsets((LinearLayout) binding.mainLayout, (MaterialToolbar) binding.toolbar, (SwipeRefreshLayout) binding.swipe);
                                                                        GalveMexApplication app = (GalveMexApplication) getApplication();
                                                                        // The authenticated API instance from the
                                                                        // application's api factory, kept for every profile
                                                                        // request made from this screen.
                                                                        api = (GalveMexApi) app.apiFactory.authApi;
                                                                        onlineGame = app.storageManager.isFeatureEnabled("online_game");
                                                                        playerId = getIntent().getStringExtra("player_id");
                                                                        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(new PlayerProfileClickListener(this, 0));
                                                                        ((SwipeRefreshLayout) binding.swipe).setOnRefreshListener(new MultiActionCallback(22, this));
                                                                        // The follow button and the online game section each
                                                                        // get their own PlayerProfileClickListener for this
                                                                        // activity, built with 1 and 2 respectively. The
                                                                        // toolbar navigation gets one built with 0.
                                                                        binding.followButton.setOnClickListener(new PlayerProfileClickListener(this, 1));
                                                                        binding.onlineGameSection.setOnClickListener(new PlayerProfileClickListener(this, 2));
                                                                        // The first fetch starts only after binding, api and
                                                                        // playerId are all set, since loadProfile reads each
                                                                        // of them.
                                                                        loadProfile();
                                                                        // Returning here is the only way past the throw
                                                                        // below. A null from any lookup ends up at the throw
                                                                        // instead.
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry form. For example, a missing name view
        // leaves missingId at R.id.name, and the message ends in ":id/name".
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Turns the refresh indicator on first, then enqueues a fresh playerProfile request for the
     * current playerId with a PlayerProfileCallback holding this activity. Each call builds and
     * sends a new request.
     */
    public final void loadProfile() {
        ((SwipeRefreshLayout) binding.swipe).setRefreshing(true);
        api.playerProfile(playerId).enqueue(new PlayerProfileCallback(this));
    }

    /**
     * Duration 0 is Snackbar.LENGTH_LONG. The message is shown against the binding's rootLayout
     * view.
     */
    public final void showMessage(String text) {
        Snackbar.make((LinearLayout) binding.rootLayout, text, 0).show();
    }
}
