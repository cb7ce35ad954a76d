package app.util;

import android.app.Activity;
import android.widget.Toast;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;

/**
 * Screen gate on the server's feature flags: a screen whose feature is turned off shows a short
 * message and closes.
 */
public final class FeatureGate {
    private FeatureGate() {
    }

    /**
     * True when the feature is on. Otherwise the activity is finished and false is returned, so
     * onCreate returns at once.
     */
    public static boolean isEnabled(Activity activity, String feature) {
        if (((GalveMexApplication) activity.getApplication()).storageManager.isFeatureEnabled(feature)) {
            return true;
        }
        Toast.makeText(activity, R.string.feature_unavailable, Toast.LENGTH_SHORT).show();
        activity.finish();
        return false;
    }
}
