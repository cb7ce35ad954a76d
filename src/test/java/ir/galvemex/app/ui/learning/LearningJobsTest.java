/*
 * Exercises the learning screens through their activities: the course list and course page, the
 * coach list and coach page, lesson parts with video, and articles with an interactive board. Each
 * test opens an activity with AppDriver and polls the texts it shows; the helpers at the bottom
 * find views by exact text or prefix so they can be tapped. Purchases go through the payment
 * result screen also used for tournament orders. The order's status is set on the server through
 * TournamentRoutes, so a test can move an order from pending to paid between two checks. The video
 * helpers attach a listener to the player and wait for it to play through.
 */
package ir.galvemex.app.ui.learning;

import static ir.galvemex.app.AppDriver.tap;
import static ir.galvemex.app.AppDriver.tapSquares;
import static ir.galvemex.app.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.articles.ArticleDetailsActivity;
import ir.galvemex.app.ui.articles.ArticlesActivity;
import ir.galvemex.app.ui.tournaments.TournamentPaymentResultActivity;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.widget.ChessBoardView;


import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LearningRoutes;
import stubs.server.TournamentRoutes;

/** Courses, coaches, lessons and articles, through their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest extends JobsTestBase {
    /**
     * Titles as the course list shows them; the filter test tells the two courses apart by them.
     */
    private static final String FREE_COURSE = "اصول شروع بازی";
    private static final String PAID_COURSE = "نقشه‌های وسط بازی";

    @Test
    public void courseListFiltersFreeAndPaidAndOpensACourse() {
        CoursesActivity courses = (CoursesActivity) AppDriver.open(intent(CoursesActivity.class));
        assertTrue(waitText(courses, FREE_COURSE));
        assertTrue(AppDriver.texts(courses).contains(PAID_COURSE));
        Spinner filter = courses.findViewById(R.id.filterSpinner);
        AppDriver.idle(50);
        // The spinner's first selection loads the whole list again: that answer lands before filtering.
        AppDriver.waitFor(() -> false, 500);
        // Index 1 hides the paid course and shows the free label; index 2 does the reverse.
        filter.setSelection(1);
        AppDriver.idle(50);
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(courses).contains(PAID_COURSE), 5000));
        assertTrue(AppDriver.texts(courses).contains("رایگان"));
        filter.setSelection(2);
        AppDriver.idle(50);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(courses).contains(PAID_COURSE)
                && !AppDriver.texts(courses).contains(FREE_COURSE), 5000));
        tap(find(courses, PAID_COURSE));
        // The tapped course's slug, middlegame-plans, is the one the other tests use to open the
        // same course page.
        assertEquals("middlegame-plans", AppDriver.nextStarted(1000).getStringExtra("course_slug"));
    }

    @Test
    public void coachListSearchesAndOpensCoachPage() {
        CoachesActivity coaches = (CoachesActivity) AppDriver.open(intent(CoachesActivity.class));
        // Searching by surname drops the other coach from the list before the match is tapped.
        assertTrue(waitText(coaches, "مریم رحیمی"));
        ((TextView) coaches.findViewById(R.id.searchInput)).setText("کریمی");
        coaches.findViewById(R.id.searchButton).performClick();
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(coaches).contains("مریم رحیمی"), 5000));
        tap(find(coaches, "علی کریمی"));
        CoachDetailsActivity coach = (CoachDetailsActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(waitText(coach, "تکنیک آخر بازی"));
        assertTrue(AppDriver.texts(coach).contains("تمرین تاکتیک"));
        assertTrue(AppDriver.texts(coach).contains("○ فعلاً پذیرش شاگرد ندارد"));
    }

    @Test
    public void lockedPartsStayLockedUntilTheOrderIsPaid() throws Exception {
        AppDriver.signIn("lj_buyer");
        CourseDetailsActivity course = (CourseDetailsActivity) AppDriver.open(
                intent(CourseDetailsActivity.class).putExtra("course_slug", "middlegame-plans"));
        // course is set once loading completes; ▶ then marks an open part and the escaped-symbol
        // prefix a locked one.
        assertTrue(AppDriver.waitFor(() -> course.course != null, 5000));
        assertTrue(startsWith(course, "▶ پیادهٔ منفرد"));
        assertTrue(startsWith(course, "\ud83d\udd12 زنجیرهٔ پیاده"));

        // The lesson of a locked part is refused.
        CoursePartActivity locked = (CoursePartActivity) AppDriver.open(
                intent(CoursePartActivity.class).putExtra("course_part_id", "part-4"));
        assertTrue(waitText(locked, "برای دیدن این درس باید آن را خریداری کنید."));

        // Tapping the locked part shows a dialog, and its positive button starts the order.
        tap(findStart(course, "\ud83d\udd12 زنجیرهٔ پیاده"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The browser opens the same payment page as tournament and wallet orders.
        Intent browser = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The order id is the last path segment, and comparing the whole URL with paymentUrl
        // checks every other part of it.
        String orderId = browser.getData().getLastPathSegment();
        assertEquals(TournamentRoutes.paymentUrl(AppDriver.server(), orderId), browser.getDataString());

        // Reloading while the order is still pending leaves the part locked after half a second.
        course.loadCourse();
        AppDriver.waitFor(() -> false, 500);
        assertTrue(startsWith(course, "\ud83d\udd12 زنجیرهٔ پیاده"));

        // The payment's return link shows the order pending, then paid, and leads back to the course.
        TournamentPaymentResultActivity result = (TournamentPaymentResultActivity) AppDriver.follow(AppDriver.open(
                intent(LaunchActivity.class).setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse("galvemex://payment/result?orderId=" + orderId))), 2000);
        assertTrue(waitText(result, "پرداخت نهایی نشد"));
        assertTrue(AppDriver.texts(result).contains("پرداخت هنوز در انتظار تأیید است. چند لحظه دیگر دوباره بررسی کنید."));
        // Marking the order paid on the server and pressing the secondary button makes the screen
        // check again and report success.
        TournamentRoutes.setOrderStatus(AppDriver.server(), orderId, TournamentRoutes.PAID);
        ((View) result.binding.secondaryButton).performClick();
        assertTrue(waitText(result, "پرداخت موفق"));
        ((View) result.binding.actionButton).performClick();
        CourseDetailsActivity paid = (CourseDetailsActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(AppDriver.waitFor(() -> startsWith(paid, "▶ زنجیرهٔ پیاده"), 5000));
    }

    @Test
    public void lessonsPlayTheirVideoInlineAndFullscreenFreeAndPaid() throws Exception {
        ApiModels.TokenResponse tokens = AppDriver.signIn("lj_viewer");
        CoursePartActivity free = (CoursePartActivity) AppDriver.open(
                intent(CoursePartActivity.class).putExtra("course_part_id", "part-1"));
        assertTrue(waitText(free, "کنترل مرکز"));
        assertTrue(AppDriver.texts(free).contains("تخته تعاملی"));
        assertTrue(AppDriver.texts(free).stream().anyMatch(t -> t.startsWith("با e4 یا d4")));
        ((Spinner) free.findViewById(R.id.playbackSpeed)).setSelection(3);
        AppDriver.idle(50);
        playsInBothScreens(free, 1.5f);

        // The paid lesson, once the user's order is paid (this test's own call), from the course page.
        JsonObject checkout = new JsonObject();
        checkout.addProperty("type", 1);
        checkout.addProperty("targetId", "course-2");
        checkout.addProperty("gatewayCode", "zarinpal");
        checkout.addProperty("useWallet", false);
        TournamentRoutes.setOrderStatus(AppDriver.server(),
                AppDriver.post("learning/checkout", tokens.accessToken, checkout).get("orderId").getAsString(), TournamentRoutes.PAID);
        CourseDetailsActivity course = (CourseDetailsActivity) AppDriver.open(
                intent(CourseDetailsActivity.class).putExtra("course_slug", "middlegame-plans"));
        assertTrue(AppDriver.waitFor(() -> startsWith(course, "▶ زنجیرهٔ پیاده"), 5000));
        tap(findStart(course, "▶ زنجیرهٔ پیاده"));
        CoursePartActivity paid = (CoursePartActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(waitText(paid, "زنجیرهٔ پیاده"));
        // The paid part's video is protected, unlike the free lesson's.
        assertTrue(paid.part.videos.get(0).isProtected);
        playsInBothScreens(paid, 1.0f);
        // The server records each file fetch as "file userId"; the two fetches are the fullscreen
        // and the inline play, both under this user.
        String userId = AppDriver.server().userFor(tokens.accessToken);
        assertEquals(2, LearningRoutes.videoFetches(AppDriver.server()).stream()
                .filter(f -> f.equals("part-4.mp4 " + userId)).count());

        // Another user, who has not bought the course, is refused the file.
        String other = AppDriver.register(AppDriver.unique("lj_other"), AppDriver.newPhone()).accessToken;
        try (okhttp3.Response refused = new OkHttpClient().newCall(new Request.Builder()
                .url(AppDriver.server().url() + "media/lessons/part-4.mp4")
                .header("Authorization", "Bearer " + other).build()).execute()) {
            assertEquals(403, refused.code());
        }
    }

    @Test
    public void articleBoardMoveIsCheckedByTheServer() {
        ArticlesActivity articles = (ArticlesActivity) AppDriver.open(intent(ArticlesActivity.class));
        assertTrue(waitText(articles, "مات ردیف آخر"));
        assertTrue(AppDriver.texts(articles).contains("چرا مرکز مهم است؟"));
        tap(find(articles, "مات ردیف آخر"));
        ArticleDetailsActivity article = (ArticleDetailsActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(waitText(article, "نوبت سفید"));
        // The article's board is the first ChessBoardView found in its window.
        ChessBoardView board = views(article.getWindow().getDecorView(), ChessBoardView.class).get(0);
        // Rook d1 to d8 mates; after the server's verdict the board's FEN is the position after
        // the move, with black to move.
        tapSquares(board, "d1", "d8");
        assertTrue(waitText(article, "کیش\u200cمات"));
        assertTrue(board.getFen(), board.getFen().startsWith("3R2k1/5ppp/8/8/8/8/5PPP/6K1 b "));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /**
     * Plays the lesson's video fullscreen and then inline, each from the start: the player reaches
     * READY, renders a frame and plays to the end, at the speed chosen on the lesson screen.
     */
    private static void playsInBothScreens(CoursePartActivity lesson, float speed) {
        // Fullscreen plays first and is closed before the inline play; the chosen speed must hold
        // in both players.
        lesson.findViewById(R.id.fullscreen).performClick();
        CourseVideoFullscreenActivity fullscreen = (CourseVideoFullscreenActivity) AppDriver.open(AppDriver.nextStarted(1000));
        playsToTheEnd(fullscreen.player, speed);
        fullscreen.findViewById(R.id.close).performClick();
        lesson.findViewById(R.id.playVideo).performClick();
        playsToTheEnd(lesson.player, speed);
    }

    private static void playsToTheEnd(ExoPlayer player, float speed) {
        // The speed is checked before playback, against what the lesson screen set.
        assertEquals(speed, player.getPlaybackParameters().speed, 0.001f);
        // The current state goes in first because the listener reports only later changes; a
        // CopyOnWriteArrayList lets the listener add while the poll reads.
        List<Integer> states = new CopyOnWriteArrayList<>(List.of(player.getPlaybackState()));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        // Each poll idles 20 ms so player events run; it stops on the end or on an error, and the
        // error is asserted null next so a failure reports the error rather than a timeout.
        assertTrue(states.toString(), AppDriver.waitFor(() -> {
            AppDriver.idle(20);
            return states.contains(Player.STATE_ENDED) || player.getPlayerError() != null;
        }, 20000));
        assertNull(player.getPlayerError());
        // indexOf finds first occurrences, so READY must have been reached before the first ENDED.
        assertTrue(states.toString(), states.indexOf(Player.STATE_READY) >= 0
                && states.indexOf(Player.STATE_READY) < states.indexOf(Player.STATE_ENDED));
        // A rendered output buffer shows frames were decoded, not just that states changed.
        assertTrue(player.getVideoDecoderCounters() != null && player.getVideoDecoderCounters().renderedOutputBufferCount > 0);
        assertEquals(1600, player.getCurrentPosition(), 250);
    }

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static boolean waitText(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.texts(activity).contains(text), 5000);
    }

    private static boolean startsWith(Activity activity, String prefix) {
        return AppDriver.texts(activity).stream().anyMatch(t -> t.startsWith(prefix));
    }

    /**
     * Only views on screen match, and contentEquals compares the whole text exactly; the error
     * lists every text shown, so a failure shows what the screen held.
     */
    private static TextView find(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no view shows " + text + " in " + AppDriver.texts(activity));
    }

    /**
     * Returns the first shown view, in traversal order, whose text starts with the prefix.
     */
    private static TextView findStart(Activity activity, String prefix) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && view.getText().toString().startsWith(prefix)) return view;
        }
        throw new AssertionError("no view starts with " + prefix + " in " + AppDriver.texts(activity));
    }
}
