/*
 * Inflates activity_learning_list and keeps its views in final fields. inflate first checks that
 * all eight child ids resolve, and fails on the first one that is missing. Only then does it look
 * each view up again and pass them to the constructor. getRoot returns the inflated top view,
 * which inflate casts to LinearLayout.
 */
package app.databinding;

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
 * View binding of activity_learning_list, the searchable list shared by the course catalogue and
 * the coach list (the coach list hides the filter spinner); each field is named after its view id.
 */
public final class ActivityLearningListBinding {
    public final LinearLayout root;
    public final TextView emptyText;
    public final Spinner filterSpinner;
    public final LinearLayout listContainer;
    public final MaterialButton searchButton;
    public final TextInputEditText searchInput;
    public final TextView statusText;
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialToolbar toolbar;

    public ActivityLearningListBinding(LinearLayout root, TextView emptyText, Spinner filterSpinner,
                                       LinearLayout listContainer, MaterialButton searchButton,
                                       TextInputEditText searchInput, TextView statusText,
                                       SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar) {
        this.root = root;
        this.emptyText = emptyText;
        this.filterSpinner = filterSpinner;
        this.listContainer = listContainer;
        this.searchButton = searchButton;
        this.searchInput = searchInput;
        this.statusText = statusText;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityLearningListBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view is left unattached, so the caller
        // must attach getRoot() itself.
        View view = inflater.inflate(R.layout.activity_learning_list, null, false);
        // The ids are checked in this order, so the error names the first missing one. The root
        // itself is not checked, only cast.
        int[] ids = {R.id.emptyText, R.id.filterSpinner, R.id.listContainer, R.id.searchButton, R.id.searchInput,
                R.id.statusText, R.id.swipeRefresh, R.id.toolbar};
        for (int id : ids) {
            if (ViewFinder.findChildViewById(view, id) == null) {
                // getResourceName gives the id's full package:type/name string, so the message
                // says which view the layout lacks.
                throw new NullPointerException("Missing required view with ID: "
                        .concat(view.getResources().getResourceName(id)));
            }
        }
        // The cast throws ClassCastException if the layout's top view is not a LinearLayout. The
        // arguments follow the constructor's order, with the root first.
        return new ActivityLearningListBinding((LinearLayout) view,
                ViewFinder.findChildViewById(view, R.id.emptyText),
                ViewFinder.findChildViewById(view, R.id.filterSpinner),
                ViewFinder.findChildViewById(view, R.id.listContainer),
                ViewFinder.findChildViewById(view, R.id.searchButton),
                ViewFinder.findChildViewById(view, R.id.searchInput),
                ViewFinder.findChildViewById(view, R.id.statusText),
                ViewFinder.findChildViewById(view, R.id.swipeRefresh),
                ViewFinder.findChildViewById(view, R.id.toolbar));
    }
}
