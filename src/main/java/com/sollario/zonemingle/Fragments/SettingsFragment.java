/*
 * Binds five switches to boolean values in one preferences file and offers a button that opens
 * BlockedUserActivity. Each switch shows its stored value, or its default when none is stored, and
 * writes every change straight back. Changing direct messages or system news also sends both of
 * their current values to the server through UserActions.syncSettings. The context saved in
 * onAttach is used for every preference read and write.
 */
package com.sollario.zonemingle.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.sollario.zonemingle.Activity.BlockedUserActivity;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.SharedPreferencesP;

/**
 * On/off settings kept in prefs "com.example.sollario"; direct messages and system news are also
 * sent to the server.
 */
public class SettingsFragment extends Fragment {
    private static final String PREFS = "com.example.sollario";
    /**
     * Set in onAttach, which runs before onCreateView, so bindPref already has a context when it
     * reads the stored values.
     */
    private Context mContext;
    /**
     * Kept as fields so the shared listener can tell these two switches apart by identity and read
     * both states when syncing.
     */
    private CompoundButton directMessage, systemNews;

    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Defaults match the readers: MyFirebaseMessagingService (toggle true, notificationsSub
        // false) and the emoji views (emojiType false).
        bindPref((CompoundButton) v.findViewById(R.id.swNotifications), "toggle", true);
        bindPref((CompoundButton) v.findViewById(R.id.swLikeNotifications), "notificationsSub", false);
        bindPref((CompoundButton) v.findViewById(R.id.swEmojiType), "emojiType", false);
        // Both fields are assigned before any user change can fire a listener, so the sync never
        // reads a null switch.
        directMessage = bindPref((CompoundButton) v.findViewById(R.id.swDirectMessage), "directMessage", false);
        systemNews = bindPref((CompoundButton) v.findViewById(R.id.swSystemNews), "systemNews", false);

        v.findViewById(R.id.btnBlockedUsers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BlockedUserActivity.class));
            }
        });
        return v;
    }

    /**
     * Shows the stored value, then saves every change; the two server-side settings are synced.
     */
    private CompoundButton bindPref(CompoundButton button, final String key, boolean defaultValue) {
        // The stored value is applied before the listener is attached, so loading it does not save
        // it again or trigger a sync.
        button.setChecked(SharedPreferencesP.getValueB(mContext, defaultValue, key, PREFS));
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesP.putValueB(mContext, isChecked, key, PREFS);
                // The other three switches are only saved on the device.
                if (buttonView == directMessage || buttonView == systemNews) {
                    // Both values go out together as "true"/"false" strings; turning direct
                    // messages on while system news is off sends "true" and "false".
                    new UserActions(mContext).syncSettings(String.valueOf(directMessage.isChecked()),
                            String.valueOf(systemNews.isChecked()));
                }
            }
        });
        // Returned so the caller can keep a reference to the switches it must compare against.
        return button;
    }
}
