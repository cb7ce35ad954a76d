/*
 * Stores the views of the activity_clubs layout in final fields, assigned once from views the
 * caller passes to the constructor. The class has no inflate or bind step, so the caller must find
 * every view and give them in the declared order: root first, then the ids alphabetically. The
 * root here is a FrameLayout, not the LinearLayout used by the other club screens.
 */
package ir.galvemex.app.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

/** View holder of activity_clubs; the fields are named after the layout's view ids. */
public final class ActivityClubsBinding {

  /**
   * Typed as FrameLayout, so any code that builds this binding must supply a FrameLayout as the
   * layout's top view.
   */
  @NonNull
  public final FrameLayout root;
  @NonNull
  public final LinearLayout content;
  @NonNull
  public final ExtendedFloatingActionButton createClub;
  @NonNull
  public final Chip dashboardButton;
  @NonNull
  public final MaterialButton joinCodeButton;
  @NonNull
  public final TextInputEditText joinCodeInput;
  @NonNull
  public final Chip performanceButton;
  @NonNull
  public final Chip publicButton;
  @NonNull
  public final MaterialButton searchButton;
  @NonNull
  public final TextInputEditText searchInput;
  @NonNull
  public final TextView status;
  @NonNull
  public final SwipeRefreshLayout swipe;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubsBinding(@NonNull FrameLayout root, @NonNull LinearLayout content,
                              @NonNull ExtendedFloatingActionButton createClub, @NonNull Chip dashboardButton,
                              @NonNull MaterialButton joinCodeButton, @NonNull TextInputEditText joinCodeInput,
                              @NonNull Chip performanceButton, @NonNull Chip publicButton,
                              @NonNull MaterialButton searchButton, @NonNull TextInputEditText searchInput,
                              @NonNull TextView status, @NonNull SwipeRefreshLayout swipe,
                              @NonNull MaterialToolbar toolbar) {
    // There are three Chip arguments (dashboardButton, performanceButton, publicButton), two
    // MaterialButton, and two TextInputEditText (joinCodeInput, searchInput). Same-typed arguments
    // given out of order still compile, for example searchInput read as the join code.
    this.root = root;
    this.content = content;
    this.createClub = createClub;
    this.dashboardButton = dashboardButton;
    this.joinCodeButton = joinCodeButton;
    this.joinCodeInput = joinCodeInput;
    this.performanceButton = performanceButton;
    this.publicButton = publicButton;
    this.searchButton = searchButton;
    this.searchInput = searchInput;
    this.status = status;
    this.swipe = swipe;
    this.toolbar = toolbar;
  }
}
