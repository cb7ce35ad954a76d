/*
 * Runs the play screen, where the server queue finds an opponent. onCreateView checks that each
 * required child view exists and builds a FragmentPlayBinding. onViewCreated reads the API and
 * feature flags from the application, shows or hides the coach and quick QR buttons, wires each
 * button to a ButtonClickListener with its own index, starts the time-control load and opens a
 * GameHubClient with this fragment as its OnlineGameListener. Queue events then arrive through the
 * listener methods, which update the connection label, queue overlay, cancel button and snackbar,
 * and onGameCreated hands the game id to startGame. The navigating flag, set in startGame and
 * cleared in onResume and onDestroyView, blocks a second navigation.
 */
package ir.galvemex.app.ui.play;

import app.audio.MultiActionCallback;
import app.ui.callbacks.LiveDataObserver;
import factory.AppViewModelFactory;
import app.game.matchmaking.GameHubClient;
import app.game.matchmaking.OnlineGameListener;
import app.ui.handlers.ButtonClickListener;
import app.ui.handlers.ButtonVisibilityCallback;
import app.ui.handlers.TimeControlAdapter;
import app.ui.handlers.TimeControlsViewModel;
import viewbinding.FragmentPlayBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.util.ViewFinder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.widget.ShimmerSkeletonView;

import com.google.android.material.snackbar.Snackbar;

