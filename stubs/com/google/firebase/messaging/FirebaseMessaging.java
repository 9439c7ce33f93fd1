/*
 * Stand-in for Firebase Cloud Messaging's client (Play services and Google's servers can't run
 * here): the token is issued once for this process and kept until deleted; a send is accepted and
 * kept in sentMessages, and the host's answer comes through the app's messaging service, which
 * forwards onMessageSent or onSendError to the SDK's FcmHandler.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public final List<RemoteMessage> sentMessages = new CopyOnWriteArrayList<>();
    /**
     * Token lives only for this process; Firebase keeps it across restarts.
     */
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        return Task.success(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Task.success(null);
    }

    public void send(RemoteMessage message) {
        sentMessages.add(message);
    }
}
