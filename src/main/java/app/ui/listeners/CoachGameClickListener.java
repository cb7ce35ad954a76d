/*
 * Single click handler for CoachGameActivity's buttons, where the action code chosen at
 * construction selects the behaviour. Most codes delegate to one activity method. Three longer
 * flows live here: taking back moves, building and posting a save payload, and reading the
 * settings sheet to start a new engine game. The listener writes the activity's public fields
 * directly, then refreshes controls and hands the work to the engine or the API.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.ui.coach.CoachGameActivity;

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
                // The settings sheet opens straight away when no game is running or no move has
                // been played. Otherwise a confirmation dialog comes first, and its positive
                // button is handled by CoachGameDialogAction with code 0.
                if (!activity.gameActive || activity.moveCount() == 0) activity.showSettingsSheet();
                else {
                    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity).setTitle("بازی تازه؟");
                    dialog.setMessage("بازی فعلی پایان می‌یابد و تنظیمات بازی تازه باز می‌شود.");
                    dialog.setPositiveButton("بازی تازه", new CoachGameDialogAction(activity, 0));
                    // A null listener just dismisses the dialog and leaves the current game
                    // untouched.
                    dialog.setNegativeButton("ادامه بازی", null);
                    dialog.show();
                }
                break;
            case 2:
                takeBackMove();
                break;
            case 3:
                // Resigning is offered only while a game is active; otherwise the click does
                // nothing.
                if (activity.gameActive) {
                    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(activity).setTitle("تسلیم می‌شوید؟");
                    dialog.setMessage("بازی به سود موتور پایان می‌یابد.");
                    dialog.setPositiveButton("تسلیم", new CoachGameDialogAction(activity, 2));
                    dialog.setNegativeButton("ادامه بازی", null);
                    dialog.show();
                }
                break;
            case 4:
                // saveGame sets pendingFlag before sending its request, so while the flag stays
                // set, further save clicks are ignored.
                if (!activity.pendingFlag) saveGame();
                break;
            case 5:
                // startGame reads the same preference key, so once the card is dismissed it stays
                // hidden in later games.
                activity.getSharedPreferences("galvemex_coach_game", Context.MODE_PRIVATE).edit().putBoolean("intro_dismissed_v2", true).apply();
                activity.binding.infoCard.setVisibility(View.GONE);
                break;
            case 6:
                activity.goToMove(0);
                break;
            case 7:
                activity.goToMove(activity.historyIndex - 1);
                break;
            case 8:
                activity.binding.betterMoveContainer.setVisibility(View.VISIBLE);
                activity.binding.messagePrimary.setVisibility(View.GONE);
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
                // Codes 12 and 13 both jump to the live position, whose index equals the move
                // count.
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
        // Take-back is allowed only with a game loaded and turnPhase equal to 1.
        if (activity.game == null || activity.turnPhase != 1) return;
        int moveCount = activity.moveCount();
        int lastPlayerMove = activity.findUserMoveIndex();
        if (lastPlayerMove < 0) {
            activity.showToast("هنوز حرکتی از طرف شما برای بازگرداندن وجود ندارد.");
            return;
        }
        if (!activity.isAtLatestMove()) {
            activity.showToast("ابتدا به موقعیت زنده برگردید.");
            return;
        }
        // For example, with 10 moves and the player's last move at index 8, two moves (the
        // player's and the engine's reply) are undone; with that move at index 9, only one is.
        int undoCount = moveCount - lastPlayerMove;
        activity.interactionState = 1;
        activity.previousLine = null;
        activity.previousFen = null;
        activity.engine.reset();
        activity.stopClock();
        activity.hideMessageOverlay();
        activity.restoreClock(lastPlayerMove);
        // clockHistory holds one entry per position, with entry 0 being the start. Trimming to
        // lastPlayerMove + 1 keeps positions 0 through lastPlayerMove; for index 8, that leaves 9
        // entries.
        while (activity.clockHistory.size() > lastPlayerMove + 1) {
            activity.clockHistory.remove(activity.clockHistory.size() - 1);
        }
        // The newest accuracy score is dropped only when more than one move is undone.
        if (undoCount > 1 && !activity.accuracyScores.isEmpty()) {
            activity.accuracyScores.remove(activity.accuracyScores.size() - 1);
        }
        activity.gameActive = true;
        activity.waitingForEngine = true;
        activity.resultCode = 0;
        activity.historyIndex = lastPlayerMove;
        // The board is locked and turnPhase set to 5 before engine.takeBack runs last, so no input
        // is taken while the engine rewinds.
        activity.turnPhase = 5;
        activity.binding.board.setEnabled(false);
        activity.binding.status.setText(undoCount > 1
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
        // The player's display name fills the chosen side and the engine takes the other;
        // ownerSide is 1 for white and 2 for black.
        String player = CoachGameActivity.displayNameOf(application.themeStore.loadUser());
        JsonObject payload = new JsonObject();
        payload.addProperty("title", "بازی با موتور Stockfish");
        payload.addProperty("whitePlayerName", activity.playerIsWhite ? player : "موتور Stockfish");
        payload.addProperty("blackPlayerName", activity.playerIsWhite ? "موتور Stockfish" : player);
        payload.addProperty("ownerSide", activity.playerIsWhite ? 1 : 2);
        int result = activity.resultCode;
        // A positive resultCode is used as is. Otherwise the PGN is scanned in order: "1-0" gives
        // 1, "0-1" gives 2, "1/2-1/2" gives 3, and nothing found gives 0.
        if (result <= 0) {
            // Derive the result from the PGN's termination marker.
            StockfishWebEngine$ParsedGame game = activity.game;
            String pgn = game == null || game.pgn == null ? "" : game.pgn;
            if (pgn.contains("1-0")) result = 1;
            else if (pgn.contains("0-1")) result = 2;
            else result = pgn.contains("1/2-1/2") ? 3 : 0;
        }
        payload.addProperty("result", result);
        payload.addProperty("gameType", 4);
        // Whole minutes plus the increment, with integer division: 300 s and 3 s give "5+3", while
        // 90 s and 2 s give "1+2".
        payload.addProperty("timeControl", activity.timeSeconds / 60 + "+" + activity.incrementSeconds);
        payload.addProperty("description", "بازی با موتور در اپ اندروید کیش‌مات · سطح " + activity.engineLevel);
        // Notes are empty unless the coach is enabled and at least one accuracy score exists.
        payload.addProperty("learningNotes", activity.isCoachEnabled() && !activity.accuracyScores.isEmpty() ? "دقت تقریبی جلسه: " + activity.averageAccuracy() + "٪" : "");
        payload.addProperty("initialFen", activity.game.initialFen);
        payload.addProperty("visibility", 1);
        JsonArray moves = new JsonArray();
        for (StockfishWebEngine$ParsedMove move : activity.game.moves) {
            JsonObject object = new JsonObject();
            object.addProperty("uci", move.uci);
            object.addProperty("san", move.san);
            moves.add(object);
        }
        payload.add("moves", moves);
        // The flag and the disabled button are set before enqueueing, so the request cannot be
        // sent twice while it is in flight.
        activity.pendingFlag = true;
        activity.binding.save.setEnabled(false);
        activity.binding.progress.setVisibility(View.VISIBLE);
        activity.preferences.primaryApi.createNotebook(payload).enqueue(new CoachGameSaveCallback(activity));
    }

    private void startGame() {
        CoachGameActivity activity = this.activity;
        // Nothing from the settings sheet is read until the engine reports ready.
        if (!activity.engineReady) {
            activity.showToast("Stockfish هنوز آماده نشده است؛ چند لحظه صبر کنید.");
            return;
        }
        int sideId = ((MaterialButtonToggleGroup) activity.settingsBinding.sideGroup).getCheckedButtonId();
        // Any checked id other than random or black, including no selection, ends up as white.
        if (sideId == R.id.random) activity.sideChoice = "random";
        else if (sideId == R.id.black) activity.sideChoice = "black";
        else activity.sideChoice = "white";
        // A random side is drawn anew for each game started.
        activity.playerIsWhite = "random".equals(activity.sideChoice) ? activity.random.nextBoolean() : !"black".equals(activity.sideChoice);
        int levelIndex = CoachGameActivity.clampIndex(((Spinner) activity.settingsBinding.strength).getSelectedItemPosition(), activity.engineLevels.size());
        final ApiModels.EngineLevel level = activity.engineLevels.get(levelIndex);
        activity.engineLevel = level.id;
        // skillLevel is limited to 0..20 before it becomes the depth, so 25 becomes 20 and -3
        // becomes 0.
        activity.engineDepth = Math.max(0, Math.min(20, level.skillLevel));
        activity.defaultLevelLabel = CoachGameActivity.firstNonBlank(level.label, "سطح " + activity.engineLevel);
        int timeIndex = CoachGameActivity.clampIndex(((Spinner) activity.settingsBinding.timeControl).getSelectedItemPosition(), activity.timeControls.size());
        final ApiModels.TimeControl time = activity.timeControls.get(timeIndex);
        // The game always gets at least one second of starting time, and a negative increment
        // becomes 0.
        activity.timeSeconds = Math.max(1, time.initialSeconds);
        activity.incrementSeconds = Math.max(0, time.incrementSeconds);
        int coachIndex = CoachGameActivity.clampIndex(((Spinner) activity.settingsBinding.sensitivity).getSelectedItemPosition(), activity.guidanceLevels.size());
        final ApiModels.CoachGuidance guidance = activity.guidanceLevels.get(coachIndex);
        activity.guidanceKey = CoachGameActivity.firstNonBlank(guidance.key, "off");
        activity.blunderThreshold = guidance.thresholdCentipawns;
        // The sheet is closed and the engine, overlay and clock are stopped before any game state
        // is reset.
        activity.settingsSheet.dismiss();
        activity.engine.reset();
        activity.hideMessageOverlay();
        activity.stopClock();
        activity.gameActive = true;
        activity.waitingForEngine = true;
        activity.resultCode = 0;
        activity.previousLine = null;
        activity.previousFen = null;
        activity.interactionState = 1;
        activity.turnPhase = 2;
        activity.accuracyScores.clear();
        activity.game = null;
        activity.historyIndex = 0;
        // The seconds are widened to long before multiplying, so 180 s gives 180000 ms on both
        // clocks.
        activity.blackTimeMs = activity.whiteTimeMs = (long) activity.timeSeconds * 1000L;
        activity.incrementMs = (long) activity.incrementSeconds * 1000L;
        activity.whiteClockActive = true;
        activity.clockRunning = false;
        activity.lastTickTime = SystemClock.elapsedRealtime();
        activity.pendingClock = null;
        activity.clockHistory.clear();
        // The starting clocks, with white to move, become clockHistory entry 0, which takeBackMove
        // relies on when it trims by position index.
        activity.clockHistory.add(new TimeControlSpec(activity.whiteTimeMs, activity.blackTimeMs, true));
        // The board is flipped when the player takes black.
        activity.binding.board.setFlipped(!activity.playerIsWhite);
        activity.binding.board.setEnabled(false);
        activity.binding.board.setFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
        activity.binding.board.setLastMove(null);
        activity.binding.opponentLevel.setText("سطح " + activity.engineLevel + " · " + activity.defaultLevelLabel);
        activity.binding.timeControlLabel.setText(activity.timeSeconds / 60 + " + " + activity.incrementSeconds + " · بدون امتیاز");
        activity.binding.status.setText("بازی در حال آماده‌سازی است…");
        activity.binding.thinking.setText("");
        activity.binding.sessionLog.setText("تاریخچه کامل حرکت‌ها اینجا نمایش داده می‌شود.");
        activity.binding.engineState.setText("Stockfish آماده است");
        final boolean introDismissed = activity.getSharedPreferences("galvemex_coach_game", Context.MODE_PRIVATE).getBoolean("intro_dismissed_v2", false);
        // The intro card appears only when coaching is on and the player has not dismissed it
        // before.
        activity.binding.infoCard.setVisibility(activity.isCoachEnabled() && !introDismissed ? View.VISIBLE : View.GONE);
        activity.updateClockViews();
        activity.updateControls();
        // The same standard starting FEN already set on the board is handed to the engine, so both
        // begin from one position.
        activity.engine.start("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    }
}
