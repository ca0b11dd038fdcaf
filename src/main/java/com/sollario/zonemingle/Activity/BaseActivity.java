package com.sollario.zonemingle.Activity;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollario.zonemingle.R;

/**
 * Base of the app's screens: setContentView binds the @BindView fields and makes the layout's
 * toolbar, when it has one, the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Optional, so layouts without R.id.toolbar still bind and keep the theme's action bar.
     */
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to come after super.setContentView, once the inflated views exist.
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
