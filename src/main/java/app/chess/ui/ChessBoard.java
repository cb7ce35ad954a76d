/*
 * Holds a chess position as 64 piece letters plus side to move, four castling flags and an en
 * passant square, and converts it to and from FEN. loadFen checks every field before writing any
 * state. movePiece shifts a letter and then narrows castling rights through updateCastlingRights.
 * validate reports the first rule the position breaks as a Persian message.
 */
package app.chess.ui;

public final class ChessBoard {

    /**
     * Uppercase letters are white, lowercase are black and '\0' is empty. Index 0 is a8 and index
     * 63 is h1, as squareIndex computes.
     */
    public final char[] squares = new char[64];
    public boolean whiteToMove = true;
    public boolean whiteKingside = true;
    public boolean whiteQueenside = true;
    public boolean blackKingside = true;
    public boolean blackQueenside = true;
    public String enPassantSquare = "-";

    /**
     * For example, "e1" gives file 4 and rank '8' - '1' = 7, so 7 * 8 + 4 = 60, while "a8" gives
     * 0. Null, uppercase or off-board names throw.
     */
    public static int squareIndex(String square) {
        if (square == null || !square.matches("[a-h][1-8]")) {
            throw new IllegalArgumentException("خانه معتبر نیست.");
        }
        int file = square.charAt(0) - 'a';
        int rank = '8' - square.charAt(1);
        return rank * 8 + file;
    }

    public ChessBoard() {
        // A fresh board starts from the standard opening, which parse then overwrites.
        loadFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    }

    /**
     * A board loaded from fen. Like loadFen it throws IllegalArgumentException for a malformed
     * FEN, and for null.
     */
    public static ChessBoard parse(String fen) {
        // Checked here because loadFen calls trim on its argument, and trim on null would throw
        // NullPointerException instead.
        if (fen == null) {
            throw new IllegalArgumentException("FEN باید حداقل چهار بخش داشته باشد.");
        }
        ChessBoard board = new ChessBoard();
        board.loadFen(fen);
        return board;
    }

    public final void loadFen(String fen) {
        // Trimming first keeps leading whitespace from producing an empty first part. Placement,
        // side, castling and en passant are required, and both counters are optional.
        String[] parts = fen.trim().split("\\s+");
        if (parts.length < 4) {
            throw new IllegalArgumentException("FEN باید حداقل چهار بخش داشته باشد.");
        }
        if (parts.length > 6) {
            throw new IllegalArgumentException("FEN نمی‌تواند بیش از شش بخش داشته باشد.");
        }
        String[] ranks = parts[0].split("/");
        if (ranks.length != 8) {
            throw new IllegalArgumentException("FEN باید هشت ردیف داشته باشد.");
        }

        // Pieces go into a scratch array, and fields are written only after every check, so a
        // rejected FEN leaves the board unchanged.
        char[] parsed = new char[64];
        for (int rank = 0; rank < 8; rank++) {
            int file = 0;
            for (char ch : ranks[rank].toCharArray()) {
                if (ch >= '1' && ch <= '8') {
                    file += ch - '0';
                    continue;
                }
                // The file >= 8 test stops a piece from landing in the next rank, as with "8p" or
                // "71p". Digits that overshoot, such as "54", are caught by the width check below.
                if ("prnbqkPRNBQK".indexOf(ch) < 0 || file >= 8) {
                    throw new IllegalArgumentException("چیدمان مهره‌های FEN معتبر نیست.");
                }
                parsed[rank * 8 + file] = ch;
                file++;
            }
            if (file != 8) {
                throw new IllegalArgumentException("عرض یکی از ردیف‌های FEN معتبر نیست.");
            }
        }

        if (!"w".equals(parts[1]) && !"b".equals(parts[1])) {
            throw new IllegalArgumentException("نوبت حرکت در FEN باید w یا b باشد.");
        }
        String castling = parts[2];
        // Letters must come in KQkq order, so "QK" or "KK" fails. Whether the rights match the
        // board is left to validate.
        if (!castling.matches("-|K?Q?k?q?")) {
            throw new IllegalArgumentException("بخش حق قلعه در FEN معتبر نیست.");
        }
        if (!parts[3].matches("-|[a-h][36]")) {
            throw new IllegalArgumentException("خانه آن‌پاسان در FEN معتبر نیست.");
        }
        // The counters are checked but not stored.
        if (parts.length > 4 && !parts[4].matches("\\d+")) {
            throw new IllegalArgumentException("شمارنده نیم‌حرکت FEN معتبر نیست.");
        }
        if (parts.length > 5 && (!parts[5].matches("\\d+") || "0".equals(parts[5]))) {
            throw new IllegalArgumentException("شماره حرکت FEN باید مثبت باشد.");
        }
        System.arraycopy(parsed, 0, squares, 0, squares.length);
        whiteToMove = "w".equals(parts[1]);
        whiteKingside = castling.contains("K");
        whiteQueenside = castling.contains("Q");
        blackKingside = castling.contains("k");
        blackQueenside = castling.contains("q");
        enPassantSquare = parts[3];
    }

