/*
 * Inflates activity_players and gathers its child views into final fields. Callers use inflate,
 * which looks each child up by id under the inflated root. The constructor only stores what it is
 * given. The root LinearLayout fills two fields, so code can reach it through either name.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.util.ViewFinder;

import ir.galvemex.app.R;

/**
 * View binding of activity_players (the players list). The root, id content, is both rootView and
 * contentLayout; inviteButton is the search button.
 */
public final class ActivityPlayersBinding {
    public final LinearLayout rootView;
    public final LinearLayout contentLayout;
    public final TextView emptyText;
    public final MaterialButton inviteButton;
    public final LinearLayout listContainer;
    public final TextInputEditText searchInput;
    public final Spinner spinner;
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialToolbar toolbar;

    /**
     * Three parameters are LinearLayouts and must be given in declared order, because a swapped
     * pair still compiles.
     */
    public ActivityPlayersBinding(LinearLayout rootView, LinearLayout contentLayout, TextView emptyText,
                                  MaterialButton inviteButton, LinearLayout listContainer, TextInputEditText searchInput,
                                  Spinner spinner, SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.emptyText = emptyText;
        this.inviteButton = inviteButton;
        this.listContainer = listContainer;
        this.searchInput = searchInput;
        this.spinner = spinner;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    public static ActivityPlayersBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and not attached, so the caller must place the
        // returned root itself, for example as an activity's content view.
        View view = inflater.inflate(R.layout.activity_players, null, false);
        // This cast needs the layout's top element to be a LinearLayout; any other root type
        // throws ClassCastException here.
        LinearLayout root = (LinearLayout) view;
        // The same root view is passed as both rootView and contentLayout, and each child is
        // looked up by its own id under that view.
        return new ActivityPlayersBinding(root, root,
                ViewFinder.findChildViewById(view, R.id.emptyText),
                ViewFinder.findChildViewById(view, R.id.inviteButton),
                ViewFinder.findChildViewById(view, R.id.listContainer),
                ViewFinder.findChildViewById(view, R.id.searchInput),
                ViewFinder.findChildViewById(view, R.id.spinner),
                ViewFinder.findChildViewById(view, R.id.swipeRefresh),
                ViewFinder.findChildViewById(view, R.id.toolbar));
    }
}
