/*
 * Turns article HTML into a vertical stack of views and splits it at each chess-board div. Text
 * between boards becomes HTML-styled TextViews. Each board becomes a card holding a title, a
 * status line, a ChessBoardView and reset and flip buttons. For each board, a one-element FEN
 * array and a one-element legal-move array are shared by the load task, the reset listener and the
 * move handler, so values one of them stores are seen by the others. Moves on a playable board go
 * through handleMove, which either opens a promotion picker or sends the move to the API, and
 * showGameStatus turns a returned state into a status message.
 */
package app.chess.ui;

import android.view.Gravity;
import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import actions.RestartClickListener;

import app.audio.IndexedMapper;
import app.ui.handlers.MoveFilter;
import app.ui.handlers.StringArrayGenerator;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public abstract class ChessArticleRenderer {
    /**
     * Case-insensitively, and across line breaks, this matches a div whose class attribute
     * contains the whole word article-chess-board; the backreference requires the closing quote to
     * match the opening one. The lazy body stops at the first closing div tag after it.
     */
    public static final Pattern chessBoardPattern = Pattern.compile("(?is)<div\\b(?=[^>]*\\bclass\\s*=\\s*([\"'])[^\"']*\\barticle-chess-board\\b[^\"']*\\1)[^>]*>.*?</div\\s*>");

    public static void renderArticle(Activity context, LinearLayout articleContentView, String rawHtml, GalveMexApi api) {
        // Clearing first means a repeated call replaces the rendered article instead of appending
        // to it.
        articleContentView.removeAllViews();
        String html = rawHtml == null ? "" : rawHtml.trim();
        if (html.isEmpty()) {
            articleContentView.addView(createTextView(context, "محتوای تکمیلی ثبت نشده است."));
            return;
        }

        Matcher matcher = chessBoardPattern.matcher(html);
        boolean hasBoard = false;
        // The end of the previous board match, so the text between boards is emitted in document
        // order.
        int lastEnd = 0;

        while (matcher.find()) {
            // The text before this board may be whitespace only, and addHtmlText then adds
            // nothing.
            addHtmlText(context, articleContentView, html.substring(lastEnd, matcher.start()));
            String tag = matcher.group();
            String fen = extractAttribute(tag, "data-fen");
            if (fen.isEmpty()) {
                // A missing or blank data-fen falls back to the standard starting position.
                fen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
            }

            // Only the value "black" flips the board. A board stays playable unless data-playable
            // is literally "false", so data-playable="no" is still playable.
            boolean flipped = "black".equalsIgnoreCase(extractAttribute(tag, "data-orientation"));
            boolean playable = !"false".equalsIgnoreCase(extractAttribute(tag, "data-playable"));
            hasBoard = true;

            MaterialCardView card = new MaterialCardView(context, null);
            card.setRadius(dpToPx(context, 18));
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.setMargins(0, dpToPx(context, 12), 0, dpToPx(context, 12));
            card.setLayoutParams(cardParams);

            LinearLayout cardBody = new LinearLayout(context);
            cardBody.setOrientation(LinearLayout.VERTICAL);
            cardBody.setPadding(dpToPx(context, 12), dpToPx(context, 12), dpToPx(context, 12), dpToPx(context, 12));

            TextView title = createTextView(context, "تخته تعاملی");
            title.setTypeface(title.getTypeface(), 1);
            title.setTextSize(16.0f);
            cardBody.addView(title);

            TextView status = createTextView(context, playable ? "در حال آماده\u200cسازی پوزیسیون…" : "پوزیسیون آموزشی");
            status.setTextSize(12.0f);
            cardBody.addView(status);

            ChessBoardView boardView = new ChessBoardView(context, null);
            boardView.setFen(fen);
            boardView.setFlipped(flipped);
            LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(-1, -2);
            boardParams.setMargins(0, dpToPx(context, 10), 0, dpToPx(context, 8));
            boardView.setLayoutParams(boardParams);
            cardBody.addView(boardView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.CENTER);

            MaterialButton resetButton = new MaterialButton(context, null);
            resetButton.setText("شروع مجدد");
            resetButton.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            MaterialButton flipButton = new MaterialButton(context, null);
            flipButton.setText("چرخش تخته");
            LinearLayout.LayoutParams flipParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            flipParams.setMarginStart(dpToPx(context, 8));
            flipButton.setLayoutParams(flipParams);
            buttons.addView(resetButton);
            buttons.addView(flipButton);
            cardBody.addView(buttons);
            card.addView(cardBody);

            // One-element arrays act as mutable cells, because the lambda and the listeners can
            // capture only effectively final locals but must see later FEN and legal-move updates.
            String[] currentFenHolder = new String[]{fen};
            List[] legalMovesHolder = new List[]{new ArrayList()};
            PositionValidationTask loadRun = new PositionValidationTask(api, fen, boardView, status, currentFenHolder, legalMovesHolder, playable);
            resetButton.setOnClickListener(new RestartClickListener(boardView, fen, currentFenHolder, loadRun, 2));
            flipButton.setOnClickListener(new BoardClickListener(boardView, 0));

            // Only playable boards get a move listener and an initial load; static boards get an
            // empty legal-move list.
            if (playable) {
                boardView.setMoveListener((from, to) -> handleMove(context, api, boardView, status, currentFenHolder, legalMovesHolder, from, to));
                loadRun.run();
            } else {
                boardView.setLegalMoves(Collections.emptyList());
            }

            articleContentView.addView(card);
            lastEnd = matcher.end();
        }

        // Text after the last board, or the whole HTML when no board matched.
        addHtmlText(context, articleContentView, html.substring(lastEnd));
        // If nothing was added, for example for "<p></p>", which renders to blank text, the raw
        // HTML is shown as plain text instead of an empty area.
        if (!hasBoard && articleContentView.getChildCount() == 0) {
            articleContentView.addView(createTextView(context, html));
        }
    }

    public static void handleMove(Activity context, GalveMexApi api, ChessBoardView boardView, TextView titleView, String[] currentFenHolder, List[] legalMovesHolder, String from, String to) {
        // The lowercased square pair is the move key, for example "E7" and "E8" give "e7e8", and
        // the legal-move list is narrowed with it.
        String move = (from + to).toLowerCase(Locale.ROOT);
        List promotionMoves = (List) legalMovesHolder[0].stream().filter(new MoveFilter(1, move)).map(new IndexedMapper(3)).distinct().collect(Collectors.toList());
        if (!promotionMoves.isEmpty()) {
            // The move needs a promotion piece, so let the user pick one first.
            String[] promotionItems = (String[]) promotionMoves.stream().map(new IndexedMapper(4)).toArray(new StringArrayGenerator(2));
            MaterialAlertDialogBuilder promotionBuilder = new MaterialAlertDialogBuilder(context).setTitle("ارتقای پیاده");
            promotionBuilder.setItems(promotionItems, new PromotionClickListener(api, boardView, titleView, currentFenHolder, legalMovesHolder, from, to, promotionMoves));
            // Dismissing the picker without a choice hands control to the cancel listener, which
            // gets the board.
            promotionBuilder.setOnCancelListener(new BoardCancelListener(boardView, 0));
            promotionBuilder.show();
        } else {
            // Without promotion choices, the move is sent against the FEN currently held in the
            // shared cell with a null promotion, and the callback receives the cells it may
            // update.
            ApiModels.ContentChessMoveRequest request = new ApiModels.ContentChessMoveRequest();
            request.fen = currentFenHolder[0];
            request.from = from;
            request.to = to;
            request.promotion = null;
            api.contentChessMove(request).enqueue(new ChessMoveCallback(boardView, titleView, currentFenHolder, from, to, legalMovesHolder));
        }
    }

    /**
     * Checkmate is tested before check because a mated position is also in check. The draw
     * conditions are also tested before check. Otherwise the side to move comes from the FEN's " b
     * " field, and a null FEN reads as white to move.
     */
    public static void showGameStatus(TextView statusView, ApiModels.ContentChessState state) {
        if (state.isCheckmate) {
            statusView.setText("کیش\u200cمات");
        } else if (state.isStalemate || state.isFiftyMoveDraw || state.isInsufficientMaterial) {
            statusView.setText("پوزیسیون مساوی است");
        } else if (state.isCheck) {
            statusView.setText("شاه در کیش است");
        } else {
            String fen = state.fen;
            statusView.setText(fen != null && fen.contains(" b ") ? "نوبت سیاه" : "نوبت سفید");
        }
    }

    /**
     * Skips null or whitespace-only input, then also drops views whose rendered text is blank, as
     * with "<p> </p>", which has non-whitespace characters but renders to nothing.
     */
    public static void addHtmlText(Activity context, LinearLayout parent, String rawText) {
        if (rawText != null) {
            int i = 0;
            int length = rawText.length();
            boolean hasContent = false;
            while (i < length) {
                int codePoint = rawText.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    hasContent = true;
                    break;
                }
                i += Character.charCount(codePoint);
            }
            if (hasContent) {
                TextView textView = createTextView(context, "");
                textView.setText(Html.fromHtml(rawText, 63));
                // LinkMovementMethod lets links in the rendered HTML respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setLineSpacing(0.0f, 1.3f);
                if (!textView.getText().toString().trim().isEmpty()) {
                    parent.addView(textView);
                }
            }
        }
    }

    /**
     * Finds name="value" or name='value' case-insensitively and returns the value with HTML
     * entities decoded and whitespace trimmed, for example "&amp;" becomes "&". Returns an empty
     * string when the attribute is absent, which callers treat as missing.
     */
    public static String extractAttribute(String tag, String attributeName) {
        Matcher matcher = Pattern.compile("(?is)\\b" + Pattern.quote(attributeName) + "\\s*=\\s*([\"'])(.*?)\\1").matcher(tag);
        return matcher.find() ? Html.fromHtml(matcher.group(2), 0).toString().trim() : "";
    }

    public static TextView createTextView(Activity context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(14.0f);
        // Gravity.START follows the layout direction for right-to-left text.
        textView.setGravity(Gravity.START);
        textView.setTextIsSelectable(true);
        textView.setPadding(0, dpToPx(context, 4), 0, dpToPx(context, 4));
        return textView;
    }

    /**
     * Rounds dp times the screen density, for example 12 dp at density 2.75 gives 33 px.
     */
    public static int dpToPx(Activity context, int dp) {
        return Math.round((float) dp * context.getResources().getDisplayMetrics().density);
    }
}
