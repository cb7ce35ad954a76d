/*
 * Callbacks through which engine results and errors reach the app; onLegalMoves has an empty
 * default, so implementers may ignore it.
 */
package ir.galvemex.app.engine;

public interface EngineListener {
    void onAnalysis(StockfishWebEngine$AnalysisResult result);

    void onError(String msg);

    void onFenValidation(StockfishWebEngine$FenValidation result);

    void onGame(StockfishWebEngine$ParsedGame game);

    default void onLegalMoves(StockfishWebEngine$LegalMovesResult result) {
    }

    void onReady();
}
