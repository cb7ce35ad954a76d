/*
 * STAND-IN, tests and the README's start only (not part of the app): a Robolectric shadow of
 * android.view.SurfaceView whose holder has a surface. Robolectric's own ShadowSurfaceView (which
 * this extends) hands out a holder whose getSurface() is null, so ExoPlayer, given PlayerView's
 * SurfaceView, has no surface for its video decoder and would fall back on a placeholder surface
 * that needs EGL. Here the holder's surface is a Surface on a SurfaceTexture, which Robolectric
 * hosts, and its frame is the view's size; decoded frames released to it go nowhere.
 *
 * Use: shadows=stubs.media.HostedSurfaceView in robolectric.properties.
 */
package stubs.media;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class HostedSurfaceView extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    /** Robolectric's fake holder with a surface that is valid until released. */
    public class Holder extends FakeSurfaceHolder {
        private Surface surface;

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, realView.getWidth(), realView.getHeight());
        }

        @Override
        public synchronized Surface getSurface() {
            if (surface == null || !surface.isValid()) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    }
}
