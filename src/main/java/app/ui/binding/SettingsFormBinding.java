/*
 * Holds seventeen view references under form-style names and fills them from one of two
 * constructors, one per layout. dividerLine, valueCard, valueContainer and secondDividerLine are
 * typed View or ViewGroup, so each holds a different widget depending on the constructor;
 * dividerLine, for example, is a text input in the first and a LinearLayout in the second. Code
 * reading these fields must know which constructor built the instance before casting.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

/** View holder shared by two layouts; each constructor fills the fields from one layout */
public final class SettingsFormBinding {

  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final MaterialButton closeButton;
  @NonNull
  public final MaterialButton copyButton;
  @NonNull
  public final MaterialButton refreshButton;
  @NonNull
  public final MaterialButton shareButton;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextInputEditText nameInput;
  @NonNull
  public final View dividerLine;
  @NonNull
  public final LinearLayout controlsRow;
  /**
   * valueCard is a MaterialButton from the first constructor and a MaterialCardView from the
   * second.
   */
  @NonNull
  public final View valueCard;
  /**
   * statusText and hintText are declared TextView, but the first constructor fills them with a
   * MaterialButton and a MaterialSwitch, both TextView subclasses, so only TextView methods are
   * reachable without a cast.
   */
  @NonNull
  public final TextView statusText;
  @NonNull
  public final ViewGroup valueContainer;
  @NonNull
  public final View secondDividerLine;
  @NonNull
  public final TextView hintText;
  /**
   * From the first constructor, nameLabel and valueLabel are editable TextInputEditText views
   * rather than plain labels.
   */
  @NonNull
  public final TextView nameLabel;
  @NonNull
  public final TextView valueLabel;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameters follow the field declaration order. Five of them (nameInput, dividerLine,
   * secondDividerLine, nameLabel and valueLabel) are TextInputEditText, so a swap among them
   * compiles and binds the wrong view.
   */
  public SettingsFormBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialButton closeButton,
                             @NonNull MaterialButton copyButton, @NonNull MaterialButton refreshButton,
                             @NonNull MaterialButton shareButton, @NonNull TextView titleText,
                             @NonNull TextInputEditText nameInput, @NonNull TextInputEditText dividerLine,
                             @NonNull LinearLayout controlsRow, @NonNull MaterialButton valueCard,
                             @NonNull MaterialButton statusText, @NonNull NestedScrollView valueContainer,
                             @NonNull TextInputEditText secondDividerLine, @NonNull MaterialSwitch hintText,
                             @NonNull TextInputEditText nameLabel, @NonNull TextInputEditText valueLabel,
                             @NonNull MaterialToolbar toolbar) {
    // Each argument is stored by reference without a null check; @NonNull is an annotation only.
    this.rootLayout = rootLayout;
    this.closeButton = closeButton;
    this.copyButton = copyButton;
    this.refreshButton = refreshButton;
    this.shareButton = shareButton;
    this.titleText = titleText;
    this.nameInput = nameInput;
    // dividerLine receives a TextInputEditText here but the field is typed View, so reading its
    // text needs a cast.
    this.dividerLine = dividerLine;
    this.controlsRow = controlsRow;
    this.valueCard = valueCard;
    this.statusText = statusText;
    this.valueContainer = valueContainer;
    this.secondDividerLine = secondDividerLine;
    this.hintText = hintText;
    this.nameLabel = nameLabel;
    this.valueLabel = valueLabel;
    this.toolbar = toolbar;
  }

  /**
   * Here secondDividerLine holds a progress indicator. The Lichess import's ids
   * (activity_lichess_import): valueCard accountCard, titleText accountSummary, statusText
   * accountTitle, controlsRow bottomActions, dividerLine games, closeButton importGames, copyButton
   * nextPage, secondDividerLine operationProgress, nameLabel operationProgressText, valueLabel
   * pageLabel, valueContainer pagination, refreshButton previousPage, shareButton search, hintText
   * status, nameInput username.
   */
  public SettingsFormBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialCardView valueCard,
                             @NonNull TextView titleText, @NonNull TextView statusText,
                             @NonNull LinearLayout controlsRow, @NonNull LinearLayout dividerLine,
                             @NonNull MaterialButton closeButton, @NonNull MaterialButton copyButton,
                             @NonNull LinearProgressIndicator secondDividerLine,
                             @NonNull TextView nameLabel, @NonNull TextView valueLabel,
                             @NonNull LinearLayout valueContainer, @NonNull MaterialButton refreshButton,
                             @NonNull MaterialButton shareButton, @NonNull TextView hintText,
                             @NonNull MaterialToolbar toolbar, @NonNull TextInputEditText nameInput) {
    // This overload's order differs from the field order and ends with nameInput. Its second
    // parameter is a MaterialCardView, so a call written in the first constructor's order does not
    // compile against it.
    this.rootLayout = rootLayout;
    this.valueCard = valueCard;
    this.titleText = titleText;
    this.statusText = statusText;
    this.controlsRow = controlsRow;
    this.dividerLine = dividerLine;
    this.closeButton = closeButton;
    this.copyButton = copyButton;
    this.secondDividerLine = secondDividerLine;
    this.nameLabel = nameLabel;
    this.valueLabel = valueLabel;
    this.valueContainer = valueContainer;
    this.refreshButton = refreshButton;
    this.shareButton = shareButton;
    this.hintText = hintText;
    this.toolbar = toolbar;
    this.nameInput = nameInput;
  }
}
