/*
 * Static helpers that build Material-styled views in code and map status codes to Persian labels.
 * Every size goes through dpToPx, so dimensions scale with screen density. Colors are read from
 * theme attributes through MaterialColors on the new view. createSectionHeader, createMutedText
 * and createButtonRow are built from the lower-level builders, and formatPercent uses the shared
 * persianLocale.
 */
package app.clubs.callbacks;

import android.view.Gravity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import ir.galvemex.app.R;

import java.util.Locale;

public abstract class ViewFactory {
    /**
     * formatPercent formats with this locale, so its number follows fa-IR formatting.
     */
    public static final Locale persianLocale = Locale.forLanguageTag("fa-IR");

    /**
     * With no buttons passed, this returns an empty horizontal row.
     */
    public static LinearLayout createButtonRow(Context context, MaterialButton... materialButtonArr) {
        LinearLayout linearLayout = new LinearLayout(context);
        // 0 is horizontal orientation.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        for (MaterialButton materialButton : materialButtonArr) {
            // Width 0 with weight 1 gives each button an equal share of the row's width, at a
            // fixed 50dp height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, dpToPx(context, 50), 1.0f);
            // The child count is read before addView, so the first button gets no start margin and
            // each later one gets 6dp.
            layoutParams.setMarginStart(linearLayout.getChildCount() == 0 ? 0 : dpToPx(context, 6));
            linearLayout.addView(materialButton, layoutParams);
        }
        return linearLayout;
    }

    /**
     * When z is true the filled button style is used; otherwise the outlined style is used.
     */
    public static MaterialButton createButton(Context context, String str, boolean z) {
        int i;
        if (z) {
            i = R.attr.materialButtonStyle;
        } else {
            i = R.attr.materialButtonOutlinedStyle;
        }
        MaterialButton materialButton = new MaterialButton(context, null, i);
        materialButton.setText(str);
        materialButton.setMinHeight(dpToPx(context, 48));
        materialButton.setCornerRadius(dpToPx(context, 14));
        return materialButton;
    }

    public static MaterialCardView createCard(Context context) {
        MaterialCardView materialCardView = new MaterialCardView(context, null);
        materialCardView.setRadius(dpToPx(context, 20));
        materialCardView.setStrokeWidth(dpToPx(context, 1));
        materialCardView.setStrokeColor(MaterialColors.getColor(materialCardView, R.attr.colorOutlineVariant));
        materialCardView.setCardBackgroundColor(MaterialColors.getColor(materialCardView, R.attr.colorSurface));
        materialCardView.setCardElevation(0.0f);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width card as tall as its
        // content with 10dp below it; these are LinearLayout params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.bottomMargin = dpToPx(context, 10);
        materialCardView.setLayoutParams(layoutParams);
        return materialCardView;
    }

    /**
     * Unit 1 is dip, so the result is i times the display density, rounded; at density 2.0, 50dp
     * gives 100px, and at 1.5, 6dp gives 9px.
     */
    public static int dpToPx(Context context, int i) {
        return Math.round(TypedValue.applyDimension(1, i, context.getResources().getDisplayMetrics()));
    }

    /**
     * Codes 0 to 4 each have their own label; any other value, negatives included, gets the
     * fallback label.
     */
    public static String getMemberStatusLabel(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            return "خارج\u200cشده";
                        }
                        return "حذف\u200cشده";
                    }
                    return "ردشده";
                }
                return "عضو فعال";
            }
            return "دعوت ارسال\u200cشده";
        }
        return "در انتظار تأیید";
    }

    public static TextView createMutedText(Context context, String str, float f) {
        TextView createTextView = createTextView(context, str, f, false);
        createTextView.setTextColor(MaterialColors.getColor(createTextView, R.attr.colorOnSurfaceVariant));
        return createTextView;
    }

    public static String formatPercent(double d) {
        // "%%" prints a literal percent sign before the number, and .0f rounds to a whole number;
        // 87.6 gives the sign followed by 88, in persianLocale's digits.
        return String.format(persianLocale, "%%%1$.0f", Double.valueOf(d));
    }

    public static LinearLayout createSectionHeader(Context context, String str, String str2) {
        LinearLayout createVerticalLayout = createVerticalLayout(context, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dpToPx(context, 14);
        layoutParams.bottomMargin = dpToPx(context, 8);
        createVerticalLayout.setLayoutParams(layoutParams);
        // The scan steps by code point, so a surrogate pair is skipped as a whole. The subtitle is
        // added once, at the first non-whitespace code point. It is left out when str2 is null,
        // empty or all whitespace such as "  ".
        int i = 0;
        if (str2 != null) {
            int length = str2.length();
            while (true) {
                if (i < length) {
                    int codePointAt = Character.codePointAt(str2, i);
                    if (!Character.isWhitespace(codePointAt)) {
                        createVerticalLayout.addView(createMutedText(context, str2, 12.0f));
                        break;
                    }
                    i += Character.charCount(codePointAt);
                } else {
                    break;
                }
            }
        }
        // The title is added after any subtitle, so the muted 12sp line sits above the bold 18sp
        // title.
        createVerticalLayout.addView(createTextView(context, str, 18.0f, true));
        return createVerticalLayout;
    }

    /**
     * Codes 1 to 7 have their own labels; 0, negatives and values above 7 get the fallback.
     * Placing default before case 7 does not change that.
     */
    public static String getGamePhaseLabel(int i) {
        switch (i) {
            case 1:
                return "شروع بازی";
            case 2:
                return "تاکتیک";
            case 3:
                return "محاسبه";
            case 4:
                return "استراتژی";
            case 5:
                return "وسط بازی";
            case 6:
                return "آخر بازی";
            default:
                return "سایر";
            case 7:
                return "تجسم";
        }
    }

    public static String getSubmissionStatusLabel(Integer num) {
        // null has its own label; codes other than 0, 1 and 2 share a separate fallback label.
        if (num == null) {
            return "شروع نشده";
        }
        int intValue = num.intValue();
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 2) {
                    return "نامشخص";
                }
                return "تصحیح\u200cشده";
            }
            return "منتظر تصحیح";
        }
        return "در حال حل";
    }

    /**
     * Null text becomes empty. Text color comes from colorOnSurface and line spacing is 1.18
     * times. When z is true the current typeface is made bold (style 1).
     */
    public static TextView createTextView(Context context, CharSequence charSequence, float f, boolean z) {
        TextView textView = new TextView(context);
        if (charSequence == null) {
            charSequence = "";
        }
        textView.setText(charSequence);
        textView.setTextSize(f);
        textView.setTextColor(MaterialColors.getColor(textView, R.attr.colorOnSurface));
        textView.setLineSpacing(0.0f, 1.18f);
        if (z) {
            textView.setTypeface(textView.getTypeface(), 1);
        }
        return textView;
    }

    public static LinearLayout createVerticalLayout(Context context, int i) {
        LinearLayout linearLayout = new LinearLayout(context);
        // Orientation 1 is vertical, and layout direction 1 is right-to-left, so children are
        // placed from the right.
        linearLayout.setOrientation(1);
        linearLayout.setLayoutDirection(1);
        // i is in dp and is applied to all four sides; i = 0 gives no padding.
        int dpToPx = dpToPx(context, i);
        linearLayout.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        return linearLayout;
    }
}
