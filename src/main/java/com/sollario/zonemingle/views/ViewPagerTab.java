/*
 * Holds a tab's resource id and its notification count in public, mutable fields.
 */
package com.sollario.zonemingle.views;

public class ViewPagerTab {

    public int resourceID;
    public int notifications;

    public ViewPagerTab(int id, int notifications) {
        this.resourceID = id;
        this.notifications = notifications;
    }

}
