package ir.galvemex.app.ui.lab;

import recycler.ViewHolderBase;

import app.ui.binding.CardRowBinding;

/**
 * Row holder keeping its adapter and row binding; the binding's root is the item view.
 */
public final class PositionViewHolder extends ViewHolderBase {
    public final DecisionPositionAdapter adapter;
    public final CardRowBinding binding;
    public PositionViewHolder(DecisionPositionAdapter adapter, CardRowBinding binding) { super(binding.root); this.adapter = adapter; this.binding = binding; }
}
