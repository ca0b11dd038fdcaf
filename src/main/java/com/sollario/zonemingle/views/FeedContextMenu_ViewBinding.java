/*
 * Connects FeedContextMenu's five buttons to its click handlers. The constructor finds each button
 * in source, keeps a reference to it and sets a debouncing click listener that calls the matching
 * handler on target. unbind() clears those listeners, the references and the target, and can
 * succeed only once.
 */
package com.sollario.zonemingle.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollario.zonemingle.R;

public class FeedContextMenu_ViewBinding<T extends FeedContextMenu> implements Unbinder {
    protected T target;
    /**
     * One field per button so that unbind() can clear its listener. view2131624499 holds
     * btnReport, view2131624500 btnBlockUser, view2131624498 btnCancel, view2131624496 btnDelete
     * and view2131624497 btnEdit.
     */
    private View view2131624499;
    private View view2131624500;
    private View view2131624498;
    private View view2131624496;
    private View view2131624497;

    @UiThread
    public FeedContextMenu_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, naming the method in the error
        // message.
        view = Utils.findRequiredView(source, R.id.btnReport, "method 'onReportClick'");
        view2131624499 = view;
        // DebouncingOnClickListener ignores further clicks on bound views until the main thread
        // re-enables them, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReportClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBlockUser, "method 'onBlockUserClick'");
        view2131624500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBlockUserClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClick'");
        view2131624498 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDelete'");
        view2131624496 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDelete();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClick'");
        view2131624497 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled at the end of a successful unbind(), so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        view2131624499.setOnClickListener(null);
        view2131624499 = null;
        view2131624500.setOnClickListener(null);
        view2131624500 = null;
        view2131624498.setOnClickListener(null);
        view2131624498 = null;
        view2131624496.setOnClickListener(null);
        view2131624496 = null;
        view2131624497.setOnClickListener(null);
        view2131624497 = null;

        this.target = null;
    }
}
