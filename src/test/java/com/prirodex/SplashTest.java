/*
 * Tests cover the launcher screen's work on config.txt: writing the catalog on first start,
 * reconciling saved puzzles when the version changes, and keeping or rewriting the file.
 * startSplash builds MainSplashScreen, settles it with StartAppTest.settle, and requires it to
 * finish and hand on to FirstPageActivity. The expected catalog is rebuilt from the assets as a
 * version line, then size headers each followed by lines of the form
 * path*difficulty*size*puzzleId*status, ending with "Extra". The later tests first run the whole
 * start chain to get a file, then edit it before starting the splash again.
 */
package com.prirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.model.LexEntry;
import app.storage.GameStorage;
import app.storage.PuzzleLoader;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Starts the launcher screen, waits for it and checks that it went on to the start screen. */
    private static Activity startSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(MainSplashScreen.class).setup().get();
        StartAppTest.settle(splash);
        assertTrue(splash.isFinishing());
        assertEquals(FirstPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    private static File config(Activity activity) {
        return new File(activity.getExternalFilesDir(null), "config.txt");
    }

    private static String field(String text, String key) {
        // Multiline match of "key=" at a line start, captured up to a comma or the line end. For
        // example "size=9,..." gives "9". A missing key gives null, and the expected line then
        // holds "null".
        Matcher m = Pattern.compile("(?m)^" + key + "=([^,\\r\\n]*)").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static String status(String line, String status) {
        // Replaces everything after the last '*'. For example "a*1*9*3*0" with "2" gives
        // "a*1*9*3*2".
        return line.substring(0, line.lastIndexOf('*') + 1) + status;
    }

    @Test
    public void firstStartWritesCatalogBehindProgressDialog() throws Exception {
        Activity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals(splash.getString(R.string.loading), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog was made uncancelable, and it is no longer showing once the splash has
        // finished.
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash asks for external storage write permission, where config.txt is kept.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        List<String> expected = new ArrayList<>();
        expected.add("version:" + splash.getString(R.string.version));
        for (String size : new String[] {"9x9", "10x10", "11x11", "13x13"}) {
            expected.add(size);
            // Assets are read in their listed order, the same order the catalog lines must follow.
            for (String name : splash.getAssets().list("data_input_it/" + size)) {
                String path = "data_input_it/" + size + "/" + name;
                String text;
                try (InputStream in = splash.getAssets().open(path)) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                expected.add(path + "*" + field(text, "difficulty") + "*" + field(text, "size") + "*" + field(text, "puzzleId") + "*0");
            }
        }
        expected.add("Extra");
        assertEquals(expected, Files.readAllLines(config(splash).toPath()));
    }

    @Test
    public void versionChangeKeepsStatusOfMatchingSavesAndDeletesOthers() throws Exception {
        Activity first = StartAppTest.startApp();
        List<String> fresh = Files.readAllLines(config(first).toPath());
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < fresh.size(); i++) {
            // Only puzzle lines contain '*'; the version, size and Extra lines do not.
            if (fresh.get(i).contains("*")) rows.add(i);
        }
        assertTrue("needs 3 asset puzzles", rows.size() >= 3);
        // a puzzle whose id is "2" would look like status "2" if the id were read as the status
        int done = rows.get(fresh.get(rows.get(0)).split("[*]")[3].equals("2") ? 1 : 0);
        // Integer.valueOf makes this List.remove(Object), which removes the value rather than the
        // element at that index.
        rows.remove(Integer.valueOf(done));
        int started = rows.get(0), changed = rows.get(1);

        List<String> old = new ArrayList<>(fresh);
        // An older version string sends the splash down its version-change path.
        old.set(0, "version:0.9");
        old.set(done, status(old.get(done), "2"));
        old.set(started, status(old.get(started), "1"));
        old.set(changed, status(old.get(changed), "2"));
        Files.write(config(first).toPath(), old);
        GameStorage storage = new GameStorage(first, "config.txt", false);
        String[] saved = new String[fresh.size()];
        for (int row : new int[] {done, started, changed}) {
            LexEntry entry = new PuzzleLoader(first).readAssetPuzzle(fresh.get(row).split("[*]")[0]);
            // Appending "X" to the first tag makes this save differ from its asset, while the
            // other two still match.
            if (row == changed) entry.getTags()[0] += "X";
            saved[row] = entry.getReading();
            // Each save is stored under the entry's reading as its file name, which is checked in
            // the files dir afterwards.
            storage.saveObject(saved[row], entry);
        }

        Activity splash = startSplash();
        List<String> expected = new ArrayList<>(fresh);
        // The expected file is the fresh catalog with only the matching saves keeping their
        // status. The changed row stays at "0", and its save file must be gone.
        expected.set(done, status(fresh.get(done), "2"));
        expected.set(started, status(fresh.get(started), "1"));
        assertEquals(expected, Files.readAllLines(config(splash).toPath()));
        assertTrue(new File(splash.getFilesDir(), saved[done]).exists());
        assertTrue(new File(splash.getFilesDir(), saved[started]).exists());
        assertFalse(new File(splash.getFilesDir(), saved[changed]).exists());
    }

    @Test
    public void sameVersionKeepsCatalogAndMissingVersionRewritesIt() throws Exception {
        Activity first = StartAppTest.startApp();
        File config = config(first);
        List<String> fresh = Files.readAllLines(config.toPath());
        List<String> played = new ArrayList<>(fresh);
        // An extra played line is inserted after the first size header. With the same version the
        // file must stay exactly as written.
        played.add(2, "data_input_it/9x9/99.txt*1*9*99*2");
        Files.write(config.toPath(), played);
        startSplash();
        assertEquals(played, Files.readAllLines(config.toPath()));

        // Dropping the first line removes the version line, and the splash then rewrites the fresh
        // catalog, losing the added line.
        Files.write(config.toPath(), played.subList(1, played.size()));
        startSplash();
        assertEquals(fresh, Files.readAllLines(config.toPath()));
    }
}
