// Stand-in for a ProGuard-renamed class of the Amazon Mobile Ads SDK: the registration info, that
// is the app's package and the device id hashes, read from the context the first AdLayout hands
// over (null before that).
package com.amazon.device.ads;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.security.MessageDigest;

class dx {
    private static final dx instance = new dx();
    private volatile Context context;

    static dx j() {
        return instance;
    }

    /** Keeps the first context given, as its application context. */
    synchronized void a(Context c) {
        if (context == null) {
            Context app = c.getApplicationContext();
            context = app != null ? app : c;
        }
    }

    App a() {
        return new App();
    }

    Device b() {
        return new Device();
    }

    class App {
        /** {"pn": package name}, or null while no context is known. */
        JSONObject a() {
            Context c = context;
            if (c == null) return null;
            JSONObject json = new JSONObject();
            eo.b(json, "pn", c.getPackageName());
            return json;
        }
    }

    class Device {
        /** MD5 of the ANDROID_ID in lower-case hex. */
        String o() {
            return hash("MD5");
        }

        /** SHA-1 of the ANDROID_ID in lower-case hex. */
        String n() {
            return hash("SHA-1");
        }

        private String hash(String algorithm) {
            Context c = context;
            if (c == null) return null;
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) return null;
            try {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(id.getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
                return hex.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
