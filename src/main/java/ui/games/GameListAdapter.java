/*
 * Shows game cards in a RecyclerView. onCreateViewHolder inflates the item_game row and checks
 * that its four text views exist, and onBindViewHolder fills them from the GameCard at each
 * position. The public games list is the only data source and callers change it directly, so
 * getItemCount always follows its current size. Tapping a card hands the holder, action code 1 and
 * the card to an ActionClickListener.
 */
package ui.games;

import app.audio.MultiActionCallback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.card.MaterialCardView;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.binding.CardRowBinding;

import app.chess.ui.PersianFormat;

public final class GameListAdapter extends RecyclerView.Adapter {

    /**
     * Elements are read back as ApiModels.GameCard, so adding any other type fails with a
     * ClassCastException during binding.
     */
    public final ArrayList games = new ArrayList<>();
    public final MultiActionCallback listener;

    public GameListAdapter(MultiActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameViewHolder gameHolder = (GameViewHolder) holder;
        ApiModels.GameCard card = (ApiModels.GameCard) games.get(position);
        CardRowBinding b = gameHolder.binding;
        Locale locale = PersianFormat.persianLocale;
        b.badgeText.setText(card.whiteName + "  " + Integer.toString(card.whiteRating));
        b.titleText.setText(card.blackName + "  " + Integer.toString(card.blackRating));
        // Minutes come from integer division. With 300 s and a 3 s increment this shows 5 + 3, and
        // 90 s shows 1. A zero or negative increment switches to the minutes-only label.
        b.detailText.setText(card.incrementSeconds > 0
                ? card.initialTimeSeconds / 60 + " + " + card.incrementSeconds
                : card.initialTimeSeconds / 60 + " دقیقه"
        );
        String outcome;
        // Status is matched ignoring case. An Active game shows the in-play label whatever its
        // result, and only other statuses look at the result.
        if ("Active".equalsIgnoreCase(card.status)) {
            outcome = "در حال بازی";
        } else {
            // A null result and any result other than WhiteWin, BlackWin or Draw both fall back to
            // the same finished label.
            if (card.result != null) {
                if ("WhiteWin".equalsIgnoreCase(card.result)) {
                    outcome = "برد سفید";
                } else {
                    if ("BlackWin".equalsIgnoreCase(card.result)) {
                        outcome = "برد سیاه";
                    } else {
                        if ("Draw".equalsIgnoreCase(card.result)) {
                            outcome = "مساوی";
                        } else {
                            outcome = "پایان\u200cیافته";
                        }
                    }
                }
            } else {
                outcome = "پایان\u200cیافته";
            }
        }
        b.subtitleText.setText(outcome);
        // A new listener is set on every bind, so a recycled card reports the card now at its
        // position.
        gameHolder.binding.cardView.setOnClickListener(new ActionClickListener(gameHolder, 1, card));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game, parent, false);
        // viewId always holds the ID being checked, so a failed lookup names the first missing
        // view; if blackPlayer is found but resultBadge is not, the message names resultBadge.
        int viewId = R.id.blackPlayer;
        TextView blackPlayer = (TextView) ViewFinder.findChild(view, R.id.blackPlayer);
        if (blackPlayer != null) {
            viewId = R.id.resultBadge;
            TextView resultBadge = (TextView) ViewFinder.findChild(view, R.id.resultBadge);
            if (resultBadge != null) {
                viewId = R.id.timeControl;
                TextView timeControl = (TextView) ViewFinder.findChild(view, R.id.timeControl);
                if (timeControl != null) {
                    viewId = R.id.whitePlayer;
                    TextView whitePlayer = (TextView) ViewFinder.findChild(view, R.id.whitePlayer);
                    if (whitePlayer != null) {
                        // The layout's root must be a MaterialCardView, or this cast throws.
                        MaterialCardView cardView = (MaterialCardView) view;
                        CardRowBinding binding = new CardRowBinding(cardView, blackPlayer, resultBadge, timeControl, whitePlayer);
                        return new GameViewHolder(this, binding);
                    }
                }
            }
        }
        String missingViewId = "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId));
        throw new NullPointerException(missingViewId);
    }
}
