/*
 * Abstract base activity that requests consent through the User Messaging Platform, starts the
 * Mobile Ads SDK and keeps one preloaded interstitial in a static field shared by every subclass
 * instance. onCreate first asks for a consent info update, then calls initMobileAds, so the ad
 * load does not wait for the consent result. maybeShowAd and startActivityWithAd both use a
 * three-minute interval stored in the "adsManager" preferences and advance a counter that cycles 1
 * to 9 and then 0. Only maybeShowAd ends in an interstitial show; startActivityWithAd starts the
 * intent on every path.
 */
package com.prirodex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import prefs.GamePrefs;

/*
* Abstract class to handle Google Play Services
* */
public abstract class BaseAdActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * True once per process: the first activity created in the process resets the stored ad time
     * and the GamePrefs timestamp, then clears this flag.
     */
    private static boolean firstLaunch = true;
    /**
     * Per-instance guard, so initMobileAds loads at most once per activity object even though it
     * can be reached from onCreate and from the consent-failure callback.
     */
    protected final AtomicBoolean adLoading = new AtomicBoolean(false);
    /**
     * Static and shared by all subclasses; set when a load succeeds, set back to null when a load
     * fails, the ad is dismissed or it fails to show, so an ad is never shown twice.
     */
    static InterstitialAd interstitialAd;
    String logTag = "GoogleAds";
    protected Button primaryButton;
    protected Button secondaryButton;
    static long adsCounter;

    /**
     * Reads the stored counter and, when update is true, adds one and wraps after 9, so the
     * sequence is 1,2,…,9,0; for example a stored 9 becomes 10 and then 0. apply writes
     * asynchronously, but later reads in the same process already see the new value.
     */
    private int nextAdIndex(Context context, boolean update) {
        int index;
        SharedPreferences pref = context.getSharedPreferences("adsManager", Context.MODE_PRIVATE);

        adsCounter = pref.getLong("adsCounter", 0);
        SharedPreferences.Editor editor = pref.edit();
        if(update) {
            adsCounter += 1;

            if(adsCounter > 9) adsCounter = 0; //rotate
            editor.putLong("adsCounter", adsCounter);
            editor.apply();
        }
        index=(int)adsCounter;
        return index;
    }

    private void initMobileAds() {
        // getAndSet returns the old value, so only the first call proceeds and every later call
        // returns at once.
        if (adLoading.getAndSet(true)) return;

        MobileAds.initialize(this);
        loadInterstitialAd();
    }

    /**
     * Completion callback of loadAndShowConsentFormIfRequired; error is non-null only when the
     * form failed, and ads are initialized either way.
     */
    private void onConsentUpdateFailed(@Nullable FormError error) {
        if (error != null) {
            Log.w(logTag, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }

        initMobileAds();
    }

    /**
     * Runs when the consent info update succeeds and shows the form only if the SDK decides one is
     * required.
     */
    private void requestConsentInfo() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentUpdateFailed);
    }

    private void logConsentError(FormError error) {
        Log.w(logTag, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }

    private void loadInterstitialAd() {

        // On success the ad is stored and given a full-screen callback that drops the reference
        // once the ad closes or cannot be shown.
        InterstitialAd.load(this, "YOUR_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitialAd = ad;
                Log.i(logTag, "onAdLoaded");

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });

            }

        });

    }

    /**
     * The first call after GamePrefs reports a first launch clears that flag and shows nothing.
     * After that, every value of n reaches the same show call, which does nothing while no ad is
     * loaded.
     */
    public void showAdForAction(int n) {
        //query at first launch
        if (GamePrefs.isFirstLaunch(this) == true) { //first launch
            GamePrefs.setFirstLaunch(this, false);
            return; //don't show
        }

        //rotate to select ad
        switch (n) {
            case 1: if (interstitialAd != null) interstitialAd.show(this);
                        break;
            case 2: if (interstitialAd != null) interstitialAd.show(this);
                        break;
            case 3: if (interstitialAd != null) interstitialAd.show(this);
                        break;
            case 4: if (interstitialAd != null) interstitialAd.show(this);
                        break;
            case 5: if (interstitialAd != null) interstitialAd.show(this);
                        break;
            default: if (interstitialAd != null) interstitialAd.show(this);
                        break;
        }
    }

    /**
     * Called as the last step of onCreate; empty here.
     */
    void onAdsReady() {
    }

    /**
     * Returns 0 when nothing is stored, so the first check sees a very large elapsed time and
     * passes the interval.
     */
    protected long getLastAdTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("adsManager", Context.MODE_PRIVATE);

        long time = pref.getLong("adsTime", 0);
        return (time);
    }

    protected void setLastAdTime(Context context, long time) {
        SharedPreferences pref = context.getSharedPreferences("adsManager", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("adsTime", time);
        editor.apply();
    }

    /**
     * undo bypasses the interval: with the last ad at time t, a call at t+2 min returns when undo
     * is false, and with undo true it goes on and resets the stored time. Indexes 1 to 4 map to 2,
     * 7 maps to 1 and the rest to 0, but all of them reach the same show call. Exceptions are
     * printed and swallowed.
     */
    public void maybeShowAd(boolean undo) {
        try {
            // 60 000 ms per minute, so timeDelay is 180 000 ms.
            long m = 60 * 1000; //to msec
            long timeDelay = 3 * m; //delay to show ad

            long currentTime = System.currentTimeMillis();

            long deltaT = currentTime - getLastAdTime(this);
            if (deltaT < timeDelay && !undo) return;
            setLastAdTime(this, currentTime); //update last

            int index = nextAdIndex(this, true);

            //rotate to select ad
            switch (index) {
                case 1:
                case 2:
                    showAdForAction(2);
                    break;
                case 3:
                case 4:
                    showAdForAction(2);
                    break;
                case 7:
                    showAdForAction(1);
                    break;
                default:
                    showAdForAction(0);
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the intent at once when shouldShowAds is false or less than three minutes have
     * passed; otherwise records the time and advances the counter before starting it. If anything
     * in the try throws, the catch starts the intent again.
     */
    public void startActivityWithAd(Intent intent) {
        try {
            //query at first launch
            GamePrefs.checkFirstLaunch(this);
            if (!shouldShowAds()) {
                startActivity(intent);
                return;
            }

            long m = 60 * 1000; //to msec
            long timeDelay = 3 * m; //delay to show ad

            long currentTime = System.currentTimeMillis();

            long deltaT = currentTime - getLastAdTime(this);
            if (deltaT < timeDelay) {
                startActivity(intent);
                return;
            }
            setLastAdTime(this, currentTime); //update last

            int index = nextAdIndex(this, true);

            //rotate to select ad
            switch (index) {
                case 1:
                    startActivity(intent);
                    break;
                case 2:
                    // Only this branch catches a failure of startActivity locally; failures in the
                    // other branches reach the outer catch.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    startActivity(intent);
                    break;
                case 4:
                    startActivity(intent);
                    break;
                case 5:
                    startActivity(intent);
                    break;
                default:
                    startActivity(intent);
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
            startActivity(intent);
        }
    }

    /**
     * Returns true here; a subclass can override it to make startActivityWithAd skip the timing
     * and counter steps.
     */
    public boolean shouldShowAds() {
        return true;
    }

    /**
     * Any exception thrown by the default back handling is printed instead of ending the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with no options, so the SDK defaults apply.
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters
                .Builder()
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // On success requestConsentInfo may show the form; on failure the error is only logged.
        consentInformation.requestConsentInfoUpdate(
                this,
                consentRequestParameters,
                this::requestConsentInfo,
                this::logConsentError
        );

        initMobileAds();

        try {
            // Resetting the ad time to 0 lets the first maybeShowAd or startActivityWithAd after
            // process start pass the interval; any exception is ignored.
            if (firstLaunch) {
                setLastAdTime(this, 0);
                GamePrefs.setTimestamp(this, 0);
                firstLaunch = false;
            }
        } catch(Exception e) {} //ignore

        onAdsReady();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime to collect and may do nothing.
        System.gc();
    }


    @Override
    public void onPause() {
        super.onPause();

        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

}
