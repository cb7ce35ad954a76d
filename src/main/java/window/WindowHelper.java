package window;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillManager;

/**
 * Keeps the sign-in screens out of autofill, like their NoAutofill fields: the window and the form
 * are excluded from autofill and content capture, and any autofill session is cancelled, so no
 * service offers to save the phone, code or password that was typed.
 */
public final class WindowHelper {
    private WindowHelper() {
    }

    /** Called in onCreate, before the content view is set. */
    public static void configureWindow(Activity activity) {
        exclude(activity.getWindow().getDecorView());
    }

    /** Called with the inflated root in onCreate and again in onResume. */
    public static void bindRoot(Activity activity, View root) {
        exclude(root);
    }

    /** Cancels the autofill session: on stop, when the window regains focus and before sign-in. */
    public static void clear(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AutofillManager autofillManager = activity.getSystemService(AutofillManager.class);
            if (autofillManager != null) {
                autofillManager.cancel();
            }
        }
    }

    private static void exclude(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setImportantForContentCapture(View.IMPORTANT_FOR_CONTENT_CAPTURE_NO_EXCLUDE_DESCENDANTS);
        }
    }
}