/** صفحهٔ بازی کیش‌مات — جست‌وجوی حریف با صف سرور (matchmaking) و دکمه‌های میانبر. */
public final class PlayFragment extends Fragment implements OnlineGameListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every listener method checks it for null
     * before touching a view.
     */
    public FragmentPlayBinding binding;
    public GalveMexApi api;
    public TimeControlsViewModel viewModel;
    public TimeControlAdapter adapter;
    /**
     * Created fresh in each onViewCreated and shut down in onDestroyView, so there is one client
     * per view.
     */
    public GameHubClient matchmakingTracker;

    /** جلوگیری از ناوبری تکراری — پس از رفتن به بازی، پردازش رویدادها تا بازگشت صفحه متوقف می‌شود. */
    public boolean navigating;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        // id tracks the lookup in progress so the exception after the nested ifs names the first
        // view that was missing; for example, with cancelQueue and coachGame found but
        // connectionState missing, the message names connectionState.
        int id = R.id.cancelQueue;
        MaterialButton cancelQueue = (MaterialButton) ViewFinder.findChildViewById(view, R.id.cancelQueue);
        if (cancelQueue != null) {
            id = R.id.coachGame;
            MaterialButton coachGame = (MaterialButton) ViewFinder.findChildViewById(view, R.id.coachGame);
            if (coachGame != null) {
                id = R.id.connectionState;
                TextView connectionState = (TextView) ViewFinder.findChildViewById(view, R.id.connectionState);
                if (connectionState != null) {
                    id = R.id.content;
                    // content and friendly are only checked for presence; neither is passed to the
                    // binding.
                    if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.content) != null) {
                        id = R.id.createInvite;
                        MaterialButton createInvite = (MaterialButton) ViewFinder.findChildViewById(view, R.id.createInvite);
                        if (createInvite != null) {
                            id = R.id.directChallenge;
                            MaterialButton directChallenge = (MaterialButton) ViewFinder.findChildViewById(view, R.id.directChallenge);
                            if (directChallenge != null) {
                                id = R.id.friendly;
                                if ((MaterialButton) ViewFinder.findChildViewById(view, R.id.friendly) != null) {
                                    id = R.id.matchDesk;
                                    MaterialButton matchDesk = (MaterialButton) ViewFinder.findChildViewById(view, R.id.matchDesk);
                                    if (matchDesk != null) {
                                        id = R.id.modeGroup;
                                        MaterialButtonToggleGroup modeGroup = (MaterialButtonToggleGroup) ViewFinder.findChildViewById(view,
                                                R.id.modeGroup);
                                        if (modeGroup != null) {
                                            id = R.id.queueOverlay;
                                            FrameLayout queueOverlay = (FrameLayout) ViewFinder.findChildViewById(view, R.id.queueOverlay);
                                            if (queueOverlay != null) {
                                                id = R.id.queueTime;
                                                TextView queueTime = (TextView) ViewFinder.findChildViewById(view, R.id.queueTime);
                                                if (queueTime != null) {
                                                    id = R.id.quickQr;
                                                    MaterialButton quickQr = (MaterialButton) ViewFinder.findChildViewById(view, R.id.quickQr);
                                                    if (quickQr != null) {
                                                        id = R.id.rated;
                                                        MaterialButton rated = (MaterialButton) ViewFinder.findChildViewById(view, R.id.rated);
                                                        if (rated != null) {
                                                            id = R.id.skeleton;
                                                            ShimmerSkeletonView skeleton = (ShimmerSkeletonView) ViewFinder.findChildViewById(view,
                                                                    R.id.skeleton);
                                                            if (skeleton != null) {
                                                                id = R.id.timeControls;
                                                                RecyclerView timeControls = (RecyclerView) ViewFinder.findChildViewById(view,
                                                                        R.id.timeControls);
                                                                if (timeControls != null) {
                                                                    id = R.id.watchLive;
                                                                    MaterialButton watchLive = (MaterialButton) ViewFinder.findChildViewById(view,
                                                                            R.id.watchLive);
                                                                    if (watchLive != null) {
                                                                        // The selection panel's views, which the time-control
                                                                        // callback fills.
                                                                        id = R.id.selectedTimeControl;
                                                                        TextView selectedTimeControl = (TextView) ViewFinder.findChildViewById(view, R.id.selectedTimeControl);
                                                                        id = R.id.selectionPanel;
                                                                        FrameLayout selectionPanel = (FrameLayout) ViewFinder.findChildViewById(view, R.id.selectionPanel);
                                                                        id = R.id.startButton;
                                                                        MaterialButton startButton = (MaterialButton) ViewFinder.findChildViewById(view, R.id.startButton);
                                                                        // These three lookups are not nested, so after them
                                                                        // id is always R.id.startButton; the ternary below
                                                                        // picks the first null one, in the order
                                                                        // selectedTimeControl, selectionPanel, startButton,
                                                                        // so the message names the right view.
                                                                        if (selectedTimeControl == null || selectionPanel == null || startButton == null) {
                                                                            id = selectedTimeControl == null ? R.id.selectedTimeControl
                                                                                    : selectionPanel == null ? R.id.selectionPanel : R.id.startButton;
                                                                            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                                                                        }
                                                                        // The cast requires the layout's top element to be a
                                                                        // ConstraintLayout.
                                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                                        binding = new FragmentPlayBinding(root, cancelQueue,
                                                                                coachGame, connectionState, createInvite,
                                                                                directChallenge, matchDesk, modeGroup,
                                                                                queueOverlay, queueTime, quickQr, rated,
                                                                                selectedTimeControl, selectionPanel,
                                                                                skeleton, startButton, timeControls, watchLive);
                                                                        return root;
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
        // Reached only from the nested checks above; the three panel views throw earlier with
        // their own message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onViewCreated(View v, Bundle st) {
        GalveMexApplication app = (GalveMexApplication) requireActivity().getApplication();
        // The cast assumes apiFactory.authApi is a GalveMexApi; matchDeskAccess is called on it
        // below.
        api = (GalveMexApi) app.apiFactory.authApi;
        // دکمهٔ بازی با مربی فقط با روشن بودن پرچم coach_game نمایش داده شود.
        binding.coachGame.setVisibility(app.storageManager.isFeatureEnabled("coach_game") ? View.VISIBLE : View.GONE);

        // Passing this fragment as the ViewModelStoreOwner scopes the view model to the fragment
        // rather than its view, so it is kept when only the view is recreated.
        AppViewModelFactory viewModelFactory = new AppViewModelFactory(app.syncService);
        // The default key returns the same TimeControlsViewModel for this store on every lookup.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(TimeControlsViewModel.class);

        // The adapter is rebuilt with each view, while viewModel may be a reused instance.
        adapter = new TimeControlAdapter(false, new MultiActionCallback(18, this));
        ((RecyclerView) binding.timeControls).setAdapter(adapter);

        // Each button gets its own ButtonClickListener on this fragment, told apart here only by
        // the index from 0 to 6.
        binding.cancelQueue.setOnClickListener(new ButtonClickListener(this, 0));
        ((MaterialButton) binding.createInvite).setOnClickListener(new ButtonClickListener(this, 1)); // دعوت

        // «QR سریع» فقط با روشن بودن پرچم quick_play نمایش داده شود.
        ((MaterialButton) binding.quickQr).setVisibility(!app.storageManager.isFeatureEnabled("quick_play") ? View.GONE : View.VISIBLE);
        ((MaterialButton) binding.quickQr).setOnClickListener(new ButtonClickListener(this, 2));
        ((MaterialButton) binding.directChallenge).setOnClickListener(new ButtonClickListener(this, 3));
        ((MaterialButton) binding.watchLive).setOnClickListener(new ButtonClickListener(this, 4));
        ((MaterialButton) binding.matchDesk).setOnClickListener(new ButtonClickListener(this, 5));
        // دکمهٔ matchDesk پنهان می‌ماند تا پاسخ سرور دربارهٔ دسترسی برسد.
        ((MaterialButton) binding.matchDesk).setVisibility(View.GONE);
        // The response is handed to a ButtonVisibilityCallback holding this fragment; the button
        // was set to GONE just above, before the request goes out.
        api.matchDeskAccess().enqueue(new ButtonVisibilityCallback(this));
        // coachGame's listener is set even when the coach_game flag hid the button; a GONE view
        // receives no clicks.
        binding.coachGame.setOnClickListener(new ButtonClickListener(this, 6));

        // Observed with the view lifecycle owner so the observer is dropped with the view and
        // added again for the next one.
        viewModel.results.observe(getViewLifecycleOwner(), new LiveDataObserver(4, this));

        // اتصال به صف بازی؛ رویدادهای صف به همین فرگمنت می‌رسند.
        (matchmakingTracker = new GameHubClient(app.apiFactory)).connect(this);

        // Runs on every onViewCreated, so a recreated view starts a new time-control load even
        // though the view model may be reused.
        viewModel.loadTimeControls();
    }

    @Override public final void onResume() {
        super.onResume();
        // Covers the return from OnlineGameActivity: startGame left navigating true, and until
        // this runs onInfo and startGame ignore events.
        navigating = false; // بازگشت به صفحه: پردازش رویدادهای صف دوباره آزاد می‌شود
    }

    @Override public final void onConnected() {
        // Unlike onInfo, the connection label is updated even while navigating.
        if (binding != null) binding.connectionState.setText("● متصل");
    }

    @Override public final void onReconnecting() {
        if (binding != null) binding.connectionState.setText("در حال اتصال مجدد…");
    }

    @Override public final void onInfo(String event, String message) {
        // While navigating the overlay stays hidden as startGame left it, so late queue events
        // cannot show it again.
        if (binding == null || navigating) return;
        // Only these four event names count as searching; any other name, or a null event, hides
        // the overlay and disables cancel, while "queued" shows it with cancel enabled and
        // "cancelling" shows it with cancel disabled.
        boolean searching = "connecting".equals(event) || "queued".equals(event)
                || "reconnecting".equals(event) || "cancelling".equals(event);
        ((FrameLayout) binding.queueOverlay).setVisibility(searching ? View.VISIBLE : View.GONE); // overlay صف
        // لغو صف فقط هنگام جست‌وجو و پیش از شروع لغو فعال است.
        binding.cancelQueue.setEnabled(searching && !"cancelling".equals(event));
        // queueTime is only touched while searching; on other events it keeps its last text.
        if (searching) {
            // متن فقط وقتی نمایش داده شود که تنها فاصله نباشد
            for (int i = 0; i < message.length(); ) {
                // Walks the message by code point, not by char, so a surrogate pair is tested as
                // one character; for " 0:42" the second code point is not whitespace and the whole
                // message, leading space included, is shown, while "" or "   " leaves the old
                // text.
                int codePoint = message.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    ((TextView) binding.queueTime).setText(message);
                    return;
                }
                i += Character.charCount(codePoint);
            }
        }
    }

    @Override public final void onStatusMessage(String message) {
        // A duration of 0 is Snackbar.LENGTH_LONG; the snackbar is attached to the binding's root
        // view.
        if (binding != null) Snackbar.make((ConstraintLayout) binding.root, message, 0).show();
    }

    @Override public final void onGameCreated(ApiModels.GameCreated game) {
        // The id goes through startGame, so its guards apply to games the server creates.
        startGame(game.gameId);
    }

    public final void startGame(String id) {
        // Returns without doing anything when a navigation is already under way, the view is gone,
        // or the id is null or empty; a second onGameCreated before the next resume therefore
        // opens no second game screen.
        if (navigating || binding == null || id == null || id.isEmpty()) return;
        navigating = true; // لغوهای ناهمزمان/پیام‌های بعدی صف نباید ناوبری تکراری بسازند
        ((FrameLayout) binding.queueOverlay).setVisibility(View.GONE);
        // navigating is already true when the activity starts, so events that arrive during the
        // transition are dropped by onInfo and by the guard above.
        startActivity(OnlineGameActivity.createIntent(requireContext(), id));
    }

    @Override public final void onDestroyView() {
        // Closes the queue connection opened in onViewCreated. Without this, events would keep arriving for a
        // view that no longer exists.
        if (matchmakingTracker != null) matchmakingTracker.shutdown();
        // Reset here as well as in onResume so a view created later starts with navigation allowed
        // even before its first resume.
        navigating = false;
        // Cleared after the client is shut down, so any listener method still called afterwards
        // sees null and returns.
        binding = null;
        super.onDestroyView();
    }
}
