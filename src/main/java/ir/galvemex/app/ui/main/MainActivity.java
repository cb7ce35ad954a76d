package ir.galvemex.app.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.fragment.NavHostFragment;

import b4.h_2;

import app.ui.binding.PanelBinding;
import app.ui.binding.ProfileBinding;

import c4.b0_2;

import callbacks.MainCallbacks;

import app.ui.callbacks.p_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;

import e.e_2;

import f.a;

import app.chess.ui.PersianFormat;

import h.i;

import app.util.ab_2;
import app.util.m7_2;
import app.util.ua_2;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.home.HomeFragment;
import ir.galvemex.app.ui.profile.ProfileFragment;

import java.util.Arrays;
import java.util.HashSet;

import k1.u_2;

import push.PushRegistration;

import session.SessionCache;

public final class MainActivity extends i {
    public GalveMexApplication app;
    public PanelBinding binding;
    public boolean aiCoachEnabled;
    public boolean coachVisibleFlag;
    public b0_2 navController;
    public a0.i appBarConfiguration;
    public final e_2 permissionLauncher = (e_2) K(new MainCallbacks(this), new a(2));
    public static final int defaultIndex = 0;
    public boolean configRequested;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ab_2.c(this);
        this.app = (GalveMexApplication) getApplication();
        // Only a signed-in session gets the main layout. Otherwise this returns right after
        // handing off to sign-in, so binding stays null and the later null checks on binding cover
        // that case.
        if (!this.app.session.isLoggedIn()) {
            goToAuth();
            return;
        }
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Each required view is looked up in turn; the id of the first missing one is reported below.
        int missingId = R.id.activeGamesIndicator;
        MaterialCardView activeGamesIndicator = (MaterialCardView) ua_2.a(root, R.id.activeGamesIndicator);
        if (activeGamesIndicator != null) {
            missingId = R.id.activeGamesSummary;
            TextView activeGamesSummary = (TextView) ua_2.a(root, R.id.activeGamesSummary);
            if (activeGamesSummary != null) {
                missingId = R.id.activeGamesTitle;
                TextView activeGamesTitle = (TextView) ua_2.a(root, R.id.activeGamesTitle);
                if (activeGamesTitle != null) {
                    // The inflated root must itself be the DrawerLayout, or this cast throws. It
                    // is passed twice because it serves both as the binding root and as the
                    // drawer.
                    DrawerLayout drawer = (DrawerLayout) root;
                    missingId = R.id.navHost;
                    FragmentContainerView navHost = (FragmentContainerView) ua_2.a(root, R.id.navHost);
                    if (navHost != null) {
                        missingId = R.id.navigationView;
                        NavigationView navigationView = (NavigationView) ua_2.a(root, R.id.navigationView);
                        if (navigationView != null) {
                            missingId = R.id.toolbar;
                            MaterialToolbar materialToolbar = (MaterialToolbar) ua_2.a(root, R.id.toolbar);
                            if (materialToolbar != null) {
                                missingId = R.id.toolbarDivider;
                                View toolbarDivider = ua_2.a(root, R.id.toolbarDivider);
                                if (toolbarDivider != null) {
                                    this.binding = new PanelBinding(drawer, activeGamesIndicator, activeGamesSummary,
                                            activeGamesTitle, drawer, navHost, navigationView, materialToolbar,
                                            toolbarDivider);
                                    setContentView(drawer);
                                    ab_2.b((DrawerLayout) this.binding.drawerLayout,
                                            (MaterialToolbar) this.binding.toolbar,
                                            (FragmentContainerView) this.binding.navHost);
                                    // The host fragment is looked up only after setContentView has
                                    // attached the layout that holds the navHost container.
                                    NavHostFragment host = (NavHostFragment) M().A(R.id.navHost);
                                    if (host != null) {
                                        navController = (b0_2) host.i0.getValue();
                                        appBarConfiguration = new a0.i(new HashSet(Arrays.asList(R.id.homeFragment,
                                                R.id.playFragment, R.id.notebookFragment, R.id.labFragment,
                                                R.id.profileFragment)), 21, (DrawerLayout) this.binding.drawerLayout);
                                        Toolbar toolbar = (MaterialToolbar) this.binding.toolbar;
                                        b0_2 navController2 = navController;
                                        navController2.a(new g4.a(toolbar, appBarConfiguration));
                                        toolbar.setNavigationOnClickListener(
                                                new p_2(navController2, 6, appBarConfiguration));
                                        ((NavigationView) this.binding.navigationView)
                                                .setNavigationItemSelectedListener(new MainCallbacks(this));
                                        navController.a(new MainCallbacks.Destination(this));
                                        updateDrawerHeader();
                                        refreshMenuVisibility();
                                        // The coach entry starts hidden and stays hidden until a
                                        // later call reports it available.
                                        updateCoachVisibility(false);
                                        ((GalveMexApi) this.app.apiClient.api).dashboard()
                                                .e(new MainCallbacks.Dashboard(this));
                                        // Push token fetch and the notification permission prompt
                                        // happen only when the application reports itself
                                        // configured.
                                        if (GalveMexApplication.isConfigured()) {
                                            PushRegistration.fetchPushToken(this);
                                            // The prompt is limited to API 33 and up, where
                                            // posting notifications is a runtime permission.
                                            if (Build.VERSION.SDK_INT >= 33 && f0.b_2.a(this,
                                                    "android.permission.POST_NOTIFICATIONS") != 0) {
                                                this.permissionLauncher.a("android.permission.POST_NOTIFICATIONS");
                                            }
                                        }
                                        this.app.activeGames.games.e(this, new cc.u_2(2, this));
                                        this.app.activeGames.refresh();
                                        I().a(this, new c4.p_2(this, 1));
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
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // binding is null when onCreate redirected to sign-in, so nothing here runs in that case.
        if (this.binding != null) {
            updateDrawerHeader();
            refreshMenuVisibility();
            // The flag is set before the request is sent, so app configuration is requested at
            // most once per activity instance. A failed request is not retried while this instance
            // lives.
            if (!this.configRequested) {
                this.configRequested = true;
                ((GalveMexApi) this.app.apiClient.configApi).appConfiguration()
                        .e(new MainCallbacks.AppConfig(this));
            }
            this.app.activeGames.refresh();
        }
    }

    // Toolbar up navigation: let the navigation controller handle it first.
    @Override
    public final boolean T() {
        return m7_2.a(navController, appBarConfiguration) || super.T();
    }

    public final void goToAuth() {
        startActivity(new Intent(this, AuthActivity.class).addFlags(268468224));
        finish();
    }

    public final void updateDrawerHeader() {
        // Needs binding to be set. Callers run this only after onCreate has built it.
        View header = ((NavigationView) this.binding.navigationView).v.o.getChildAt(0);
        TextView avatar = header.findViewById(R.id.drawerAvatar);
        TextView name = header.findViewById(R.id.drawerName);
        TextView userName = header.findViewById(R.id.drawerUserName);
        TextView wallet = header.findViewById(R.id.drawerWallet);
        ApiModels.User user = this.app.session.getUser();
        // With no stored user, the header is left as it was.
        if (user != null) {
            // The display name is the trimmed displayName when it is non-blank, otherwise
            // userName, otherwise the fixed fallback text below.
            String display = (user.displayName == null || user.displayName.trim().isEmpty()) ? user.userName : user.displayName.trim();
            if (display == null || display.isEmpty()) {
                display = "\u06a9\u0627\u0631\u0628\u0631 \u06a9\u06cc\u0634 \u0645\u0627\u062a";
            }
            name.setText(display);
            userName.setText("@" + (user.userName == null ? "user" : user.userName));
            // The avatar shows only the first UTF-16 char of the display name.
            avatar.setText((display == null || display.isEmpty()) ? "\u06a9" : display.substring(0, 1));
            boolean financeEnabled = this.app.features.isEnabled("wallet");
            wallet.setVisibility(financeEnabled ? 0 : 8);
            // Integer division by 10 truncates. For example, a walletBalanceRial of 125009 is
            // formatted as 12500. The text is always set, even when the line is hidden.
            wallet.setText(new StringBuilder("\u06a9\u06cc\u0641 \u067e\u0648\u0644: ").append(PersianFormat.formatNumber(user.walletBalanceRial / 10L)).append(" \u062a\u0648\u0645\u0627\u0646 \u00b7 \u0627\u0641\u0632\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc").toString());
            // The click handler is removed when the wallet feature is off, so a hidden line is not
            // left with an active handler.
            wallet.setOnClickListener(financeEnabled ? new h_2(7, this) : null);
        }
    }

    public final void updateCoachVisibility(boolean available) {
        // The raw availability is kept so that refreshMenuVisibility can reapply it after feature
        // flags change. The effective state also requires the ai_coach feature.
        this.coachVisibleFlag = available;
        this.aiCoachEnabled = available && this.app.features.isEnabled("ai_coach");
        if (this.binding != null) {
            MenuItem coach = ((NavigationView) this.binding.navigationView).getMenu().findItem(R.id.actionCoach);
            if (coach != null) {
                coach.setVisible(this.aiCoachEnabled);
            }
            u_2 host = M().A(R.id.navHost);
            if (host != null) {
                u_2 current = host.G().x;
                if (current instanceof ProfileFragment) {
                    ProfileFragment profile = (ProfileFragment) current;
                    boolean visible = this.aiCoachEnabled;
                    ProfileBinding profileBinding = profile.binding;
                    // A ProfileFragment whose view is gone has a null binding. In that case only
                    // the menu item is updated.
                    if (profileBinding != null) {
                        profileBinding.coachCard.setVisibility(visible ? 0 : 8);
                    }
                }
            }
        }
    }

    public final void closeDrawer() {
        ((DrawerLayout) this.binding.drawerLayout).d();
    }

    public static void logout(MainActivity activity) {
        // Teardown clears connection, active games and cached session data before the session
        // itself, and only then leaves for sign-in.
        activity.app.connection.close();
        activity.app.activeGames.clear();
        SessionCache cache = activity.app.sessionCache;
        cache.data = null;
        // Resetting loaded together with data means the cache no longer reports the old account's
        // data as loaded.
        cache.loaded.set(false);
        activity.app.session.clear();
        activity.goToAuth();
    }

    public final void refreshMenuVisibility() {
        if (this.binding != null) {
            setMenuItemVisibleForFeature(R.id.playFragment, "online_game");
            setMenuItemVisibleForFeature(R.id.notebookFragment, "game_notebook");
            setMenuItemVisibleForFeature(R.id.labFragment, "decision_lab");
            setMenuItemVisibleForFeature(R.id.actionAnalysis, "analysis");
            setMenuItemVisibleForFeature(R.id.actionPlayers, "players");
            MenuItem quickPlay = ((NavigationView) this.binding.navigationView).getMenu().findItem(R.id.actionQuickPlay);
            if (quickPlay != null) {
                // Quick play needs both quick_play and online_game. routeForMenuItem maps it to
                // quick_play only.
                quickPlay.setVisible(this.app.features.isEnabled("quick_play") && this.app.features.isEnabled("online_game"));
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
            // Both tournament entries share the tournaments feature. Invite is gated by
            // online_game.
            setMenuItemVisibleForFeature(R.id.actionOnlineTournaments, "tournaments");
            setMenuItemVisibleForFeature(R.id.actionWallet, "wallet");
            setMenuItemVisibleForFeature(R.id.actionInvite, "online_game");
            // Reapplies the coach state, because the ai_coach flag may have changed since it was
            // last computed.
            updateCoachVisibility(this.coachVisibleFlag);
            // If the current destination's feature is now off, navigation falls back to home.
            // Destinations with no mapped feature, such as profile, are never redirected.
            if (navController != null && navController.b.f() != null) {
                int current = navController.b.f().o.a_2;
                String requiredFeature = routeForMenuItem(current);
                if (requiredFeature != null && !this.app.features.isEnabled(requiredFeature) && current != R.id.homeFragment) {
                    navController.c(R.id.homeFragment, null);
                }
            }
            u_2 host = M().A(R.id.navHost);
            if (host != null) {
                u_2 currentFragment = host.G().x;
                if (currentFragment instanceof HomeFragment) {
                    HomeFragment home = (HomeFragment) currentFragment;
                    // The home screen refreshes its feature-dependent parts only once both its
                    // view and its dashboard data exist.
                    if (home.binding != null && home.dashboard != null) {
                        home.refreshFeatureVisibility();
                    }
                }
            }
        }
    }

    public final void setMenuItemVisibleForFeature(int itemId, String featureKey) {
        // Ids missing from the drawer menu are ignored.
        MenuItem item = ((NavigationView) this.binding.navigationView).getMenu().findItem(itemId);
        if (item != null) {
            item.setVisible(this.app.features.isEnabled(featureKey));
        }
    }

    // Feature key that gates the given destination or menu item; null when none applies.
    public static String routeForMenuItem(int itemId) {
        // These ids must match the menu gating in refreshMenuVisibility. A destination left out
        // here returns null and is never redirected when its feature turns off.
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
        if (itemId == R.id.actionCoach) {
            return "ai_coach";
        }
        return null;
    }
}
