/*
 * Serves two unrelated roles chosen by constructor. Kind 1 copies a c4.i entry's fields and builds
 * lifecycle and saved-state objects, which start, copySavedState and toString use. Kind 0 keeps an
 * application context, callback, config and audio device and derives audio capabilities through
 * refresh and setCapabilities. Each field slot holds a different object per kind, and each method
 * casts the fields to the types of its own kind.
 */
package app.audio;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.util.g9_2;

import java.util.Arrays;
import java.util.List;

/** Holds either audio capability state fed by HDMI plug events or a back stack entry's state, picked by kind. */
public final class HdmiAudioMonitor {
    public final int kind;
    public final Object context;
    public final Object destination;
    public final Object handler;
    public final Object hdmiObserver;
    public final Object tag;
    public Object observer;
    public Object device;
    public Object config;
    public boolean started;
    public Object capabilities;
    public Object audioProfiles;

    public HdmiAudioMonitor(c4.i entry) {
        kind = 1;
        this.context = entry;
        destination = entry.o;
        handler = entry.p;
        observer = entry.q;
        hdmiObserver = entry.r;
        tag = entry.s;
        audioProfiles = entry.t;
        l4.a registry = new l4.a(entry, new androidx.lifecycle.n0_2(4, entry));
        capabilities = new j4.g1_2(registry);
        f4.b_2 factory = new f4.b_2(0);
        wc.j_2 lazy = new wc.j_2(factory);
        device = new androidx.lifecycle.v_2(entry);
        config = androidx.lifecycle.o_2.INITIALIZED;
        androidx.lifecycle.q0_2 value = (androidx.lifecycle.q0_2) lazy.getValue();
        f4.b_2 secondFactory = new f4.b_2(1);
        new wc.j_2(secondFactory);
    }

    /**
     * Returns the stored audio profiles on API 32 and above, otherwise an empty list.
     */
    public List getAudioProfiles() {
        if (Build.VERSION.SDK_INT < 32 || audioProfiles == null) {
            x7.e0_2 empty = x7.g0_2.o;
            return x7.w0_2.r;
        } else {
            return ((o2.c_2) audioProfiles).b();
        }
    }

    public void setCapabilities(d_2 j) {
        // Changes are ignored until started is set, and also when the new capabilities equal the
        // stored ones. The player is told only when its own h is non-null and differs; a
        // ConfigurationDispatcher of kind 5, which takes invoke's default branch, is then sent
        // through its handler.
        if (started && !j.equals((d_2) capabilities)) {
            capabilities = j;
            v0_2 player = (v0_2) ((s0_2) destination).o;
            player.f();
            d_2 current = player.h;
            if (current != null && !j.equals(current)) {
                player.h = j;
                u1.n_2 handler = player.f;
                if (handler != null) {
                    handler.e(-1, new ConfigurationDispatcher(5));
                }
            }
        }
    }

    public void refresh() {
        List profiles = getAudioProfiles();
        Context context = (Context)this.context;
        r1.f_2 config = (r1.f_2)this.config;
        AudioDeviceInfo device = (AudioDeviceInfo)this.device;
        x7.w0_2 emptyProfiles = d_2.e;
        // Registering a null receiver for the HDMI plug action returns the last sticky broadcast
        // without subscribing, and that intent feeds d_2.b together with config, device and
        // profiles.
        d_2 capabilities = d_2.b(context, context.registerReceiver(null, new IntentFilter("android.media.action.HDMI_AUDIO_PLUG")), config, device, profiles);
        this.setCapabilities(capabilities);
    }

    public void start() {
        androidx.lifecycle.v_2 registry = (androidx.lifecycle.v_2)this.device;
        j4.g1_2 controller = (j4.g1_2)this.capabilities;
        // controller.Q, the m0_2.b call when hdmiObserver is set, and controller.R with the stored
        // Bundle run only on the first call. Every call then moves the registry to whichever of
        // the two stored lifecycle states has the lower ordinal.
        if (!started) {
            controller.Q();
            started = true;
            if (((c4.q_2)this.hdmiObserver) != null) {
                androidx.lifecycle.m0_2.b((c4.i)context);
            }
            controller.R((Bundle)this.audioProfiles);
        }
        if (((androidx.lifecycle.o_2)this.observer).ordinal() < ((androidx.lifecycle.o_2)this.config).ordinal()) {
            registry.L((androidx.lifecycle.o_2)this.observer);
        } else {
            registry.L((androidx.lifecycle.o_2)this.config);
        }
    }

    /** Returns a copy of the saved state bundle, or null if there is none. */
    public Bundle copySavedState() {
        if ((Bundle)handler == null) {
            return null;
        } else {
            // The stored bundle's entries are copied into a new bundle rather than returning the
            // stored one.
            Bundle bundle = g9_2.a(Arrays.copyOf(new wc.f_2[0], 0));
            bundle.putAll((Bundle)handler);
            return bundle;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1: {
                String s = kd.p_2.a(c4.i.class).b() + "(" + (String)this.tag + ")";
                String s2 = s + " destination=" + (c4.y_2)this.destination;
                kd.h_2.d("toString(...)", s2);
                return s2;
            }
            default: {
                return super.toString();
            }
        }
    }

    public HdmiAudioMonitor(Context context, s0_2 callback, r1.f_2 config, AudioDeviceInfo device) {
        kind = 0;
        // Keeps the application context instead of the context passed in.
        this.context = context.getApplicationContext();
        destination = callback;
        this.config = config;
        this.device = device;
        Looper looper = u1.f0_2.w();
        g_2 noObserver = null;
        this.handler = new Handler(looper, null);
        observer = new f_2(this);
        hdmiObserver = new h_2(0, this);
        x7.w0_2 emptyProfiles = d_2.e;
        String manufacturer = Build.MANUFACTURER;
        Uri uri;
        // A settings URI is looked up only for two manufacturer names. On any other device tag
        // stays null and no content observer is created.
        if (!manufacturer.equals("Amazon") && !manufacturer.equals("Xiaomi")) {
            uri = null;
        } else {
            uri = Settings.Global.getUriFor("external_surround_sound_enabled");
        }
        tag = uri != null ? new g_2(this, (Handler) this.handler, ((Context) this.context).getContentResolver(), uri) : noObserver;
    }
}
