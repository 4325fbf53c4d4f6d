/*
 * Follows the help button from the start screen into HelpActivity, checks the page it hands the
 * WebView, and checks the menu route back home.
 */
package com.prirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpButtonShowsHelpPageAndMenuGoesBackHome() throws Exception {
        Activity start = StartAppTest.startApp();
        start.findViewById(R.id.helpButton).performClick();
        // The click's intent is reused so the help screen is built exactly as it was started.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

        Activity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        StartAppTest.settle(help);
        String expected;
        try (InputStream in = help.getAssets().open("help_it.html")) {
            // The asset is read as ISO-8859-1 and stripped of line breaks, the form the WebView
            // data is expected to match.
            expected = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).replaceAll("\r?\n", "");
        }
        // taken as it is: loadData would read '#' and '%' in the page as URL escapes
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
        assertEquals(expected, data.data);
        assertEquals("text/html", data.mimeType);

        shadowOf(help).clickMenuItem(R.id.action_back_to_home);
        // Back to home starts the start screen and finishes the help one.
        assertEquals(FirstPageActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
