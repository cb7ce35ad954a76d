/*
 * Gson-bound result of parsing a game: the starting FEN, the PGN text, the ordered moves, the
 * legal moves at the end, and end-state flags with a termination text.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$ParsedGame {
    @SerializedName("initialFen") 
    public String initialFen;
    @SerializedName("pgn") 
    public String pgn;
    @SerializedName("moves") 
    public List<StockfishWebEngine$ParsedMove> moves;
    @SerializedName("legalMoves") 
    public List<String> legalMoves;
    @SerializedName("terminal") 
    public boolean terminal;
    @SerializedName("checkmate") 
    public boolean checkmate;
    @SerializedName("draw") 
    public boolean draw;
    @SerializedName("inCheck") 
    public boolean inCheck;
    @SerializedName("termination") 
    public String termination;

    public StockfishWebEngine$ParsedGame() {
        super();
        // The lists are created in the constructor, which Gson can call, so a reply without moves
        // or legalMoves still yields empty lists.
        this.moves = new ArrayList<StockfishWebEngine$ParsedMove>();
        this.legalMoves = new ArrayList<String>();
    }
}
