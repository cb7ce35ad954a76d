/*
 * Holds a card view and four text views, assigned once in the order the fields are declared. The
 * four TextView parameters are adjacent, so a transposed argument still compiles and binds the
 * wrong text.
 */
package app.ui.binding;

import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CardRowBinding {
    public final MaterialCardView cardView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView badgeText;

    public CardRowBinding(MaterialCardView cardView, TextView titleText, TextView subtitleText,
                          TextView detailText, TextView badgeText) {
        this.cardView = cardView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.badgeText = badgeText;
    }
}
