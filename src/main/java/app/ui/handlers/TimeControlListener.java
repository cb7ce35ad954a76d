package app.ui.handlers;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Told when a time control of a TimeControlAdapter is tapped.
 */
public interface TimeControlListener {
    void onTimeControlSelected(ApiModels.TimeControl option);
}
