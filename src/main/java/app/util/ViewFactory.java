/*
 * Builds themed Android views and Persian-labelled text for a card-based screen: padded vertical
 * columns, outlined cards and text views, all sized through dpToPx so dimensions scale with screen
 * density. It also formats prices and durations into Persian text through PersianFormat, and
 * offers a blank-string test.
 */
package app.util;

import android.view.Gravity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import ir.galvemex.app.R;

import textutil.MathUtils;
import app.chess.ui.PersianFormat;

public abstract class ViewFactory {
    public static LinearLayout createColumn(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Sixteen dp on the sides and fourteen dp top and bottom.
        linearLayout.setPadding(ViewFactory.dpToPx(context, 16), ViewFactory.dpToPx(context, 14), ViewFactory.dpToPx(context, 16), ViewFactory.dpToPx(context, 14));
        return linearLayout;
    }

    public static MaterialCardView createCard(Context context) {
        MaterialCardView materialCardView = new MaterialCardView(context, null);
        materialCardView.setRadius(ViewFactory.dpToPx(context, 18));
        materialCardView.setStrokeWidth(ViewFactory.dpToPx(context, 1));
        // Card colors come from theme attributes, with the given fallback value used when the
        // attribute does not resolve.
        materialCardView.setCardBackgroundColor(MaterialColors.getColor(context, R.attr.colorSurface, -1));
        materialCardView.setStrokeColor(MaterialColors.getColor(context, R.attr.colorOutlineVariant, 0x3346554B));
        materialCardView.setClickable(true);
        materialCardView.setFocusable(true);
        // Minus one is MATCH_PARENT and minus two WRAP_CONTENT, so the card fills the width and
        // wraps its height.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        linearLayoutParams.setMargins(0, ViewFactory.dpToPx(context, 7), 0, ViewFactory.dpToPx(context, 7));
        materialCardView.setLayoutParams(linearLayoutParams);
        return materialCardView;
    }

    /**
     * i is the text size in sp, bl makes the text bold, and bl2 switches the color from the
     * on-surface color to the primary color; null text shows as empty.
     */
    public static TextView createTextView(Context context, String str, int i, boolean bl, boolean bl2) {
        TextView textView = new TextView(context);
        textView.setText(str == null ? "" : str);
        textView.setTextSize((float) i);
        // Text aligns to the leading edge and mirrors in
        // right-to-left layouts.
        textView.setGravity(Gravity.START);
        // Adds a quarter of the line height between lines.
        textView.setLineSpacing(0f, 1.25f);
        textView.setTextColor(MaterialColors.getColor(textView, bl2 ? R.attr.colorPrimary : R.attr.colorOnSurface));
        if (bl) {
            // Style 1 is Typeface.BOLD.
            textView.setTypeface(textView.getTypeface(), 1);//Bold
        }
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        linearLayoutParams.setMargins(0, ViewFactory.dpToPx(context, 2), 0, ViewFactory.dpToPx(context, 2));
        textView.setLayoutParams(linearLayoutParams);
        return textView;
    }

    /**
     * A zero or negative price gets a fixed label; otherwise the value is divided by ten with
     * truncation before formatting, so 12,345 becomes 1,234 followed by a unit suffix.
     */
    public static String formatPrice(long price) {
        String string;
        if (price <= 0) {
            string = "\u0631\u0627\u06cc\u06af\u0627\u0646";
        } else {
            price /= 10;
            String string2 = PersianFormat.formatNumber(price);
            string = string2 + " \u062A\u0648\u0645\u0627\u0646";
        }
        return string;
    }

    public static String formatDuration(int seconds) {
        // Negative input counts as zero and leftover seconds are dropped; 3,725 seconds is 62
        // minutes.
        int totalMinutes = Math.max(0, seconds) / 60;
        if (totalMinutes < 60) {
            return PersianFormat.formatNumber(totalMinutes) + " \u062F\u0642\u06CC\u0642\u0647";
        }
        // Sixty minutes or more splits into hours and minutes, so 62 minutes becomes 1 hour and 2
        // minutes, and the minutes part is omitted when it is zero.
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        StringBuilder stringBuilder = new StringBuilder();
        MathUtils.appendNumber(hours, stringBuilder, " \u0633\u0627\u0639\u062A");
        String string2 = minutes == 0 ? "" : " و " + PersianFormat.formatNumber(minutes) + " دقیقه";
        return stringBuilder.append(string2).toString();
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by display density and rounds to the nearest pixel; 16 dp at density 2.75 gives
        // 44 px.
        return Math.round((float) dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isBlank(String str) {
        // trim strips only characters up to U+0020, so other Unicode spaces make a string count as
        // non-blank.
        return str == null || str.trim().length() == 0;
    }

}
