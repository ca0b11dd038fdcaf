/*
 * Empty fragment that adds no views or behaviour of its own.
 */
package com.sollario.zonemingle.Fragments;

import android.support.v4.app.Fragment;

public class PhotosFragment extends Fragment {
}
