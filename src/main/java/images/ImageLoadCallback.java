package images;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.players.ui.ImageLoader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Answer of ImageLoader's GET: decodes the bytes (bitmap or SVG), crops them to a circle, caches
 * the result under the URL and shows it, on the main thread, if the view still asks for that URL.
 * A failed request or undecodable bytes leave the placeholder in place.
 */
public final class ImageLoadCallback implements Callback {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final View placeholder;
    public final ImageView imageView;
    public final String url;

    public ImageLoadCallback(View placeholder, ImageView imageView, String url) {
        this.placeholder = placeholder;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Bitmap decoded = null;
        try (ResponseBody body = response.body()) {
            if (response.isSuccessful() && body != null) {
                decoded = ImageLoader.decodeBitmap(body.bytes());
            }
        }
        if (decoded == null) {
            return;
        }
        Bitmap bitmap = ImageLoader.circleCrop(decoded);
        ImageLoader.bitmapCache.put(url, bitmap);
        mainHandler.post(() -> {
            // A view reused for another URL in the meantime keeps what it shows now.
            if (!url.equals(imageView.getTag())) {
                return;
            }
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
        });
    }
}
