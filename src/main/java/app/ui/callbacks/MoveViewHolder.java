/*
 * Wraps one move row, whose binding root TextView is the recycled item view.
 */
package app.ui.callbacks;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.galvemex.app.databinding.MoveItemBinding;

public final class MoveViewHolder extends RecyclerView.ViewHolder {
    public final MoveItemBinding binding;

    public MoveViewHolder(MoveItemBinding b) {
        super((TextView)b.root);
        this.binding = b;
    }
}
