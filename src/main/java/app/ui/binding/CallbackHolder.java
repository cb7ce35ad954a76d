/*
 * Holds ten views from one layout whose root is a LinearLayout, assigned once by the single
 * constructor and never changed. Every field is typed Object, so a caller must cast each one back
 * to the type its constructor parameter declares, for example progressView to ProgressBar, before
 * calling any widget method.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Fields are typed Object because a second constructor, now in CallbackHolderLibraryCopy, stored
 * player and listener objects in them; this one stores the views.
 */
public final class CallbackHolder {
    public final Object rootView;
    public final Object actionButton;
    public final Object titleView;
    public final Object subtitleView;
    public final Object progressView;
    public final Object detailView;
    public final Object secondaryButton;
    public final Object scrollView;
    public final Object footerView;
    public final Object toolbarView;

    /**
     * titleView, subtitleView, detailView and footerView are all TextView parameters, so swapping
     * two of them at a call site compiles and binds the wrong text view.
     */
    public CallbackHolder(LinearLayout rootView, MaterialButton actionButton, TextView titleView,
                          TextView subtitleView, ProgressBar progressView, TextView detailView,
                          MaterialButton secondaryButton, NestedScrollView scrollView,
                          TextView footerView, MaterialToolbar toolbarView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.progressView = progressView;
        this.detailView = detailView;
        this.secondaryButton = secondaryButton;
        this.scrollView = scrollView;
        this.footerView = footerView;
        this.toolbarView = toolbarView;
    }
}
