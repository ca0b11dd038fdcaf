// Stand-in for SuperNova emoji's EmojiconEditText: an EditText; emoji are drawn by the system font.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private boolean useSystemDefault;
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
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
