/*
 * Shows the help screen. The activity sets up a toolbar with a back icon and, on a fresh start,
 * adds HelpFragment through the platform fragment manager. The fragment loads an HTML asset into a
 * WebView and requests a banner ad. The ad view is kept in a static field, so the activity's
 * lifecycle methods can pause, resume and destroy it; onDestroy also clears the field.
 */
package com.prirodex;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.storage.GameStorage;

public class HelpActivity extends AppCompatActivity {


    /**
     * Shared between the fragment, which creates the ad, and the activity lifecycle methods, which
     * pause, resume and destroy it.
     */
    private static AdView adView;

    public static class HelpFragment extends Fragment {

        WebView helpWebView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.fragment_help, container, false);


            helpWebView = (WebView) view.findViewById(R.id.webView1);
            WebSettings webSettings = helpWebView.getSettings();
            // Must match the charset passed to loadDataWithBaseURL below, so characters in the asset
            // decode the same way in both places.
            webSettings.setDefaultTextEncodingName("UTF-8");


            // The same asset is read for every locale.
            String filecontent = GameStorage.readAsset("help_it.html", view.getContext());


            // An ad failure is only logged, so the help page still loads.
            try {

                adView = (AdView) view.findViewById(R.id.adView);


                AdRequest adRequest = new AdRequest.Builder().build();

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        System.out.println("Banner loaded:");

                    }

                    @Override
                    public void onAdClosed() {
                    }


                    @Override
                    public void onAdOpened() {
                    }

                });
                adView.loadAd(adRequest);


            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Taken as it is, not URL-encoded, so '#' and '%' in the page stay text.
            helpWebView.loadDataWithBaseURL(null, filecontent, "text/html", "UTF-8", null);


            // Return the fragment view/layout
            return view;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);


        // Any failure setting up the toolbar is only logged and the screen still opens.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar3);
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_36dp));
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Only on a fresh start; after recreation the platform restores the existing fragment.
        if (savedInstanceState == null) {

            FragmentTransaction transaction = getFragmentManager().beginTransaction();


            Fragment helpFragment = new HelpFragment();

            transaction.add(R.id.container, helpFragment).commit();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the home activity by its explicit component and finishes this one, so the back
        // stack does not keep the help screen.
        if (id == R.id.action_back_to_home) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.FirstPageActivity"));
            startActivity(intent);
            finish();
        }


        // Every item, including action_back_to_home, is reported as not handled, and super is not
        // called.
        return false;
    }



    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            // Cleared after destroy, so a later onPause or onResume skips it instead of using a
            // destroyed view.
            adView = null;
        }
        super.onDestroy();
    }


}
