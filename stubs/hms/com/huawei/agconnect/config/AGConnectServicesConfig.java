/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.agconnect.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's AGConnect settings. The stand-in knows one path, "client/app_id", read from the
 * manifest's <meta-data android:name="com.huawei.hms.client.appid" android:value="appid=...">
 * without its "appid=" prefix; other paths give null.
 */
public class AGConnectServicesConfig {
    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    @SuppressWarnings("deprecation")
    public String getString(String path) {
        // Only this path is known here; the library reads any path from agconnect-services.json
        // instead of the manifest.
        if (!"client/app_id".equals(path)) {
            return null;
        }
        Bundle meta;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Object value = meta != null ? meta.get("com.huawei.hms.client.appid") : null;
        if (value == null) {
            return null;
        }
        String appId = value.toString().trim();
        return appId.startsWith("appid=") ? appId.substring("appid=".length()) : appId;
    }
}
