package ir.galvemex.app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

/** View holder of activity_club_results; the fields are named after the layout's view ids. */
public final class ActivityClubResultsBinding {

  @NonNull
  public final LinearLayout root;
  @NonNull
  public final LinearLayout content;
  @NonNull
  public final TextView status;
  @NonNull
  public final SwipeRefreshLayout swipe;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubResultsBinding(@NonNull LinearLayout root, @NonNull LinearLayout content, @NonNull TextView status, @NonNull SwipeRefreshLayout swipe, @NonNull MaterialToolbar toolbar) {
    this.root = root;
    this.content = content;
    this.status = status;
    this.swipe = swipe;
    this.toolbar = toolbar;
  }
}
