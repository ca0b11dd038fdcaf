// Stand-in for SuperNova emoji's Emojicon: one emoji character.
package hani.momanii.supernova_emoji_library.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
