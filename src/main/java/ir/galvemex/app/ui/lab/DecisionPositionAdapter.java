/*
 * Shows decision positions as cards in a RecyclerView, each inflated from item_decision_position.
 * The positions list is filled from outside and read by index when a row is bound. Each row shows
 * the source, the loss, the move and side, and the status with its attempt count. A click is
 * passed to ActionClickListener with action code 10 and the bound item.
 */
package ir.galvemex.app.ui.lab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewFinder;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.binding.CardRowBinding;

import app.chess.ui.PersianFormat;

public final class DecisionPositionAdapter extends RecyclerView.Adapter {
    public final ArrayList<ApiModels.DecisionPosition> positions = new ArrayList<>();
    public final FilterChipListener listener;

    public DecisionPositionAdapter(FilterChipListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return positions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decision_position, parent, false);
        // Tracks which child was being looked up, so a missing one can be reported by name.
        int missingId = R.id.loss;
        TextView lossView = (TextView) ViewFinder.findChildViewById(view, R.id.loss);
        // Views are looked up in the order loss, meta, progress, title. missingId is advanced
        // before each lookup, so if meta is absent missingId is still R.id.meta when the chain
        // falls through.
        if (lossView != null) {
            missingId = R.id.meta;
            TextView metaView = (TextView) ViewFinder.findChildViewById(view, R.id.meta);
            if (metaView != null) {
                missingId = R.id.progress;
                TextView progressView = (TextView) ViewFinder.findChildViewById(view, R.id.progress);
                if (progressView != null) {
                    missingId = R.id.title;
                    TextView titleView = (TextView) ViewFinder.findChild(view, R.id.title);
                    if (titleView != null) {
                        CardRowBinding binding = new CardRowBinding((MaterialCardView) view, lossView, metaView, progressView, titleView);
                        return new PositionViewHolder(this, binding);
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. getResourceName turns the numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PositionViewHolder positionHolder = (PositionViewHolder) holder;
        ApiModels.DecisionPosition item = positions.get(position);
        positionHolder.binding.badgeText.setText(item.sourceTitle);
        // lossCp is divided by 100 and shown negated with one decimal, so 250 becomes "-2.5".
        // Locale.US keeps the decimal separator a dot.
        positionHolder.binding.titleText.setText(String.format(Locale.US, "-%.1f", item.lossCp / 100.0));
        // An odd sourcePly gets the first side label and an even one the second. For example, ply
        // 1 is labelled with the first and ply 2 with the second.
        positionHolder.binding.subtitleText.setText("حرکت " + PersianFormat.fullMoveNumber(item.sourcePly) + " · " + (item.sourcePly % 2 == 1 ? "سفید" : "سیاه") + " · " + item.classification);
        // Same case-insensitive status mapping as the practice screen. A null or unknown status
        // shows the third label.
        positionHolder.binding.detailText.setText(("Mastered".equalsIgnoreCase(item.status) ? "مسلط" : "Practicing".equalsIgnoreCase(item.status) ? "در تمرین" : "جدید") + " · " + PersianFormat.formatNumber(item.attempts) + " تلاش");
        positionHolder.binding.cardView.setOnClickListener(new ActionClickListener(positionHolder, 10, item));
    }
}
