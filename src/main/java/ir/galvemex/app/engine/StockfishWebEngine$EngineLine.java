/*
 * Gson-bound shape of one engine line: its multiPv index, search depth, a score with its
 * scoreType, and the principal variation as pv and as pvSan text.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$EngineLine {
    @SerializedName("multiPv") 
    public int multiPv;
    @SerializedName("depth") 
    public int depth;
    @SerializedName("scoreType") 
    public String scoreType;
    @SerializedName("score") 
    public int score;
    @SerializedName("pv") 
    public String pv;
    @SerializedName("pvSan") 
    public String pvSan;

    public StockfishWebEngine$EngineLine() {
        super();
    }
}
