/*
 * Holds eight view references under fixed role names and fills them from one of six constructors,
 * each taking the views of a different layout. Most fields are typed View, so a name holds
 * unrelated widgets depending on the constructor; headerCard, for example, is a MaterialCardView,
 * a progress indicator, a DrawerLayout, a text input or a switch. Only titleText is a TextView in
 * every constructor. Code using a field must know which constructor built the instance and cast
 * before calling widget-specific methods.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.widget.ChessBoardView;

/** View holder shared by several layouts; each constructor fills the fields from one layout */
public final class PanelBinding {

  /**
   * toolbar is a TextView from the first constructor and a MaterialToolbar from the other five, so
   * a cast to MaterialToolbar holds only for those five.
   */
  @NonNull
  public final View toolbar;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final View headerCard;
  @NonNull
  public final View summaryText;
  @NonNull
  public final View detailText;
  @NonNull
  public final View contentPanel;
  @NonNull
  public final View footerPanel;
  @NonNull
  public final View scrollArea;

  /**
   * Seven of the eight parameters are TextViews and headerCard is the only card, so any swap among
   * the seven compiles.
   */
  public PanelBinding(@NonNull MaterialCardView headerCard, @NonNull TextView titleText,
                      @NonNull TextView summaryText, @NonNull TextView detailText,
                      @NonNull TextView contentPanel, @NonNull TextView footerPanel,
                      @NonNull TextView scrollArea, @NonNull TextView toolbar) {
    this.headerCard = headerCard;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.contentPanel = contentPanel;
    this.footerPanel = footerPanel;
    this.scrollArea = scrollArea;
    this.toolbar = toolbar;
  }

  /**
   * Here headerCard is a progress indicator, contentPanel and footerPanel are LinearLayouts, and
   * scrollArea is a NestedScrollView.
   */
  public PanelBinding(@NonNull LinearLayout layout, @NonNull TextView titleText,
                      @NonNull LinearProgressIndicator headerCard, @NonNull LinearLayout contentPanel,
                      @NonNull LinearLayout footerPanel, @NonNull NestedScrollView scrollArea,
                      @NonNull TextView summaryText, @NonNull TextView detailText,
                      @NonNull MaterialToolbar toolbar) {
    this.titleText = titleText;
    this.headerCard = headerCard;
    this.contentPanel = contentPanel;
    this.footerPanel = footerPanel;
    this.scrollArea = scrollArea;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.toolbar = toolbar;
  }

  /**
   * detailText holds a MaterialCardView, headerCard a DrawerLayout of the same type as layout,
   * footerPanel a NavigationView and contentPanel a FragmentContainerView. scrollArea accepts any
   * View, the loosest parameter type in the class.
   */
  public PanelBinding(@NonNull DrawerLayout layout, @NonNull MaterialCardView detailText,
                      @NonNull TextView titleText, @NonNull TextView summaryText,
                      @NonNull DrawerLayout headerCard, @NonNull FragmentContainerView contentPanel,
                      @NonNull NavigationView footerPanel, @NonNull MaterialToolbar toolbar,
                      @NonNull View scrollArea) {
    this.detailText = detailText;
    this.titleText = titleText;
    this.summaryText = summaryText;
    this.headerCard = headerCard;
    this.contentPanel = contentPanel;
    this.footerPanel = footerPanel;
    this.toolbar = toolbar;
    this.scrollArea = scrollArea;
  }

  /**
   * This overload also starts with LinearLayout and TextView, like the second one, and is told
   * apart by the types from the third argument on. Here summaryText is an editable
   * TextInputEditText and detailText is a MaterialButton.
   */
  public PanelBinding(@NonNull LinearLayout layout, @NonNull TextView titleText,
                      @NonNull LinearLayout contentPanel, @NonNull LinearProgressIndicator headerCard,
                      @NonNull TextInputEditText summaryText, @NonNull LinearLayout footerPanel,
                      @NonNull NestedScrollView scrollArea, @NonNull MaterialButton detailText,
                      @NonNull MaterialToolbar toolbar) {
    this.titleText = titleText;
    this.contentPanel = contentPanel;
    this.headerCard = headerCard;
    this.summaryText = summaryText;
    this.footerPanel = footerPanel;
    this.scrollArea = scrollArea;
    this.detailText = detailText;
    this.toolbar = toolbar;
  }

  /**
   * No separate layout argument is taken here and contentPanel comes first. summaryText is a
   * ChipGroup, headerCard a text input and scrollArea a SwipeRefreshLayout.
   */
  public PanelBinding(@NonNull LinearLayout contentPanel, @NonNull LinearLayout footerPanel,
                      @NonNull ChipGroup summaryText, @NonNull MaterialButton detailText,
                      @NonNull TextInputEditText headerCard, @NonNull TextView titleText,
                      @NonNull SwipeRefreshLayout scrollArea, @NonNull MaterialToolbar toolbar) {
    this.contentPanel = contentPanel;
    this.footerPanel = footerPanel;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.headerCard = headerCard;
    this.titleText = titleText;
    this.scrollArea = scrollArea;
    this.toolbar = toolbar;
  }

  /**
   * summaryText holds a ChessBoardView. detailText and headerCard are adjacent MaterialSwitch
   * parameters, so swapping them compiles. footerPanel is a MaterialButtonToggleGroup.
   */
  public PanelBinding(@NonNull LinearLayout layout, @NonNull ChessBoardView summaryText,
                      @NonNull MaterialSwitch detailText, @NonNull MaterialSwitch headerCard,
                      @NonNull LinearLayout contentPanel, @NonNull NestedScrollView scrollArea,
                      @NonNull MaterialButtonToggleGroup footerPanel, @NonNull TextView titleText,
                      @NonNull MaterialToolbar toolbar) {
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.headerCard = headerCard;
    this.contentPanel = contentPanel;
    this.scrollArea = scrollArea;
    this.footerPanel = footerPanel;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }
}