    /**
     * Moves whatever stands on source to destination with no legality check, overwriting any piece
     * there. It returns false for a null source, identical squares or an empty source. A malformed
     * or null destination throws. whiteToMove and enPassantSquare stay as they were.
     */
    public final boolean movePiece(String source, String destination) {
        if (source == null || source.equals(destination)) {
            return false;
        }
        int from = squareIndex(source);
        int to = squareIndex(destination);
        char piece = squares[from];
        if (piece == '\0') {
            return false;
        }
        squares[to] = piece;
        squares[from] = '\0';
        // This runs after the squares change, so a king or rook leaving its home square, or being
        // captured there, clears the matching rights.
        updateCastlingRights();
        return true;
    }

    public final char pieceAt(String square) {
        return squares[squareIndex(square)];
    }

    /**
     * Only clears flags and never sets them. After a rook goes h1 to h2 and back, whiteKingside
     * stays false.
     */
    public final void updateCastlingRights() {
        if (pieceAt("e1") != 'K') {
            whiteKingside = false;
            whiteQueenside = false;
        }
        if (pieceAt("h1") != 'R') {
            whiteKingside = false;
        }
        if (pieceAt("a1") != 'R') {
            whiteQueenside = false;
        }
        if (pieceAt("e8") != 'k') {
            blackKingside = false;
            blackQueenside = false;
        }
        if (pieceAt("h8") != 'r') {
            blackKingside = false;
        }
        if (pieceAt("a8") != 'r') {
            blackQueenside = false;
        }
    }

    /**
     * Writes rank 8 first, with each run of empty squares as a digit. A rank holding only a rook
     * on a1 and a king on e1 gives "R3K3". The two counters are always written as 0 1.
     */
    public final String toFen() {
        StringBuilder board = new StringBuilder();
        for (int rank = 0; rank < 8; rank++) {
            if (rank > 0) {
                board.append('/');
            }
            int empty = 0;
            for (int file = 0; file < 8; file++) {
                char piece = squares[rank * 8 + file];
                if (piece == '\0') {
                    empty++;
                    continue;
                }
                if (empty > 0) {
                    board.append(empty);
                }
                board.append(piece);
                empty = 0;
            }
            if (empty > 0) {
                board.append(empty);
            }
        }

        StringBuilder castling = new StringBuilder();
        if (whiteKingside) {
            castling.append('K');
        }
        if (whiteQueenside) {
            castling.append('Q');
        }
        if (blackKingside) {
            castling.append('k');
        }
        if (blackQueenside) {
            castling.append('q');
        }
        StringBuilder prefix = new StringBuilder().append(board).append(whiteToMove ? " w " : " b ")
                .append(castling.length() == 0 ? "-" : castling.toString()).append(" ");
        return prefix.append(
                enPassantSquare == null || enPassantSquare.trim().isEmpty() ? "-" : enPassantSquare).append(
                " 0 1").toString();
    }

