package layouts;

import android.widget.Spinner;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * View binding for the bottom_sheet_coach_game_settings layout (the coach game's settings sheet);
 * each field is named after its view id, root is the sheet's NestedScrollView.
 */
public final class GameControlBinding {
    public final NestedScrollView root;
    public final Spinner sensitivity;
    public final MaterialButtonToggleGroup sideGroup;
    public final MaterialButton start;
    public final Spinner strength;
    public final Spinner timeControl;

    public GameControlBinding(NestedScrollView root, Spinner sensitivity, MaterialButtonToggleGroup sideGroup,
                              MaterialButton start, Spinner strength, Spinner timeControl) {
        this.root = root;
        this.sensitivity = sensitivity;
        this.sideGroup = sideGroup;
        this.start = start;
        this.strength = strength;
        this.timeControl = timeControl;
    }
}
