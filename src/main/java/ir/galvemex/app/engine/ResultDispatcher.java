/*
 * Routes a parsed engine result to the matching EngineListener method, with kind fixed at
 * construction: 0 legal moves, 1 analysis, 2 FEN validation, and any other value a parsed game.
 * The object is cast to the type for its kind, so kind must match the class the payload was parsed
 * into.
 */
package ir.galvemex.app.engine;

import java.util.function.Consumer;

public final class ResultDispatcher implements Consumer {
    public final int kind;
    public final EngineListener listener;

    public ResultDispatcher(EngineListener engineListener, int i) {
        super();
        this.kind = i;
        this.listener = engineListener;
    }

    @Override
    public final void accept(Object object0) {
        switch(this.kind) {
            case 0: {
                this.listener.onLegalMoves(((StockfishWebEngine$LegalMovesResult)object0));
                return;
            }
            case 1: {
                this.listener.onAnalysis(((StockfishWebEngine$AnalysisResult)object0));
                return;
            }
            case 2: {
                this.listener.onFenValidation(((StockfishWebEngine$FenValidation)object0));
                return;
            }
            default: {
                this.listener.onGame(((StockfishWebEngine$ParsedGame)object0));
            }
        }
    }
}
