package databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * View binding of the online game's chat sheet (layout bottom_sheet_game_chat). OnlineGameClickListener
 * looks the views up and passes them in id order, the root twice (as the sheet's content view and
 * as the container whose layout passes resize the sheet).
 */
public final class ActivityInvitationBinding {
    public final LinearLayout rootView;
    public final LinearLayout container;
    public final MaterialButton closeButton;
    public final TextView emptyText;
    public final TextInputEditText messageInput;
    public final LinearLayout messagesLayout;
    public final ScrollView scrollView;
    public final MaterialButton sendButton;
    public final TextView chatStatusText;

    public ActivityInvitationBinding(LinearLayout rootView, LinearLayout container, MaterialButton closeButton,
                                     TextView emptyText, TextInputEditText messageInput, LinearLayout messagesLayout,
                                     ScrollView scrollView, MaterialButton sendButton, TextView chatStatusText) {
        this.rootView = rootView;
        this.container = container;
        this.closeButton = closeButton;
        this.emptyText = emptyText;
        this.messageInput = messageInput;
        this.messagesLayout = messagesLayout;
        this.scrollView = scrollView;
        this.sendButton = sendButton;
        this.chatStatusText = chatStatusText;
    }
}
