/*
 * One click handler class reused across several screens. The int kind selects the action, and the
 * three Object slots hold what that action needs, cast back to their real types on every click.
 * Kinds 0 and 1 work together: kind 0 opens the single active game or builds a bottom sheet with
 * one button per game, and each of those buttons gets a kind 1 listener that closes the sheet and
 * opens its game. Kind 2 claims a match-desk search, kind 3 toggles following a player, kind 4
 * opens a board dialog for recording answer lines, and any other kind sends a batch club invite.
 */
package app.ui.callbacks;

import android.view.Gravity;

public final class MultiClickListener implements android.view.View.OnClickListener {
    /**
     * Picks the branch in onClick; what primary, secondary and tertiary must be depends entirely
     * on this value, and a mismatch fails with ClassCastException at click time.
     */
    public final int kind;
    public final java.lang.Object primary;
    public final java.lang.Object secondary;
    public final java.lang.Object tertiary;

    public MultiClickListener(java.lang.Object first, java.lang.Object second, java.lang.Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        // Shared by two branches: it is the zero padding in kind 0 and the code point scan
        // position in kind 2.
        int index = 0;
        java.lang.Object tertiary = this.tertiary;
        java.lang.Object secondary = this.secondary;
        java.lang.Object primary = this.primary;
        switch (this.kind) {
            case 0:
                java.util.ArrayList arrayList = (java.util.ArrayList) primary;
                androidx.appcompat.app.AppCompatActivity baseActivity = (androidx.appcompat.app.AppCompatActivity) secondary;
                ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame = (ir.galvemex.app.data.model.ApiModels.ActiveGame) tertiary;
                // A single game skips the sheet. 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if
                // the game activity is already in the task, the activities above it are cleared
                // instead of another copy being stacked.
                if (arrayList.size() == 1) {
                    baseActivity.startActivity(ir.galvemex.app.ui.game.OnlineGameActivity.createIntent(baseActivity, activeGame.gameId).addFlags(67108864));
                    return;
                }
                com.google.android.material.bottomsheet.BottomSheetDialog sheet = new com.google.android.material.bottomsheet.BottomSheetDialog(baseActivity);
                android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(baseActivity);
                // 1 is LinearLayout.VERTICAL for orientation and View.LAYOUT_DIRECTION_RTL for
                // layout direction.
                linearLayout.setOrientation(1);
                linearLayout.setLayoutDirection(1);
                int dpToPx = app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 16);
                linearLayout.setPadding(dpToPx, app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 10), dpToPx, app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 22));
                // A thin 44 by 4 dp bar, centred horizontally (gravity 1), placed above the title
                // with the colour literal used as is.
                android.view.View view2 = new android.view.View(baseActivity);
                view2.setBackgroundColor(1719635076);
                android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 44), app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 4));
                layoutParams.gravity = 1;
                layoutParams.bottomMargin = app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 12);
                linearLayout.addView(view2, layoutParams);
                android.widget.TextView textView = new android.widget.TextView(baseActivity);
                // Same header text as the card, so the count matches what the card showed.
                textView.setText("بازی‌های در جریان · " + app.chess.ui.PersianFormat.formatNumber(arrayList.size()));
                textView.setTextSize(20.0f);
                // Style 1 is Typeface.BOLD; the -1 and -2 layout sizes used here are MATCH_PARENT
                // and WRAP_CONTENT.
                textView.setTypeface(android.graphics.Typeface.DEFAULT, 1);
                textView.setPadding(index, index, index, app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 8));
                linearLayout.addView(textView, new android.widget.LinearLayout.LayoutParams(-1, -2));
                java.util.Iterator it = arrayList.iterator();
                // One outlined button per game in list order. The first line shows opponent, time
                // control and whose turn it is; the second shows the viewer's colour and the ply
                // count. setMaxLines(2) keeps that two-line shape.
                while (it.hasNext()) {
                    ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame2 = (ir.galvemex.app.data.model.ApiModels.ActiveGame) it.next();
                    com.google.android.material.button.MaterialButton materialButton = new com.google.android.material.button.MaterialButton(baseActivity, null, ir.galvemex.app.R.attr.materialButtonOutlinedStyle);
                    materialButton.setAllCaps(false);
                    // Text sits at the reading start edge.
                    materialButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    materialButton.setMinHeight(app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 62));
                    materialButton.setMaxLines(2);
                    StringBuilder label = new StringBuilder();
                    label.append(app.ui.callbacks.ActiveGameUtils.opponentLabel(activeGame2));
                    label.append("  ·  ");
                    label.append(app.ui.callbacks.ActiveGameUtils.timeControlLabel(activeGame2));
                    label.append("  ·  ");
                    label.append(activeGame2.viewerTurn ? "نوبت شما" : "نوبت حریف");
                    label.append("\n");
                    label.append(activeGame2.viewerIsWhite ? "مهره‌های سفید" : "مهره‌های سیاه");
                    label.append("  ·  ");
                    label.append(app.chess.ui.PersianFormat.formatNumber(activeGame2.ply));
                    label.append(" نیم‌حرکت");
                    materialButton.setText(label.toString());
                    // Each button captures the sheet, so its kind 1 click can dismiss the sheet
                    // before leaving.
                    materialButton.setOnClickListener(new app.ui.callbacks.MultiClickListener(sheet, baseActivity, activeGame2, 1));
                    android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(-1, -2);
                    layoutParams2.topMargin = app.ui.callbacks.ActiveGameUtils.dpToPx(baseActivity, 6);
                    linearLayout.addView(materialButton, layoutParams2);
                }
                sheet.setContentView(linearLayout);
                // Lets dismiss() called from a row button animate the sheet away.
                sheet.setDismissWithAnimation(true);
                sheet.show();
                return;
            case 1:
                com.google.android.material.bottomsheet.BottomSheetDialog gamesSheet = (com.google.android.material.bottomsheet.BottomSheetDialog) primary;
                androidx.appcompat.app.AppCompatActivity baseActivity2 = (androidx.appcompat.app.AppCompatActivity) secondary;
                ir.galvemex.app.data.model.ApiModels.ActiveGame activeGame3 = (ir.galvemex.app.data.model.ApiModels.ActiveGame) tertiary;
                // The sheet is dismissed before the game starts, using the same CLEAR_TOP flag as
                // the single-game path.
                gamesSheet.dismiss();
                baseActivity2.startActivity(ir.galvemex.app.ui.game.OnlineGameActivity.createIntent(baseActivity2, activeGame3.gameId).addFlags(67108864));
                return;
            case 2:
                ir.galvemex.app.ui.matchdesk.MatchDeskActivity matchDeskActivity = (ir.galvemex.app.ui.matchdesk.MatchDeskActivity) primary;
                ir.galvemex.app.data.model.ApiModels.MatchDeskQueueItem matchDeskQueueItem = (ir.galvemex.app.data.model.ApiModels.MatchDeskQueueItem) secondary;
                com.google.android.material.button.MaterialButton materialButton2 = (com.google.android.material.button.MaterialButton) tertiary;
                // Kind 2: a null searchId, or one that is empty or all whitespace, returns without
                // doing anything.
                java.lang.String searchId = matchDeskQueueItem.searchId;
                if (searchId != null) {
                    int length = searchId.length();
                    // Only claim when the search id is not blank.
                    while (index < length) {
                        int codePointAt = searchId.codePointAt(index);
                        if (!java.lang.Character.isWhitespace(codePointAt)) {
                            // A disabled button means a claim is already pending, so a second tap
                            // sends nothing. The button is left disabled with the connecting text,
                            // and MatchDeskClaimCallback receives it along with the activity.
                            if (!materialButton2.isEnabled()) {
                                return;
                            }
                            materialButton2.setEnabled(false);
                            materialButton2.setText("در حال اتصال…");
                            matchDeskActivity.api.claimMatchDeskRequest(matchDeskQueueItem.searchId).enqueue(new matchdesk.MatchDeskClaimCallback(matchDeskActivity, materialButton2));
                            return;
                        }
                        index += java.lang.Character.charCount(codePointAt);
                    }
                    return;
                }
                return;
            case 3:
                ir.galvemex.app.ui.players.PlayersActivity playersActivity = (ir.galvemex.app.ui.players.PlayersActivity) primary;
                ir.galvemex.app.data.model.ApiModels.PlayerCard playerCard = (ir.galvemex.app.data.model.ApiModels.PlayerCard) secondary;
                com.google.android.material.button.MaterialButton materialButton3 = (com.google.android.material.button.MaterialButton) tertiary;
                // Kind 3 disables the button before the request, so repeated taps cannot queue a
                // second toggle. FollowCallback receives the button and the player card.
                materialButton3.setEnabled(false);
                playersActivity.api.togglePlayerFollow(playerCard.id).enqueue(new app.players.ui.FollowCallback(playersActivity, materialButton3, playerCard));
                return;
            case 4:
                com.google.android.material.button.MaterialButton[] materialButtonArr = new com.google.android.material.button.MaterialButton[2];
                ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity clubAssignmentEditorActivity = (ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity) primary;
                android.widget.EditText editText = (android.widget.EditText) secondary;
                android.widget.EditText editText2 = (android.widget.EditText) tertiary;
                // Kind 4: the first field must hold a position ChessBoard.parse accepts; otherwise
                // an error is set on that field and no dialog opens.
                java.lang.String textOf = ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity.textOf(editText);
                try {
                    app.chess.ui.ChessBoard.parse(textOf);
                } catch (java.lang.Exception unused) {
                    editText.setError("ابتدا یک پوزیسیون معتبر بسازید.");
                    return;
                }
                android.view.ViewGroup createVerticalLayout = app.clubs.callbacks.ViewFactory.createVerticalLayout(clubAssignmentEditorActivity, 12);
                // A transparent 1 by 1 px WebView is attached to the layout as the host for
                // StockfishWebEngine.
                android.webkit.WebView webView = new android.webkit.WebView(clubAssignmentEditorActivity);
                webView.setAlpha(0.0f);
                createVerticalLayout.addView(webView, new android.widget.LinearLayout.LayoutParams(1, 1));
                ir.galvemex.app.widget.ChessBoardView chessBoardView = new ir.galvemex.app.widget.ChessBoardView(clubAssignmentEditorActivity, null);
                // Board height is the screen width minus 48 dp, capped at 520 dp. At 1080 px wide
                // and density 3 that is min(1080 - 144, 1560) = 936 px.
                createVerticalLayout.addView(chessBoardView, new android.widget.LinearLayout.LayoutParams(-1, java.lang.Math.min(clubAssignmentEditorActivity.getResources().getDisplayMetrics().widthPixels - app.clubs.callbacks.ViewFactory.dpToPx(clubAssignmentEditorActivity, 48), app.clubs.callbacks.ViewFactory.dpToPx(clubAssignmentEditorActivity, 520))));
                android.widget.TextView createMutedText = app.clubs.callbacks.ViewFactory.createMutedText(clubAssignmentEditorActivity, "در حال آماده‌سازی تخته...", 13.0f);
                android.widget.TextView createTextView = app.clubs.callbacks.ViewFactory.createTextView(clubAssignmentEditorActivity, "هنوز حرکتی ثبت نشده است.", 13.0f, false);
                // 3 is View.TEXT_DIRECTION_LTR, so the move text lays out left to right inside the
                // right-to-left dialog.
                createTextView.setTextDirection(3);
                createVerticalLayout.addView(createMutedText);
                createVerticalLayout.addView(createTextView);
                com.google.android.material.button.MaterialButton createButton = app.clubs.callbacks.ViewFactory.createButton(clubAssignmentEditorActivity, "حذف حرکت آخر", false);
                materialButtonArr[0] = createButton;
                com.google.android.material.button.MaterialButton createButton2 = app.clubs.callbacks.ViewFactory.createButton(clubAssignmentEditorActivity, "ثبت مسیر و شروع مسیر تازه", false);
                materialButtonArr[1] = createButton2;
                android.view.View createButton3 = app.clubs.callbacks.ViewFactory.createButton(clubAssignmentEditorActivity, "پاک‌کردن همه مسیرها", false);
                createVerticalLayout.addView(app.clubs.callbacks.ViewFactory.createButtonRow(clubAssignmentEditorActivity, materialButtonArr));
                createVerticalLayout.addView(createButton3);
                // Existing answer lines come from the second field. It is split on any run of '|'
                // or newline, each piece is trimmed, and blanks are dropped, so "e4 e5 | | Nf3"
                // gives two entries.
                java.util.ArrayList arrayList2 = new java.util.ArrayList();
                java.lang.String textOf2 = ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity.textOf(editText2);
                if (!textOf2.isEmpty()) {
                    for (java.lang.String line : textOf2.split("[|\\n]+")) {
                        if (!line.trim().isEmpty()) {
                            arrayList2.add(line.trim());
                        }
                    }
                }
                // One-element arrays act as shared mutable cells that the binding, move listener
                // and button listeners all read. The engine slot is filled only after the binding
                // that refers to it has been built.
                ir.galvemex.app.engine.StockfishWebEngine$ParsedGame[] parsedGameArr = new ir.galvemex.app.engine.StockfishWebEngine$ParsedGame[1];
                ir.galvemex.app.engine.StockfishWebEngine[] webEngineControllerArr = new ir.galvemex.app.engine.StockfishWebEngine[1];
                analysis.OnlineTournamentsBinding onlineTournamentsBinding = new analysis.OnlineTournamentsBinding(webEngineControllerArr, textOf, parsedGameArr, chessBoardView, createTextView, createMutedText, arrayList2);
                webEngineControllerArr[0] = new ir.galvemex.app.engine.StockfishWebEngine(webView, onlineTournamentsBinding);
                // The board starts disabled on the given position and is flipped exactly when
                // black is to move.
                chessBoardView.setFen(textOf);
                chessBoardView.setEnabled(false);
                chessBoardView.setFlipped(!app.chess.ui.ChessBoard.parse(textOf).whiteToMove);
                chessBoardView.setMoveListener(new board.BoardMoveListener(chessBoardView, parsedGameArr, webEngineControllerArr, 6));
                createButton.setOnClickListener(new app.ui.callbacks.ActionClickListener(chessBoardView, 24, webEngineControllerArr));
                createButton2.setOnClickListener(new app.clubs.callbacks.SelectionClickListener(parsedGameArr, createMutedText, arrayList2, chessBoardView, webEngineControllerArr, textOf));
                createButton3.setOnClickListener(new app.clubs.callbacks.ClubQuestionClickListener(arrayList2, chessBoardView, webEngineControllerArr, textOf, createMutedText));
                android.widget.ScrollView scrollView = new android.widget.ScrollView(clubAssignmentEditorActivity);
                scrollView.addView(createVerticalLayout);
                com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(clubAssignmentEditorActivity, 0).setTitle("ثبت بصری پاسخ تمرین").setView(scrollView);
                // Both buttons get null listeners here. AnswerDialogShowListener receives the
                // dialog, the answer list and the parsed-game slot once the dialog is shown.
                builder.setNegativeButton("انصراف", null);
                builder.setPositiveButton("ذخیره پاسخ‌ها", null);
                androidx.appcompat.app.AlertDialog create = builder.create();
                create.setOnShowListener(new app.clubs.callbacks.AnswerDialogShowListener(editText2, createMutedText, create, arrayList2, parsedGameArr));
                // The dismiss action receives the engine slot array, so it can reach the engine
                // created above when the dialog closes.
                create.setOnDismissListener(new app.ui.listeners.CoachGameDismissAction(1, webEngineControllerArr));
                create.show();
                return;
            default:
                // Default kind: the map's keys, in the insertion order LinkedHashMap keeps, become
                // the invite's user ids. An empty selection sends nothing and leaves the dialog
                // open.
                ir.galvemex.app.ui.clubs.ClubDetailsActivity clubDetailsActivity = (ir.galvemex.app.ui.clubs.ClubDetailsActivity) primary;
                java.util.LinkedHashMap linkedHashMap = (java.util.LinkedHashMap) secondary;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) tertiary;
                if (!linkedHashMap.isEmpty()) {
                    dialog.dismiss();
                    java.util.ArrayList arrayList3 = new java.util.ArrayList(linkedHashMap.keySet());
                    ir.galvemex.app.data.model.ApiModels.ClubBatchInviteRequest clubBatchInviteRequest = new ir.galvemex.app.data.model.ApiModels.ClubBatchInviteRequest();
                    clubBatchInviteRequest.userIds.addAll(arrayList3);
                    // The note is built from the club's name. The reply and the success message
                    // are handed to ClubActionCallback.
                    clubBatchInviteRequest.note = "دعوت به باشگاه " + clubDetailsActivity.details.name;
                    ((ir.galvemex.app.data.api.GalveMexApi) clubDetailsActivity.app.apiFactory.authApi).inviteClubMembers(clubDetailsActivity.details.id, clubBatchInviteRequest).enqueue(new app.clubs.callbacks.ClubActionCallback(clubDetailsActivity, "دعوت گروهی برای شاگردان ارسال شد."));
                    return;
                }
                return;
        }
    }
}
