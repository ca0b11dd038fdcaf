// Stand-in for SuperNova emoji's EmojiconsPopup: a PopupWindow with a small grid of system emoji and a backspace key.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

/**
 * Lays out one fixed grid of 27 emoji and a backspace cell, unlike the library's popup, which
 * pages through emoji categories with a recents tab. A click on a cell that has any tag goes to
 * the backspace listener, and any other cell's text goes out as an Emojicon. After
 * setSizeForSoftKeyboard is called, each layout pass sets the popup height to the keyboard height
 * and shows a popup that showAtBottomPending queued.
 */
public class EmojiconsPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    private static final int COLUMNS = 7;
    private static final int BACKSPACE = 0x232B;
    // 27 emoji + backspace fill 4 rows of 7.
    private static final int[] EMOJI = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F609, 0x1F60A, 0x1F60D,
            0x1F618, 0x1F60E, 0x1F610, 0x1F612, 0x1F614, 0x1F622, 0x1F62D,
            0x1F621, 0x1F631, 0x1F634, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F,
            0x1F4AA, 0x2764, 0x1F494, 0x1F389, 0x1F525, 0x2B50};

    private final View rootView;
    private boolean keyBoardOpen;
    private boolean pendingOpen;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private EmojiconGridView.OnEmojiconClickedListener clickedListener;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    /** useSystemDefault is not used: the stand-in always shows system emoji. */
    public EmojiconsPopup(View rootView, Context context, boolean useSystemDefault) {
        super(context);
        this.rootView = rootView;
        setContentView(createGrid(context));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createGrid(Context context) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setBackgroundColor(Color.WHITE);
        LinearLayout row = null;
        for (int i = 0; i <= EMOJI.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(24);
            cell.setPadding(0, 16, 0, 16);
            cell.setText(new String(Character.toChars(i < EMOJI.length ? EMOJI[i] : BACKSPACE)));
            if (i == EMOJI.length) cell.setTag("backspace");
            cell.setOnClickListener(cellClick);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return grid;
    }

    private final View.OnClickListener cellClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                if (backspaceListener != null) backspaceListener.onEmojiconBackspaceClicked(v);
            } else if (clickedListener != null) {
                clickedListener.onEmojiconClicked(new Emojicon(((TextView) v).getText().toString()));
            }
        }
    };

    /**
     * Watches the root view's visible frame: when the keyboard takes more than 15% of the window,
     * it is open and the popup takes its height.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int windowHeight = rootView.getRootView().getHeight();
                int keyBoardHeight = windowHeight - r.bottom;
                if (keyBoardHeight > windowHeight * 15 / 100) {
                    setHeight(keyBoardHeight);
                    if (!keyBoardOpen) {
                        keyBoardOpen = true;
                        if (keyboardListener != null) keyboardListener.onKeyboardOpen(keyBoardHeight);
                    }
                    if (pendingOpen) {
                        pendingOpen = false;
                        showAtBottom();
                    }
                } else if (keyBoardOpen) {
                    keyBoardOpen = false;
                    if (keyboardListener != null) keyboardListener.onKeyboardClose();
                }
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup once the keyboard opens, or at once if it is open. */
    public void showAtBottomPending() {
        if (keyBoardOpen) {
            showAtBottom();
        } else {
            pendingOpen = true;
        }
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        keyboardListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }
}
