/*
 * Loads images from URLs into ImageViews, decodes raw image bytes, and crops bitmaps to circles.
 * loadInto turns the given string into an absolute http or https URL, resolving relative paths
 * against ServiceFactory.serverUrl(). It records that URL as the view's tag and shows a cached
 * bitmap at once when bitmapCache has one. Otherwise it enqueues a GET on the shared OkHttp client
 * and hands the placeholder, view and URL to an ImageLoadCallback. decodeBitmap and circleCrop are
 * standalone static helpers, and no loader state is kept beyond the two static fields.
 */
package app.players.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import images.ImageLoadCallback;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import service.ServiceFactory;

public abstract class ImageLoader {

    /**
     * One client is shared by every request, so all image loads reuse its connection pool and
     * dispatcher.
     */
    public static final OkHttpClient httpClient = new OkHttpClient(new OkHttpClient.Builder());
    /**
     * sizeOf is not overridden, so each bitmap counts as 1 and the cache holds at most 32 URLs
     * regardless of bitmap size.
     */
    public static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(32);

    public static Bitmap decodeBitmap(byte[] bytes) {
        if (bytes.length != 0) {
            // Only the first 512 bytes are sniffed, lower-cased, to detect SVG text without
            // converting the whole payload.
            String header = new String(bytes, 0, Math.min(bytes.length, 512), StandardCharsets.UTF_8)
                    .trim()
                    .toLowerCase(Locale.ROOT);

            // SVG payloads are rendered at a fixed 256x256 size.
            if (header.startsWith("<svg") || header.contains("<svg")) {
                try {
                    final ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                    final SVG svg = SVG.getFromInputStream(stream);
                    // Setting width and height to 100% makes the drawing scale to the 256x256
                    // bounds instead of its declared size.
                    svg.setDocumentWidth("100%");
                    svg.setDocumentHeight("100%");
                    final int size = 256;
                    final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(bitmap);
                    final float side = (float) size;
                    RectF bounds = new RectF(0.0F, 0.0F, side, side);
                    svg.renderToCanvas(canvas, bounds);
                    return bitmap;
                } catch (Exception e) {
                    // An SVG that fails to parse or render yields null; it is not retried as a
                    // raster image.
                    return null;
                }
            }
        }
        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds this pass reads only the dimensions. Undecodable or empty data
        // leaves them negative, so the loop below stops at sampleSize 1.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, boundsOptions);
        final int shortSide = Math.min(boundsOptions.outWidth, boundsOptions.outHeight);
        final int minSide = 256;
        // Largest power-of-two sample size that keeps the short side at least 256 px.
        int sampleSize = 1;
        // Example: a 1500-px short side gives 1500/2=750 ≥ 256, so 2; then 1500/4=375 ≥ 256, so 4;
        // then 1500/8=187 < 256, so the loop stops. The bitmap is decoded at sampleSize 4, about
        // 375 px on the short side.
        while (shortSide / (sampleSize * 2) >= minSide) {
            sampleSize *= 2;
        }
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
    }

    public static void loadInto(View placeholder, ImageView imageView, String urlString) {
        String url = null;
        if (urlString != null) {
            boolean blank = true;
            int length = urlString.length();
            int codePoint;
            // Steps by code point so surrogate pairs are tested as one character. A null, empty or
            // all-whitespace string leaves url null.
            for (int i = 0; i < length; i += Character.charCount(codePoint)) {
                codePoint = urlString.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    blank = false;
                    break;
                }
            }
            if (!blank) {
                String candidate = urlString.trim();
                // Relative paths are resolved against the site root.
                if (Uri.parse(candidate).getScheme() == null) {
                    // Trailing slashes of the base and leading slashes of the path are stripped
                    // before joining with one "/". For example, base "srv/" and "/img/a.png"
                    // become "srv/img/a.png".
                    candidate = ServiceFactory.serverUrl().replaceAll("/+$", "") + "/" + candidate.replaceAll("^/+", "");
                }
                Uri uri = Uri.parse(candidate);
                // Any other scheme, such as data or file, is rejected and treated like a missing
                // URL.
                if ("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme())) {
                    url = candidate;
                }
            }
        }
        if (url == null) {
            // 8 is View.GONE and 0 is View.VISIBLE. With no usable URL, the view's tag and image
            // are cleared and only the placeholder shows.
            imageView.setTag(null);
            imageView.setImageDrawable(null);
            imageView.setVisibility(8);
            if (placeholder != null) {
                placeholder.setVisibility(0);
            }
        } else {
            imageView.setTag(url);
            if (placeholder != null) {
                // The placeholder stays in front until an image arrives. Without a placeholder,
                // the view's current visibility is left as it was.
                imageView.setVisibility(8);
                placeholder.setVisibility(0);
            }
            final Bitmap cached = bitmapCache.get(url);
            if (cached == null) {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.method("GET", null);
                Request request = requestBuilder.build();
                OkHttpClient client = httpClient;

                Call call = client.newCall(request);
                call.enqueue(new ImageLoadCallback(placeholder, imageView, url));
            } else {
                // A cache hit is applied synchronously on the calling thread, with no network
                // request.
                imageView.setImageBitmap(cached);
                imageView.setVisibility(0);
                if (placeholder != null) {
                    placeholder.setVisibility(8);
                }
            }
        }
    }

    public static Bitmap circleCrop(Bitmap source) {
        final int side = Math.min(source.getWidth(), source.getHeight());
        final Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        final BitmapShader shader = new BitmapShader(source, tileMode, tileMode);
        final float sideF = (float) side;
        // The larger of the two ratios lets the short dimension fill the square. Example: 200x100
        // gives side 100 and scale max(0.5, 1) = 1, so the X offset is (100-200)/2 = -50, cropping
        // the centre.
        final float scale = Math.max(sideF / (float) source.getWidth(), sideF / (float) source.getHeight());
        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        float offsetX = sideF - scale * (float) source.getWidth();
        matrix.postTranslate(offsetX / 2.0F, (sideF - scale * (float) source.getHeight()) / 2.0F);
        shader.setLocalMatrix(matrix);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        final float radius = sideF / 2.0F;
        // The circle of radius side/2 is drawn with anti-aliasing. The corners of the new
        // ARGB_8888 bitmap stay transparent.
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }
}
