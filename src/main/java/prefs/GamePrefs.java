/*
 * Keeps the game's settings and records as typed values in one private preferences file. Reads
 * fall back to a default when a key is missing. Writes go through apply(), so they show at once in
 * memory and reach disk later. The constructor counts app starts into the static runCount, which
 * AlertBuilder reads, so it must run before any dialog is built.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's settings and small records, kept in one SharedPreferences file.
 */
public class GamePrefs {
    /**
     * Every key lives in this one file, so renaming it would lose all stored values.
     */
    private static final String PREFS = "gamePrefs";

    /**
     * How many times the app has been started, this start included. Set by the constructor,
     * which the launcher calls once per start.
     */
    public static long runCount = 0;

    /**
     * The count is read, raised by one and stored again. For example, a stored 4 gives runCount 5.
     * Building a second instance in the same start would count that start twice.
     */
    public GamePrefs(Context context) {
        runCount = prefs(context).getLong("runCount", 0) + 1;
        prefs(context).edit().putLong("runCount", runCount).apply();
    }

    /**
     * Context.MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own editor, so two of these calls are not written as one change.
     */
    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // A fresh install starts as the first launch.
    public static boolean isFirstLaunch(Context context) {
        // Stays true until setFirstLaunch stores false.
        return prefs(context).getBoolean("firstLaunch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean("firstLaunch", firstLaunch).apply();
    }

    /**
     * Only reads the flag, so calling it does not end the first launch.
     */
    public static boolean checkFirstLaunch(Context context) {
        return isFirstLaunch(context);
    }

    public static void setTimestamp(Context context, long time) {
        putLong(context, "timestamp", time);
    }

    /**
     * Gives an empty string when no date was ever saved.
     */
    public static String getSavedDate(Context context) {
        return prefs(context).getString("quoteDate", "");
    }

    public static void saveDate(Context context, String date) {
        putString(context, "quoteDate", date);
    }

    public static String getSavedQuote(Context context) {
        return prefs(context).getString("quote", "");
    }

    public static void saveQuote(Context context, String quote) {
        putString(context, "quote", quote);
    }

    public static boolean getShowCompleted(Context context) {
        return prefs(context).getBoolean("showCompleted", false);
    }

    public static void setShowCompleted(Context context, boolean showCompleted) {
        prefs(context).edit().putBoolean("showCompleted", showCompleted).apply();
    }

    // Where the player left off on a board: the puzzle's asset path and its label.
    public static void saveLeftOff(Context context, String board, String id, String label) {
        // Both keys go in one edit, so the id and label are stored together. Appending board to
        // the key keeps each board separate.
        prefs(context).edit().putString("leftOffId_" + board, id).putString("leftOffLabel_" + board, label).apply();
    }

    public static String getLeftOffId(Context context, String board) {
        return prefs(context).getString("leftOffId_" + board, "");
    }

    public static String getLeftOffLabel(Context context, String board) {
        return prefs(context).getString("leftOffLabel_" + board, "");
    }

    /**
     * The count is stored as a long, so it must be read with getLong; getInt on this key throws
     * ClassCastException.
     */
    public static void saveUnlockedCount(Context context, String board, int count) {
        putLong(context, "unlocked_" + board, count);
    }

    public static void saveAverageTime(Context context, String board, long time) {
        putLong(context, "averageTime_" + board, time);
    }

    /**
     * Gives 0 when no level was ever stored.
     */
    public static long getQuotaLevel(Context context) {
        return prefs(context).getLong("quotaLevel", 0);
    }

    public static void setQuotaLevel(Context context, long level) {
        putLong(context, "quotaLevel", level);
    }

    public static long getBonusTime(Context context) {
        return prefs(context).getLong("bonusTime", 0);
    }

    public static void setBonusTime(Context context, long time) {
        putLong(context, "bonusTime", time);
    }

    public static long getLaunchCount(Context context) {
        return prefs(context).getLong("launchCount", 0);
    }

    public static void setLaunchCount(Context context, long count) {
        putLong(context, "launchCount", count);
    }

    // The time played on a puzzle in ms, under the puzzle's file name ("<id>_<size>.txt").
    public static long getElapsedTime(Context context, String puzzleFile) {
        // For a file named "7_13.txt" the key is "elapsed_7_13.txt". A puzzle never played gives
        // 0.
        return prefs(context).getLong("elapsed_" + puzzleFile, 0);
    }

    public static void saveElapsedTime(Context context, String puzzleFile, long time) {
        putLong(context, "elapsed_" + puzzleFile, time);
    }
}
