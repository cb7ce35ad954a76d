/*
 * The chess rules of the stand-in server, for PlayRoutes, ClubRoutes, LearningRoutes and
 * NotebookRoutes: the served library ch.astorm:jchess. A FEN is read into a jchess Position (castling
 * rights as the king's and rooks' displacement counts, the en-passant square as the pawn's double
 * step played last), moves are listed and played in UCI, and the position is written back as FEN.
 */
package stubs.server;

import ch.astorm.jchess.core.Board;
import ch.astorm.jchess.core.Color;
import ch.astorm.jchess.core.Coordinate;
import ch.astorm.jchess.core.Move;
import ch.astorm.jchess.core.Moveable;
import ch.astorm.jchess.core.Position;
import ch.astorm.jchess.core.entities.Bishop;
import ch.astorm.jchess.core.entities.King;
import ch.astorm.jchess.core.entities.Knight;
import ch.astorm.jchess.core.entities.Pawn;
import ch.astorm.jchess.core.entities.Queen;
import ch.astorm.jchess.core.entities.Rook;
import ch.astorm.jchess.core.rules.Displacement;
import ch.astorm.jchess.core.rules.RuleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Chess {
    private Chess() {
    }

    /** The position a FEN describes; IllegalArgumentException when it is not a position. */
    static Position parse(String fen) {
        String[] parts = fen.trim().split("\\s+");
        String[] ranks = parts[0].split("/");
        if (parts.length < 4 || ranks.length != 8 || !parts[1].matches("[wb]") || !parts[3].matches("-|[a-h][1-8]")) {
            throw new IllegalArgumentException("FEN");
        }
        counter(parts, 4, 0);
        counter(parts, 5, 1);
        Position p = new Position(new Board(), new RuleManager(), parts[1].equals("w") ? Color.WHITE : Color.BLACK);
        int kings = 0;
        for (int r = 0; r < 8; r++) {
            int col = 0;
            for (char c : ranks[r].toCharArray()) {
                if (Character.isDigit(c)) {
                    col += c - '0';
                    continue;
                }
                if ("pnbrqkPNBRQK".indexOf(c) < 0 || col > 7) {
                    throw new IllegalArgumentException("FEN");
                }
                Color color = Character.isUpperCase(c) ? Color.WHITE : Color.BLACK;
                char lower = Character.toLowerCase(c);
                p.put(7 - r, col++, lower == 'k' ? new King(color) : lower == 'q' ? new Queen(color) : lower == 'r' ? new Rook(color)
                        : lower == 'b' ? new Bishop(color) : lower == 'n' ? new Knight(color) : new Pawn(color));
                kings += c == 'K' ? 1 : c == 'k' ? 8 : 0;
            }
            if (col != 8) {
                throw new IllegalArgumentException("FEN");
            }
        }
        if (kings != 9) { // one king a side
            throw new IllegalArgumentException("FEN");
        }
        // A king or rook that no castling right names counts as moved.
        for (Moveable m : new ArrayList<>(p.getMoveables().values())) {
            boolean kept = !(m instanceof King || m instanceof Rook);
            for (char right : parts[2].toCharArray()) {
                int file = m instanceof King ? 4 : right == 'K' || right == 'k' ? 7 : 0;
                kept |= "KQkq".indexOf(right) >= 0 && new Coordinate(Character.isUpperCase(right) ? 0 : 7, file).equals(p.getLocation(m))
                        && m.getColor() == (Character.isUpperCase(right) ? Color.WHITE : Color.BLACK);
            }
            if (!kept) {
                p.increaseDisplacementCount(m, 1);
            }
        }
        // The en-passant square: the pawn beyond it is played there from its first row.
        if (!parts[3].equals("-")) {
            Coordinate ep = new Coordinate(parts[3]);
            int dir = ep.getRow() == 2 ? 1 : -1;
            Coordinate to = ep.to(dir, 0);
            Coordinate from = ep.to(-dir, 0);
            Moveable pawn = ep.getRow() == 2 || ep.getRow() == 5 ? p.get(to) : null;
            if (pawn instanceof Pawn && pawn.getColor() != p.getColorOnMove() && p.get(ep) == null) {
                Moveable onFrom = p.get(from);
                p.put(from, pawn);
                p.switchColorOnMove();
                p = p.apply(new Move(p, new Displacement(pawn, from, to)));
                p.put(from, onFrom);
            }
        }
        return p;
    }

    static int counter(String[] parts, int index, int fallback) {
        return parts.length > index ? Integer.parseInt(parts[index]) : fallback;
    }

    /**
     * The legal moves: jchess's, but for castling while in check and an en-passant capture of a pawn
     * that did not step two squares, which jchess lets through.
     */
    static List<Move> moves(Position p) {
        List<Move> out = new ArrayList<>(p.getLegalMoves());
        boolean check = inCheck(p);
        Move last = p.getLastMove();
        out.removeIf(m -> {
            Displacement d = m.getDisplacement();
            boolean castling = d.getMoveable() instanceof King && Math.abs(d.getNewLocation().getColumn() - d.getOldLocation().getColumn()) == 2;
            boolean enPassant = d.getMoveable() instanceof Pawn && m.getCapturedEntity() != null
                    && !d.getNewLocation().equals(p.getLocation(m.getCapturedEntity()));
            return castling && check || enPassant && (last == null
                    || Math.abs(last.getDisplacement().getNewLocation().getRow() - last.getDisplacement().getOldLocation().getRow()) != 2);
        });
        return out;
    }

    /** The legal moves in UCI, a promotion once for each piece. */
    static List<String> legalMoves(Position p) {
        List<String> out = new ArrayList<>();
        for (Move m : moves(p)) {
            String uci = m.getDisplacement().getOldLocation().toString() + m.getDisplacement().getNewLocation();
            if (m.isPromotionNeeded()) {
                for (String piece : new String[]{"q", "r", "b", "n"}) {
                    out.add(uci + piece);
                }
            } else {
                out.add(uci);
            }
        }
        return out;
    }

    /** The legal move from/to (a promotion to the piece given, a queen when none is), or null. */
    static Move move(Position p, String from, String to, String promotion) {
        if (from == null || to == null) {
            return null;
        }
        for (Move m : moves(p)) {
            if (from.equals(m.getDisplacement().getOldLocation().toString()) && to.equals(m.getDisplacement().getNewLocation().toString())) {
                if (m.isPromotionNeeded()) {
                    Color color = m.getDisplacement().getMoveable().getColor();
                    String piece = promotion == null || promotion.isEmpty() ? "q" : promotion.toLowerCase(Locale.ROOT);
                    m.setPromotion("r".equals(piece) ? new Rook(color) : "b".equals(piece) ? new Bishop(color)
                            : "n".equals(piece) ? new Knight(color) : new Queen(color));
                }
                return m;
            }
        }
        return null;
    }

    /** The FEN after a legal UCI move; IllegalArgumentException when the move is not legal there. */
    static String play(String fen, String uci) {
        Position p = parse(fen);
        Move m = uci.length() < 4 ? null : move(p, uci.substring(0, 2), uci.substring(2, 4), uci.substring(4));
        if (m == null) {
            throw new IllegalArgumentException("move " + uci);
        }
        String[] parts = fen.trim().split("\\s+");
        boolean reset = m.getDisplacement().getMoveable() instanceof Pawn || m.getCapturedEntity() != null;
        int fullMoves = counter(parts, 5, 1) + (p.getColorOnMove() == Color.BLACK ? 1 : 0);
        return fen(p.apply(m), reset ? 0 : counter(parts, 4, 0) + 1, fullMoves);
    }

    /** A FEN as this server writes it; IllegalArgumentException when it is not a position. */
    static String fen(String fen) {
        String[] parts = fen.trim().split("\\s+");
        return fen(parse(fen), counter(parts, 4, 0), counter(parts, 5, 1));
    }

    /** Whether the side to move is in check. */
    static boolean inCheck(Position p) {
        Coordinate king = p.findLocation(King.class, p.getColorOnMove());
        return king != null && p.canBeReached(king, p.getColorOnMove().opposite());
    }

    static String fen(Position p, int halfMoves, int fullMoves) {
        StringBuilder sb = new StringBuilder();
        for (int row = 7; row >= 0; row--) {
            int empty = 0;
            for (int col = 0; col < 8; col++) {
                Moveable m = p.get(row, col);
                if (m == null) {
                    empty++;
                    continue;
                }
                if (empty > 0) {
                    sb.append(empty);
                    empty = 0;
                }
                sb.append(letter(m));
            }
            if (empty > 0) {
                sb.append(empty);
            }
            if (row > 0) {
                sb.append('/');
            }
        }
        sb.append(p.getColorOnMove() == Color.WHITE ? " w " : " b ");
        String castling = castling(p, 0, true) + castling(p, 0, false) + castling(p, 7, true) + castling(p, 7, false);
        sb.append(castling.isEmpty() ? "-" : castling).append(' ');
        Move last = p.getLastMove();
        String ep = "-";
        if (last != null && last.getDisplacement().getMoveable() instanceof Pawn) {
            int from = last.getDisplacement().getOldLocation().getRow();
            int to = last.getDisplacement().getNewLocation().getRow();
            if (Math.abs(from - to) == 2) {
                ep = (char) ('a' + last.getDisplacement().getNewLocation().getColumn()) + String.valueOf((from + to) / 2 + 1);
            }
        }
        sb.append(ep).append(' ');
        sb.append(halfMoves);
        sb.append(' ').append(fullMoves);
        return sb.toString();
    }

    /** K/Q (row 0) or k/q (row 7) while that king and rook have not moved. */
    static String castling(Position p, int row, boolean kingSide) {
        Moveable king = p.get(row, 4);
        Moveable rook = p.get(row, kingSide ? 7 : 0);
        Color color = row == 0 ? Color.WHITE : Color.BLACK;
        if (!(king instanceof King) || !(rook instanceof Rook) || king.getColor() != color || rook.getColor() != color
                || p.getDisplacementCount(king) > 0 || p.getDisplacementCount(rook) > 0) {
            return "";
        }
        String letter = kingSide ? "K" : "Q";
        return row == 0 ? letter : letter.toLowerCase(Locale.ROOT);
    }

    static String letter(Moveable m) {
        String l = m instanceof King ? "k" : m instanceof Queen ? "q" : m instanceof Rook ? "r"
                : m instanceof Bishop ? "b" : m instanceof Knight ? "n" : "p";
        return m.getColor() == Color.WHITE ? l.toUpperCase(Locale.ROOT) : l;
    }
}
