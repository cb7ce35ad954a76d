package ir.galvemex.app.engine;

import androidx.annotation.Keep;

import serial.JsonName;

/**
 * Decoded from the onFenValidation payload and passed unchanged to EngineListener.onFenValidation.
 */
@Keep
public final class StockfishWebEngine$FenValidation {
    @JsonName("ok") 
    public boolean ok;
    @JsonName("error") 
    public String error;

    public StockfishWebEngine$FenValidation() {
        super();
    }
}
