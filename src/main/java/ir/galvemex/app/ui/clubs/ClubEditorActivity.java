/*
 * Creates a new club, or edits the club named by the club_id extra. onCreate checks the clubs
 * feature gate, binds the form views, and sets the toolbar navigation, a mode-dependent title and
 * a ClubEditorSaveClickListener on save. With a club ID it disables save and queues clubDetails
 * with a ClubEditorLoadCallback holding this activity; without one, no request is sent.
 * getTrimmedText turns a text view's content into a trimmed string.
 */
package ir.galvemex.app.ui.clubs;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import app.clubs.callbacks.ClubEditorLoadCallback;
import app.clubs.callbacks.ClubEditorSaveClickListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.databinding.ActivityClubEditorBinding;
import androidx.viewbinding.ViewBindings;

public final class ClubEditorActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    /**
     * These fields are public, so the callback and listener objects given this activity can reach
     * them.
     */
    public ActivityClubEditorBinding binding;
    public GalveMexApplication app;
    public String clubId;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // With the clubs feature off, onCreate returns right after super, so no content view is
        // set and no request is sent.
        if (!FeatureGate.isEnabled(this, "clubs")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_club_editor, null, false);
        // Holds the ID being looked up, so after a break it names the missing view in the
        // exception message.
        int id;
        // Binds the layout's views; a missing view ends in the exception below.
        missingId:
        {
            id = R.id.description;
            TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.maxStudents;
            TextInputEditText maxStudents = ViewBindings.findChildViewById(rootView, id);
            if (maxStudents == null) {
                break missingId;
            }
            id = R.id.name;
            TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.publicClub;
            MaterialSwitch publicClub = ViewBindings.findChildViewById(rootView, id);
            if (publicClub == null) {
                break missingId;
            }
            id = R.id.requireApproval;
            MaterialSwitch requireApproval = ViewBindings.findChildViewById(rootView, id);
            if (requireApproval == null) {
                break missingId;
            }
            id = R.id.save;
            MaterialButton save = ViewBindings.findChildViewById(rootView, id);
            if (save == null) {
                break missingId;
            }
            id = R.id.scroll;
            // scroll and toolbar are looked up through ViewFinder and the other views through
            // ViewBindings; a null from either ends in the same exception.
            NestedScrollView scroll = ViewFinder.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }
            id = R.id.slug;
            TextInputEditText slug = ViewBindings.findChildViewById(rootView, id);
            if (slug == null) {
                break missingId;
            }
            id = R.id.summary;
            TextInputEditText summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LinearLayout root = (LinearLayout) rootView;
            binding = new ActivityClubEditorBinding(root, description, maxStudents, name, publicClub, requireApproval,
                    save, scroll, slug, summary, toolbar);
            setContentView(root);
            app = (GalveMexApplication) getApplication();
            // clubId may be null here. Unlike the details screen, a missing extra does not close
            // the activity but opens the new-club mode.
            clubId = getIntent().getStringExtra("club_id");
            ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(view -> finish());
            WindowInsetsHelper.applyInsets((LinearLayout) binding.root, (MaterialToolbar) binding.toolbar,
                    (NestedScrollView) binding.scroll);
            ((MaterialToolbar) binding.toolbar).setTitle(clubId == null ? "باشگاه جدید" : "ویرایش باشگاه");
            ((MaterialButton) binding.save).setOnClickListener(new ClubEditorSaveClickListener(this, 1));

            // In edit mode save starts disabled while the existing club is requested, and nothing
            // in this class enables it again.
            if (clubId != null) {
                ((MaterialButton) binding.save).setEnabled(false);
                ((GalveMexApi) app.apiFactory.authApi).clubDetails(clubId).enqueue(new ClubEditorLoadCallback(this));
            }
            return;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns "" when the text is null, and otherwise the text with leading and trailing
     * whitespace removed, e.g. "  Chess  " gives "Chess".
     */
    public static String getTrimmedText(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }
}
