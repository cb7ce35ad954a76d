package app.chess.ui;

import android.view.View;

import p0.p_2;
import p0.r1_2;

/**
 * Sets padding to the initial values plus the insets from f(519). Because it starts from the
 * stored initial values each time, repeated calls do not accumulate padding.
 */
public final class InitialPaddingListener implements p_2 {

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
    public final r1_2 f(
            View view,
            r1_2 insets
    ) {
        h0.b_2 bars = insets.a.f(519);
        targetView.setPaddingRelative(
                initialStart + bars.a_2,
                initialTop + bars.b,
                initialEnd + bars.c,
                initialBottom + bars.d);
        // The insets are passed on unchanged.
        return insets;
    }

    public final View targetView;
    public final int initialStart;
    public final int initialTop;
    public final int initialEnd;
    public final int initialBottom;
}
