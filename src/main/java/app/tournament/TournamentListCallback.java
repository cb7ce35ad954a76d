/*
 * Builds the tournament list screen from a paged reply. A succeeded envelope replaces every card
 * in the footer panel with one card per item. Each card shows a meta line, the title, an optional
 * summary, the start time, organizer and online payment, and a status line with capacity. Tapping
 * a card passes the card data to an ActionClickListener. A failed reply or a network error stops
 * the refresh indicator, shows the status message and a snackbar whose retry action is a
 * ToolbarActionListener.
 */
package app.tournament;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.card.MaterialCardView;

import com.google.android.material.snackbar.Snackbar;

import textutil.MathUtils;

import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.TournamentsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.StringUtils;
import app.util.ViewFactory;

public final class TournamentListCallback implements Callback {

    public final TournamentsActivity activity;

    public TournamentListCallback(TournamentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        TournamentsActivity activity = this.activity;
        ((SwipeRefreshLayout) activity.binding.scrollArea).setRefreshing(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            String message = ApiModels.serverMessage(response, "فهرست مسابقات دریافت نشد.");
            activity.showStatus(message, false);
            Snackbar snackbar = Snackbar.make((LinearLayout) activity.binding.contentPanel, message, 0);
            snackbar.setAction("تلاش دوباره", new ToolbarActionListener(activity, 2));
            snackbar.show();
            return;
        }
        // reloadOnResume is set only after a successful load.
        activity.reloadOnResume = true;
        List items = ((ApiModels.PagedResult) envelope.data).items;
        ((LinearLayout) activity.binding.footerPanel).removeAllViews();
        activity.binding.titleText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        activity.binding.titleText.setText(items.isEmpty() ? "مسابقه فعالی با این مشخصات پیدا نشد." : "");
        for (ApiModels.TournamentCard card : (List<ApiModels.TournamentCard>) items) {
            ViewGroup container = (LinearLayout) activity.binding.footerPanel;
            // Cards are built in code, with sizes converted by dpToPx: an 18 dp corner radius, a 1
            // dp stroke and 8 dp vertical margins.
            MaterialCardView cardView = new MaterialCardView(activity, null);
            cardView.setRadius(activity.dpToPx(18));
            cardView.setStrokeWidth(activity.dpToPx(1));
            cardView.setClickable(true);
            cardView.setFocusable(true);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, activity.dpToPx(8), 0, activity.dpToPx(8));
            cardView.setLayoutParams(params);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(activity.dpToPx(16), activity.dpToPx(15), activity.dpToPx(16), activity.dpToPx(15));
            StringBuilder builder = new StringBuilder();
            String modeLabel;
            // The mode rule matches the details screen: deliveryMode 2 is online, with Arena only
            // when onlineFormat is exactly 2 and Swiss otherwise.
            if (card.deliveryMode == 2) {
                Integer onlineFormat = card.onlineFormat;
                modeLabel = "آنلاین · "
                        + ((onlineFormat != null && onlineFormat == 2) ? "Arena" : "Swiss");
            } else {
                modeLabel = "حضوری";
            }
            StringBuilder ratingBuilder =
                    builder.append(modeLabel).append(" · ");
            int ratingType = card.ratingType;
            // The meta line joins mode, rating label, play format, time control and an optional
            // city with " · ". The city brings its own separator, so a blank city leaves no
            // trailing one.
            layout.addView(activity.createTextView(ratingBuilder.append(
                            ratingType == 2
                                    ? "ریتد فیده"
                                    : ratingType == 3 ? "ریتد کشوری"
                                    : ratingType == 4 ? "ریتد و آزاد"
                                    : "غیر ریتد")
                    .append(" · ").append(StringUtils.formatPlayFormat(card.playFormat, card.customPlayFormat)).append(" · ")
                    .append(card.timeControl).append(StringUtils.isBlank(card.city) ? "" : " · " + card.city)
                    .toString(), 12, false, true));
            layout.addView(activity.createTextView(card.title, 18, true, false));
            if (!StringUtils.isBlank(card.summary)) {
                layout.addView(activity.createTextView(card.summary, 13, false, false));
            }
            StringBuilder infoBuilder = new StringBuilder("شروع: ").append(PersianDateFormatter.formatTimestamp(card.startAtUtc))
                    .append("\nبرگزارکننده: ").append(card.organizerName).append("\nپرداخت آنلاین: ");
            long onlinePaymentRial = card.onlinePaymentRial;
            layout.addView(activity.createTextView(infoBuilder.append(onlinePaymentRial <= 0 ? "ندارد" : ViewFactory.formatPrice(onlinePaymentRial)).toString(),
                    12, false, false));
            String capacityText;
            // A null capacity adds no suffix. Otherwise registeredCount goes through
            // MathUtils.appendNumber, followed by the formatted capacity and the persons word.
            if (card.capacity == null) {
                capacityText = "";
            } else {
                StringBuilder capacityBuilder = new StringBuilder(" · ");
                MathUtils.appendNumber(card.registeredCount, capacityBuilder, " از ");
                capacityText = capacityBuilder.append(PersianFormat.formatNumber(card.capacity)).append(" نفر")
                        .toString();
            }
            Integer myRegistrationStatus = card.myRegistrationStatus;
            // Without an own registration, the label is open or closed according to
            // registrationOpen. Status 1 reads as finalized and 2 as cancelled. Any other value,
            // including 0, reads as awaiting payment.
            TextView statusView = activity.createTextView((
                    (myRegistrationStatus == null
                            ? card.registrationOpen ? "ثبت‌نام فعال" : "ثبت‌نام بسته"
                            : myRegistrationStatus == 1 ? "ثبت‌نام نهایی"
                            : myRegistrationStatus == 2 ? "لغوشده" : "در انتظار پرداخت")
                            + capacityText), 13, true, true);
            statusView.setPadding(0, activity.dpToPx(10), 0, 0);
            layout.addView(statusView);
            cardView.addView(layout);
            // The whole card is the click target, and the card object itself is passed to
            // ActionClickListener with code 19.
            cardView.setOnClickListener(new ActionClickListener(activity, 19, card));
            container.addView(cardView);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        TournamentsActivity activity = this.activity;
        ((SwipeRefreshLayout) activity.binding.scrollArea).setRefreshing(false);
        String string = activity.getString(R.string.network_error);
        activity.showStatus(string, false);
        Snackbar snackbar = Snackbar.make((LinearLayout) activity.binding.contentPanel, string, 0);
        snackbar.setAction("تلاش دوباره", new ToolbarActionListener(activity, 2));
        snackbar.show();
    }
}
