/*
 * Finds the seven views of the online tournaments screen and keeps them in final fields. inflate
 * builds the layout and hands its root to bind, which looks up each child by id in a fixed order
 * and stops at the first one absent, so bind only returns a binding once every field is filled.
 */
package views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import ir.galvemex.app.R;
import androidx.viewbinding.ViewBindings;

/** View binding for the layout activity_online_tournaments (OnlineTournamentsActivity). */
public final class OnlineTournamentsBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final MaterialButton history;
    @NonNull
    public final MaterialButton createButton;
    @NonNull
    public final SwipeRefreshLayout swipe;
    @NonNull
    public final TextView status;
    @NonNull
    public final LinearLayout listContainer;

    public OnlineTournamentsBinding(@NonNull LinearLayout root, @NonNull MaterialToolbar toolbar, @NonNull MaterialButton history, @NonNull MaterialButton createButton, @NonNull SwipeRefreshLayout swipe, @NonNull TextView status, @NonNull LinearLayout listContainer) {
        this.root = root;
        this.toolbar = toolbar;
        this.history = history;
        this.createButton = createButton;
        this.swipe = swipe;
        this.status = status;
        this.listContainer = listContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static OnlineTournamentsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToRoot false gives a detached root without parent layout
        // params; the caller attaches it, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_online_tournaments, null, false));
    }

    @NonNull
    public static OnlineTournamentsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails it still holds the id of the
        // view just searched and missing names that view.
        int id;
        id = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missing(rootView, id);
        }
        id = R.id.history;
        MaterialButton history = ViewBindings.findChildViewById(rootView, id);
        if (history == null) {
            throw missing(rootView, id);
        }
        id = R.id.createButton;
        MaterialButton createButton = ViewBindings.findChildViewById(rootView, id);
        if (createButton == null) {
            throw missing(rootView, id);
        }
        id = R.id.swipe;
        SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
        if (swipe == null) {
            throw missing(rootView, id);
        }
        id = R.id.status;
        TextView status = ViewBindings.findChildViewById(rootView, id);
        if (status == null) {
            throw missing(rootView, id);
        }
        id = R.id.listContainer;
        LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
        if (listContainer == null) {
            throw missing(rootView, id);
        }
        // The root is cast rather than searched; a layout whose top view is not a LinearLayout
        // fails here with ClassCastException after every child was found.
        return new OnlineTournamentsBinding((LinearLayout) rootView, toolbar, history, createButton, swipe, status, listContainer);
    }

    private static NullPointerException missing(View rootView, int id) {
        // getResourceName turns the numeric id into its full resource name, so the message shows
        // the id's package, type and name instead of a number.
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
