package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import serial.JsonName;

/**
 * One entry of AnalysisResult.lines, filled by the JSON names shown. score is read together with
 * scoreType.
 */
@Keep
public final class StockfishWebEngine$EngineLine {
    @JsonName("multiPv") 
    public int multiPv;
    @JsonName("depth") 
    public int depth;
    @JsonName("scoreType") 
    public String scoreType;
    @JsonName("score") 
    public int score;
    @JsonName("pv") 
    public String pv;
    @JsonName("pvSan") 
    public String pvSan;

    public StockfishWebEngine$EngineLine() {
        super();
    }
}
