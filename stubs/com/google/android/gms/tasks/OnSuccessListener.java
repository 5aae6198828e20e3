// Stand-in for Google Play services' sign-in (out of reach here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
