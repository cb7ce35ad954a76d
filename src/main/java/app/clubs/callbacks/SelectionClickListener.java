/*
 * Serves two unrelated clicks through one class, chosen by the constructor and recorded in mode.
 * In mode 0 it records the moves played on a board as a solution line, and in mode 1 it toggles a
 * searched user in a selection. The Object fields hold different types in each mode and are cast
 * back in the matching switch branch, so a field must only be read in the branch whose constructor
 * filled it. Any mode other than 0 takes the user branch.
 */
package app.clubs.callbacks;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import ir.galvemex.app.widget.ChessBoardView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SelectionClickListener implements View.OnClickListener {
    public final Object confirmButton;
    public final int mode;
    public final Object owner;
    public final Object selected;
    public final Object actionButton;
    public final TextView statusView;
    public final Object target;

    public SelectionClickListener(UserSearchCallback owner, LinkedHashMap selected, ApiModels.ClubUserSearch target, MaterialButton actionButton, TextView statusView, MaterialButton confirmButton) {
        this.mode = 1;
        this.owner = owner;
        this.selected = selected;
        this.target = target;
        this.actionButton = actionButton;
        this.statusView = statusView;
        this.confirmButton = confirmButton;
    }

    /**
     * The one-element arrays are read at click time, so the game and engine used are whatever
     * element 0 holds when the button is tapped.
     */
    public SelectionClickListener(StockfishWebEngine$ParsedGame[] games, TextView statusView, ArrayList selected, ChessBoardView board, StockfishWebEngine[] engines, String position) {
        this.mode = 0;
        this.owner = games;
        this.statusView = statusView;
        this.selected = selected;
        this.target = board;
        this.actionButton = engines;
        this.confirmButton = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                StockfishWebEngine$ParsedGame[] games = (StockfishWebEngine$ParsedGame[]) this.owner;
                ArrayList arrayList = (ArrayList) this.selected;
                ChessBoardView board = (ChessBoardView) this.target;
                StockfishWebEngine[] engines = (StockfishWebEngine[]) this.actionButton;
                String position = (String) this.confirmButton;
                String movesToUci = ClubAssignmentEditorActivity.movesToUci(games[0]);
                if (movesToUci.isEmpty()) {
                    this.statusView.setText("برای ثبت مسیر، حداقل یک حرکت انجام دهید.");
                    return;
                }
                // A line already recorded is not added again, so the list holds each move sequence
                // once.
                if (!arrayList.contains(movesToUci)) {
                    arrayList.add(movesToUci);
                }
                // Only after the line is saved is the board locked and the stored position string
                // handed to engines[0].startRecorder.
                board.setEnabled(false);
                engines[0].startRecorder(position);
                return;
            default:
                UserSearchCallback userSearchCallback = (UserSearchCallback) this.owner;
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.selected;
                ApiModels.ClubUserSearch clubUserSearch = (ApiModels.ClubUserSearch) this.target;
                // Tapping a selected user removes them. The 50-user cap applies only when adding:
                // with 50 chosen, a new user is refused with a snackbar and nothing changes, while
                // removing one leaves 49. LinkedHashMap keeps users in the order they were picked.
                if (linkedHashMap.containsKey(clubUserSearch.userId)) {
                    linkedHashMap.remove(clubUserSearch.userId);
                } else {
                    if (linkedHashMap.size() >= 50) {
                        Snackbar.make(userSearchCallback.activity.binding.root, "حداکثر ۵۰ شاگرد را می‌توان یکجا دعوت کرد.", 0).show();
                        return;
                    }
                    linkedHashMap.put(clubUserSearch.userId, clubUserSearch);
                }
                // The button label, the count text and the confirm button are all refreshed from
                // the map after the change, and confirm stays enabled only while at least one user
                // is selected.
                boolean containsKey = linkedHashMap.containsKey(clubUserSearch.userId);
                MaterialButton materialButton = (MaterialButton) this.actionButton;
                materialButton.setText((containsKey ? "✓ " : "") + clubUserSearch.displayName + "  @" + clubUserSearch.userName);
                StringBuilder sb = new StringBuilder();
                sb.append(linkedHashMap.isEmpty() ? "هنوز شاگردی انتخاب نشده است." : linkedHashMap.size() + " شاگرد انتخاب شده‌اند.");
                this.statusView.setText(sb.toString());
                ((MaterialButton) this.confirmButton).setEnabled(!linkedHashMap.isEmpty());
                return;
        }
    }
}
