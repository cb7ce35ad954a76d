/*
 * Holds the bound views of one notebook card, so the adapter can fill them on every bind without
 * new lookups. The binding's card view serves as the holder's item view, and the owning adapter is
 * kept alongside.
 */
package app.notebook.ui;

import com.google.android.material.card.MaterialCardView;

import app.databinding.GameControlBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class NotebookCardViewHolder extends RecyclerView.ViewHolder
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
