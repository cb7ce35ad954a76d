/*
 * Fills a spinner from a label list through an ArrayAdapter that uses the platform's simple
 * spinner item and dropdown layouts, then preselects one entry.
 */
package app.chess.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/** Fills a spinner with text labels and selects one entry. */
public final class SpinnerBinder {
    private SpinnerBinder() {
    }

    public static void bind(Context context, Spinner spinner, List<String> labels, int selectedIndex) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Passing false skips the selection animation, so the first choice shows without motion.
        spinner.setSelection(selectedIndex, false);
    }
}
