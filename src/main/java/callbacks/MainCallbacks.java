/*
 * Gathers the main shell's listeners, each holding the MainActivity it acts on. A drawer entry
 * either moves the NavController to a tab or starts a separate activity, and Destination keeps the
 * menu's checked item in step with whatever the controller shows. Dashboard and AppConfig handle
 * Retrofit responses: each drops failures, unsuccessful or unsucceeded envelopes, missing data and
 * a finishing or destroyed activity, and only then writes to the app's stores and views. Back
 * shuts an open drawer first and otherwise hands the press on.
 */
package callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.startup.AppStartupTask;

import com.google.android.material.navigation.NavigationView;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.articles.ArticlesActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;
import ir.galvemex.app.ui.coach.CoachActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.learning.CoachesActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.players.PlayersActivity;
import ir.galvemex.app.ui.position.PositionEditorActivity;
import ir.galvemex.app.ui.puzzles.PuzzlesActivity;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;
import ir.galvemex.app.ui.support.SupportActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentsActivity;
import ir.galvemex.app.ui.tournaments.TournamentsActivity;
import ir.galvemex.app.ui.wallet.WalletActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main shell's callbacks: the notification permission answer, the drawer's menu and the wallet
 * line of its header. The nested classes follow the navigation, load the dashboard and the app
 * configuration, and take the back press.
 */
