/*
 * Loads four typefaces from the app's assets when constructed and applies them to TextView or
 * Button widgets. The overrideFont methods use reflection to replace a static Typeface field,
 * named by the caller, with one of these loaded faces, so later reads of that field yield the
 * custom face. Errors from the reflective write are logged rather than thrown.
 */
package com.sollario.zonemingle.Controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

public class Fonts {
    private Context _context;

    private Typeface FontOtf;
    private Typeface robotoLight;
    private Typeface robotoBold;
    private Typeface robotoThin;

    public Fonts(Context context) {
        this._context = context;
        // createFromAsset throws if an asset file is missing, so the constructor fails outright
        // unless all four font files ship in assets/fonts.
        FontOtf = Typeface.createFromAsset(context.getAssets(), "fonts/font.otf");
        robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        robotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
    }

    public void setFontOtf(TextView textView) {
        textView.setTypeface(FontOtf);
    }

    public void setFontRobotoBold(TextView textView) {
        textView.setTypeface(robotoBold);
    }

    public void setFontRobotoLight(TextView textView) {
        textView.setTypeface(robotoLight);
    }

    public void setFontRobotoThin(TextView textView) {
        textView.setTypeface(robotoThin);
    }

    /**
     * Button is a TextView, so these overloads do the same as those above; a Button argument
     * simply picks this more specific overload.
     */
    public void setFontOtf(Button textView) {
        textView.setTypeface(FontOtf);
    }

    public void setFontRobotoBold(Button textView) {
        textView.setTypeface(robotoBold);
    }

    public void setFontRobotoLight(Button textView) {
        textView.setTypeface(robotoLight);
    }

    public void setFontRobotoThin(Button textView) {
        textView.setTypeface(robotoThin);
    }

    public void overrideFont(String defaultFont) {
        try {
            Log.e("Fonts -->", "changing system fonts from -> " + defaultFont);
            Typeface customFontTypeface = FontOtf;

            // getDeclaredField throws NoSuchFieldException for a name that Typeface does not
            // declare; it is caught below, so a bad name only produces a log line.
            Field defaultFontTface = Typeface.class.getDeclaredField(defaultFont);
            defaultFontTface.setAccessible(true);
            // Passing null as the target only works for a static field; an instance field makes
            // set throw, which the catch also absorbs.
            defaultFontTface.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("Fonts -->", e.getMessage());
        }
    }

    public void overrideFont(String defaultFont, int fontFance) {
        Log.e("Fonts -->", "starting system fonts ");
        // 1 = otf, 2 = light, 3 = bold, 4 = thin
        Typeface customFontTypeface = null;
        // Maps fontFance 1 to 4 onto the loaded faces; any other value leaves customFontTypeface
        // null, and null is then what gets written into the field.
        if(fontFance == 1)
            customFontTypeface = FontOtf;
        if(fontFance == 2)
            customFontTypeface = robotoLight;
        if(fontFance == 3)
            customFontTypeface = robotoBold;
        if(fontFance == 4)
            customFontTypeface = robotoThin;

        try {
            Log.e("Fonts -->", "setting system font to -> " + customFontTypeface);

            Field defaultFontTface = Typeface.class.getDeclaredField(defaultFont);
            defaultFontTface.setAccessible(true);
            defaultFontTface.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("Fonts -->", e.getMessage());
        }
    }

}
