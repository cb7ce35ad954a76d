/*
 * Forwards every NumberPicker value change to a stored DispatchRunnable. Neither the old nor the
 * new value is passed on, so the runnable receives nothing from the call itself.
 */
package app.tournament;

import app.audio.DispatchRunnable;

import android.widget.NumberPicker;

import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import java.time.ZoneId;

public final class RunOnValueChangeListener implements NumberPicker.OnValueChangeListener {
    public final int kind;
    public final DispatchRunnable runnable;

    /**
     * kind is stored, but both branches of onValueChange run the runnable the same way.
     */
    public RunOnValueChangeListener(DispatchRunnable dispatchRunnable, int i) {
        this.kind = i;
        this.runnable = dispatchRunnable;
    }

    @Override // android.widget.NumberPicker.OnValueChangeListener
    public final void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        int kind = this.kind;
        DispatchRunnable dispatchRunnable = this.runnable;
        switch (kind) {
            case 0:
                ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                dispatchRunnable.run();
                return;
            default:
                ZoneId zoneId2 = OnlineTournamentCreateActivity.tehranZone;
                dispatchRunnable.run();
                return;
        }
    }
}
