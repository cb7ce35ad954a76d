package app.ui.binding;

import store.ValueStore;

import playback.ActionCallback;
import playback.ChangeListener;
import playback.ClickListener;
import playback.DataSource;
import playback.DismissListener;
import playback.ScrollListener;
import playback.TouchListener;

import player.StateOwner;
import player.VideoPlayer;

/**
 * The second constructor of CallbackHolder: a copy of a media3 player component's internals (its
 * listener objects and source factory), which no public API offers. Moved out of the binding; this
 * file stays out of the build.
 */
public final class CallbackHolderLibraryCopy {
    public final Object rootView;
    public final Object actionButton;
    public final Object titleView;
    public final Object subtitleView;
    public final Object progressView;
    public final Object detailView;
    public final Object secondaryButton;
    public final Object scrollView;
    public final Object footerView;
    public final Object toolbarView;

    /**
     * In this form rootView holds the player and secondaryButton the view owner. titleView holds
     * the source factory, and detailView holds what that factory created. The four int arguments
     * are passed unchanged to the listener objects.
     */
    public CallbackHolderLibraryCopy(VideoPlayer owner, StateOwner videoPlayerView, DataSource mediaSourceFactory,
                          int initVideoIndexListener, int powerModeListener, int showPowerModeViewListener,
                          int onTimerOutListener) {
        this.rootView = owner;
        this.secondaryButton = videoPlayerView;
        this.titleView = mediaSourceFactory;
        this.subtitleView = new ValueStore();
        // This hands `this` to the callback. Fields assigned after this line are not yet set while
        // create runs.
        this.detailView = mediaSourceFactory.create(owner.target, new ActionCallback(1, this));
        this.footerView = new ClickListener(this, initVideoIndexListener);
        this.progressView = new TouchListener(this, powerModeListener);
        this.scrollView = new ScrollListener(this, showPowerModeViewListener);
        this.toolbarView = new DismissListener(this, onTimerOutListener);
        // The change listener is made last and then added to owner.listeners. Every other field is
        // therefore set before the owner can notify it.
        this.actionButton = new ChangeListener(this);
        owner.listeners.add(this.actionButton);
    }
}
