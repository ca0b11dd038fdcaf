/*
 * Holds the callback a list item uses to report a click and the clicked position.
 */
package com.sollario.zonemingle.Interface;

import android.view.View;

public class RecyclerView_OnClickListener {
    public interface OnClickListener {
        public void OnItemClick(View view, int position);
    }
}
