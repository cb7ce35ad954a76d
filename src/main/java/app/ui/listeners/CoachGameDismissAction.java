/*
 * On dismiss, type 0 clears the coach activity's settings sheet and binding references. Any other
 * type destroys the first engine in the given array.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.ui.coach.CoachGameActivity;

public final class CoachGameDismissAction implements DialogInterface.OnDismissListener {
    public final int type; public final Object target;
    public CoachGameDismissAction(int t, Object o){ type=t; target=o; }
    @Override public final void onDismiss(DialogInterface d){
        if(type==0){ CoachGameActivity c=(CoachGameActivity)target; c.settingsBinding=null; c.settingsSheet=null; }
        else ((StockfishWebEngine[])target)[0].destroy();
    }
}
