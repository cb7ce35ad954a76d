/*
 * Collects the views of the activity_club_details layout into final fields, set once by the
 * constructor from views the caller supplies. There is no lookup or inflation in this class, so
 * the caller must locate each view and pass it in the declared order. The @NonNull annotations are
 * not enforced by any code shown here.
 */
package ir.galvemex.app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/** View holder of activity_club_details; the fields are named after the layout's view ids. */
public final class ActivityClubDetailsBinding {

  @NonNull
  public final LinearLayout root;
  @NonNull
  public final MaterialButton actionPrimary;
  @NonNull
  public final MaterialButton actionSecondary;
  @NonNull
  public final MaterialButton actionTertiary;
  @NonNull
  public final TextView clubBadge;
  @NonNull
  public final TextView clubDescription;
  @NonNull
  public final TextView clubMeta;
  @NonNull
  public final TextView clubTitle;
  @NonNull
  public final LinearLayout content;
  @NonNull
  public final TextView sectionTitle;
  @NonNull
  public final TextView status;
  @NonNull
  public final SwipeRefreshLayout swipe;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubDetailsBinding(@NonNull LinearLayout root, @NonNull MaterialButton actionPrimary,
                                    @NonNull MaterialButton actionSecondary, @NonNull MaterialButton actionTertiary,
                                    @NonNull TextView clubBadge, @NonNull TextView clubDescription,
                                    @NonNull TextView clubMeta, @NonNull TextView clubTitle,
                                    @NonNull LinearLayout content, @NonNull TextView sectionTitle,
                                    @NonNull TextView status, @NonNull SwipeRefreshLayout swipe,
                                    @NonNull MaterialToolbar toolbar) {
    // Six arguments share the type TextView (clubBadge, clubDescription, clubMeta, clubTitle,
    // sectionTitle, status), and three are MaterialButton. A wrong order among those compiles and
    // only shows up as text or clicks on the wrong view. root and content are both LinearLayout,
    // so they are equally easy to exchange.
    this.root = root;
    this.actionPrimary = actionPrimary;
    this.actionSecondary = actionSecondary;
    this.actionTertiary = actionTertiary;
    this.clubBadge = clubBadge;
    this.clubDescription = clubDescription;
    this.clubMeta = clubMeta;
    this.clubTitle = clubTitle;
    this.content = content;
    this.sectionTitle = sectionTitle;
    this.status = status;
    this.swipe = swipe;
    this.toolbar = toolbar;
  }
}
