/*
 * Handles the notebook editor's buttons by action code: close, undo the last board move, ask the
 * engine for a move, or save. Saving requires a current game with at least one move, plus a title
 * and both player names. It then builds a JSON body with these fields, the chosen result, the
 * initial FEN and each move's UCI and SAN. Finally it marks the activity busy and sends the body
 * to createNotebook, with NotebookCreateCallback handling the reply.
 */
package app.notebook.ui;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedMove;
import ir.galvemex.app.ui.notebook.NotebookEditorActivity;

public final class NotebookEditorClickListener implements View.OnClickListener
{
    public final int action;
    public final NotebookEditorActivity activity;

    public NotebookEditorClickListener(NotebookEditorActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        int action = this.action;
        NotebookEditorActivity activity = this.activity;
        // The same boxed 1 is sent as both ownerSide and visibility.
        Integer one = 1;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.binding.boardView.undoMove();
                return;
            case 2:
                // The board is disabled before the engine is asked, so no move can be entered
                // meanwhile. Nothing in this listener turns it back on.
                activity.binding.boardView.setEnabled(false);
                activity.engine.requestMove(1);
                return;
            default:
                StockfishWebEngine$ParsedGame currentGame = activity.currentGame;
                // A null game and an empty move list get the same message.
                if (currentGame == null || currentGame.moves.isEmpty()) {
                    activity.showMessage("حداقل یک حرکت روی تخته ثبت کن.");
                    return;
                }

                // As the JSON keys below show, captionText holds the title, valueText the white
                // player's name and dividerView the black player's name.
                String title = NotebookEditorActivity.textOf((TextInputEditText) activity.binding.captionText);
                String whitePlayerName = NotebookEditorActivity.textOf((TextInputEditText) activity.binding.valueText);
                String blackPlayerName = NotebookEditorActivity.textOf((TextInputEditText) activity.binding.dividerView);
                if (title.isEmpty() || whitePlayerName.isEmpty() || blackPlayerName.isEmpty()) {
                    activity.showMessage("عنوان و نام هر دو بازیکن لازم است.");
                    return;
                }

                JsonObject object = new JsonObject();
                object.addProperty("title", title);
                object.addProperty("whitePlayerName", whitePlayerName);
                object.addProperty("blackPlayerName", blackPlayerName);
                object.addProperty("ownerSide", one);

                MaterialButtonToggleGroup resultGroup = (MaterialButtonToggleGroup) activity.binding.shadowView;
                int selectedId = resultGroup.getCheckedButtonId();

                // The result is 1, 2 or 3 when footerView, saveButton or cancelButton is checked.
                // With nothing checked, getCheckedButtonId returns View.NO_ID (-1), which matches
                // no button and leaves 0.
                int result = 0;
                if (selectedId == ((MaterialButton) activity.binding.footerView).getId()) {
                    result = 1;
                } else if (selectedId == activity.binding.saveButton.getId()) {
                    result = 2;
                } else if (selectedId == activity.binding.cancelButton.getId()) {
                    result = 3;
                }

                object.addProperty("result", result);
                object.addProperty("gameType", 4);
                object.addProperty("initialFen", activity.currentGame.initialFen);
                object.addProperty("visibility", one);

                JsonArray movesArray = new JsonArray();
                // Moves are sent in board order, and only uci and san are included for each one.
                for (StockfishWebEngine$ParsedMove move : activity.currentGame.moves) {
                    JsonObject moveObject = new JsonObject();
                    moveObject.addProperty("uci", move.uci);
                    moveObject.addProperty("san", move.san);
                    movesArray.add(moveObject);
                }

                object.add("moves", movesArray);
                // The busy state is set before the call is enqueued.
                activity.setBusy(true);
                activity.repository.primaryApi.createNotebook(object).enqueue(new NotebookCreateCallback(activity));
        }
    }
}
