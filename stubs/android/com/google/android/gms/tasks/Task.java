// Stand-in for Google Play services' Task (not served here): a task that is already complete.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        // Runs the listener inside this call, whereas Play services posts it to the main thread.
        listener.onComplete(this);
        return this;
    }
}
