/*
 * Stand-in for Huawei's HMS/AGConnect library (not served by any registry), written for local runs
 * and tests of the app: only the members the bundled SDK calls, with plain behaviour of its own.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import com.huawei.hms.standin.HmsStandIn;

/**
 * Base of the app's push service. The stand-in's push side starts it with an Intent whose extra
 * "event" (new_token, message, sent, send_error, deleted) names the callback to run.
 */
public class HmsMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent != null ? intent.getStringExtra(HmsStandIn.EXTRA_EVENT) : null;
        if (event != null) {
            String messageId = intent.getStringExtra(HmsStandIn.EXTRA_MESSAGE_ID);
            switch (event) {
                case "new_token":
                    onNewToken(intent.getStringExtra(HmsStandIn.EXTRA_TOKEN));
                    break;
                case "message":
                    onMessageReceived(new RemoteMessage(intent.getBundleExtra(HmsStandIn.EXTRA_MESSAGE)));
                    break;
                case "sent":
                    onMessageSent(messageId);
                    break;
                case "send_error":
                    onSendError(messageId, new SendException(intent.getIntExtra(HmsStandIn.EXTRA_ERROR_CODE, 0)));
                    break;
                case "deleted":
                    onDeletedMessages();
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onDeletedMessages() {
    }
}
