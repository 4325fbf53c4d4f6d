/*
 * Runs the home screen. The activity sets up the toolbar, a drawer locked closed, floating buttons
 * for feedback, mail and leaving the app, and a startup dialog, then adds a QuoteFragment. That
 * fragment shows a quote of the day over a random background, plus buttons that open other screens
 * and store listings. The two classes share static fields: onCreate stores the activity in
 * `activity`, and onCreateView fills the fragment's static views and the ad view, so setupAppLinks
 * and loadQuote only work after both have run. loadQuote shows the saved quote if the saved date
 * is today; otherwise it loads the quotes asset, picks one at random, and saves it with the date.
 */
package com.prirodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import quotes.Quote;
import quotes.QuotesLoader;
import app.storage.GameStorage;
import util.AlertBuilder;
import prefs.GamePrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Stores its views, context and banner ad in static fields, so the static helpers below can reach
 * them without an instance.
 */
public class FirstPageActivity extends BaseAdActivity {

    /**
     * The fragment copies its views into static fields on each onCreateView, so those fields hold
     * the views of the most recently created view.
     */
    public static class QuoteFragment extends Fragment {

        private TextView titleTextView;
        static TextView quoteTextView;
        static TextView authorTextView;
        static ImageView backgroundImageView;
        static ImageView flagImageView;
        static ImageButton refreshButton;
        /**
         * Today's date in day-month-year form, built in onCreateView; the refresh button passes it
         * as both dates to loadQuote.
         */
        static String todayDate;
        static ImageView quotesAppIcon;
        static ImageView fillInAppIcon;
        static ImageView fillInNumAppIcon;
        static ImageView crosswordsAppIcon;
        static ImageView mazeEscapeAppIcon;
        static ImageView scrambleAppIcon;

        static ImageButton wordFindAppButton;
        static ImageButton cruciAppNumButton;

        Button listButton;
        Button helpButton;
        Button appStoreButton;
        Button websiteButton;

        /**
         * Read once when the class is initialised, so a locale change during the same process is
         * not seen here.
         */
        static String language = Locale.getDefault().getLanguage();

        RelativeLayout containerLayout;

        static int zeroCounter = 0;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.fragment_first_page, container, false);

