/*
 * Runnable that carries one of three deferred UI actions, chosen by kind: parsing an engine JSON
 * payload and handing it to a callback, showing a loaded bitmap in an image view, or setting a
 * field error and scrolling to that field. The four Object slots are cast differently for each
 * kind, so a caller must pass types that match the kind it chooses.
 */
package ir.galvemex.app.engine;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import app.util.WindowInsetsHelper;

import com.google.android.material.textfield.TextInputLayout;

import java.util.function.Consumer;

public final class PostedTask implements Runnable {
    /**
     * 0 selects payload parsing and 1 bitmap display; any other value runs the field-error branch.
     */
    public final int kind;
    public final Object first;
    public final String text;
    public final Object second;
    public final Object third;

    public PostedTask(Object first, String text, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.text = text;
        this.second = second;
        this.third = third;
    }

    // Shows the bitmap only if the image view is still tagged with the same key
    public PostedTask(String text, ImageView image, Bitmap bitmap, View placeholder) {
        this.kind = 1;
        this.text = text;
        this.first = image;
        this.second = bitmap;
        this.third = placeholder;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0: {
                StockfishWebEngine controller0 = (StockfishWebEngine)this.first;
                // A destroyed controller drops the payload, so no listener call follows teardown.
                if(controller0.destroyed) {
                    return;
                }
                try {
                    Object data = controller0.encoder.fromJson(this.text, ((Class<Object>)this.second));
                    // A null result is turned into an exception so it reports through the same
                    // catch as parse errors and exceptions thrown by the callback.
                    if(data == null) {
                        throw new IllegalStateException("empty payload");
                    }
                    Consumer callback = (Consumer)this.third;
                    callback.accept(data);
                }
                catch(RuntimeException unused_ex) {
                    // Every failure becomes one fixed error message; the payload text itself is
                    // not passed on.
                    controller0.listener.onError("\u067e\u0627\u0633\u062e \u0645\u0648\u062a\u0648\u0631 \u0634\u0637\u0631\u0646\u062c \u0642\u0627\u0628\u0644 \u062e\u0648\u0627\u0646\u062f\u0646 \u0646\u0628\u0648\u062f\u061b \u0635\u0641\u062d\u0647 \u0631\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f.");
                    return;
                }
                break;
            }
            case 1: {
                ImageView imageView0 = (ImageView)this.first;
                Object object0 = imageView0.getTag();
                // The tag check skips a stale load: if the view has since been tagged with another
                // key, the bitmap is discarded.
                if(!this.text.equals(object0)) {
                    return;
                }
                imageView0.setImageBitmap(((Bitmap)this.second));
                // 0 is View.VISIBLE; the placeholder, if one was given, is then hidden with 8,
                // View.GONE.
                imageView0.setVisibility(0);
                View view0 = (View)this.third;
                if(view0 != null) {
                    view0.setVisibility(8);
                }
                return;
            }
            default: {
                ((TextInputLayout)this.first).setError(this.text);
                WindowInsetsHelper.scrollToView(((EditText)this.third), ((NestedScrollView)this.second));
            }
        }
    }
}
