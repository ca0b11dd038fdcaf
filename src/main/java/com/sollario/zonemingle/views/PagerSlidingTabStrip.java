/*
 * A horizontally scrolling tab row bound to a ViewPager. setViewPager asks the adapter, cast to
 * CustomTabProvider, for one view per page, adds them with equal weight and marks the pager's
 * current page as selected. A tab click moves the pager, and the pager's page-change listener then
 * moves the selection: it calls tabUnselected and tabSelected on the provider, scrolls the chosen
 * tab into view and forwards the position. setViewPager must run before any tab is clicked,
 * because the click handlers use the stored pager.
 */
package com.sollario.zonemingle.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs for a ViewPager. Its only child is the LinearLayout holding the tab views that
 * the pager's adapter (a CustomTabProvider) makes, in page order.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);

        void tabSelected(View tab);

        void tabUnselected(View tab);

        void onPageSelected(int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private CustomTabProvider tabProvider;
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // fillViewport together with MATCH_PARENT stretches the container to the strip's width, so
        // weighted tabs share the full width when they fit.
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tab per page; the pager's adapter must implement CustomTabProvider.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        tabProvider = (CustomTabProvider) pager.getAdapter();
        // Removing the listener before adding it keeps a single listener when setViewPager is
        // called again for the same pager.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);

        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, tabProvider.getCustomTabView(tabsContainer, i));
        }

        selectedPosition = pager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            if (i == selectedPosition) {
                tabProvider.tabSelected(tab);
            } else {
                tabProvider.tabUnselected(tab);
            }
        }
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the row.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // selectedPosition still holds the old page here; it is updated only after both tabs
            // have been switched.
            View previous = tabsContainer.getChildAt(selectedPosition);
            if (previous != null) {
                previous.setSelected(false);
                tabProvider.tabUnselected(previous);
            }
            View current = tabsContainer.getChildAt(position);
            if (current != null) {
                current.setSelected(true);
                tabProvider.tabSelected(current);
                // Scrolls the chosen tab's left edge to the strip's left edge, as far as the
                // scroll range allows.
                smoothScrollTo(current.getLeft(), 0);
            }
            selectedPosition = position;
            tabProvider.onPageSelected(position);
        }
    };
}