            // A failure while setting up the ad is only logged, so the rest of the view is still
            // bound and returned.
            try {

                // Writes the outer class's static adView, which the activity's onPause, onResume
                // and onDestroy then pause, resume and destroy.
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

            titleTextView = (TextView) view.findViewById(R.id.titleTextView);


            quoteTextView = (TextView) view.findViewById(R.id.quoteTextView);
            authorTextView = (TextView) view.findViewById(R.id.authorTextView);
            refreshButton = (ImageButton) view.findViewById(R.id.refreshButton);

            containerLayout = (RelativeLayout) view.findViewById(R.id.containerLayout);
            backgroundImageView = (ImageView) view.findViewById(R.id.backgroundImageView);
            flagImageView = (ImageView) view.findViewById(R.id.flagImageView);
            quotesAppIcon = (ImageView) view.findViewById(R.id.quotesAppIcon);
            fillInAppIcon = (ImageView) view.findViewById(R.id.fillinAppIcon);
            wordFindAppButton = (ImageButton) view.findViewById(R.id.wordFindAppButton);
            fillInNumAppIcon = (ImageView) view.findViewById(R.id.fillinNumAppIcon);
            crosswordsAppIcon = (ImageView) view.findViewById(R.id.crosswordsAppIcon);
            mazeEscapeAppIcon = (ImageView) view.findViewById(R.id.mazeEscapeAppIcon);
            scrambleAppIcon = (ImageView) view.findViewById(R.id.scrambleAppIcon);
            cruciAppNumButton = (ImageButton) view.findViewById(R.id.cruciappnumAppIcon);


            // The pattern uses the default locale, so the string matches the saved one only if
            // both were made with the same format and locale.
            todayDate = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
            System.out.println(todayDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.get(Calendar.WEEK_OF_YEAR);
            // The date the last quote was picked; loadQuote compares it with todayDate to choose
            // between the saved quote and a new one.
            String dateString = GamePrefs.getSavedDate(getContext());

            listButton = (Button) view.findViewById(R.id.listButton);
            listButton.setTextColor( Color.WHITE);
            listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Green marks the pressed button until onResume sets the colours back to white.
                    listButton.setTextColor(Color.GREEN);
                    // The explicit component opens ListPuzzleActivity in this package.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.ListPuzzleActivity"));
                    startActivity(intent);

                }
            });


            appStoreButton = (Button) view.findViewById(R.id.appStoreButton);
            appStoreButton.setTextColor(Color.WHITE);
            appStoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appStoreButton.setTextColor(Color.GREEN);
                    // The market: scheme goes to an installed store app; if no activity handles
                    // it, startActivity throws ActivityNotFoundException and the catch opens the
                    // same listing in a browser.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + "com.codewordsapp")));

                    } catch (android.content.ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + "com.codewordsapp")));
                    }
                    // The colour is reset at once here, while the list and help buttons stay green
                    // until onResume.
                    appStoreButton.setTextColor(Color.WHITE);

                }
            });

            helpButton = (Button) view.findViewById(R.id.helpButton);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpButton.setTextColor(Color.GREEN);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.HelpActivity"));
                    startActivity(intent);
                }
            });

            websiteButton = (Button) view.findViewById(R.id.toWebsiteButton);
            websiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://puzzles.example"));
                    startActivity(intent);
                    startActivity(intent);


                }
            });

            // Hidden right after setup, so its listener runs only if the view is later made
            // visible.
            websiteButton.setVisibility(View.GONE);

            // Must come after every static view above is bound, because setupAppLinks calls
            // methods on each of them.
            setupAppLinks();
            try {
                // getActivity is passed as a Context, but loadQuote casts it to Activity for
                // QuotesLoader; any failure is logged so the view is still returned.
                loadQuote(getActivity(), dateString, todayDate, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }

        /**
         * Sets the button colours back to white when the user returns, undoing the green that the
         * list, help and store listeners set.
         */
        @Override
        public void onResume() {
            listButton.setTextColor( Color.WHITE);
            helpButton.setTextColor( Color.WHITE);
            appStoreButton.setTextColor(Color.WHITE);
            super.onResume();

        }


    }

    /**
     * Each promo icon gets the same market-then-web fallback as the store button. It also wires
     * refresh and sets the flag, and uses the static views and `activity` without null checks.
     */
    private static void setupAppLinks() {

        QuoteFragment.wordFindAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.wordfindfree")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.wordfindfree")));
                }
            }
        });


        QuoteFragment.fillInAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.fillinappenfree")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.fillinappenfree")));

                }
            }
        });

        QuoteFragment.quotesAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.free_quotes")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.free_quotes")));
                }
            }
        });

        QuoteFragment.fillInNumAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.fillinnumappfree")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.fillinnumappfree")));
                }
            }
        });

        QuoteFragment.crosswordsAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=puzzles.example.us_crosswords")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=puzzles.example.us_crosswords")));
                }
            }
        });

        QuoteFragment.mazeEscapeAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=puzzles.example.mazeescapepuzzle")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=puzzles.example.mazeescapepuzzle")));
                }
            }
        });

        QuoteFragment.scrambleAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.scramblemaster")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.scramblemaster")));
                }
            }
        });

        QuoteFragment.cruciAppNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.cruciappnum")));

                } catch (android.content.ActivityNotFoundException anfe) {

                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.cruciappnum")));
                }
            }
        });

        QuoteFragment.refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // forceRefresh true skips the saved-date check, so a new quote is always drawn and
                // today's date is saved again.
                loadQuote(activity, QuoteFragment.todayDate, QuoteFragment.todayDate, true);
            }
        });

        //LOAD FLAG -------------

        if (QuoteFragment.language.equals("en") || QuoteFragment.language.equals("fr") || QuoteFragment.language.equals("de") || QuoteFragment.language.equals("es")) {
            // English, French, German and Spanish all show the same en_flag drawable; other
            // languages keep whatever the layout sets.
            String drawableName = "en_flag";
            // getIdentifier looks the drawable up by its full name at run time and returns 0 when
            // no such resource exists.
            int drawableResId = FirstPageActivity.activity.getResources().getIdentifier("com.prirodex:drawable/" + drawableName, null, null);
            QuoteFragment.flagImageView.setImageResource(drawableResId);

        }

    }

    /**
     * With forceRefresh false, saveDateString must be non-null because equals is called on it.
     * Otherwise the date is saved and a quote is loaded asynchronously; the views change only in
     * the callback.
     */
    public static void loadQuote(final Context activity, String saveDateString, String todayCodeString, boolean forceRefresh) {

        if (!forceRefresh) {

            if (saveDateString.equals(todayCodeString)) {
                // Quote already chosen today: show the saved one
                String savedQuoteSource = GamePrefs.getSavedQuote(activity);
                // The saved text has the form text##author: "Be kind##Anon" splits into two parts.
                // "Be kind" or "Be kind##" gives one part, because split drops trailing empty
                // strings, so the default author is shown.
                String[] quoteParts = savedQuoteSource.split("##");
                if (quoteParts.length > 1) {
                    QuoteFragment.quoteTextView.setText(quoteParts[0]);
                    QuoteFragment.authorTextView.setText(quoteParts[1]);
                } else {
                    QuoteFragment.quoteTextView.setText(quoteParts[0]);
                    QuoteFragment.authorTextView.setText(R.string.author_default);
                }
                setRandomBackground();
                return;
            }
        }
        // Salva la nuova data
        GamePrefs.saveDate(activity, todayCodeString);

        quotesPath = "quotes/quotes.json";
        // The cast requires the Context passed in to be an Activity.
        QuotesLoader quotesLoader = new QuotesLoader(quotesPath, (Activity)activity, new QuotesLoader.QuotesCallback() {
            @Override
            public void onQuotesLoaded(ArrayList quotesList, boolean error) {
                if (error) {
                    Toast.makeText(activity, R.string.error_loading_quote, Toast.LENGTH_LONG).show();
                } else {
                    int index = quotesList.size();
                    Random random = new Random();
                    // nextInt(size) returns 0 to size-1, so a list of 50 gives 0 to 49. An empty
                    // list makes nextInt throw IllegalArgumentException.
                    int randomInt = random.nextInt(index);


                    // Fetch a random quote from list
                    Quote thisQuote = (Quote) quotesList.get(randomInt);
                    String quote = thisQuote.getText(activity);
                    // Each quote here must contain '##' followed by a non-empty author, because
                    // part 1 is read without the length check that the saved-quote branch uses.
                    String[] quoteParts = quote.split("##");
                    QuoteFragment.quoteTextView.setText(quoteParts[0]);
                    QuoteFragment.authorTextView.setText(quoteParts[1]);
                    // The full text##author string is stored, so the saved-quote branch can split
                    // it the same way on a later call.
                    GamePrefs.saveQuote(FirstPageActivity.activity, quote);
                    setRandomBackground();
                }
            }
        });

        quotesLoader.execute();
    }


    /**
     * Any failure, such as a missing view or context, is caught and logged, and the current
     * background is kept.
     */
    static void setRandomBackground() {
        try {
            Random random = new Random();
            // With NUM_BACKGROUNDS at 2, randomInt is 0 or 1, which selects sfondo_0 or sfondo_1.
            int randomInt = random.nextInt(NUM_BACKGROUNDS);
            // pick one of the drawables sfondo_0 .. sfondo_<NUM_BACKGROUNDS - 1>

            String drawableName = "sfondo_" + randomInt;
            int drawableResId = activity.getResources().getIdentifier("com.prirodex:drawable/" + drawableName, null, null);
            QuoteFragment.backgroundImageView.setImageResource(drawableResId);
            backgroundResId = drawableResId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DrawerLayout drawerLayout;
    private static String quotesPath;
    private static int backgroundResId;
    /**
     * Set to the newest activity instance in onCreate; static listeners and helpers use it as
     * their Context.
     */
    private static Context activity;
    private static AdView adView;

    /**
     * Must not exceed the number of sfondo_N drawables, or getIdentifier returns 0 for the missing
     * names.
     */
    private static final int NUM_BACKGROUNDS = 2;
    private static boolean showStartupDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();
        super.onCreate(savedInstanceState);

        // Must be set before the fragment's view is created, because setupAppLinks and loadQuote
        // read it.
        activity = this;
        setContentView(R.layout.activity_first_page);
        FloatingActionButton feedbackButton = findViewById(R.id.fabFeedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog mailDialog = Utils.createFeedbackDialog(activity, getString(R.string.support_app_to_big_text), "", "");
                mailDialog.show();
            }
        });

        FloatingActionButton homeButton = findViewById(R.id.fabHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the launcher in a new task, then ends this process, which clears all the
                // static state above.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        FloatingActionButton emailButton = findViewById(R.id.fabMail);
        emailButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                AlertBuilder eMailBuilder = new AlertBuilder(activity, "support@example.com");
                String message = activity.getResources().getString(R.string.puzzle_advice_help_us1);
                String title = activity.getResources().getString(R.string.app_name);
                // The mail button builds its dialog with force-show true; the startup dialog below
                // passes false and a threshold of 2.
                eMailBuilder.setMessage(message).setTitle(title).setForceShow(true).setThreshold( Color.WHITE);
                AlertDialog mailDialog = eMailBuilder.create();
                mailDialog.show();
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Locked closed, so the drawer cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        setTitle(getResources().getString(R.string.app_name) + " (v." + getResources().getString(R.string.app_version) + ")");

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        try {
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_36dp));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, so none is duplicated.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new QuoteFragment())
                    .commit();
        }


        if (showStartupDialog) {

            AlertDialog startupDialog = new AlertBuilder(this, "support@example.com").
                    setMessage(getResources().getString(R.string.puzzle_advice_help_us1)).
                    setTitle(getResources().getString(R.string.app_name)).
                    setForceShow(false).
                    setThreshold(2).create();
            // The null check covers a create call that yields no dialog; in that case nothing is
            // shown.
            if (startupDialog != null) startupDialog.show();


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quote, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // On OK, every game file is deleted and the config file is written again with the current
        // version; Cancel changes nothing.
        if (id == R.id.action_delete_records) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

            alertDialog.setMessage(getResources().getString(R.string.alert_reset_records_start) + "\n" +
                    getResources().getString(R.string.alert_reset_records_end)).setCancelable(
                    false).setPositiveButton(
                    getResources().getString(R.string.button_ok_text),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            GameStorage gameStorage = new GameStorage(activity, "config.txt", true);
                            gameStorage.deleteAllFiles();
                            String version = getResources().getString(R.string.app_version);
                            // This is the same call ListPuzzleActivity.onCreate makes when loading
                            // the catalog fails.
                            gameStorage.writeGameFile(version, true);

                        }
                    }).setNegativeButton(getResources().getString(R.string.button_cancel_alert),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            /*do nothing*/
                        }
                    }).show();

            // Returns false after showing the dialog, without calling super.
            return false;

        }

        return super.onOptionsItemSelected(item);
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onPause() {
        // adView stays null until the fragment's view has been created, hence the null checks in
        // these lifecycle methods.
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
        }
        super.onDestroy();
    }


}
