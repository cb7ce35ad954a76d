/*
 * Gson-bound reply to a FEN check: ok tells whether it passed, and error carries the message.
 */
package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class StockfishWebEngine$FenValidation {
    @SerializedName("ok") 
    public boolean ok;
    @SerializedName("error") 
    public String error;

    public StockfishWebEngine$FenValidation() {
        super();
    }
}
