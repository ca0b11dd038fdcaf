/*
 * Builds a three-page home screen: a ViewPager showing feeds, notifications and friend requests,
 * with a PagerSlidingTabStrip that shows an icon and a count badge for each page. Badge counts are
 * read from a notification helper when the view is created. After that, a broadcast receiver
 * refreshes the notifications page or the friend-request page and rewrites that tab's badge. The
 * adapter saves each page instance in a static field so the receiver can reach it. The receiver is
 * live only between onResume and onPause, and it needs tabHost and notification, which are set in
 * onCreateView.
 */
package com.sollario.zonemingle.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.MainActivity;
import com.sollario.zonemingle.Helpers.Current_location;
import com.sollario.zonemingle.Helpers.notification;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.views.PagerSlidingTabStrip;
import com.sollario.zonemingle.views.ViewPagerTab;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * These fields are assigned in MyAdapter.instantiateItem and read through the static getters;
     * each holds the most recent instance for its position.
     */
    public static MyFeedsFragment myFeedsFragment;
    public static notificationFragment notificationFragment;
    public static FriendRequestFragment friendRequestFragment;
    public static StarFeedsFragment starFeedsFragment;
    /**
     * Page count returned by getCount; it matches the three cases in getItem and the three entries
     * in tabIcon.
     */
    public static int int_items = 3;
    PagerSlidingTabStrip tabHost;
    ViewPager pager;
    Current_location location;
    notification notification;
    FragmentActivity mContext;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * An extra "noti" equal to "friend_request", ignoring case, refreshes page 2 and the badge at
     * tab 2. A missing or different extra calls getNoti(false) on page 1 and updates the badge at
     * tab 1. The null check runs first, so equalsIgnoreCase is never called on null.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("noti") != null && intent.getStringExtra("noti").equalsIgnoreCase("friend_request")){
                HomeFragment.getFriendRequestFragment().getFriendRequest();
                notifyTabStripChanged(2, getNotificationFCount());
            }else {
                HomeFragment.getnotificationFragment().getNoti(false);
                notifyTabStripChanged(1, getNotificationCount());
            }

        }
    };
    /**
     * Icon resources indexed by tab position.
     */
    private int[] tabIcon = {R.drawable.ic_social_whatshot, R.drawable.ic_social_notifications,
            R.drawable.ic_people_black_24dp};

    public HomeFragment() {
        // Required empty public constructor
    }

    public static MyFeedsFragment getMyFeedsFragment() {
        return myFeedsFragment;
    }

    public static notificationFragment getnotificationFragment() {
        return notificationFragment;
    }

    public static FriendRequestFragment getFriendRequestFragment() {
        return friendRequestFragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; mContext is later used to register
        // the receiver and for the MainActivity checks.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.feeds_fragment, container, false);

        tabHost = (PagerSlidingTabStrip) view.findViewById(R.id.tabHost);
        pager = (ViewPager) view.findViewById(R.id.pager);
        location = new Current_location(getContext());
        notification = new notification(getContext());

        // Counts are captured once here for the initial badges; later changes arrive through
        // notifyTabStripChanged.
        ArrayList<ViewPagerTab> tabsList = new ArrayList<>();
        tabsList.add(new ViewPagerTab(tabIcon[0], 0));
        tabsList.add(new ViewPagerTab(tabIcon[1], getNotificationCount()));
        tabsList.add(new ViewPagerTab(tabIcon[2], getNotificationFCount()));

        pager.setAdapter(
                new MyAdapter(
                        getChildFragmentManager(),
                        tabsList));
        // With three pages, a limit of 3 keeps every page instantiated, so all static page
        // references are set once the pager lays out.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tabs 1 and 2 hide the activity's floating button. Tab 0 shows it only when the
                // stored location table string is not empty.
                if (position == 1 || position == 2) {
                    if (mContext instanceof MainActivity)
                        ((MainActivity) mContext).hideFab();
                } else {
                    if (mContext instanceof MainActivity && !new Current_location(mContext).getMyLocationTable().equals(""))
                        ((MainActivity) mContext).showFab();
                }
                Log.e(HomeFragment.class.getSimpleName(), "Current Tab is : "+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs later through the view's message queue, after the adapter is set, so the strip
        // builds its tabs from the adapter.
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                tabHost.setViewPager(pager);
            }
        });

        return view;
    }

    /**
     * The strip's first child is assumed to be a LinearLayout holding one RelativeLayout per tab,
     * as built by getCustomTabView. A count of 0 or less hides the badge, 1 to 9 is shown as is,
     * and anything above 9 becomes "9+" (12 gives "9+").
     */
    private void notifyTabStripChanged(int position, int notifications) {
        LinearLayout Host = (LinearLayout) tabHost.getChildAt(0);
        RelativeLayout rl = (RelativeLayout) Host.getChildAt(position);

        TextView badge = (TextView) rl.findViewById(R.id.badge);

        if (notifications > 0) {
            String mNotifications;
            if (notifications > 9) {
                mNotifications = "9+";
            } else {
                mNotifications = notifications + "";
            }
            badge.setVisibility(View.VISIBLE);
            badge.setText(mNotifications);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver only runs
        // while the fragment is resumed.
        mContext.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Listens for the "NOTIFICATION" action.
        mContext.registerReceiver(broadcastReceiver, new IntentFilter("NOTIFICATION"));
        super.onResume();
    }

    /**
     * Reads from the helper created in onCreateView, so it needs that method to have run first.
     */
    public int getNotificationCount() {
        return notification.getCount();
    }

    public int getNotificationFCount() {
        return notification.getFCount();
    }

    /**
     * Supplies both the pages and the custom tab views, so the tab order and page order come from
     * the same positions.
     */
    private class MyAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        ArrayList<ViewPagerTab> tabs;

        private MyAdapter(FragmentManager fm, ArrayList<ViewPagerTab> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        /**
         * Called only when the child FragmentManager has no fragment yet for this position.
         * Positions outside 0 to 2 return null, and getCount keeps the pager within that range.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new MyFeedsFragment();
                    break;
                case 1:
                    fragment = new notificationFragment();
                    break;
                case 2:
                    fragment = new FriendRequestFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either the fragment the child FragmentManager already
            // holds or a new one from getItem. Saving it here, not in getItem, records the
            // instance actually on screen, including after recreation.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    myFeedsFragment = (MyFeedsFragment) createdFragment;
                    break;
                case 1:
                    notificationFragment = (notificationFragment) createdFragment;
                    break;
                case 2:
                    friendRequestFragment = (FriendRequestFragment) createdFragment;
                    break;
            }
            return createdFragment;
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Builds one tab view from the icon and count stored in tabs at that position. It uses
            // the same badge rule as notifyTabStripChanged.
            RelativeLayout tabLayout =
                    (RelativeLayout) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.tab_layout, null);
            ImageView tabTitle = (ImageView) tabLayout.findViewById(R.id.tab_title);
            TextView badge = (TextView) tabLayout.findViewById(R.id.badge);
            ViewPagerTab tab = tabs.get(position);
            tabTitle.setBackgroundResource(tab.resourceID);

            if (tab.notifications > 0) {
                String notifications;
                if (tab.notifications > 9) {
                    notifications = "9+";
                } else {
                    notifications = tab.notifications + "";
                }
                badge.setVisibility(View.VISIBLE);
                badge.setText(notifications);
            } else {
                badge.setVisibility(View.GONE);
            }
            return tabLayout;
        }

        /**
         * Selecting a tab hides its badge. The stored count is unchanged, so rebuilding the tab
         * views would show it again.
         */
        @Override
        public void tabSelected(View customTabView) {
            RelativeLayout tabLayout = (RelativeLayout) customTabView;
            TextView badge = (TextView) tabLayout.findViewById(R.id.badge);
            badge.setVisibility(View.GONE);
        }

        @Override
        public void tabUnselected(View customTabView) {
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    private interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
