/*
 * Stand-in for HMS push's client (HMS Core and its push server can't run here): a send is
 * accepted and kept in sentMessages; the host's answer comes through the app's push service,
 * which forwards onMessageSent or onSendError to the SDK's HmsHandler.
 */
package com.huawei.hms.push;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public final List<RemoteMessage> sentMessages = new CopyOnWriteArrayList<>();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void send(RemoteMessage message) {
        sentMessages.add(message);
    }
}
