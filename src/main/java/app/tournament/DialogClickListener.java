/*
 * One dialog click handler shared by two screens, where kind picks the behaviour and the generic
 * fields hold each screen's arguments in a fixed mapping. Kind 0 follows a date choice by opening
 * a 24-hour TimePickerDialog seeded from a given time. Its TournamentTimeSetListener then combines
 * the three date pickers with the picked time. Kind 1 takes the clicked item as a piece choice and
 * submits the completed move.
 */
package app.tournament;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.time.ZoneId;
import java.time.ZonedDateTime;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;
    public final Object subject;
    public final View primaryView;
    public final View secondaryView;
    public final Object target;
    public final String label;
    public final Object payload;

    /**
     * Field mapping for kind 1: subject is the question, primaryView the board, secondaryView and
     * target the two text views, label the move prefix and payload the move suffix.
     */
    public DialogClickListener(ClubAssignmentActivity clubAssignmentActivity, ApiModels.ClubQuestion clubQuestion, ChessBoardView chessBoardView, TextView firstTextView, TextView secondTextView, String movePrefix, String moveSuffix) {
        this.kind = 1;
        this.activity = clubAssignmentActivity;
        this.subject = clubQuestion;
        this.primaryView = chessBoardView;
        this.secondaryView = firstTextView;
        this.target = secondTextView;
        this.label = movePrefix;
        this.payload = moveSuffix;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object payload = this.payload;
        String label = this.label;
        Object target = this.target;
        View secondaryView = this.secondaryView;
        View primaryView = this.primaryView;
        Object subject = this.subject;
        AppCompatActivity baseActivity = this.activity;
        // Any kind other than 0 takes the club-assignment branch, so each field must hold the type
        // that branch casts it to.
        switch (kind) {
            case 0: {
                OnlineTournamentCreateActivity onlineTournamentCreateActivity = (OnlineTournamentCreateActivity) baseActivity;
                NumberPicker yearPicker = (NumberPicker) subject;
                NumberPicker monthPicker = (NumberPicker) primaryView;
                NumberPicker dayPicker = (NumberPicker) secondaryView;
                ActivityIndexHolder activityIndexHolder = (ActivityIndexHolder) target;
                ZonedDateTime zonedDateTime = (ZonedDateTime) payload;
                ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                // The dialog opens at the stored time's hour and minute. The pickers and index
                // holder are passed on unchanged, so the time listener can rebuild the date and
                // knows which field to set.
                TimePickerDialog dialog = new TimePickerDialog(onlineTournamentCreateActivity, new TournamentTimeSetListener(onlineTournamentCreateActivity, yearPicker, monthPicker, dayPicker, activityIndexHolder), zonedDateTime.getHour(), zonedDateTime.getMinute(), true);
                dialog.setTitle(label.concat(" · ساعت"));
                dialog.show();
                return;
            }
            default: {
                ClubAssignmentActivity clubAssignmentActivity = (ClubAssignmentActivity) baseActivity;
                ApiModels.ClubQuestion clubQuestion = (ApiModels.ClubQuestion) subject;
                ChessBoardView chessBoardView = (ChessBoardView) primaryView;
                TextView firstTextView = (TextView) secondaryView;
                TextView secondTextView = (TextView) target;
                // The move is label + suffix + the letter at item position which among q, r, b, n.
                // For example, "e7", "e8" and item 1 give "e7e8r", so which must be 0–3.
                String moveSuffix = (String) payload;
                int state = ClubAssignmentActivity.STATE_NONE;
                // The chosen item picks the promotion piece
                clubAssignmentActivity.submitBoardMove(clubQuestion, chessBoardView, firstTextView, secondTextView, label + moveSuffix + (new char[]{'q', 'r', 'b', 'n'})[which]);
                return;
            }
        }
    }

    /**
     * Field mapping for kind 0: subject, primaryView and secondaryView are the year, month and day
     * pickers. target is the holder naming the schedule field, payload the time that seeds the
     * picker, and label the title prefix.
     */
    public DialogClickListener(OnlineTournamentCreateActivity onlineTournamentCreateActivity, NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker, ActivityIndexHolder activityIndexHolder, ZonedDateTime zonedDateTime, String title) {
        this.kind = 0;
        this.activity = onlineTournamentCreateActivity;
        this.subject = yearPicker;
        this.primaryView = monthPicker;
        this.secondaryView = dayPicker;
        this.target = activityIndexHolder;
        this.payload = zonedDateTime;
        this.label = title;
    }
}
