/* Stand-in for Firebase Cloud Messaging's send error (see FirebaseMessaging): the host's error code. */
package com.google.firebase.messaging;

public class SendException extends Exception {
    public static final int ERROR_TOO_BIG = 2;

    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
