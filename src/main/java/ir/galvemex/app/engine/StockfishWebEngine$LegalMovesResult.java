/*
 * Gson-bound list of legal move strings for the position in fen; moves starts empty and stays so
 * if the key is missing.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$LegalMovesResult {
    @SerializedName("fen") 
    public String fen;
    @SerializedName("moves") 
    public List<String> moves = new ArrayList<String>();

    public StockfishWebEngine$LegalMovesResult() {
        super();
    }
}
