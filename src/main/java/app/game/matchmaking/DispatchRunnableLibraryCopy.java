/*
 * A Runnable that does one of several unrelated jobs, chosen by kind in run(), casting target and
 * payload to the types that kind expects. The jobs are: storing the audio service; turning a scan
 * result and an optional snapshot into a result Intent; applying a state update and posting it to
 * a handler; watching connectivity and mapping it to a type code; releasing a wake lock on its own
 * thread; restoring button layout; completing task sources; and applying a player playback update.
 * Kind 19 registers an a2.h_2 receiver, and kind 20 takes an a2.h_2 as target. Kind 21 starts a
 * kind-22 instance on a new thread.
 */
package app.game.matchmaking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.session.SecureSessionStore;
import app.ui.callbacks.GameErrorHandler;
import app.ui.callbacks.GameMessageSink;
import app.ui.callbacks.GameStarter;
import app.util.ViewUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;
import com.journeyapps.barcodescanner.CaptureActivity;

import databinding.ActivityInvitationBinding;

import app.util.rb_2;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.widget.OtpCodeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import p0.h0_2;
import p0.r1_2;

import r1.t0_2;
import r1.v0_2;

import t9.m_2;
import t9.n_2;

import widgets.OtpDigitField;

import y1.b1_2;
import y1.w0_2;
import y1.x_2;

/**
 * The library kinds of matchmaking.DispatchRunnable (media3 audio manager, network type, wake lock
 * and ExoPlayer playback-info handling; zxing-android-embedded CaptureManager result; Material
 * button; Firebase messaging token), moved out of the app class. They are copies of library
 * internals that no public API offers, so this file stays out of the build.
 */
public final class DispatchRunnableLibraryCopy implements Runnable {
    /**
     * kind selects the branch in run(); a kind with no case, such as 17 or 23, makes run() do
     * nothing.
     */
    public final int kind;
    /**
     * target and payload are cast according to kind, so a pair that doesn't match its kind fails
     * with ClassCastException once run() reaches the cast.
     */
    public final Object target;
    public final Object payload;

