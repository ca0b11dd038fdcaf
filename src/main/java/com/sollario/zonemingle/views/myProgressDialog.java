/*
 * Shows a full-screen translucent dialog with a spinning loader image, a title and a message, and
 * hides it again. Each show() builds a fresh Dialog from the stored context, title, message and
 * cancelable flag. hide() dismisses the dialog and drops the reference, so the next show() starts
 * anew.
 */
package com.sollario.zonemingle.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.zonemingle.R;

public class myProgressDialog {
    private boolean cancelable = false;
    private Context __contxt;
    private CharSequence title, message;
    private Dialog dialog;

    public myProgressDialog(Context context, CharSequence _Message) {
        this.message = _Message;
        this.__contxt = context;
        // The short constructor uses a fixed title and makes the dialog non-cancelable.
        this.title = "Executing data";
        this.cancelable = false;
    }

    public myProgressDialog(Context context, boolean _cancelable, CharSequence _Title, CharSequence _Message) {
        this.message = _Message;
        this.title = _Title;
        this.cancelable = _cancelable;
        this.__contxt = context;
    }

    private boolean getCancelable() {
        return this.cancelable;
    }

    private CharSequence getTitle() {
        return this.title;
    }

    private CharSequence getMessage() {
        return this.message;
    }

    public void show() {

        // A new dialog is built on every call. Calling show() twice without hide() replaces the
        // reference, so hide() reaches only the latest dialog.
        dialog = new Dialog(__contxt, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog);

        ImageView myImage = (ImageView) dialog.findViewById(R.id.loader);
        TextView dMessage = (TextView) dialog.findViewById(R.id.dialog_text);
        TextView dTitle = (TextView) dialog.findViewById(R.id.dialog_title);

        dialog.setCancelable(getCancelable());
        dTitle.setText(getTitle());
        dMessage.setText(getMessage());
        myImage.startAnimation(AnimationUtils.loadAnimation(__contxt, R.anim.rotate));
        // An alpha of 0x7F (127 of 255) gives a roughly half-opaque black backdrop.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x7F, 0, 0, 0)));
        // The dialog is only displayed when the message is non-empty and the Activity is not
        // finishing; the context must be an Activity for this cast.
        if (!getMessage().equals("") && !TextUtils.isEmpty(getMessage()))
            if (!((Activity) __contxt).isFinishing()) {
                dialog.show();
            }
    }

    public void hide() {
        try {
            // Any exception from dismissing is swallowed, and finally clears the reference in
            // every case.
            if (dialog != null)
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
        } catch (Exception e) {
        } finally {
            dialog = null;
        }
    }
}
