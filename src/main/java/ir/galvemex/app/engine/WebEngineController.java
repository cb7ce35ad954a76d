package ir.galvemex.app.engine;

import android.webkit.WebView;

import assetloader.AssetRequestHandler;
import assetloader.PathRoute;

import codec.ConverterConfig;

import editor.BoardEditorListener;

import pairs.ValuePair;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Owns one WebView that runs the engine page. Every command is a no-op once the controller is
 * destroyed or the renderer has crashed. ready becomes true only after the page calls onReady.
 */
public final class WebEngineController {
    public final ConverterConfig encoder = new ConverterConfig();
    public final EngineListener listener;
    public final WebView webView;
    public boolean ready;
    public boolean destroyed;
    public boolean crashed;

    public WebEngineController(WebView webView, EngineListener listener) {
        this.webView = webView;
        this.listener = listener;

        // There is a single route: requests under /assets/ are answered from app assets by the
        // intercepting client.
        ArrayList assetLoadersList = new ArrayList();
        AssetRequestHandler assetLoader = new AssetRequestHandler(webView.getContext());
        assetLoadersList.add(new ValuePair("/assets/", assetLoader));

        ArrayList handlers = new ArrayList();
        int len = assetLoadersList.size();
        int index = 0;
        while(true) {
            if(index >= len) {
                break;
            }

            Object v = assetLoadersList.get(index);
            ++index;
            ValuePair pair = (ValuePair)v;
            handlers.add(new PathRoute(((String)pair.first), ((AssetRequestHandler)pair.second)));
        }
        BoardEditorListener boardEditorListener = new BoardEditorListener(19, handlers);

        // The engine page needs script enabled. File and content access stay off because assets
        // reach the page through the intercepting client.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        // The page calls back under this name, and destroy removes the same name.
        webView.addJavascriptInterface(new StockfishWebEngine$Bridge(this), "AndroidEngine");
        webView.setWebViewClient(new AssetWebViewClient(this, boardEditorListener, listener));

        // Loaded last so the bridge and the client are already attached when the page starts.
        webView.loadUrl("https://appassets.androidplatform.net/assets/engine/index.html");
    }

    /**
     * Called on the bridge thread, and decoding is deferred to the UI thread. The destroyed check
     * here and again in PostedTask covers a destroy both before and after posting.
     */
    public static void postParse(WebEngineController controller, String payload, Class type, Consumer consumer) {
        if(controller.destroyed) {
            return;
        }

        controller.webView.post(new PostedTask(controller, payload, type, consumer, 0));
    }

    public void analyze(int sessionId, String fen, int multiPv) {
        if(!this.isActive()) {
            return;
        }

        // Strings go through encoder.encode before being spliced into the script. Ints are spliced
        // in as they are.
        String script = "window.GalveMexEngine.analyze(" + this.encoder.encode(fen) + "," + sessionId + "," + multiPv + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public boolean isActive() {
        return !this.destroyed && !this.crashed;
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

        String script = "window.GalveMexEngine.legalMoves(" + this.encoder.encode(fen) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void parsePgn(String pgn) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.parsePgn(" + this.encoder.encode(pgn) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void playLine(String fenBefore, ArrayList uciMoves) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.playLine(" + this.encoder.encode(fenBefore) + "," + this.encoder.encode(uciMoves) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void playMove(String fen, String from, String to) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.playMove(" + this.encoder.encode(fen) + "," + this.encoder.encode(from) + "," + this.encoder.encode(to) + ")";
        this.webView.evaluateJavascript(script, null);
    }

    public void startRecorder(String fen) {
        if(!this.isActive()) {
            return;
        }

        String script = "window.GalveMexEngine.startRecorder(" + this.encoder.encode(fen) + ")";
        this.webView.evaluateJavascript(script, null);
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
}
