package com.sollario.zonemingle.Models;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The Otto bus that carries activity results to fragments; postQueue delivers on the main thread.
 */
public class ActivityResultBus extends Bus {

    /**
     * Created lazily by getInstance. The synchronized getter keeps two threads from making two
     * buses.
     */
    private static ActivityResultBus instance;

    /**
     * Bound to the main looper whichever thread creates the bus.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized ActivityResultBus getInstance() {
        if (instance == null) {
            instance = new ActivityResultBus();
        }
        return instance;
    }

    /**
     * Posted later on the main looper, so subscribers that register in onStart/onResume of the
     * returning screen receive it.
     */
    public void postQueue(final Object event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Otto's default bus accepts posts only on the main thread, which this handler
                // guarantees.
                ActivityResultBus.this.post(event);
            }
        });
    }
}
