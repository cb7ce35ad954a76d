/*
 * Hosts the signed-in shell of the app: a drawer with a navigation menu, a toolbar and a
 * navigation host whose destinations the navigation controller switches. onCreate sends users
 * without a session to AuthActivity before any layout is set. Otherwise it builds the binding,
 * wires the toolbar and drawer to the controller, and starts the dashboard, push and game-list
 * requests. refreshMenuVisibility shows or hides menu entries from the storage manager's feature
 * flags, and it navigates home when the current destination's feature is off. Each resume reruns
 * the header and menu updates, and logout resets shared app state before returning to sign-in.
 */
package ir.galvemex.app.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.session.ActivityRedirectTracker;
import app.ui.binding.ProfileBinding;
import app.ui.callbacks.LiveDataObserver;

import base.BaseActivity;

import callbacks.MainCallbacks;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

import app.chess.ui.PersianFormat;

import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.databinding.ActivityMainBinding;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.home.HomeFragment;
import ir.galvemex.app.ui.profile.ProfileFragment;

import java.util.Arrays;
import java.util.HashSet;

import push.PushRegistration;

public final class MainActivity extends BaseActivity {
    /**
     * Assigned first in onCreate from getApplication; every helper below reaches the stores and
     * APIs through it, so none of them may run before onCreate.
     */
    public GalveMexApplication app;
    /**
     * Stays null when onCreate redirects to sign-in, which is why onResume and
     * refreshMenuVisibility check it; updateDrawerHeader, setMenuItemVisibleForFeature and
     * closeDrawer assume it is already set.
     */
    public ActivityMainBinding binding;
    /**
     * Effective coach visibility: true only when the availability last passed to
     * updateCoachVisibility and the ai_coach feature flag are both true.
     */
    public boolean aiCoachEnabled;
    /**
     * Raw availability from the last updateCoachVisibility call, kept so refreshMenuVisibility can
     * recompute aiCoachEnabled after feature flags change without knowing where availability came
     * from.
     */
    public boolean coachVisibleFlag;
    public NavController navController;
    public AppBarConfiguration appBarConfiguration;
    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity is started, as the Activity Result API requires; the grant result is delivered to a
     * MainCallbacks instance.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainCallbacks(this));
    public static final int defaultIndex = 0;
    /**
     * Makes onResume send the app configuration request at most once per activity instance.
     */
    public boolean configRequested;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        this.app = (GalveMexApplication) getApplication();
        // Without a session nothing is inflated or requested; goToAuth finishes this activity and
        // onCreate returns at once.
        if (!this.app.themeStore.isSignedIn()) {
            goToAuth();
            return;
        }
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Each required view is looked up in turn; the id of the first missing one is reported below.
        int missingId = R.id.activeGamesIndicator;
        MaterialCardView activeGamesIndicator = (MaterialCardView) ViewFinder.findChildViewById(root, R.id.activeGamesIndicator);
        if (activeGamesIndicator != null) {
            missingId = R.id.activeGamesSummary;
            TextView activeGamesSummary = (TextView) ViewFinder.findChildViewById(root, R.id.activeGamesSummary);
            if (activeGamesSummary != null) {
                missingId = R.id.activeGamesTitle;
                TextView activeGamesTitle = (TextView) ViewFinder.findChildViewById(root, R.id.activeGamesTitle);
                if (activeGamesTitle != null) {
                    // The layout's root is the drawer itself, so the same view is passed to the
                    // binding twice: as its root and as its drawerLayout.
                    DrawerLayout drawer = (DrawerLayout) root;
                    missingId = R.id.navHost;
                    FragmentContainerView navHost = (FragmentContainerView) ViewFinder.findChildViewById(root, R.id.navHost);
                    if (navHost != null) {
                        missingId = R.id.navigationView;
                        NavigationView navigationView = (NavigationView) ViewFinder.findChildViewById(root, R.id.navigationView);
                        if (navigationView != null) {
                            missingId = R.id.toolbar;
                            MaterialToolbar materialToolbar = (MaterialToolbar) ViewFinder.findChildViewById(root, R.id.toolbar);
                            if (materialToolbar != null) {
                                missingId = R.id.toolbarDivider;
                                View toolbarDivider = ViewFinder.findChildViewById(root, R.id.toolbarDivider);
                                if (toolbarDivider != null) {
                                    this.binding = new ActivityMainBinding(drawer, activeGamesIndicator, activeGamesSummary,
                                            activeGamesTitle, drawer, navHost, navigationView, materialToolbar,
                                            toolbarDivider);
                                    setContentView(drawer);
                                    WindowInsetsHelper.applyInsets((DrawerLayout) this.binding.drawerLayout,
                                            (MaterialToolbar) this.binding.toolbar,
                                            (FragmentContainerView) this.binding.navHost);
                                    NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.navHost);
                                    // A null host ends onCreate with IllegalStateException even
                                    // though the content view is already set.
                                    if (host != null) {
                                        navController = host.getNavController();
                                        // The five ids are top-level destinations: on them the
                                        // toolbar shows the drawer toggle instead of an up arrow,
                                        // and navigateUp opens the drawer.
                                        appBarConfiguration = new AppBarConfiguration.Builder(new HashSet<>(Arrays.asList(R.id.homeFragment,
                                                R.id.playFragment, R.id.notebookFragment, R.id.labFragment,
                                                R.id.profileFragment))).setOpenableLayout((DrawerLayout) this.binding.drawerLayout).build();
                                        Toolbar toolbar = (MaterialToolbar) this.binding.toolbar;
                                        NavController navController2 = navController;
                                        NavigationUI.setupWithNavController(toolbar, navController2, appBarConfiguration);
                                        ((NavigationView) this.binding.navigationView)
                                                .setNavigationItemSelectedListener(new MainCallbacks(this));
                                        navController.addOnDestinationChangedListener(new MainCallbacks.Destination(this));
                                        // Header and menu are filled from the stored user and
                                        // flags before any network reply, and the coach entry
                                        // starts hidden until a later call reports it available;
                                        // the dashboard request that follows runs asynchronously.
                                        updateDrawerHeader();
                                        refreshMenuVisibility();
                                        updateCoachVisibility(false);
                                        ((GalveMexApi) this.app.apiFactory.authApi).dashboard()
                                                .enqueue(new MainCallbacks.Dashboard(this));
                                        // The push token is fetched only when the application
                                        // reports it is configured; the notification prompt is
                                        // shown only on API 33 and above, and only when the
                                        // permission check does not report it granted.
                                        if (GalveMexApplication.isConfigured()) {
                                            PushRegistration.fetchPushToken(this);
                                            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this,
                                                    "android.permission.POST_NOTIFICATIONS") != 0) {
                                                this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                                            }
                                        }
                                        // The observer is tied to this activity's lifecycle and is
                                        // added before refresh, so the load started by refresh
                                        // reaches it; onResume refreshes again on each return.
                                        this.app.remoteDataSource.games.observe(this, new LiveDataObserver(2, this));
                                        this.app.remoteDataSource.refresh();
                                        // Back presses are routed to MainCallbacks.Back,
                                        // registered with this activity as lifecycle owner.
                                        getOnBackPressedDispatcher().addCallback(this, new MainCallbacks.Back(this));
                                        return;
                                    }
                                    throw new IllegalStateException("Navigation host is missing.");
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the first lookup that failed; for example, if navHost is
        // absent it is R.id.navHost and the message names that resource.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A null binding means onCreate redirected to sign-in, so there is nothing to refresh.
        if (this.binding != null) {
            updateDrawerHeader();
            refreshMenuVisibility();
            if (!this.configRequested) {
                // The flag is set before the request is enqueued and is never cleared here, so
                // later resumes of this instance do not resend it, even if the first request
                // fails.
                this.configRequested = true;
                ((GalveMexApi) this.app.apiFactory.api).appConfiguration()
                        .enqueue(new MainCallbacks.AppConfig(this));
            }
            this.app.remoteDataSource.refresh();
        }
    }

    // Toolbar up navigation: let the navigation controller handle it first.
    @Override
    public final boolean onSupportNavigateUp() {
        // navigateUp returns false when the controller cannot handle the up action, and the
        // default behaviour then applies.
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    public final void goToAuth() {
        startActivity(new Intent(this, AuthActivity.class).addFlags(268468224));
        // Finishing removes this activity, so back from the sign-in screen does not return to the
        // signed-in shell.
        finish();
    }

    public final void updateDrawerHeader() {
        // Only the first header view is read; the four text views are looked up inside it.
        View header = ((NavigationView) this.binding.navigationView).getHeaderView(0);
        TextView avatar = header.findViewById(R.id.drawerAvatar);
        TextView name = header.findViewById(R.id.drawerName);
        TextView userName = header.findViewById(R.id.drawerUserName);
        TextView wallet = header.findViewById(R.id.drawerWallet);
        ApiModels.User user = this.app.themeStore.loadUser();
        // With no stored user the header keeps whatever the layout shows.
        if (user != null) {
            // A trimmed display name wins if it is not blank, otherwise the user name is used; for
            // example "  Knight " gives "Knight" and "   " falls through to userName. If that is
            // also null or empty, a fixed string is shown.
            String display = (user.displayName == null || user.displayName.trim().isEmpty()) ? user.userName : user.displayName.trim();
            if (display == null || display.isEmpty()) {
                display = "\u06a9\u0627\u0631\u0628\u0631 \u06a9\u06cc\u0634 \u0645\u0627\u062a";
            }
            name.setText(display);
            userName.setText("@" + (user.userName == null ? "user" : user.userName));
            // The avatar is the first UTF-16 character of the shown name, for example "K" for
            // "Knight".
            avatar.setText((display == null || display.isEmpty()) ? "\u06a9" : display.substring(0, 1));
            boolean financeEnabled = this.app.storageManager.isFeatureEnabled("wallet");
            // The visibility and click listener follow the wallet flag, while the text below is
            // always set.
            wallet.setVisibility(financeEnabled ? 0 : 8);
            // The balance is divided by ten with integer truncation before formatting, for example
            // 125005 becomes 12500.
            wallet.setText(new StringBuilder("\u06a9\u06cc\u0641 \u067e\u0648\u0644: ").append(PersianFormat.formatNumber(user.walletBalanceRial / 10L)).append(" \u062a\u0648\u0645\u0627\u0646 \u00b7 \u0627\u0641\u0632\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc").toString());
            wallet.setOnClickListener(financeEnabled ? new MainCallbacks(this) : null);
        }
    }

    /**
     * Stores the raw availability, derives aiCoachEnabled, then applies it to the drawer's coach
     * item and to the coach view of a visible ProfileFragment.
     */
    public final void updateCoachVisibility(boolean available) {
        this.coachVisibleFlag = available;
        this.aiCoachEnabled = available && this.app.storageManager.isFeatureEnabled("ai_coach");
        if (this.binding != null) {
            MenuItem coach = ((NavigationView) this.binding.navigationView).getMenu().findItem(R.id.actionCoach);
            if (coach != null) {
                coach.setVisible(this.aiCoachEnabled);
            }
            // Only the primary navigation fragment is updated, and only when it is a
            // ProfileFragment whose binding exists; other screens pick the value up on their own.
            Fragment host = getSupportFragmentManager().findFragmentById(R.id.navHost);
            if (host != null) {
                Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
                if (current instanceof ProfileFragment) {
                    ProfileFragment profile = (ProfileFragment) current;
                    boolean visible = this.aiCoachEnabled;
                    ProfileBinding profileBinding = profile.binding;
                    if (profileBinding != null) {
                        profileBinding.coach.setVisibility(visible ? 0 : 8);
                    }
                }
            }
        }
    }

    public final void closeDrawer() {
        ((DrawerLayout) this.binding.drawerLayout).closeDrawers();
    }

    /**
     * Static, taking the activity as an argument, and does nothing that needs a new instance;
     * clearing the session before goToAuth means the sign-in check in a fresh onCreate fails.
     */
    public static void logout(MainActivity activity) {
        // The session monitor and remote data source are reset first, so nothing loaded for the
        // old account survives into the next one.
        activity.app.sessionMonitor.reset();
        activity.app.remoteDataSource.reset();
        ActivityRedirectTracker cache = activity.app.themeCallbacks;
        cache.pendingRedirect = null;
        // Resetting the flag together with the pending screen means no screen of the old account
        // is reopened after the next sign-in.
        cache.redirecting.set(false);
        activity.app.themeStore.clearSession();
        activity.goToAuth();
    }

    /**
     * Applies every feature flag to the drawer, reapplies coach visibility, moves away from a
     * disabled destination, and lets a loaded HomeFragment refresh its own sections.
     */
    public final void refreshMenuVisibility() {
        if (this.binding != null) {
            setMenuItemVisibleForFeature(R.id.playFragment, "online_game");
            setMenuItemVisibleForFeature(R.id.notebookFragment, "game_notebook");
            setMenuItemVisibleForFeature(R.id.labFragment, "decision_lab");
            setMenuItemVisibleForFeature(R.id.actionAnalysis, "analysis");
            setMenuItemVisibleForFeature(R.id.actionPlayers, "players");
            MenuItem quickPlay = ((NavigationView) this.binding.navigationView).getMenu().findItem(R.id.actionQuickPlay);
            if (quickPlay != null) {
                // Quick play needs both quick_play and online_game, unlike the single-flag items
                // around it.
                quickPlay.setVisible(this.app.storageManager.isFeatureEnabled("quick_play") && this.app.storageManager.isFeatureEnabled("online_game"));
            }
            setMenuItemVisibleForFeature(R.id.actionSupport, "support");
            setMenuItemVisibleForFeature(R.id.actionPosition, "position_editor");
            setMenuItemVisibleForFeature(R.id.actionCoachGame, "coach_game");
            setMenuItemVisibleForFeature(R.id.actionPuzzles, "puzzles");
            setMenuItemVisibleForFeature(R.id.actionCoaches, "coaches");
            setMenuItemVisibleForFeature(R.id.actionCourses, "courses");
            setMenuItemVisibleForFeature(R.id.actionArticles, "articles");
            setMenuItemVisibleForFeature(R.id.actionClubs, "clubs");
            setMenuItemVisibleForFeature(R.id.actionTournaments, "tournaments");
            // Both tournament entries share one flag, and invite below follows online_game.
            setMenuItemVisibleForFeature(R.id.actionOnlineTournaments, "tournaments");
            setMenuItemVisibleForFeature(R.id.actionWallet, "wallet");
            setMenuItemVisibleForFeature(R.id.actionInvite, "online_game");
            // Recomputes coach visibility from the stored availability, because the ai_coach flag
            // may have changed.
            updateCoachVisibility(this.coachVisibleFlag);
            // Example: on notebookFragment with game_notebook turned off, routeForMenuItem returns
            // "game_notebook", the flag check fails, and the controller navigates to homeFragment.
            // Home has no mapped key, so it never redirects.
            if (navController != null && navController.getCurrentDestination() != null) {
                int current = navController.getCurrentDestination().getId();
                String requiredFeature = routeForMenuItem(current);
                if (requiredFeature != null && !this.app.storageManager.isFeatureEnabled(requiredFeature) && current != R.id.homeFragment) {
                    navController.navigate(R.id.homeFragment, null);
                }
            }
            Fragment host = getSupportFragmentManager().findFragmentById(R.id.navHost);
            if (host != null) {
                Fragment currentFragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
                if (currentFragment instanceof HomeFragment) {
                    HomeFragment home = (HomeFragment) currentFragment;
                    // The refresh runs only after the home screen has both its binding and its
                    // dashboard data.
                    if (home.binding != null && home.dashboard != null) {
                        home.refreshFeatureVisibility();
                    }
                }
            }
        }
    }

    /**
     * Unknown item ids are ignored; the item's visibility equals the named feature flag.
     */
    public final void setMenuItemVisibleForFeature(int itemId, String featureKey) {
        MenuItem item = ((NavigationView) this.binding.navigationView).getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(this.app.storageManager.isFeatureEnabled(featureKey));
        }
    }

    // Feature key that gates the given destination or menu item; null when none applies.
    public static String routeForMenuItem(int itemId) {
        // Several ids share one key: playFragment and actionInvite both map to online_game, and
        // both tournament items map to tournaments.
        if (itemId == R.id.playFragment || itemId == R.id.actionInvite) {
            return "online_game";
        }
        if (itemId == R.id.notebookFragment) {
            return "game_notebook";
        }
        if (itemId == R.id.labFragment) {
            return "decision_lab";
        }
        if (itemId == R.id.actionAnalysis) {
            return "analysis";
        }
        if (itemId == R.id.actionPlayers) {
            return "players";
        }
        if (itemId == R.id.actionQuickPlay) {
            return "quick_play";
        }
        if (itemId == R.id.actionSupport) {
            return "support";
        }
        if (itemId == R.id.actionPosition) {
            return "position_editor";
        }
        if (itemId == R.id.actionCoachGame) {
            return "coach_game";
        }
        if (itemId == R.id.actionPuzzles) {
            return "puzzles";
        }
        if (itemId == R.id.actionCoaches) {
            return "coaches";
        }
        if (itemId == R.id.actionCourses) {
            return "courses";
        }
        if (itemId == R.id.actionArticles) {
            return "articles";
        }
        if (itemId == R.id.actionClubs) {
            return "clubs";
        }
        if (itemId == R.id.actionTournaments || itemId == R.id.actionOnlineTournaments) {
            return "tournaments";
        }
        if (itemId == R.id.actionWallet) {
            return "wallet";
        }
        // The coach item maps to ai_coach, although its menu visibility also depends on the
        // availability passed to updateCoachVisibility.
        if (itemId == R.id.actionCoach) {
            return "ai_coach";
        }
        return null;
    }
}
