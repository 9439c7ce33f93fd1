/*
 * Stand-in for Huawei's task API (HMS Core is a host program on the device and can't run here): a
 * task that is already complete, with a result, an error, or cancelled; each listener added hears
 * its outcome at once.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T result;
    private final Exception error;
    private final boolean canceled;

    private Task(T result, Exception error, boolean canceled) {
        this.result = result;
        this.error = error;
        this.canceled = canceled;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null, false);
    }

    public static <T> Task<T> failure(Exception error) {
        return new Task<>(null, error, false);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (error == null && !canceled) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (error != null) listener.onFailure(error);
        return this;
    }

    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        if (canceled) listener.onCanceled();
        return this;
    }
}
