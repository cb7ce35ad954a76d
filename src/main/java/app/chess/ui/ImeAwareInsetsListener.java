/*
 * Handles each insets dispatch for a screen with a keyboard, a footer and a scroll view. The
 * shared arrays are written before any other step, so the helper calls here, and any object
 * holding the same arrays, read this dispatch's values. Padding uses the stored initial values as
 * its base every time, so repeated dispatches do not stack.
 */
package app.chess.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.util.WindowInsetsHelper;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Stores the latest bottom values of the keyboard and getInsets(519) into the shared one-element arrays. It then
 * pads the view, resizes the footer and keeps the focused view in sight.
 */
public final class ImeAwareInsetsListener implements OnApplyWindowInsetsListener {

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
    public final WindowInsetsCompat onApplyWindowInsets(
            View view,
            WindowInsetsCompat windowInsets
    ) {
        WindowInsetsCompat insetsCompat = windowInsets;
        androidx.core.graphics.Insets systemInsets = insetsCompat.getInsets(519);
        androidx.core.graphics.Insets imeInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.ime());
        // While the keyboard is hidden, 0 is stored rather than its bottom value.
        imeBottom[0] = insetsCompat.isVisible(WindowInsetsCompat.Type.ime())
                ? imeInsets.bottom
                : 0;
        systemBottom[0] = systemInsets.bottom;
        // Start is the right edge in right-to-left layout, so the left and right insets swap
        // there.
        boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Bottom padding adds only the bars' bottom and not the keyboard height, which reaches the
        // footer helper instead.
        view.setPaddingRelative(
                initialStart + (rtl ? systemInsets.right : systemInsets.left),
                initialTop + systemInsets.top,
                initialEnd + (rtl ? systemInsets.left : systemInsets.right),
                initialBottom + systemInsets.bottom
        );
        WindowInsetsHelper.updateFooterInset(
                footerView,
                footerBaseHeight,
                systemBottom[0],
                imeBottom[0]
        );
        // Passes the current focus, which may be null, with false as the last argument, the same
        // call ImeAnimationCallback makes in onEnd.
        WindowInsetsHelper.scrollToFocused(
                scrollView,
                scrollView.findFocus(),
                imeBottom[0],
                systemBottom[0],
                false
        );
        // The insets are returned unchanged, not consumed here.
        return windowInsets;
    }

    /**
     * These are one-element arrays, and element 0 is overwritten on every dispatch.
     */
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
