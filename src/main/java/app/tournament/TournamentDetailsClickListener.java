/*
 * One click listener class drives the details screen's buttons, chosen by the action code given at
 * construction. Code 0 closes the screen, 1 validates and submits the registration form, 2 opens
 * the linked online tournament, and any other code reloads details. The submit path reads the
 * details, gateways and form inputs that TournamentDetailsCallback filled, then checks required
 * fields in a fixed order and stops at the first error. It then builds a registration request and
 * passes the reply to TournamentRegistrationCallback. The submitting flag set before the call
 * blocks further taps while it is set.
 */
package app.tournament;

import app.util.StringUtils;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import ir.galvemex.app.ui.tournaments.TournamentDetailsActivity;

import com.google.android.material.snackbar.Snackbar;

public final class TournamentDetailsClickListener implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick. Every value other than 0, 1 and 2 reloads.
     */
    public final int action;
    public final TournamentDetailsActivity activity;

    public TournamentDetailsClickListener(TournamentDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Becomes true only in the submit path, and only once the amount due is known to be above
        // zero.
        boolean needsGateway = false;
        switch (action) {
            case 0:
                int ignored = TournamentDetailsActivity.REQUEST_CODE;
                this.activity.finish();
                return;
            case 1:
                TournamentDetailsActivity tournamentDetailsActivity = this.activity;
                // Nothing is sent before details have loaded, or while a previous submission is
                // still marked as submitting.
                if (tournamentDetailsActivity.details == null || tournamentDetailsActivity.submitting) {
                    return;
                }
                // The full name is read once and used both for validation and for the request.
                String textOf = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.fullNameInput);
                ApiModels.TournamentDetails tournamentDetails = tournamentDetailsActivity.details;
                ApiModels.TournamentRegistrationFields tournamentRegistrationFields = tournamentDetails.registrationFields;
                // Online tournaments (deliveryMode 2) skip every field check, matching the form
                // where every field is set up with level 0.
                if (tournamentDetails.deliveryMode != 2 && TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "fullName", 2), textOf)) {
                    // The full-name error is set on the input itself. The later checks set their
                    // error on the layout and request focus there.
                    tournamentDetailsActivity.binding.fullNameInput.setError("نام و نام خانوادگی را کامل وارد کنید.");
                    return;
                }
                // The checks run in a fixed order and return at the first missing required field,
                // so each tap shows at most one field error.
                if (tournamentDetailsActivity.details.deliveryMode != 2) {
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "fideId", 1), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.fideIdInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout = tournamentDetailsActivity.binding.fideIdLayout;
                        textInputLayout.setError("کد فیده الزامی است.");
                        // requestFocus moves to the failing layout, so the user sees which field
                        // needs input.
                        textInputLayout.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "phone", 1), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.phoneInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout2 = tournamentDetailsActivity.binding.phoneLayout;
                        textInputLayout2.setError("شماره تماس الزامی است.");
                        textInputLayout2.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "nationalId", 0), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.nationalIdInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout3 = tournamentDetailsActivity.binding.nationalIdLayout;
                        textInputLayout3.setError("کد ملی الزامی است.");
                        textInputLayout3.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "membership", 0), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.membershipInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout4 = tournamentDetailsActivity.binding.membershipLayout;
                        textInputLayout4.setError("کد عضویت سامانه ملی شطرنج الزامی است.");
                        textInputLayout4.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "insurance", 0), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.insuranceInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout5 = tournamentDetailsActivity.binding.insuranceLayout;
                        textInputLayout5.setError("شماره بیمه ورزشی الزامی است.");
                        textInputLayout5.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "englishName", 0), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.englishNameInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout6 = tournamentDetailsActivity.binding.englishNameLayout;
                        textInputLayout6.setError("نام انگلیسی الزامی است.");
                        textInputLayout6.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "birthDate", 0), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.birthDateInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout7 = tournamentDetailsActivity.binding.birthDateLayout;
                        textInputLayout7.setError("تاریخ تولد الزامی است.");
                        textInputLayout7.requestFocus();
                        return;
                    }
                    if (TournamentDetailsActivity.isMissingRequired(TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "notes", 0), TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.notesInput))) {
                        com.google.android.material.textfield.TextInputLayout textInputLayout8 = tournamentDetailsActivity.binding.notesLayout;
                        textInputLayout8.setError("توضیحات الزامی است.");
                        textInputLayout8.requestFocus();
                        return;
                    } else {
                        // The national ID format check runs only after every required check has
                        // passed. An empty value is allowed; anything else must be exactly ten
                        // ASCII digits. For example, 0012345678 passes, while 12345, or ten
                        // Persian digits, fails.
                        String textOf2 = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.nationalIdInput);
                        if (!textOf2.isEmpty() && !textOf2.matches("\\d{10}")) {
                            com.google.android.material.textfield.TextInputLayout textInputLayout9 = tournamentDetailsActivity.binding.nationalIdLayout;
                            textInputLayout9.setError("کد ملی باید دقیقاً ۱۰ رقم باشد.");
                            textInputLayout9.requestFocus();
                            return;
                        }
                    }
                }
                // The amount due prefers the existing registration's figure, in the same way the
                // payment section in TournamentDetailsCallback is shown. For example, a
                // registration with 0 skips the gateway even if the tournament lists a fee.
                ApiModels.TournamentDetails tournamentDetails2 = tournamentDetailsActivity.details;
                ApiModels.TournamentRegistration tournamentRegistration = tournamentDetails2.myRegistration;
                if ((tournamentRegistration == null ? tournamentDetails2.onlinePaymentRial : tournamentRegistration.onlinePaymentRial) > 0) {
                    needsGateway = true;
                }
                // The chosen gateway is read from gateways by spinner position, so the
                // spinner's items must stay in the same order as this list. An empty list with
                // money still due stops here, before any request is built.
                if (needsGateway && tournamentDetailsActivity.gateways.isEmpty()) {
                    Snackbar.make(tournamentDetailsActivity.binding.root, "درگاه پرداخت فعالی وجود ندارد.", 0).show();
                    return;
                }
                // Every form field is sent, even for online tournaments where none was validated.
                ApiModels.TournamentRegistrationRequest tournamentRegistrationRequest = new ApiModels.TournamentRegistrationRequest();
                tournamentRegistrationRequest.fullName = textOf;
                tournamentRegistrationRequest.fideId = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.fideIdInput);
                tournamentRegistrationRequest.phone = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.phoneInput);
                tournamentRegistrationRequest.nationalId = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.nationalIdInput);
                tournamentRegistrationRequest.nationalChessMembershipId = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.membershipInput);
                tournamentRegistrationRequest.sportsInsuranceNumber = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.insuranceInput);
                tournamentRegistrationRequest.englishFullName = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.englishNameInput);
                tournamentRegistrationRequest.birthDatePersian = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.birthDateInput);
                tournamentRegistrationRequest.notes = TournamentDetailsActivity.textOf(tournamentDetailsActivity.binding.notesInput);
                // useWallet follows the checkbox, which TournamentDetailsCallback sets to checked
                // on every bind.
                tournamentRegistrationRequest.useWallet = tournamentDetailsActivity.binding.useWalletCheckBox.isChecked();
                // gatewayCode stays unset when nothing is due. Otherwise the spinner position
                // indexes gateways directly; for example, position 1 sends gateways.get(1).code.
                if (needsGateway) {
                    tournamentRegistrationRequest.gatewayCode = ((ApiModels.PaymentGateway) tournamentDetailsActivity.gateways.get(tournamentDetailsActivity.binding.gatewaySpinner.getSelectedItemPosition())).code;
                }
                // submitting is set before enqueue, so a second tap returns at the guard above
                // instead of sending a duplicate request.
                tournamentDetailsActivity.setSubmitting(true);
                ((GalveMexApi) tournamentDetailsActivity.app.apiFactory.authApi).registerTournament(tournamentDetailsActivity.details.id, tournamentRegistrationRequest).enqueue(new TournamentRegistrationCallback(tournamentDetailsActivity));
                return;
            case 2:
                TournamentDetailsActivity tournamentDetailsActivity2 = this.activity;
                ApiModels.TournamentDetails tournamentDetails3 = tournamentDetailsActivity2.details;
                // The slug is checked again here; TournamentDetailsCallback also requires it
                // before showing this button.
                if (tournamentDetails3 == null || StringUtils.isBlank(tournamentDetails3.onlineTournamentSlug)) {
                    return;
                }
                // Only the slug is passed to the online details screen. This screen is not
                // finished, so Back returns to it.
                tournamentDetailsActivity2.startActivity(OnlineTournamentDetailsActivity.createIntent(tournamentDetailsActivity2, tournamentDetailsActivity2.details.onlineTournamentSlug));
                return;
            default:
                int ignoredToken = TournamentDetailsActivity.REQUEST_CODE;
                this.activity.loadDetails();
                return;
        }
    }
}
