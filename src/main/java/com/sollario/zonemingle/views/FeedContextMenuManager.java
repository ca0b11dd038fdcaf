package com.sollario.zonemingle.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.zonemingle.Models.Feeds_Model;

/**
 * Shows at most one FeedContextMenu, in the activity's content root just below the view that
 * opened it.
 */
public class FeedContextMenuManager implements View.OnAttachStateChangeListener {
    /**
     * Created lazily without locking, so use it from the main thread only.
     */
    private static FeedContextMenuManager instance;

    private FeedContextMenu contextMenuView;
    private View openingView;

    private FeedContextMenuManager() {
    }

    public static FeedContextMenuManager getInstance() {
        if (instance == null) {
            instance = new FeedContextMenuManager();
        }
        return instance;
    }

    /**
     * Opens the menu under openingView; a menu already open from the same view is closed instead,
     * and one open from another view is replaced.
     */
    public void toggleContextMenuFromView(View openingView, Feeds_Model feed,
                                          FeedContextMenu.OnFeedContextMenuItemClickListener listener,
                                          int menuType, int position) {
        // Read before hideContextMenu, which clears openingView.
        boolean sameView = contextMenuView != null && this.openingView == openingView;
        hideContextMenu();
        if (!sameView) {
            showContextMenuFromView(openingView, feed, listener, menuType, position);
        }
    }

    private void showContextMenuFromView(View openingView, Feeds_Model feed,
                                         FeedContextMenu.OnFeedContextMenuItemClickListener listener,
                                         int menuType, int position) {
        // The content root of the opening view's window; the menu is placed relative to it.
        ViewGroup root = (ViewGroup) openingView.getRootView().findViewById(android.R.id.content);
        FeedContextMenu menu = new FeedContextMenu(openingView.getContext(), menuType);
        menu.bindToItem(feed, position);
        menu.setOnFeedMenuItemClickListener(listener);
        contextMenuView = menu;
        this.openingView = openingView;
        root.addView(menu);
        menu.addOnAttachStateChangeListener(this);
        placeBelow(menu, openingView, root);
    }

    /**
     * Right edge lined up with the opening view's, top at its bottom; above it when there is no
     * room below.
     */
    private void placeBelow(View menu, View openingView, ViewGroup root) {
        int[] openingLocation = new int[2];
        int[] rootLocation = new int[2];
        openingView.getLocationInWindow(openingLocation);
        root.getLocationInWindow(rootLocation);

        // A width that is not a fixed pixel count, such as match or wrap, falls back to the root's
        // full width.
        int menuWidth = menu.getLayoutParams().width > 0 ? menu.getLayoutParams().width : root.getWidth();
        // The menu has not been laid out yet, so it is measured here to know its height; an
        // unbounded height gives its natural height.
        menu.measure(View.MeasureSpec.makeMeasureSpec(menuWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // A 100 px wide opening view at x 600 with a 300 px menu gives x 400.
        int x = openingLocation[0] - rootLocation[0] + openingView.getWidth() - menuWidth;
        int top = openingLocation[1] - rootLocation[1];
        int y = top + openingView.getHeight();
        // Flips above only when it fits there; otherwise it stays below even if it overflows the
        // bottom.
        if (y + menu.getMeasuredHeight() > root.getHeight() && top - menu.getMeasuredHeight() >= 0) {
            y = top - menu.getMeasuredHeight();
        }
        // Only the left edge is kept inside the root.
        menu.setTranslationX(Math.max(0, x));
        menu.setTranslationY(y);
    }

    /**
     * Removes the open menu, if any, through its dismiss().
     */
    public void hideContextMenu() {
        // The fields are cleared and the listener removed before dismiss, so the detach callback
        // and any call made from it see no open menu.
        FeedContextMenu menu = contextMenuView;
        contextMenuView = null;
        openingView = null;
        if (menu != null) {
            menu.removeOnAttachStateChangeListener(this);
            // No parent means it has already left the root, so dismiss is skipped.
            if (menu.getParent() != null) {
                menu.dismiss();
            }
        }
    }

    /**
     * A real scroll of the list closes the menu; layout passes report (0, 0) and keep it.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (contextMenuView != null && (dx != 0 || dy != 0)) {
            hideContextMenu();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The menu left the window with its activity: forget it.
        if (v == contextMenuView) {
            contextMenuView = null;
            openingView = null;
        }
    }
}
