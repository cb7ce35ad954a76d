/*
 * Groups the views of the activity_club_assignment_editor layout into final fields, which the
 * constructor fills once. The class does no lookup of its own, so the caller finds each view and
 * passes them in order: root first, then the others alphabetically by id. The @NonNull marks only
 * annotate; nothing here checks an argument.
 */
package ir.galvemex.app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

/** View holder of activity_club_assignment_editor; the fields are named after the layout's view ids. */
public final class ActivityClubAssignmentEditorBinding {

  @NonNull
  public final LinearLayout root;
  @NonNull
  public final MaterialButton addBoard;
  @NonNull
  public final MaterialButton addChoice;
  @NonNull
  public final MaterialButton addEssay;
  @NonNull
  public final MaterialButton dueButton;
  @NonNull
  public final TextView dueLabel;
  @NonNull
  public final TextInputEditText instructions;
  @NonNull
  public final TextInputEditText passPercent;
  @NonNull
  public final LinearLayout questionList;
  @NonNull
  public final MaterialButton saveDraft;
  @NonNull
  public final MaterialButton savePublish;
  @NonNull
  public final NestedScrollView scroll;
  @NonNull
  public final TextInputEditText sessionTitle;
  @NonNull
  public final MaterialSwitch showAnswers;
  @NonNull
  public final TextInputEditText timeLimit;
  @NonNull
  public final TextInputEditText title;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubAssignmentEditorBinding(@NonNull LinearLayout root, @NonNull MaterialButton addBoard, @NonNull MaterialButton addChoice, @NonNull MaterialButton addEssay, @NonNull MaterialButton dueButton, @NonNull TextView dueLabel, @NonNull TextInputEditText instructions, @NonNull TextInputEditText passPercent, @NonNull LinearLayout questionList, @NonNull MaterialButton saveDraft, @NonNull MaterialButton savePublish, @NonNull NestedScrollView scroll, @NonNull TextInputEditText sessionTitle, @NonNull MaterialSwitch showAnswers, @NonNull TextInputEditText timeLimit, @NonNull TextInputEditText title, @NonNull MaterialToolbar toolbar) {
    // Six arguments are MaterialButton and five are TextInputEditText, so a swap among them still
    // compiles. For example, exchanging saveDraft and savePublish would point each field at the
    // other button. root and questionList are both LinearLayout and can be swapped the same way
    // without a compile error.
    this.root = root;
    this.addBoard = addBoard;
    this.addChoice = addChoice;
    this.addEssay = addEssay;
    this.dueButton = dueButton;
    this.dueLabel = dueLabel;
    this.instructions = instructions;
    this.passPercent = passPercent;
    this.questionList = questionList;
    this.saveDraft = saveDraft;
    this.savePublish = savePublish;
    this.scroll = scroll;
    this.sessionTitle = sessionTitle;
    // showAnswers is the only MaterialSwitch, so the compiler rejects any other view in this slot.
    this.showAnswers = showAnswers;
    this.timeLimit = timeLimit;
    this.title = title;
    this.toolbar = toolbar;
  }
}
