/*
 * Converts dp to pixels by scaling with the screen density and rounding to the nearest integer;
 * for example, 8 dp at density 2.5 gives 20 px.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatActivity;
public abstract class DisplayUtils {
    public static int dpToPx(AppCompatActivity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
