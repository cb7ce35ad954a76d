/*
 * Receives the move a user taps in the move list.
 */
package app.ui.callbacks;

import ir.galvemex.app.data.model.ApiModels;

public interface MoveSelectListener {
    void onMoveSelected(ApiModels.Move move);
}
