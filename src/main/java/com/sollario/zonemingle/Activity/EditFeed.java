/*
 * Lets the user edit the text of an existing feed post. onCreate reads the post id and current
 * content from the launching Intent's extras and pre-fills an emoji-capable edit text. It then
 * wires one emoji popup that shares that field with the soft keyboard, and the popup's listeners
 * keep the toggle icon and the keyboard state in step. The post button encodes the text with
 * Utils.encodeMessage, passes it with the post id to UserActions.editFeed, and hides the keyboard.
 * showNowPosting and hideNowPosting swap the screen between a spinning loader and the editing
 * form.
 */
package com.sollario.zonemingle.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollario.zonemingle.Application.AppConfig;
import com.sollario.zonemingle.Helpers.UserActions;
import com.sollario.zonemingle.R;
import com.sollario.zonemingle.Utils.Utils;
import com.sollario.zonemingle.views.ProgressWheel;
import com.sollario.zonemingle.views.ViewUtils;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconGridView;
import hani.momanii.supernova_emoji_library.Helper.EmojiconsPopup;
import hani.momanii.supernova_emoji_library.emoji.Emojicon;

public class EditFeed extends AppCompatActivity {

    /**
     * Raw content extra of the post; null when the Intent carried no "content" value.
     */
    String etText;
    Bundle bundle;
    /**
     * Post id as a String, built from the int "id" extra and passed unchanged to editFeed.
     */
    String post_id;
    String TAG = EditFeed.class.getSimpleName();

    @BindView(R.id.PostFeeds)
    Button PostFeeds;
    @BindView(R.id.etFeedText)
    EmojiconEditText etFeedText;
    @BindView(R.id.emojiconImageView)
    ImageView image_emojicon;
    @BindView(R.id.root_view)
    CoordinatorLayout root_view;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.LoaderLayout)
    RelativeLayout LoaderLayout;
    @BindView(R.id.PostingLayout)
    LinearLayout PostingLayout;
    @BindView(R.id.progressBar)
    ProgressWheel progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_feed);
        ButterKnife.bind(this);

        bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent id yields the string "0";
        // prefixing "" turns the int into the String that editFeed takes.
        post_id = "" + bundle.getInt("id");
        etText = bundle.getString("content");

        // A null content leaves the field empty. Content equal to AppConfig.IMAGE_CODE also leaves
        // it empty, because that value marks an image post, not typed text.
        if (etText != null) {
            if (!etText.equals(AppConfig.IMAGE_CODE))
                etFeedText.setText(etText);
        }

        Log.e(TAG, "post id = " + post_id);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Created once and captured by every listener below, so all of them act on this same popup
        // instance; it must be final for the anonymous classes to use it.
        final EmojiconsPopup popup = new EmojiconsPopup(root_view, this, false);


        //Will automatically set size according to the soft keyboard size
        popup.setSizeForSoftKeyboard();

        //If the emoji popup is dismissed, change emojiButton to smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(image_emojicon, R.drawable.ic_emoji_normal);
            }
        });


        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {
                if (popup.isShowing())
                    popup.dismiss();
            }
        });


        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (etFeedText == null || emojicon == null) {
                    return;
                }

                // getSelectionStart is -1 when the field has no selection, and then the emoji is
                // appended. Otherwise min and max order the bounds, because a selection dragged
                // backwards has start greater than end. For example, start 8 and end 3 replaces
                // characters 3 to 8 with the emoji, and a bare caret at 5 (start equals end)
                // inserts it at 5.
                int start = etFeedText.getSelectionStart();
                int end = etFeedText.getSelectionEnd();
                if (start < 0) {
                    etFeedText.append(emojicon.getEmoji());
                } else {
                    etFeedText.getText().replace(Math.min(start, end),
                            Math.max(start, end), emojicon.getEmoji(), 0,
                            emojicon.getEmoji().length());
                }
            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN. Dispatching this down event for KEYCODE_DEL to the text
                // field makes it delete as a hardware backspace would.
                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                etFeedText.dispatchKeyEvent(event);
            }
        });

        // To toggle between text keyboard and emoji keyboard keyboard(Popup)
        image_emojicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(image_emojicon, R.drawable.ic_action_keyboard);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {
                        // The field must be focusable and focused before showSoftInput, which
                        // opens the keyboard only for the focused view. The popup is queued as
                        // pending so that it appears after the keyboard has opened.
                        etFeedText.setFocusableInTouchMode(true);
                        etFeedText.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(etFeedText, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(image_emojicon, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the underlying text keyboard
                else {
                    // Dismissing also fires the OnDismissListener set above, which restores the
                    // smiley icon, so this branch needs no icon change.
                    popup.dismiss();
                }
            }
        });

        PostFeeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or zero-length text, so an empty field sends
                // nothing; text made only of spaces is still sent.
                if (!TextUtils.isEmpty(etFeedText.getText())) {
                    String EmojiText = etFeedText.getText().toString();
                    // All text goes through Utils.encodeMessage before it reaches the server, so
                    // any emoji in it are sent in encoded form.
                    String sendEmojiToTextServer = Utils.encodeMessage(EmojiText);
                    new UserActions(EditFeed.this).editFeed(post_id, sendEmojiToTextServer);
                    // Only the keyboard is hidden here; the activity itself stays open after the
                    // edit is sent.
                    closeKeyboard();
                }
            }
        });
    }


    /**
     * The toolbar Up arrow is treated as Back and reported as handled; any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                result = true;
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * getCurrentFocus returns null when no view holds focus. The resulting exception, like any
     * other thrown here, is caught and only printed, so this method never throws to its caller.
     */
    public void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Set the icon of the emoji/keyboard toggle
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    /**
     * Shows the loader, starts the wheel and hides the form. hideNowPosting undoes each step in
     * turn, so the two calls are meant to be used as a pair; otherwise the wheel keeps spinning.
     */
    public void showNowPosting() {
        ViewUtils.showView(LoaderLayout);
        progressBar.startSpinning();
        ViewUtils.goneView(PostingLayout);
    }

    public void hideNowPosting() {
        ViewUtils.goneView(LoaderLayout);
        progressBar.stopSpinning();
        ViewUtils.showView(PostingLayout);
    }
}
