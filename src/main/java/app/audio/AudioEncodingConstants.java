package app.audio;

import android.os.Build;

import com.google.common.collect.ImmutableSet;

/** Audio format values. */
public abstract class AudioEncodingConstants {

/** Output channel masks; API 32 and up adds more of them. */
public static final ImmutableSet<Integer> supportedEncodings;
static {
            // 4 values below API 32 and 18 from 32 on.
            if (Build.VERSION.SDK_INT < 32) {
                supportedEncodings = ImmutableSet.of(12, 252, 6396, 4);
            } else {
                supportedEncodings = ImmutableSet.of(12, 252, 6396, 4, 3145980, 82172,
                                737532, 9126140, 33904892, 202070268, 744444, 67108860, 743676, 3152124, 88316, 81980,
                                205215996, 3890172);
            }
}

}
