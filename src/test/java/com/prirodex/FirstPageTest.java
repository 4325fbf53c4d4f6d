/*
 * Exercises the start screen end to end under Robolectric: the quote of the day drawn from the
 * quotes asset and saved as text##author, buttons that start the list and help screens or open
 * store links, the feedback and mail flows, and the delete-records menu. Started activities are
 * read back from the activity's shadow one intent at a time, so each assertion consumes the intent
 * the previous click produced. Dialogs and toasts are found through Robolectric's latest-dialog
 * and latest-toast records.
 */
package com.prirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import prefs.GamePrefs;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

    private static String author(Activity activity) {
        return ((TextView) activity.findViewById(R.id.authorTextView)).getText().toString();
    }

    /** True when text and author are one entry of assets/quotes/quotes.json. */
    private static boolean inQuotesAsset(Activity activity, String text, String author) throws Exception {
        // Parses the whole asset as one UTF-8 JSON array and scans it; a match needs both fields
        // equal, and an entry lacking either key makes getString throw and fails the test.
        try (InputStream in = activity.getAssets().open("quotes/quotes.json")) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject quote = array.getJSONObject(i);
                if (quote.getString("text").equals(text) && quote.getString("author").equals(author)) return true;
            }
        }
        return false;
    }

    private static String startedTarget(Activity activity) {
        // Takes the oldest intent not yet read; explicit intents give their target class name,
        // implicit ones their data URI, so one helper checks both screens and links.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void quoteComesFromAssetIsKeptForTheDayAndRefreshes() throws Exception {
        Activity first = StartAppTest.startApp();
        String quote = StartAppTest.quote(first);
        assertTrue(inQuotesAsset(first, quote, author(first)));
        assertEquals(quote + "##" + author(first), GamePrefs.getSavedQuote(first));

        // Seeding a saved quote makes a newly built screen show it instead of drawing one.
        GamePrefs.saveQuote(first, "Prova##Autore");
        Activity second = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        assertEquals("Prova", StartAppTest.quote(second));
        assertEquals("Autore", author(second));

        second.findViewById(R.id.refreshButton).performClick();
        // The refreshed quote may arrive after the click, so this polls up to 500 times at 20 ms
        // (about ten seconds), running posted main-thread work each time, until the placeholder
        // text is gone.
        for (int i = 0; i < 500 && StartAppTest.quote(second).equals("Prova"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        quote = StartAppTest.quote(second);
        assertTrue(inQuotesAsset(second, quote, author(second)));
        assertEquals(quote + "##" + author(second), GamePrefs.getSavedQuote(second));
    }

    /** Installs an app that views links of the scheme. */
    private static void installViewer(ShadowPackageManager pm, String scheme) throws Exception {
        // Registering an activity with a VIEW filter for the scheme lets intents of that scheme
        // resolve once activity checking is on.
        ComponentName viewer = new ComponentName("org.example." + scheme, "Viewer");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void linksOpenListHelpAndStoreWithWebFallback() throws Exception {
        Activity first = StartAppTest.startApp();
        first.findViewById(R.id.listButton).performClick();
        assertEquals(ListPuzzleActivity.class.getName(), startedTarget(first));
        first.findViewById(R.id.helpButton).performClick();
        assertEquals(HelpActivity.class.getName(), startedTarget(first));

        // No store app: the market: link can't be opened, the web page is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(first.getPackageManager());
        // Only https links resolve here, so the test expects the store button to fall back to the
        // web address.
        installViewer(pm, "https");
        first.findViewById(R.id.appStoreButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.codewordsapp", startedTarget(first));

        // Once market: links resolve, the other app icon opens its store link directly.
        installViewer(pm, "market");
        first.findViewById(R.id.cruciappnumAppIcon).performClick();
        assertEquals("market://details?id=com.cruciappnum", startedTarget(first));
    }

    @Test
    public void feedbackNeedsACommentAndMailsItWithDeviceHeader() throws Exception {
        Activity first = StartAppTest.startApp();
        // Drops intents started while the screen came up, so the null check below sees only what
        // the send button did.
        shadowOf(first).clearNextStartedActivities();
        first.findViewById(R.id.fabFeedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending with an empty comment only warns: no mail starts and the dialog stays open.
        dialog.findViewById(R.id.sms_send_btn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Aggiungi un commento"));
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.sms_text_text)).setText("Bel gioco");
        dialog.findViewById(R.id.sms_send_btn).performClick();
        Intent mail = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The body is the support text, a blank line, a DEVICE: header and, last, the comment
        // typed.
        assertTrue(text, text.startsWith(first.getString(R.string.support_app_to_big_text) + "\n\nDEVICE:"));
        assertTrue(text.endsWith("Bel gioco"));
        assertFalse(dialog.isShowing());

        first.findViewById(R.id.fabMail).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(first.getString(R.string.puzzle_advice_help_us1), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any start that the button posts to the main looper before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mailto:support@example.com", startedTarget(first));
    }

    @Test
    public void deleteRecordsDeletesStoredFilesAndWritesFreshCatalog() throws Exception {
        Activity first = StartAppTest.startApp();
        File config = new File(first.getExternalFilesDir(null), "config.txt");
        String fresh = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        assertTrue(fresh.startsWith("version:" + first.getString(R.string.version) + "\n"));
        assertTrue(fresh.contains("*0\n"));
        // Turns the *0 status of entries into *2, the value GameTest expects for a finished
        // puzzle, and adds a stored puzzle file, so the delete has something to undo.
        Files.write(config.toPath(), fresh.replace("*0\n", "*2\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(first.getFilesDir(), "1_9.txt").toPath(), new byte[] {1});

        shadowOf(first).clickMenuItem(R.id.action_delete_records);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Afterwards the internal files directory is empty and the catalog is byte for byte the
        // fresh one again.
        assertEquals(0, first.getFilesDir().list().length);
        assertEquals(fresh, new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
    }
}
