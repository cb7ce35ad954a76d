/*
 * Builds the home dashboard. onCreateView inflates the layout and collects its required views into
 * a FragmentHomeBinding, failing with the missing view's resource name if any is absent.
 * onViewCreated then gets the DashboardViewModel through AppViewModelFactory, attaches a
 * GameListAdapter to the recent-games list, wires swipe-to-refresh and the menu buttons, applies
 * feature flags and observes the dashboard LiveData. onResume reapplies the flags and reloads, and
 * onDestroyView clears the binding. refreshFeatureVisibility and setFeatureVisibility read flags
 * from the application's storageManager and show or hide the matching controls.
 */
package ir.galvemex.app.ui.home;

import app.audio.MultiActionCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import factory.AppViewModelFactory;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ui.games.GameListAdapter;
import ui.games.PlayClickListener;
import ui.games.DashboardViewModel;
import ui.games.HomeMenuClickListener;

import app.util.ViewFinder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ShimmerSkeletonView;

import app.ui.binding.FragmentHomeBinding;

import app.ui.callbacks.LiveDataObserver;

public final class HomeFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the
     * fragment's view exists; code run outside that window must check it.
     */
    public FragmentHomeBinding binding;
    /**
     * Assigned in onViewCreated; onResume reaches it only after its null checks pass.
     */
    public DashboardViewModel viewModel;
    public GameListAdapter adapter;
    /**
     * Assigned in onViewCreated; until then it is null, which onResume checks before calling
     * refreshFeatureVisibility, since that method reads storageManager through it.
     */
    public GalveMexApplication application;
    public ApiModels.UserNotification notification;
    /** The dashboard last shown; null until the first one arrives. */
    public ApiModels.Dashboard dashboard;

    /**
     * Every view below is required; the nested checks return the binding's root only when all of
     * them are found, otherwise the method throws.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout parameters, but attachToRoot is false because the fragment
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // id always holds the view about to be looked up, so when a lookup fails the exception at
        // the end names that exact view.
        int id = R.id.analysis;
        MaterialCardView analysis = (MaterialCardView) ViewFinder.findChildViewById(view, R.id.analysis);
        if (analysis != null) {
            id = R.id.analysisCount;
            TextView analysisCount = (TextView) ViewFinder.findChildViewById(view, R.id.analysisCount);
            if (analysisCount != null) {
                id = R.id.articles;
                MaterialButton articles = (MaterialButton) ViewFinder.findChildViewById(view, R.id.articles);
                if (articles != null) {
                    id = R.id.blitzRating;
                    TextView blitzRating = (TextView) ViewFinder.findChildViewById(view, R.id.blitzRating);
                    if (blitzRating != null) {
                        id = R.id.clubs;
                        MaterialButton clubs = (MaterialButton) ViewFinder.findChildViewById(view, R.id.clubs);
                        if (clubs != null) {
                            id = R.id.coach;
                            MaterialButton coach = (MaterialButton) ViewFinder.findChildViewById(view, R.id.coach);
                            if (coach != null) {
                                id = R.id.coachGame;
                                MaterialButton coachGame = (MaterialButton) ViewFinder.findChildViewById(view, R.id.coachGame);
                                if (coachGame != null) {
                                    // The empty text is hidden later by refreshFeatureVisibility
                                    // when online play is off.
                                    id = R.id.empty;
                                    TextView empty = (TextView) ViewFinder.findChildViewById(view, R.id.empty);
                                    if (empty != null) {
                                        id = R.id.greeting;
                                        TextView greeting = (TextView) ViewFinder.findChildViewById(view, R.id.greeting);
                                        if (greeting != null) {
                                            id = R.id.labCount;
                                            TextView labCount = (TextView) ViewFinder.findChildViewById(view, R.id.labCount);
                                            if (labCount != null) {
                                                id = R.id.notebookCount;
                                                TextView notebookCount = (TextView) ViewFinder.findChildViewById(view, R.id.notebookCount);
                                                if (notebookCount != null) {
                                                    id = R.id.notebookEditor;
                                                    MaterialCardView notebookEditor = (MaterialCardView) ViewFinder.findChildViewById(view,
                                                            R.id.notebookEditor);
                                                    if (notebookEditor != null) {
                                                        id = R.id.notificationBody;
                                                        TextView notificationBody = (TextView) ViewFinder.findChildViewById(view,
                                                                R.id.notificationBody);
                                                        if (notificationBody != null) {
                                                            id = R.id.notificationCard;
                                                            MaterialCardView notificationCard = (MaterialCardView) ViewFinder.findChildViewById(view,
                                                                    R.id.notificationCard);
                                                            if (notificationCard != null) {
                                                                id = R.id.notificationCount;
                                                                TextView notificationCount = (TextView) ViewFinder.findChildViewById(view,
                                                                        R.id.notificationCount);
                                                                if (notificationCount != null) {
                                                                    id = R.id.notificationTime;
                                                                    TextView notificationTime = (TextView) ViewFinder.findChildViewById(view,
                                                                            R.id.notificationTime);
                                                                    if (notificationTime != null) {
                                                                        id = R.id.notificationTitle;
                                                                        TextView notificationTitle = (TextView) ViewFinder.findChildViewById(view,
                                                                                R.id.notificationTitle);
                                                                        if (notificationTitle != null) {
                                                                            id = R.id.positionEditor;
                                                                            MaterialCardView positionEditor = (MaterialCardView) ViewFinder.findChildViewById(view,
                                                                                    R.id.positionEditor);
                                                                            if (positionEditor != null) {
                                                                                id = R.id.puzzleRating;
                                                                                TextView puzzleRating = (TextView) ViewFinder.findChildViewById(view,
                                                                                        R.id.puzzleRating);
                                                                                if (puzzleRating != null) {
                                                                                    id = R.id.quickPlay;
                                                                                    MaterialButton quickPlay = (MaterialButton) ViewFinder.findChildViewById(view,
                                                                                            R.id.quickPlay);
                                                                                    if (quickPlay != null) {
                                                                                        id = R.id.rapidRating;
                                                                                        TextView rapidRating = (TextView) ViewFinder.findChildViewById(view,
                                                                                                R.id.rapidRating);
                                                                                        if (rapidRating != null) {
                                                                                            // The recent-games list receives its adapter in
                                                                                            // onViewCreated, which runs after this view is
                                                                                            // returned.
                                                                                            id = R.id.recentGames;
                                                                                            RecyclerView recentGames = (RecyclerView) ViewFinder.findChildViewById(view,
                                                                                                    R.id.recentGames);
                                                                                            if (recentGames != null) {
                                                                                                id = R.id.recentGamesTitle;
                                                                                                TextView recentGamesTitle = (TextView) ViewFinder.findChildViewById(view,
                                                                                                        R.id.recentGamesTitle);
                                                                                                if (recentGamesTitle != null) {
                                                                                                id = R.id.skeleton;
                                                                                                ShimmerSkeletonView skeleton = (ShimmerSkeletonView) ViewFinder.findChildViewById(view,
                                                                                                        R.id.skeleton);
                                                                                                if (skeleton != null) {
                                                                                                // The inflated root is the SwipeRefreshLayout
                                                                                                // itself, so the cast needs no lookup; it fails only
                                                                                                // if the layout's root is a different type.
                                                                                                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view;
                                                                                                id = R.id.tournaments;
                                                                                                MaterialButton tournaments = (MaterialButton) ViewFinder.findChildViewById(view,
                                                                                                        R.id.tournaments);
                                                                                                if (tournaments != null) {
                                                                                                id = R.id.walletBalance;
                                                                                                TextView walletBalance = (TextView) ViewFinder.findChildViewById(view,
                                                                                                        R.id.walletBalance);
                                                                                                if (walletBalance != null) {
                                                                                                id = R.id.walletCard;
                                                                                                MaterialCardView walletCard = (MaterialCardView) ViewFinder.findChildViewById(view,
                                                                                                        R.id.walletCard);
                                                                                                if (walletCard != null) {
                                                                                                id = R.id.walletCharge;
                                                                                                MaterialButton walletCharge = (MaterialButton) ViewFinder.findChildViewById(view,
                                                                                                        R.id.walletCharge);
                                                                                                if (walletCharge != null) {
                                                                                                // Arguments are positional and many share a type,
                                                                                                // for example about a dozen TextViews, so swapping
                                                                                                // two of them would still compile but bind the wrong
                                                                                                // view; the order must follow the constructor. The
                                                                                                // root appears twice, first as root and again as
                                                                                                // swipeRefresh.
                                                                                                binding = new FragmentHomeBinding(swipeRefresh, analysis, analysisCount, articles,
                                                                                                        blitzRating, clubs, coach, coachGame, empty,
                                                                                                        greeting, labCount, notebookCount, notebookEditor, notificationBody,
                                                                                                        notificationCard, notificationCount, notificationTime, notificationTitle, positionEditor,
                                                                                                        puzzleRating, quickPlay, rapidRating, recentGames, recentGamesTitle,
                                                                                                        skeleton, swipeRefresh, tournaments, walletBalance, walletCard,
                                                                                                        walletCharge);
                                                                                                // Returning the root hands it to the fragment
                                                                                                // framework, which then calls onViewCreated with
                                                                                                // this same view.
                                                                                                return swipeRefresh;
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
        // Reached only when a lookup returned null. For example, if skeleton is absent, id was set
        // to R.id.skeleton just before that lookup, so its resource name appears in the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super so the fragment holds no view references once the view is
        // destroyed; onResume's null check relies on this.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both references must be set: binding exists only while the view does, and application is
        // assigned in onViewCreated.
        if (binding != null && application != null) {
            // Flags are re-read on every resume, so a feature switched while another screen was
            // open is reflected on return.
            refreshFeatureVisibility();
            // Runs on each resume, including the first one after onViewCreated, so the dashboard
            // is requested again every time the screen comes back to the front.
            viewModel.loadDashboard();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // application is assigned first because refreshFeatureVisibility, called later in this
        // method, reads storageManager through it.
        GalveMexApplication app = application = (GalveMexApplication) requireActivity().getApplication();
        // The factory is built from the application's syncService, so the view model it creates
        // works against that service.
        AppViewModelFactory factory = new AppViewModelFactory(app.syncService);
        // Repeated lookups of DashboardViewModel use the same default key, so the fragment gets
        // the same view model back.
        this.viewModel = new ViewModelProvider(this, factory).get(DashboardViewModel.class);
        // The adapter is kept in a field as well, and its callback holds a reference to this
        // fragment.
        GameListAdapter gameListAdapter = adapter = new GameListAdapter(new MultiActionCallback(4, this));
        binding.recentGames.setAdapter(gameListAdapter);
        // Sets the colors of the pull-to-refresh spinner.
        binding.swipeRefresh.setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
        SwipeRefreshLayout swipeRefresh = binding.swipeRefresh;
        DashboardViewModel model = this.viewModel;
        // The refresh listener is bound to the view model rather than to the fragment, so a
        // pull-to-refresh reaches the view model directly.
        swipeRefresh.setOnRefreshListener(new MultiActionCallback(5, model));
        // quickPlay's listener is created with no reference to this fragment.
        binding.quickPlay.setOnClickListener(new PlayClickListener());
        // Each menu button gets the same listener class with a distinct number. The numbers used
        // here are 10, 11, 0–4 and 6–9, so a new button needs a number that the listener class
        // handles.
        binding.coachGame.setOnClickListener(new HomeMenuClickListener(this, 10));
        binding.coach.setOnClickListener(new HomeMenuClickListener(this, 11));
        binding.clubs.setOnClickListener(new HomeMenuClickListener(this, 0));
        binding.tournaments.setOnClickListener(new HomeMenuClickListener(this, 1));
        binding.articles.setOnClickListener(new HomeMenuClickListener(this, 2));
        binding.walletCard.setOnClickListener(new HomeMenuClickListener(this, 3));
        binding.walletCharge.setOnClickListener(new HomeMenuClickListener(this, 4));
        binding.analysis.setOnClickListener(new HomeMenuClickListener(this, 6));
        binding.positionEditor.setOnClickListener(new HomeMenuClickListener(this, 7));
        binding.notebookEditor.setOnClickListener(new HomeMenuClickListener(this, 8));
        binding.notificationCard.setOnClickListener(new HomeMenuClickListener(this, 9));
        // Flags are applied once here, before the observer is registered, and again on every
        // resume.
        refreshFeatureVisibility();
        // Observing with the view lifecycle owner stops updates when the view is destroyed, which
        // is also when binding becomes null.
        this.viewModel.dashboardLiveData.observe(getViewLifecycleOwner(), new LiveDataObserver(1, this));
    }

    /**
     * Reads binding and application without checks, so callers must ensure both are set, as
     * onViewCreated and onResume do.
     */
    public final void refreshFeatureVisibility() {
        setFeatureVisibility(binding.quickPlay, "online_game");
        setFeatureVisibility(binding.coachGame, "coach_game");
        setFeatureVisibility(binding.analysis, "analysis");
        setFeatureVisibility(binding.positionEditor, "position_editor");
        setFeatureVisibility(binding.notebookEditor, "game_notebook");
        setFeatureVisibility(binding.clubs, "clubs");
        setFeatureVisibility(binding.tournaments, "tournaments");
        setFeatureVisibility(binding.articles, "articles");
        setFeatureVisibility(binding.walletCard, "wallet");
        // One flag drives three views: the recent-games title, the list and, when the flag is off,
        // the empty text.
        boolean onlineGame = application.storageManager.isFeatureEnabled("online_game");
        binding.recentGamesTitle.setVisibility(onlineGame ? View.VISIBLE : View.GONE);
        // The negated test gives the same mapping as the line above: GONE when off, VISIBLE when
        // on.
        binding.recentGames.setVisibility(!onlineGame ? View.GONE : View.VISIBLE);
        // When the flag is on, the empty text keeps whatever visibility it already has; this
        // method only forces it hidden.
        if (!onlineGame) {
            binding.empty.setVisibility(View.GONE);
        }
        // coach is only ever hidden here; if the flag is enabled later, this method does not make
        // it visible again.
        if (!application.storageManager.isFeatureEnabled("ai_coach")) {
            binding.coach.setVisibility(View.GONE);
        }
    }

    /**
     * Enabled features become VISIBLE and disabled ones GONE, so a disabled control takes up no
     * space in the layout.
     */
    public final void setFeatureVisibility(View view, String feature) {
        view.setVisibility(application.storageManager.isFeatureEnabled(feature) ? View.VISIBLE : View.GONE);
    }
}
