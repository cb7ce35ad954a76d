package app.util;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding of activity_coach_details; each field is named after its view id. CoachDetailsActivity
 * looks the views up and fills the fields; rootLayout is the layout's root.
 */
public final class CoachDetailsBinding {
    public TextView accepting;
    public TextView biography;
    public LinearLayout courses;
    public TextView name;
    public TextView professionalTitle;
    public ProgressBar progress;
    public TextView ratings;
    public LinearLayout rootLayout;
    public NestedScrollView scroll;
    public TextView status;
    public MaterialToolbar toolbar;
}
