package app.vision;

import app.scan.FoundPoint;
import app.scan.PointCallback;

/**
 * Forwards points to target, or drops them while target is null.
 */
public final class DelegatingListener implements PointCallback {
    public ReaderFactory target;

    @Override
    public final void onPointFound(FoundPoint listener) {
        // Read once, so the null check and the call use the same reference.
        ReaderFactory target = this.target;
        if (target != null) {
            target.onPointFound(listener);
        }
    }
}
