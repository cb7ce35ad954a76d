/*
 * Runs a screen for creating or editing a club assignment: a title, a session title, instructions,
 * a due time, an optional time limit, a pass percent, a switch for showing answers after the
 * deadline, and an in-memory list of questions. onCreate inflates the layout, binds each required
 * view, reads the club and assignment ids from the intent and wires the toolbar and buttons to
 * EditorClickListener instances that differ only by an index. A new assignment opens the
 * multiple-choice question dialog at once. An existing one disables saving and loads through the
 * API into AssignmentLoadCallback. showQuestionDialog builds a form per question type and hands
 * its inputs to a show listener, renderQuestions redraws the cards from the questions list, and
 * save validates the form and sends a create or update request.
 */
package ir.galvemex.app.ui.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import app.ui.callbacks.ActionClickListener;
import app.ui.callbacks.MultiClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import app.util.WindowInsetsHelper;
import app.util.ViewFinder;
import app.util.FeatureGate;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.databinding.ActivityClubAssignmentEditorBinding;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;

import java.time.ZonedDateTime;

import java.util.ArrayList;

import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;

import app.clubs.callbacks.AssignmentEditorDialogShowListener;
import app.clubs.callbacks.AssignmentLoadCallback;
import app.clubs.callbacks.AssignmentSaveCallback;
import app.clubs.callbacks.EditorClickListener;
import app.clubs.callbacks.QuestionLongClickListener;
import app.clubs.callbacks.ViewFactory;

/**
 * Holds the editor state in public fields, so the callback and listener classes it passes itself
 * to can read and change it.
 */
public final class ClubAssignmentEditorActivity extends AppCompatActivity {
    // Skill area ids, matching SKILL_AREA_NAMES by index.
    public static final int[] SKILL_AREA_IDS = {1, 2, 3, 4, 5, 6, 7, 99};
    /**
     * Fills the skill spinner in showQuestionDialog, so a spinner position is also an index into
     * SKILL_AREA_IDS.
     */
    public static final String[] SKILL_AREA_NAMES = {
            "شروع بازی", "تاکتیک", "محاسبه", "استراتژی", "وسط بازی", "آخر بازی", "تجسم", "سایر"
    };

    /**
     * Assigned only after every required view is found; it stays null if the feature gate stops
     * onCreate first.
     */
    public ActivityClubAssignmentEditorBinding binding;
    public GalveMexApplication app;
    /**
     * Required intent extra; without it the activity finishes right after binding its views.
     */
    public String clubId;
    /**
     * Null means a new assignment: save then creates instead of updating, and nothing is loaded on
     * start.
     */
    public String assignmentId;
    /**
     * Copied unchanged into every save request.
     */
    public String rowVersion;
    /**
     * Target of the picker result; the result handler writes to it only when it is non-null.
     */
    public EditText answerInput;
    /**
     * Default deadline is three days from now at exactly 21:00 in the system zone, e.g. opening
     * the screen on a Monday afternoon gives Thursday 21:00:00.000.
     */
    public ZonedDateTime dueAt = ZonedDateTime.now().plusDays(3L).withHour(21).withMinute(0).withSecond(0).withNano(0);
    /**
     * List order is the question numbering shown on the cards, and save sends every entry in this
     * order.
     */
    public final ArrayList<ApiModels.ClubQuestionUpsertRequest> questions = new ArrayList<>();
    /**
     * Registered in the constructor because registerForActivityResult must run before the activity
     * reaches STARTED; registering later in the lifecycle throws.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher;

    public ClubAssignmentEditorActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        // Anything other than RESULT_OK with data, such as the user backing out, leaves the field
        // unchanged.
        pickerLauncher = registerForActivityResult(contract, result -> {
            // The position editor hands the picked FEN back in the "fen" extra.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && answerInput != null) answerInput.setText(result.getData().getStringExtra("fen"));
        });
    }

    /**
     * Joins the uci text of each parsed move with single spaces, e.g. moves e2e4 and e7e5 give
     * "e2e4 e7e5"; a null game, null move list or empty list gives "".
     */
    public static String movesToUci(StockfishWebEngine$ParsedGame game) {
        if (game == null || game.moves == null || game.moves.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (StockfishWebEngine$ParsedMove move : game.moves) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(move.uci);
        }
        return builder.toString();
    }

