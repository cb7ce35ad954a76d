package app.chess.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.util.WindowInsetsHelper;

import java.util.List;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the footer and scroll position in step with inset changes delivered through onProgress(...). The
 * last argument to scrollToFocused is true here and false in onEnd(...).
 */
public final class ImeAnimationCallback
        extends WindowInsetsAnimationCompat.Callback {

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
    public final WindowInsetsCompat onProgress(
            WindowInsetsCompat windowInsets,
            List<WindowInsetsAnimationCompat> runningAnimations
    ) {
        androidx.core.graphics.Insets systemInsets = windowInsets
                .getInsets(519);
        androidx.core.graphics.Insets imeInsets = windowInsets
                .getInsets(WindowInsetsCompat.Type.ime());

        // Both arrays are written first, so the calls below and the other holders of these arrays
        // see the new values. While the keyboard is hidden, imeBottom is 0.
        systemBottom[0] = systemInsets.bottom;
        imeBottom[0] = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                ? imeInsets.bottom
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
    public final void onEnd(WindowInsetsAnimationCompat animation) {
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
