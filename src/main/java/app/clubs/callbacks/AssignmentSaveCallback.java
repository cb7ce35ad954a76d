/*
 * Retrofit callback for saving an assignment. On a successful envelope it records the returned
 * assignment id, sets RESULT_OK and closes the editor. Otherwise it re-enables the buttons and
 * shows the server message or the network error in a Snackbar.
 */
package app.clubs.callbacks;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import ir.galvemex.app.R;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class AssignmentSaveCallback implements Callback {
    public final ClubAssignmentEditorActivity activity;
    public AssignmentSaveCallback(ClubAssignmentEditorActivity activity) { this.activity = activity; }
    @Override public void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body(); if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) { ClubAssignmentEditorActivity self = activity; self.setButtonsEnabled(true); Snackbar.make(self.binding.root, ApiModels.serverMessage(response, "تمرین ذخیره نشد."), Snackbar.LENGTH_LONG).show(); return; }
        // A null assignmentId in the result keeps the id the editor already had, so the stored id
        // is never cleared. The buttons are not re-enabled on this path because the activity
        // finishes.
        String id = ((ApiModels.ClubMutationResult) body.data).assignmentId; activity.assignmentId = id == null ? activity.assignmentId : id; activity.setResult(Activity.RESULT_OK); activity.finish(); }
    @Override public void onFailure(Call call, Throwable t) { ClubAssignmentEditorActivity self = activity; self.setButtonsEnabled(true); Snackbar.make(self.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show(); } }
