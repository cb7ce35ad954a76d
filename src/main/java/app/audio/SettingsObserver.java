/*
 * Observes content changes and refreshes its HdmiAudioMonitor on each one; the resolver and URI
 * are only stored here, as this class does not register itself.
 */
package app.audio;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/** Refreshes the {@link HdmiAudioMonitor} whenever the observed content changes. */
public final class SettingsObserver extends ContentObserver {

    public final HdmiAudioMonitor owner;

    public final ContentResolver resolver;
    public final Uri uri;

    public SettingsObserver(
            HdmiAudioMonitor owner, Handler handler, ContentResolver resolver, Uri uri) {
        // The handler passed on decides which thread onChange is delivered on.
        super(handler);
        this.owner = owner;
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public final void onChange(boolean selfChange) {
        owner.refresh();
    }
}
