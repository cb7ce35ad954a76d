/*
 * Binds the activity_settings layout through a static inflate method and a private constructor.
 * The constructor casts the top view to LinearLayout and looks up four child views by id with
 * ViewFinder.require.
 */
package ir.galvemex.app.databinding;

import static app.util.ViewFinder.require;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;

import ir.galvemex.app.R;
import ir.galvemex.app.widget.ChessBoardView;

/** View binding of activity_settings; each field is named after its view id. */
public final class ActivitySettingsBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    /**
     * The element with id boardView must be a ChessBoardView or subclass; otherwise the cast
     * inserted at this assignment throws ClassCastException.
     */
    public final ChessBoardView boardView;
    public final TextView themeLabel;
    public final MaterialButtonToggleGroup themeGroup;

    private ActivitySettingsBinding(View view) {
        this.root = (LinearLayout) view;
        this.toolbar = require(view, R.id.toolbar);
        this.boardView = require(view, R.id.boardView);
        this.themeLabel = require(view, R.id.themeLabel);
        this.themeGroup = require(view, R.id.themeGroup);
    }

    /**
     * The only way to build an instance; it inflates the layout without a parent or attaching.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return new ActivitySettingsBinding(inflater.inflate(R.layout.activity_settings, null, false));
    }
}
