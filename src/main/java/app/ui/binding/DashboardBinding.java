package app.ui.binding;

import android.view.ViewGroup;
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

/** View holder shared by two layouts; each constructor fills the fields from one layout */
public final class DashboardBinding {

  /**
   * LinearLayout in the first constructor, FrameLayout in the second.
   */
  @NonNull
  public final ViewGroup rootContainer;
  @NonNull
  public final LinearLayout listLayout;
  @NonNull
  public final TextView infoText;
  /**
   * In the second constructor lineOne and lineThree receive Chip, and lineTwo a TextInputEditText.
   * Both are TextView subclasses.
   */
  @NonNull
  public final TextView lineOne;
  @NonNull
  public final TextView lineTwo;
  @NonNull
  public final TextView lineThree;
  @NonNull
  public final MaterialButton refreshButton;
  @NonNull
  public final MaterialButton moreButton;
  /**
   * Chip in the second constructor. footerText there is a TextInputEditText.
   */
  @NonNull
  public final TextView emptyText;
  /**
   * The second constructor passes an ExtendedFloatingActionButton, which extends MaterialButton.
   */
  @NonNull
  public final MaterialButton actionButton;
  @NonNull
  public final TextView footerText;
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Here rootContainer comes ninth, after the list and buttons, so argument order differs from the
   * second overload.
   */
  public DashboardBinding(@NonNull LinearLayout listLayout, @NonNull MaterialButton refreshButton,
                          @NonNull MaterialButton moreButton, @NonNull MaterialButton actionButton,
                          @NonNull TextView infoText, @NonNull TextView lineOne,
                          @NonNull TextView lineTwo, @NonNull TextView lineThree,
                          @NonNull LinearLayout rootContainer, @NonNull TextView emptyText,
                          @NonNull TextView footerText, @NonNull SwipeRefreshLayout swipeRefresh,
                          @NonNull MaterialToolbar toolbar) {
    this.listLayout = listLayout;
    this.refreshButton = refreshButton;
    this.moreButton = moreButton;
    this.actionButton = actionButton;
    this.infoText = infoText;
    this.lineOne = lineOne;
    this.lineTwo = lineTwo;
    this.lineThree = lineThree;
    this.rootContainer = rootContainer;
    this.emptyText = emptyText;
    this.footerText = footerText;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  /**
   * The root comes first in this overload.
   */
  public DashboardBinding(@NonNull FrameLayout rootContainer, @NonNull LinearLayout listLayout,
                          @NonNull ExtendedFloatingActionButton actionButton, @NonNull Chip lineOne,
                          @NonNull MaterialButton refreshButton, @NonNull TextInputEditText lineTwo,
                          @NonNull Chip lineThree, @NonNull Chip emptyText,
                          @NonNull MaterialButton moreButton, @NonNull TextInputEditText footerText,
                          @NonNull TextView infoText, @NonNull SwipeRefreshLayout swipeRefresh,
                          @NonNull MaterialToolbar toolbar) {
    this.rootContainer = rootContainer;
    this.listLayout = listLayout;
    this.actionButton = actionButton;
    this.lineOne = lineOne;
    this.refreshButton = refreshButton;
    this.lineTwo = lineTwo;
    this.lineThree = lineThree;
    this.emptyText = emptyText;
    this.moreButton = moreButton;
    this.footerText = footerText;
    this.infoText = infoText;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }
}
