package com.sollario.zonemingle.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shows and hides views, either at once or with a zoom. The visibility is set at once, so it is
 * right even while the zoom still runs.
 */
public class ViewUtils {
    private static final long ZOOM_DURATION = 300;

    public static void goneView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Grows the view from its centre and leaves it visible.
     */
    public static void zoomInView(View view) {
        view.setVisibility(View.VISIBLE);
        // Grows from nothing to full size over 300 ms; the view takes its full space in layout
        // from the start.
        view.startAnimation(zoom(0f, 1f));
    }

    /**
     * Shrinks a visible view to its centre and leaves it gone; a view already hidden just stays gone.
     */
    public static void zoomOutView(View view) {
        // Only a visible view is animated, so a view that was already hidden does not flash.
        if (view.getVisibility() == View.VISIBLE) {
            // The parent still draws a gone child while its animation runs.
            view.startAnimation(zoom(1f, 0f));
        }
        view.setVisibility(View.GONE);
    }

    private static ScaleAnimation zoom(float from, float to) {
        // Pivots at half the view's own width and height, its centre.
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ZOOM_DURATION);
        return animation;
    }
}
