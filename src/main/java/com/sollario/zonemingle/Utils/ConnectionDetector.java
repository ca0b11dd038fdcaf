/*
 * Checks internet reachability by sending an HTTP request to AppConfig.SITE_URL on a worker thread
 * and blocking the caller until that thread finishes. The worker writes its verdict into a shared
 * volatile flag through available(), and isConnectingToInternet() returns the flag after join(). A
 * 200 response gives true, while any other response code or an IOException gives false.
 */
package com.sollario.zonemingle.Utils;

import android.util.Log;

import com.sollario.zonemingle.Application.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionDetector {
    /**
     * Shared between the probe thread, which writes it, and the caller, which reads it. It keeps
     * the last probe's result between calls.
     */
    private static volatile boolean availableNetwork = false;

    public static boolean isConnectingToInternet() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HttpURLConnection urlc = (HttpURLConnection) new URL(AppConfig.SITE_URL).openConnection();
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    // Bounds the connect phase and the reading of the response code at 3 seconds each.
                    urlc.setConnectTimeout(3000);
                    urlc.setReadTimeout(3000);
                    urlc.connect();
                    Log.e("Connection*Detector", "checking internet connection");
                    // Only HTTP 200 counts as connected, so a redirect or server error status
                    // reports false.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ConnectionDetector.available(true);
                    } else {
                        ConnectionDetector.available(false);
                    }
                    urlc.disconnect();
                } catch (IOException e) {
                    // Timeouts from the 3-second limits arrive here as IOException subclasses, as
                    // do failures to resolve or connect.
                    ConnectionDetector.available(false);
                    Log.e("close", "Error checking internet connection", e);
                }
            }
        };
        // The probe runs on its own thread and the call waits for it, so the value returned below
        // is this probe's.
        Thread probe = new Thread(runnable);
        probe.start();
        try {
            probe.join();
        } catch (InterruptedException e) {
            // If the waiting thread is interrupted, the flag is read without waiting for this
            // probe, so it can still hold an earlier probe's result.
            e.printStackTrace();
        }
        return availableNetwork;
    }

    private static void available(boolean b) {
        availableNetwork = b;
    }
}
