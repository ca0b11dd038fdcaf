// Stand-in for SuperNova emoji's EmojiconGridView: only its click listener is used (the grid is in EmojiconsPopup).
package hani.momanii.supernova_emoji_library.Helper;

import hani.momanii.supernova_emoji_library.emoji.Emojicon;

public final class EmojiconGridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private EmojiconGridView() {
    }
}
