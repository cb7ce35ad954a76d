/*
 * Gson-bound shape of one analysis reply: the position, the best move, end-of-game flags and a
 * list of engine lines.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$AnalysisResult {
    @SerializedName("id") 
    public int id;
    @SerializedName("fen") 
    public String fen;
    @SerializedName("bestMove") 
    public String bestMove;
    @SerializedName("terminal") 
    public boolean terminal;
    @SerializedName("checkmate") 
    public boolean checkmate;
    @SerializedName("draw") 
    public boolean draw;
    /**
     * When the JSON has no lines key this empty list stays, since Gson can use the no-argument
     * constructor and keep field initializers.
     */
    @SerializedName("lines") 
    public List<StockfishWebEngine$EngineLine> lines = new ArrayList<StockfishWebEngine$EngineLine>();

    public StockfishWebEngine$AnalysisResult() {
        super();
    }
}
