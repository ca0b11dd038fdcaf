/*
 * Keeps one process-wide Context in a static field; getContext returns null until setContext has
 * run.
 */
package com.sollario.zonemingle.Application;

import android.content.Context;

public final class Zmingle {
    private Zmingle(){

    }
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Zmingle.context = context;
    }

}