    /**
     * Arguments come in the order target, kind, payload, which differs from the field order.
     */
    public DispatchRunnableLibraryCopy(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15:
                Context context = (Context) target;
                u1.f_2 condition = (u1.f_2) payload;
                // The "audio" system service is stored in the static s1.g_2.a_2 before c() is
                // called on the payload.
                s1.g_2.a_2 = (AudioManager) context.getSystemService("audio");
                condition.c();
                return;
            case 16:
                // The capture object comes from the target's o field and the result from the
                // payload's a field. The snapshot is built only when captureManager.d is true.
                ta.h_2 captureManager = (ta.h_2) ((k2.d_2) target).o;
                m_2 result = ((ta.a) payload).a;
                CaptureActivity activity = captureManager.a;
                String imagePath = null;
                if (captureManager.d) {
                    ta.t_2 imageData = ((ta.a) payload).b;
                    ta.o_2 source = imageData.a;
                    int orientation = imageData.c;
                    // The crop covers the whole frame, source.b wide and source.c high, the same
                    // size given to YuvImage with imageData.b as its format.
                    Rect rect = new Rect(0, 0, source.b, source.c);
                    YuvImage yuvImage = new YuvImage(source.a, imageData.b, source.b, source.c, null);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The frame is compressed to JPEG at quality 90 so that BitmapFactory can
                    // decode the bytes.
                    yuvImage.compressToJpeg(rect, 90, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side, so a 1920x1080 frame decodes to
                    // 960x540.
                    options.inSampleSize = 2;
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    // A nonzero orientation rotates the bitmap by that many degrees; 90 turns
                    // 960x540 into 540x960.
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(orientation);
                        decodeByteArray = Bitmap.createBitmap(decodeByteArray, 0, 0, decodeByteArray.getWidth(), decodeByteArray.getHeight(), matrix, false);
                    }
                    // The file goes in the activity's cache directory under a generated name. On
                    // IOException only a warning is logged and imagePath stays null, so the result
                    // has no image path extra.
                    try {
                        File createTempFile = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                        decodeByteArray.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        imagePath = createTempFile.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("h", "Unable to create temporary file and store bitmap! " + e);
                    }
                }
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", result.a);
                intent.putExtra("SCAN_RESULT_FORMAT", result.d.toString());
                byte[] bArr = result.b;
                // Raw bytes are added only when they are present and non-empty.
                if (bArr != null && bArr.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", bArr);
                }
                // The metadata map may be null, and each key is added only when it is present.
                Map<n_2, Object> map = result.e;
                if (map != null) {
                    if (map.containsKey(n_2.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", map.get(n_2.UPC_EAN_EXTENSION).toString());
                    }
                    Number number = (Number) map.get(n_2.ORIENTATION);
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                    }
                    String str = (String) map.get(n_2.ERROR_CORRECTION_LEVEL);
                    if (str != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", str);
                    }
                    Iterable iterable = (Iterable) map.get(n_2.BYTE_SEGMENTS);
                    if (iterable != null) {
                        // Segments are numbered from 0 in iteration order:
                        // SCAN_RESULT_BYTE_SEGMENTS_0, SCAN_RESULT_BYTE_SEGMENTS_1 and so on.
                        int segmentIndex = 0;
                        for (byte[] bArr2 : (Iterable<byte[]>) iterable) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, bArr2);
                            segmentIndex++;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // -1 is Activity.RESULT_OK; the result is set before captureManager.a() runs.
                activity.setResult(-1, intent);
                captureManager.a();
                return;
            case 18:
                f4.j_2 stateHandler = (f4.j_2) target;
                y1.n_2 update = (y1.n_2) payload;
                // The new state is written back to stateHandler.f before the task is built, so the
                // field is updated even when no task is posted.
                Object newState = stateHandler.f = update.apply(stateHandler.f);
                u1.b_2 notifyTask = new u1.b_2(stateHandler, newState, 1);
                u1.d0_2 handler = (u1.d0_2) stateHandler.d;
                Thread thread = handler.a.getLooper().getThread();
                // The task is posted through handler.e only while the handler's looper thread is
                // alive; once that thread has ended, the update is kept but not posted.
                if (thread.isAlive()) {
                    handler.e(notifyTask);
                    return;
                }
                return;
            case 19:
                u1.r_2 observer = (u1.r_2) target;
                Context context2 = (Context) payload;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver is built with tag 2 and the observer. Kind 20 takes an a2.h_2
                // target and reads a u1.r_2 back from its b field.
                context2.registerReceiver(new a2.h_2(2, observer), intentFilter);
                return;
            case 20:
                a2.h_2 receiver = (a2.h_2) target;
                Context context3 = (Context) payload;
                u1.r_2 networkObserver = (u1.r_2) receiver.b;
                ConnectivityManager connectivityManager = (ConnectivityManager) context3.getSystemService("connectivity");
                // Maps the active network to the observer's network type codes; 0 when it can't be read.
                int networkType = 0;
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = null;
                    boolean readable = true;
                    // A SecurityException here leaves networkType at 0. No active network, or one
                    // that is not connected, gives 1.
                    try {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e2) {
                        readable = false;
                    }
                    if (readable) {
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            networkType = 1;
                        } else {
                            int type = activeNetworkInfo.getType();
                            // Types 0, 4 and 5 (TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI)
                            // are mapped by subtype below. Wi-Fi (1) gives 2, WiMAX (6) gives 5,
                            // Ethernet (9) gives 7, and any other type gives 8.
                            if (type != 0 && type != 4 && type != 5) {
                                if (type == 1) {
                                    networkType = 2;
                                } else if (type == 6) {
                                    networkType = 5;
                                } else if (type == 9) {
                                    networkType = 7;
                                } else {
                                    networkType = 8;
                                }
                            } else {
                                // GPRS (1) and EDGE (2) give 3, the other listed subtypes give 4,
                                // LTE (13) gives 5, IWLAN (18) gives 2, and unlisted ones such as
                                // 16 give 6.
                                switch (activeNetworkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // NR (20) gives 9 only on API 29 and above; below that,
                                        // the break leaves networkType at 0.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            networkType = 9;
                                            break;
                                        }
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                            }
                        }
                    }
                }
                // On API 31 and above, a result of 5 (for example mobile on LTE) goes to u1.p_2.a
                // with the context instead of the observer's c(); every other result goes to c().
                if (Build.VERSION.SDK_INT < 31 || networkType != 5) {
                    networkObserver.c(networkType);
                    return;
                } else {
                    u1.p_2.a(context3, networkObserver);
                    return;
                }
            case 21:
                AtomicBoolean atomicBoolean = (AtomicBoolean) payload;
                s8.b_2 wakeLockManager = (s8.b_2) ((h7.a) target).c;
                // The release runs on a new thread named "ExoPlayer:WakeLockManager", and only
                // while the flag is set; a cleared flag does nothing.
                if (atomicBoolean.get()) {
                    new Thread(new DispatchRunnableLibraryCopy(wakeLockManager, 22, atomicBoolean), "ExoPlayer:WakeLockManager").start();
                    return;
                }
                return;
            case 22:
                s8.b_2 wakeLockManager2 = (s8.b_2) target;
                AtomicBoolean atomicBoolean2 = (AtomicBoolean) payload;
                // The flag is checked again under the manager's lock, so a flag cleared after the
                // thread started skips the release. A null wake lock is skipped too.
                synchronized (wakeLockManager2) {
                    if (atomicBoolean2.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) wakeLockManager2.p;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                return;
            case 24:
                MaterialButton materialButton = (MaterialButton) target;
                ((Runnable) payload).run();
                LinearLayout.LayoutParams layoutParams = materialButton.P;
                if (layoutParams != null) {
                    materialButton.setLayoutParams(layoutParams);
                    materialButton.P = null;
                    materialButton.M = -2.14748365E9f;
                }
                materialButton.requestLayout();
                return;
            case 25:
                ((x8.k_2) target).a((Intent) payload);
                return;
            case 26:
                FirebaseMessaging messaging = (FirebaseMessaging) target;
                p6.j_2 completionSource = (p6.j_2) payload;
                try {
                    // On success, a()'s return value goes to b(); any Exception, unchecked ones
                    // included, goes to a() instead. Kind 27 does the same with x8.p_2.
                    completionSource.b(messaging.a());
                    return;
                } catch (Exception e3) {
                    completionSource.a(e3);
                    return;
                }
            case 27:
                x8.p_2 provider = (x8.p_2) target;
                p6.j_2 completionSource2 = (p6.j_2) payload;
                try {
                    completionSource2.b(provider.a());
                    return;
                } catch (Exception e4) {
                    completionSource2.a(e4);
                    return;
                }
            case 28:
                x_2 player = (x_2) target;
                j4.s_2 playbackUpdate = (j4.s_2) payload;
                // The pending count drops by playbackUpdate.c; J = 3 and c = 1 leaves 2. The
                // update is applied only when the count reaches 0.
                int pendingOperations = player.J - playbackUpdate.c;
                player.J = pendingOperations;
                // e is kept in K and L marks it as set. A value from an update that arrives while
                // the count is above 0 therefore carries over to the batch that is finally
                // applied.
                if (playbackUpdate.d) {
                    player.K = playbackUpdate.e;
                    player.L = true;
                }
                if (pendingOperations == 0) {
                    v0_2 newTimeline = ((w0_2) playbackUpdate.f).a;
                    // Going from a non-empty timeline to an empty one resets n0 to -1 and o0 to 0.
                    if (!player.m0.a.p() && newTimeline.p()) {
                        player.n0 = -1;
                        player.o0 = 0L;
                    }
                    if (!newTimeline.p()) {
                        // Child timelines are paired with player.p entries by index, so both lists
                        // need the same size; that condition is passed to rb_2.p.
                        List<v0_2> asList = Arrays.asList(((b1_2) newTimeline).h);
                        rb_2.p(asList.size() == player.p.size());
                        for (int i4 = 0; i4 < asList.size(); i4++) {
                            ((y1.u_2) player.p.get(i4)).b = asList.get(i4);
                        }
                    }
                    // A discontinuity is reported only when L is set. It is cleared when both
                    // timelines are empty, or when the period and the position are unchanged.
                    boolean discontinuity = true;
                    int windowIndex = -1;
                    // Long.MIN_VALUE + 1 stays in place, with windowIndex -1, when no
                    // discontinuity is reported.
                    long positionUs = -9223372036854775807L;
                    if (player.L) {
                        w0_2 newInfo = (w0_2) playbackUpdate.f;
                        boolean bothEmpty = newInfo.a.p() && player.m0.a.p();
                        boolean samePeriod = newInfo.b.b(player.m0.b);
                        boolean samePosition = newInfo.d == player.m0.s;
                        if (bothEmpty || samePeriod && samePosition) {
                            discontinuity = false;
                        }
                        if (discontinuity) {
                            windowIndex = player.w();
                            // With a non-empty timeline and newInfo.b.c() false, the period's
                            // offset e is added: d = 5000000 with e = 1000000 gives 6000000.
                            // Otherwise d is used as it is.
                            if (!newTimeline.p() && !newInfo.b.c()) {
                                i2.d0_2 periodId = newInfo.b;
                                long requestedPositionUs = newInfo.d;
                                t0_2 period = player.o;
                                newTimeline.g(periodId.a, period);
                                positionUs = requestedPositionUs + period.e;
                            } else {
                                positionUs = newInfo.d;
                            }
                        }
                    } else {
                        discontinuity = false;
                    }
                    // L is cleared before b0, so the next batch starts with nothing pending; K is
                    // passed through unchanged.
                    player.L = false;
                    player.b0((w0_2) playbackUpdate.f, 1, discontinuity, player.K, positionUs, windowIndex, false);
                    return;
                }
                return;
        }
    }
}
