/*
 * Gson-annotated bundle of position facts (clock, ply, move counts, check, last capture, piece
 * count) used for time decisions. The no-argument constructor gives starting-position defaults;
 * the full constructor clamps each number to a floor.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$EngineTimeContext {
    @SerializedName("initialMilliseconds") 
    public long initialMilliseconds;
    @SerializedName("ply") 
    public int ply;
    @SerializedName("legalMoveCount") 
    public int legalMoveCount;
    @SerializedName("forcingMoveCount") 
    public int forcingMoveCount;
    @SerializedName("inCheck") 
    public boolean inCheck;
    @SerializedName("lastMoveWasCapture") 
    public boolean lastMoveWasCapture;
    @SerializedName("pieceCount") 
    public int pieceCount;

    public StockfishWebEngine$EngineTimeContext() {
        super();
        // 180000 ms is three minutes; 20 legal moves and 32 pieces match the chess starting
        // position.
        this.initialMilliseconds = 180000L;
        this.legalMoveCount = 20;
        this.pieceCount = 32;
    }

    public StockfishWebEngine$EngineTimeContext(long initialMilliseconds0, int ply0, int legalMoveCount0, int forcingMoveCount0, boolean inCheck0, boolean lastMoveWasCapture0, int pieceCount0) {
        super();
        // Floors keep values usable: for example initialMilliseconds 0 becomes 1, legalMoveCount 0
        // becomes 1 and pieceCount 1 becomes 2, while the booleans pass through unchanged.
        this.initialMilliseconds = Math.max(1L, initialMilliseconds0);
        this.ply = Math.max(0, ply0);
        this.legalMoveCount = Math.max(1, legalMoveCount0);
        this.forcingMoveCount = Math.max(0, forcingMoveCount0);
        this.inCheck = inCheck0;
        this.lastMoveWasCapture = lastMoveWasCapture0;
        this.pieceCount = Math.max(2, pieceCount0);
    }
}
