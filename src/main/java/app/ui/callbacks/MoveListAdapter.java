/*
 * Shows a game's moves as a RecyclerView list with one highlighted row. setMoves replaces the list
 * and selects the last move; each bound row gets a kind-0 ActionClickListener, and a tap moves
 * selectedIndex and reports the move to the MoveSelectListener.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.galvemex.app.R;
import app.chess.ui.PersianFormat;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.databinding.MoveItemBinding;

import java.util.ArrayList;
import java.util.List;

public final class MoveListAdapter extends RecyclerView.Adapter {
    public final ArrayList moves = new ArrayList();
    public final MoveSelectListener listener;
    /**
     * Index into moves of the highlighted row, or -1 for none; ActionClickListener writes it on
     * tap.
     */
    public int selectedIndex = -1;

    public MoveListAdapter(MoveSelectListener l) {
        this.listener = l;
    }

    public void setMoves(List moveList) {
        moves.clear();
        if (moveList != null) moves.addAll(moveList);
        // Selects the last move after each replace, e.g. index 6 of 7 moves; an empty or null list
        // gives -1.
        selectedIndex = moves.isEmpty() ? -1 : moves.size() - 1;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return moves.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MoveViewHolder h = (MoveViewHolder)holder;
        ApiModels.Move m = (ApiModels.Move) moves.get(i);
        // Odd plies get ". " after the number, even plies get "... ".
        String prefix = (m.ply % 2 == 1 ? ". " : "... ");
        String moveNo = PersianFormat.formatNumber(PersianFormat.fullMoveNumber(m.ply));
        ((TextView) h.binding.sanText).setText(moveNo + prefix + m.san);
        TextView root = (TextView) h.binding.root;
        root.setSelected(i == selectedIndex);
        // Unselected rows are dimmed to 72% opacity.
        root.setAlpha(i == selectedIndex ? 1.0F : 0.72F);
        root.setOnClickListener(new ActionClickListener(this, 0, h));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_move, parent, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) view;
        MoveItemBinding b = new MoveItemBinding(textView, 4, textView);
        return new MoveViewHolder(b);
    }
}
