/*
 * Forwards a check change to the profile fragment, which saves the move feedback settings; only
 * the trigger is passed on, not the new checked state.
 */
package app.listeners;

import android.widget.CompoundButton;

import ir.galvemex.app.ui.profile.ProfileFragment;

/**
 * Kinds 0 and 1 both save move feedback on the profile.
 */
public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public ChipCheckListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A kind other than 0 or 1 does nothing.
        switch (kind) {
            case 0:
                ((ProfileFragment) this.target).saveMoveFeedback();
                break;
            case 1:
                ((ProfileFragment) this.target).saveMoveFeedback();
                break;
        }
    }
}
