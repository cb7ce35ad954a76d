package app.chess.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.util.WindowInsetsHelper;

import java.util.List;

import p0.b1_2;
import p0.r1_2;

/**
 * Keeps the footer and scroll position in step with inset changes delivered through f(...). The
 * last argument to scrollToFocused is true here and false in d(...).
 */
public final class ImeAnimationCallback
        extends androidx.datastore.preferences.protobuf.j_2 {

    public ImeAnimationCallback(
            int footerBaseHeight,
            View footerView,
            NestedScrollView scrollView,
            int[] systemBottom,
            int[] imeBottom
    ) {
        super(1);
        this.footerView = footerView;
        this.footerBaseHeight = footerBaseHeight;
        this.scrollView = scrollView;
        this.imeBottom = imeBottom;
        this.systemBottom = systemBottom;
    }

    @Override
    public final r1_2 f(
            r1_2 windowInsets,
            List runningAnimations
    ) {
        h0.b_2 systemInsets = windowInsets.a
                .f(519);
        h0.b_2 imeInsets = windowInsets.a
                .f(8);

        // Both arrays are written first, so the calls below and the other holders of these arrays
        // see the new values. When p(8) is false, imeBottom is 0.
        systemBottom[0] = systemInsets.d;
        imeBottom[0] = windowInsets.a.p(8)
                ? imeInsets.d
                : 0;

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
                true
        );
        return windowInsets;
    }

    @Override
    public final void d(b1_2 animation) {
        // Repeats the scroll with the stored values and with false as the last argument.
        WindowInsetsHelper.scrollToFocused(
                scrollView,
                scrollView.findFocus(),
                imeBottom[0],
                systemBottom[0],
                false
        );
    }

    public final View footerView;
    public final int footerBaseHeight;
    public final NestedScrollView scrollView;
    public final int[] imeBottom;
    public final int[] systemBottom;
}