    /**
     * Returns null if the position passes. Checks run in the order below, so a pawn on a back rank
     * is reported before a wrong king count.
     */
    public final String validate() {
        int whiteKings = 0;
        int blackKings = 0;
        int whitePieces = 0;
        int blackPieces = 0;
        int whitePawns = 0;
        int blackPawns = 0;
        int whiteQueens = 0;
        int whiteRooks = 0;
        int whiteBishops = 0;
        int whiteKnights = 0;
        int blackQueens = 0;
        int blackRooks = 0;
        int blackBishops = 0;
        int blackKnights = 0;

        for (int index = 0; index < squares.length; index++) {
            char piece = squares[index];
            if (piece == 'K') {
                whiteKings++;
            }
            if (piece == 'k') {
                blackKings++;
            }

            if (Character.isUpperCase(piece)) {
                whitePieces++;
            } else if (Character.isLowerCase(piece)) {
                blackPieces++;
            }

            switch (piece) {
                case 'Q':
                    whiteQueens++;
                    break;
                case 'P':
                    whitePawns++;
                    break;
                case 'R':
                    whiteRooks++;
                    break;
                case 'B':
                    whiteBishops++;
                    break;
                case 'N':
                    whiteKnights++;
                    break;
                case 'q':
                    blackQueens++;
                    break;
                case 'p':
                    blackPawns++;
                    break;
                case 'r':
                    blackRooks++;
                    break;
                case 'b':
                    blackBishops++;
                    break;
                case 'n':
                    blackKnights++;
                    break;
                default:
                    break;
            }

            int rank = index / 8;
            // index / 8 is 0 for rank 8 and 7 for rank 1, the two ranks where no pawn may stand.
            if ((piece == 'P' || piece == 'p') && (rank == 0 || rank == 7)) {
                return "پیاده نمی‌تواند روی ردیف اول یا هشتم باشد.";
            }
        }

        if (whiteKings != 1 || blackKings != 1) {
            return "هر طرف باید دقیقاً یک شاه داشته باشد.";
        }
        if (whitePieces > 16 || blackPieces > 16) {
            return "هر طرف حداکثر می‌تواند ۱۶ مهره داشته باشد.";
        }
        if (whitePawns > 8 || blackPawns > 8) {
            return "هر طرف حداکثر می‌تواند ۸ پیاده داشته باشد.";
        }

        // Pieces beyond one queen and two each of rooks, bishops and knights must come from
        // promotions, so a side's extras may not exceed its missing pawns. For example, 2 queens,
        // 3 knights and 7 pawns give 1 + 1 = 2 extras against 8 - 7 = 1 missing pawn, which fails.
        int extraWhiteMajors = Math.max(0, whiteQueens - 1)
                + Math.max(0, whiteRooks - 2)
                + Math.max(0, whiteBishops - 2)
                + Math.max(0, whiteKnights - 2);
        int extraBlackMajors = Math.max(0, blackQueens - 1)
                + Math.max(0, blackRooks - 2)
                + Math.max(0, blackBishops - 2)
                + Math.max(0, blackKnights - 2);
        if (extraWhiteMajors > 8 - whitePawns || extraBlackMajors > 8 - blackPawns) {
            return "تعداد مهره‌های ترفیع‌یافته با پیاده‌های حذف‌شده سازگار نیست.";
        }

        // Each castling right held needs the king and the matching rook on their home squares.
        if (whiteKingside && (pieceAt("e1") != 'K' || pieceAt("h1") != 'R')
                || whiteQueenside && (pieceAt("e1") != 'K' || pieceAt("a1") != 'R')
                || blackKingside && (pieceAt("e8") != 'k' || pieceAt("h8") != 'r')
                || blackQueenside && (pieceAt("e8") != 'k' || pieceAt("a8") != 'r')) {
            return "حق قلعه با محل شاه و رخ‌ها سازگار نیست.";
        }

        if (!"-".equals(enPassantSquare) && !enPassantSquare.matches("[a-h][36]")) {
            return "خانه آن‌پاسان باید مانند e3 یا e6 باشد.";
        }
        if (!"-".equals(enPassantSquare)) {
            // Rank 6 means a black pawn just advanced two squares. For "e6", white must be to move
            // and 'p' must stand on e5. For "e3", black must be to move and 'P' must stand on e4.
            boolean blackPawnJustMoved = enPassantSquare.endsWith("6");
            if (blackPawnJustMoved != whiteToMove) {
                return "ردیف آن‌پاسان با نوبت حرکت سازگار نیست.";
            }
            String pawnSquare = enPassantSquare.substring(0, 1) + (blackPawnJustMoved ? "5" : "4");
            if (pieceAt(pawnSquare) != (blackPawnJustMoved ? 'p' : 'P')) {
                return "پیاده مربوط به آن‌پاسان در خانه درست قرار ندارد.";
            }
        }
        return null;
    }

}
