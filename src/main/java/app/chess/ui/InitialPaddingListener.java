/*
 * Pads a single view on all four sides by the bars' insets on top of fixed initial padding. It
 * pads targetView rather than the view passed in, so it can be registered on a different view than
 * the one it pads. It returns the insets as received.
 */
package app.chess.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Sets padding to the initial values plus the insets from getInsets(519). Because it starts from the
 * stored initial values each time, repeated calls do not accumulate padding.
 */
public final class InitialPaddingListener implements OnApplyWindowInsetsListener {

    public InitialPaddingListener(
            View targetView,
            int initialStart,
            int initialTop,
            int initialEnd,
            int initialBottom
    ) {
        this.targetView = targetView;
        this.initialStart = initialStart;
        this.initialTop = initialTop;
        this.initialEnd = initialEnd;
        this.initialBottom = initialBottom;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(
            View view,
            WindowInsetsCompat insets
    ) {
        androidx.core.graphics.Insets bars = insets.getInsets(519);
        // In right-to-left layout bars.left goes to end. For example, RTL with initial end 8 and
        // bars.left 12 gives end padding 20.
        boolean rtl = targetView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        targetView.setPaddingRelative(
                initialStart + (rtl ? bars.right : bars.left),
                initialTop + bars.top,
                initialEnd + (rtl ? bars.left : bars.right),
                initialBottom + bars.bottom);
        return insets;
    }

    public final View targetView;
    public final int initialStart;
    public final int initialTop;
    public final int initialEnd;
    public final int initialBottom;
}
