/*
 * A Runnable, posted by the focus and layout listeners, that scrolls the scroll view to keep
 * target in sight. Bottom values are read from the shared one-element arrays when run executes,
 * not when the task is built, so a dispatch between posting and running is seen.
 */
package app.chess.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.util.WindowInsetsHelper;

public final class ScrollToViewTask implements Runnable {

    public ScrollToViewTask(
            int mode,
            View target,
            NestedScrollView scrollView,
            int[] imeBottom,
            int[] systemBottom
    ) {
        this.mode = mode;
        this.scrollView = scrollView;
        this.target = target;
        this.imeBottom = imeBottom;
        this.systemBottom = systemBottom;
    }

    @Override
    public final void run() {
        // Both branches make the same call with false as the last argument, so mode does not
        // change the outcome.
        switch (mode) {
            case 0:
                WindowInsetsHelper.scrollToFocused(
                        scrollView,
                        target,
                        imeBottom[0],
                        systemBottom[0],
                        false
                );
                break;

            default:
                WindowInsetsHelper.scrollToFocused(
                        scrollView,
                        target,
                        imeBottom[0],
                        systemBottom[0],
                        false
                );
                break;
        }
    }

    public final int mode;
    public final NestedScrollView scrollView;
    public final View target;
    public final int[] imeBottom;
    public final int[] systemBottom;
}
