package app.util;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The view lookup of the app's bindings (ViewBindings.findChildViewById), under the names its
 * callers use.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /** The view with the id, or the NullPointerException a generated binding throws for a layout without it. */
    public static <T extends View> T require(View rootView, int id) {
        T view = findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChild(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
