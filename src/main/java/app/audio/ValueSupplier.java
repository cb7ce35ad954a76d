/*
 * Produces a value chosen by kind on every get call: a flag from a system property, a class looked
 * up by name, a new g_2 instance, or a random Base64 string. Kind 2 always throws
 * IllegalStateException.
 */
package app.audio;

import android.os.Build;
import android.util.Base64;

import java.util.Objects;

import u1.f0_2;
import w7.o_2;
import y1.g_2;
import z1.h_2;

public final class ValueSupplier implements o_2 {
    public final int kind;

    public ValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        boolean implicitAacDisabled = false;
        switch (this.kind) {
            case 0:
                // True only when SDK_INT is above 37 and the property read through f0_2.E equals
                // "false"; in every other case the result is false.
                if (Build.VERSION.SDK_INT > 37 && Objects.equals(f0_2.E("persist.audio.compressed_offload_implicit_aac"), "false")) {
                    implicitAacDisabled = true;
                }
                return Boolean.valueOf(implicitAacDisabled);
            case 1:
                try {
                    // A failed class lookup is rethrown as IllegalStateException wrapping the
                    // cause.
                    return Class.forName("androidx.media3.effect.DefaultVideoFrameProcessor$Factory$Builder");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            case 2:
                throw new IllegalStateException();
            case 3:
                return new g_2();
            default:
                // Twelve random bytes from h_2.i, encoded with flags 10 (URL_SAFE | NO_WRAP), give
                // a 16-character string with no padding or line breaks.
                byte[] bytes = new byte[12];
                h_2.i.nextBytes(bytes);
                return Base64.encodeToString(bytes, 10);
        }
    }
}
