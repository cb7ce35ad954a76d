/*
 * Shared splitters on ':' and '*', plus a mutable item list with position and length counters.
 */
package app.media.mp4;

import java.util.ArrayList;

import com.google.common.base.Splitter;

public final class ParameterParser {
    public static final Splitter colonParser = Splitter.on(':');
    public static final Splitter starParser = Splitter.on('*');

    public final ArrayList items = new ArrayList();
    public int position, length = 0;
}
