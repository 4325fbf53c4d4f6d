/*
 * Drives the interstitial logic of a start screen through maybeShowAd and the adsManager
 * preferences, and checks the banner through what screen setup prints. Each test builds a fresh
 * FirstPageActivity and keeps its loaded interstitial in ad. The call helper can then put that ad
 * back into the static slot before each call, and tell from the slot afterwards whether it was
 * shown.
 */
package com.prirodex;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.GamePrefs;

/** Consent, ads SDK, interstitial and banner of a BaseAdActivity screen, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    BaseAdActivity screen;
    SharedPreferences ads;
    InterstitialAd ad;
    String printed;

    @Before
    public void openScreen() {
        // Clears the static slot so that the ad read back below is the one this screen loaded, not
        // one left by an earlier test.
        BaseAdActivity.interstitialAd = null;
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Standard output is captured only during setup so bannerLoads can search it; the finally
        // restores it even if setup throws.
        System.setOut(new PrintStream(seen, true));
        try {
            screen = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
        } finally {
            System.setOut(out);
        }
        printed = seen.toString();
        ads = screen.getSharedPreferences("adsManager", 0);
        ad = BaseAdActivity.interstitialAd;
        assertNotNull("the screen loads an interstitial", ad);
    }

    long counter() {
        return ads.getLong("adsCounter", -1);
    }

    long adsTime() {
        return ads.getLong("adsTime", -1);
    }

    /** One call with the loaded ad ready; checks the counter after it and whether the ad was shown. */
    void call(boolean undo, long counterBefore, long counterAfter, boolean shown) {
        BaseAdActivity.interstitialAd = ad;
        // commit writes synchronously, so maybeShowAd reads this value.
        ads.edit().putLong("adsCounter", counterBefore).commit();
        screen.maybeShowAd(undo);
        assertEquals(counterAfter, counter());
        // The stand-in reports a shown ad dismissed at once, which clears it.
        assertSame(shown ? null : ad, BaseAdActivity.interstitialAd);
    }

    @Test
    public void firstCallOfAFreshInstallShowsNothingAndClearsTheFlag() {
        assertTrue(GamePrefs.isFirstLaunch(screen));
        // With adsTime 0 the time window can't hold the ad back, so its absence comes from the
        // first-launch flag alone.
        ads.edit().putLong("adsTime", 0).commit();
        screen.maybeShowAd(false);
        assertFalse(GamePrefs.isFirstLaunch(screen));
        assertSame("no ad on the first call", ad, BaseAdActivity.interstitialAd);
    }

    @Test
    public void atMostOneAdEveryThreeMinutesUnlessUndo() {
        GamePrefs.setFirstLaunch(screen, false);
        ads.edit().putLong("adsTime", 0).commit();
        call(false, 9, 0, true);
        long time = adsTime();
        assertTrue(time > 0);
        call(false, 0, 0, false);
        assertEquals(time, adsTime());
        // Two seconds short of three minutes ago, so the window is still open and nothing shows.
        ads.edit().putLong("adsTime", time - 3 * 60_000 + 2_000).commit();
        call(false, 0, 0, false);
        ads.edit().putLong("adsTime", time - 3 * 60_000).commit();
        call(false, 3, 4, true);
        assertTrue(adsTime() >= time);
        for (int i = 0; i < 10; i++) {
            // With undo an ad shows on every call even though adsTime was just renewed, and the
            // counter still steps, wrapping from 9 to 0.
            call(true, i, (i + 1) % 10, true);
        }
        call(false, 7, 7, false);
    }

    @Test
    public void bannerLoads() {
        assertTrue(printed, printed.contains("Banner loaded:"));
    }
}