public final class MainCallbacks implements ActivityResultCallback<Boolean>,
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public final MainActivity activity;

    public MainCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The push token is registered either way; the answer only decides whether notifications are
     * shown.
     */
    @Override
    public void onActivityResult(Boolean granted) {
    }

    /** The wallet line of the drawer header. */
    @Override
    public void onClick(View view) {
        // The drawer is closed before the wallet screen starts, as the menu entries below also do.
        activity.closeDrawer();
        activity.startActivity(new Intent(activity, WalletActivity.class));
    }

    /**
     * Tabs are navigated to; every other entry opens its screen. The drawer closes either way.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Closed before any branch runs, including for an unknown id that ends up returning false.
        activity.closeDrawer();
        // These five ids are navigation destinations as well as menu items, so they go to the
        // controller instead of starting an activity.
        if (id == R.id.homeFragment || id == R.id.playFragment || id == R.id.notebookFragment
                || id == R.id.labFragment || id == R.id.profileFragment) {
            NavController navController = activity.navController;
            // Skips navigating when the tab is already the current destination; a null current
            // destination counts as a different one.
            if (navController != null && (navController.getCurrentDestination() == null
                    || navController.getCurrentDestination().getId() != id)) {
                navController.navigate(id, null);
            }
            // Returning true marks the tab as checked, even when navController is null and nothing
            // moved.
            return true;
        }
        if (id == R.id.actionInvite) {
            // Invite links are made on the play tab.
            if (activity.navController != null) {
                // Unlike the tab branch, there is no check against the current destination, so
                // navigate is called even when the play tab is already shown.
                activity.navController.navigate(R.id.playFragment, null);
            }
            return true;
        }
        // Stays null for any id not matched below, which makes the method return false without
        // starting anything.
        Class<?> screen = null;
        if (id == R.id.actionCoach) {
            screen = CoachActivity.class;
        } else if (id == R.id.actionAnalysis) {
            screen = AnalysisActivity.class;
        } else if (id == R.id.actionPlayers) {
            screen = PlayersActivity.class;
        } else if (id == R.id.actionQuickPlay) {
            screen = QuickPlayActivity.class;
        } else if (id == R.id.actionSupport) {
            screen = SupportActivity.class;
        } else if (id == R.id.actionPosition) {
            screen = PositionEditorActivity.class;
        } else if (id == R.id.actionCoachGame) {
            screen = CoachGameActivity.class;
        } else if (id == R.id.actionPuzzles) {
            screen = PuzzlesActivity.class;
        } else if (id == R.id.actionCoaches) {
            screen = CoachesActivity.class;
        } else if (id == R.id.actionCourses) {
            screen = CoursesActivity.class;
        } else if (id == R.id.actionArticles) {
            screen = ArticlesActivity.class;
        } else if (id == R.id.actionClubs) {
            screen = ClubsActivity.class;
        } else if (id == R.id.actionTournaments) {
            screen = TournamentsActivity.class;
        } else if (id == R.id.actionOnlineTournaments) {
            screen = OnlineTournamentsActivity.class;
        } else if (id == R.id.actionWallet) {
            screen = WalletActivity.class;
        }
        if (screen == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, screen));
        // A screen is not a tab, so the drawer keeps the current tab checked.
        return false;
    }

    /** Keeps the drawer's checked entry on the shown tab. */
    public static final class Destination implements NavController.OnDestinationChangedListener {
        public final MainActivity activity;

        public Destination(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination,
                Bundle arguments) {
            // binding may still be null when the controller reports a destination; the change is
            // then skipped.
            if (activity.binding == null) {
                return;
            }
            NavigationView navigationView = activity.binding.navigationView;
            // Only destinations that also exist as menu items are checked; for any other
            // destination the previous check stays.
            if (navigationView.getMenu().findItem(destination.getId()) != null) {
                navigationView.setCheckedItem(destination.getId());
            }
        }
    }

    /**
     * The dashboard as Main loads it: the fresh user goes to the session store and the drawer
     * header, and the server's coach flags decide the coach entry.
     */
    public static final class Dashboard implements Callback<ApiModels.ApiEnvelope<ApiModels.Dashboard>> {
        public final MainActivity activity;

        public Dashboard(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.Dashboard>> call,
                Response<ApiModels.ApiEnvelope<ApiModels.Dashboard>> response) {
            ApiModels.ApiEnvelope<ApiModels.Dashboard> body = response.body();
            // Any failed check returns silently, leaving the stored user, the header and the coach
            // entry as they were; the finishing and destroyed checks keep a late response off a
            // closing screen.
            if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null
                    || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            ApiModels.Dashboard dashboard = body.data;
            // A dashboard without a user keeps the stored one, but the header is still refreshed
            // and the coach flags still applied.
            if (dashboard.user != null) {
                activity.app.themeStore.saveUser(dashboard.user);
            }
            if (activity.binding != null) {
                activity.updateDrawerHeader();
            }
            // Both flags must be true for the entry to show; enabled but without access gives
            // false.
            activity.updateCoachVisibility(dashboard.aiCoachEnabled && dashboard.aiCoachCanAccess);
        }

        /**
         * A failed call changes nothing here.
         */
        @Override
        public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.Dashboard>> call, Throwable throwable) {
        }
    }

    /**
     * The configuration as Main loads it: saved, the menu follows the new flags, and a required
     * update replaces the task with the update screen.
     */
    public static final class AppConfig implements Callback<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> {
        public final MainActivity activity;

        public AppConfig(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call,
                Response<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> response) {
            ApiModels.ApiEnvelope<ApiModels.AppConfiguration> body = response.body();
            // The same guard as Dashboard: anything short of a succeeded envelope with data, or a
            // closing activity, leaves stored configuration and menu untouched.
            if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null
                    || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The configuration is saved before isUpdateRequired is asked, the same order
            // ConfigFetchCallback uses.
            activity.app.storageManager.saveConfiguration(body.data);
            if (activity.app.storageManager.isUpdateRequired()) {
                // run() comes before finish(), and the return skips refreshMenuVisibility for an
                // activity that is already finishing.
                new AppStartupTask(activity.app, 1).run();
                activity.finish();
                return;
            }
            // Reached only when no update is required.
            activity.refreshMenuVisibility();
        }

        @Override
        public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.AppConfiguration>> call, Throwable throwable) {
        }
    }

    /** Back closes an open drawer; otherwise it goes on as usual. */
    public static final class Back extends OnBackPressedCallback {
        public final MainActivity activity;

        public Back(MainActivity activity) {
            // Created enabled.
            super(true);
            this.activity = activity;
        }

        @Override
        public void handleOnBackPressed() {
            // A null binding is treated like a closed drawer.
            DrawerLayout drawer = activity.binding == null ? null : activity.binding.drawerLayout;
            // GravityCompat.START follows the layout direction, so it is the right edge in a
            // right-to-left layout.
            if (drawer != null && drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
                activity.closeDrawer();
                return;
            }
            // The callback disables itself so that the dispatcher's onBackPressed goes to the next
            // enabled callback or the activity's default, then re-enables for the next press;
            // without the toggle the call would come straight back here.
            setEnabled(false);
            activity.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    }
}
