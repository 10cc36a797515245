/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.standin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import com.huawei.hms.push.RemoteMessage;
import java.util.List;

/**
 * The push service's side of the stand-in: its state (the app's SharedPreferences file
 * "hms_standin") and the delivery of events to the app's service that declares the action
 * com.huawei.push.action.MESSAGING_EVENT, by an Intent started with context.startService.
 */
public final class HmsStandIn {
    public static final String PREFS = "hms_standin";
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_ERROR_CODE = "error_code";

    private HmsStandIn() {}

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Delivers a downstream message to the app's service, as Huawei's push service would. */
    public static void deliverDownstream(Context context, RemoteMessage message) {
        Bundle b = message.toBundle();
        if (b.getLong(RemoteMessage.KEY_SENT_TIME) == 0) {
            b.putLong(RemoteMessage.KEY_SENT_TIME, System.currentTimeMillis());
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EVENT, "message");
        extras.putBundle(EXTRA_MESSAGE, b);
        deliver(context, extras);
    }

    /** Tells the app's service that pending messages were deleted on the server. */
    public static void deliverDeletedMessages(Context context) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EVENT, "deleted");
        deliver(context, extras);
    }

    /** Starts the app's messaging service with the event in extras; false when the app has none. */
    public static boolean deliver(Context context, Bundle extras) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(query, 0);
        if (found == null || found.isEmpty() || found.get(0).serviceInfo == null) {
            return false;
        }
        ServiceInfo si = found.get(0).serviceInfo;
        Intent intent = new Intent(ACTION_MESSAGING_EVENT)
                .setComponent(new ComponentName(si.packageName, si.name))
                .putExtras(extras);
        return context.startService(intent) != null;
    }
}
