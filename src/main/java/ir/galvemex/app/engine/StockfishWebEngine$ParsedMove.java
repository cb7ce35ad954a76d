package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import serial.JsonName;

/**
 * One element of ParsedGame.moves, filled by the JSON names shown. Each holds ply, san, uci and
 * both FENs.
 */
@Keep
public final class StockfishWebEngine$ParsedMove {
    @JsonName("ply") 
    public int ply;
    @JsonName("san") 
    public String san;
    @JsonName("uci") 
    public String uci;
    @JsonName("fenBefore") 
    public String fenBefore;
    @JsonName("fenAfter") 
    public String fenAfter;

    public StockfishWebEngine$ParsedMove() {
        super();
    }
}
