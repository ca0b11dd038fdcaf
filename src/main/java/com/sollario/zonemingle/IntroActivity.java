/*
 * Runs the first-launch intro: five slides built on the AppIntro library, one of which blocks
 * paging until the user ticks a terms checkbox. onCreate sets full screen before super.onCreate,
 * adds the slides in order, ties the location and storage permission request to the third slide
 * and styles the bar. Leaving through Done or Skip stores the introShown flag and opens
 * SplashScreen. PolicySlide reads its layout id from fragment arguments and reports the checkbox
 * state to AppIntro through ISlidePolicy.
 */
package com.sollario.zonemingle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollario.zonemingle.Activity.SplashScreen;
import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Utils.SharedPreferencesP;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.ISlidePolicy;

public class IntroActivity extends AppIntro {

    /**
     * Slide text loaded from string resources in onCreate; the numeric suffixes do not follow
     * slide order, as the addSlide calls show.
     */
    String title, title2, title3, title4;
    String description,description2,description3,description4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so these window calls come
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Stores true under emojiType every time the intro is created.
        SharedPreferencesP.putValueB(this, true,"emojiType","com.example.sollario");

        description = this.getString(R.string.about_zone);
        description3 = this.getString(R.string.why_we_need_gps);
        description4 = this.getString(R.string.updat_your_profile);
        description2 = this.getString(R.string.how_to_change_feeds_source);

        //sdk checker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            description3 = this.getString(R.string.about_zone2);
        }

        title = this.getString(R.string.welcom_zone);
        title2 = this.getString(R.string.using_return_btn);
        title3 = this.getString(R.string.gps_access);
        title4 = this.getString(R.string.update_profile_title);

        // Slide order is welcome, policy, GPS, profile, return button; the permission request
        // below counts slides from 1, so 3 is the GPS slide.
        addSlide(AppIntroFragment.newInstance(title, description, R.drawable.slide1, Color.parseColor("#D32F2F")));
        addSlide(PolicySlide.newInstance(R.layout.terms_condition_privacy));
        addSlide(AppIntroFragment.newInstance(title3, description3, R.drawable.slide3, Color.parseColor("#D32F2F")));
        addSlide(AppIntroFragment.newInstance(title4, description4, R.drawable.slide4, Color.parseColor("#D32F2F")));
        addSlide(AppIntroFragment.newInstance(title2, description2, R.drawable.slide2, Color.parseColor("#D32F2F")));

        String[] permissions = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE};
        askForPermissions(permissions, 3);

        setBarColor(Color.parseColor("#D32F2F"));
        setSeparatorColor(Color.parseColor("#ff6d6d"));
        // Skip is hidden, so users leave through Done after the last slide.
        showSkipButton(false);

        setProgressButtonEnabled(true);
        setVibrate(true);
        setVibrateIntensity(20);
        setDepthAnimation();

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // The introShown flag is what DispatchActivity reads to skip the intro on later launches;
        // finish removes the intro from the back stack.
        SharedPreferencesP.putValueB(this, true,"introShown", "introShown");
        startActivity(new Intent(IntroActivity.this,SplashScreen.class));
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Same exit as Skip: mark the intro as seen, then open SplashScreen in its place.
        SharedPreferencesP.putValueB(this, true,"introShown", "introShown");
        startActivity(new Intent(IntroActivity.this,SplashScreen.class));
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Slide that keeps the user on it until its checkbox is ticked: AppIntro asks
     * isPolicyRespected before moving on and calls onUserIllegallyRequestedNextPage when it
     * returns false.
     */
    public static final class PolicySlide extends Fragment implements ISlidePolicy {
        private static final String ARG_LAYOUT_RES_ID = "layoutResId";
        private int layoutResId;
        /**
         * Mirrors the checkbox and starts false, so paging forward is blocked until the box is
         * ticked.
         */
        boolean respected = false;

        /**
         * Passes the layout id through the arguments bundle, which the framework keeps when it
         * re-creates the fragment.
         */
        public static PolicySlide newInstance(int layoutResId) {
            PolicySlide sampleSlide = new PolicySlide();

            Bundle args = new Bundle();
            args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
            sampleSlide.setArguments(args);

            return sampleSlide;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Reads the layout id that newInstance stored.
            if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
                layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The layout must contain check_box, terms_condition and privacy_policy views, which
            // are cast and used without null checks.
            View view = inflater.inflate(layoutResId, container, false);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
            TextView termsCondition = (TextView) view.findViewById(R.id.terms_condition);
            TextView privacyPolicy = (TextView) view.findViewById(R.id.privacy_policy);

            termsCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the terms page in whichever app handles the URL.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.TERMS_AND_CONDITION));
                    startActivity(browserIntent);
                }
            });
            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.PRIVACY_POLICY));
                    startActivity(browserIntent);
                }
            });
            // This listener is the only place respected changes, which keeps it equal to the
            // checkbox state.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    respected = isChecked;
                }
            });
            return view;
        }

        @Override
        public boolean isPolicyRespected() {
            return respected;
        }

        @Override
        public void onUserIllegallyRequestedNextPage() {
            // Shown when Next is pressed before the terms are accepted; the user stays on this
            // slide.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.not_allowed)
                    .setMessage(R.string.accept_terms_condition)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(R.drawable.ic_warning)
                    .show();
        }
    }
}
