package app.ui.handlers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.chess.ui.PersianFormat;
import app.ui.callbacks.ActionClickListener;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.List;

/**
 * Time controls as a list of buttons. A tap goes through ActionClickListener kind 9, which ignores
 * it while the adapter is disabled and, when showCustom is set, keeps the tapped option selected.
 */
public final class TimeControlAdapter extends RecyclerView.Adapter<TimeControlHolder> {
    public final boolean showCustom;
    public final TimeControlListener listener;
    public final ArrayList<ApiModels.TimeControl> items = new ArrayList<>();
    public boolean enabled = true;
    public ApiModels.TimeControl selectedOption;

    public TimeControlAdapter(boolean showCustom, TimeControlListener listener) {
        this.showCustom = showCustom;
        this.listener = listener;
    }

    public void submitList(List<ApiModels.TimeControl> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TimeControlHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialButton button = (MaterialButton) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_time_control, parent, false);
        return new TimeControlHolder(button, this);
    }

    @Override
    public void onBindViewHolder(TimeControlHolder holder, int position) {
        ApiModels.TimeControl option = items.get(position);
        // The label is the time itself ("۳ + ۲"); without one the button shows the formatted time.
        holder.button.setText(option.label == null || option.label.trim().isEmpty()
                ? PersianFormat.formatTimeControl(option.initialSeconds, option.incrementSeconds) : option.label);
        holder.button.setChecked(showCustom && option == selectedOption);
        holder.button.setEnabled(enabled);
        holder.button.setOnClickListener(new ActionClickListener(holder, 9, option));
    }
}
