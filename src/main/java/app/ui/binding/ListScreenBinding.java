/*
 * Holds thirteen views, filled by one of two constructors that take the same fields in different
 * orders. The constructors differ in parameter count, thirteen and fourteen, so arity alone
 * decides which one a call binds to, and both must assign every final field for the class to
 * compile.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/** Generic ViewBinding root for layouts with toolbar and status content. */
public final class ListScreenBinding {
    public final LinearLayout rootLayout;
    public final MaterialButton primaryButton;
    public final LinearLayout footerLayout;
    /**
     * rootLayout, contentLayout and footerLayout are all LinearLayouts, and in the second overload
     * contentLayout and footerLayout are adjacent, seventh and eighth.
     */
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final MaterialButton secondaryButton;
    public final TextView statusText;
    public final TextView emptyText;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView counterText;
    public final MaterialToolbar toolbar;
    public final TextView messageText;

    /**
     * titleText, subtitleText and statusText come right after rootLayout here, so these three
     * adjacent TextViews can be swapped without a compile error.
     */
    public ListScreenBinding(LinearLayout rootLayout, TextView titleText, TextView subtitleText, TextView statusText,
                             MaterialButton primaryButton, TextView emptyText, MaterialButton secondaryButton,
                             LinearLayout contentLayout, LinearLayout footerLayout, TextView counterText,
                             SwipeRefreshLayout refreshLayout, TextView messageText, MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.primaryButton = primaryButton;
        this.emptyText = emptyText;
        this.secondaryButton = secondaryButton;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.counterText = counterText;
        this.refreshLayout = refreshLayout;
        this.messageText = messageText;
        this.toolbar = toolbar;
    }

    /**
     * Here rootLayout is the third argument, after primaryButton, and statusText moves to ninth
     * place; a caller switching overloads has to reorder every argument, not only add one.
     */
    public ListScreenBinding(LinearLayout layout, MaterialButton primaryButton, LinearLayout rootLayout,
                             TextView titleText, TextView subtitleText, MaterialButton secondaryButton,
                             LinearLayout contentLayout, LinearLayout footerLayout, TextView statusText,
                             TextView emptyText, SwipeRefreshLayout refreshLayout, TextView counterText,
                             MaterialToolbar toolbar, TextView messageText) {
        this.primaryButton = primaryButton;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.secondaryButton = secondaryButton;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.statusText = statusText;
        this.emptyText = emptyText;
        this.refreshLayout = refreshLayout;
        this.counterText = counterText;
        this.toolbar = toolbar;
        this.messageText = messageText;
    }
}
