/*
 * JavaScript interface whose methods the engine page calls with JSON payloads or plain messages.
 * Payload methods pass the text to StockfishWebEngine.postParse with a ResultDispatcher whose kind
 * matches the target class; error and ready notices are reposted to the WebView's thread. Calls
 * arrive on a thread other than the UI thread, so the error and ready paths check destroyed both
 * before queuing and again when the posted work runs.
 */
package ir.galvemex.app.engine;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

@Keep
public final class StockfishWebEngine$Bridge {
    final StockfishWebEngine controller;

    public StockfishWebEngine$Bridge(StockfishWebEngine controller0) {
        super();
        this.controller = controller0;
    }

    @JavascriptInterface
    public void onAnalysis(String payload) {
        StockfishWebEngine controller0 = this.controller;
        StockfishWebEngine.postParse(controller0, payload, StockfishWebEngine$AnalysisResult.class, new ResultDispatcher(controller0.listener, 1));
    }

    @JavascriptInterface
    public void onError(String message) {
        // Checked here to avoid queuing work, and again in reportError because teardown may happen
        // before the posted task runs.
        if(this.controller.destroyed) {
            return;
        }

        this.controller.webView.post(() -> reportError(message));
    }

    @JavascriptInterface
    public void onFenValidation(String payload) {
        StockfishWebEngine controller0 = this.controller;
        StockfishWebEngine.postParse(controller0, payload, StockfishWebEngine$FenValidation.class, new ResultDispatcher(controller0.listener, 2));
    }

    @JavascriptInterface
    public void onGame(String payload) {
        StockfishWebEngine controller0 = this.controller;
        StockfishWebEngine.postParse(controller0, payload, StockfishWebEngine$ParsedGame.class, new ResultDispatcher(controller0.listener, 3));
    }

    @JavascriptInterface
    public void onLegalMoves(String payload) {
        StockfishWebEngine controller0 = this.controller;
        StockfishWebEngine.postParse(controller0, payload, StockfishWebEngine$LegalMovesResult.class, new ResultDispatcher(controller0.listener, 0));
    }

    @JavascriptInterface
    public void onReady() {
        if(this.controller.destroyed) {
            return;
        }

        this.controller.webView.post(() -> reportReady());
    }

    private void reportError(String message) {
        if(this.controller.destroyed) {
            return;
        }

        this.controller.listener.onError(message);
    }

    private void reportReady() {
        if(this.controller.destroyed) {
            return;
        }

        // ready is set before onReady, so the listener already sees the engine as ready when
        // notified.
        this.controller.ready = true;
        this.controller.listener.onReady();
    }
}
