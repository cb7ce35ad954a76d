package app.ui.listeners;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;

import b9.n_2;

import c7.b_2;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.JsonObject;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.ui.coach.CoachGameActivity;

/**
 * Dispatches toolbar and board-control taps by action; an unknown action opens the settings sheet.
 */
public final class CoachGameClickListener implements View.OnClickListener {
    public final int action;
    public final CoachGameActivity activity;

    public CoachGameClickListener(CoachGameActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.hideMessageOverlay();
                break;
            case 1:
                // Confirmation is asked only when a running game with moves would be abandoned.
                if (!activity.gameActive || activity.moveCount() == 0) activity.showSettingsSheet();
                else {
                    b_2 dialog = new b_2(activity, 0).j("بازی تازه؟");
                    dialog.a_2.f = "بازی فعلی پایان می‌یابد و تنظیمات بازی تازه باز می‌شود.";
                    dialog.i("بازی تازه", new CoachGameDialogAction(activity, 0));
                    dialog.h("ادامه بازی", null);
                    dialog.f();
                }
                break;
            case 2:
                takeBackMove();
                break;
            case 3:
                if (activity.gameActive) {
                    b_2 dialog = new b_2(activity, 0).j("تسلیم می‌شوید؟");
                    dialog.a_2.f = "بازی به سود موتور پایان می‌یابد.";
                    dialog.i("تسلیم", new CoachGameDialogAction(activity, 2));
                    dialog.h("ادامه بازی", null);
                    dialog.f();
                }
                break;
            case 4:
                // pendingFlag is set when a save starts, so repeated taps do not submit the game
                // twice.
                if (!activity.pendingFlag) saveGame();
                break;
            case 5:
                // startGame reads the same preference key, so the intro card stays hidden for
                // later games.
                activity.getSharedPreferences("galvemex_coach_game", Context.MODE_PRIVATE).edit().putBoolean("intro_dismissed_v2", true).apply();
                activity.binding.introCard.setVisibility(View.GONE);
                break;
            case 6:
                activity.goToMove(0);
                break;
            case 7:
                activity.goToMove(activity.historyIndex - 1);
                break;
            case 8:
                activity.binding.detailsPanel.setVisibility(View.VISIBLE);
                activity.binding.detailsToggle.setVisibility(View.GONE);
                break;
            case 9:
                activity.hideMessageOverlay();
                break;
            case 10:
                startGame();
                break;
            case 11:
                activity.goToMove(activity.historyIndex + 1);
                break;
            case 12:
                activity.goToMove(activity.moveCount());
                break;
            case 13:
                activity.goToMove(activity.moveCount());
                break;
            case 14:
                activity.finish();
                break;
            default:
                activity.showSettingsSheet();
                break;
        }
    }

    /** Takes back the player's last move, together with the engine's reply when there is one. */
    private void takeBackMove() {
        CoachGameActivity activity = this.activity;
        // A takeback needs a loaded game and is accepted only in turn phase 1.
        if (activity.game == null || activity.turnPhase != 1) return;
        int moveCount = activity.moveCount();
        int lastPlayerMove = activity.lastPlayerMoveIndex();
        if (lastPlayerMove < 0) {
            activity.showToast("هنوز حرکتی از طرف شما برای بازگرداندن وجود ندارد.");
            return;
        }
        if (!activity.isAtLivePosition()) {
            activity.showToast("ابتدا به موقعیت زنده برگردید.");
            return;
        }
        // This is the number of plies to undo. With 10 moves and the player's last move at index
        // 8, it is 2: the player's move plus the engine's reply. With the last move at 9, it is 1.
        int undoCount = moveCount - lastPlayerMove;
        activity.interactionState = 1;
        activity.lastMove = null;
        activity.previousFen = null;
        activity.engine.reset();
        activity.stopClock();
        activity.hideMessageOverlay();
        activity.rewindTo(lastPlayerMove);
        // clockHistory holds one entry per position, starting with the initial one. Rewinding to
        // move 8 keeps 9 entries.
        while (activity.clockHistory.size() > lastPlayerMove + 1) {
            activity.clockHistory.remove(activity.clockHistory.size() - 1);
        }
        // One accuracy score is dropped only when more than one ply is undone.
        if (undoCount > 1 && !activity.accuracyScores.isEmpty()) {
            activity.accuracyScores.remove(activity.accuracyScores.size() - 1);
        }
        activity.gameActive = true;
        activity.waitingForEngine = true;
        activity.resultCode = 0;
        activity.historyIndex = lastPlayerMove;
        activity.turnPhase = 5;
        // The board stays disabled, and the engine is asked to take back last, after all local
        // state is rolled back.
        activity.binding.board.setEnabled(false);
        activity.binding.statusText.setText(undoCount > 1
                ? "حرکت قبلی شما و پاسخ موتور در حال بازگردانی است…"
                : "حرکت قبلی شما در حال بازگردانی است…");
        activity.updateControls();
        activity.engine.takeBack(undoCount);
    }

    private void saveGame() {
        CoachGameActivity activity = this.activity;
        if (activity.game == null || activity.game.moves == null || activity.game.moves.isEmpty()) {
            activity.showToast("هنوز حرکتی برای ثبت وجود ندارد.");
            return;
        }
        GalveMexApplication application = (GalveMexApplication) activity.getApplication();
        String player = CoachGameActivity.displayNameOf(application.themeStore.currentUser());
        JsonObject payload = new JsonObject();
        payload.c("title", "بازی با موتور Stockfish");
        payload.c("whitePlayerName", activity.playerIsWhite ? player : "موتور Stockfish");
        payload.c("blackPlayerName", activity.playerIsWhite ? "موتور Stockfish" : player);
        // ownerSide is 1 for white and 2 for black.
        payload.b(activity.playerIsWhite ? 1 : 2, "ownerSide");
        int result = activity.resultCode;
        // A result of 0 or less means none was recorded. The result is then read from the PGN: 1
        // for 1-0, 2 for 0-1, 3 for a draw, else 0. 1-0 is checked first.
        if (result <= 0) {
            // Derive the result from the PGN's termination marker.
            StockfishWebEngine.ParsedGame game = activity.game;
            String pgn = game == null || game.pgn == null ? "" : game.pgn;
            if (pgn.contains("1-0")) result = 1;
            else if (pgn.contains("0-1")) result = 2;
            else result = pgn.contains("1/2-1/2") ? 3 : 0;
        }
        payload.b(result, "result");
        payload.b(4, "gameType");
        // Minutes plus increment. 300 s with 3 s gives "5+3"; integer division drops leftover
        // seconds, so 90 s gives "1+…".
        payload.c("timeControl", activity.timeSeconds / 60 + "+" + activity.incrementSeconds);
        payload.c("description", "بازی با موتور در اپ اندروید کیش‌مات · سطح " + activity.engineLevel);
        // Notes stay empty unless the coach is enabled and at least one score exists.
        payload.c("learningNotes", activity.isCoachEnabled() && !activity.accuracyScores.isEmpty() ? "دقت تقریبی جلسه: " + activity.averageAccuracy() + "٪" : "");
        payload.c("initialFen", activity.game.initialFen);
        payload.b(1, "visibility");
        n_2 moves = new n_2();
        for (StockfishWebEngine.ParsedMove move : activity.game.moves) {
            JsonObject object = new JsonObject();
            object.c("uci", move.uci);
            object.c("san", move.san);
            moves.b(object);
        }
        payload.n.put("moves", moves);
        // The button is disabled and the flag set before the request goes out.
        activity.pendingFlag = true;
        activity.binding.saveButton.setEnabled(false);
        activity.binding.saveProgress.setVisibility(View.VISIBLE);
        activity.preferences.api.createNotebook(payload).e(new CoachGameSaveCallback(activity));
    }

    private void startGame() {
        CoachGameActivity activity = this.activity;
        // No game can start until the engine reports ready.
        if (!activity.engineReady) {
            activity.showToast("Stockfish هنوز آماده نشده است؛ چند لحظه صبر کنید.");
            return;
        }
        int sideId = ((MaterialButtonToggleGroup) activity.settingsBinding.sideToggle).getCheckedButtonId();
        if (sideId == R.id.random) activity.sideChoice = "random";
        else if (sideId == R.id.black) activity.sideChoice = "black";
        else activity.sideChoice = "white";
        // Random picks a side by coin flip; any choice other than black plays white.
        activity.playerIsWhite = "random".equals(activity.sideChoice) ? activity.random.nextBoolean() : !"black".equals(activity.sideChoice);
        int levelIndex = CoachGameActivity.clampIndex(((Spinner) activity.settingsBinding.levelSpinner).getSelectedItemPosition(), activity.engineLevels.size());
        final ApiModels.EngineLevel level = activity.engineLevels.get(levelIndex);
        activity.engineLevel = level.id;
        // skillLevel is kept within 0..20 before becoming the engine depth.
        activity.engineDepth = Math.max(0, Math.min(20, level.skillLevel));
        activity.defaultLevelLabel = CoachGameActivity.firstNonBlank(level.label, "سطح " + activity.engineLevel);
        int timeIndex = CoachGameActivity.clampIndex(((Spinner) activity.settingsBinding.timeSpinner).getSelectedItemPosition(), activity.timeControls.size());
        final ApiModels.TimeControl time = activity.timeControls.get(timeIndex);
        // The starting time is at least 1 second, and the increment is never negative.
        activity.timeSeconds = Math.max(1, time.initialSeconds);
        activity.incrementSeconds = Math.max(0, time.incrementSeconds);
        int coachIndex = CoachGameActivity.clampIndex(((Spinner) activity.settingsBinding.guidanceSpinner).getSelectedItemPosition(), activity.guidanceLevels.size());
        final ApiModels.CoachGuidance guidance = activity.guidanceLevels.get(coachIndex);
        activity.guidanceKey = CoachGameActivity.firstNonBlank(guidance.key, "off");
        activity.blunderThreshold = guidance.thresholdCentipawns;
        activity.settingsSheet.dismiss();
        activity.engine.reset();
        activity.hideMessageOverlay();
        activity.stopClock();
        activity.gameActive = true;
        activity.waitingForEngine = true;
        activity.resultCode = 0;
        activity.lastMove = null;
        activity.previousFen = null;
        activity.interactionState = 1;
        activity.turnPhase = 2;
        activity.accuracyScores.clear();
        activity.game = null;
        activity.historyIndex = 0;
        // The cast to long happens before multiplying, so large second counts cannot overflow int.
        // 300 s gives 300000 ms.
        activity.blackTimeMs = activity.whiteTimeMs = (long) activity.timeSeconds * 1000L;
        activity.incrementMs = (long) activity.incrementSeconds * 1000L;
        activity.whiteClockActive = true;
        activity.clockRunning = false;
        // elapsedRealtime is monotonic, so clock ticks are unaffected by wall-clock changes.
        activity.lastTickTime = SystemClock.elapsedRealtime();
        activity.pendingClock = null;
        activity.clockHistory.clear();
        // The first clock entry is the starting position with white to move; takeBackMove trims
        // back toward it.
        activity.clockHistory.add(new TimeControlSpec(activity.whiteTimeMs, activity.blackTimeMs, true));
        activity.binding.board.setFlipped(!activity.playerIsWhite);
        activity.binding.board.setEnabled(false);
        // The board and the engine (line 414) must start from the same FEN.
        activity.binding.board.setFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
        activity.binding.board.setLastMove(null);
        activity.binding.levelText.setText("سطح " + activity.engineLevel + " · " + activity.defaultLevelLabel);
        activity.binding.timeControlText.setText(activity.timeSeconds / 60 + " + " + activity.incrementSeconds + " · بدون امتیاز");
        activity.binding.statusText.setText("بازی در حال آماده‌سازی است…");
        activity.binding.coachHintText.setText("");
        activity.binding.moveHistoryText.setText("تاریخچه کامل حرکت‌ها اینجا نمایش داده می‌شود.");
        activity.binding.engineStatusText.setText("Stockfish آماده است");
        final boolean introDismissed = activity.getSharedPreferences("galvemex_coach_game", Context.MODE_PRIVATE).getBoolean("intro_dismissed_v2", false);
        // The intro card is shown only when the coach is enabled and the user has not dismissed
        // it.
        activity.binding.introCard.setVisibility(activity.isCoachEnabled() && !introDismissed ? View.VISIBLE : View.GONE);
        activity.updateClockViews();
        activity.updateControls();
        activity.engine.start("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    }
}
