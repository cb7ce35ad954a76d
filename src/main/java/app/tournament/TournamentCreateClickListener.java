/*
 * Dispatches clicks on the online-tournament creation screen by kind: 0 closes the screen, 1 to 3
 * open the date-time picker for registration start, registration end and tournament start, and any
 * other kind validates the form and sends the create request. The picker kinds pass an
 * ActivityIndexHolder whose index TournamentTimeSetListener maps to the field to overwrite, so
 * kind numbers and index numbers differ. Submission reads the bound views and the activity's
 * access, entries and schedule fields.
 */
package app.tournament;

import android.view.View;

import app.ui.binding.OnlineTournamentCreateBinding;

import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import java.time.ZoneId;

public final class TournamentCreateClickListener implements View.OnClickListener {
    public final int kind;
    public final OnlineTournamentCreateActivity activity;

    public TournamentCreateClickListener(OnlineTournamentCreateActivity onlineTournamentCreateActivity, int i) {
        this.kind = i;
        this.activity = onlineTournamentCreateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        switch (kind) {
            case 0:
                ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                onlineTournamentCreateActivity.finish();
                return;
            case 1:
                // Index 2 falls to TournamentTimeSetListener's last branch, which writes
                // registrationStart; index 0 writes registrationEnd and index 1 writes startsAt.
                onlineTournamentCreateActivity.showDateTimePicker("شروع ثبت\u200cنام", onlineTournamentCreateActivity.registrationStart, new ActivityIndexHolder(onlineTournamentCreateActivity, 2));
                return;
            case 2:
                onlineTournamentCreateActivity.showDateTimePicker("پایان ثبت\u200cنام", onlineTournamentCreateActivity.registrationEnd, new ActivityIndexHolder(onlineTournamentCreateActivity, 0));
                return;
            case 3:
                onlineTournamentCreateActivity.showDateTimePicker("شروع تورنومنت", onlineTournamentCreateActivity.startsAt, new ActivityIndexHolder(onlineTournamentCreateActivity, 1));
                return;
            default:
                // Submission needs no save in progress, access data loaded and at least one
                // time-control entry. When any of these is missing, the click is ignored without a
                // message.
                if (!onlineTournamentCreateActivity.saving && onlineTournamentCreateActivity.access != null && !onlineTournamentCreateActivity.entries.isEmpty()) {
                    String trimmedText = OnlineTournamentCreateActivity.getTrimmedText(onlineTournamentCreateActivity.binding.titleInput);
                    // The trimmed title needs at least three characters, and the error is shown on
                    // the input itself.
                    if (trimmedText.length() < 3) {
                        onlineTournamentCreateActivity.binding.titleInput.setError("عنوان را کامل وارد کنید.");
                        return;
                    }
                    // Times must be strictly increasing: registration opens before it closes, and
                    // closes before the start. Equal instants fail.
                    if (!onlineTournamentCreateActivity.registrationStart.isBefore(onlineTournamentCreateActivity.registrationEnd) || !onlineTournamentCreateActivity.registrationEnd.isBefore(onlineTournamentCreateActivity.startsAt)) {
                        onlineTournamentCreateActivity.showError("ترتیب زمان ثبت\u200cنام و شروع درست نیست.");
                        return;
                    }
                    ApiModels.CreateOnlineTournamentRequest request = new ApiModels.CreateOnlineTournamentRequest();
                    request.title = trimmedText;
                    request.summary = OnlineTournamentCreateActivity.getTrimmedText(onlineTournamentCreateActivity.binding.summaryInput);
                    int scope;
                    if (onlineTournamentCreateActivity.binding.scopeToggle.getCheckedButtonId() == R.id.clubScope) {
                        scope = 2;
                    } else {
                        scope = 1;
                    }
                    request.scope = scope;
                    // Club scope needs a non-empty club list. The club is taken at the spinner's
                    // position, so the spinner's items must follow the order of access.clubs.
                    if (scope == 2) {
                        if (onlineTournamentCreateActivity.access.clubs.isEmpty()) {
                            onlineTournamentCreateActivity.showError("باشگاه مجازی پیدا نشد.");
                            return;
                        }
                        request.clubId = onlineTournamentCreateActivity.access.clubs.get(onlineTournamentCreateActivity.binding.clubSpinner.getSelectedItemPosition()).id;
                    }
                    OnlineTournamentCreateBinding onlineTournamentCreateBinding = onlineTournamentCreateActivity.binding;
                    request.format = onlineTournamentCreateBinding.formatToggle.getCheckedButtonId() != R.id.arena ? 1 : 2;
                    // The time control is taken from entries at the spinner position, which relies
                    // on the spinner listing entries in the same order.
                    ApiModels.TimeControl timeControl = (ApiModels.TimeControl) onlineTournamentCreateActivity.entries.get(onlineTournamentCreateBinding.timeControlSpinner.getSelectedItemPosition());
                    request.initialTimeSeconds = timeControl.initialSeconds;
                    request.incrementSeconds = timeControl.incrementSeconds;
                    request.rated = onlineTournamentCreateBinding.ratedCheck.isChecked();
                    // Rating bounds and the participant limit are sent as null whenever
                    // parseIntOrNull returns null. Swiss rounds and arena minutes instead fall
                    // back to 5 and 60.
                    request.minRating = OnlineTournamentCreateActivity.parseIntOrNull(onlineTournamentCreateBinding.minRatingInput);
                    request.maxRating = OnlineTournamentCreateActivity.parseIntOrNull(onlineTournamentCreateBinding.maxRatingInput);
                    // Instant.toString writes ISO-8601 in UTC, which suits the Utc-suffixed
                    // request fields.
                    request.registrationOpensAtUtc = onlineTournamentCreateActivity.registrationStart.toString();
                    request.registrationClosesAtUtc = onlineTournamentCreateActivity.registrationEnd.toString();
                    request.startsAtUtc = onlineTournamentCreateActivity.startsAt.toString();
                    request.maxParticipants = OnlineTournamentCreateActivity.parseIntOrNull(onlineTournamentCreateBinding.maxParticipantsInput);
                    Integer swissRounds = OnlineTournamentCreateActivity.parseIntOrNull(onlineTournamentCreateBinding.swissRoundsInput);
                    request.swissRoundCount = swissRounds == null ? 5 : swissRounds.intValue();
                    Integer arenaDuration = OnlineTournamentCreateActivity.parseIntOrNull(onlineTournamentCreateBinding.arenaDurationInput);
                    request.arenaDurationMinutes = arenaDuration == null ? 60 : arenaDuration.intValue();
                    request.roundIntervalSeconds = 20;
                    request.allowLateJoin = onlineTournamentCreateBinding.allowLateJoinCheck.isChecked();
                    // saving is set and the button disabled before the call is queued, so a second
                    // tap fails the guard above and cannot send a duplicate request.
                    onlineTournamentCreateActivity.saving = true;
                    onlineTournamentCreateBinding.createButton.setEnabled(false);
                    onlineTournamentCreateBinding.createButton.setText("در حال ساخت…");
                    ((GalveMexApi) onlineTournamentCreateActivity.app.apiFactory.authApi).createOnlineTournament(request).enqueue(new CreateTournamentCallback(onlineTournamentCreateActivity));
                    return;
                }
                return;
        }
    }
}
