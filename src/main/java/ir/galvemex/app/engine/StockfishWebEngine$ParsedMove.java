/*
 * One move of a parsed game: its ply, its SAN and UCI forms, and the FEN before and after it is
 * played.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$ParsedMove {
    @SerializedName("ply") 
    public int ply;
    @SerializedName("san") 
    public String san;
    @SerializedName("uci") 
    public String uci;
    @SerializedName("fenBefore") 
    public String fenBefore;
    @SerializedName("fenAfter") 
    public String fenAfter;

    public StockfishWebEngine$ParsedMove() {
        super();
    }
}
