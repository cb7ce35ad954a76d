/*
 * Holds one game row; the card root becomes RecyclerView's item view, while the binding and owning
 * adapter are kept for binding.
 */
package ui.games;

import app.ui.binding.CardRowBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class GameViewHolder extends RecyclerView.ViewHolder {
    public final GameListAdapter adapter;
    public final CardRowBinding binding;

    public GameViewHolder(GameListAdapter adapter, CardRowBinding binding) {
        super(binding.cardView);
        this.adapter = adapter;
        this.binding = binding;
    }
}
