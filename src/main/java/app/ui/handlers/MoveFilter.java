package app.ui.handlers;

import java.util.function.Predicate;

/**
 * Stream filter over UCI legal moves; kind 1 keeps the promotion moves of one from-to pair (the
 * move's first four characters equal the given squares, and a fifth names the piece).
 */
public final class MoveFilter implements Predicate {
    public final int kind;
    public final String move;

    public MoveFilter(int kind, String move) {
        this.kind = kind;
        this.move = move;
    }

    @Override
    public final boolean test(Object item) {
        String uci = (String) item;
        return uci != null && uci.length() > 4 && uci.toLowerCase(java.util.Locale.ROOT).startsWith(move);
    }
}
