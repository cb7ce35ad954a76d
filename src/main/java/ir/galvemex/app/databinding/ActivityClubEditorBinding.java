/*
 * Holds the views of the activity_club_editor layout in final fields that the constructor fills
 * from views the caller has already found. The class itself neither inflates nor searches, so the
 * caller must pass the arguments in the declared order: root first, then the ids alphabetically.
 */
package ir.galvemex.app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

/** View holder of activity_club_editor; the fields are named after the layout's view ids. */
public final class ActivityClubEditorBinding {

  @NonNull
  public final LinearLayout root;
  @NonNull
  public final TextInputEditText description;
  @NonNull
  public final TextInputEditText maxStudents;
  @NonNull
  public final TextInputEditText name;
  @NonNull
  public final MaterialSwitch publicClub;
  @NonNull
  public final MaterialSwitch requireApproval;
  @NonNull
  public final MaterialButton save;
  @NonNull
  public final NestedScrollView scroll;
  @NonNull
  public final TextInputEditText slug;
  @NonNull
  public final TextInputEditText summary;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubEditorBinding(@NonNull LinearLayout root, @NonNull TextInputEditText description, @NonNull TextInputEditText maxStudents, @NonNull TextInputEditText name, @NonNull MaterialSwitch publicClub, @NonNull MaterialSwitch requireApproval, @NonNull MaterialButton save, @NonNull NestedScrollView scroll, @NonNull TextInputEditText slug, @NonNull TextInputEditText summary, @NonNull MaterialToolbar toolbar) {
    // Five arguments are TextInputEditText and two are MaterialSwitch, so swapping name and slug,
    // or publicClub and requireApproval, compiles but crosses the fields.
    this.root = root;
    this.description = description;
    this.maxStudents = maxStudents;
    this.name = name;
    this.publicClub = publicClub;
    this.requireApproval = requireApproval;
    this.save = save;
    this.scroll = scroll;
    this.slug = slug;
    this.summary = summary;
    this.toolbar = toolbar;
  }
}
