package com.sollario.zonemingle.Utils;

import android.os.AsyncTask;
import android.util.Log;

import com.sollario.zonemingle.Application.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks reachability by requesting AppConfig.SITE_URL and treating only HTTP 200 as online; the
 * result is kept in one static flag.
 */
public class ConnectionDetector {
    private static boolean availableNetwork = false;

    public static boolean isConnectingToInternet() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    HttpURLConnection urlc = (HttpURLConnection) new URL(AppConfig.SITE_URL).openConnection();
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    // Bounds only the connect phase at 3 seconds; reading the response code has no
                    // timeout set here.
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    Log.e("Connection*Detector", "checking internet connection");
                    if (urlc.getResponseCode() == 200) {
                        ConnectionDetector.available(true);
                    } else {
                        ConnectionDetector.available(false);
                    }
                } catch (IOException e) {
                    ConnectionDetector.available(false);
                    Log.e("close", "Error checking internet connection", e);
                }
            }
        };
        // The probe runs on the AsyncTask executor, so the value returned below is the flag left
        // by an earlier probe, not this one. The first call returns false.
        AsyncTask.execute(runnable);
        return availableNetwork;
    }

    private static void available(boolean b) {
        availableNetwork = b;
    }
}