    /**
     * A null text gives "" and other text is trimmed, so a field holding only spaces reads as
     * empty.
     */
    public static String textOf(TextView view) { return view.getText() == null ? "" : view.getText().toString().trim(); }

    /**
     * The height is max(54, lines × 42) dp: one line gives 54 dp, two give 84 dp and three give
     * 126 dp. Multi-line fields align text to the top.
     */
    public final EditText addEditText(LinearLayout parent, String hint, int inputType, int lines) {
        EditText result = new EditText(this);
        result.setHint(hint);
        result.setInputType(inputType);
        result.setMinLines(lines);
        result.setGravity(lines > 1 ? Gravity.TOP : Gravity.CENTER_VERTICAL);
        int heightDp = Math.max(54, lines * 42);
        parent.addView(result, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dpToPx(this, heightDp)));
        return result;
    }

    /**
     * Must be called again whenever dueAt changes, because the label is not bound to the field.
     */
    public final void updateDueLabel() {
        binding.dueLabel.setText("مهلت: " + PersianDateFormatter.formatPersianDateTime(dueAt));
    }

    /**
     * Rebuilds every card from scratch, so call it after any change to questions. Each long-click
     * listener keeps its index i, which goes stale if the list changes without a redraw.
     */
    public final void renderQuestions() {
        binding.questionList.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            ApiModels.ClubQuestionUpsertRequest q = questions.get(i);
            MaterialCardView card = ViewFactory.createCard(this);
            LinearLayout content = ViewFactory.createVerticalLayout(this, 14);
            // Type 1 is labelled multiple choice and type 2 essay. Any other value, including 3,
            // gets the board label.
            content.addView(ViewFactory.createMutedText(this, "سؤال " + (i + 1) + " · " + (q.type == 1 ? "چندگزینه\u200cای" : q.type == 2 ? "تشریحی" : "تخته بصری") + " · " + ViewFactory.getGamePhaseLabel(q.skillArea), 12));
            content.addView(ViewFactory.createTextView(this, q.prompt, 15, true));
            content.addView(ViewFactory.createMutedText(this, q.points + " امتیاز · سختی " + q.difficultyLevel + " از ۵", 12));
            card.addView(content);
            card.setOnClickListener(new ActionClickListener(this, 25, q));
            card.setOnLongClickListener(new QuestionLongClickListener(this, i));
            binding.questionList.addView(card);
        }
    }

    /**
     * Validation runs in order: a title of at least three characters after trimming, at least one
     * question, and a deadline strictly after now. The first failure shows its message and returns
     * without sending.
     */
    public final void save(boolean publish) {
        String title = textOf((TextInputEditText) binding.title);
        if (title.length() < 3) { ((TextInputEditText) binding.title).setError("عنوان تمرین را کامل وارد کنید."); return; }
        if (questions.isEmpty()) { Snackbar.make(binding.root, "حداقل یک سؤال اضافه کنید.", 0).show(); return; }
        if (!dueAt.isAfter(ZonedDateTime.now())) { Snackbar.make(binding.root, "مهلت باید در آینده باشد.", 0).show(); return; }
        ApiModels.ClubAssignmentUpsertRequest request = new ApiModels.ClubAssignmentUpsertRequest();
        request.title = title; request.sessionTitle = textOf((TextInputEditText) binding.sessionTitle);
        // toInstant().toString() yields ISO-8601 in UTC with a trailing Z, whatever zone dueAt
        // uses.
        request.instructions = textOf(binding.instructions); request.dueAtUtc = dueAt.toInstant().toString();
        // An empty field sends null. Text that does not parse sends 0, not null.
        Integer limit;
        if (textOf((TextInputEditText) binding.timeLimit).isEmpty()) {
            limit = null;
        } else {
            // Persian digits are converted to Latin before parsing, e.g. "۴۵" becomes 45.
            int minutes = 0;
            try { minutes = Integer.parseInt(PersianFormat.toLatinDigits(textOf((TextInputEditText) binding.timeLimit))); }
            catch (NumberFormatException e) { /* keeps 0 */ }
            limit = minutes;
        }
        request.timeLimitMinutes = limit;
        // parseDouble throws on an empty string, so an empty or unparsable field sends 60.0.
        double pass = 60.0;
        try { pass = Double.parseDouble(PersianFormat.toLatinDigits(textOf((TextInputEditText) binding.passPercent))); }
        catch (NumberFormatException e) { /* keeps the default */ }
        request.passPercent = pass; request.showAnswersAfterDeadline = ((MaterialSwitch) binding.showAnswers).isChecked(); request.publish = publish; request.rowVersion = rowVersion;
        // Both save buttons stay disabled once the request is queued. Nothing here enables them
        // again, so the callback has to.
        request.questions.addAll(questions); setButtonsEnabled(false);
        // The id is read once, so one request is built for either create or update, and both
        // report to the same AssignmentSaveCallback.
        String id = assignmentId;
        (id == null ? ((GalveMexApi) app.apiFactory.authApi).createClubAssignment(clubId, request)
                : ((GalveMexApi) app.apiFactory.authApi).updateClubAssignment(clubId, id, request)).enqueue(new AssignmentSaveCallback(this));
    }

    public final void setButtonsEnabled(boolean enabled) {
        ((MaterialButton) binding.saveDraft).setEnabled(enabled); ((MaterialButton) binding.savePublish).setEnabled(enabled);
    }

    /**
     * Type 1 adds a multi-select checkbox and four option rows, type 3 adds FEN, UCI solution and
     * max-tries fields with two board buttons, and type 2 has only the shared fields. The views a
     * type does not use stay null when passed to the show listener.
     */
    public final void showQuestionDialog(int type, ApiModels.ClubQuestionUpsertRequest existing) {
        ScrollView scroll = new ScrollView(this);
        LinearLayout form = ViewFactory.createVerticalLayout(this, 16);
        scroll.addView(form);
        EditText prompt = addEditText(form, "متن سؤال", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 3);
        Spinner skill = new Spinner(this);
        skill.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, SKILL_AREA_NAMES));
        // The top padding separates the spinner label from the prompt field above it.
        TextView skillLabel = ViewFactory.createMutedText(this, "مهارت", 12); skillLabel.setPadding(0, ViewFactory.dpToPx(this, 8), 0, 0); form.addView(skillLabel);
        form.addView(skill, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dpToPx(this, 52)));
        EditText difficulty = addEditText(form, "سختی از ۱ تا ۵", InputType.TYPE_CLASS_NUMBER, 1);
        EditText points = addEditText(form, "امتیاز سؤال", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 1);
        ArrayList<EditText> options = new ArrayList<>(); ArrayList<CheckBox> correct = new ArrayList<>();
        CheckBox multiple = null; EditText fen = null; EditText uci = null; EditText tries = null;
        if (type == 1) {
            multiple = new CheckBox(this);
            multiple.setText("چند پاسخ درست مجاز باشد");
            form.addView(multiple);
            // There are always exactly four option rows, so an existing question with more options
            // shows and edits only the first four.
            for (int i = 0; i < 4; i++) {
                LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
                EditText option = new EditText(this); option.setHint("گزینه " + (i + 1));
                CheckBox value = new CheckBox(this); value.setText("درست");
                row.addView(option, new LinearLayout.LayoutParams(0, ViewFactory.dpToPx(this, 54), 1)); row.addView(value, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewFactory.dpToPx(this, 54)));
                form.addView(row); options.add(option); correct.add(value);
            }
        } else if (type == 3) {
            // FEN and UCI text are forced left-to-right so they read correctly inside a
            // right-to-left form.
            fen = addEditText(form, "FEN پوزیسیون", InputType.TYPE_CLASS_TEXT, 2); fen.setTextDirection(View.TEXT_DIRECTION_LTR);
            View openBoard = ViewFactory.createButton(this, "چیدن بصری پوزیسیون", false);
            // Passes the FEN field so the opened position editor can start from it; the result
            // returns through pickerLauncher into answerInput.
            openBoard.setOnClickListener(new ActionClickListener(this, 26, fen));
            form.addView(openBoard);
            uci = addEditText(form, "راه\u200cحل UCI؛ مثل e2e4 e7e5", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 3); uci.setTextDirection(View.TEXT_DIRECTION_LTR);
            View recordBoard = ViewFactory.createButton(this, "ثبت بصری پاسخ روی تخته", false);
            // The recording button gets both the FEN and UCI fields so a recorded line can be
            // written into the solution field.
            recordBoard.setOnClickListener(new MultiClickListener(this, fen, uci, 4));
            form.addView(recordBoard);
            tries = addEditText(form, "حداکثر حرکت اشتباه", InputType.TYPE_CLASS_NUMBER, 1);
        }
        EditText explanation = addEditText(form, "توضیح پاسخ (اختیاری)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 2);
        // Prefills from the question being edited. A type 3 question with a null fen or solution
        // shows empty fields.
        if (existing != null) {
            prompt.setText(existing.prompt); difficulty.setText(String.valueOf(existing.difficultyLevel)); points.setText(String.valueOf(existing.points)); explanation.setText(existing.answerExplanation);
            // Maps the stored skill id to a spinner position; an id missing from SKILL_AREA_IDS
            // falls back to position 0, the first skill.
            int selected = 0; for (int i = 0; i < SKILL_AREA_IDS.length; i++) if (SKILL_AREA_IDS[i] == existing.skillArea) selected = i; skill.setSelection(selected);
            if (type == 1) {
                multiple.setChecked(existing.allowsMultipleSelections);
                // Uses the shorter of the two lists, so fewer stored options leave the remaining
                // rows blank.
                for (int i = 0; i < Math.min(existing.options.size(), options.size()); i++) {
                    options.get(i).setText(existing.options.get(i).text); correct.get(i).setChecked(existing.options.get(i).isCorrect);
                }
            } else if (type == 3) { fen.setText(existing.fen); uci.setText(existing.solutionUci); tries.setText(String.valueOf(existing.boardMaxTries)); }
        } else { difficulty.setText("2"); points.setText("1"); if (tries != null) tries.setText("3"); }
        String title = type == 1 ? "سؤال چندگزینه\u200cای" : type == 2 ? "سؤال تشریحی" : "حل روی تخته";
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0).setTitle(title).setView(scroll);
        builder.setNegativeButton("انصراف", null);
        // The positive button gets no handler here; AssignmentEditorDialogShowListener receives
        // every input, the dialog and the edited question once the dialog is shown.
        builder.setPositiveButton(existing == null ? "افزودن" : "ثبت تغییر", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new AssignmentEditorDialogShowListener(type, multiple, prompt, difficulty, points, explanation, fen, uci, tries, skill, dialog, existing,
                this, options, correct));
        dialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the feature off, onCreate returns after super.onCreate, leaving no content view and
        // a null binding.
        if (!FeatureGate.isEnabled(this, "clubs")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_club_assignment_editor, null, false);
        int id;
        // Before each lookup id is set to that view, so leaving the block through break reports
        // the first missing view in the exception below.
        missingId: {
            id = R.id.addBoard;
            MaterialButton addBoard = (MaterialButton) ViewFinder.findChildViewById(view, id);
            if (addBoard == null) break missingId;
            id = R.id.addChoice;
            MaterialButton addChoice = (MaterialButton) ViewFinder.findChildViewById(view, id);
            if (addChoice == null) break missingId;
            id = R.id.addEssay;
            MaterialButton addEssay = (MaterialButton) ViewFinder.findChildViewById(view, id);
            if (addEssay == null) break missingId;
            id = R.id.dueButton;
            MaterialButton dueButton = (MaterialButton) ViewFinder.findChildViewById(view, id);
            if (dueButton == null) break missingId;
            id = R.id.dueLabel;
            TextView dueLabel = (TextView) ViewFinder.findChildViewById(view, id);
            if (dueLabel == null) break missingId;
            id = R.id.instructions;
            TextInputEditText instructions = (TextInputEditText) ViewFinder.findChildViewById(view, id);
            if (instructions == null) break missingId;
            id = R.id.passPercent;
            TextInputEditText passPercent = (TextInputEditText) ViewFinder.findChildViewById(view, id);
            if (passPercent == null) break missingId;
            id = R.id.questionList;
            LinearLayout questionList = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (questionList == null) break missingId;
            id = R.id.saveDraft;
            MaterialButton saveDraft = (MaterialButton) ViewFinder.findChildViewById(view, id);
            if (saveDraft == null) break missingId;
            id = R.id.savePublish;
            MaterialButton savePublish = (MaterialButton) ViewFinder.findChildViewById(view, id);
            if (savePublish == null) break missingId;
            id = R.id.scroll;
            NestedScrollView scroll = (NestedScrollView) ViewFinder.findChildViewById(view, id);
            if (scroll == null) break missingId;
            id = R.id.sessionTitle;
            TextInputEditText sessionTitle = (TextInputEditText) ViewFinder.findChildViewById(view, id);
            if (sessionTitle == null) break missingId;
            id = R.id.showAnswers;
            MaterialSwitch showAnswers = (MaterialSwitch) ViewFinder.findChildViewById(view, id);
            if (showAnswers == null) break missingId;
            id = R.id.timeLimit;
            TextInputEditText timeLimit = (TextInputEditText) ViewFinder.findChildViewById(view, id);
            if (timeLimit == null) break missingId;
            id = R.id.title;
            TextInputEditText title = (TextInputEditText) ViewFinder.findChildViewById(view, id);
            if (title == null) break missingId;
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(view, id);
            if (toolbar == null) break missingId;

            // The layout root has to be a LinearLayout for this cast to succeed.
            LinearLayout root = (LinearLayout) view;
            binding = new ActivityClubAssignmentEditorBinding(root, addBoard, addChoice, addEssay, dueButton, dueLabel, instructions, passPercent,
                    questionList, saveDraft, savePublish, scroll, sessionTitle, showAnswers, timeLimit, title, toolbar);
            setContentView(root);
            app = (GalveMexApplication) getApplication();
            clubId = getIntent().getStringExtra("club_id");
            assignmentId = getIntent().getStringExtra("assignment_id");
            // This check runs after setContentView, so the layout is shown briefly before the
            // activity finishes.
            if (clubId == null) { finish(); return; }
            ActivityClubAssignmentEditorBinding current = binding;
            WindowInsetsHelper.applyInsets(current.root, current.toolbar, (NestedScrollView) current.scroll);
            // All seven listeners share one class and differ only in the index they are built
            // with.
            binding.toolbar.setNavigationOnClickListener(new EditorClickListener(this, 0));
            binding.toolbar.setTitle(assignmentId == null ? "تمرین جدید" : "ویرایش تمرین");
            binding.dueButton.setOnClickListener(new EditorClickListener(this, 1));
            binding.addChoice.setOnClickListener(new EditorClickListener(this, 2));
            binding.addEssay.setOnClickListener(new EditorClickListener(this, 3));
            binding.addBoard.setOnClickListener(new EditorClickListener(this, 4));
            ((MaterialButton) binding.saveDraft).setOnClickListener(new EditorClickListener(this, 5));
            ((MaterialButton) binding.savePublish).setOnClickListener(new EditorClickListener(this, 6));
            updateDueLabel();
            // A new assignment opens the multiple-choice dialog right away and never loads
            // anything from the server.
            if (assignmentId == null) { showQuestionDialog(1, null); return; }
            // Saving stays off while the assignment loads, so a save cannot run before the form is
            // filled from the server.
            setButtonsEnabled(false);
            ((GalveMexApi) app.apiFactory.authApi).clubAssignment(assignmentId).enqueue(new AssignmentLoadCallback(this));
            return;
        }
        // Reached only through a break above, so the resource name is the first view missing from
        // the layout.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
