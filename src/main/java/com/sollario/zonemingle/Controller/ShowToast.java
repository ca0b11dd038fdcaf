package com.sollario.zonemingle.Controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast; from a worker thread the toast is posted to the main thread.
 */
public class ShowToast {
    private Context context;

    public ShowToast(Context context) {
        this.context = context;
    }

    public void show(final String text) {
        // On the main thread the toast is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        // Toast needs a Looper, which a worker thread usually lacks. The main looper always has
        // one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
