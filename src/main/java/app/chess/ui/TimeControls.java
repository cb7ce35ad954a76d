/*
 * Builds a fixed list of ten time controls, formats each as a label with a localized category
 * name, and fills a Spinner with those labels. isRecommendedTimeControl marks entries while the
 * list is built, and findRecommendedIndex later uses those marks to choose the spinner's default
 * selection. The labels list and the time-control list share indexes, so a spinner position maps
 * directly to an entry in the list.
 */
package app.chess.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class TimeControls {
    /**
     * Only 180 s with a 2 s increment and 600 s with a 5 s increment count as recommended.
     */
    private static boolean isRecommendedTimeControl(ApiModels.TimeControl timeControl) {
        return timeControl.initialSeconds == 180 && timeControl.incrementSeconds == 2
                || timeControl.initialSeconds == 600 && timeControl.incrementSeconds == 5;
    }

    /**
     * The first flagged entry wins. With the list from createTimeControls that is 3 + 2 at index
     * 3, which comes before 10 + 5 at index 7. If nothing is flagged, the first 600 + 5 entry is
     * chosen, and otherwise index 0, which an empty list also returns.
     */
    public static int findRecommendedIndex(List<ApiModels.TimeControl> timeControls) {
        for (int i = 0; i < timeControls.size(); i++) {
            if (timeControls.get(i).recommended) {
                return i;
            }
        }

        for (int i = 0; i < timeControls.size(); i++) {
            ApiModels.TimeControl timeControl = timeControls.get(i);
            if (timeControl.initialSeconds == 600 && timeControl.incrementSeconds == 5) {
                return i;
            }
        }

        return 0;
    }

    public static ArrayList<ApiModels.TimeControl> createTimeControls() {
        // The three arrays are parallel by index. The loop runs over values.length, so a shorter
        // categories or labels array would throw.
        int[][] values = new int[][]{{60, 0}, {120, 1}, {180, 0}, {180, 2}, {300, 0}, {300, 3}, {600, 0}, {600, 5}, {900, 10}, {1800, 0}};
        String[] categories = new String[]{"bullet", "bullet", "blitz", "blitz", "blitz", "blitz", "rapid", "rapid", "rapid", "rapid"};
        String[] labels = new String[]{"۱ دقیقه", "۲ + ۱", "۳ دقیقه", "۳ + ۲", "۵ دقیقه", "۵ + ۳", "۱۰ دقیقه", "۱۰ + ۵", "۱۵ + ۱۰", "۳۰ دقیقه"};
        ArrayList<ApiModels.TimeControl> timeControls = new ArrayList<>();

        for (int i = 0; i < values.length; i++) {
            ApiModels.TimeControl timeControl = new ApiModels.TimeControl();
            timeControl.initialSeconds = values[i][0];
            timeControl.incrementSeconds = values[i][1];
            timeControl.category = categories[i];
            timeControl.label = labels[i];
            timeControl.recommended = isRecommendedTimeControl(timeControl);
            timeControls.add(timeControl);
        }

        return timeControls;
    }

    public static String formatTimeControl(ApiModels.TimeControl timeControl) {
        String category;
        // Lowercasing with Locale.ROOT makes "BLITZ" match whatever the device locale is. A null
        // or unknown category gets the generic name.
        String normalizedCategory = timeControl.category == null ? "" : timeControl.category.toLowerCase(Locale.ROOT);

        switch (normalizedCategory) {
            case "bullet":
                category = "بولت";
                break;
            case "blitz":
                category = "بلیتز";
                break;
            case "rapid":
                category = "رپید";
                break;
            default:
                category = "شطرنج";
        }

        String label;
        if (isBlank(timeControl.label)) {
            // Minutes come from integer division, so 90 s with no increment shows as "1 + 0".
            label = timeControl.initialSeconds / 60 + " + " + timeControl.incrementSeconds;
        } else {
            label = timeControl.label;
        }

        return label + " · " + category;
    }

    /**
     * Walks code points rather than chars so that supplementary characters are classified
     * correctly; null counts as blank.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }

        int offset = 0;
        int length = value.length();

        while (offset < length) {
            int codePoint = value.codePointAt(offset);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
            offset += Character.charCount(codePoint);
        }

        return true;
    }

    public static void populateTimeControlSpinner(Context context, Spinner spinner, ArrayList<ApiModels.TimeControl> timeControls) {
        ArrayList<String> labels = new ArrayList<>();
        for (ApiModels.TimeControl timeControl : timeControls) {
            labels.add(formatTimeControl(timeControl));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Passing false selects without animation, and the index is valid for the adapter because
        // labels has one entry per time control.
        spinner.setSelection(findRecommendedIndex(timeControls), false);
    }
}
