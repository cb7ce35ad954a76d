/*
 * Holds one row's CardRowBinding and its owning DecisionPositionAdapter, using the binding's card
 * view as the recycled item view.
 */
package ir.galvemex.app.ui.lab;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CardRowBinding;

public final class PositionViewHolder extends RecyclerView.ViewHolder {
    public final DecisionPositionAdapter adapter;
    public final CardRowBinding binding;
    public PositionViewHolder(DecisionPositionAdapter adapter, CardRowBinding binding) { super(binding.cardView); this.adapter = adapter; this.binding = binding; }
}
