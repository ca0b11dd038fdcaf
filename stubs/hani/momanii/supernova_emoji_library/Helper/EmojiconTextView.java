// Stand-in for SuperNova emoji's EmojiconTextView: a TextView; emoji are drawn by the system font.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    private boolean useSystemDefault;
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept only: the stand-in always uses the system emoji. */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    /** Kept only: system emoji follow the text size. */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }
}
