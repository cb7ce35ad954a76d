/*
 * After a layout change of the view it is attached to, keeps the focused view inside the scroll
 * view in sight by posting a mode-0 ScrollToViewTask. The new and old bounds are ignored. The task
 * reads the shared bottom values only when it runs.
 */
package app.chess.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class LayoutScrollListener implements View.OnLayoutChangeListener {

    public LayoutScrollListener(
            NestedScrollView scrollView,
            int[] imeBottom,
            int[] systemBottom
    ) {
        this.scrollView = scrollView;
        this.imeBottom = imeBottom;
        this.systemBottom = systemBottom;
    }

    @Override
    public final void onLayoutChange(
            View layoutView,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom
    ) {
        View focusedView = scrollView.findFocus();
        // findFocus returns null when nothing inside the scroll view has focus.
        if (focusedView == null || !focusedView.isShown()) {
            return;
        }
        scrollView.post(new ScrollToViewTask(
                /* mode */ 0,
                focusedView,
                scrollView,
                imeBottom,
                systemBottom
        ));
    }

    public final NestedScrollView scrollView;
    public final int[] imeBottom;
    public final int[] systemBottom;
}
