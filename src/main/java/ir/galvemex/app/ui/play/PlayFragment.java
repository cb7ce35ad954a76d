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
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.util.ua_2;
import app.util.z9_2;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.widget.ShimmerSkeletonView;

import k1.u_2;

import kd.e_2;
import kd.p_2;

import o1.f_2;

import s7.j_2;

/** صفحهٔ بازی کیش‌مات — جست‌وجوی حریف با صف سرور (matchmaking) و دکمه‌های میانبر. */
public final class PlayFragment extends u_2 implements OnlineGameListener {

    public FragmentPlayBinding b;
    public GalveMexApi api;
    public TimeControlsViewModel vm;
    public TimeControlAdapter adapter;
    public GameHubClient matchmakingTracker;

    /** جلوگیری از ناوبری تکراری — پس از رفتن به بازی، پردازش رویدادها تا بازگشت صفحه متوقف می‌شود. */
    public boolean navigating;

    /**
     * Same manual binding as in the notebook screen. The content and friendly views must exist but
     * are not kept in the binding.
     */
    @Override public final View U(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        int id = R.id.cancelQueue;
        MaterialButton cancelQueue = (MaterialButton) ua_2.a(view, R.id.cancelQueue);
        if (cancelQueue != null) {
            id = R.id.coachGame;
            MaterialButton coachGame = (MaterialButton) ua_2.a(view, R.id.coachGame);
            if (coachGame != null) {
                id = R.id.connectionState;
                TextView connectionState = (TextView) ua_2.a(view, R.id.connectionState);
                if (connectionState != null) {
                    id = R.id.content;
                    if ((LinearLayout) ua_2.a(view, R.id.content) != null) {
                        id = R.id.createInvite;
                        MaterialButton createInvite = (MaterialButton) ua_2.a(view, R.id.createInvite);
                        if (createInvite != null) {
                            id = R.id.directChallenge;
                            MaterialButton directChallenge = (MaterialButton) ua_2.a(view, R.id.directChallenge);
                            if (directChallenge != null) {
                                id = R.id.friendly;
                                if ((MaterialButton) ua_2.a(view, R.id.friendly) != null) {
                                    id = R.id.matchDesk;
                                    MaterialButton matchDesk = (MaterialButton) ua_2.a(view, R.id.matchDesk);
                                    if (matchDesk != null) {
                                        id = R.id.modeGroup;
                                        MaterialButtonToggleGroup modeGroup = (MaterialButtonToggleGroup) ua_2.a(view,
                                                R.id.modeGroup);
                                        if (modeGroup != null) {
                                            id = R.id.queueOverlay;
                                            FrameLayout queueOverlay = (FrameLayout) ua_2.a(view, R.id.queueOverlay);
                                            if (queueOverlay != null) {
                                                id = R.id.queueTime;
                                                TextView queueTime = (TextView) ua_2.a(view, R.id.queueTime);
                                                if (queueTime != null) {
                                                    id = R.id.quickQr;
                                                    MaterialButton quickQr = (MaterialButton) ua_2.a(view, R.id.quickQr);
                                                    if (quickQr != null) {
                                                        id = R.id.rated;
                                                        MaterialButton rated = (MaterialButton) ua_2.a(view, R.id.rated);
                                                        if (rated != null) {
                                                            id = R.id.skeleton;
                                                            ShimmerSkeletonView skeleton = (ShimmerSkeletonView) ua_2.a(view,
                                                                    R.id.skeleton);
                                                            if (skeleton != null) {
                                                                id = R.id.timeControls;
                                                                RecyclerView timeControls = (RecyclerView) ua_2.a(view,
                                                                        R.id.timeControls);
                                                                if (timeControls != null) {
                                                                    id = R.id.watchLive;
                                                                    MaterialButton watchLive = (MaterialButton) ua_2.a(view,
                                                                            R.id.watchLive);
                                                                    if (watchLive != null) {
                                                                        ConstraintLayout root = (ConstraintLayout) view;
                                                                        b = new FragmentPlayBinding(root, cancelQueue,
                                                                                coachGame, connectionState, createInvite,
                                                                                directChallenge, matchDesk, modeGroup,
                                                                                queueOverlay, queueTime, quickQr, rated,
                                                                                skeleton, timeControls, watchLive);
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
        // Here id names the first required view that was not found.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void e0(View v, Bundle st) {
        GalveMexApplication app = (GalveMexApplication) i0().getApplication();
        api = (GalveMexApi) app.apiFactory.api;
        // دکمهٔ بازی با مربی فقط با روشن بودن پرچم coach_game نمایش داده شود.
        b.coachGame.setVisibility(app.storageManager.isEnabled("coach_game") ? View.VISIBLE : View.GONE);

        AppViewModelFactory viewModelFactory = new AppViewModelFactory(app.syncService);
        ViewModelStore store = y();
        f_2 extras = o();
        x8.u_2 provider = new x8.u_2(store, viewModelFactory, extras);
        e_2 modelClass = p_2.a(TimeControlsViewModel.class);
        String canonicalName = z9_2.a(modelClass);
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The default-style key returns the same TimeControlsViewModel for this store on every
        // lookup.
        vm = (TimeControlsViewModel) provider.r(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));

        adapter = new TimeControlAdapter(false, new MultiActionCallback(18, this));
        ((RecyclerView) b.timeControls).setAdapter(adapter);

        b.cancelQueue.setOnClickListener(new ButtonClickListener(this, 0));
        ((MaterialButton) b.createInvite).setOnClickListener(new ButtonClickListener(this, 1)); // دعوت

        // «QR سریع» فقط با روشن بودن پرچم quick_play نمایش داده شود.
        ((MaterialButton) b.quickQr).setVisibility(!app.storageManager.isEnabled("quick_play") ? View.GONE : View.VISIBLE);
        ((MaterialButton) b.quickQr).setOnClickListener(new ButtonClickListener(this, 2));
        ((MaterialButton) b.directChallenge).setOnClickListener(new ButtonClickListener(this, 3));
        ((MaterialButton) b.watchLive).setOnClickListener(new ButtonClickListener(this, 4));
        ((MaterialButton) b.matchDesk).setOnClickListener(new ButtonClickListener(this, 5));
        // دکمهٔ matchDesk پنهان می‌ماند تا پاسخ سرور دربارهٔ دسترسی برسد.
        ((MaterialButton) b.matchDesk).setVisibility(View.GONE);
        // matchDesk was hidden just above, so it becomes visible only through the server's answer
        // handled in this callback.
        api.matchDeskAccess().e(new ButtonVisibilityCallback(this));
        b.coachGame.setOnClickListener(new ButtonClickListener(this, 6));

        vm.results.e(L(), new LiveDataObserver(4, this));

        // اتصال به صف بازی؛ رویدادهای صف به همین فرگمنت می‌رسند.
        (matchmakingTracker = new GameHubClient(app.apiFactory)).connect(this);

        vm.loadTimeControls();
    }

    @Override public final void a0() {
        Q = true;
        // Returning from a game clears the guard, so queue events update the screen again.
        navigating = false; // بازگشت به صفحه: پردازش رویدادهای صف دوباره آزاد می‌شود
    }

    @Override public final void onConnected() {
        if (b != null) b.connectionState.setText("● متصل");
    }

    @Override public final void onReconnecting() {
        if (b != null) b.connectionState.setText("در حال اتصال مجدد…");
    }

    @Override public final void onInfo(String event, String message) {
        // Queue events are dropped once the view is gone or navigation to a game has started.
        if (b == null || navigating) return;
        // Searching covers connecting, queued, reconnecting and cancelling. Any other event hides
        // the queue overlay.
        boolean searching = "connecting".equals(event) || "queued".equals(event)
                || "reconnecting".equals(event) || "cancelling".equals(event);
        ((FrameLayout) b.queueOverlay).setVisibility(searching ? View.VISIBLE : View.GONE); // overlay صف
        // لغو صف فقط هنگام جست‌وجو و پیش از شروع لغو فعال است.
        b.cancelQueue.setEnabled(searching && !"cancelling".equals(event));
        if (searching) {
            // متن فقط وقتی نمایش داده شود که تنها فاصله نباشد
            for (int i = 0; i < message.length(); ) {
                int codePoint = message.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    ((TextView) b.queueTime).setText(message);
                    return;
                }
                i += Character.charCount(codePoint);
            }
        }
    }

    @Override public final void onStatusMessage(String message) {
        // Status messages are ignored after the view is destroyed.
        if (b != null) j_2.h((ConstraintLayout) b.root, message, 0).k();
    }

    @Override public final void onGameCreated(ApiModels.GameCreated game) {
        // Both the queue event and other callers pass through startGame, so the guard there covers
        // every route into a game.
        startGame(game.gameId);
    }

    public final void startGame(String id) {
        // Null or empty ids are ignored. The navigating check makes a second created or late event
        // a no-op while a game is being opened.
        if (navigating || b == null || id == null || id.isEmpty()) return;
        // The flag is set before the activity starts, so any callback that arrives during the
        // launch returns early.
        navigating = true; // لغوهای ناهمزمان/پیام‌های بعدی صف نباید ناوبری تکراری بسازند
        ((FrameLayout) b.queueOverlay).setVisibility(View.GONE);
        n0(OnlineGameActivity.createIntent(j0(), id));
    }

    @Override public final void W() {
        // Closes the queue connection opened in e0. Without this, events would keep arriving for a
        // view that no longer exists.
        if (matchmakingTracker != null) matchmakingTracker.shutdown();
        // Cleared so that a newly created view is not left blocked by a navigation from the old
        // one.
        navigating = false;
        b = null;
        Q = true;
    }
}
