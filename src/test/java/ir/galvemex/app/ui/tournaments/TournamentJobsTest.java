/*
 * Drives the tournament list and details, online tournament, payment-result and wallet screens
 * under Robolectric, with each test signing in its own user through AppDriver and then clicking
 * views and polling the shown texts until the server's answers land. Payments are checked by
 * catching the ACTION_VIEW intent the app starts for the gateway and reading the order id from its
 * last path segment. The order's status is then changed on the server through TournamentRoutes,
 * and the result screen is reopened through LaunchActivity. Helpers build intents, look up a
 * tournament id over HTTP, work the date and time pickers, and find a shown TextView by its exact
 * text.
 */
package ir.galvemex.app.ui.tournaments;

import static ir.galvemex.app.AppDriver.tap;
import static ir.galvemex.app.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.wallet.WalletActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.TournamentRoutes;

/** The tournaments, online tournaments, payment result and wallet jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TournamentJobsTest extends JobsTestBase {
    /**
     * Titles that the server's tournament list returns: the FIDE rating chip must hide WEEKLY and
     * keep WINTER, and the all chip must bring WEEKLY back.
     */
    private static final String WINTER = "جام زمستانی شطرنج تهران";
    private static final String WEEKLY = "مسابقه آزاد هفتگی";

    @Test
    public void tournamentListFiltersByRatingChipsAndOpensDetails() throws Exception {
        AppDriver.signIn("tj_list");
        TournamentsActivity list = (TournamentsActivity) AppDriver.open(intent(TournamentsActivity.class));
        // The list loads asynchronously, so waitText polls for up to 5 seconds instead of reading
        // the texts once.
        assertTrue(waitText(list, WINTER));
        assertTrue(AppDriver.texts(list).contains(WEEKLY));

        list.findViewById(R.id.ratingFide).performClick();
        // WINTER is already shown before the filter, so the wait is on WEEKLY disappearing, and
        // only then is WINTER checked to still be there.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(list).contains(WEEKLY), 5000));
        assertTrue(AppDriver.texts(list).contains(WINTER));
        list.findViewById(R.id.ratingAll).performClick();
        assertTrue(waitText(list, WEEKLY));
        assertTrue(AppDriver.texts(list).contains(WINTER));

        tap(find(list, WEEKLY));
        // The tap only starts the details screen; nextStarted returns the intent it sent, and the
        // test checks the slug extra without opening that activity.
        assertEquals("weekly-open", AppDriver.nextStarted(1000).getStringExtra("tournament_slug"));
    }

    @Test
    public void registrationChecksEachFieldAndStaysUnpaid() throws Exception {
        AppDriver.signIn("tj_register");
        TournamentDetailsActivity details = (TournamentDetailsActivity) AppDriver.open(tournament("tehran-winter-open"));
        // The form appears only after the details have loaded, with the full name already filled
        // in for the signed-in user and the insurance field hidden.
        assertTrue(AppDriver.waitFor(() -> details.binding.registrationForm.getVisibility() == View.VISIBLE, 5000));
        assertEquals("کاربر آزمایشی", details.binding.fullNameInput.getText().toString());
        assertEquals(View.GONE, details.binding.insuranceLayout.getVisibility());
        assertEquals("ثبت اطلاعات و پرداخت", details.binding.registerButton.getText().toString());

        // Each click stops at the first field that fails, so fields are fixed one by one: the name
        // first, then the national id being missing, then its digits.
        details.binding.fullNameInput.setText("");
        details.binding.registerButton.performClick();
        assertEquals("نام و نام خانوادگی را کامل وارد کنید.", String.valueOf(details.binding.fullNameInput.getError()));
        details.binding.fullNameInput.setText("کاربر آزمایشی");
        details.binding.phoneInput.setText("09120000000");
        details.binding.registerButton.performClick();
        assertEquals("کد ملی الزامی است.", String.valueOf(details.binding.nationalIdLayout.getError()));
        // Ten Persian digits still get the exact-ten-digits error, so this check does not accept
        // them as digits, while the same number in ASCII at the next step passes.
        details.binding.nationalIdInput.setText("۰۰۱۲۳۴۵۶۷۸");
        details.binding.registerButton.performClick();
        assertEquals("کد ملی باید دقیقاً ۱۰ رقم باشد.", String.valueOf(details.binding.nationalIdLayout.getError()));
        details.binding.nationalIdInput.setText("0012345678");
        details.binding.registerButton.performClick();

        // A valid form registers and opens the gateway URL in a browser intent; that URL must
        // equal paymentUrl for the order, and nothing pays, so the order stays PENDING.
        Intent browser = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String orderId = browser.getData().getLastPathSegment();
        assertEquals(TournamentRoutes.paymentUrl(AppDriver.server(), orderId), browser.getDataString());
        assertEquals(TournamentRoutes.PENDING, TournamentRoutes.orderStatus(AppDriver.server(), orderId));

        // Reloading makes the screen reflect the pending registration: the button becomes a
        // continue-payment button, and the status text asks the user to finish paying.
        details.loadDetails();
        assertTrue(AppDriver.waitFor(() -> "ادامه پرداخت".contentEquals(details.binding.registerButton.getText()), 5000));
        assertEquals("ثبت‌نام شما در انتظار پرداخت است؛ برای نهایی‌شدن پرداخت را ادامه دهید.",
                details.binding.registrationStatusText.getText().toString());
    }

    @Test
    public void paymentResultLinkShowsPendingUntilPaidThenReturnsToTournament() throws Exception {
        ApiModels.TokenResponse user = AppDriver.signIn("tj_result");
        // An order id the server does not know still reaches the payment result screen, which
        // shows an invalid-order message.
        Activity bad = launch("galvemex://payment/result?orderId=not-an-order");
        assertTrue(bad instanceof TournamentPaymentResultActivity);
        assertTrue(AppDriver.texts(bad).contains("شناسه سفارش معتبر نیست."));

        // The registration is posted straight to the API with the form's fields plus a gateway
        // code, giving the result screen a real pending order without going through the form.
        JsonObject form = new JsonObject();
        form.addProperty("fullName", "کاربر آزمایشی");
        form.addProperty("phone", "09120000000");
        form.addProperty("nationalId", "0012345678");
        form.addProperty("gatewayCode", "zarinpal");
        // The registration route takes the tournament's id and not its slug, hence the lookup
        // first.
        String winterId = tournamentId(user, "tehran-winter-open");
        String orderId = AppDriver.post("tournaments/" + winterId + "/registrations", user.accessToken, form).get("orderId").getAsString();

        TournamentPaymentResultActivity result = (TournamentPaymentResultActivity) launch("galvemex://payment/result?orderId=" + orderId);
        assertTrue(waitText(result, "ثبت‌نام نهایی نشد"));
        assertTrue(AppDriver.texts(result).contains("پرداخت هنوز در انتظار تأیید است. چند لحظه دیگر دوباره بررسی کنید."));

        // Marking the order paid on the server and pressing the secondary button makes the screen
        // check again, and it now shows success.
        TournamentRoutes.setOrderStatus(AppDriver.server(), orderId, TournamentRoutes.PAID);
        ((View) result.binding.secondaryButton).performClick();
        assertTrue(waitText(result, "ثبت‌نام و پرداخت موفق"));
        ((View) result.binding.actionButton).performClick();
        // The action button starts the tournament's details, which are opened here to confirm that
        // the registration is final and the form is gone.
        TournamentDetailsActivity details = (TournamentDetailsActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(AppDriver.waitFor(() -> details.binding.registrationStatusText.getText().toString()
                .startsWith("ثبت‌نام شما نهایی است."), 5000));
        assertEquals(View.GONE, details.binding.registrationForm.getVisibility());
    }

    @Test
    public void onlineTournamentIsCreatedJoinedWithdrawnAndRanksTheResults() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("tj_online");
        OnlineTournamentsActivity list = (OnlineTournamentsActivity) AppDriver.open(intent(OnlineTournamentsActivity.class));
        assertTrue(waitText(list, "تورنومنت آنلاین جمعه"));
        assertTrue(AppDriver.waitFor(() -> list.binding.createButton.getVisibility() == View.VISIBLE, 5000));
        list.binding.createButton.performClick();
        OnlineTournamentCreateActivity create = (OnlineTournamentCreateActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(AppDriver.waitFor(() -> create.binding.createButton.isEnabled(), 5000));

        // A two-letter title is refused before anything else is checked.
        create.binding.titleInput.setText("جا");
        create.binding.createButton.performClick();
        assertEquals("عنوان را کامل وارد کنید.", String.valueOf(create.binding.titleInput.getError()));
        create.binding.titleInput.setText("سریع عصر");
        create.binding.ratedCheck.setChecked(false);
        // Registration opening a year later comes after the start: refused before anything is sent.
        pickYear(create, create.binding.registrationStartButton, +1);
        create.binding.createButton.performClick();
        assertTrue(waitText(create, "ترتیب زمان ثبت\u200cنام و شروع درست نیست."));
        // Moving the year back restores a registration start that comes before the start time, so
        // this click creates the tournament and opens its details.
        pickYear(create, create.binding.registrationStartButton, -1);
        create.binding.createButton.performClick();

        OnlineTournamentDetailsActivity details = (OnlineTournamentDetailsActivity) AppDriver.open(AppDriver.nextStarted(5000));
        assertTrue(AppDriver.waitFor(() -> "ثبت\u200cنام".contentEquals(details.binding.primaryButton.getText())
                && details.binding.primaryButton.isEnabled() && details.binding.titleText.length() > 0, 5000));
        String countdown = details.binding.titleText.getText().toString();
        // The title holds a countdown read some moments after creation, so both 01:00 and anything
        // from 00:5 onward are accepted as time passes during loading.
        assertTrue(countdown, countdown.startsWith("00:5") || countdown.startsWith("01:00"));
        // Joining turns the button into withdraw, and withdrawing brings back an enabled register
        // button, which is then used to join once more.
        details.binding.primaryButton.performClick();
        assertTrue(AppDriver.waitFor(() -> "انصراف از تورنومنت".contentEquals(details.binding.primaryButton.getText()), 5000));
        details.binding.primaryButton.performClick();
        assertTrue(AppDriver.waitFor(() -> "ثبت\u200cنام".contentEquals(details.binding.primaryButton.getText())
                && details.binding.primaryButton.isEnabled() && details.binding.titleText.length() > 0, 5000));

        // Joined again, then a rival joins and the event starts: the first joiner resigns, so the
        // rival ranks first; each row shows the account's blitz rating.
        details.binding.primaryButton.performClick();
        assertTrue(AppDriver.waitFor(() -> "انصراف از تورنومنت".contentEquals(details.binding.primaryButton.getText()), 5000));
        ApiModels.TokenResponse rival = AppDriver.register("tj_online_rival", AppDriver.newPhone());
        // The name and blitz ratings are set on the server's user records so that the standings
        // rows can be checked exactly.
        AppDriver.server().users.get(rival.user.id).addProperty("displayName", "رقیب");
        AppDriver.server().users.get(rival.user.id).addProperty("blitzRating", 1640);
        AppDriver.server().users.get(me.user.id).addProperty("blitzRating", 1480);
        String id = details.details.tournament.id;
        AppDriver.post("online-tournaments/" + id + "/join", rival.accessToken, new JsonObject());
        // The start happens on the server, and the reload picks it up; myActiveGameId being set
        // shows that the game paired for this user is known.
        TournamentRoutes.startOnlineTournament(AppDriver.server(), id);
        details.loadDetails();
        assertTrue(AppDriver.waitFor(() -> details.details.myActiveGameId != null, 5000));
        // The reloads that the start set off land before the game ends, so none shows it unfinished.
        AppDriver.waitFor(() -> false, 500);
        // The signed-in user resigns through the API, so after the reload the rival has 1 point
        // and 1 win and ranks first.
        AppDriver.post("games/" + details.details.myActiveGameId + "/resign", me.accessToken, new JsonObject());
        details.loadDetails();
        assertTrue(waitText(details, "1.  رقیب  (1640)\nامتیاز 1 · برد 1 · مساوی 0 · باخت ۰"));
        assertTrue(AppDriver.texts(details).contains("2.  کاربر آزمایشی  (1480)\nامتیاز 0 · برد 0 · مساوی 0 · باخت ۱"));
        // The finished pairing shows its score, and the game is no longer offered as active.
        assertTrue(AppDriver.texts(details).contains("دور ۱\nکاربر آزمایشی — رقیب · 0–1"));
        // No text may still say that a game is in progress, and the secondary button is hidden.
        assertTrue(AppDriver.texts(details).stream().noneMatch(text -> text.contains("در حال بازی")));
        assertEquals(View.GONE, details.binding.secondaryButton.getVisibility());
        details.finish();
    }

    @Test
    public void onlineTournamentOfAPaidEntryCannotBeJoinedUnpaid() throws Exception {
        AppDriver.signIn("tj_unpaid_entry");
        // This tournament needs a paid entry that the user has not paid, so the register button is
        // shown but disabled.
        OnlineTournamentDetailsActivity details = (OnlineTournamentDetailsActivity) AppDriver.open(
                OnlineTournamentDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "friday-online-swiss"));
        assertTrue(AppDriver.waitFor(() -> details.details != null, 5000));
        assertEquals("ثبت\u200cنام", details.binding.primaryButton.getText().toString());
        assertFalse(details.binding.primaryButton.isEnabled());
        details.finish();
    }

    @Test
    public void walletTopUpOpensPaymentAndCreditsOnlyWhenPaid() throws Exception {
        AppDriver.signIn("tj_wallet");
        WalletActivity wallet = (WalletActivity) AppDriver.open(intent(WalletActivity.class));
        // The wallet field being non-null marks the first load as done; its balance text is kept
        // for the comparisons later on.
        assertTrue(AppDriver.waitFor(() -> wallet.wallet != null, 5000));
        String empty = wallet.binding.balanceText.getText().toString();
        assertTrue(AppDriver.texts(wallet).contains("بسته ۵۰۰ هزار تومانی"));

        // 5000 in Persian digits gets the range error, and nextStarted returning null within 300
        // ms shows that no payment was opened.
        wallet.binding.amountInput.setText("۵۰۰۰");
        wallet.binding.chargeButton.performClick();
        assertEquals("مبلغ باید بین ۱۰ هزار تا ۱۰۰ میلیون تومان باشد.", String.valueOf(wallet.binding.amountLayout.getError()));
        assertEquals(null, AppDriver.nextStarted(300));

        // 20000 toman is accepted; once paid it must show as balanceRial 200000, which is 20000
        // times 10.
        wallet.binding.amountInput.setText("20000");
        wallet.binding.chargeButton.performClick();
        Intent browser = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String orderId = browser.getData().getLastPathSegment();
        // A reload plus a fixed 500 ms wait shows that an open but unpaid order leaves the balance
        // text as it was.
        wallet.loadWallet();
        AppDriver.waitFor(() -> false, 500);
        assertEquals(empty, wallet.binding.balanceText.getText().toString());

        TournamentPaymentResultActivity result = (TournamentPaymentResultActivity) launch("galvemex://payment/result?orderId=" + orderId);
        // For a wallet order the result screen uses its own wording, and its action button leads
        // back to the wallet and not to a tournament.
        assertTrue(waitText(result, "پرداخت نهایی نشد"));
        TournamentRoutes.setOrderStatus(AppDriver.server(), orderId, TournamentRoutes.PAID);
        ((View) result.binding.secondaryButton).performClick();
        assertTrue(waitText(result, "پرداخت موفق"));
        assertEquals("بازگشت به کیف پول", ((TextView) result.binding.actionButton).getText().toString());
        ((View) result.binding.actionButton).performClick();
        WalletActivity after = (WalletActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(AppDriver.waitFor(() -> after.wallet != null && after.wallet.balanceRial == 200_000, 5000));
        assertNotEquals(empty, after.binding.balanceText.getText().toString());

        // Tapping this text starts another gateway payment whose order id differs from the
        // top-up's.
        tap(find(after, "افزایش موجودی"));
        Intent packagePayment = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, packagePayment.getAction());
        assertNotEquals(orderId, packagePayment.getData().getLastPathSegment());
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static Intent tournament(String slug) {
        return intent(TournamentDetailsActivity.class).putExtra("tournament_slug", slug);
    }

    /** Opens the link as the browser hands it back: through the launcher. */
    private static Activity launch(String link) {
        // The link goes to LaunchActivity as ACTION_VIEW data, and follow returns the activity
        // that LaunchActivity goes on to open, waiting up to 2 seconds.
        Intent intent = intent(LaunchActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        return AppDriver.follow(AppDriver.open(intent), 2000);
    }

    private static String tournamentId(ApiModels.TokenResponse user, String slug) throws Exception {
        // The details route is called by slug with the user's bearer token, and the id is read
        // from the data object of the JSON reply.
        okhttp3.Request request = new okhttp3.Request.Builder().url(AppDriver.server().url() + "api/mobile/v1/tournaments/" + slug)
                .header("Authorization", "Bearer " + user.accessToken).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("id").getAsString();
        }
    }

    /** Opens the button's Jalali date picker, moves its year, then confirms the date and the time. */
    private static void pickYear(OnlineTournamentCreateActivity activity, View button, int years) {
        button.performClick();
        // The latest dialog is the date picker, and its first NumberPicker is the one taken as the
        // year.
        AlertDialog date = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = views(date.getWindow().getDecorView(), NumberPicker.class).get(0);
        year.setValue(year.getValue() + years);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the time dialog appear after the date is confirmed; without it the latest
        // dialog would still be the date picker.
        AppDriver.idle(0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
    }

    private static boolean waitText(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.texts(activity).contains(text), 5000);
    }

    private static TextView find(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            // Only a shown view whose whole text matches counts; if none does, the error lists
            // every text on screen.
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no view shows " + text + " in " + AppDriver.texts(activity));
    }
}
