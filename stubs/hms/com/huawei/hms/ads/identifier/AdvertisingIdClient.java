/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;
import com.huawei.hms.standin.HmsStandIn;
import java.util.UUID;

/** The device's advertising id (OAID), made once and kept in the stand-in's prefs. */
public class AdvertisingIdClient {

    /**
     * Made locally at once, unlike the library, which gets the id from HMS Core.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        synchronized (AdvertisingIdClient.class) {
            String id = HmsStandIn.prefs(context).getString("oaid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                HmsStandIn.prefs(context).edit().putString("oaid", id).commit();
            }
            return new Info(id);
        }
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
