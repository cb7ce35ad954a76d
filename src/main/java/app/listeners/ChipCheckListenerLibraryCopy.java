package app.listeners;

import app.audio.ChipTouchAdapter;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import checkable.ChipDelegate;
import checkable.ChipHelper;


/**
 * The default kind of ChipCheckListener: a copy of Material Chip's private check-change forwarding
 * (Chip.w, Chip.v, the checkable-group helper), which no public API offers. Moved out of the app
 * class; this file stays out of the build.
 */
public final class ChipCheckListenerLibraryCopy implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public ChipCheckListenerLibraryCopy(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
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