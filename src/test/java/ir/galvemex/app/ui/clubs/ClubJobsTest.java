/*
 * Runs the club flows through their screens: joining by code and search, creating and editing
 * clubs, join requests and invitations, building, solving and grading assignments, deadline
 * changes and performance reports. Set-up happens over HTTP as the other users with createClub,
 * publishedAssignment, submittedAssignment, get and sendRaw. The screens act as whoever holds the
 * session stored in themeStore, and useSession swaps that session between coach and student
 * mid-test. Screens are read and driven by text: waitText polls an activity for 5000 ms, find
 * returns a shown TextView with an exact text, and texts and tapIn do the same inside dialogs.
 */
package ir.galvemex.app.ui.clubs;

import static ir.galvemex.app.AppDriver.tap;
import static ir.galvemex.app.AppDriver.tapSquares;
import static ir.galvemex.app.AppDriver.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The clubs part's jobs, through its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClubJobsTest extends JobsTestBase {

    @Test
    public void dashboardJoinsByCodeRefusesBadCodesAndSearchesPublicClubs() throws Exception {
        // The coach is created over the API only, while AppDriver.signIn makes the student the
        // user the screens act for.
        String coach = AppDriver.register("cj_coach1", AppDriver.newPhone()).accessToken;
        JsonObject club = createClub(coach, "باشگاه کد مستقیم", false);
        AppDriver.signIn("cj_student1");
        ClubsActivity clubs = (ClubsActivity) AppDriver.open(intent(ClubsActivity.class));
        assertTrue(waitText(clubs, "هنوز عضو باشگاهی نیستید؛ با کد مربی وارد شوید یا باشگاه‌های عمومی را ببینید."));

        // A three-character code is refused on the device with a field error, and the button stays
        // enabled because no request was sent.
        clubs.binding.joinCodeInput.setText("AB1");
        clubs.binding.joinCodeButton.performClick();
        assertEquals("کد عضویت را کامل وارد کنید.", String.valueOf(clubs.binding.joinCodeInput.getError()));
        assertTrue(clubs.binding.joinCodeButton.isEnabled());

        // A full-length code that matches no club reaches the server and comes back as the
        // not-found message.
        clubs.binding.joinCodeInput.setText("ZZZZ9999");
        clubs.binding.joinCodeButton.performClick();
        assertTrue(waitText(clubs, "باشگاهی با این کد پیدا نشد."));

        // The real code comes from the createClub response.
        clubs.binding.joinCodeInput.setText(club.get("joinCode").getAsString());
        clubs.binding.joinCodeButton.performClick();
        assertTrue(waitText(clubs, "باشگاه‌های من"));
        assertTrue(AppDriver.texts(clubs).contains("باشگاه کد مستقیم"));
        assertTrue(AppDriver.texts(clubs).contains("عضو فعال"));

        // Search results replace the member list, so the joined club's name must be absent while a
        // matching public club appears.
        clubs.binding.searchInput.setText("آکادمی");
        clubs.binding.searchButton.performClick();
        assertTrue(waitText(clubs, "آکادمی شطرنج گالومکس"));
        assertFalse(AppDriver.texts(clubs).contains("باشگاه کد مستقیم"));
    }

    @Test
    public void coachCreatesEditsAndSharesClub() throws Exception {
        AppDriver.signIn("cj_coach2");
        ClubsActivity clubs = (ClubsActivity) AppDriver.open(intent(ClubsActivity.class));
        assertTrue(AppDriver.waitFor(() -> clubs.binding.createClub.getVisibility() == View.VISIBLE, 5000));
        clubs.binding.createClub.performClick();
        ClubEditorActivity editor = (ClubEditorActivity) AppDriver.open(AppDriver.nextStarted(1000));
        // Two letters fall below the three-character minimum, so save sets an error and the screen
        // stays.
        editor.binding.name.setText("با");
        editor.binding.save.performClick();
        assertEquals("نام باشگاه باید حداقل ۳ نویسه باشد.", String.valueOf(editor.binding.name.getError()));
        editor.binding.name.setText("باشگاه تازه مربی");
        // Persian digits are entered on purpose; 600 is above the 500 limit, while 20 below
        // passes. The edit screen later shows the saved value back as "20" in Latin digits.
        editor.binding.maxStudents.setText("۶۰۰");
        editor.binding.save.performClick();
        assertEquals("ظرفیت باید بین ۱ تا ۵۰۰ باشد.", String.valueOf(editor.binding.maxStudents.getError()));
        editor.binding.maxStudents.setText("۲۰");
        editor.binding.save.performClick();
        // A successful save finishes the editor, which is how the test knows the club was created.
        assertTrue(AppDriver.waitFor(editor::isFinishing, 5000));

        ClubsActivity again = (ClubsActivity) AppDriver.open(intent(ClubsActivity.class));
        assertTrue(waitText(again, "باشگاه تازه مربی"));
        tap(find(again, "باشگاه تازه مربی"));
        ClubDetailsActivity details = (ClubDetailsActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(waitText(details, "مربی: کاربر آزمایشی   ·   0 از 20 شاگرد"));
        assertEquals("ویرایش باشگاه", details.binding.actionTertiary.getText().toString());

        tap(find(details, "اشتراک دعوت"));
        // The started intent is a chooser, so the share intent is read from its EXTRA_INTENT. Its
        // text must hold the server URL, then Clubs/Join?code=, then the club's join code.
        Intent share = AppDriver.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                AppDriver.server().url() + "Clubs/Join?code=" + details.details.joinCode));

        details.binding.actionTertiary.performClick();
        ClubEditorActivity edit = (ClubEditorActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertTrue(AppDriver.waitFor(() -> "باشگاه تازه مربی".equals(edit.binding.name.getText().toString()), 5000));
        assertEquals("20", edit.binding.maxStudents.getText().toString());
        edit.binding.name.setText("باشگاه ویرایش‌شده");
        edit.binding.save.performClick();
        assertTrue(AppDriver.waitFor(edit::isFinishing, 5000));
        // The details screen does not reload after the editor closes, so the test calls
        // loadDetails itself.
        details.loadDetails();
        assertTrue(waitText(details, "باشگاه ویرایش‌شده"));
    }

    @Test
    public void joinRequestIsApprovedByCoachThenStudentLeaves() throws Exception {
        ApiModels.TokenResponse coach = AppDriver.register("cj_coach3", AppDriver.newPhone());
        // requireJoinApproval is true here, so the student's request waits for the coach instead
        // of joining at once.
        String clubId = createClub(coach.accessToken, "باشگاه با تأیید", true).get("clubId").getAsString();
        ApiModels.TokenResponse student = AppDriver.signIn("cj_student3");

        ClubDetailsActivity asStudent = (ClubDetailsActivity) AppDriver.open(details(clubId));
        // The primary button's label shows the membership state: request, then pending and
        // disabled once the request is sent.
        assertTrue(AppDriver.waitFor(() -> "درخواست عضویت".equals(asStudent.binding.actionPrimary.getText().toString()), 5000));
        asStudent.binding.actionPrimary.performClick();
        assertTrue(AppDriver.waitFor(() -> "در انتظار تأیید".equals(asStudent.binding.actionPrimary.getText().toString()), 5000));
        assertFalse(asStudent.binding.actionPrimary.isEnabled());

        // The coach's session replaces the student's, and a fresh details screen is opened so it
        // loads as the coach.
        useSession(coach);
        ClubDetailsActivity asCoach = (ClubDetailsActivity) AppDriver.open(details(clubId));
        assertTrue(waitText(asCoach, "تأیید"));
        tap(find(asCoach, "تأیید"));
        assertTrue(waitText(asCoach, "پایان عضویت"));

        useSession(student);
        ClubDetailsActivity member = (ClubDetailsActivity) AppDriver.open(details(clubId));
        assertTrue(AppDriver.waitFor(() -> "خروج از باشگاه".equals(member.binding.actionTertiary.getText().toString()), 5000));
        member.binding.actionTertiary.performClick();
        // Leaving asks for confirmation first; the positive button carries it out, after which the
        // button offers a new request and the badge ends with the left state.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> "درخواست عضویت".equals(member.binding.actionPrimary.getText().toString()), 5000));
        assertTrue(member.binding.clubBadge.getText().toString().endsWith("خارج\u200cشده"));
    }

    @Test
    public void coachInvitesStudentWhoAcceptsOnDashboard() throws Exception {
        // The invitee is registered over the API, and the coach is the signed-in user who works
        // the invite dialog.
        ApiModels.TokenResponse student = AppDriver.register("cj_invitee9", AppDriver.newPhone());
        ApiModels.TokenResponse coach = AppDriver.signIn("cj_coach9");
        String clubId = createClub(coach.accessToken, "باشگاه دعوتی", true).get("clubId").getAsString();
        ClubDetailsActivity details = (ClubDetailsActivity) AppDriver.open(details(clubId));
        assertTrue(waitText(details, "جست\u200cوجو و دعوت شاگرد"));
        tap(find(details, "جست\u200cوجو و دعوت شاگرد"));
        // idle(0) runs pending UI work so the invite dialog is the latest dialog before it is
        // read.
        AppDriver.idle(0);
        Dialog invite = ShadowDialog.getLatestDialog();
        EditText query = views(invite.getWindow().getDecorView(), EditText.class).get(0);
        // A single character is refused by the two-character minimum before any search is sent.
        query.setText("c");
        tapIn(invite, "جست\u200cوجو");
        assertEquals("حداقل ۲ نویسه وارد کنید.", String.valueOf(query.getError()));
        query.setText("cj_invitee9");
        tapIn(invite, "جست\u200cوجو");
        // A result row shows the display name, two spaces, then @ and the user name.
        assertTrue(AppDriver.waitFor(() -> texts(invite).contains("کاربر آزمایشی  @cj_invitee9"), 5000));
        tapIn(invite, "کاربر آزمایشی  @cj_invitee9");
        assertTrue(texts(invite).contains("1 شاگرد انتخاب شده‌اند."));
        tapIn(invite, "ارسال دعوت گروهی");
        // Once the invite is sent, the details screen offers to cancel it.
        assertTrue(waitText(details, "لغو دعوت"));

        useSession(student);
        ClubsActivity clubs = (ClubsActivity) AppDriver.open(intent(ClubsActivity.class));
        assertTrue(waitText(clubs, "دعوت‌های تازه"));
        assertTrue(AppDriver.texts(clubs).contains("دعوت به باشگاه باشگاه دعوتی"));
        // Accepting moves the club under my clubs, and the new-invitations section disappears.
        tap(find(clubs, "پذیرفتن"));
        assertTrue(waitText(clubs, "باشگاه‌های من"));
        assertFalse(AppDriver.texts(clubs).contains("دعوت‌های تازه"));
    }

    @Test
    public void assignmentEditorChecksQuestionsAndPublishes() throws Exception {
        ApiModels.TokenResponse coach = AppDriver.signIn("cj_coach4");
        String clubId = createClub(coach.accessToken, "باشگاه تمرین‌ساز", false).get("clubId").getAsString();
        ClubDetailsActivity details = (ClubDetailsActivity) AppDriver.open(details(clubId));
        assertTrue(AppDriver.waitFor(() -> "تمرین جدید".equals(details.binding.actionPrimary.getText().toString()), 5000));
        details.binding.actionPrimary.performClick();
        ClubAssignmentEditorActivity editor = (ClubAssignmentEditorActivity) AppDriver.open(AppDriver.nextStarted(1000));

        // The choice dialog opens at once: a choice with no right answer stays open.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The test fills the first EditText as the prompt and those at index 3 and 4 as the two
        // option texts; these indexes follow the dialog's field order.
        List<EditText> fields = views(choice.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("بهترین ادامه سفید کدام است؟");
        fields.get(3).setText("Nf3");
        fields.get(4).setText("Qh5");
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(choice.isShowing());
        // The checkbox at index 1 marks the first option correct, as the later check of
        // options.get(0).isCorrect shows.
        views(choice.getWindow().getDecorView(), CheckBox.class).get(1).setChecked(true);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(choice.isShowing());
        // An edit that is refused, then cancelled, leaves the question as it was.
        editor.binding.questionList.getChildAt(0).performClick();
        AppDriver.idle(0);
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        views(edit.getWindow().getDecorView(), CheckBox.class).get(1).setChecked(false);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(edit.isShowing());
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(editor.questions.get(0).options.get(0).isCorrect);

        editor.binding.addBoard.performClick();
        AppDriver.idle(0);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> boardFields = views(board.getWindow().getDecorView(), EditText.class);
        boardFields.get(0).setText("مات در یک حرکت");
        // The board dialog takes a FEN position and the solution move a1a8 in UCI form, at field
        // indexes 3 and 4.
        boardFields.get(3).setText("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
        boardFields.get(4).setText("a1a8");
        board.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(board.isShowing());
        assertTrue(AppDriver.texts(editor).contains("بهترین ادامه سفید کدام است؟"));
        assertTrue(AppDriver.texts(editor).contains("مات در یک حرکت"));

        // Publishing with an empty title is refused with a field error, even though both questions
        // are valid.
        editor.binding.savePublish.performClick();
        assertEquals("عنوان تمرین را کامل وارد کنید.", String.valueOf(editor.binding.title.getError()));
        editor.binding.title.setText("تمرین هفته اول");
        editor.binding.savePublish.performClick();
        assertTrue(AppDriver.waitFor(editor::isFinishing, 5000));

        details.loadDetails();
        // After the reload, the details list the assignment as published with both questions.
        assertTrue(waitText(details, "منتشرشده · 2 سؤال"));
        assertTrue(AppDriver.texts(details).contains("تمرین هفته اول"));
    }

    @Test
    public void studentSolvesAssignmentAgainstItsCountdown() throws Exception {
        ApiModels.TokenResponse coach = AppDriver.register("cj_coach5", AppDriver.newPhone());
        ApiModels.TokenResponse student = AppDriver.signIn("cj_student5");
        // A 30-minute limit with a due date three days ahead, through the short overload.
        String assignment = publishedAssignment(coach, student, 30);

        ClubsActivity dashboard = (ClubsActivity) AppDriver.open(intent(ClubsActivity.class));
        assertTrue(waitText(dashboard, "تمرین‌های پیش‌رو"));
        tap(find(dashboard, "تمرین برای کارنامه"));
        ClubAssignmentActivity solve = (ClubAssignmentActivity) AppDriver.open(AppDriver.nextStarted(1000));
        assertEquals(assignment, solve.assignmentId);
        assertTrue(waitText(solve, "آماده شروع هستید؟"));
        assertEquals("زمان باقی\u200cمانده", solve.binding.countdownLabel.getText().toString());
        // Before starting, the countdown shows the time left until the due date, which runs to
        // days.
        assertTrue(solve.binding.countdown.getText().toString().contains("روز"));
        tap(find(solve, "شروع حل تمرین"));
        assertTrue(waitText(solve, "ادامه حل تمرین"));
        assertEquals(View.VISIBLE, solve.binding.submit.getVisibility());
        String before = solve.binding.countdown.getText().toString();
        // After start, the countdown shows the 30-minute limit in Persian digits. It starts with
        // 00:30 or 00:29, depending on whether a second has passed.
        assertTrue(before, before.startsWith("۰۰:۳۰:") || before.startsWith("۰۰:۲۹:"));
        // Five seconds of clock must change the countdown text, showing it ticks.
        AppDriver.idle(5000);
        assertNotEquals(before, solve.binding.countdown.getText().toString());

        // The board question: a wrong move costs a try, the solution line solves it.
        ChessBoardView board = views(solve.binding.contentContainer, ChessBoardView.class).get(0);
        // a1 to a7 is not the solution, so one try is used and the remaining count drops to 2; a1
        // to a8 then solves the board question.
        tapSquares(board, "a1", "a7");
        assertTrue(waitText(solve, "تلاش باقی\u200cمانده: 2"));
        tapSquares(board, "a1", "a8");
        assertTrue(waitText(solve, "✓ تمرین حل شد."));

        ((RadioButton) find(solve, "Nf3")).setChecked(true);
        tap(find(solve, "ذخیره پاسخ"));
        assertTrue(waitText(solve, "پاسخ ذخیره شد."));
        views(solve.binding.contentContainer, EditText.class).get(0).setText("فیل قوی‌تر است چون ...");
        tap(find(solve, "ذخیره پاسخ تشریحی"));
        // A wait that always fails, used only to let 500 ms pass so the essay save finishes before
        // submitting.
        AppDriver.waitFor(() -> false, 500);
        // Submitting asks for confirmation, then a success dialog appears whose positive button
        // closes it. After that, the submit button is gone.
        solve.binding.submit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog()).contains("تمرین ثبت شد"), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitText(solve, "پاسخ\u200cها برای مربی ارسال شد"));
        assertEquals(View.GONE, solve.binding.submit.getVisibility());
    }

    @Test
    public void deadlineRunsOutWhileSolving() throws Exception {
        ApiModels.TokenResponse coach = AppDriver.register("cj_coach6", AppDriver.newPhone());
        ApiModels.TokenResponse student = AppDriver.signIn("cj_student6");
        // The due time is six real seconds ahead, and timeLimitMinutes is 0.
        Instant due = Instant.now().plusSeconds(6);
        String assignment = publishedAssignment(coach, student, 0, due);
        // The assignment is started over the API, so the screen opens straight into solving mode.
        AppDriver.post("clubs/assignments/" + assignment + "/start", student.accessToken, new JsonObject());

        ClubAssignmentActivity solve = (ClubAssignmentActivity) AppDriver.open(ClubAssignmentActivity.newIntent(RuntimeEnvironment.getApplication(), assignment));
        assertTrue(waitText(solve, "ادامه حل تمرین"));
        assertTrue(solve.binding.countdown.getText().toString().startsWith("۰۰:۰۰:"));
        // The deadline depends on the wall clock, so real time must pass: 300 ms beyond the due
        // time. The idle then lets the screen's ticker see it.
        Thread.sleep(Math.max(0, due.toEpochMilli() - System.currentTimeMillis() + 300));
        AppDriver.idle(10_000);
        // Once the deadline passes: the label changes, submit is hidden, choice options are
        // disabled and the save buttons are gone.
        assertEquals("مهلت پایان یافته", solve.binding.countdownLabel.getText().toString());
        assertEquals(View.GONE, solve.binding.submit.getVisibility());
        assertTrue(waitText(solve, "مهلت حل تمرین پایان یافته است"));
        assertFalse(find(solve, "Nf3").isEnabled());
        assertFalse(AppDriver.texts(solve).contains("ذخیره پاسخ"));
    }

    @Test
    public void coachGradesEssayAndExtendsDeadline() throws Exception {
        ApiModels.TokenResponse coach = AppDriver.register("cj_coach7", AppDriver.newPhone());
        ApiModels.TokenResponse student = AppDriver.register("cj_student7", AppDriver.newPhone());
        // The student starts, answers and submits over the API; only then does the coach's session
        // drive the results screen.
        String assignment = submittedAssignment(coach, student);
        useSession(coach);

        ClubResultsActivity results = (ClubResultsActivity) AppDriver.open(
                new Intent(RuntimeEnvironment.getApplication(), ClubResultsActivity.class).putExtra("assignment_id", assignment));
        assertTrue(waitText(results, "تصحیح پاسخ"));
        tap(find(results, "تصحیح پاسخ"));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog()).contains("بررسی پاسخ"), 5000));
        // idle(0) runs pending UI work so the review dialog is complete before its fields are
        // read.
        AppDriver.idle(0);
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText score = views(review.getWindow().getDecorView(), EditText.class).get(0);
        // Each question is worth 2 points (see question), so 3 is refused and the dialog stays
        // open; 1.5 is accepted.
        score.setText("3");
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("نمره باید بین صفر و 2.0 باشد.", String.valueOf(score.getError()));
        assertTrue(review.isShowing());
        score.setText("1.5");
        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitText(results, "نمره و بازخورد ثبت شد."));
        assertTrue(waitText(results, "مشاهده پاسخ"));

        // The current due text is the item right after the due label in the screen's text order.
        String due = AppDriver.texts(results).get(AppDriver.texts(results).indexOf("مهلت فعلی") + 1);
        tap(find(results, "تمدید مهلت"));
        // The date and time pickers are confirmed with the values they open with. The test only
        // requires that the old due text is gone afterwards.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitText(results, "مهلت تمرین تمدید شد."));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(results).contains(due), 5000));
    }

    @Test
    public void performanceReportsForStudentAndCoach() throws Exception {
        ApiModels.TokenResponse coach = AppDriver.register("cj_coach8", AppDriver.newPhone());
        ApiModels.TokenResponse student = AppDriver.signIn("cj_student8");
        String assignment = submittedAssignment(coach, student);
        // The coach's review lists every question, but only the essay (type 2) gets a grade: the
        // full 2 points.
        JsonObject review = get("clubs/submissions/" + submissionOf(coach, assignment), coach.accessToken);
        JsonObject grade = new JsonObject();
        JsonArray grades = new JsonArray();
        for (var q : review.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("type").getAsInt() != 2) continue;
            JsonObject g = new JsonObject();
            g.add("questionId", q.getAsJsonObject().get("id"));
            g.addProperty("score", 2);
            grades.add(g);
        }
        grade.add("grades", grades);
        AppDriver.post("clubs/submissions/" + review.get("submissionId").getAsString() + "/grade", coach.accessToken, grade);

        ClubPerformanceActivity mine = (ClubPerformanceActivity) AppDriver.open(
                ClubPerformanceActivity.createIntent(RuntimeEnvironment.getApplication(), null, false));
        assertTrue(waitText(mine, "کارنامه پیشرفت من"));
        // One submitted and graded assignment counts as completed, with none missed and none
        // awaiting the coach.
        assertTrue(AppDriver.texts(mine).contains("1 از 1 تمرین تکمیل · 0 ازدست‌رفته · 0 منتظر مربی"));
        assertTrue(AppDriver.texts(mine).contains("تمرین برای کارنامه"));

        useSession(coach);
        // The club id is read from the assignment, so the coach's report covers the club created
        // by submittedAssignment.
        String clubId = get("clubs/assignments/" + assignment, coach.accessToken).get("clubId").getAsString();
        ClubPerformanceActivity report = (ClubPerformanceActivity) AppDriver.open(
                ClubPerformanceActivity.createIntent(RuntimeEnvironment.getApplication(), clubId, true));
        assertTrue(waitText(report, "1 شاگرد فعال · 1 تمرین · 0 پاسخ در انتظار تصحیح"));
        assertTrue(AppDriver.texts(report).contains("کاربر آزمایشی"));
    }

    // ---- set-up through the stand-in, as the other users --------------------------------------

    private static JsonObject createClub(String token, String name, boolean approval) throws Exception {
        // Clubs are always public here; approval sets requireJoinApproval. The response supplies
        // clubId and joinCode to callers.
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("isPublic", true);
        body.addProperty("requireJoinApproval", approval);
        return AppDriver.post("clubs", token, body);
    }

    /** A club of the coach with the student as active member and a published assignment of a choice, essay and board question. */
    private static String publishedAssignment(ApiModels.TokenResponse coach, ApiModels.TokenResponse student, int minutes) throws Exception {
        // Defaults the due date to three days from now.
        return publishedAssignment(coach, student, minutes, Instant.now().plus(3, ChronoUnit.DAYS));
    }

    private static String publishedAssignment(ApiModels.TokenResponse coach, ApiModels.TokenResponse student, int minutes, Instant due) throws Exception {
        // The club is created without join approval, so the join-code post makes the student an
        // active member at once.
        JsonObject club = createClub(coach.accessToken, "باشگاه " + coach.user.userName, false);
        JsonObject code = new JsonObject();
        code.add("code", club.get("joinCode"));
        AppDriver.post("clubs/join-code", student.accessToken, code);
        JsonObject body = new JsonObject();
        body.addProperty("title", "تمرین برای کارنامه");
        body.addProperty("dueAtUtc", due.toString());
        body.addProperty("timeLimitMinutes", minutes);
        body.addProperty("publish", true);
        JsonArray questions = new JsonArray();
        // Question types used here: 1 is a choice with Nf3 as the right option, 2 an essay, 3 a
        // board with a FEN and the solution a1a8.
        JsonObject choice = question(1, "بهترین ادامه سفید کدام است؟");
        JsonArray options = new JsonArray();
        options.add(option("Nf3", true));
        options.add(option("Qh5", false));
        choice.add("options", options);
        questions.add(choice);
        questions.add(question(2, "چرا فیل از اسب بهتر است؟"));
        JsonObject board = question(3, "مات در یک حرکت");
        board.addProperty("fen", "6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
        board.addProperty("solutionUci", "a1a8");
        questions.add(board);
        body.add("questions", questions);
        return AppDriver.post("clubs/" + club.get("clubId").getAsString() + "/assignments", coach.accessToken, body)
                .get("assignmentId").getAsString();
    }

    /** A published assignment the student started, answered (the essay) and submitted. */
    private static String submittedAssignment(ApiModels.TokenResponse coach, ApiModels.TokenResponse student) throws Exception {
        // Only the essay (type 2) is answered, with a PUT, since AppDriver.post is for POST
        // requests. The choice and board questions are left unanswered before submitting.
        String assignment = publishedAssignment(coach, student, 30);
        AppDriver.post("clubs/assignments/" + assignment + "/start", student.accessToken, new JsonObject());
        for (var q : get("clubs/assignments/" + assignment, student.accessToken).getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("type").getAsInt() != 2) continue;
            JsonObject answer = new JsonObject();
            answer.addProperty("essayText", "فیل در پوزیسیون باز قوی‌تر است.");
            sendRaw("PUT", "clubs/assignments/" + assignment + "/questions/" + q.getAsJsonObject().get("id").getAsString() + "/answer",
                    student.accessToken, answer);
        }
        AppDriver.post("clubs/assignments/" + assignment + "/submit", student.accessToken, new JsonObject());
        return assignment;
    }

    private static String submissionOf(ApiModels.TokenResponse coach, String assignment) throws Exception {
        // The first row of the submissions list is taken, which is the only student's submission
        // in these set-ups.
        JsonObject row = com.google.gson.JsonParser.parseString(sendRaw("GET", "clubs/assignments/" + assignment + "/submissions",
                coach.accessToken, null)).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        return row.get("submissionId").getAsString();
    }

    /**
     * Every question is worth 2 points, which sets the grading range checked by the review dialog.
     */
    private static JsonObject question(int type, String prompt) {
        JsonObject q = new JsonObject();
        q.addProperty("type", type);
        q.addProperty("prompt", prompt);
        q.addProperty("points", 2);
        return q;
    }

    private static JsonObject option(String text, boolean correct) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("isCorrect", correct);
        return o;
    }

    /**
     * Unwraps the "data" member of the response; a failed request throws from sendRaw first.
     */
    private static JsonObject get(String path, String token) throws Exception {
        return com.google.gson.JsonParser.parseString(sendRaw("GET", path, token, null)).getAsJsonObject().getAsJsonObject("data");
    }

    private static String sendRaw(String method, String path, String token, JsonObject body) throws Exception {
        // The URL is the server address plus api/mobile/v1/ plus path. A null body, as every GET
        // here passes, sends the method without content.
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(AppDriver.server().url() + "api/mobile/v1/" + path)
                .header("Authorization", "Bearer " + token)
                .method(method, body == null ? null : okhttp3.RequestBody.create(body.toString(), okhttp3.MediaType.get("application/json")));
        // Closing the response in try-with-resources releases the connection, even when the error
        // below is thrown.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request.build()).execute()) {
            String text = response.body().string();
            // A failed request throws with the path and the server's reply, so the test fails at
            // set-up and not at a later screen check.
            if (!response.isSuccessful()) throw new IllegalStateException(path + ": " + text);
            return text;
        }
    }

    // ---- the screens ----------------------------------------------------------------------------

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static Intent details(String clubId) {
        return intent(ClubDetailsActivity.class).putExtra("club_id", clubId);
    }

    /**
     * Screens opened after this act as the new user; screens already open keep what they loaded,
     * which is why tests open new ones after switching.
     */
    private static void useSession(ApiModels.TokenResponse tokens) {
        ((GalveMexApplication) RuntimeEnvironment.getApplication()).themeStore.saveSession(tokens);
    }

    private static boolean waitText(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.texts(activity).contains(text), 5000);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) out.add(view.getText().toString());
        return out;
    }

    /**
     * Only shown views count, and the text must match exactly. The error lists the activity's
     * texts to help find a mismatch.
     */
    private static TextView find(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) return view;
        }
        throw new AssertionError("no view shows " + text + " in " + AppDriver.texts(activity));
    }

    /**
     * Unlike find, this does not check visibility; it clicks the first TextView in the dialog
     * whose text matches exactly.
     */
    private static void tapIn(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(dialog));
    }
}
