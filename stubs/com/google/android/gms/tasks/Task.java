// Stand-in for Google Play services' Task: already complete, with a result or a failure.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Calls the listener at once when the task succeeded. */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        // The activity is ignored; the library drops such a listener when that activity stops.
        if (failure == null) {
            listener.onSuccess(result);
        }
        return this;
    }
}
