package quotes;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.storage.GameStorage;

/**
 * Reads the quotes of a JSON asset, an array of {"text": .., "author": ..}, off the UI thread and
 * hands them to the callback on the UI thread.
 */
public class QuotesLoader {

    public interface QuotesCallback {
        /**
         * error is true when the file can't be read or parsed; the list is then empty.
         */
        void onQuotesLoaded(ArrayList quotesList, boolean error);
    }

    private final String path;
    private final Activity activity;
    private final QuotesCallback callback;

    public QuotesLoader(String path, Activity activity, QuotesCallback callback) {
        this.path = path;
        this.activity = activity;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Quote> quotes = new ArrayList<>();
                boolean failed = false;
                try {
                    JSONArray array = new JSONArray(GameStorage.readAsset(path, activity));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject quote = array.getJSONObject(i);
                        quotes.add(new Quote(quote.getString("text"), quote.getString("author")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    quotes.clear();
                    failed = true;
                }
                final boolean error = failed;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQuotesLoaded(quotes, error);
                    }
                });
            }
        }).start();
    }
}
