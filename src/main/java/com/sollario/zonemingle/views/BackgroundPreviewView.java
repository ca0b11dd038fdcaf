/*
 * Maps an index to a drawable resource id from a fixed table, falling back to the first entry for
 * any index outside it.
 */
package com.sollario.zonemingle.views;

import com.sollario.zonemingle.R;

public class BackgroundPreviewView {
    private static final int[] BACKGROUNDS = new int[]{
            R.drawable.location,};

    public static int getBackground(int id) {
        return id >= 0 && BACKGROUNDS.length > id ? BACKGROUNDS[id] : BACKGROUNDS[0];
    }

    public static int getSize() {
        return BACKGROUNDS.length;
    }
}
