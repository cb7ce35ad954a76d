package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import serial.JsonName;

/**
 * Decoded from the analysis payload by the JSON names shown. lines starts as an empty list rather
 * than null.
 */
@Keep
public final class StockfishWebEngine$AnalysisResult {
    @JsonName("id") 
    public int id;
    @JsonName("fen") 
    public String fen;
    @JsonName("bestMove") 
    public String bestMove;
    @JsonName("terminal") 
    public boolean terminal;
    @JsonName("checkmate") 
    public boolean checkmate;
    @JsonName("draw") 
    public boolean draw;
    @JsonName("lines") 
    public List<StockfishWebEngine$EngineLine> lines = new ArrayList<StockfishWebEngine$EngineLine>();

    public StockfishWebEngine$AnalysisResult() {
        super();
    }
}
