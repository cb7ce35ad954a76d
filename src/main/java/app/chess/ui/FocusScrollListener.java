/*
 * When focus moves anywhere in the window to a visible view, posts a mode-1 ScrollToViewTask on
 * the scroll view, so the scroll runs later from its message queue. The one-element arrays are
 * passed by reference, so the task reads the bottom values current when it runs.
 */
package app.chess.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.widget.NestedScrollView;

public final class FocusScrollListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public FocusScrollListener(
            NestedScrollView scrollView,
            int[] imeBottom,
            int[] systemBottom
    ) {
        this.scrollView = scrollView;
        this.imeBottom = imeBottom;
        this.systemBottom = systemBottom;
    }

    @Override
    public final void onGlobalFocusChanged(
            View oldFocus,
            View newFocus
    ) {
        if (newFocus == null || !newFocus.isShown()) {
            return;
        }
        scrollView.post(new ScrollToViewTask(
                /* mode */ 1,
                newFocus,
                scrollView,
                imeBottom,
                systemBottom
        ));
    }

    public final NestedScrollView scrollView;
    public final int[] imeBottom;
    public final int[] systemBottom;
}
