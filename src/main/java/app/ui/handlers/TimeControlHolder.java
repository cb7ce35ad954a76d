package app.ui.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/**
 * One time-control button of a TimeControlAdapter; the adapter is kept so the click handler can
 * read its state.
 */
public final class TimeControlHolder extends RecyclerView.ViewHolder {
    public final TimeControlAdapter adapter;
    public final MaterialButton button;

    public TimeControlHolder(MaterialButton button, TimeControlAdapter adapter) {
        super(button);
        this.button = button;
        this.adapter = adapter;
    }
}
