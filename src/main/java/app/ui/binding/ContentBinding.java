/*
 * Groups the views of a layout with a toolbar, a title, a swipe-to-refresh container and two
 * linear layouts. The constructor copies each argument into the final field of the same name and
 * checks nothing.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

/** View binding for a layout with a toolbar and swipe-to-refresh */
public final class ContentBinding {

  @NonNull
  public final LinearLayout topLayout;
  @NonNull
  public final LinearLayout bottomLayout;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * topLayout and bottomLayout share the LinearLayout type, so swapping them at the call site
   * still compiles.
   */
  public ContentBinding(@NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout,
                        @NonNull TextView titleText, @NonNull SwipeRefreshLayout swipeRefresh,
                        @NonNull MaterialToolbar toolbar) {
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }
}
