package app.listeners;

import app.audio.ChipTouchAdapter;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import checkable.ChipDelegate;
import checkable.ChipHelper;

import ir.galvemex.app.ui.profile.ProfileFragment;

/**
 * Kinds 0 and 1 both save move feedback on the profile. Any other kind forwards a chip's check
 * change.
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
        switch (kind) {
            case 0:
                ((ProfileFragment) this.target).saveMoveFeedback();
                break;
            case 1:
                ((ProfileFragment) this.target).saveMoveFeedback();
                break;
            default:
                Chip chip = (Chip) this.target;
                ChipDelegate delegate = chip.w;
                if (delegate != null) {
                    ChipHelper helper = ((ChipTouchAdapter) delegate).helper;
                    // Checking calls check on the helper. Unchecking passes selectionRequired.
                    // Either call reports whether the helper's state changed.
                    boolean changed =
                            isChecked ? helper.check(chip) : helper.uncheck(chip, helper.selectionRequired);
                    // Listeners are notified only when the helper reports a change.
                    if (changed) {
                        helper.notifyChanged();
                    }
                }
                // The listener in chip.v runs for every change, after the helper update, even when
                // there is no delegate.
                CompoundButton.OnCheckedChangeListener delegateListener = chip.v;
                if (delegateListener != null) {
                    delegateListener.onCheckedChanged(compoundButton, isChecked);
                }
        }
    }
}
