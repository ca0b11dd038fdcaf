/*
 * A vertical popup view for a feed item that forwards its button clicks, together with the bound
 * item, to a listener. The constructor picks one of two layouts by type. Callers then call
 * bindToItem and setOnFeedMenuItemClickListener and add the view to a parent. ButterKnife connects
 * the click handlers once the view is attached to a window, and dismiss() removes the view from
 * its parent.
 */
package com.sollario.zonemingle.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollario.zonemingle.Models.Feeds_Model;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;

public class FeedContextMenu extends LinearLayout {
    /**
     * 220 dp converted to pixels once, when the class is initialised.
     */
    private static final int CONTEXT_MENU_WIDTH = Utils.dpToPx(220);
    int position;
    Feeds_Model feedModal = null;
    private OnFeedContextMenuItemClickListener onItemClickListener;

    public FeedContextMenu(Context context, int type) {
        super(context);
        // Type 2 inflates the user layout and type 1 the owner layout; any other value inflates
        // nothing and leaves the menu empty.
        if (type == 2)
            setViewUser();
        else if (type == 1)
            setViewOwner();
    }

    private void setViewUser() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_context_menu_user, this, true);
        setBackgroundResource(R.drawable.bg_container_shadow);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(CONTEXT_MENU_WIDTH, LayoutParams.WRAP_CONTENT));
    }

    private void setViewOwner() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_context_menu_owner, this, true);
        setBackgroundResource(R.drawable.bg_container_shadow);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(CONTEXT_MENU_WIDTH, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The item and position stored here are what each click handler passes on. They stay null and
     * 0 until this is called.
     */
    public void bindToItem(Feeds_Model feedModal, int postion) {
        this.feedModal = feedModal;
        this.position = postion;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The binding looks up btnReport, btnBlockUser, btnCancel, btnDelete and btnEdit as
        // required views, so whichever layout was inflated must contain all five ids or this
        // throws.
        ButterKnife.bind(this);
    }

    /**
     * Works only while attached. When detached, getParent() returns null and this call fails.
     */
    public void dismiss() {
        ((ViewGroup) getParent()).removeView(FeedContextMenu.this);
    }

    @OnClick(R.id.btnReport)
    public void onReportClick() {
        // With no listener set, each click is silently ignored.
        if (onItemClickListener != null) {
            onItemClickListener.onReportClick(feedModal);
        }
    }

    @OnClick(R.id.btnBlockUser)
    public void onBlockUserClick() {
        if (onItemClickListener != null) {
            onItemClickListener.onBlockUserClick(feedModal);
        }
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClick() {
        if (onItemClickListener != null) {
            onItemClickListener.onCancelClick(feedModal);
        }
    }

    @OnClick(R.id.btnDelete)
    public void onDelete() {
        if (onItemClickListener != null) {
            // Delete is the only action that also reports the item's position.
            onItemClickListener.onDeletClick(feedModal, position);
        }
    }

    @OnClick(R.id.btnEdit)
    public void onEditClick() {
        if (onItemClickListener != null) {
            onItemClickListener.onEditClick(feedModal);
        }
    }

    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnFeedContextMenuItemClickListener {
        void onReportClick(Feeds_Model feedModal);

        void onBlockUserClick(Feeds_Model feedModal);

        void onCancelClick(Feeds_Model feedModal);

        void onDeletClick(Feeds_Model feedModal, int position);

        void onEditClick(Feeds_Model feedModal);
    }
}
