/*
 * Helpers shared with the other tests start the app the way the launcher does and follow it screen
 * by screen. settle idles the main looper and sleeps in real time until the activity finishes or
 * shows a quote, with a bounded number of rounds. startApp resolves the launcher activity, builds
 * each screen from the intent the previous one started, and stops at the first screen that stays
 * open. The test prints what that screen shows and checks its class, title, quote and config.txt.
 */
package com.prirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the device does: the MAIN/LAUNCHER activity of the manifest, then each screen
 * it starts, up to the start screen, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Idles the main looper until the activity finishes or shows a quote. */
    static void settle(Activity activity) throws InterruptedException {
        // There are at most 500 rounds of 20 ms, about 10 seconds. The real sleep gives work off
        // the main thread time to post its results.
        for (int i = 0; i < 500 && !activity.isFinishing() && quote(activity).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs the tasks posted by the last round's work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String quote(Activity activity) {
        TextView view = activity.findViewById(R.id.quoteTextView);
        // A screen without the quote view gives "", so settle waits only for it to finish or for
        // the bound.
        return view == null ? "" : view.getText().toString();
    }

    /** Starts the launcher activity and follows the screens it starts; returns the last one. */
    static Activity startApp() throws Exception {
        // Limiting the query to the app's package and the MAIN/LAUNCHER category finds the
        // manifest's launcher activity. The explicit class name is then set from it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.prirodex");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle(activity);
            // The loop ends at a screen that does not finish, or at one that finishes without
            // starting another.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        return activity;
    }

    @Test
    public void startsOnTheStartScreenWithTitleAndQuote() throws Exception {
        Activity activity = startApp();
        String title = activity.getTitle().toString();
        String quote = quote(activity);
        String author = ((TextView) activity.findViewById(R.id.authorTextView)).getText().toString();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title:  " + title);
        System.out.println("Quote:  " + quote);
        System.out.println("Author: " + author);

        assertEquals(FirstPageActivity.class, activity.getClass());
        // The title must read as the app name followed by " (v." and the version in parentheses.
        assertEquals(activity.getString(R.string.app_name) + " (v." + activity.getString(R.string.app_version) + ")", title);
        assertFalse(quote.isEmpty());
        // The start chain must leave config.txt in the external files dir, which the list and
        // splash tests depend on.
        assertTrue(new File(activity.getExternalFilesDir(null), "config.txt").exists());
    }
}
