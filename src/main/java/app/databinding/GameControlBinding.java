package app.databinding;

import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/** The views of item_notebook, one notebook game's card. */
public final class GameControlBinding {
    public final MaterialCardView root;
    public final TextView accuracy;
    public final TextView meta;
    public final TextView outcome;
    public final TextView players;
    public final TextView title;

    /** kind is the adapter's tag for this binding; nothing reads it. */
    public GameControlBinding(MaterialCardView root, TextView accuracy, TextView meta, TextView outcome,
                              TextView players, TextView title, int kind) {
        this.root = root;
        this.accuracy = accuracy;
        this.meta = meta;
        this.outcome = outcome;
        this.players = players;
        this.title = title;
    }
}
