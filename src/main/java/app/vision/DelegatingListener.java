/*
 * Forwards each reported point to the ReaderFactory in target and drops it while target is null.
 * The field is read once, so the check and the call see the same reference.
 */
package app.vision;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class DelegatingListener implements ResultPointCallback {
    public ReaderFactory target;

    @Override
    public final void foundPossibleResultPoint(ResultPoint listener) {
        ReaderFactory target = this.target;
        if (target != null) {
            target.foundPossibleResultPoint(listener);
        }
    }
}
