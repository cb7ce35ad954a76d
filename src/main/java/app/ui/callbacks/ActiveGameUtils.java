/*
 * Turns the server's list of active games into the home card. The list is filtered first, and the
 * result decides whether the card is visible, the count shown in its header, and the one-line
 * summary of the first game. The card's click listener opens that game or a picker sheet.
 * opponentLabel and timeControlLabel build the text pieces, and MultiClickListener reuses them for
 * each row of that sheet. dpToPx converts density-independent sizes for views created in code.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatActivity;
public abstract class ActiveGameUtils {
    /**
     * Scales by the display density and rounds to the nearest pixel, e.g. 16 dp at density 2.75
     * gives 44 px.
     */
    public static int dpToPx(AppCompatActivity baseActivity, int dp) {
        return java.lang.Math.round(baseActivity.getResources().getDisplayMetrics().density * dp);
    }

    public static java.lang.String opponentLabel(ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame) {
        java.lang.StringBuilder builder = new java.lang.StringBuilder("مقابل ");
        java.lang.String name = activeGame.opponentName;
        // Use the opponent's name unless it is missing or blank.
        if (name != null) {
            // Walks by code point rather than by char, so a surrogate pair is stepped over as one
            // unit. The first non-whitespace code point ends the scan, and the trimmed name is
            // appended. A null, empty or all-whitespace name reaches the fixed fallback literal
            // below.
            int length = name.length();
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                int codePointAt = name.codePointAt(index);
                if (!java.lang.Character.isWhitespace(codePointAt)) {
                    name = activeGame.opponentName.trim();
                    builder.append(name);
                    return builder.toString();
                }
                index += java.lang.Character.charCount(codePointAt);
            }
        }
        name = "بازیکن سپیدرخ";
        builder.append(name);
        return builder.toString();
    }

    public static void bindActiveGamesCard(AppCompatActivity baseActivity, com.google.android.material.card.MaterialCardView materialCardView, android.widget.TextView textView, android.widget.TextView textView2, java.util.List<ir.galvemex.app.data.model.ApiModels.ActiveGame> list, java.lang.String currentGameId) {
        boolean isCurrent;
        // Raw list of the kept games in input order; its first element becomes the card summary
        // and the whole list is handed to the click listener.
        java.util.ArrayList arrayList = new java.util.ArrayList();
        // Collect games with a non-blank id, skipping the currently open one.
        if (list != null) {
            for (ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame : list) {
                if (activeGame != null) {
                    java.lang.String gameId = activeGame.gameId;
                    if (gameId != null) {
                        int length = gameId.length();
                        int index = 0;
                        while (true) {
                            // isCurrent is reset on every step but only used on the step that
                            // finds the first non-whitespace code point. There the id is compared
                            // with currentGameId ignoring case, so ids A, b and "  " with current
                            // id B leave only A. A null currentGameId keeps every non-blank id.
                            isCurrent = false;
                            if (index >= length) {
                                break;
                            }
                            int codePointAt = gameId.codePointAt(index);
                            if (!java.lang.Character.isWhitespace(codePointAt)) {
                                if (currentGameId != null && activeGame.gameId.equalsIgnoreCase(currentGameId)) {
                                    isCurrent = true;
                                }
                                if (!isCurrent) {
                                    arrayList.add(activeGame);
                                }
                                break;
                            } else {
                                index += java.lang.Character.charCount(codePointAt);
                            }
                        }
                    }
                }
            }
        }
        // With nothing left, the card is hidden (8 is View.GONE) and its listener is cleared, so a
        // tap cannot open a stale list.
        if (arrayList.isEmpty()) {
            materialCardView.setVisibility(8);
            materialCardView.setOnClickListener(null);
            return;
        }
        ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame2 = (ir.galvemex.app.data.model.ApiModels.ActiveGame) arrayList.get(0);
        // 0 is View.VISIBLE. The header counts every remaining game, but the subtitle describes
        // only the first one.
        materialCardView.setVisibility(0);
        textView.setText("بازی‌های در جریان · " + app.chess.ui.PersianFormat.formatNumber(arrayList.size()));
        textView2.setText(opponentLabel(activeGame2) + " · " + timeControlLabel(activeGame2) + " · " + (activeGame2.viewerTurn ? "نوبت شما" : "نوبت حریف"));
        // Kind 0 of MultiClickListener receives this same list object: with one entry it opens
        // that game directly, otherwise it builds a sheet listing all of them.
        materialCardView.setOnClickListener(new app.ui.callbacks.MultiClickListener(arrayList, (java.lang.Object) baseActivity, (java.lang.Object) activeGame2, 0));
    }

    public static java.lang.String timeControlLabel(ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame) {
        // Wrapped in left-to-right isolate marks so "minutes + increment" reads correctly in RTL text.
        java.lang.StringBuilder label = new java.lang.StringBuilder("\u2066");
        // Integer division truncates to whole minutes and Math.max clamps negatives to 0, so 180 s
        // with a 2 s increment reads 3 + 2, and 90 s reads 1.
        label.append(java.lang.Math.max(0, activeGame.initialTimeSeconds / 60));
        label.append(" + ");
        label.append(java.lang.Math.max(0, activeGame.incrementSeconds));
        label.append("\u2069");
        return label.toString();
    }
}
