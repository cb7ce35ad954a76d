/*
 * STAND-IN, tests and the README's start only (not part of the app): one JavaScript global scope
 * of the WebView stand-in, the page's or a Web Worker's, run by GraalJS (org.graalvm.polyglot,
 * from Maven Central). It gives the scripts what a browser would and they use: window/self,
 * setTimeout/clearTimeout and Worker (answered by StockfishStandIn), all on the main looper, so
 * under Robolectric every answer arrives when the test idles the main looper, as a WebView's
 * would arrive later on the UI thread. Host objects show only their @JavascriptInterface methods,
 * as in a WebView.
 */
package stubs.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Engine;
import org.graalvm.polyglot.HostAccess;
import org.graalvm.polyglot.PolyglotException;
import org.graalvm.polyglot.Source;
import org.graalvm.polyglot.Value;
import org.graalvm.polyglot.io.IOAccess;

final class ScriptRuntime implements AutoCloseable {
    private static final String TAG = "WebViewStandIn";

    private static final String PRELUDE = String.join("\n",
            "(host => {",
            "  globalThis.window = globalThis;",
            "  globalThis.self = globalThis;",
            "  globalThis.setTimeout = (fn, ms, ...args) => host.setTimeout(() => fn(...args), ms || 0);",
            "  globalThis.clearTimeout = (id) => host.clearTimeout(id | 0);",
            "  globalThis.Worker = class Worker {",
            "    constructor(url) {",
            "      this.onmessage = null;",
            "      this.onerror = null;",
            "      this._id = host.startWorker(String(url), (line) => { if (this.onmessage) this.onmessage({ data: line }); });",
            "    }",
            "    postMessage(message) { host.postToWorker(this._id, String(message)); }",
            "    terminate() { host.stopWorker(this._id); }",
            "  };",
            "  globalThis.postMessage = (message) => host.emit(String(message));",
            "})(globalThis.__host);",
            "delete globalThis.__host;");

    /** One polyglot engine for every scope, so a script parsed once (chess.js) is reused. */
    private static final Engine ENGINE = Engine.newBuilder("js").option("engine.WarnInterpreterOnly", "false").build();

    final Context context;
    final PageFileSystem files;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> timers = new HashMap<>();
    private final Map<Integer, StockfishStandIn> workers = new HashMap<>();
    private int nextId = 1;
    private boolean closed;
    /** A worker scope's postMessage goes here (the page that started it); null in a page. */
    java.util.function.Consumer<String> emitter;

    ScriptRuntime(PageFileSystem files) {
        this.files = files;
        this.context = Context.newBuilder("js")
                .engine(ENGINE)
                .allowHostAccess(HostAccess.newBuilder()
                        .allowAccessAnnotatedBy(JavascriptInterface.class)
                        .allowAccessAnnotatedBy(HostAccess.Export.class)
                        .build())
                .allowIO(IOAccess.newBuilder().fileSystem(files).build())
                .build();
        context.getBindings("js").putMember("__host", new Host());
        context.eval("js", PRELUDE);
    }

    void bind(String name, Object object) {
        if (!closed) context.getBindings("js").putMember(name, object);
    }

    void unbind(String name) {
        if (!closed) context.getBindings("js").removeMember(name);
    }

    /** Runs a classic script; returns its value as JSON (as evaluateJavascript reports it). */
    String evalScript(String code, String name) {
        if (closed) return "null";
        try {
            Value result = context.eval(Source.newBuilder("js", code, name).buildLiteral());
            Value json = context.eval("js", "(v) => { const s = JSON.stringify(v); return s === undefined ? 'null' : s; }").execute(result);
            return json.asString();
        } catch (PolyglotException e) {
            report(name, e);
            return "null";
        }
    }

    /** Runs an ES module that stands at /page/NAME, so its relative imports load page files. */
    void evalModule(String code, String name) {
        if (closed) return;
        try {
            Source source = Source.newBuilder("js", new File(PageFileSystem.ROOT.toString(), name))
                    .content(code)
                    .mimeType("application/javascript+module")
                    .build();
            context.eval(source);
        } catch (PolyglotException e) {
            report(name, e);
        } catch (java.io.IOException e) {
            Log.e(TAG, "cannot read " + name, e);
        }
    }

    /** Calls a function of this scope later on the main looper, as an event would arrive. */
    void postCall(Value function, Object... arguments) {
        main.post(() -> {
            if (closed) return;
            try {
                function.execute(arguments);
            } catch (PolyglotException e) {
                report("event", e);
            }
        });
    }

    private void report(String where, PolyglotException e) {
        String message = "[webview stand-in] " + where + ": " + e.getMessage();
        Log.e(TAG, message);
        System.err.println(message);
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        for (Runnable timer : timers.values()) main.removeCallbacks(timer);
        timers.clear();
        for (StockfishStandIn worker : workers.values()) worker.close();
        workers.clear();
        context.close(true);
    }

    /** What the prelude reaches through host; not visible to the page's scripts. */
    public final class Host {
        @HostAccess.Export
        public int setTimeout(Value callback, double delayMs) {
            int id = nextId++;
            Runnable timer = () -> {
                timers.remove(id);
                if (!closed) postCall(callback);
            };
            timers.put(id, timer);
            main.postDelayed(timer, Math.max(0L, (long) delayMs));
            return id;
        }

        @HostAccess.Export
        public void clearTimeout(int id) {
            Runnable timer = timers.remove(id);
            if (timer != null) main.removeCallbacks(timer);
        }

        @HostAccess.Export
        public int startWorker(String url, Value onLine) {
            int id = nextId++;
            workers.put(id, new StockfishStandIn(files, url, line -> postCall(onLine, line)));
            return id;
        }

        @HostAccess.Export
        public void postToWorker(int id, String message) {
            StockfishStandIn worker = workers.get(id);
            if (worker != null) main.post(() -> worker.receive(message));
        }

        @HostAccess.Export
        public void stopWorker(int id) {
            StockfishStandIn worker = workers.remove(id);
            if (worker != null) worker.close();
        }

        @HostAccess.Export
        public void emit(String message) {
            if (emitter != null) emitter.accept(message);
        }
    }
}
