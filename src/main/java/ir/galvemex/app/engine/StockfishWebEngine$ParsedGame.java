package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import serial.JsonName;

/**
 * Decoded from the onGame payload. The constructor sets moves and legalMoves to empty lists, so
 * both are non-null before decoding assigns them.
 */
@Keep
public final class StockfishWebEngine$ParsedGame {
    @JsonName("initialFen") 
    public String initialFen;
    @JsonName("pgn") 
    public String pgn;
    @JsonName("moves") 
    public List<StockfishWebEngine$ParsedMove> moves;
    @JsonName("legalMoves") 
    public List<String> legalMoves;
    @JsonName("terminal") 
    public boolean terminal;
    @JsonName("checkmate") 
    public boolean checkmate;
    @JsonName("draw") 
    public boolean draw;
    @JsonName("inCheck") 
    public boolean inCheck;
    @JsonName("termination") 
    public String termination;

    public StockfishWebEngine$ParsedGame() {
        super();
        this.moves = new ArrayList<StockfishWebEngine$ParsedMove>();
        this.legalMoves = new ArrayList<String>();
    }
}
