/*
 * Exercises the FEN parser, writer, validator and move editor of ChessBoard. parse throws
 * IllegalArgumentException for text it cannot read, while validate accepts readable positions and
 * returns a message for impossible ones or null when the position is legal.
 */
package app.chess.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The position editor's FEN model: what it reads, writes and refuses. */
public class ChessBoardTest {

    @Test
    public void fenIsReadAndWrittenBackWithFreshCounters() {
        ChessBoard board = ChessBoard.parse("r3k2r/8/8/3pP3/8/8/8/R3K2R w Kq d6 12 40");
        assertEquals('P', board.pieceAt("e5"));
        assertEquals('p', board.pieceAt("d5"));
        // The clocks 12 and 40 come back as 0 and 1: toFen writes fresh counters rather than the
        // parsed ones, and the four-field FEN below gets the same 0 1.
        assertEquals("r3k2r/8/8/3pP3/8/8/8/R3K2R w Kq d6 0 1", board.toFen());
        assertNull(board.validate());
        assertEquals("8/8/8/8/8/8/8/8 b - - 0 1", ChessBoard.parse("8/8/8/8/8/8/8/8 b - -").toFen());
    }

    @Test
    public void malformedFenIsRefused() {
        for (String fen : new String[] {
                "8/8/8/8/8/8/8/8 w -",                       // three fields
                "8/8/8/8/8/8/8 w - - 0 1",                   // seven ranks
                "8p/8/8/8/8/8/8/8 w - - 0 1",                // a rank too long
                "7/8/8/8/8/8/8/8 w - - 0 1",                 // a rank too short
                "x7/8/8/8/8/8/8/8 w - - 0 1",                // not a piece
                "8/8/8/8/8/8/8/8 x - - 0 1",                 // side to move
                "8/8/8/8/8/8/8/8 w QK - 0 1",                // castling out of order
                "8/8/8/8/8/8/8/8 w - e5 0 1",                // en passant rank
                "8/8/8/8/8/8/8/8 w - - 0 0",                 // move number 0
                "8/8/8/8/8/8/8/8 w - - 0 1 extra"}) {        // seven fields
            // The FEN itself is the assertion message, so a failure names the entry that parse
            // accepted.
            assertThrows(fen, IllegalArgumentException.class, () -> ChessBoard.parse(fen));
        }
        // A refused FEN leaves the loaded position whole, even when its placement was valid.
        ChessBoard board = ChessBoard.parse("4k3/8/8/8/8/8/8/4K3 w - - 0 1");
        assertThrows(IllegalArgumentException.class, () -> board.loadFen("8/8/8/8/8/8/8/8 x - - 0 1"));
        assertEquals("4k3/8/8/8/8/8/8/4K3 w - - 0 1", board.toFen());
    }

    @Test
    public void impossiblePositionsAreNamed() {
        assertEquals("هر طرف باید دقیقاً یک شاه داشته باشد.",
                ChessBoard.parse("4k3/8/8/8/8/8/8/8 w - - 0 1").validate());
        assertEquals("پیاده نمی‌تواند روی ردیف اول یا هشتم باشد.",
                ChessBoard.parse("P3k3/8/8/8/8/8/8/4K3 w - - 0 1").validate());
        assertEquals("حق قلعه با محل شاه و رخ‌ها سازگار نیست.",
                ChessBoard.parse("4k3/8/8/8/8/8/8/4K3 w K - 0 1").validate());
        // A d6 target means a black pawn just went d7-d5, so white must be to move; with black to
        // move the rank and turn disagree.
        assertEquals("ردیف آن‌پاسان با نوبت حرکت سازگار نیست.",
                ChessBoard.parse("4k3/8/8/3p4/8/8/8/4K3 b - d6 0 1").validate());
        assertEquals("پیاده مربوط به آن‌پاسان در خانه درست قرار ندارد.",
                ChessBoard.parse("4k3/8/8/8/8/8/8/4K3 w - d6 0 1").validate());
        // White has three queens and seven pawns: the two queens beyond the first need two
        // promoted pawns, but only one pawn is missing.
        assertEquals("تعداد مهره‌های ترفیع‌یافته با پیاده‌های حذف‌شده سازگار نیست.",
                ChessBoard.parse("4k3/8/8/8/8/QQQ5/PPPPPPP1/4K3 w - - 0 1").validate());
    }

    @Test
    public void movingKingOrRookDropsCastlingRights() {
        ChessBoard board = ChessBoard.parse("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
        assertTrue(board.movePiece("h1", "h4"));
        // movePiece edits the position without passing the turn, so the side to move stays w;
        // moving the h1 rook removes only K.
        assertEquals("r3k2r/8/8/8/7R/8/8/R3K3 w Qkq - 0 1", board.toFen());
        assertTrue(board.movePiece("e8", "d8"));
        assertEquals("r2k3r/8/8/8/7R/8/8/R3K3 w Q - 0 1", board.toFen());
        // e4 is empty, so the move is refused and the position is unchanged.
        assertFalse(board.movePiece("e4", "e5"));
        assertNull(board.validate());
    }
}
