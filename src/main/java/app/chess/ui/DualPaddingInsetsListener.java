/*
 * Pads two views from one insets dispatch so that, together, they clear the bars on every side.
 * Each call adds the current insets to the initial paddings stored at construction, so padding is
 * recomputed rather than stacked. The insets are returned as received.
 */
package app.chess.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Splits the getInsets(519) insets between two views. Both views get the side values, but only firstView
 * gets the top value and only secondView gets the bottom value.
 */
public final class DualPaddingInsetsListener implements OnApplyWindowInsetsListener {

    public DualPaddingInsetsListener(
            View firstView,
            int firstInitialStart,
            int firstInitialTop,
            int firstInitialEnd,
            int firstInitialBottom,
            View secondView,
            int secondInitialStart,
            int secondInitialTop,
            int secondInitialEnd,
            int secondInitialBottom
    ) {
        this.firstView = firstView;
        this.firstInitialStart = firstInitialStart;
        this.firstInitialTop = firstInitialTop;
        this.firstInitialEnd = firstInitialEnd;
        this.firstInitialBottom = firstInitialBottom;
        this.secondView = secondView;
        this.secondInitialStart = secondInitialStart;
        this.secondInitialTop = secondInitialTop;
        this.secondInitialEnd = secondInitialEnd;
        this.secondInitialBottom = secondInitialBottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(
            View view,
            WindowInsetsCompat insets
    ) {
        androidx.core.graphics.Insets bars = insets.getInsets(519);
        // Each view's direction is read separately, so the two may differ. In right-to-left layout
        // the start edge is on the right, so bars.right goes to start. For example, RTL with
        // initial start 16 and bars.right 24 gives start padding 40.
        boolean firstRtl = firstView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean secondRtl = secondView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        firstView.setPaddingRelative(
                firstInitialStart + (firstRtl ? bars.right : bars.left),
                firstInitialTop + bars.top,
                firstInitialEnd + (firstRtl ? bars.left : bars.right),
                firstInitialBottom
        );
        secondView.setPaddingRelative(
                secondInitialStart + (secondRtl ? bars.right : bars.left),
                secondInitialTop,
                secondInitialEnd + (secondRtl ? bars.left : bars.right),
                secondInitialBottom + bars.bottom
        );
        return insets;
    }

    /**
     * These are the padding values from before any insets, one set per view, and they serve as the
     * base on every call.
     */
    public final View firstView;
    public final int firstInitialStart;
    public final int firstInitialTop;
    public final int firstInitialEnd;
    public final int firstInitialBottom;
    public final View secondView;
    public final int secondInitialStart;
    public final int secondInitialTop;
    public final int secondInitialEnd;
    public final int secondInitialBottom;
}
