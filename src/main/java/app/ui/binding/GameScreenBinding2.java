/*
 * Holds sixteen views of a game screen, filled by either of two constructors that take the same
 * names in different orders and with different widget types. Slots whose widget differs between
 * the overloads are typed View, so a caller must know which constructor built the instance before
 * casting one. Every final field is assigned in both constructors, so a new field has to be added
 * to both or the class stops compiling.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.media3.ui.PlayerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.galvemex.app.widget.ChessBoardView;

public final class GameScreenBinding2 {
    public final MaterialButton primaryButton;
    /**
     * LinearLayout from the first constructor, MaterialButton from the second.
     */
    public final View panelView;
    public final LinearLayout controlsLayout;
    /**
     * PlayerView in the first overload and TextView in the second, so a cast to PlayerView on an
     * instance from the second constructor throws ClassCastException.
     */
    public final View playerView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final MaterialButton secondaryButton;
    /**
     * LinearProgressIndicator is a ProgressBar subclass, so this one field type fits both
     * overloads.
     */
    public final ProgressBar loadingBar;
    public final TextView statusText;
    public final TextView clockText;
    /**
     * LinearLayout in the first overload, TextView in the second.
     */
    public final View overlayView;
    /**
     * Spinner in the first overload but ChessBoardView in the second, so its runtime type has to
     * be checked before any board-specific call.
     */
    public final View boardContainer;
    public final NestedScrollView scrollView;
    public final Spinner modeSpinner;
    public final TextView moveText;
    public final MaterialToolbar toolbar;

    public GameScreenBinding2(LinearLayout layout, TextView titleText, TextView subtitleText,
                              MaterialButton primaryButton, MaterialButton secondaryButton, Spinner modeSpinner,
                              ProgressBar loadingBar, LinearLayout controlsLayout, LinearLayout panelView,
                              NestedScrollView scrollView, TextView moveText, TextView statusText,
                              TextView clockText, MaterialToolbar toolbar, PlayerView playerView,
                              LinearLayout overlayView, Spinner boardContainer) {
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.modeSpinner = modeSpinner;
        this.loadingBar = loadingBar;
        this.controlsLayout = controlsLayout;
        this.panelView = panelView;
        this.scrollView = scrollView;
        this.moveText = moveText;
        this.statusText = statusText;
        this.clockText = clockText;
        this.toolbar = toolbar;
        this.playerView = playerView;
        this.overlayView = overlayView;
        this.boardContainer = boardContainer;
    }

    /**
     * Since MaterialButton is itself a TextView, the second parameter alone does not separate the
     * overloads; later positions such as ChessBoardView in fourth place decide which one a call
     * binds to.
     */
    public GameScreenBinding2(LinearLayout layout, MaterialButton primaryButton, TextView titleText,
                              ChessBoardView boardContainer, Spinner modeSpinner, TextView subtitleText,
                              TextView moveText, MaterialButton secondaryButton, LinearProgressIndicator loadingBar,
                              TextView statusText, MaterialButton panelView, TextView clockText,
                              LinearLayout controlsLayout, NestedScrollView scrollView, TextView overlayView,
                              TextView playerView, MaterialToolbar toolbar) {
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.boardContainer = boardContainer;
        this.modeSpinner = modeSpinner;
        this.subtitleText = subtitleText;
        this.moveText = moveText;
        this.secondaryButton = secondaryButton;
        this.loadingBar = loadingBar;
        this.statusText = statusText;
        this.panelView = panelView;
        this.clockText = clockText;
        this.controlsLayout = controlsLayout;
        this.scrollView = scrollView;
        this.overlayView = overlayView;
        this.playerView = playerView;
        this.toolbar = toolbar;
    }
}
