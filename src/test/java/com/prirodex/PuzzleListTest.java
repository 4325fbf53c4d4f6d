/*
 * Robolectric tests drive the puzzle list screen, reached from the start screen, and the board
 * tabs it hosts. The helpers open the list through StartAppTest.startApp and the list button, and
 * read each tab's content intent from the TabHost shadow. They then start that intent as an
 * activity of its own and idle the main looper before reading the grid. Results are checked
 * through the status field of config.txt lines, through GamePrefs and through shared preferences.
 * One test changes TrackListAdapter's static delay fields, so they are captured per instance and
 * put back after every test.
 */
package com.prirodex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.list.TrackListAdapter;
import app.model.LexEntry;
import app.model.WordIndex;
import app.storage.GameStorage;
import app.storage.PuzzleLoader;
import prefs.GamePrefs;

/**
 * The puzzle list (tabs S/M/L from the catalog) and a board tab (rows, filter, lock rules, resume).
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleListTest {

    /**
     * JUnit builds a new instance for each test, so these hold the static values as they were
     * before that test changed any of them.
     */
    private final int baseDelay = TrackListAdapter.baseDelay, maxDelay = TrackListAdapter.maxDelay,
            windowSize = TrackListAdapter.windowSize;

    @After
    public void restoreDelays() {
        // @After also runs when the test fails, so a failed lock test cannot leave its small
        // delays for the next test.
        TrackListAdapter.baseDelay = baseDelay;
        TrackListAdapter.maxDelay = maxDelay;
        TrackListAdapter.windowSize = windowSize;
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the tasks posted to the main looper, so work queued by setup or a click is done before
     * anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start screen, list button, the puzzle list. */
    private static ActivityController<ListPuzzleActivity> openList() throws Exception {
        // The launcher chain also writes config.txt, which the list and the board tabs read.
        Activity first = StartAppTest.startApp();
        first.findViewById(R.id.listButton).performClick();
        // Robolectric only records the started intent, so the list is built here from that same
        // intent, keeping its extras.
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(ListPuzzleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ListPuzzleActivity.class, intent).setup();
    }

    /** The content intent of a tab of the layout's TabHost, or null when there is no such tab. */
    private static Intent content(Activity list, String tag) {
        TabHost.TabSpec spec = shadowOf((TabHost) list.findViewById(android.R.id.tabhost)).getSpecByTag(tag);
        // A missing tag gives null here; the default configuration relies on this for the L tab.
        return spec == null ? null : shadowOf(spec).getContentAsIntent();
    }

    /** The S tab's content started as the TabHost would. */
    private static Tab0Activity openSmallBoard() throws Exception {
        Intent intent = content(openList().get(), "S");
        Tab0Activity tab = Robolectric.buildActivity(Tab0Activity.class, intent).setup().get();
        // The loop below drains the intents the tab started during setup, so later
        // getNextStartedActivity calls see only intents caused by clicks.
        idle();
        while (shadowOf(tab).getNextStartedActivity() != null) ;
        return tab;
    }

    /**
     * Puzzle lines in config.txt read path*difficulty*size*id*status, so field 4 is the status.
     * Matching on url plus '*' keeps "data_input_it/9x9/1.txt" from matching a line for
     * ".../10.txt". The result is null when no line has that path.
     */
    private static String status(String url) {
        for (String line : new GameStorage(ctx(), "config.txt", false).readOutputLines())
            if (line.startsWith(url + "*")) return line.split("[*]")[4];
        return null;
    }

    private static GridView rows(Activity tab) {
        // Idles first so the grid shows the adapter's latest rows.
        idle();
        return tab.findViewById(R.id.gridTabView);
    }

    private static void click(GridView grid, int pos) {
        // The position also serves as the item id, and the idle afterwards lets the click's dialog
        // or intent appear.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
    }

    private static int icon(View row, int id) {
        // Returns the resource id the row's drawable was loaded from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsSmallAndMediumTabsFromCatalogAndRemembersTheTab() throws Exception {
        ActivityController<ListPuzzleActivity> controller = openList();
        ListPuzzleActivity list = controller.get();
        // The catalog is read on its own so the extras handed to each tab can be compared with it.
        WordIndex catalog = new GameStorage(list, "config.txt", true).loadPuzzleCatalog();
        assertEquals(Tab0Activity.class.getName(), content(list, "S").getComponent().getClassName());
        assertArrayEquals(catalog.getList9(), (String[]) content(list, "S").getSerializableExtra("list9"));
        assertEquals(Tab1Activity.class.getName(), content(list, "M").getComponent().getClassName());
        assertArrayEquals(catalog.getList10(), (String[]) content(list, "M").getSerializableExtra("list10"));
        // Without a wide screen qualifier there is no L tab; the w600dp test adds it.
        assertNull(content(list, "L"));

        list.getTabHost().setCurrentTab(1);
        // Pausing stores the current tab under "currentTab", and a list built later with no intent
        // opens on that tab.
        controller.pause();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(list).getInt("currentTab", 0));
        ListPuzzleActivity again = Robolectric.buildActivity(ListPuzzleActivity.class).setup().get();
        assertEquals(1, again.getTabHost().getCurrentTab());
    }

    @Test
    @Config(qualifiers = "w600dp")
    public void wideScreenAddsLargeTabAndEachBoardOpensItsOwnPuzzle() throws Exception {
        Activity list = openList().get();
        assertEquals(Tab2Activity.class.getName(), content(list, "L").getComponent().getClassName());
        assertArrayEquals(new GameStorage(list, "config.txt", true).loadPuzzleCatalog().getList11(),
                (String[]) content(list, "L").getSerializableExtra("list11"));
        // Each entry gives the tab tag, the extra key, and the size segment that must appear in
        // the url and that keys the left-off puzzle.
        for (String[] board : new String[][]{{"M", "list10", "10x10"}, {"L", "list11", "11x11"}}) {
            Intent intent = content(list, board[0]);
            // The class comes from the intent, so one loop covers both the M and the L activity.
            Activity tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            while (shadowOf(tab).getNextStartedActivity() != null) ;
            GridView grid = rows(tab);
            assertEquals(((String[]) intent.getSerializableExtra(board[1])).length, grid.getAdapter().getCount());
            String url = ((TrackListAdapter) grid.getAdapter()).getUrl(0);
            // For the M tab, for example, the first url must contain "/10x10/".
            assertTrue(url, url.contains("/" + board[2] + "/"));
            click(grid, 0);
            Intent game = shadowOf(tab).getNextStartedActivity();
            assertEquals(url, ((LexEntry) game.getSerializableExtra("codewordObj")).getWord());
            // Opening a free row marks its status "1" and records it as the left-off puzzle for
            // its size.
            assertEquals("1", status(url));
            assertEquals(url, GamePrefs.getLeftOffId(tab, board[2]));
        }
    }

    @Test
    public void freeRowStartsGameAndResumeButtonReopensIt() throws Exception {
        Tab0Activity tab = openSmallBoard();
        String[] list9 = (String[]) tab.getIntent().getSerializableExtra("list9");
        GridView grid = rows(tab);
        assertEquals(list9.length, grid.getAdapter().getCount());
        // With no puzzle left off yet, the resume button is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.resumePrevious9x9Btn).getVisibility());

        // The first '*' field of a catalog entry is the puzzle path that the game entry carries as
        // its word.
        String url = list9[0].split("[*]")[0];
        click(grid, 0);
        Intent game = shadowOf(tab).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        LexEntry entry = (LexEntry) game.getSerializableExtra("codewordObj");
        assertEquals(url, entry.getWord());
        assertEquals("1", status(url));
        assertEquals(url, GamePrefs.getLeftOffId(tab, "9x9"));

        // A fresh tab built from the same intent sees the left-off puzzle and shows the resume
        // button.
        Tab0Activity back = Robolectric.buildActivity(Tab0Activity.class, tab.getIntent()).setup().get();
        Button resume = back.findViewById(R.id.resumePrevious9x9Btn);
        assertEquals(View.VISIBLE, resume.getVisibility());
        // The button text is the resume_level string followed by the entry's gloss.
        assertEquals(back.getString(R.string.resume_level) + entry.getGloss(), resume.getText().toString());
        resume.performClick();
        game = shadowOf(back).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(url, ((LexEntry) game.getSerializableExtra("codewordObj")).getWord());
    }

    @Test
    public void rowShowsIconsAndTimePlayedAndFilterHidesCompleted() throws Exception {
        StartAppTest.startApp();
        GameStorage storage = new GameStorage(ctx(), "config.txt", true);
        String[] list9 = storage.loadPuzzleCatalog().getList9();
        // The second field of the first entry chooses the status icon expected below.
        String[] first = list9[0].split("[*]"), second = list9[1].split("[*]");
        LexEntry entry = new PuzzleLoader(ctx()).readAssetPuzzle(first[0]);
        // 125000 ms is 2 minutes 5 seconds, which the row shows as "2:05". The time is saved under
        // the entry's reading.
        GamePrefs.saveElapsedTime(ctx(), entry.getReading(), 125000);
        storage.updatePuzzleStatus(first[0], "1");
        // The second row gets status "2", which the completed filter later hides.
        storage.updatePuzzleStatus(second[0], "2");
        Tab0Activity tab = openSmallBoard();
        GridView grid = rows(tab);
        assertEquals(list9.length, grid.getAdapter().getCount());
        // every puzzle here counts ten minutes; the average is taken once over the rows
        assertEquals(10 * 60000L, ctx().getSharedPreferences("gamePrefs", 0).getLong("averageTime_9x9", -1));

        View row = grid.getChildAt(0);
        // Each row shows its saved time formatted as minutes:seconds.
        assertEquals("2:05", ((TextView) row.findViewById(R.id.txtTrackLength)).getText().toString());
        // The code indexes this array, so 0 gives the trophy, 1 the lock and 2 the play icon. Any
        // other code, such as 5, expects the empty icon.
        int[] stat = {R.drawable.listtrophyicon, R.drawable.listlockicon, R.drawable.listplayicon};
        int code = Integer.parseInt(first[1]);
        assertEquals(code >= 0 && code < 3 ? stat[code] : R.drawable.listemptyicon, icon(row, R.id.trackStat));
        // The row set to status "1" expects the fanfare type icon, while the row set to "2"
        // expects the empty type icon.
        assertEquals(R.drawable.listfanfareicon, icon(row, R.id.trackType));
        assertEquals(R.drawable.stat_notify_eng, icon(row, R.id.trackFlag));
        assertEquals(R.drawable.listemptytypeicon, icon(grid.getChildAt(1), R.id.trackType));
        // The second row has no saved time, so it shows "0:00".
        assertEquals("0:00", ((TextView) grid.getChildAt(1).findViewById(R.id.txtTrackLength)).getText().toString());

        CheckBox box = tab.findViewById(R.id.showCompleted);
        // After the click the grid holds one row fewer, the missing row is the one with status
        // "2", and GamePrefs reports the setting as true.
        box.performClick();
        grid = rows(tab);
        assertEquals(list9.length - 1, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            assertTrue(!second[0].equals(((TrackListAdapter) grid.getAdapter()).getUrl(i)));
        assertTrue(GamePrefs.getShowCompleted(tab));
    }

    @Test
    public void statusUpdateNeedsTheCatalogAndTouchesOnlyPuzzleLines() throws Exception {
        GameStorage storage = new GameStorage(ctx(), "config.txt", false);
        File config = new File(ctx().getExternalFilesDir(null), "config.txt");
        // No catalog exists yet, and the call must not create config.txt.
        storage.updatePuzzleStatus("data_input_it/9x9/1.txt", "1");
        assertFalse(config.exists());

        StartAppTest.startApp();
        // Only after the start chain does config.txt exist with its size headers.
        List<String> lines = Files.readAllLines(config.toPath());
        int header = lines.indexOf("9x9");
        // the size header holds the id too, but only the puzzle line under it takes the status
        storage.updatePuzzleStatus("9x9", "1");
        // Expected file: in the puzzle line right below the header, the text after the last '*'
        // becomes "1", so "...*0" becomes "...*1". The header line itself stays as it was.
        String puzzle = lines.get(header + 1);
        lines.set(header + 1, puzzle.substring(0, puzzle.lastIndexOf('*') + 1) + "1");
        assertEquals(lines, Files.readAllLines(config.toPath()));
        // Looking up the same id finds the status of the puzzle line.
        assertEquals("1", storage.findConfigValue("9x9"));
    }

    @Test
    public void lockedRowsOpenTheDialogTheirPositionCallsFor() throws Exception {
        // With these values, the quota and the meaning of rows 1 and 2 are as the comment below
        // describes.
        TrackListAdapter.baseDelay = 0;
        TrackListAdapter.windowSize = 1;
        TrackListAdapter.maxDelay = 2;
        Tab0Activity tab = openSmallBoard();
        GridView grid = rows(tab);
        // quota 1 (one window): row 0 is free, row 1 may come back soon, row 2 needs the full game
        click(grid, 1);
        // A locked row starts no game and opens a dialog instead.
        assertNull(shadowOf(tab).getNextStartedActivity());
        assertEquals(tab.getString(R.string.lockedPlsCheckBack), label(ShadowDialog.getLatestDialog()));
        click(grid, 2);
        assertEquals(tab.getString(R.string.needUnlockFull), label(ShadowDialog.getLatestDialog()));

        // Lowering maxDelay to 1 changes row 2 from the full-game dialog to the earn-to-unlock
        // dialog.
        TrackListAdapter.maxDelay = 1;
        click(grid, 2);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(tab.getString(R.string.earn2Unlock), label(rate));
        rate.findViewById(R.id.sms_send_btn).performClick();
        Intent store = shadowOf(tab).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
        // Opening the store leaves the row's status at "0".
        assertEquals("0", status(((TrackListAdapter) grid.getAdapter()).getUrl(2)));
    }

    private static String label(Dialog dialog) {
        // The dialog must be on screen; its title label text is what tells the lock cases apart.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.title_label)).getText().toString();
    }
}
