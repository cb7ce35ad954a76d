/*
 * Fills DecisionSourcesActivity with one card per game source returned by the server. Both
 * callbacks first stop the pull-to-refresh spinner. On a failure, titleText shows the error and a
 * Snackbar repeats it. On success the card list is cleared and rebuilt, and an empty list shows a
 * placeholder message instead. Each card's click goes to ActionClickListener with action code 11
 * and its source.
 */
package ir.galvemex.app.ui.lab;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.chess.ui.PersianDateFormatter;

public final class SourcesResponseCallback implements Callback {
    public final DecisionSourcesActivity activity;

    public SourcesResponseCallback(DecisionSourcesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Stopped first so the spinner ends on every path, including an early return.
        activity.binding.swipeRefresh.setRefreshing(false);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();
        // Failure means a non-2xx status, no body, succeeded set to false, or null data. The
        // server message, or the fallback text, goes both to titleText and to the Snackbar.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            String message = ApiModels.serverMessage(response, "بازی\u200cها دریافت نشد.");
            activity.binding.titleText.setVisibility(0);
            activity.binding.titleText.setText(message);
            Snackbar.make(activity.binding.topLayout, message, Snackbar.LENGTH_LONG).show();
            return;
        }
        List<ApiModels.DecisionSource> list = (List<ApiModels.DecisionSource>) body.data;
        // Clearing first keeps repeated refreshes from stacking duplicate cards. On failure the
        // old cards are left in place.
        activity.binding.bottomLayout.removeAllViews();
        // titleText doubles as the empty-state message. It is shown (0) only for an empty list,
        // and hidden (8) with its text cleared otherwise.
        activity.binding.titleText.setVisibility(list.isEmpty() ? 0 : 8);
        activity.binding.titleText.setText(list.isEmpty() ? "بازی مناسبی در دفتر یا سوابق آنلاین پیدا نشد." : "");
        for (ApiModels.DecisionSource source : list) {
            ViewGroup viewGroup = activity.binding.bottomLayout;
            MaterialCardView card = new MaterialCardView(activity, null);
            // Sizes are given in dp and converted to pixels by the activity: a 16 dp corner radius
            // and a 1 dp stroke.
            card.setRadius(activity.dpToPx(16));
            card.setStrokeWidth(activity.dpToPx(1));
            card.setClickable(true);
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, with 5 dp above and below
            // each card.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, activity.dpToPx(5), 0, activity.dpToPx(5));
            card.setLayoutParams(params);
            TextView text = new TextView(activity);
            StringBuilder sb = new StringBuilder();
            // Only a sourceType exactly equal to "online" gets the first label. Any other value,
            // including null, gets the second.
            sb.append("online".equals(source.sourceType) ? "بازی آنلاین" : "دفتر بازی");
            // The first line holds the type label and the formatted playedAtUtc time, and the
            // second line holds the title.
            sb.append(" · ").append(PersianDateFormatter.formatTimestamp(source.playedAtUtc)).append("\n").append(source.title);
            // The opponent line is shown only when the name has a non-whitespace character.
            String opponentLine = "";
            String opponent = source.opponent;
            if (opponent != null) {
                int length = opponent.length();
                int codePoint;
                // Walks the name by code point. Character.charCount advances by 2 over a surrogate
                // pair, so supplementary characters are tested whole. A name of only spaces leaves
                // the line empty, while " X" adds it.
                for (int i = 0; i < length; i += Character.charCount(codePoint)) {
                    codePoint = opponent.codePointAt(i);
                    if (!Character.isWhitespace(codePoint)) {
                        opponentLine = "\nحریف: " + source.opponent;
                        break;
                    }
                }
            }
            sb.append(opponentLine);
            text.setText(sb.toString());
            text.setTextSize(14.0f);
            // The text follows the layout direction.
            text.setGravity(Gravity.START);
            text.setPadding(activity.dpToPx(14), activity.dpToPx(11), activity.dpToPx(14), activity.dpToPx(11));
            text.setTextColor(MaterialColors.getColor(text, R.attr.colorOnSurface));
            // Style 1 is Typeface.BOLD, applied on top of the current typeface.
            text.setTypeface(text.getTypeface(), 1);
            card.addView(text);
            // The whole card is the click target, and the source object is passed along with
            // action code 11.
            card.setOnClickListener(new ActionClickListener(activity, 11, source));
            viewGroup.addView(card);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // A network failure uses the generic network_error string for both the empty-state text
        // and the Snackbar. Existing cards stay because removeAllViews runs only on success.
        activity.binding.swipeRefresh.setRefreshing(false);
        String string = activity.getString(R.string.network_error);
        activity.binding.titleText.setVisibility(0);
        activity.binding.titleText.setText(string);
        Snackbar.make(activity.binding.topLayout, string, Snackbar.LENGTH_LONG).show();
    }
}
