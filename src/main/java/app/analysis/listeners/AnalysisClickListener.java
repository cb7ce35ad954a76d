/*
 * Routes a click on the analysis screen to an action on the shared AnalysisActivity, chosen by the
 * kind code fixed at construction. Code 0 opens a PGN/FEN import dialog, and codes 1 to 4 move to
 * the first, previous, next and last ply. Later codes flip the board, toggle autoplay, run or stop
 * engine analysis, import decision positions, save the game to the notebook, copy or share it, ask
 * the coach, or open the position editor. Any other code finishes the activity. The save and coach
 * actions disable their button and pass the activity to a Retrofit callback that enables it again.
 */
package app.analysis.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.handlers.ActionClickListener;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine$EngineLine;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.ui.analysis.AnalysisActivity;
import ir.galvemex.app.ui.position.PositionEditorActivity;

import java.util.UUID;


public final class AnalysisClickListener implements View.OnClickListener {
    /**
     * kind selects the switch branch in onClick, and activity supplies all the state and actions,
     * so the listener keeps no other state.
     */
    public final int kind; public final AnalysisActivity activity;

    public AnalysisClickListener(AnalysisActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                // The EditText goes to ActionClickListener with code 4 for the load button. Seven
                // minimum lines, top-start gravity and a forced left-to-right direction let
                // multi-line PGN or FEN text read correctly beside the Persian labels.
                final EditText input = new EditText(activity);
                input.setMinLines(7);
                input.setGravity(Gravity.TOP | Gravity.START);
                input.setHint("متن PGN یا یک FEN کامل را وارد کنید");
                input.setTextDirection(View.TEXT_DIRECTION_LTR);
                new MaterialAlertDialogBuilder(activity)
                        .setTitle("ورود بازی یا پوزیسیون")
                        .setView(input)
                        .setPositiveButton("بارگذاری", new ActionClickListener(activity, 4, input))
                        .setNegativeButton("انصراف", null)
                        .show();
                break;
            case 1:
                activity.showPly(0);
                break;
            case 2:
                activity.showPly(activity.currentPly - 1);
                break;
            case 3:
                activity.showPly(activity.currentPly + 1);
                break;
            case 4:
                // Ply 0 is the starting position, so the last ply index equals the move count;
                // with a 30-move list this jumps to ply 30.
                activity.showPly(activity.currentGame.moves.size());
                break;
            case 5:
                activity.binding.board.flip();
                break;
            case 6:
                // The label shows ■ while playing and ▶ when stopped. Starting calls autoPlayStep
                // at once, and stopping removes any pending autoPlayRunnable posts from the
                // handler.
                activity.autoPlaying = !activity.autoPlaying;
                activity.binding.autoplay.setText(activity.autoPlaying ? "■" : "▶");
                if (activity.autoPlaying) {
                    activity.autoPlayStep();
                } else {
                    activity.handler.removeCallbacks(activity.autoPlayRunnable);
                }
                break;
            case 7:
                activity.analyzePosition();
                break;
            case 8:
                activity.analyzeWholeGame();
                break;
            case 9:
                // A null or all-whitespace decisionSourceId means there is nothing to import, so
                // the click does nothing. The loop walks code points and acts on the first
                // non-whitespace one, then returns.
                if (activity.decisionSourceId == null) {
                    return;
                }
                final int length = activity.decisionSourceId.length();
                int idx = 0;
                while (idx < length) {
                    int code = activity.decisionSourceId.codePointAt(idx);
                    if (!Character.isWhitespace(code)) {
                        // Importing needs one evaluation and one score per position including the
                        // start, so each list must hold moves + 1 entries; a 40-move game needs 41
                        // in both. Otherwise importingDecisions is set before the full-game
                        // analysis is started in place of the import.
                        if (activity.evaluations.size() != activity.currentGame.moves.size() + 1 ||
                                activity.scoreHistory.size() != activity.currentGame.moves.size() + 1) {
                            activity.importingDecisions = true;
                            activity.showToast("برای استخراج اشتباه‌ها، تحلیل کامل بازی شروع شد.");
                            activity.analyzeWholeGame();
                            return;
                        }

                        activity.importDecisionPositions();
                        return;
                    }

                    idx += Character.charCount(code);
                }

                return;
            case 10:
                // Both analysis flags are cleared and the queued liveEvalRunnable is dropped
                // before the engine stops, so a pending live evaluation cannot restart analysis on
                // its own.
                activity.liveEvaluation = false;
                activity.analyzingGame = false;
                activity.handler.removeCallbacks(activity.liveEvalRunnable);
                activity.engine.stop();
                activity.setBusy("آنالیز خودکار خاموش است؛ برای شروع دوباره «تحلیل موقعیت» را بزن.", false);
                break;
            case 11:
                // isBlank starts true, so a null notebookId counts as not yet saved.
                boolean isBlank = true;
                // A non-null tag marks a save request already in flight, and NotebookSaveCallback
                // clears it; repeated taps are therefore ignored until the reply arrives.
                if (activity.binding.saveNotebook.getTag() != null) {
                    break;
                }

                if (activity.notebookId != null) {
                    final int textLength = activity.notebookId.length();
                    int i = 0;

                    while (i < textLength) {
                        int code = Character.codePointAt(activity.notebookId, i);
                        if (!Character.isWhitespace(code)) {
                            isBlank = false;
                            break;
                        }
                        i += Character.charCount(code);
                    }
                }

                // A notebookId with any non-whitespace character means this game was already
                // saved, so only a toast is shown.
                if (!isBlank) {
                    activity.showToast("این بازی از قبل در دفتر بازی‌ها ثبت شده است.");
                } else {
                    final JsonObject request = new JsonObject();
                    request.addProperty("title", "تحلیل شطرنج");
                    request.addProperty("whitePlayerName", "سفید");
                    request.addProperty("blackPlayerName", "سیاه");
                    request.addProperty("ownerSide", 1);
                    request.addProperty("result", 0);
                    request.addProperty("gameType", 4);
                    request.addProperty("initialFen", activity.currentGame.initialFen);
                    request.addProperty("visibility", 1);
                    request.addProperty("description", "ثبت مستقیم از صفحه آنالیز Android");

                    // Each parsed move is sent in game order with both its UCI and SAN text.
                    final JsonArray moves = new JsonArray();
                    for (StockfishWebEngine$ParsedMove move : activity.currentGame.moves) {
                        final JsonObject moveObject = new JsonObject();
                        moveObject.addProperty("uci", move.uci);
                        moveObject.addProperty("san", move.san);
                        moves.add(moveObject);
                    }

                    request.add("moves", moves);
                    // The tag and the disabled state are set before enqueueing, so a second click
                    // cannot start a duplicate request. NotebookSaveCallback resets both on a
                    // response or a failure.
                    activity.binding.saveNotebook.setTag(true);
                    activity.binding.saveNotebook.setEnabled(false);
                    activity.api.createNotebook(request).enqueue(new NotebookSaveCallback(activity));
                }

                break;
            case 12:
                final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("FEN", activity.currentFen()));
                activity.showToast("FEN کپی شد.");
                break;
            case 13:
                // Shares the PGN when it is non-null and non-empty; otherwise it shares the
                // current FEN.
                String shareText = (activity.currentGame.pgn != null && !activity.currentGame.pgn.isEmpty()) ? activity.currentGame.pgn : activity.currentFen();
                Intent shareIntent = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, shareText);
                activity.startActivity(Intent.createChooser(shareIntent, "اشتراک بازی"));
                break;
            case 14:
                // The coach request is built from engine lines for the current position, so with
                // none the user is told to analyze first and no request is sent.
                if (activity.engineLines.isEmpty()) {
                    activity.showToast("ابتدا همین موقعیت را با Stockfish تحلیل کن.");
                } else {
                    // The button stays disabled until CoachAnswerCallback enables it again in
                    // either outcome. Each request is tagged with a fresh random UUID.
                    activity.binding.coach.setEnabled(false);
                    ApiModels.CoachAskRequest request = new ApiModels.CoachAskRequest();
                    request.clientRequestId = UUID.randomUUID().toString();
                    request.fen = activity.currentFen();
                    request.question = "این موقعیت، بهترین حرکت و نکته آموزشی اصلی را به فارسی ساده توضیح بده.";
                    request.learningMode = "position";
                    // Depth and best move are taken from the first engine line, with firstToken
                    // applied to its pv to get the move.
                    request.engineDepth = activity.engineLines.get(0).depth;
                    request.bestMoveUci = AnalysisActivity.firstToken(activity.engineLines.get(0).pv);

                    for (StockfishWebEngine$EngineLine line : activity.engineLines) {
                        ApiModels.EngineLine engineLine = new ApiModels.EngineLine();
                        engineLine.rank = line.multiPv;
                        engineLine.depth = line.depth;
                        engineLine.scoreType = line.scoreType;
                        engineLine.scoreValue = line.score;
                        // Null pv and pvSan become empty strings, so every line sent carries
                        // non-null text.
                        engineLine.pvUci = line.pv == null ? "" : line.pv;
                        engineLine.pvSan = line.pvSan == null ? "" : line.pvSan;
                        request.lines.add(engineLine);
                    }

                    activity.api.askCoach(request).enqueue(new CoachAnswerCallback(activity));
                }

                break;
            case 15:
                // Opens the editor on the position currently shown, passed as the "fen" extra.
                activity.startActivity(new Intent(activity, PositionEditorActivity.class).putExtra("fen", activity.currentFen()));
                break;
            default:
                // Any kind outside 0 to 15 closes the screen.
                activity.finish();
                break;
        }
    }
}
