/*
 * Holds the invitation screen's views as final fields that the constructor fills exactly as given;
 * it looks nothing up and checks nothing, so the caller alone decides which view lands in which
 * field.
 */
package gamebinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of activity_invitation; each field is named after its view id. InvitationActivity
 * looks the views up and passes them in id order, the root (a NestedScrollView) first and last.
 */
public final class ActivityInvitationBinding {
    public final NestedScrollView root;
    public final MaterialButton accept;
    public final MaterialButton cancel;
    public final LinearLayout content;
    public final TextView description;
    public final TextInputEditText guestName;
    /**
     * guestNameContainer is a separate argument from guestName; the text field is not derived from
     * it through getEditText.
     */
    public final TextInputLayout guestNameContainer;
    public final LinearProgressIndicator progress;
    public final NestedScrollView scrollView;

    /**
     * Arguments are stored without null checks, so a missing view surfaces only when its field is
     * first used.
     */
    public ActivityInvitationBinding(NestedScrollView root, MaterialButton accept, MaterialButton cancel,
                                     LinearLayout content, TextView description, TextInputEditText guestName,
                                     TextInputLayout guestNameContainer, LinearProgressIndicator progress,
                                     NestedScrollView scrollView) {
        this.root = root;
        this.accept = accept;
        this.cancel = cancel;
        this.content = content;
        this.description = description;
        this.guestName = guestName;
        this.guestNameContainer = guestNameContainer;
        this.progress = progress;
        this.scrollView = scrollView;
    }
}
