/*
 * Binds the activity_match_desk layout. inflate is the only way to create an instance, because the
 * constructor is private. The constructor casts the inflated top view to LinearLayout, then
 * resolves each remaining field through ViewFinder.require, with that view as the search root.
 */
package ir.galvemex.app.databinding;

import static app.util.ViewFinder.require;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.R;

/** View binding of activity_match_desk; each field is named after its view id. */
public final class ActivityMatchDeskBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final SwipeRefreshLayout refreshLayout;
    public final LinearLayout container;
    public final TextInputEditText searchInput;
    public final Spinner spinner;
    public final TextView statusLabel;
    public final LinearLayout queueList;

    /**
     * Private, so each instance comes from inflate and wraps a freshly inflated
     * activity_match_desk tree.
     */
    private ActivityMatchDeskBinding(View view) {
        // A top view of any other class fails this cast with ClassCastException before any lookup
        // runs.
        this.root = (LinearLayout) view;
        // require feeds fields of several unrelated types, so its return type must be a generic
        // type inferred from each field. Because of erasure, each assignment carries a cast to
        // that field's class.
        this.toolbar = require(view, R.id.toolbar);
        this.refreshLayout = require(view, R.id.refreshLayout);
        this.container = require(view, R.id.container);
        this.searchInput = require(view, R.id.searchInput);
        this.spinner = require(view, R.id.spinner);
        this.statusLabel = require(view, R.id.statusLabel);
        this.queueList = require(view, R.id.queueList);
    }

    /**
     * Inflates with no parent and without attaching, then hands the top view to the constructor.
     */
    public static ActivityMatchDeskBinding inflate(LayoutInflater inflater) {
        return new ActivityMatchDeskBinding(inflater.inflate(R.layout.activity_match_desk, null, false));
    }
}
