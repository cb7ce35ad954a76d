/*
 * Keeps typed references to the views of the activity_club_assignment layout, so callers use
 * fields instead of looking up ids again. inflate builds the view tree and passes its top view to
 * bind. bind first checks that every required id resolves under that root, then fetches each view
 * and passes them to the constructor in a fixed order. bind casts the root, so it must be a
 * LinearLayout. All fields are final, so a binding stays tied to the one tree it was built from.
 */
package ir.galvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import app.util.ViewFinder;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import ir.galvemex.app.R;

/** View holder of activity_club_assignment; the fields are named after the layout's view ids. */
public final class ActivityClubAssignmentBinding {

  @NonNull
  public final LinearLayout root;
  @NonNull
  public final LinearLayout contentContainer;
  @NonNull
  public final TextView countdown;
  @NonNull
  public final TextView countdownLabel;
  @NonNull
  public final TextView infoText;
  @NonNull
  public final LinearProgressIndicator progress;
  @NonNull
  public final NestedScrollView scroll;
  @NonNull
  public final TextView status;
  @NonNull
  public final MaterialButton submit;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The root comes first, then the views in id order.
   */
  public ActivityClubAssignmentBinding(@NonNull LinearLayout root, @NonNull LinearLayout contentContainer,
                                       @NonNull TextView countdown, @NonNull TextView countdownLabel,
                                       @NonNull TextView infoText, @NonNull LinearProgressIndicator progress,
                                       @NonNull NestedScrollView scroll, @NonNull TextView status,
                                       @NonNull MaterialButton submit, @NonNull TextView titleText,
                                       @NonNull MaterialToolbar toolbar) {
    // Arguments are stored by position. Five of them are TextView (countdown, countdownLabel,
    // infoText, status, titleText), so swapping two of those still compiles but points each field
    // at the other view.
    this.root = root;
    this.contentContainer = contentContainer;
    this.countdown = countdown;
    this.countdownLabel = countdownLabel;
    this.infoText = infoText;
    this.progress = progress;
    this.scroll = scroll;
    this.status = status;
    this.submit = submit;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same object that bind received as rootView and that came first in the constructor.
   */
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * With a null parent and attachToRoot false, inflate returns the layout's own top view, not
   * attached to anything, and bind then casts it to LinearLayout.
   */
  @NonNull
  public static ActivityClubAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_club_assignment, null, false));
  }

  /**
   * Looks up every view by id; a missing one ends in an exception naming it.
   */
  @NonNull
  public static ActivityClubAssignmentBinding bind(@NonNull View rootView) {
    // Holds the ids in the same order as the constructor call below. The loop throws at the first
    // absent id in this order, so one exception names only one missing view even if several are
    // missing.
    int[] ids = {R.id.contentContainer, R.id.countdown, R.id.countdownLabel, R.id.infoText, R.id.progress,
        R.id.scroll, R.id.status, R.id.submit, R.id.titleText, R.id.toolbar};
    for (int id : ids) {
      if (ViewFinder.findChildViewById(rootView, id) == null) {
        // getResourceName gives the package:type/entry form, so a missing countdown view yields a
        // message that ends in id/countdown.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
    }
    // Each view is looked up a second time here, after the loop has shown that no lookup returns
    // null. A root that is not a LinearLayout fails this cast with ClassCastException.
    return new ActivityClubAssignmentBinding((LinearLayout) rootView,
        ViewFinder.findChildViewById(rootView, R.id.contentContainer),
        ViewFinder.findChildViewById(rootView, R.id.countdown),
        ViewFinder.findChildViewById(rootView, R.id.countdownLabel),
        ViewFinder.findChildViewById(rootView, R.id.infoText),
        ViewFinder.findChildViewById(rootView, R.id.progress),
        ViewFinder.findChildViewById(rootView, R.id.scroll),
        ViewFinder.findChildViewById(rootView, R.id.status),
        ViewFinder.findChildViewById(rootView, R.id.submit),
        ViewFinder.findChildViewById(rootView, R.id.titleText),
        ViewFinder.findChildViewById(rootView, R.id.toolbar));
  }
}
