package app.chess.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.util.WindowInsetsHelper;

import p0.o1_2;
import p0.p_2;
import p0.r1_2;

/**
 * Stores the latest bottom values from f(8) and f(519) into the shared one-element arrays. It then
 * pads the view, resizes the footer and keeps the focused view in sight.
 */
public final class ImeAwareInsetsListener implements p_2 {

    public ImeAwareInsetsListener(
            int[] imeBottom,
            int[] systemBottom,
            int initialStart,
            int initialTop,
            int initialEnd,
            int initialBottom,
            View footerView,
            int footerBaseHeight,
            NestedScrollView scrollView
    ) {
        this.imeBottom = imeBottom;
        this.systemBottom = systemBottom;
        this.initialStart = initialStart;
        this.initialTop = initialTop;
        this.initialEnd = initialEnd;
        this.initialBottom = initialBottom;
        this.footerView = footerView;
        this.footerBaseHeight = footerBaseHeight;
        this.scrollView = scrollView;
    }

    @Override
    public final r1_2 f(
            View view,
            r1_2 windowInsets
    ) {
        o1_2 insetsCompat = windowInsets.a;
        h0.b_2 systemInsets = insetsCompat.f(519);
        h0.b_2 imeInsets = insetsCompat.f(8);
        // When p(8) is false, 0 is stored rather than the bottom value of f(8).
        imeBottom[0] = insetsCompat.p(8)
                ? imeInsets.d
                : 0;
        systemBottom[0] = systemInsets.d;
        view.setPaddingRelative(
                initialStart + systemInsets.a_2,
                initialTop + systemInsets.b,
                initialEnd + systemInsets.c,
                initialBottom + systemInsets.d
        );
        // The arrays must be written before these calls, which read them.
        WindowInsetsHelper.updateFooterInset(
                footerView,
                footerBaseHeight,
                systemBottom[0],
                imeBottom[0]
        );
        WindowInsetsHelper.scrollToFocused(
                scrollView,
                scrollView.findFocus(),
                imeBottom[0],
                systemBottom[0],
                false
        );
        return windowInsets;
    }

    public final int[] imeBottom;
    public final int[] systemBottom;
    public final int initialStart;
    public final int initialTop;
    public final int initialEnd;
    public final int initialBottom;
    public final View footerView;
    public final int footerBaseHeight;
    public final NestedScrollView scrollView;
}
