package ir.galvemex.app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

/** View holder of activity_club_performance; the fields are named after the layout's view ids. */
public final class ActivityClubPerformanceBinding {

  @NonNull
  public final LinearLayout root;
  @NonNull
  public final LinearLayout content;
  @NonNull
  public final TextView status;
  @NonNull
  public final TextView summary;
  @NonNull
  public final SwipeRefreshLayout swipe;
  @NonNull
  public final TextView title;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubPerformanceBinding(@NonNull LinearLayout root, @NonNull LinearLayout content, @NonNull TextView status, @NonNull TextView summary, @NonNull SwipeRefreshLayout swipe, @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.root = root;
    this.content = content;
    this.status = status;
    this.summary = summary;
    this.swipe = swipe;
    this.title = title;
    this.toolbar = toolbar;
  }
}
