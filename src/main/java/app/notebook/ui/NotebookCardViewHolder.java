package app.notebook.ui;

import com.google.android.material.card.MaterialCardView;

import app.databinding.GameControlBinding;

import j4.a1_2;

/**
 * Holds the inflated card binding so the adapter fills its views without repeated lookups.
 */
public final class NotebookCardViewHolder extends a1_2
{
    public final NotebookCardAdapter adapter;
    public final GameControlBinding binding;

    public NotebookCardViewHolder(NotebookCardAdapter adapter, GameControlBinding binding)
    {
        super((MaterialCardView) binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
