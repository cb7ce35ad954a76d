package ir.galvemex.app.engine;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

/**
 * Serves app assets to the engine page and reports a lost render process. The routes come from
 * handlers, the WebViewAssetLoader built by the controller.
 */
public final class AssetWebViewClient extends WebViewClientCompat {
    public final WebViewAssetLoader handlers;
    public final EngineListener listener;
    public final StockfishWebEngine engine;

    public AssetWebViewClient(StockfishWebEngine engine0, WebViewAssetLoader handlers0, EngineListener listener0) {
        super();
        this.engine = engine0;
        this.handlers = handlers0;
        this.listener = listener0;
    }

    /**
     * didCrash separates a renderer crash from one the system ended, and each case gets its own
     * message.
     */
    public static void reportRenderGone(EngineListener engineListener, RenderProcessGoneDetail renderProcessGoneDetail) {
        engineListener.onError((renderProcessGoneDetail.didCrash() ? "\u067e\u0631\u062f\u0627\u0632\u0634 \u0645\u0648\u062a\u0648\u0631 \u0634\u0637\u0631\u0646\u062c \u0645\u062a\u0648\u0642\u0641 \u0634\u062f\u061b \u0635\u0641\u062d\u0647 \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f." : "\u062d\u0627\u0641\u0638\u0647 \u06a9\u0627\u0641\u06cc \u0628\u0631\u0627\u06cc \u0627\u062f\u0627\u0645\u0647 \u0645\u0648\u062a\u0648\u0631 \u0634\u0637\u0631\u0646\u062c \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f."));
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        StockfishWebEngine engine0 = this.engine;
        engine0.ready = false;
        engine0.crashed = true;
        webView.post(() -> reportRenderGone(this.listener, detail));
        return true;
    }

    @Override  // androidx.webkit.WebViewClientCompat
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Only https requests for appassets.androidplatform.net under /assets/ are served; null
        // lets WebView load any other request normally.
        return this.handlers.shouldInterceptRequest(request.getUrl());
    }
}
