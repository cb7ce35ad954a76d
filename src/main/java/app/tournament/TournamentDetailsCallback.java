/*
 * Renders the tournament details screen from the details reply. On success the data is stored on
 * the activity. The method then fills the toolbar, a one-line meta summary, a multi-row info
 * block, the HTML description and two link buttons. Finally it puts the registration area into one
 * of three states: finalized, closed, or open with a form and payment options. The gateways list
 * stored here is the one TournamentDetailsClickListener later indexes by spinner position when it
 * submits. Failures stop the refresh indicator and show an error without touching data bound
 * earlier.
 */
package app.tournament;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.ui.callbacks.ActionClickListener;
import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;
import text.MessageBuilder;
import app.util.StringUtils;
import app.util.ViewFactory;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.TournamentDetailsActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TournamentDetailsCallback implements Callback {
    public final TournamentDetailsActivity activity;

    public TournamentDetailsCallback(TournamentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        TournamentDetailsActivity activity = this.activity;
        // The refresh indicator is stopped before any check, so it never keeps spinning after an
        // error reply.
        activity.binding.swipe.setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (!apiResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            TournamentDetailsActivity.showError(activity, ApiModels.serverMessage(apiResponse, "اطلاعات مسابقه دریافت نشد."));
            return;
        }
        ApiModels.TournamentDetails tournamentDetails = (ApiModels.TournamentDetails) apiEnvelope.data;
        // The activity field is assigned first and then read back. The rest of this method, and
        // later clicks, all work from activity.details.
        activity.details = tournamentDetails;
        ApiModels.TournamentDetails details = activity.details;
        activity.binding.toolbar.setTitle(details.title);
        TextView metaView = activity.binding.metaText;
        StringBuilder metaBuilder = new StringBuilder();
        int deliveryMode = details.deliveryMode;
        // A deliveryMode of 2 counts as online, and the label then names the format. Arena appears
        // only when onlineFormat is exactly 2; a null or any other value gives Swiss. Every other
        // mode gets the in-person label.
        metaBuilder.append(deliveryMode == 2 ? "آنلاین · " + ((details.onlineFormat == null || details.onlineFormat.intValue() != 2) ? "Swiss" : "Arena") : "حضوری");
        metaBuilder.append(" · ");
        int ratingType = details.ratingType;
        // ratingType 2, 3 and 4 map to three rated labels. Any other value, including 0 or 1,
        // falls through to the unrated label.
        metaBuilder.append(ratingType == 2 ? "ریتد فیده" : ratingType == 3 ? "ریتد کشوری" : ratingType == 4 ? "ریتد و آزاد" : "غیر ریتد");
        metaBuilder.append(" · ");
        metaBuilder.append(StringUtils.formatPlayFormat(details.playFormat, details.customPlayFormat));
        metaBuilder.append(" · ");
        metaBuilder.append(details.timeControl);
        // The city part carries its own leading separator, so a blank city leaves no dangling " ·
        // " at the end of the meta line.
        MessageBuilder.appendAndSetText(metaBuilder, StringUtils.isBlank(details.city) ? "" : " · " + details.city, metaView);
        activity.binding.titleText.setText(details.title);
        activity.binding.summaryText.setText(details.summary);
        StringBuilder infoBuilder = new StringBuilder();
        // The end time, venue, capacity, deadline and public-count rows are added only when their
        // source value is present. The other rows are always appended, and the block is trimmed
        // before display.
        TournamentDetailsActivity.appendLine(infoBuilder, "برگزارکننده", details.organizerName);
        TournamentDetailsActivity.appendLine(infoBuilder, "شیوه برگزاری", deliveryMode == 2 ? "آنلاین · " + ((details.onlineFormat == null || details.onlineFormat.intValue() != 2) ? "Swiss" : "Arena") : "حضوری");
        TournamentDetailsActivity.appendLine(infoBuilder, "شروع", PersianDateFormatter.formatTimestamp(details.startAtUtc));
        if (!StringUtils.isBlank(details.endAtUtc)) {
            TournamentDetailsActivity.appendLine(infoBuilder, "پایان", PersianDateFormatter.formatTimestamp(details.endAtUtc));
        }
        if (!StringUtils.isBlank(details.venue)) {
            TournamentDetailsActivity.appendLine(infoBuilder, "محل برگزاری", details.venue);
        }
        TournamentDetailsActivity.appendLine(infoBuilder, "فرمت", StringUtils.formatPlayFormat(details.playFormat, details.customPlayFormat));
        TournamentDetailsActivity.appendLine(infoBuilder, "کنترل زمانی", details.timeControl);
        TournamentDetailsActivity.appendLine(infoBuilder, "هزینه ورودی", ViewFactory.formatPrice(details.entryFeeRial));
        // A payment of zero or less shows the "none" label instead of a formatted price.
        TournamentDetailsActivity.appendLine(infoBuilder, "پرداخت آنلاین", details.onlinePaymentRial <= 0 ? "ندارد" : ViewFactory.formatPrice(details.onlinePaymentRial));
        if (details.capacity != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // registeredCount is appended as a raw number, while capacity goes through
            // formatNumber. For example, 12 and 32 give "12 از " followed by formatNumber(32).
            stringBuilder.append(details.registeredCount).append(" از ").append(PersianFormat.formatNumber(details.capacity.intValue()));
            TournamentDetailsActivity.appendLine(infoBuilder, "ظرفیت", stringBuilder.toString());
        }
        if (!StringUtils.isBlank(details.registrationDeadlineUtc)) {
            TournamentDetailsActivity.appendLine(infoBuilder, "مهلت ثبت‌نام", PersianDateFormatter.formatTimestamp(details.registrationDeadlineUtc));
        }
        // This row appears only when showRegistrationsPublicly is set. It uses
        // publicRegisteredCount, not registeredCount.
        if (details.showRegistrationsPublicly) {
            TournamentDetailsActivity.appendLine(infoBuilder, "ثبت‌نام نهایی", PersianFormat.formatNumber(details.publicRegisteredCount) + " نفر");
        }
        activity.binding.infoText.setText(infoBuilder.toString().trim());
        // A blank description falls back to a fixed placeholder text. LinkMovementMethod makes
        // links inside the HTML tappable.
        activity.binding.descriptionText.setText(Html.fromHtml(!StringUtils.isBlank(details.descriptionHtml) ? details.descriptionHtml : "توضیح تکمیلی ثبت نشده است.", 63));
        activity.binding.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        View regulationsView = activity.binding.regulationsButton;
        String regulationsFileUrl = details.regulationsFileUrl;
        // Each link button is hidden when its URL is blank, but it still gets a listener carrying
        // that URL. Both buttons use the same ActionClickListener code, 18.
        regulationsView.setVisibility(StringUtils.isBlank(regulationsFileUrl) ? 8 : 0);
        regulationsView.setOnClickListener(new ActionClickListener(activity, 18, regulationsFileUrl));
        View chessResultsView = activity.binding.chessResultsButton;
        String chessResultsUrl = details.chessResultsUrl;
        chessResultsView.setVisibility(StringUtils.isBlank(chessResultsUrl) ? 8 : 0);
        chessResultsView.setOnClickListener(new ActionClickListener(activity, 18, chessResultsUrl));
        activity.app.syncCoordinator.getClass();
        ApiModels.TournamentRegistration tournamentRegistration = activity.details.myRegistration;
        // status 1 = finalized registration, status 0 = waiting for payment
        boolean finalized = tournamentRegistration != null && tournamentRegistration.status == 1;
        boolean pendingPayment = tournamentRegistration != null && tournamentRegistration.status == 0;
        boolean online = activity.details.deliveryMode == 2;
        // The enter-online button needs all three conditions: a finalized registration, online
        // delivery and a non-blank online tournament slug.
        activity.binding.enterOnlineTournamentButton.setVisibility(finalized && online && !StringUtils.isBlank(details.onlineTournamentSlug) ? 0 : 8);
        // The states are checked in order. Finalized wins even when registration has closed, then
        // closed registration, then the open form.
        if (finalized) {
            TextView statusView = activity.binding.registrationStatusText;
            StringBuilder stringBuilder1 = new StringBuilder("ثبت‌نام شما نهایی است.\n");
            MessageBuilder.appendAndSetText(stringBuilder1.append(tournamentRegistration.fullName), !StringUtils.isBlank(tournamentRegistration.paidAtUtc) ? "\nپرداخت: " + PersianDateFormatter.formatTimestamp(tournamentRegistration.paidAtUtc) : "", statusView);
            activity.binding.registrationForm.setVisibility(8);
        } else if (!activity.details.registrationOpen) {
            // When registration is closed, a pending-payment registration is told its payment or
            // registration time ran out. Everyone else is told registration is closed or full.
            activity.binding.registrationStatusText.setText(pendingPayment ? "اطلاعات شما ثبت شده، اما مهلت پرداخت یا ثبت‌نام پایان یافته است." : "ثبت‌نام بسته یا ظرفیت مسابقه تکمیل شده است.");
            activity.binding.registrationForm.setVisibility(8);
        } else {
            activity.binding.registrationForm.setVisibility(0);
            activity.binding.registrationStatusText.setText(pendingPayment ? "ثبت‌نام شما در انتظار پرداخت است؛ برای نهایی‌شدن پرداخت را ادامه دهید." : "فرم را تکمیل کنید. اطلاعات ثبت‌نام مستقیماً برای برگزارکننده ذخیره می‌شود.");
            // The third arguments here (fullName 2, fideId and phone 1, the rest 0) match those
            // used by the submit validation in TournamentDetailsClickListener. This keeps the form
            // setup and the checks in agreement.
            ApiModels.TournamentRegistrationFields tournamentRegistrationFields = activity.details.registrationFields;
            // online tournaments ask for none of the registration fields
            TournamentDetailsActivity.setupField(activity.binding.fullNameLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "fullName", 2), "نام و نام خانوادگی");
            TournamentDetailsActivity.setupField(activity.binding.fideIdLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "fideId", 1), "کد فیده");
            TournamentDetailsActivity.setupField(activity.binding.phoneLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "phone", 1), "شماره تماس");
            TournamentDetailsActivity.setupField(activity.binding.nationalIdLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "nationalId", 0), "کد ملی");
            TournamentDetailsActivity.setupField(activity.binding.membershipLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "membership", 0), "کد عضویت سامانه ملی شطرنج");
            TournamentDetailsActivity.setupField(activity.binding.insuranceLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "insurance", 0), "شماره بیمه ورزشی");
            TournamentDetailsActivity.setupField(activity.binding.englishNameLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "englishName", 0), "نام و نام خانوادگی انگلیسی");
            TournamentDetailsActivity.setupField(activity.binding.birthDateLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "birthDate", 0), "تاریخ تولد شمسی");
            TournamentDetailsActivity.setupField(activity.binding.notesLayout, online ? 0 : TournamentDetailsActivity.fieldRequirement(tournamentRegistrationFields, "notes", 0), "توضیحات");
            // Prefill writes only to empty inputs, so text the user already typed survives a
            // reload. Name and phone come from the existing registration, or from the profile when
            // there is none.
            if (activity.binding.fullNameInput.getText() == null || activity.binding.fullNameInput.getText().toString().trim().length() == 0) {
                activity.binding.fullNameInput.setText(tournamentRegistration == null ? activity.details.profileFullName : tournamentRegistration.fullName);
            }
            if (activity.binding.phoneInput.getText() == null || activity.binding.phoneInput.getText().toString().trim().length() == 0) {
                activity.binding.phoneInput.setText(tournamentRegistration == null ? activity.details.profilePhone : tournamentRegistration.phone);
            }
            // The remaining fields are filled only from an existing registration, since only name
            // and phone have profile values here.
            if (tournamentRegistration != null && StringUtils.isBlank(TournamentDetailsActivity.textOf(activity.binding.fideIdInput))) {
                activity.binding.fideIdInput.setText(tournamentRegistration.fideId);
            }
            if (tournamentRegistration != null) {
                TournamentDetailsActivity.fillIfEmpty(activity.binding.nationalIdInput, tournamentRegistration.nationalId);
                TournamentDetailsActivity.fillIfEmpty(activity.binding.membershipInput, tournamentRegistration.nationalChessMembershipId);
                TournamentDetailsActivity.fillIfEmpty(activity.binding.insuranceInput, tournamentRegistration.sportsInsuranceNumber);
                TournamentDetailsActivity.fillIfEmpty(activity.binding.englishNameInput, tournamentRegistration.englishFullName);
                TournamentDetailsActivity.fillIfEmpty(activity.binding.birthDateInput, tournamentRegistration.birthDatePersian);
                TournamentDetailsActivity.fillIfEmpty(activity.binding.notesInput, tournamentRegistration.notes);
            }
            // The registration's own payment figure takes precedence over the tournament's. For
            // example, a registration with 0 hides the payment section even if the tournament
            // lists 500000.
            long paymentRial = tournamentRegistration == null ? activity.details.onlinePaymentRial : tournamentRegistration.onlinePaymentRial;
            boolean needsPayment = paymentRial > 0;
            activity.binding.paymentSection.setVisibility(needsPayment ? 0 : 8);
            activity.binding.paymentHintText.setVisibility(needsPayment ? 0 : 8);
            // A null gateways list is replaced with an empty one, so the size checks below and the
            // click listener's lookups never meet null.
            activity.gateways = details.gateways == null ? new ArrayList<>() : details.gateways;
            ArrayList gatewayNames = new ArrayList();
            int defaultIndex = 0;
            // Names are added in list order, so spinner positions match indices in
            // activity.gateways. The last gateway flagged isDefault wins; with none flagged,
            // position 0 is used.
            for (int index = 0; index < activity.gateways.size(); index++) {
                gatewayNames.add(((ApiModels.PaymentGateway) activity.gateways.get(index)).displayName);
                if (((ApiModels.PaymentGateway) activity.gateways.get(index)).isDefault) {
                    defaultIndex = index;
                }
            }
            activity.binding.gatewaySpinner.setAdapter(new ArrayAdapter(activity, 17367049, gatewayNames));
            // setSelection is skipped when the adapter has no items.
            if (!gatewayNames.isEmpty()) {
                activity.binding.gatewaySpinner.setSelection(defaultIndex);
            }
            // The gateway controls and the wallet checkbox are made visible, checked and enabled
            // on every bind. This overrides any choice the user made before a reload.
            activity.binding.gatewayLabel.setVisibility(0);
            activity.binding.gatewaySpinner.setVisibility(0);
            activity.binding.useWalletCheckBox.setChecked(true);
            activity.binding.useWalletCheckBox.setEnabled(true);
            activity.binding.useWalletCheckBox.setText("ابتدا از موجودی کیف پول استفاده شود");
            // For example, a walletBalanceRial of 125000 is shown as formatNumber(12500) followed
            // by the toman word.
            TextView walletView = activity.binding.walletBalanceText;
            StringBuilder stringBuilder2 = new StringBuilder("موجودی کیف پول: ");
            // balance is stored in rial and shown in toman
            MessageBuilder.appendAndSetText(stringBuilder2.append(PersianFormat.formatNumber(activity.details.walletBalanceRial / 10)), " تومان", walletView);
            // The button label has three cases. Payment due with a pending registration gives a
            // continue-payment label. Payment due otherwise gives submit-and-pay. No payment due
            // gives final registration.
            activity.binding.registerButton.setText(needsPayment ? pendingPayment ? "ادامه پرداخت" : "ثبت اطلاعات و پرداخت" : "ثبت‌نام نهایی");
            // Submission is blocked only when money is due and no gateway exists. In that case the
            // status line below explains that no active gateway is defined.
            activity.binding.registerButton.setEnabled(!needsPayment || !activity.gateways.isEmpty());
            activity.binding.paymentHintText.setText("پرداخت در مرورگر امن انجام می‌شود و نتیجه به اپ برمی‌گردد.");
            if (needsPayment && activity.gateways.isEmpty()) {
                activity.binding.registrationStatusText.setText("درگاه پرداخت فعالی تعریف نشده است؛ لطفاً بعداً دوباره تلاش کنید.");
            }
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        TournamentDetailsActivity activity = this.activity;
        // A network failure stops the refresh indicator and shows the network error. Whatever
        // details were bound earlier stay on screen.
        activity.binding.swipe.setRefreshing(false);
        TournamentDetailsActivity.showError(activity, activity.getString(R.string.network_error));
    }
}
