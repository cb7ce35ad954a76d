/*
 * STAND-IN, tests and the README's start only (not part of the app): a Robolectric shadow of
 * android.webkit.WebView that runs pages. Robolectric's own ShadowWebView records loadUrl and
 * evaluateJavascript but runs no script; this one (a subclass, so what it records stays) also
 * loads the page it is pointed at through the app's WebViewClient.shouldInterceptRequest (for the
 * engine: AssetWebViewClient and the real androidx.webkit WebViewAssetLoader over the APK's
 * assets), runs the page's <script> tags (classic or ES module) in GraalJS with every
 * addJavascriptInterface object attached under its name, and runs evaluateJavascript in that page.
 * So under Robolectric legal moves, FEN checks, PGN parsing, move play and recording come from the
 * page's own engine.js and chess.js; the Web Worker it starts for Stockfish is StockfishStandIn.
 * The page starts on the main looper after loadUrl, and its answers arrive as posted tasks.
 *
 * Use: @Config(shadows = ScriptedWebView.class), or shadows=stubs.webview.ScriptedWebView in
 * robolectric.properties.
 */
package stubs.webview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ScriptedWebView extends ShadowWebView {
    private static final String TAG = "WebViewStandIn";
    private static final String ASSETS = "https://appassets.androidplatform.net/assets/";
    private static final Pattern SCRIPT = Pattern.compile("<script\\b([^>]*)>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern MODULE = Pattern.compile("\\btype\\s*=\\s*[\"']module[\"']", Pattern.CASE_INSENSITIVE);

    @RealObject
    private WebView view;

    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ScriptRuntime page;
    private int loads;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        int load = ++loads;
        main.post(() -> {
            if (load == loads) open(url);
        });
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        interfaces.put(name, object);
    }

    @Implementation
    @Override
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        interfaces.remove(name);
        if (page != null) page.unbind(name);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        String result = page == null ? "null" : page.evalScript(script, "evaluateJavascript");
        if (callback != null) main.post(() -> callback.onReceiveValue(result));
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        loads++;
        closePage();
    }

    private void open(String url) {
        closePage();
        byte[] html = fetch(url);
        if (html == null) {
            Log.e(TAG, "nothing served for " + url);
            return;
        }
        String base = url.substring(0, url.lastIndexOf('/') + 1);
        page = new ScriptRuntime(new PageFileSystem(base, this::fetch));
        for (Map.Entry<String, Object> entry : interfaces.entrySet()) page.bind(entry.getKey(), entry.getValue());
        Matcher script = SCRIPT.matcher(new String(html, StandardCharsets.UTF_8));
        while (script.find() && page != null) {
            String attributes = script.group(1);
            Matcher src = SRC.matcher(attributes);
            boolean module = MODULE.matcher(attributes).find();
            String name = src.find() ? src.group(1) : null;
            String code;
            if (name == null) {
                code = script.group(2);
                name = "inline-script-" + script.start() + (module ? ".mjs" : ".js");
            } else {
                byte[] bytes = page.files.read(PageFileSystem.ROOT.resolve(name));
                if (bytes == null) {
                    Log.e(TAG, "nothing served for " + base + name);
                    continue;
                }
                code = new String(bytes, StandardCharsets.UTF_8);
            }
            if (module) page.evalModule(code, name);
            else page.evalScript(code, name);
        }
        if (page != null && getWebViewClient() != null) getWebViewClient().onPageFinished(view, url);
    }

    private void closePage() {
        if (page != null) page.close();
        page = null;
    }

    /** A page file as the WebView would get it: through the client, else from the APK's assets. */
    private byte[] fetch(String url) {
        WebViewClient client = getWebViewClient();
        try {
            if (client != null) {
                WebResourceResponse response = client.shouldInterceptRequest(view, new Request(url));
                if (response != null) return response.getData() == null ? null : readAll(response.getData());
            }
            if (url.startsWith(ASSETS)) {
                try (InputStream in = view.getContext().getAssets().open(url.substring(ASSETS.length()))) {
                    return readAll(in);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + url, e);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** The GET a page makes for one of its files. */
    private static final class Request implements WebResourceRequest {
        private final Uri url;

        Request(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
