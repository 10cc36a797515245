/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.standin.HmsStandIn;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * The app's instance id (AAID) and push tokens, one token per app id (the scope is not part of
 * the key), made at random and kept in the stand-in's prefs.
 */
public class HmsInstanceId {
    /** Status code of the stand-in's ApiException for a blank app id. */
    public static final int ERROR_NO_APP_ID = 1;
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    private HmsInstanceId(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The kept token for appId; a new one is made, kept and announced to the app's service. */
    public String getToken(String appId, String scope) throws ApiException {
        String key = tokenKey(appId);
        String token;
        synchronized (LOCK) {
            SharedPreferences prefs = HmsStandIn.prefs(context);
            token = prefs.getString(key, null);
            if (token != null) {
                return token;
            }
            byte[] bytes = new byte[32];
            RANDOM.nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
            prefs.edit().putString(key, token).commit();
        }
        Bundle extras = new Bundle();
        extras.putString(HmsStandIn.EXTRA_EVENT, "new_token");
        extras.putString(HmsStandIn.EXTRA_TOKEN, token);
        HmsStandIn.deliver(context, extras);
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        String key = tokenKey(appId);
        synchronized (LOCK) {
            HmsStandIn.prefs(context).edit().remove(key).commit();
        }
    }

    /** The AAID, made once and kept. */
    public String getId() {
        synchronized (LOCK) {
            SharedPreferences prefs = HmsStandIn.prefs(context);
            String id = prefs.getString("aaid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("aaid", id).putLong("aaid_created", System.currentTimeMillis()).commit();
            }
            return id;
        }
    }

    /** When the AAID was made, in ms since the epoch. */
    public long getCreationTime() {
        getId();
        return HmsStandIn.prefs(context).getLong("aaid_created", 0L);
    }

    private static String tokenKey(String appId) throws ApiException {
        if (appId == null || appId.trim().isEmpty()) {
            throw new ApiException(ERROR_NO_APP_ID, "app id is blank");
        }
        return "token/" + appId;
    }
}
