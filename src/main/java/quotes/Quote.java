package quotes;

import android.content.Context;

/**
 * One quote of assets/quotes/quotes.json.
 */
public class Quote {
    private final String text;
    private final String author;

    public Quote(String text, String author) {
        this.text = text;
        this.author = author;
    }

    /**
     * The quote as the start screen keeps it: "text##author".
     */
    public String getText(Context context) {
        return text + "##" + author;
    }
}
