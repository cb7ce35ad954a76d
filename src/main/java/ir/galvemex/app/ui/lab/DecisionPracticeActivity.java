/*
 * Shows one decision position at a time from a list passed in the intent as JSON, replays the move
 * that was actually played, and reopens the board for input through resetPosition or restoreBoard.
 * onCreate binds the views, parses the list, picks a clamped start index and wires the listeners,
 * then showPosition loads the chosen entry: it normalizes the played move, fills the header texts,
 * sets board orientation and arrows, animates the played move and posts a delayed runnable.
 * positionIndex, busy and generation are shared state: movePosition and updateNavigation read
 * busy, and each new position or destroy increments generation and clears the handler, so earlier
 * delayed posts carry an outdated value. onSaveInstanceState keeps the index across recreation.
 */
package ir.galvemex.app.ui.lab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import base.BaseActivity;
import app.ui.binding.BoardSetupBinding;
import app.audio.MultiActionCallback;
import app.api.ApiClients;
import app.chess.ui.PersianFormat;
import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DecisionPracticeActivity extends BaseActivity {
    /**
     * Gson needs this reflective list type to build DecisionPosition objects from the JSON array,
     * because a plain List class would lose the element type.
     */
    public static final Type POSITIONS_TYPE = new TypeToken<List<ApiModels.DecisionPosition>>() {}.getType();
    /**
     * Bound to the main looper so the delayed runnables posted by showPosition run on the UI
     * thread, where the board and text views may be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BoardSetupBinding binding;
    public ApiClients dataRepository;
    /**
     * Starts as an immutable empty list; onCreate replaces it with a mutable copy or keeps an
     * empty list, and finishes the activity in that case.
     */
    public List positions = Collections.emptyList();
    /**
     * Zero-based index into positions; kept within 0..size-1 by the clamp in onCreate and the
     * modulo in movePosition.
     */
    public int positionIndex;
    public String positionId;
    public String fenBefore;
    public String playedMove;
    public String correctMove;
    /**
     * Set from SystemClock.elapsedRealtime in resetPosition; that clock is monotonic, so
     * wall-clock changes do not skew the measured time.
     */
    public long startedAt;
    /**
     * While true, movePosition refuses to switch positions and the navigation buttons, apply
     * button and board are disabled via setBusy.
     */
    public boolean busy;
    /**
     * Counter bumped by showPosition and onDestroy; the runnable posted in showPosition receives
     * the value current at post time, so a post from an earlier position or a destroyed activity
     * no longer matches it.
     */
    public int generation;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // When the decision_lab flag is off, onCreate returns before inflating or binding
        // anything, so binding stays null.
        if (!FeatureGate.isEnabled(this, "decision_lab")) return;
        View view = getLayoutInflater().inflate(ir.galvemex.app.R.layout.activity_decision_practice, null, false);
        // Each lookup first records the ID it is about to check, so the exception at the end names
        // exactly the first view that is absent from the layout.
        int missingId = ir.galvemex.app.R.id.back;
        MaterialButton backButton = (MaterialButton) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.back);
        if (backButton != null) {
            missingId = ir.galvemex.app.R.id.board;
            ChessBoardView boardView = (ChessBoardView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.board);
            if (boardView != null) {
                missingId = ir.galvemex.app.R.id.content;
                LinearLayout content = (LinearLayout) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.content);
                if (content != null) {
                    missingId = ir.galvemex.app.R.id.counter;
                    TextView counter = (TextView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.counter);
                    if (counter != null) {
                        missingId = ir.galvemex.app.R.id.feedback;
                        TextView feedback = (TextView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.feedback);
                        if (feedback != null) {
                            missingId = ir.galvemex.app.R.id.feedbackCard;
                            MaterialCardView feedbackCard = (MaterialCardView) ViewFinder.findChildViewById(view,
                                    ir.galvemex.app.R.id.feedbackCard);
                            if (feedbackCard != null) {
                                missingId = ir.galvemex.app.R.id.feedbackTitle;
                                TextView feedbackTitle = (TextView) ViewFinder.findChildViewById(view,
                                        ir.galvemex.app.R.id.feedbackTitle);
                                if (feedbackTitle != null) {
                                    missingId = ir.galvemex.app.R.id.meta;
                                    TextView meta = (TextView) ViewFinder.findChildViewById(view, ir.galvemex.app.R.id.meta);
                                    if (meta != null) {
                                        missingId = ir.galvemex.app.R.id.mistakeBadge;
                                        TextView mistakeBadge = (TextView) ViewFinder.findChildViewById(view,
                                                ir.galvemex.app.R.id.mistakeBadge);
                                        if (mistakeBadge != null) {
                                            missingId = ir.galvemex.app.R.id.navigation;
                                            LinearLayout navigation = (LinearLayout) ViewFinder.findChildViewById(view,
                                                    ir.galvemex.app.R.id.navigation);
                                            if (navigation != null) {
                                                missingId = ir.galvemex.app.R.id.next;
                                                MaterialButton next = (MaterialButton) ViewFinder.findChildViewById(view,
                                                        ir.galvemex.app.R.id.next);
                                                if (next != null) {
                                                    missingId = ir.galvemex.app.R.id.previous;
                                                    MaterialButton previous = (MaterialButton) ViewFinder.findChildViewById(view,
                                                            ir.galvemex.app.R.id.previous);
                                                    if (previous != null) {
                                                        missingId = ir.galvemex.app.R.id.progress;
                                                        LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder
                                                                .findChildViewById(view, ir.galvemex.app.R.id.progress);
                                                        if (progress != null) {
                                                            missingId = ir.galvemex.app.R.id.prompt;
                                                            TextView prompt = (TextView) ViewFinder.findChildViewById(view,
                                                                    ir.galvemex.app.R.id.prompt);
                                                            if (prompt != null) {
                                                                missingId = ir.galvemex.app.R.id.reset;
                                                                MaterialButton reset = (MaterialButton) ViewFinder
                                                                        .findChildViewById(view, ir.galvemex.app.R.id.reset);
                                                                if (reset != null) {
                                                                    missingId = ir.galvemex.app.R.id.reveal;
                                                                    MaterialButton reveal = (MaterialButton) ViewFinder
                                                                            .findChildViewById(view, ir.galvemex.app.R.id.reveal);
                                                                    if (reveal != null) {
                                                                        // The layout root is cast to NestedScrollView and
                                                                        // handed to the binding twice, once as the root and
                                                                        // once as the scrolling container used for insets.
                                                                        NestedScrollView scrollView = (NestedScrollView) view;
                                                                        missingId = ir.galvemex.app.R.id.status;
                                                                        TextView status = (TextView) ViewFinder
                                                                                .findChildViewById(view, ir.galvemex.app.R.id.status);
                                                                        if (status != null) {
                                                                            missingId = ir.galvemex.app.R.id.title;
                                                                            TextView title = (TextView) ViewFinder
                                                                                    .findChildViewById(view, ir.galvemex.app.R.id.title);
                                                                            if (title != null) {
                                                                                binding = new BoardSetupBinding(scrollView,
                                                                                        backButton, boardView, content, counter,
                                                                                        feedback, feedbackCard, feedbackTitle, meta,
                                                                                        mistakeBadge, navigation, next, previous,
                                                                                        progress, prompt, reset, reveal, scrollView,
                                                                                        title, status);
                                                                                WindowInsetsHelper.enableEdgeToEdge(this);
                                                                                // The content view is set only after every required
                                                                                // view has been found, so a partial layout never
                                                                                // becomes visible.
                                                                                setContentView(binding.scrollView);
                                                                                WindowInsetsHelper.applyInsets(binding.infoLayout, binding.contentScroll);
                                                                                // The application's syncService is kept as the data
                                                                                // repository for this screen.
                                                                                dataRepository = ((GalveMexApplication) getApplication()).syncService;
                                                                                List loaded;
                                                                                // A missing extra gives a null string; Gson returns
                                                                                // null for null input, which the branch below turns
                                                                                // into an empty list.
                                                                                String json = getIntent().getStringExtra("positions_json");
                                                                                try {
                                                                                    List parsed = (List) new Gson().fromJson(json, TypeToken.get(POSITIONS_TYPE));
                                                                                    if (parsed == null) {
                                                                                        loaded = Collections.emptyList();
                                                                                    } else {
                                                                                        // Copies the parsed list into a fresh ArrayList so
                                                                                        // the activity owns its own list.
                                                                                        loaded = new ArrayList(parsed);
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    // Malformed JSON is caught here and treated like no
                                                                                    // positions at all.
                                                                                    loaded = Collections.emptyList();
                                                                                }
                                                                                positions = loaded;
                                                                                // With nothing to practise the screen closes at
                                                                                // once; this also guarantees a non-empty list for
                                                                                // the clamp and for every later positions.get call.
                                                                                if (positions.isEmpty()) { finish(); return; }
                                                                                // First launch reads the index from the intent;
                                                                                // after recreation it comes from the bundle written
                                                                                // in onSaveInstanceState under the same key.
                                                                                positionIndex = state == null ? getIntent().getIntExtra("position_index", 0) : state.getInt("position_index", 0);
                                                                                // Clamps into range: with 5 positions an index of 9
                                                                                // becomes 4 and an index of -2 becomes 0.
                                                                                positionIndex = Math.max(0, Math.min(positionIndex, positions.size() - 1));
                                                                                binding.backButton.setOnClickListener(new DecisionPracticeClickListener(this, 0));
                                                                                binding.boardView.setMoveListener(new MultiActionCallback(19, this));
                                                                                binding.resetButton.setOnClickListener(new DecisionPracticeClickListener(this, 2));
                                                                                binding.applyButton.setOnClickListener(new DecisionPracticeClickListener(this, 1));
                                                                                binding.cancelButton.setOnClickListener(new DecisionPracticeClickListener(this, 3));
                                                                                binding.saveButton.setOnClickListener(new DecisionPracticeClickListener(this, 4));
                                                                                // All listeners are attached before the first
                                                                                // position is shown, so callbacks from
                                                                                // showPosition's board calls find them in place.
                                                                                showPosition();
                                                                                return;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onSaveInstanceState(Bundle state) { state.putInt("position_index", positionIndex); super.onSaveInstanceState(state); }
    @Override
    public final void onDestroy() { generation++; handler.removeCallbacksAndMessages(null); super.onDestroy(); }

    /**
     * Returns the board to the position before the played move, with the red arrow still on the
     * played move, no correct arrow and input enabled; unlike resetPosition it leaves the
     * last-move highlight and startedAt untouched.
     */
    public static void restoreBoard(DecisionPracticeActivity activity) {
        activity.setBusy(false);
        activity.binding.boardView.setFen(activity.fenBefore);
        activity.binding.boardView.setMistakeArrow(activity.playedMove);
        activity.binding.boardView.setCorrectArrow(null);
        activity.binding.boardView.setEnabled(true);
    }

    /**
     * Loads positions[positionIndex] into every view; callers must keep positionIndex in range and
     * positions non-empty.
     */
    public final void showPosition() {
        // Invalidates runnables posted for the previous position and drops them from the queue
        // before the new one is set up.
        generation++;
        handler.removeCallbacksAndMessages(null);
        ApiModels.DecisionPosition position = (ApiModels.DecisionPosition) positions.get(positionIndex);
        positionId = position.id;
        fenBefore = position.fenBefore;
        // Normalizes to lowercase UCI: " E2E4 " becomes "e2e4", and a promotion such as "e7e8Q"
        // becomes "e7e8q".
        String move = position.playedMoveUci == null ? null : position.playedMoveUci.trim().toLowerCase(Locale.ROOT);
        // Anything that is not two board squares plus an optional promotion piece, for example
        // "O-O" or "e9e4", is discarded so no arrow or animation is built from it.
        playedMove = move != null && move.matches("[a-h][1-8][a-h][1-8][qrbn]?") ? move : null;
        // The correct move is unknown until something sets it later, so it is cleared for each new
        // position.
        correctMove = null;
        // Without an id or a starting FEN the position cannot be shown, so the screen closes
        // instead.
        if (positionId == null || fenBefore == null) { finish(); return; }
        setBusy(false);
        // Falls back to a generic heading when the source title is null or whitespace.
        binding.extraText.setText(isBlank(position.sourceTitle) ? "لحظه مهم بازی" : position.sourceTitle);
        // An odd ply is labelled as White's move and an even one as Black's; for example ply 21 is
        // shown as White, ply 22 as Black.
        int ply = position.sourcePly;
        ((TextView) binding.headerView).setText("حرکت " + PersianFormat.formatNumber(PersianFormat.fullMoveNumber(ply)) + " · " + (ply % 2 == 1 ? "سفید" : "سیاه") + " · افت " + PersianFormat.formatNumber(position.lossCp) + " سنتی‌پیاده");
        // Status matching ignores case; Mastered and Practicing get their own labels and any other
        // value, null included, gets the new label.
        binding.valueText.setText("Mastered".equalsIgnoreCase(position.status) ? "مسلط" : "Practicing".equalsIgnoreCase(position.status) ? "در تمرین" : "جدید");
        binding.footerView.setVisibility(View.GONE);
        binding.resetButton.setVisibility(View.GONE);
        // The FEN side-to-move field " b " flips the board to Black's view and restricts movable
        // pieces to Black; otherwise White is at the bottom and moves.
        binding.boardView.setFlipped(fenBefore.contains(" b "));
        binding.boardView.setMovableColor(!fenBefore.contains(" b "));
        binding.boardView.setFen(fenBefore);
        binding.boardView.setLastMove(null);
        binding.boardView.setCorrectArrow(null);
        binding.boardView.setMistakeArrow(playedMove);
        updateNavigation();
        String after = position.fenAfter;
        // setBusy above re-enabled the board, so it is switched off again while the played move is
        // replayed.
        binding.boardView.setEnabled(false);
        // The replay needs both a valid played move and the resulting FEN; without either the
        // board just shows the starting position.
        if (playedMove != null && after != null) {
            binding.captionText.setText("در بازی «" + (isBlank(position.playedMoveSan) ? playedMove : position.playedMoveSan) + "» را انجام دادی؛ فلش قرمز همان حرکت واقعی است.");
            ((TextView) binding.shadowView).setText("blunder".equalsIgnoreCase(position.classification) ? "??" : "?");
            binding.shadowView.setVisibility(View.VISIBLE);
            // Splits the UCI string into its squares: "e7e8q" animates from "e7" to "e8", and the
            // promotion letter is not passed on.
            binding.boardView.animateMove(playedMove.substring(0, 2), playedMove.substring(2, 4), after);
            binding.boardView.setLastMove(playedMove);
        }
        // Captures the current generation so the runnable can be compared with it after the delay.
        int expected = generation;
        // Fires 1200 ms later unless showPosition or onDestroy clears the handler first.
        handler.postDelayed(new DecisionPracticeRunnable(this, expected, 0), 1200L);
    }

    /**
     * Puts the starting position back with only the red arrow, clears the highlight and correct
     * arrow, enables input and restarts the timer.
     */
    public final void resetPosition() {
        setBusy(false);
        binding.boardView.setFen(fenBefore);
        binding.boardView.setLastMove(null);
        binding.boardView.setCorrectArrow(null);
        binding.boardView.setMistakeArrow(playedMove);
        binding.boardView.setEnabled(true);
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Keeps busy, the progress bar, the apply button and the board in step; updateNavigation is
     * called because the navigation buttons also depend on busy.
     */
    public final void setBusy(boolean value) {
        busy = value;
        binding.progressBar.setVisibility(value ? View.VISIBLE : View.GONE);
        binding.applyButton.setEnabled(!value);
        binding.boardView.setEnabled(!value);
        updateNavigation();
    }
    /**
     * Ignored while busy; targetIndex may step one past either end and wraps around.
     */
    public final void movePosition(int targetIndex) {
        if (busy || positions.isEmpty()) return;
        // Adding the size first keeps the result non-negative: with 5 positions, -1 becomes 4 and
        // 5 becomes 0; values below -size would still give a negative index.
        positionIndex = (positions.size() + targetIndex) % positions.size();
        showPosition();
    }
    public final void updateNavigation() {
        // Returns early when there is no binding or no list, which also keeps the size arithmetic
        // below from running on an empty list.
        if (binding == null || positions.isEmpty()) return;
        // Navigation controls only matter when there is more than one position; with one they are
        // hidden and disabled.
        binding.dividerView.setVisibility(positions.size() > 1 ? View.VISIBLE : View.GONE);
        binding.cancelButton.setEnabled(!busy && positions.size() > 1);
        binding.saveButton.setEnabled(!busy && positions.size() > 1);
        // Shows a one-based counter in Persian digits: index 0 of 3 reads as 1 of 3.
        binding.labelOne.setText(PersianFormat.formatNumber(positionIndex + 1) + " از " + PersianFormat.formatNumber(positions.size()));
    }
    /**
     * Treats null and whitespace-only strings the same, so "  " counts as blank.
     */
    public static boolean isBlank(String value) { return value == null || value.trim().isEmpty(); }
}
