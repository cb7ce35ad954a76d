package ir.galvemex.app.engine;

import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewClientCompat;

import assetio.AssetFiles;

import assetloader.AssetRequestHandler;
import assetloader.PathRoute;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import editor.BoardEditorListener;

/**
 * Serves app assets to the engine page and reports a lost render process. The routes come from
 * handlers.value, a list of PathRoute entries built by the controller.
 */
public final class AssetWebViewClient extends WebViewClientCompat {
    public final BoardEditorListener handlers;
    public final EngineListener listener;
    public final WebEngineController engine;

    public AssetWebViewClient(WebEngineController engine0, BoardEditorListener handlers0, EngineListener listener0) {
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
        WebEngineController engine0 = this.engine;
        engine0.ready = false;
        engine0.crashed = true;
        webView.post(() -> reportRenderGone(this.listener, detail));
        return true;
    }

    @Override  // androidx.webkit.WebViewClientCompat
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        Uri url = request.getUrl();
        // The first matching route wins. Returning null lets WebView load the request normally.
        ArrayList routes = (ArrayList)this.handlers.value;
        int size = routes.size();
        int index = 0;
        while(index < size) {
            Object item = routes.get(index);
            ++index;
            PathRoute route = (PathRoute)item;
            String prefix = route.pathPrefix;
            AssetRequestHandler handler;
            // Only https requests for the route's authority and path prefix are served
            if(url.getScheme().equals("http") || !url.getScheme().equals("http") && !url.getScheme().equals("https")
                    || !url.getAuthority().equals(route.authority) || !url.getPath().startsWith(prefix)) {
                handler = null;
            } else {
                handler = route.handler;
            }
            if(handler == null) {
                continue;
            }
            // With prefix /assets/, the path /assets/engine/index.html becomes engine/index.html.
            // A single leading slash left over is removed below, but a bare "/" is kept.
            String assetPath = url.getPath().replaceFirst(prefix, "");
            try {
                AssetFiles files = handler.files;
                String fileName;
                if(assetPath.length() > 1 && assetPath.charAt(0) == '/') {
                    fileName = assetPath.substring(1);
                } else {
                    fileName = assetPath;
                }
                InputStream stream = files.context.getAssets().open(fileName, 2);
                // Gzipped .svgz assets are inflated here before being served.
                InputStream body = fileName.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
                String mimeType = AssetFiles.mimeTypeFor(assetPath);
                return new WebResourceResponse(mimeType, null, body);
            }
            catch(IOException e) {
                Log.e("WebViewAssetLoader", "Error opening asset path: " + assetPath, e);
                // A response with a null body is returned instead of null, so WebView does not
                // fall back to loading this URL normally.
                return new WebResourceResponse(null, null, null);
            }
        }
        return null;
    }
}
