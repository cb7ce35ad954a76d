package ir.galvemex.app.engine;

import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Owns one WebView that runs the engine page. Every command is a no-op once the controller is
 * destroyed or the renderer has crashed. ready becomes true only after the page calls onReady.
 */
public final class StockfishWebEngine {
    public final Gson encoder = new Gson();
    // Callers read the same Gson as json and gson.
    public final Gson json = encoder;
    public final Gson gson = encoder;
    public final EngineListener listener;
    public final WebView webView;
    public boolean ready;
    public boolean destroyed;
    public boolean crashed;

    public StockfishWebEngine(WebView webView, EngineListener listener) {
        this.webView = webView;
        this.listener = listener;

        // There is a single route: requests under /assets/ are answered from app assets by the
        // intercepting client.
        WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(webView.getContext()))
                .build();

        // The engine page needs script enabled. File and content access stay off because assets
        // reach the page through the intercepting client.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        // The page calls back under this name, and destroy removes the same name.
        webView.addJavascriptInterface(new StockfishWebEngine$Bridge(this), "AndroidEngine");
        webView.setWebViewClient(new AssetWebViewClient(this, assetLoader, listener));

        // Loaded last so the bridge and the client are already attached when the page starts.
        webView.loadUrl("https://appassets.androidplatform.net/assets/engine/index.html");
    }

    /**
     * Called on the bridge thread, and decoding is deferred to the UI thread. The destroyed check
     * here and again in PostedTask covers a destroy both before and after posting.
     */
    public static void postParse(StockfishWebEngine controller, String payload, Class type, Consumer consumer) {
        if(controller.destroyed) {
            return;
        }

        controller.webView.post(new PostedTask(controller, payload, type, consumer, 0));
    }

    public void analyze(int depth, String fen, int multiPv) {
        if(!this.isActive()) {
            return;
        }

        // Strings go through encoder.toJson before being spliced into the script. Ints are spliced
        // in as they are.
        String script = "window.GalveMexEngine.analyze(" + this.encoder.toJson(fen) + "," + depth + "," + multiPv + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public boolean isActive() {
        return !this.destroyed && !this.crashed;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Calling this more than once does nothing extra. stop must run before destroyed is set,
     * because stop checks isActive. It is skipped after a crash, when no renderer is left to
     * receive it.
     */
    public void destroy() {
        if(this.destroyed) {
            return;
        }

        if(!this.crashed) {
            this.stop();
        }

        this.destroyed = true;
        this.ready = false;
        this.webView.stopLoading();
        this.webView.removeJavascriptInterface("AndroidEngine");
        // webView.destroy comes last; the WebView is not used after this.
        this.webView.destroy();
    }

    public void legalMoves(String fen) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.legalMoves(" + this.encoder.toJson(fen) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void loadPgn(String pgn) {
        this.parsePgn(pgn);
    }

    public void parsePgn(String pgn) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.parsePgn(" + this.encoder.toJson(pgn) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void playLine(String fenBefore, ArrayList uciMoves) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.playLine(" + this.encoder.toJson(fenBefore) + "," + this.encoder.toJson(uciMoves) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    /**
     * The recorder already holds the line from fen, so only the new UCI move (e.g. "e7e8q") is
     * sent; fen and previousMoveCount are what the caller showed when the move was made.
     */
    public void playLine(String fen, int previousMoveCount, String move) {
        if(move == null || move.length() < 4) {
            return;
        }

        this.playMove(move.substring(0, 2), move.substring(2, 4), move.length() > 4 ? move.substring(4, 5) : null);
    }

    /**
     * Plays from-to on the game the page records (startRecorder), with an optional promotion
     * letter such as "q"; the page answers with onGame, or onError for an illegal move.
     */
    public void playMove(String from, String to, String promotion) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.playMove(" + this.encoder.toJson(from) + "," + this.encoder.toJson(to) + "," + this.encoder.toJson(promotion) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void startRecorder(String fen) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.startRecorder(" + this.encoder.toJson(fen) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    /** A new recorded game from fen, as startRecorder. */
    public void start(String fen) {
        this.startRecorder(fen);
    }

    /** Cancels a running search before the game is restarted or taken back. */
    public void reset() {
        this.stop();
    }

    public void stop() {
        if(this.isActive()) {
            this.webView.evaluateJavascript("window.GalveMexEngine.stop()", null);
        }
    }

    public void undoRecorder(int count) {
        if(!this.isActive()) {
            return;
        }

        // Counts below 1 are sent as 1, so undoRecorder(0) sends undoRecorder(1) to the page.
        String script = "window.GalveMexEngine.undoRecorder(" + Math.max(1, count) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    /** Takes back count plies of the recorded game. */
    public void takeBack(int count) {
        this.undoRecorder(count);
    }

    /** Takes back the last move of the line recorded from fen. */
    public void undo(String fen) {
        this.undoRecorder(1);
    }

    /** The notebook editor's undo: the recorded line count plies back. */
    public void requestMove(int count) {
        this.undoRecorder(count);
    }
}
