/*
 * target is stored as Object and cast according to kind. Kind 9 needs a CompoundButton, 10 an
 * Activity and 12 an UpdateRequiredActivity. A mismatched pair throws ClassCastException at click
 * time, not at construction. Any other kind does nothing.
 */
package listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.update.UpdateRequiredActivity;

/**
 * A click that navigates or toggles; kind picks the branch: 9 toggles the card's checkbox (Lichess
 * import), 10 closes the screen (decision sources), 12 opens the update's download link in the
 * browser (forced update).
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NavigationClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 9:
                ((CompoundButton) target).toggle();
                return;
            case 10:
                ((Activity) target).finish();
                return;
            case 12: {
                UpdateRequiredActivity activity = (UpdateRequiredActivity) target;
                // Update info is read from storage at click time. A missing update or a missing
                // URL both end in the invalid-link toast.
                ApiModels.AndroidUpdate update = activity.app.storageManager.getUpdateInfo();
                String downloadUrl = update == null ? null : update.downloadUrl;
                // Surrounding whitespace is trimmed before parsing so it cannot disturb the scheme
                // check below.
                Uri uri = downloadUrl == null ? null : Uri.parse(downloadUrl.trim());
                // only web links are opened
                if (uri == null || (!"https".equalsIgnoreCase(uri.getScheme()) && !"http".equalsIgnoreCase(uri.getScheme()))) {
                    Toast.makeText(activity, "لینک دانلود معتبر نیست.", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // The link goes to whatever app handles ACTION_VIEW. If there is none, the
                    // exception is caught and a toast shown, and the screen stays open in both
                    // cases.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "مرورگری برای دانلود پیدا نشد.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            default:
                return;
        }
    }
}
