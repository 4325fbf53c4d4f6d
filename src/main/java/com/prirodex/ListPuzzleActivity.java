/*
 * Lists the puzzles in tabs by size. onCreate loads the catalog from config storage, rewriting the
 * config once if loading fails, then adds one tab activity per list. The S tab is added only when
 * a 9 list exists and the L tab only on wide screens; the M tab is always added. The current tab
 * index goes into the default SharedPreferences under "currentTab" on pause and on state save, and
 * onResume restores it. onRestart recreates the activity, so the catalog and tabs are built again.
 */
package com.prirodex;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TabHost;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.model.WordIndex;
import app.storage.GameStorage;

public class ListPuzzleActivity extends TabActivity {

    private TabHost tabHost;
    private AdView adView;

    /**
     * apply writes asynchronously, so the value is visible to later reads in this process right
     * away but may reach disk later.
     */
    private void saveCurrentTab(int tabIndex) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("currentTab", tabIndex);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crosswordindexlayout);

        // Clears the forced non-fullscreen flag before setting fullscreen, so the two flags do not
        // conflict.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        GameStorage config = new GameStorage(ListPuzzleActivity.this,
                "config.txt", true);
        WordIndex wordIndex;


        try {

            // Any exception makes the config be rewritten with the current version and read again;
            // the retry is outside the try, so a second failure propagates out of onCreate.
            wordIndex = config.loadPuzzleCatalog();

        } catch (Exception e) {
            config.writeGameFile(getResources().getString(R.string.app_version), true);

            wordIndex = config.loadPuzzleCatalog();

        }



        try {
            adView = (AdView) findViewById(R.id.adView);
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

        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        TabHost.TabSpec tabSpec = tabHost.newTabSpec("S");
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("M");
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("L");
        tabHost.newTabSpec("Extra");

        // The S tab is added only when there is a 9x9 list. The M tab is always added.
        if (wordIndex.getList9() != null) {
            tabSpec.setIndicator("S");

            // Each tab is a separate activity that receives its word list as an intent extra.
            Intent tab0 = new Intent(this, Tab0Activity.class);
            tab0.putExtra("list9", wordIndex.getList9());
            tabSpec.setContent(tab0);

            try {
                // Each addTab failure is only logged, so the other tabs are still added.
                tabHost.addTab(tabSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        tabSpec1.setIndicator("M");

        Intent tab1 = new Intent(this, Tab1Activity.class);
        tab1.putExtra("list10", wordIndex.getList10());
        tabSpec1.setContent(tab1);

        try {
            tabHost.addTab(tabSpec1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is the display width in pixels, not dp: a 720-pixel-wide screen gets the L tab, a
        // 480-pixel one does not.
        float width = getWindowManager().getDefaultDisplay().getWidth();

        if (width >= 600) {
            tabSpec2.setIndicator("L");

            Intent tab2 = new Intent(this, Tab2Activity.class);
            tab2.putExtra("list11", wordIndex.getList11());
            tabSpec2.setContent(tab2);

            try {
                tabHost.addTab(tabSpec2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as not handled.
        item.getItemId();
        return false;

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // The index is saved after super.onPause, so onResume can restore it even when the
        // activity is not recreated.
        saveCurrentTab(this.getTabHost().getCurrentTab());

        System.gc();

    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Rebuilds the activity on every return from the stopped state, so the catalog is read and
        // the tabs are made again.
        this.recreate();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore the current tab
        int curTabIndex = savedInstanceState == null ? 0 : savedInstanceState
                .getInt("currentTab");
        if (curTabIndex >= 0) {
            this.getTabHost().setCurrentTab(curTabIndex);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // This runs after onRestoreInstanceState, so the preferences value decides the tab
            // shown; 0 is used when nothing has been saved.
            this.getTabHost().setCurrentTab(
                    sharedPreferences.getInt("currentTab", 0));

            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current tab instance
        saveCurrentTab(this.getTabHost().getCurrentTab());
        // The same index goes to both the bundle and the preferences, so both restore paths agree.
        outState.putInt("currentTab", this.getTabHost().getCurrentTab());
    }


}
