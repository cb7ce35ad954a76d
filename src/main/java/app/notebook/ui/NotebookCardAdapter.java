/*
 * Shows notebook game cards in a RecyclerView. The adapter owns the card list, inflates one item
 * layout per holder, and binds each card's title, players, move count, game type, outcome and
 * optional accuracy. A click on a card is handed to ActionClickListener with the holder, action
 * code 8 and the card.
 */
package app.notebook.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;

import app.databinding.GameControlBinding;

import app.chess.ui.PersianFormat;

import java.util.ArrayList;

/**
 * Adapter for displaying notebook (game) cards in the game list.
 */
public final class NotebookCardAdapter extends RecyclerView.Adapter
{
    /**
     * Raw list of ApiModels.NotebookCard items. onBindViewHolder casts each element, so the list
     * must hold only that type.
     */
    public final ArrayList cards = new ArrayList<>();
    public final NotebookCallback listener;

    public NotebookCardAdapter(NotebookCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater userInflater = LayoutInflater.from(parent.getContext());

        int id = R.layout.item_notebook;
        View itemView = userInflater.inflate(id, parent, false);

        // Each required child view is looked up in turn. viewId keeps the id of the latest lookup,
        // so the exception below names the first view that is missing.
        int viewId = R.id.accuracy;
        TextView accuracy = (TextView) ViewFinder.findChildViewById(itemView, viewId);
        if (accuracy != null) {
            viewId = R.id.meta;
            TextView meta = (TextView) ViewFinder.findChildViewById(itemView, viewId);
            if (meta != null) {
                viewId = R.id.outcome;
                TextView outcome = (TextView) ViewFinder.findChildViewById(itemView, viewId);
                if (outcome != null) {
                    viewId = R.id.players;
                    TextView players = (TextView) ViewFinder.findChildViewById(itemView, viewId);
                    if (players != null) {
                        viewId = R.id.title;
                        TextView title = (TextView) ViewFinder.findChildViewById(itemView, viewId);
                        if (title != null) {
                            GameControlBinding binding = new GameControlBinding((MaterialCardView) itemView, accuracy, meta, outcome, players, title, 9);
                            return new NotebookCardViewHolder(this, binding);
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. getResourceName turns the numeric id into a
        // readable name for the message.
        String resourceName = itemView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder abstractViewHolder, int position)
    {
        NotebookCardViewHolder holder = (NotebookCardViewHolder) abstractViewHolder;
        ApiModels.NotebookCard card = (ApiModels.NotebookCard) this.cards.get(position);

        GameControlBinding binding = holder.binding;
        TextView titleText = (TextView) binding.title;
        TextView accuracyText = (TextView) binding.accuracy;

        // Favorite cards get a star prefix; for example, a title "Final" becomes "★ Final".
        StringBuilder titleBuilder = new StringBuilder()
                .append(card.favorite ? "★ " : "");
        titleText.setText(titleBuilder.append(card.title).toString());

        ((TextView) binding.outcome).setText(card.outcome);
        ((TextView) binding.players).setText(new StringBuilder().append(card.whitePlayerName).append("  —  ")
                .append(card.blackPlayerName).toString());

        // The meta line reads as the formatted move count, a middle dot, then the game type.
        StringBuilder metaBuilder = new StringBuilder()
                .append(PersianFormat.formatMoveCount(card.moveCount))
                .append(" · ");
        ((TextView) binding.meta).setText(metaBuilder.append(card.gameType).toString());

        // Visibility is set on every bind, not only when hiding, because a recycled holder may
        // still show the previous card's accuracy.
        accuracyText.setVisibility(card.accuracyPercent == null ? View.GONE : View.VISIBLE);
        if (card.accuracyPercent != null) {
            accuracyText.setText("دقت " + PersianFormat.formatNumber(card.accuracyPercent.intValue()) + "٪");
        }

        MaterialCardView itemView = (MaterialCardView) binding.root;
        // A new listener is attached on every bind, so a click carries the card currently in this
        // holder, not one bound earlier.
        itemView.setOnClickListener(new ActionClickListener(holder, 8, card));
    }

    @Override
    public final int getItemCount()
    {
        return cards.size();
    }
}
