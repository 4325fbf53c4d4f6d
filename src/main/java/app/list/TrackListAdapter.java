/*
 * Builds list rows from strings of the form url*code*id*title*type and reads each track's stored
 * elapsed time through GamePrefs. The constructor parses every entry and saves an unlocked count
 * and an average time under the caller's key. It fills parallel per-row arrays that getView reads
 * by position, skipping entries that fail to parse and, when filter is set, those of type "2".
 * getView picks a status icon, a flag and an m:ss time for each row, and colours type "0" titles
 * against a quota window. That window depends on the static unlockedCount set by the latest
 * constructor, and getView may raise the stored quota level.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Vector;

import com.prirodex.R;

import prefs.GamePrefs;

public class TrackListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Index i in titles, urls, ids, tags, codes, lengths and the icon arrays below all describe
     * the same kept row; entries instead holds every raw input string, filtered or not.
     */
    private String[] titles;
    private String[] urls;
    private String[] ids;
    private String[] tags;
    private String[] codes;
    private String[] lengths;
    private String[] entries;

    private int[] slots;
    private int[] flagIcons;
    private int[] typeIcons;
    /**
     * These values set the colour window in getView: baseDelay, midDelay and shortDelay offset its
     * start, and maxDelay, longDelay and shortLimit, each minus unlockedCount, give its end.
     * windowSize is both the quota step per level and the width of the "new" band.
     */
    public static int baseDelay = 350;
    public static int midDelay = 200;
    public static int shortDelay = 150;
    public static int maxDelay = 1500;
    public static int longDelay = 900;
    public static int shortLimit = 200;
    public static int windowSize = 3;
    /**
     * Static, so shared by all instances: each constructor resets it and getView reads it, so the
     * latest adapter built decides the window for every adapter.
     */
    public static int unlockedCount = 0;
    public static long totalTime = 0;

    /**
     * Read once at class load, so a later change of the default locale does not update it.
     */
    static String language = Locale.getDefault().getLanguage();

    /**
     * filter drops type "2" entries from the rows but still counts them; key names where the
     * unlocked count and the average time are saved.
     */
    public TrackListAdapter(Context c, String[] list, boolean filter, String key) {
        context = c;
        int numEntries = list.length;
        Vector<Integer> icons = new Vector<>();
        Vector<Integer> titleIcons = new Vector<>();
        Vector<Integer> flagIcons = new Vector<>();
        Vector<String> titlesStr = new Vector<>();
        Vector<String> idsStr = new Vector<>();
        Vector<String> codesStr = new Vector<>();
        Vector<String> urlsStr = new Vector<>();
        Vector<String> lengthsStr = new Vector<>();
        Vector<String> tagsStr = new Vector<>();

        entries = new String[numEntries];
        int unlocked = 0;
        unlockedCount = 0;
        totalTime = 0;
        long elapsed = 0;
        int rowCount = 0;

        for (int i = 0; i < numEntries; i++) {
            try {
                entries[i] = list[i];
                // entry format: url*code*id*title*type
                String[] parts = entries[i].split("[*]");
                String code = parts[1];
                String type = parts[4];
                // For example, id "9" and title "EN_Song" give "EN_Song_9.txt".
                String fileName = parts[3] + "_" + parts[2] + ".txt";
                if (type.equals("2")) {
                    unlocked++;
                    elapsed = GamePrefs.getElapsedTime(context, fileName);
                    // A zero stored time counts as ten minutes (600000 ms); entries of other types
                    // always add that default in the else branch.
                    totalTime = totalTime + (elapsed != 0 ? elapsed : 10 * 60000L);
                    // With filter set, the entry still counts toward unlockedCount and totalTime
                    // but gets no row.
                    if (filter) {
                        unlockedCount++;
                        continue;
                    }

                } else {
                    totalTime = totalTime + 10 * 60000L;
                }

                String t = parts[3];
                titlesStr.add(rowCount, t);
                urlsStr.add(rowCount, parts[0]);
                idsStr.add(rowCount, parts[2]);
                tagsStr.add(rowCount, type);
                codesStr.add(rowCount, code);
                lengthsStr.add(rowCount, Long.toString(GamePrefs.getElapsedTime(context, fileName)));
                if (type.equals("0"))
                    icons.add(rowCount, R.drawable.listsongicon);
                else if (type.equals("1"))
                    icons.add(rowCount, R.drawable.listfanfareicon);
                else
                    icons.add(rowCount, R.drawable.listemptytypeicon);


                // titles without a language prefix get the flag of the device language
                if (t.contains("EN_") || t.contains("DE_") || t.contains("ES_") || t.contains("IT_") || t.contains("FR_") || t.contains("PT_") );
                else {
                    // Titles without a prefix get an English, Spanish, French or Italian flag by
                    // device language, or the generic icon; this branch has no German or
                    // Portuguese case.
                    if (language.equals("en"))
                        flagIcons.add(rowCount, R.drawable.stat_notify_eng);
                    else if (language.equals("es"))
                        flagIcons.add(rowCount, R.drawable.stat_notify_esp);
                    else {
                        if (language.equals("fr"))
                            flagIcons.add(rowCount, R.drawable.stat_notification_fr);
                        else if (language.equals("it"))
                            flagIcons.add(rowCount, R.drawable.stat_notification_it);
                        else
                            flagIcons.add(rowCount, R.drawable.stat_notification);
                    }
                    // The row is complete, so continue skips the prefix lookup and no second flag
                    // is added.
                    rowCount++;
                    continue;

                }

                int typeIcon;
                // contains matches anywhere in the title and the first hit wins, so "FR_EN_x" gets
                // the English flag.
                if (t.contains("EN_"))
                    typeIcon = R.drawable.stat_notify_eng;
                else if (t.contains("ES_"))
                    typeIcon = R.drawable.stat_notify_esp;
                else if (t.contains("FR_"))
                    typeIcon = R.drawable.stat_notification_fr;
                else if (t.contains("IT_"))
                    typeIcon = R.drawable.stat_notification_it;
                else if (t.contains("PT_"))
                    typeIcon = R.drawable.stat_notification_pt;
                else if (t.contains("DE_"))
                    typeIcon = R.drawable.stat_notification_de;
                else
                    typeIcon = R.drawable.stat_notification;

                flagIcons.add(rowCount, typeIcon);
                rowCount++;

            } catch (Exception ex) {
                // An entry with fewer than five '*'-separated parts throws on parts[1] or parts[4]
                // before anything is added, so it gets no row.
                ex.printStackTrace();
            }


        }
        // Counts every type "2" entry, including those the filter dropped.
        GamePrefs.saveUnlockedCount(context, key, unlocked);
        // icons received one element per kept row, so count equals rowCount.
        int count = icons.size();

        titles = titlesStr.toArray(new String[titlesStr.size()]);
        ids = idsStr.toArray(new String[idsStr.size()]);
        urls = urlsStr.toArray(new String[urlsStr.size()]);

        tags = tagsStr.toArray(new String[tagsStr.size()]);
        codes = codesStr.toArray(new String[codesStr.size()]);
        lengths = lengthsStr.toArray(new String[lengthsStr.size()]);
        slots = new int[count];

        this.flagIcons = new int[count];
        typeIcons = new int[count];

        for (int j = 0; j < count; j++) {
            typeIcons[j] = icons.get(j);
            try {
                this.flagIcons[j] = flagIcons.get(j);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The total is divided once, by the row count.
        try {
            // Example: a filtered type "2" entry at 120000 ms and two other entries give (120000 +
            // 600000 + 600000) / 2 = 660000.
            if (rowCount > 0) totalTime = totalTime / rowCount;
            GamePrefs.saveAverageTime(context, key, totalTime);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    public static long getQuota(Context c) {
        // With windowSize 3, level 2 gives a quota of 6.
        return GamePrefs.getQuotaLevel(c) * windowSize;
    }

    public String getUrl(int pos) {
        return urls[pos];

    }

    public String getTag(int id) {
        return tags[id];
    }

    @Override
    public int getCount() {
        return typeIcons.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object; callers read a row through getUrl and getTag by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowId = R.layout.listeven;
        if (position % 2 == 0) rowId = R.layout.listeven;
        else rowId = R.layout.listodd;

        // The constructor's Context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(rowId, null);

        TextView title = (TextView) row.findViewById(R.id.txtTrackTitle);
        TextView lengthTxt = (TextView) row.findViewById(R.id.txtTrackLength);
        ImageView typeIcon = (ImageView) row.findViewById(R.id.trackType);
        ImageView flag = (ImageView) row.findViewById(R.id.trackFlag);
        ImageView stat = (ImageView) row.findViewById(R.id.trackStat);

        // codes must be numeric text, because Integer.valueOf throws otherwise and nothing here
        // catches it; any value other than 0, 1 or 2 shows the empty icon.
        switch (Integer.valueOf(codes[position])) {
            case 2:
                stat.setImageResource(R.drawable.listplayicon);
                break;
            case 1:
                stat.setImageResource(R.drawable.listlockicon);
                break;
            case 0:
                stat.setImageResource(R.drawable.listtrophyicon);
                break;
            default:
                stat.setImageResource(R.drawable.listemptyicon);
                break;
        }

        flag.setImageResource(flagIcons[position]);

        title.setText(titles[position]);

        try {
            if (lengths != null) {
                // Example: "125000" gives 125 seconds, shown as "2:05"; a bad number is caught and
                // the layout's own text stays.
                long time = Long.parseLong(lengths[position]) / 1000; // seconds
                int mins = (int) time / 60;
                int secs = (int) time % 60;
                lengthTxt.setText(String.format("%d:%02d", mins, secs));
            } else
                lengthTxt.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        typeIcon.setImageResource(typeIcons[position]);
        typeIcon.setTag(urls[position]);

        String id = ids[position];
        long quota = getQuota(context);
        String tag = tags[position];
        // raise the stored level until the quota exceeds the unlocked count
        while (quota <= unlockedCount) {
            // Example: level 2 and unlockedCount 7 give quota 6, so the level is saved as 3 and
            // the quota becomes 9; the saved level carries over to later rows.
            GamePrefs.setQuotaLevel(context, GamePrefs.getQuotaLevel(context) + 1);
            quota = getQuota(context);
        }
        // Default bounds: quota 9 with unlockedCount 7 gives min 352 and max 1493.
        long min = quota - unlockedCount + baseDelay;
        long max = maxDelay - unlockedCount;

        if (tag.equals("0")) {
            if (id.equals("9")) min = quota - unlockedCount + baseDelay;
            // With the same numbers, id "11" narrows the window to 152 through 193.
            if (id.equals("11")) {
                min = quota - unlockedCount + shortDelay;
                max = shortLimit - unlockedCount;
            }
            if (id.equals("10")) {
                min = quota - unlockedCount + midDelay;
                max = longDelay - unlockedCount;
            }

            // Positions min through min+windowSize-1 are marked new in blue, the rest up to max
            // grey, and positions past max red; positions below min keep the plain title.
            if (position >= min && position <= max) {
                if (position < min + windowSize) {
                    title.setTextColor(Color.BLUE);
                    String s = String.format("%s%s", titles[position], context.getString(R.string.new_track));
                    title.setText(s);
                } else {
                    title.setTextColor(Color.GRAY);
                    String s = String.format("%s%s", titles[position], context.getString(R.string.window_quota));
                    title.setText(s);
                }

            } else if (position > max) {
                title.setTextColor(Color.RED);
                String s = String.format("%s%s", titles[position], context.getString(R.string.out_of_quota));
                title.setText(s);
            }
        }
        return row;
    }

}
