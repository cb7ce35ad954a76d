package app.util;

import android.view.View;

/**
 * The view lookup of the app's bindings (androidx.viewbinding's ViewBindings.findChildViewById is
 * not on the class path): a plain findViewById on the root.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return rootView.findViewById(id);
    }
}
