package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import app.chess.ui.DualPaddingInsetsListener;
import app.chess.ui.FocusScrollListener;
import app.chess.ui.ImeAnimationCallback;
import app.chess.ui.ImeAwareInsetsListener;
import app.chess.ui.InitialPaddingListener;
import app.chess.ui.LayoutScrollListener;

/**
 * Edge-to-edge windows: system-bar insets become padding, and forms inside a NestedScrollView keep
 * the focused field above the keyboard.
 */
public final class WindowInsetsHelper {
    private WindowInsetsHelper() {
    }

    public static void enableEdgeToEdge(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }

    /**
     * The top view gets the top inset, the bottom view the bottom inset, both the side insets.
     */
    public static void applyInsets(View root, View top, View bottom) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new DualPaddingInsetsListener(
                top, top.getPaddingStart(), top.getPaddingTop(), top.getPaddingEnd(), top.getPaddingBottom(),
                bottom, bottom.getPaddingStart(), bottom.getPaddingTop(), bottom.getPaddingEnd(), bottom.getPaddingBottom()));
    }

    /**
     * The content gets the system-bar insets as padding. Inside a NestedScrollView a footer below
     * the content makes room for the keyboard and the focused view is kept in sight.
     */
    public static void applyInsets(View content, View scroll) {
        if (!(scroll instanceof NestedScrollView)) {
            ViewCompat.setOnApplyWindowInsetsListener(content, new InitialPaddingListener(content,
                    content.getPaddingStart(), content.getPaddingTop(), content.getPaddingEnd(), content.getPaddingBottom()));
            return;
        }
        NestedScrollView scrollView = (NestedScrollView) scroll;
        int[] imeBottom = new int[1];
        int[] systemBottom = new int[1];
        View footer = null;
        if (content instanceof ViewGroup) {
            footer = new View(content.getContext());
            ((ViewGroup) content).addView(footer, content instanceof LinearLayout
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        ViewCompat.setOnApplyWindowInsetsListener(content, new ImeAwareInsetsListener(imeBottom, systemBottom,
                content.getPaddingStart(), content.getPaddingTop(), content.getPaddingEnd(), content.getPaddingBottom(),
                footer, 0, scrollView));
        ViewCompat.setWindowInsetsAnimationCallback(content,
                new ImeAnimationCallback(0, footer, scrollView, systemBottom, imeBottom));
        scrollView.getViewTreeObserver().addOnGlobalFocusChangeListener(
                new FocusScrollListener(scrollView, imeBottom, systemBottom));
        scrollView.addOnLayoutChangeListener(new LayoutScrollListener(scrollView, imeBottom, systemBottom));
    }

    /**
     * The footer is as tall as its base height plus the part of the keyboard above the system bar.
     */
    public static void updateFooterInset(View footer, int footerBaseHeight, int systemBottom, int imeBottom) {
        if (footer == null) {
            return;
        }
        int height = footerBaseHeight + Math.max(0, imeBottom - systemBottom);
        ViewGroup.LayoutParams params = footer.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            footer.setLayoutParams(params);
        }
    }

    /**
     * Scrolls so that the target is above the keyboard and the system bar; at once while the
     * keyboard moves, smoothly otherwise.
     */
    public static void scrollToFocused(NestedScrollView scrollView, View target, int imeBottom, int systemBottom,
            boolean immediate) {
        if (scrollView == null || target == null || !target.isShown() || !isDescendant(scrollView, target)) {
            return;
        }
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(target, rect);
        int margin = Math.round(16 * scrollView.getResources().getDisplayMetrics().density);
        int visibleTop = scrollView.getScrollY() + margin;
        int visibleBottom = scrollView.getScrollY() + scrollView.getHeight() - Math.max(imeBottom, systemBottom) - margin;
        int dy = 0;
        if (rect.bottom > visibleBottom) {
            dy = Math.min(rect.bottom - visibleBottom, rect.top - visibleTop);
        } else if (rect.top < visibleTop) {
            dy = rect.top - visibleTop;
        }
        if (dy == 0) {
            return;
        }
        if (immediate) {
            scrollView.scrollBy(0, dy);
        } else {
            scrollView.smoothScrollBy(0, dy);
        }
    }

    /**
     * Brings a field into sight once the current layout pass is done.
     */
    public static void scrollToView(View field, NestedScrollView scrollView) {
        scrollView.post(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(scrollView);
            int ime = insets == null || !insets.isVisible(WindowInsetsCompat.Type.ime())
                    ? 0 : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            int system = insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
            scrollToFocused(scrollView, field, ime, system, false);
        });
    }

    private static boolean isDescendant(View ancestor, View view) {
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
