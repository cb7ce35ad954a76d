/*
 * One click handler serves three unrelated buttons. The constructor used fixes the action code and
 * the meaning of five generically typed fields. Action 0 collects the chosen option tags of a club
 * question and submits them, reading from a radio group or, when that is null, from a list of
 * checkboxes. Action 1 clears every recorded answer line and restarts the recorder on the board at
 * the root position. Action 2 adds the analyzer's current line to the list if it is new, then
 * writes all lines into an editor and closes the dialog.
 */
package app.clubs.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine$ParsedGame;
import ir.galvemex.app.engine.StockfishWebEngine;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import ir.galvemex.app.widget.ChessBoardView;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.android.material.snackbar.Snackbar;

public final class ClubQuestionClickListener implements View.OnClickListener {

    public final int action;
    /**
     * Holds the radio group, the recorder array, or the summary text view, depending on the
     * action.
     */
    public final Object group;
    /**
     * Holds the question, the root position string, or the editor, depending on the action.
     */
    public final Object value;
    /**
     * Typed as KeyEvent.Callback because it holds either a button or a dialog, and both View and
     * Dialog implement that interface.
     */
    public final KeyEvent.Callback view;
    /**
     * Holds the activity, the board view, or the analyzer array, depending on the action.
     */
    public final Object board;
    public final ArrayList list;

    public ClubQuestionClickListener(ClubAssignmentActivity activity, RadioGroup group, ArrayList list, ApiModels.ClubQuestion question, MaterialButton button) {
        this.action = 0;
        this.board = activity;
        this.group = group;
        this.list = list;
        this.value = question;
        this.view = button;
    }

    /**
     * One-element arrays are stored, so a click reads whatever element 0 holds at click time
     * rather than at construction.
     */
    public ClubQuestionClickListener(EditText editText, TextView summary, AlertDialog dialog, ArrayList list, StockfishWebEngine$ParsedGame[] analyzer) {
        this.action = 2;
        this.board = analyzer;
        this.list = list;
        this.group = summary;
        this.value = editText;
        this.view = dialog;
    }

    public ClubQuestionClickListener(ArrayList list, ChessBoardView boardView, StockfishWebEngine[] recorder, String root, TextView status) {
        this.action = 1;
        this.list = list;
        this.board = boardView;
        this.group = recorder;
        this.value = root;
        this.view = status;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;

        KeyEvent.Callback view = this.view;
        Object value = this.value;
        Object group = this.group;
        ArrayList list = this.list;
        Object board = this.board;

        switch (action) {
            case 0: {
                ClubAssignmentActivity activity = (ClubAssignmentActivity) board;
                RadioGroup radioGroup = (RadioGroup) group;
                ApiModels.ClubQuestion question = (ApiModels.ClubQuestion) value;
                MaterialButton button = (MaterialButton) view;

                // جمع‌آوری پاسخ
                ArrayList<String> selected = new ArrayList<>();
                if (radioGroup != null) {
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    // With nothing checked, the id is -1, findViewById returns null, and nothing
                    // is added.
                    View checked = radioGroup.findViewById(checkedId);
                    if (checked != null) {
                        selected.add(String.valueOf(checked.getTag()));
                    }
                } else {
                    // In checkbox mode every element of list must be a CheckBox, and each checked
                    // one contributes its tag.
                    for (Object item : list) {
                        CheckBox checkBox = (CheckBox) item;
                        if (checkBox.isChecked()) {
                            selected.add(String.valueOf(checkBox.getTag()));
                        }
                    }
                }

                // اعتبارسنجی و ارسال
                if (selected.isEmpty()) {
                    // An empty selection sends no request, and the user gets a short snackbar
                    // instead.
                    Snackbar.make(activity.binding.root,
                                    "یک گزینه انتخاب کنید.", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                activity.submitAnswer(question, selected, null, button);
                break;
            }
            case 1: {
                ChessBoardView boardView = (ChessBoardView) board;

                // پاک‌سازی مسیرهای قبلی
                list.clear();

                StockfishWebEngine[] recorderRef = (StockfishWebEngine[]) group;
                String rootFen = (String) value;
                TextView statusView = (TextView) view;

                boardView.setEnabled(false);
                // recorderRef[0] must already be non-null when this button is clicked.
                recorderRef[0].startRecorder(rootFen);
                statusView.setText("همه مسیرها پاک شدند؛ پاسخ تازه را روی تخته ثبت کنید.");
                break;
            }
            default: {
                StockfishWebEngine$ParsedGame[] analyzerRef = (StockfishWebEngine$ParsedGame[]) board;
                TextView summaryView = (TextView) group;
                EditText editor = (EditText) value;
                AlertDialog dialog = (AlertDialog) view;

                // ذخیره مسیر فعلی و بستن
                String moves = ClubAssignmentEditorActivity.movesToUci(analyzerRef[0]);
                // Empty and duplicate lines are skipped, so saving the same line twice stores it
                // once.
                if (!moves.isEmpty() && !list.contains(moves)) {
                    list.add(moves);
                }

                // While the list is still empty the dialog stays open with a prompt, so it cannot
                // close without at least one line.
                if (list.isEmpty()) {
                    summaryView.setText("حداقل یک مسیر پاسخ را روی تخته ثبت کنید.");
                } else {
                    StringBuilder movesText = new StringBuilder();
                    // Joins entries with a newline between them and none after the last, so two
                    // lines a and b become a, newline, b.
                    Iterator<Object> iterator = list.iterator();
                    if (iterator.hasNext()) {
                        while (true) {
                            movesText.append((CharSequence) iterator.next());
                            if (!iterator.hasNext()) {
                                break;
                            }
                            movesText.append((CharSequence) "\n");
                        }
                    }
                    editor.setText(movesText.toString());
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
