/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.standin.HmsStandIn;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Topics (kept in the stand-in's prefs) and upstream messages. A sent message is answered to the
 * app's service: "sent" with its id, or "send_error" with SendException(907122041) when its data
 * (keys and values, UTF-8) is over 4096 bytes.
 */
public class HmsMessaging {
    public static final int MAX_DATA_BYTES = 4096;
    public static final int ERROR_SIZE_EXCEED = 907122041;
    private static final Object LOCK = new Object();

    private final Context context;

    private HmsMessaging(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> subscribe(String topic) {
        return changeTopics(topic, true);
    }

    public Task<Void> unsubscribe(String topic) {
        return changeTopics(topic, false);
    }

    public void send(RemoteMessage message) {
        int size = 0;
        for (Map.Entry<String, String> e : message.getDataOfMap().entrySet()) {
            size += e.getKey().getBytes(StandardCharsets.UTF_8).length;
            if (e.getValue() != null) {
                size += e.getValue().getBytes(StandardCharsets.UTF_8).length;
            }
        }
        String messageId = message.getMessageId();
        Bundle extras = new Bundle();
        extras.putString(HmsStandIn.EXTRA_MESSAGE_ID, messageId != null ? messageId : "");
        if (size > MAX_DATA_BYTES) {
            extras.putString(HmsStandIn.EXTRA_EVENT, "send_error");
            extras.putInt(HmsStandIn.EXTRA_ERROR_CODE, ERROR_SIZE_EXCEED);
        } else {
            extras.putString(HmsStandIn.EXTRA_EVENT, "sent");
        }
        // Answered locally at once, unlike the library, which sends upstream over the network and
        // reports later.
        HmsStandIn.deliver(context, extras);
    }

    private Task<Void> changeTopics(String topic, boolean add) {
        synchronized (LOCK) {
            SharedPreferences prefs = HmsStandIn.prefs(context);
            Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
            if (add) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
            prefs.edit().putStringSet("topics", topics).commit();
        }
        // Done at once, unlike the library, whose task completes only after the server answers.
        return Task.forResult(null);
    }
}
