package com.sollario.zonemingle.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.sollario.zonemingle.R;

/**
 * Shows a message in an AlertDialog with one OK button.
 */
public class AlertDialogManager {

    /**
     * status true shows the success icon, false the warning icon, null no icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // The context must be able to show a window, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (status != null) {
            builder.setIcon(status ? R.drawable.ic_success : R.drawable.ic_warning);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Returns at once; the caller is not told when OK is pressed, and the dialog only closes
        // itself.
        builder.show();
    }
}
