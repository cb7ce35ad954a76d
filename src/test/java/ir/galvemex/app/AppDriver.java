package ir.galvemex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.widget.ChessBoardView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.media.VideoDecoderStandIn;
import stubs.server.AuthRoutes;
import stubs.server.StubServer;

/**
 * Runs the app under Robolectric the way a user does: the stand-in server on this machine, the
 * activities that the app itself starts followed one after the other, the main looper turned while
 * the network answers.
 */
public final class AppDriver {
    private static StubServer server;
    private static Object lastApplication;
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private AppDriver() {
    }

    /** The stand-in server, started once, and the app's server setting pointed at it. */
    public static synchronized StubServer server() {
        AndroidKeyStoreStandIn.install();
        VideoDecoderStandIn.install();
        if (server == null) {
            try {
                server = new StubServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("galvemex.server", server.url());
        }
        return server;
    }

    /** Posts JSON to the stand-in (as a client other than the app) and returns the envelope's data. */
    public static JsonObject post(String path, String token, JsonObject body) throws IOException {
        JsonElement data = send("POST", path, token, body);
        return data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    /** Sends JSON to the stand-in with the method (as a client other than the app); the envelope's data. */
    public static JsonElement send(String method, String path, String token, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url(server().url() + "api/mobile/v1/" + path)
                .method(method, RequestBody.create(body.toString(), MediaType.get("application/json")));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!response.isSuccessful()) {
                throw new IOException(path + ": " + envelope);
            }
            return envelope.get("data");
        }
    }

    public static GalveMexApplication app() {
        return (GalveMexApplication) RuntimeEnvironment.getApplication();
    }

    /** A name no earlier test has used on the (shared) stand-in server. */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100_000_000L, 36);
    }

    public static String newPhone() {
        return String.format("09%09d", (long) (Math.random() * 1e9));
    }

    /** Registers a new account on the stand-in by phone and returns its tokens. */
    public static ApiModels.TokenResponse register(String userName, String phone) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("phone", phone);
        post("auth/otp/request", null, request);
        request.addProperty("code", AuthRoutes.lastPhoneCodes.get(phone));
        JsonObject flow = post("auth/otp/verify-flow", null, request);
        JsonObject complete = new JsonObject();
        complete.add("registrationToken", flow.get("registrationToken"));
        complete.addProperty("userName", userName);
        complete.addProperty("firstName", "کاربر");
        complete.addProperty("lastName", "آزمایشی");
        return new Gson().fromJson(post("auth/otp/complete", null, complete), ApiModels.TokenResponse.class);
    }

    /** Signs a new account in: the tokens the stand-in issued, kept by the app's session store. */
    public static ApiModels.TokenResponse signIn(String userName) throws IOException {
        ApiModels.TokenResponse tokens = register(userName, newPhone());
        ((GalveMexApplication) RuntimeEnvironment.getApplication()).themeStore.saveSession(tokens);
        return tokens;
    }

    /**
     * Runs what the main looper has due, without moving its clock, until the condition holds or
     * the (real) time is up: the network answers in real time, the app's timers wait for idle().
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Moves the main looper's clock on, running the app's timers that fall due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        if (lastApplication != RuntimeEnvironment.getApplication()) {
            lastApplication = RuntimeEnvironment.getApplication();
            forgetSnackbars();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes the screens the test opened, as leaving the app does, and lets the answers still on
     * their way arrive while this test's application stands: a late one would otherwise reach the
     * next test's main looper before its application exists.
     */
    public static void closeAll() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).close();
            }
        }
        opened.clear();
        waitFor(() -> false, 250);
    }

    /**
     * Material keeps its snackbar queue in a static singleton; a snackbar still current when the
     * previous test ended would hold every later one back, so each test starts with a new queue.
     */
    private static void forgetSnackbars() {
        try {
            java.lang.reflect.Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started, or null when it started none within the time. */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /**
     * Follows the activities the app starts, from the given one, until none is started within the
     * quiet time; returns the last one opened. Intents for other apps (a browser) end the walk.
     */
    public static Activity follow(Activity from, long quietMillis) {
        Activity current = from;
        Intent next;
        while ((next = nextStarted(quietMillis)) != null) {
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                break;
            }
            current = open(next);
        }
        return current;
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the view, or the nearest parent that answers taps (a card). */
    public static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
    }

    /** Taps the squares of the board in turn, as a finger would. */
    public static void tapSquares(ChessBoardView board, String... squares) {
        if (board.getWidth() == 0) {
            board.layout(0, 0, 800, 800);
        }
        float cell = Math.min(board.getWidth(), board.getHeight()) / 8f;
        for (String square : squares) {
            int column = square.charAt(0) - 'a', row = '8' - square.charAt(1);
            if (board.flipped) {
                column = 7 - column;
                row = 7 - row;
            }
            float x = (column + 0.5f) * cell, y = (row + 0.5f) * cell;
            long now = SystemClock.uptimeMillis();
            board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** The views of the type below the root, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Draws the activity's window into a PNG (needs Robolectric's native graphics mode). */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
