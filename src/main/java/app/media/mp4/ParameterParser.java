package app.media.mp4;

import java.util.ArrayList;

import board.BoardEditorListener;
import match.CharMatch;
import text.TextSplitter;

/**
 * Shared splitters on ':' and '*', plus mutable parse state: the collected items and a position
 * with a length.
 */
public final class ParameterParser {
    public static final TextSplitter colonParser = new TextSplitter(new BoardEditorListener(27, new CharMatch(':')));
    public static final TextSplitter starParser = new TextSplitter(new BoardEditorListener(27, new CharMatch('*')));

    public final ArrayList items = new ArrayList();
    public int position, length = 0;
}
