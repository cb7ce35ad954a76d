/*
 * Builds player-screen views in code: outlined cards, padded right-to-left columns, themed labels
 * and round avatars. Every size argument is in dp and goes through dp(), which rounds to whole
 * pixels. Theme colours are read through the view being built, so they follow that view's context
 * theme. createAvatar stacks a letter circle, a picture view filled by ImageLoader and, for online
 * players, a status dot, all inside one FrameLayout.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;

import app.players.ui.ImageLoader;

import ir.galvemex.app.R;

/**
 * View helpers of the player screens: cards, columns, labels and avatars. Sizes are in dp.
 */
public final class CardViews {
    private CardViews() {
    }

    /**
     * Scales by the display density and rounds to the nearest pixel, so 10 dp at density 2.75
     * gives 27.5, which rounds to 28 px.
     */
    public static int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    public static MaterialCardView createCard(Context context) {
        MaterialCardView card = new MaterialCardView(context, null);
        card.setRadius(dp(context, 20));
        card.setStrokeWidth(dp(context, 1));
        card.setStrokeColor(MaterialColors.getColor(card, R.attr.colorOutlineVariant));
        card.setCardBackgroundColor(MaterialColors.getColor(card, R.attr.colorSurface));
        card.setCardElevation(0f);
        // These are LinearLayout params, so the card expects a LinearLayout parent; it fills the
        // parent's width and wraps its content's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(context, 10);
        card.setLayoutParams(params);
        return card;
    }

    /**
     * A vertical, right-to-left column with the same padding on all four sides.
     */
    public static LinearLayout createColumn(Context context, int paddingDp) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // RTL direction puts the first child on the right and mirrors start and end for every
        // child of the column.
        column.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        int padding = dp(context, paddingDp);
        column.setPadding(padding, padding, padding, padding);
        return column;
    }

    /**
     * muted gives the secondary text colour; bold the bold style.
     */
    public static TextView createLabel(Context context, String text, int sizeSp, boolean bold, boolean muted) {
        TextView label = new TextView(context);
        label.setText(text == null ? "" : text);
        label.setTextSize(sizeSp);
        label.setTextColor(MaterialColors.getColor(label, muted ? R.attr.colorOnSurfaceVariant : R.attr.colorOnSurface));
        label.setLineSpacing(0f, 1.18f);
        if (bold) {
            label.setTypeface(label.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return label;
    }

    /**
     * A round avatar of sizeDp: the first letter of the name until the picture at url arrives,
     * with a green dot when the player is online.
     */
    public static View createAvatar(Context context, String name, boolean online, String url, int sizeDp) {
        int size = dp(context, sizeDp);
        FrameLayout avatar = new FrameLayout(context);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(size, size));

        TextView initial = new TextView(context);
        String trimmed = name == null ? "" : name.trim();
        // offsetByCodePoints takes one whole code point, so a character outside the BMP keeps both
        // of its surrogate halves; a null or blank name shows "?" instead.
        initial.setText(trimmed.isEmpty() ? "?" : trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)));
        initial.setGravity(Gravity.CENTER);
        // The letter is 40% of the avatar's pixel size, so a 96 px avatar gets 38.4 px text.
        initial.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.4f);
        initial.setTextColor(MaterialColors.getColor(avatar, R.attr.colorOnPrimary));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(context.getColor(R.color.brand_primary));
        initial.setBackground(circle);
        avatar.addView(initial, new FrameLayout.LayoutParams(size, size));

        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is added after the letter circle, so it draws on top of it at the same
        // square size.
        avatar.addView(picture, new FrameLayout.LayoutParams(size, size));
        ImageLoader.loadInto(initial, picture, url);

        if (online) {
            View dot = new View(context);
            GradientDrawable dotShape = new GradientDrawable();
            dotShape.setShape(GradientDrawable.OVAL);
            dotShape.setColor(0xFF2E7D32);
            // The ring in the surface colour keeps the dot visible against both the letter circle
            // and the picture.
            dotShape.setStroke(dp(context, 2), MaterialColors.getColor(avatar, R.attr.colorSurface));
            dot.setBackground(dotShape);
            // The dot is the larger of 10 dp and a quarter of the avatar: at density 2 a 48 dp
            // avatar is 96 px, so 24 px beats 20 px.
            int dotSize = Math.max(dp(context, 10), size / 4);
            avatar.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.BOTTOM | Gravity.END));
        }
        return avatar;
    }
}
