package app.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The rows of the game's info list: header, hidden phrase, definitions.
 */
public class InfoListAdapter extends ArrayAdapter<String> {

    public InfoListAdapter(Context context, int resource, List<String> rows) {
        super(context, resource, rows);
    }
}
