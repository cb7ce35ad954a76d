package app.audio;

import android.os.Build;

/** Audio format values. */
public abstract class AudioEncodingConstants {

/** Output channel masks; API 32 and up adds more of them. */
public static final x7.j0_2 supportedEncodings;
static {
            // In both calls the first argument equals the number of values after it: 4 below API
            // 32 and 18 from 32 on. Keep it in step when editing.
            if (Build.VERSION.SDK_INT < 32) {
                supportedEncodings = x7.j0_2.i(4, 12, 252, 6396, 4);
            } else {
                int presetSize = x7.j0_2.p;
                supportedEncodings = x7.j0_2.i(18, 12, 252, 6396, 4, 3145980, 82172,
                                737532, 9126140, 33904892, 202070268, 744444, 67108860, 743676, 3152124, 88316, 81980,
                                205215996, 3890172);
            }
}

}
