/*
 * Binds the bottom_sheet_new_game layout. inflate inflates the layout, casts its top view to
 * LinearLayout, and finds six child views with View.findViewById. It passes them to a public
 * constructor, which simply stores them. Unlike the require-based bindings, an absent id here
 * gives a null field instead of stopping construction.
 */
package ir.galvemex.app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import ir.galvemex.app.R;

/**
 * View binding of the online game's new-game sheet (layout bottom_sheet_new_game); each field is
 * named after its view id.
 */
public final class GameControlBinding {
    public final LinearLayout root;
    public final MaterialButtonToggleGroup timeControlGroup;
    public final MaterialButton friendlyButton;
    public final MaterialButton ratedButton;
    public final RecyclerView timeControlList;
    public final TextView searchStatus;
    public final ProgressBar searchProgress;

    /**
     * Public and does no checking, so a caller can also build the binding from views it found
     * itself, as long as the arguments are in this order.
     */
    public GameControlBinding(LinearLayout root, MaterialButtonToggleGroup timeControlGroup, MaterialButton friendlyButton,
                              MaterialButton ratedButton, RecyclerView timeControlList, TextView searchStatus,
                              ProgressBar searchProgress) {
        this.root = root;
        this.timeControlGroup = timeControlGroup;
        this.friendlyButton = friendlyButton;
        this.ratedButton = ratedButton;
        this.timeControlList = timeControlList;
        this.searchStatus = searchStatus;
        this.searchProgress = searchProgress;
    }

    public static GameControlBinding inflate(LayoutInflater inflater) {
        // The cast needs a LinearLayout at the top of bottom_sheet_new_game; any other class
        // throws ClassCastException.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.bottom_sheet_new_game, null, false);
        // Each findViewById result is inferred from its constructor parameter type. A view of the
        // wrong class throws ClassCastException at the call, while a missing id passes null into
        // that field.
        return new GameControlBinding(root,
                root.findViewById(R.id.timeControlGroup),
                root.findViewById(R.id.friendlyButton),
                root.findViewById(R.id.ratedButton),
                root.findViewById(R.id.timeControlList),
                root.findViewById(R.id.searchStatus),
                root.findViewById(R.id.searchProgress));
    }
}
