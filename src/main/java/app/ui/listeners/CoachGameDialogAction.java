/*
 * Handles a dialog button according to type. Type 0 resets the game and reopens settings, type 1
 * only reopens settings, and type 2 resigns. Any other value opens analysis for the current game's
 * PGN.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.coach.CoachGameActivity;

public final class CoachGameDialogAction implements DialogInterface.OnClickListener {
    public final int type; public final CoachGameActivity activity;
    public CoachGameDialogAction(CoachGameActivity c, int t){ activity=c; type=t; }
    @Override public final void onClick(DialogInterface d,int w){
        switch(type){
        // Marks the game inactive and stops the clock first, then clears the saved line and
        // position, the waiting flag and the thinking text, and stops the engine before the sheet
        // reopens.
        case 0: activity.gameActive=false; activity.stopClock(); activity.interactionState=1; activity.previousLine=null; activity.previousFen=null; activity.waitingForEngine=false; activity.binding.thinking.setText(""); activity.engine.stop(); activity.showSettingsSheet(); break;
        case 1: activity.showSettingsSheet(); break;
        // The winner code is the opposite of the player's colour: 2 when the player is white, 1
        // when black.
        case 2: activity.endGame(activity.playerIsWhite?2:1,"با تسلیم شما، موتور برنده شد."); break;
        default: activity.startActivity(new Intent(activity,AnalysisActivity.class).putExtra("pgn",activity.game.pgn));
        }
    }
}
