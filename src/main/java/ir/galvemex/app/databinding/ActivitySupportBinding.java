/*
 * Binds the activity_support layout. inflate inflates the layout and passes the top view to a
 * private constructor, which stores it as a LinearLayout root. The constructor then fills thirteen
 * fields through ViewFinder.require. Each result is typed by its field, so a view of the wrong
 * class fails at its own assignment.
 */
package ir.galvemex.app.databinding;

import static app.util.ViewFinder.require;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.R;

/** View binding of activity_support; each field is named after its view id. */
public final class ActivitySupportBinding {
    /**
     * root, threadList, conversationContainer and messageList are all LinearLayout, but only root
     * comes from the top view; the others are found by id under it.
     */
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final SwipeRefreshLayout swipeRefresh;
    public final NestedScrollView scrollView;
    public final MaterialCardView emptyCard;
    public final TextView emptyText;
    public final MaterialButton composer;
    public final LinearLayout threadList;
    public final LinearLayout conversationContainer;
    public final TextView subjectText;
    public final TextView statusText;
    public final LinearLayout messageList;
    public final TextInputEditText replyInput;
    public final MaterialButton sendButton;

    /**
     * Private, so instances exist only through inflate. The lookups run in declaration order
     * against the one inflated tree.
     */
    private ActivitySupportBinding(View view) {
        // Throws ClassCastException if the layout's top element is not a LinearLayout.
        this.root = (LinearLayout) view;
        this.toolbar = require(view, R.id.toolbar);
        // Typed as SwipeRefreshLayout, so the layout element with this id must be one for the
        // assignment to succeed.
        this.swipeRefresh = require(view, R.id.swipeRefresh);
        this.scrollView = require(view, R.id.scrollView);
        this.emptyCard = require(view, R.id.emptyCard);
        this.emptyText = require(view, R.id.emptyText);
        this.composer = require(view, R.id.composer);
        this.threadList = require(view, R.id.threadList);
        this.conversationContainer = require(view, R.id.conversationContainer);
        this.subjectText = require(view, R.id.subjectText);
        this.statusText = require(view, R.id.statusText);
        this.messageList = require(view, R.id.messageList);
        this.replyInput = require(view, R.id.replyInput);
        this.sendButton = require(view, R.id.sendButton);
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the returned top view is detached and
     * can be the root of the binding.
     */
    public static ActivitySupportBinding inflate(LayoutInflater inflater) {
        return new ActivitySupportBinding(inflater.inflate(R.layout.activity_support, null, false));
    }
}
