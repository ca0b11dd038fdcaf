// Stand-in for Google Play services' Status: a status code and, when the user can fix it, the screen that does.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Starts the resolution screen; its result reaches activity.onActivityResult under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            // The Intent is started directly; the library sends its PendingIntent through
            // startIntentSenderForResult.
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
