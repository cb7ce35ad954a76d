package app.chess.ui;

import android.view.View;

import p0.p_2;
import p0.r1_2;

/**
 * Splits the f(519) insets between two views. Both views get the side values, but only firstView
 * gets the top value and only secondView gets the bottom value.
 */
public final class DualPaddingInsetsListener implements p_2 {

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
    public final r1_2 f(
            View view,
            r1_2 insets
    ) {
        // Each view's padding is rebuilt from its stored initial values on every call, so values
        // do not stack.
        h0.b_2 bars = insets.a.f(519);
        firstView.setPaddingRelative(
                firstInitialStart + bars.a_2,
                firstInitialTop + bars.b,
                firstInitialEnd + bars.c,
                firstInitialBottom
        );
        secondView.setPaddingRelative(
                secondInitialStart + bars.a_2,
                secondInitialTop,
                secondInitialEnd + bars.c,
                secondInitialBottom + bars.d
        );
        return insets;
    }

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
