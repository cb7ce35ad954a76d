package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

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
 * Fields are typed Object because the two constructors store unrelated kinds of value in them:
 * views in the first, and player and listener objects in the second.
 */
public final class CallbackHolder {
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

    public CallbackHolder(LinearLayout rootView, MaterialButton actionButton, TextView titleView,
                          TextView subtitleView, ProgressBar progressView, TextView detailView,
                          MaterialButton secondaryButton, NestedScrollView scrollView,
                          TextView footerView, MaterialToolbar toolbarView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.progressView = progressView;
        this.detailView = detailView;
        this.secondaryButton = secondaryButton;
        this.scrollView = scrollView;
        this.footerView = footerView;
        this.toolbarView = toolbarView;
    }

    /**
     * In this form rootView holds the player and secondaryButton the view owner. titleView holds
     * the source factory, and detailView holds what that factory created. The four int arguments
     * are passed unchanged to the listener objects.
     */
    public CallbackHolder(VideoPlayer owner, StateOwner videoPlayerView, DataSource mediaSourceFactory,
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
