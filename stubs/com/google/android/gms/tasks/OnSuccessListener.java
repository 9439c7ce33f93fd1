/* Stand-in for Google Play services' task API (see Task). */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
