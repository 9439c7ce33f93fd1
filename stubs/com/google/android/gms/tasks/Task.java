/*
 * Stand-in for Google Play services' task API (Play services is a host program on the device and
 * can't run here): a task that is already complete, with a result or an error; each listener added
 * hears its outcome at once.
 */
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;

    private Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception error) {
        return new Task<>(null, error);
    }

    /**
     * Runs at once, not posted to the main thread.
     */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (error == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) listener.onFailure(error);
        return this;
    }
}
