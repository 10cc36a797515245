/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.push;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/** A push message, kept in a Bundle so it can ride in an Intent extra. */
public class RemoteMessage {
    public static final String KEY_TO = "to";
    public static final String KEY_MESSAGE_ID = "message_id";
    public static final String KEY_SENT_TIME = "sent_time";
    public static final String KEY_TTL = "ttl";
    public static final String KEY_URGENCY = "urgency";
    public static final String KEY_DATA = "data";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? new Bundle(bundle) : new Bundle();
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public String getTo() {
        return bundle.getString(KEY_TO);
    }

    public String getMessageId() {
        return bundle.getString(KEY_MESSAGE_ID);
    }

    public long getSentTime() {
        return bundle.getLong(KEY_SENT_TIME);
    }

    public int getTtl() {
        return bundle.getInt(KEY_TTL);
    }

    public int getOriginalUrgency() {
        return bundle.getInt(KEY_URGENCY);
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        Bundle data = bundle.getBundle(KEY_DATA);
        if (data != null) {
            for (String key : data.keySet()) {
                map.put(key, data.getString(key));
            }
        }
        return map;
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Bundle data = new Bundle();

        public Builder(String to) {
            bundle.putString(KEY_TO, to);
        }

        public Builder setMessageId(String messageId) {
            bundle.putString(KEY_MESSAGE_ID, messageId);
            return this;
        }

        public Builder setTtl(int ttl) {
            bundle.putInt(KEY_TTL, ttl);
            return this;
        }

        public Builder addData(String key, String value) {
            data.putString(key, value);
            return this;
        }

        public RemoteMessage build() {
            Bundle b = new Bundle(bundle);
            b.putBundle(KEY_DATA, new Bundle(data));
            return new RemoteMessage(b);
        }
    }
}
