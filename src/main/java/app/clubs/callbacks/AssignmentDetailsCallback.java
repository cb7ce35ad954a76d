/*
 * Handles the response to an assignment-details request and rebuilds the assignment screen of a
 * ClubAssignmentActivity from it. On success it stores the details on the activity and derives its
 * timing state: the not-yet-started flag, a deadline on the elapsed-realtime clock, and the
 * deadline-passed flag. It then restarts a task on the activity's handler and fills the toolbar,
 * title and info text. Next it rebuilds the content container: one status card, a card per visible
 * question (choice, essay or chess board), and a result card once a submission exists. The
 * rendering branches read the `submitting`, `deadlinePassed` and `expiryActions` values set
 * earlier in the same call, so their order matters.
 */
package app.clubs.callbacks;

import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.widget.ChessBoardView;

import app.chess.ui.BoardClickListener;
import app.chess.ui.PersianDateFormatter;
import app.ui.callbacks.ActionClickListener;
import widgets.BoardResetTask;
import actions.RestartClickListener;
import app.chess.ui.ChessBoard;
import retrofit2.Callback;
import retrofit2.Response;

import java.time.Instant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public final class AssignmentDetailsCallback implements Callback
{
    /**
     * Screen that every callback result is written into; this callback reads and mutates its
     * fields directly rather than returning anything.
     */
    public final ClubAssignmentActivity activity;

    public AssignmentDetailsCallback(ClubAssignmentActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs on a completed HTTP exchange, whatever its status. Fields are assigned in order:
     * `details`, then the timing flags, then the views. Each later step reads what the earlier
     * ones set.
     */
    @Override
    public final void onResponse(Call call, Response model)
    {
        ClubAssignmentActivity activity = this.activity;
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) model.body();
        // Any of four failures leads here: a non-2xx status, an empty body, an envelope flagged as
        // not succeeded, or missing data. Only a snackbar is shown. `details` and the existing
        // views are left as they were, so a failed refresh keeps the previous screen.
        if (!model.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            Locale locale = ViewFactory.persianLocale;
            ClubAssignmentActivity.showSnackbar(activity, ApiModels.serverMessage(model, "تمرین دریافت نشد."));
            return;
        }
        activity.details = (ApiModels.ClubAssignmentDetails) envelope.data;
        Handler handler = activity.handler;
        // "Now" is the server's clock when `serverTimeUtc` parses, and the device wall clock
        // otherwise. All start and deadline comparisons below are made against the same reference.
        long now = System.currentTimeMillis();
        Instant server2 = PersianDateFormatter.parseInstant(activity.details.serverTimeUtc);
        if (server2 != null)
        {
            now = server2.toEpochMilli();
        }
        Instant start = PersianDateFormatter.parseInstant(activity.details.startsAtUtc);
        // A missing or unparseable start time collapses to "now", so it can never count as in the
        // future.
        long startAt = start == null ? now : start.toEpochMilli();
        ApiModels.ClubAssignmentDetails details = activity.details;
        // `submitting` is true only when a start time is given and lies strictly after "now".
        // While it is true, the countdown targets the start time instead of the effective
        // deadline.
        activity.submitting = details.startsAtUtc != null && startAt > now;
        Instant deadline = PersianDateFormatter.parseInstant(activity.submitting ? details.startsAtUtc : details.effectiveDeadlineUtc);
        // The server-side deadline is shifted onto the elapsed-realtime clock
        long deadlineAt = activity.deadline = (deadline == null ? now : deadline.toEpochMilli()) - now
                + SystemClock.elapsedRealtime();
        // The comparison uses a second elapsedRealtime reading, which is never smaller than the
        // one used above. A null effective deadline therefore always marks the deadline as passed,
        // unless the assignment has not started yet.
        activity.deadlinePassed = !activity.submitting && deadlineAt <= SystemClock.elapsedRealtime();
        String title = activity.submitting ? "زمان تا شروع" : "زمان باقی\u200cمانده";
        ((TextView) activity.binding.countdownLabel).setText(title);
        activity.lastSubmitTime = SystemClock.elapsedRealtime();
        // Pending callbacks and messages from an earlier load are dropped before the new task is
        // posted, so tasks from two loads are never queued together.
        handler.removeCallbacksAndMessages(null);
        handler.post(new ClubAssignmentTask(activity, 0));
        ArrayList expiryActions = activity.expiryActions;
        ((MaterialToolbar) activity.binding.toolbar).setTitle(activity.details.clubName);
        ((TextView) activity.binding.titleText).setText(activity.details.title);
        // The summary line always starts with the overall due time. The solve-time limit is
        // appended only when `timeLimitMinutes` is set. The current end time is appended only when
        // a submission exists. Parts are joined with a middle dot.
        StringBuilder summary = new StringBuilder("مهلت کلی: ");
        String dueAtUtc = activity.details.dueAtUtc;
        Locale locale = ViewFactory.persianLocale;
        summary.append(PersianDateFormatter.formatTimestamp(dueAtUtc));
        String phase = summary
                .append(activity.details.timeLimitMinutes == null ? ""
                        : " \u00b7 زمان حل پس از شروع: " + activity.details.timeLimitMinutes + " دقیقه")
                .append(activity.details.submission == null ? ""
                        : " \u00b7 پایان زمان جاری: " + PersianDateFormatter.formatTimestamp(activity.details.effectiveDeadlineUtc))
                .toString();
        ((TextView) activity.binding.infoText).setText(new StringBuilder()
                .append(ClubAssignmentActivity.isBlank(activity.details.instructions)
                        ? "پاسخ هر سؤال جداگانه روی سرور ذخیره می\u200cشود."
                        : activity.details.instructions)
                .append("\n").append(phase).toString());
        ((TextView) activity.binding.status).setVisibility(View.GONE);
        ((LinearLayout) activity.binding.contentContainer).removeAllViews();
        expiryActions.clear();
        ApiModels.ClubAssignmentDetails current = activity.details;
        ApiModels.ClubSubmission submission = current.submission;
        // A submission with status 0 is treated as a draft that is still in progress. Any other
        // status counts as submitted; status 2 is treated as graded further down.
        boolean draft = submission != null && submission.status == 0;
        boolean submitted = submission != null && submission.status != 0;
        // At most one status card is added, chosen in this order. The deadline-passed card wins
        // unless the work was already submitted. Next comes the not-started card, then the start
        // card (no submission yet and answering allowed), then the resume card for a draft. A
        // submitted assignment gets none here; its card is added after the questions.
        if (activity.deadlinePassed && !submitted)
        {
            LinearLayout container = (LinearLayout) activity.binding.contentContainer;
            MaterialCardView card = ViewFactory.createCard(activity);
            // The danger stroke and danger-colored heading set the closed state apart; the body
            // repeats the overall due time and any time limit.
            card.setStrokeColor(activity.getColor(R.color.danger));
            ViewGroup panel = ViewFactory.createVerticalLayout(activity, 16);
            TextView heading = ViewFactory.createTextView(activity, "مهلت حل تمرین پایان یافته است", 18F, true);
            heading.setTextColor(activity.getColor(R.color.danger));
            panel.addView(heading);
            panel.addView(ViewFactory.createMutedText(activity,
                    new StringBuilder("ارسال پاسخ جدید مجاز نیست. مهلت کلی: ")
                            .append(PersianDateFormatter.formatTimestamp(activity.details.dueAtUtc))
                            .append(activity.details.timeLimitMinutes != null
                                    ? " \u00b7 محدودیت حل: " + activity.details.timeLimitMinutes + " دقیقه"
                                    : "")
                            .toString(), 13F));
            card.addView(panel);
            container.addView(card);
        } else
        if (activity.submitting)
        {
            LinearLayout container = (LinearLayout) activity.binding.contentContainer;
            MaterialCardView card = ViewFactory.createCard(activity);
            ViewGroup panel = ViewFactory.createVerticalLayout(activity, 16);
            TextView heading = ViewFactory.createTextView(activity, "تمرین هنوز شروع نشده است", 18F, true);
            panel.addView(heading);
            // Tells the user when the questions become active, using the same start timestamp that
            // drives the countdown in this state.
            String s = "سؤال\u200cها در " + PersianDateFormatter.formatTimestamp(activity.details.startsAtUtc) + " فعال می\u200cشوند.";
            panel.addView(ViewFactory.createMutedText(activity, s, 13F));
            card.addView(panel);
            container.addView(card);
        } else
        if (submission == null && current.canAnswer)
        {
            LinearLayout container = (LinearLayout) activity.binding.contentContainer;
            MaterialCardView card = ViewFactory.createCard(activity);
            card.setStrokeColor(activity.getColor(R.color.brand_secondary));
            ViewGroup panel = ViewFactory.createVerticalLayout(activity, 16);
            panel.addView(ViewFactory.createTextView(activity, "آماده شروع هستید؟", 18F, true));
            String s1;
            // The wording depends on whether a time limit exists. With one, the text warns that
            // the countdown begins on start and cannot be paused.
            if (activity.details.timeLimitMinutes == null)
            {
                s1 = "پس از شروع، پاسخ\u200cها جداگانه ذخیره می\u200cشوند.";
            } else
            {
                s1 = "با شروع، شمارش " + activity.details.timeLimitMinutes
                        + " دقیقه\u200cای آغاز می\u200cشود و قابل توقف نیست.";
            }
            panel.addView(ViewFactory.createMutedText(activity, s1, 13F));
            MaterialButton startButton = ViewFactory.createButton(activity, "شروع حل تمرین", true);
            // Starting the attempt goes through a shared action listener; the button itself is
            // passed along with the activity.
            startButton.setOnClickListener(new ActionClickListener(activity, 23, startButton));
            panel.addView(startButton);
            card.addView(panel);
            container.addView(card);
        } else
        if (draft)
        {
            LinearLayout container = (LinearLayout) activity.binding.contentContainer;
            MaterialCardView card = ViewFactory.createCard(activity);
            ViewGroup panel = ViewFactory.createVerticalLayout(activity, 12);
            panel.addView(ViewFactory.createTextView(activity, "ادامه حل تمرین", 16F, true));
            panel.addView(ViewFactory.createMutedText(activity,
                    "تلاش قبلی بازیابی شد و پاسخ\u200cهای ذخیره\u200cشده در همان تلاش ادامه پیدا می\u200cکنند.", 12F));
            card.addView(panel);
            container.addView(card);
        }
        // Questions are rendered only when the server marks them visible. The same `canEdit` rule
        // applies to every question: a draft, answering allowed, and the deadline not passed.
        if (activity.details.questionsVisible)
        {
            for (int i = 0; i < activity.details.questions.size(); i++)
            {
                ApiModels.ClubQuestion question = activity.details.questions.get(i);
                LinearLayout container = (LinearLayout) activity.binding.contentContainer;
                boolean canEdit = draft && activity.details.canAnswer && !activity.deadlinePassed;
                MaterialCardView questionCard = ViewFactory.createCard(activity);
                // Each card has an unpadded outer column holding a padded body. This lets a chess
                // board span the card's full width, while text and inputs keep the body padding.
                ViewGroup questionColumn = ViewFactory.createVerticalLayout(activity, 0);
                ViewGroup questionBody = ViewFactory.createVerticalLayout(activity, 14);
                questionBody.addView(ViewFactory.createMutedText(activity,
                        "سؤال " + (i + 1) + " \u00b7 " + ViewFactory.getGamePhaseLabel(question.skillArea) + " \u00b7 "
                                + question.points + " امتیاز", 12F));
                questionBody.addView(ViewFactory.createTextView(activity, question.prompt, 16F, true));
                questionColumn.addView(questionBody);
                questionCard.addView(questionColumn);
                int type = question.type;
                // Type 1 is multiple choice and type 2 is an essay. Any other value, including
                // unknown ones, falls through to the chess-board renderer.
                if (type == 1)
                {
                    // Previously saved option ids are collected into a set, so each option's
                    // checked state is a single lookup. A missing answer or id list leaves
                    // everything unchecked.
                    HashSet<String> selected = new HashSet<>();
                    ApiModels.ClubAnswer answer = question.answer;
                    if (answer != null)
                    {
                        List<String> selectedOptionIds = answer.selectedOptionIds;
                        if (selectedOptionIds != null)
                        {
                            selected.addAll(selectedOptionIds);
                        }
                    }
                    ArrayList multiple = new ArrayList();
                    RadioGroup group;
                    // A RadioGroup is used only for single-selection questions. For multiple
                    // selection `group` stays null, and the checkboxes are collected in `multiple`
                    // instead. Both are passed to the save listener, so exactly one of them
                    // carries the inputs.
                    if (question.allowsMultipleSelections)
                    {
                        group = null;
                    } else
                    {
                        group = new RadioGroup(activity);
                    }
                    if (group != null)
                    {
                        group.setOrientation(LinearLayout.VERTICAL);
                    }
                    for (ApiModels.ClubOption option : question.options)
                    {
                        if (group != null)
                        {
                            RadioButton radio = new RadioButton(activity);
                            radio.setText(option.text);
                            // The option id is stored as the view's tag, the same ids held in
                            // `selectedOptionIds`.
                            radio.setTag(option.id);
                            radio.setChecked(selected.contains(option.id));
                            radio.setEnabled(canEdit);
                            radio.setMinHeight(ViewFactory.dpToPx(activity, 48));
                            group.addView(radio);
                        } else
                        {
                            CheckBox box = new CheckBox(activity);
                            box.setText(option.text);
                            box.setTag(option.id);
                            box.setChecked(selected.contains(option.id));
                            box.setEnabled(canEdit);
                            box.setMinHeight(ViewFactory.dpToPx(activity, 48));
                            // Checkboxes go straight into the body, so each correct-answer label
                            // below follows its own checkbox.
                            questionBody.addView(box);
                            multiple.add(box);
                        }
                        // Correct options are revealed only when the server allows answers to be
                        // shown. For radio questions these labels are added to the body before the
                        // group itself, so they appear above the radio buttons.
                        if (activity.details.answersVisible && Boolean.TRUE.equals(option.isCorrect))
                        {
                            TextView correct = ViewFactory.createMutedText(activity, "پاسخ درست: " + option.text, 12F);
                            correct.setTextColor(activity.getColor(R.color.success));
                            questionBody.addView(correct);
                        }
                    }
                    if (group != null)
                    {
                        questionBody.addView(group);
                    }
                    // The save button exists only while editing is allowed; otherwise the inputs
                    // are shown disabled with the stored selection.
                    if (canEdit)
                    {
                        MaterialButton savePick = ViewFactory.createButton(activity, "ذخیره پاسخ", false);
                        savePick.setOnClickListener(new ClubQuestionClickListener(activity, group, multiple, question, savePick));
                        questionBody.addView(savePick);
                    }
                } else
                if (type == 2)
                {
                    EditText essay = new EditText(activity);
                    essay.setHint("استدلال و پاسخ خود را بنویسید...");
                    essay.setGravity(Gravity.TOP);
                    // Free text with multiple lines; the field grows from 6 to 14 visible lines
                    // before scrolling, and the gravity keeps the text at the top.
                    essay.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    essay.setMinLines(6);
                    essay.setMaxLines(14);
                    essay.setEnabled(canEdit);
                    ApiModels.ClubAnswer answer = question.answer;
                    if (answer != null)
                    {
                        essay.setText(answer.essayText);
                    }
                    // The width matches the parent and the height wraps the content, so the field
                    // fills the card width.
                    questionBody.addView(essay, new LinearLayout.LayoutParams(-1, -2));
                    if (canEdit)
                    {
                        MaterialButton saveEssay = ViewFactory.createButton(activity, "ذخیره پاسخ تشریحی", false);
                        // The save listener receives the question and the field, and reads the
                        // essay text when clicked.
                        saveEssay.setOnClickListener(new RestartClickListener(activity, question, essay, saveEssay, 3));
                        questionBody.addView(saveEssay);
                    }
                    ApiModels.ClubAnswer feedbackAnswer = question.answer;
                    // Coach feedback is shown whenever it is non-blank, whether or not the
                    // question is still editable.
                    if (feedbackAnswer != null && !ClubAssignmentActivity.isBlank(feedbackAnswer.coachFeedback))
                    {
                        TextView feedback = ViewFactory.createMutedText(activity,
                                "بازخورد مربی: " + question.answer.coachFeedback, 13F);
                        feedback.setTextColor(activity.getColor(R.color.brand_primary));
                        questionBody.addView(feedback);
                    }
                } else
                {
                    ChessBoardView board = new ChessBoardView(activity, null);
                    ApiModels.ClubAnswer answer = question.answer;
                    // A stored final position from an earlier attempt takes priority over the
                    // question's starting FEN, so a solver sees where they left off.
                    board.setFen(answer != null && !ClubAssignmentActivity.isBlank(answer.finalFen)
                            ? question.answer.finalFen : question.fen);
                    boolean whiteToMove = true;
                    try
                    {
                        // The side to move is read from the question's starting FEN, not from any
                        // stored final position. That side decides both the board orientation and
                        // which color may be moved.
                        whiteToMove = ChessBoard.parse(question.fen).whiteToMove;
                    }
                    catch (Exception ignored)
                    {
                        // An unreadable FEN keeps white to move
                    }
                    // The board is flipped only when black moves first in the starting position.
                    board.setFlipped(!whiteToMove);
                    board.setMovableColor(whiteToMove);
                    // A non-editable board gets an empty legal-move list, so no moves can be
                    // offered.
                    board.setLegalMoves(canEdit ? question.legalMoves : Collections.EMPTY_LIST);
                    int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
                    // The height equals the screen width in pixels while the width matches the
                    // parent, which makes the board square on a full-width card.
                    questionColumn.addView(board, new ViewGroup.LayoutParams(-1, widthPixels));
                    ViewGroup boardPanel = ViewFactory.createVerticalLayout(activity, 12);
                    ApiModels.ClubAnswer resultAnswer = question.answer;
                    String s2;
                    if (resultAnswer != null && Boolean.TRUE.equals(resultAnswer.isCorrect))
                    {
                        s2 = "این تمرین حل شده است.";
                    } else
                    {
                        s2 = "بهترین حرکت را روی تخته انجام دهید؛ پاسخ حریف خودکار اجرا می\u200cشود.";
                    }
                    TextView statusText = ViewFactory.createMutedText(activity, s2, 13F);
                    boardPanel.addView(statusText);
                    ApiModels.ClubAnswer attemptsAnswer = question.answer;
                    TextView attemptsText = ViewFactory.createMutedText(activity,
                            new StringBuilder("تلاش باقی\u200cمانده: ")
                                    .append(attemptsAnswer == null ? question.boardMaxTries : attemptsAnswer.attemptsRemaining)
                                    .toString(), 12F);
                    boardPanel.addView(attemptsText);
                    MaterialButton flipButton = ViewFactory.createButton(activity, "چرخاندن تخته", false);
                    // Flipping is available even on read-only boards, because the listener is tied
                    // only to the board view.
                    flipButton.setOnClickListener(new BoardClickListener(board, 1));
                    boardPanel.addView(flipButton);
                    questionColumn.addView(boardPanel);
                    // Moves are wired up only while editing is allowed and the puzzle is not
                    // already marked correct. Each such board also adds an entry to
                    // `expiryActions`, which the activity can run later. A solved or locked board
                    // gets a null listener.
                    if (canEdit && (question.answer == null || !Boolean.TRUE.equals(question.answer.isCorrect)))
                    {
                        board.setMoveListener(new ClubAnswerResultListener(activity, question, board, statusText, attemptsText, 1));
                        expiryActions.add(new BoardResetTask(board, 1));
                    } else
                    {
                        board.setMoveListener(null);
                    }
                }
                // Explanations go into the padded body, so on board questions they appear above
                // the board. They are shown only when answers are visible and the text is
                // non-blank.
                if (activity.details.answersVisible && !ClubAssignmentActivity.isBlank(question.answerExplanation))
                {
                    TextView explanation = ViewFactory.createMutedText(activity,
                            "توضیح مربی: " + question.answerExplanation, 13F);
                    explanation.setPadding(0, ViewFactory.dpToPx(activity, 10), 0, 0);
                    questionBody.addView(explanation);
                }
                container.addView(questionCard);
            }
        }
        ((MaterialButton) activity.binding.submit)
                .setVisibility(draft && activity.details.canAnswer && !activity.deadlinePassed ? View.VISIBLE : View.GONE);
        // The result card is placed after all questions. It is reached only when a submission
        // exists with a non-zero status, so `finalSubmission` cannot be null here.
        if (submitted)
        {
            LinearLayout container = (LinearLayout) activity.binding.contentContainer;
            MaterialCardView card = ViewFactory.createCard(activity);
            ViewGroup panel = ViewFactory.createVerticalLayout(activity, 16);
            ApiModels.ClubSubmission finalSubmission = activity.details.submission;
            // Status 2 shows the final score and any non-blank coach feedback. Every other
            // non-draft status shows a message that the work was sent to the coach and is awaiting
            // review.
            boolean graded = finalSubmission.status == 2;
            panel.addView(ViewFactory.createTextView(activity,
                    graded
                            ? "نمره نهایی: ".concat(ViewFactory.formatPercent(finalSubmission.scorePercent))
                            : "پاسخ\u200cها برای مربی ارسال شد",
                    18F, true));
            String s;
            if (graded)
            {
                s = ClubAssignmentActivity.isBlank(activity.details.submission.coachFeedback)
                        ? "نتیجه نهایی ثبت شده است."
                        : activity.details.submission.coachFeedback;
            } else
            {
                s = "پس از بررسی پاسخ تشریحی، نتیجه در کارنامه نمایش داده می\u200cشود.";
            }
            panel.addView(ViewFactory.createMutedText(activity, s, 13F));
            MaterialButton reportButton = ViewFactory.createButton(activity, "مشاهده کارنامه", false);
            // The report button is built the same way for graded and ungraded submissions.
            reportButton.setOnClickListener(new ClubAssignmentClickListener(activity, 3));
            panel.addView(reportButton);
            card.addView(panel);
            container.addView(card);
        }
        // Progress is refreshed last, after `details` and all the views have been replaced.
        activity.updateProgress();
    }

    @Override
    public final void onFailure(Call call, Throwable throwable)
    {
        ClubAssignmentActivity activity = this.activity;
        ClubAssignmentActivity.showSnackbar(activity, activity.getString(R.string.network_error));
    }
}
