/*
 * Stand-in for androidx.viewbinding's ViewBindings, which no registry here serves: the lookup the
 * app's view bindings make, a plain findViewById on the root.
 */
package androidx.viewbinding;

import android.view.View;

public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildViewById(View rootView, int id) {
        return rootView.findViewById(id);
    }
}
