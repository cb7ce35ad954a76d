package coachbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * View binding for the activity_coach layout; each field is named after its view id. CoachActivity
 * looks the views up and fills the fields; root and scrollView are the same NestedScrollView.
 */
public final class ActivityCoachBinding {
    public NestedScrollView root;
    public MaterialButton back;
    public LinearLayout content;
    public MaterialCardView creditCard;
    public TextView history;
    public LinearProgressIndicator progress;
    public TextView quota;
    public MaterialButton refresh;
    public MaterialButton restorePurchases;
    public NestedScrollView scrollView;
    public TextView status;
    public TextView wallet;
}
