/*
 * Runs one grid puzzle screen. It takes a LexEntry from the intent extra "codewordObj", restores
 * saved cell entries from GameStorage into a PuzzleGridAdapter, sizes the GridView to the screen,
 * and reads input from a custom KeyboardView. Tapping a cell selects it and highlights its word.
 * Letter keys then fill the cell and refresh the info list that shows the solution line. A
 * Handler-driven timer starts on the first tap or key, is folded into savedElapsed on pause and
 * restarted on resume, and is persisted per puzzle by saveProgress together with the entries.
 */
package com.prirodex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.list.InfoListAdapter;
import app.list.PuzzleGridAdapter;
import app.model.LexEntry;
import prefs.GamePrefs;
import app.storage.GameStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity state is shared between the grid click listener, the keyboard listener, the options
 * menu and the lifecycle callbacks, so all of them read and write selectedCell, timerRunning and
 * the timing fields below.
 */
public class MainActivity extends BaseAdActivity{

	private Context context;
    /**
     * Set after the solution dialog reveals the answers. The next grid tap, or onDestroy, then
     * resets the display instead of selecting a cell.
     */
    private boolean awaitingReset = false;
	final int cellMinHeight = 200;
	final int cellMinWidth = 200;
	/**
	 * Delay between reposts of timerRunnable, so the timer label is refreshed once per second.
	 */
	private final long tickInterval = 1000;
	/**
	 * -1 means no cell is selected; letter keys are ignored until a cell is chosen.
	 */
	private int selectedCell = -1;
	private int previousCell = -1;
	/**
	 * Replaced in onCreate by the number parsed from puzzle.getHead(), or by 9 if that fails;
	 * layoutGrid divides the usable width by it.
	 */
	private int columnCount = 11;
	private int displayMode = 1;
	private AdView adView;
	/**
	 * onCreate sets this to the display width minus 5 in portrait, or to the display height minus
	 * 135 in landscape, and layoutGrid overwrites it again.
	 */
	private int screenWidth = 0;
	private boolean isLandscape;

	LexEntry puzzle;
	GridView gridView;
	ListView infoList;
	public TextView timerView, hintView;
	KeyboardView keyboardView;
	GameStorage configStore;
	ArrayAdapter infoAdapter;
	PuzzleGridAdapter gridAdapter;
	InputMethodManager inputMethodManager = null;
	Switch hintSwitch;
	boolean isMenuOpen = false;
	/**
	 * Elapsed seconds divided by 30, so 95 s gives 3.
	 */
	int penaltyCount = 0;
	private long launchCount;
	/**
	 * Milliseconds counted before the current running stretch. It is loaded per puzzle from
	 * GamePrefs and advanced in onPause and on completion.
	 */
	long savedElapsed;

	//Timer stuff
	long elapsedMillis = 0;
	/**
	 * Overwritten with the current time each time the timer is started or resumed, before
	 * timerRunnable is posted and reads it.
	 */
	private long timerStart = 240 * 1000;
	int errorCount = 0;
	long startTime = 0;
	private int timeoutMs = 1000, penaltyThreshold=60*4; //240 secs
	/**
	 * Becomes true on the first tap or key and stays true across pause, so onResume knows to
	 * restart ticking; it is cleared when the puzzle is completed correctly.
	 */
	private boolean timerRunning = false;
	private int tickDelay = 1000;
	/**
	 * Created with the activity, so ticks run on the activity's thread and may touch views
	 * directly.
	 */
	Handler timerHandler = new Handler();
	long lastTick = 0;

	/**
	 * Reposts itself every tickInterval until removeCallbacks is called from onPause,
	 * onBackPressed or on correct completion.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Elapsed time resumes from the saved total. timerStart is set when the first tap
				// or key starts the timer, so 90000 ms saved plus 5000 ms since start gives 95000
				// ms. onPause adds the time so far to the saved total and onResume restarts from it.
				elapsedMillis = System.currentTimeMillis() - timerStart + savedElapsed;
				// Worked example: 95000 ms gives 95 s, which shows as "1:35" with penaltyCount 3.
				int seconds = (int) (elapsedMillis / 1000);
				int mins = (seconds / 60);
				penaltyCount = seconds / 30;
				int secs = (seconds % 60);
				if (timerView != null)
					timerView.setText(String.format("%d:%02d", mins, secs));
				// The next tick is scheduled before getPendingBonus, so the loop keeps going even
				// if later code in this try throws.
				timerHandler.postDelayed(this, tickInterval);

				getPendingBonus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Always returns 0, so addBonusTime on completion adds nothing.
	 */
	private long getPendingBonus() {
		return 0;
	}

	/**
	 * Adds a positive amount to the running total kept in GamePrefs; zero or negative amounts
	 * leave it unchanged.
	 */
	public void addBonusTime(long bonusMillis) {
		if (bonusMillis > 0) {
			long cachedMillis = GamePrefs.getBonusTime(this);
			cachedMillis = cachedMillis + bonusMillis;
			GamePrefs.setBonusTime(this, cachedMillis);
		}
	}


	/**
	 * Inflates R.layout.toast_menu, fills its icon and text, and shows it as a short toast centred
	 * vertically.
	 */
	public void showToast(String message, int resId) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_menu,
			null);

		ImageView image = (ImageView) layout.findViewById(R.id.img);
		image.setImageResource(resId);
		TextView text = (TextView) layout.findViewById(R.id.txt);
		text.setText(message);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		// Saving first means entries and time are persisted whether back closes the menu mode or
		// leaves the screen.
		saveProgress();
		// While the menu is open, back closes it instead of leaving the activity, and the timer
		// goes on.
		if (isMenuOpen) {
			getSupportActionBar().show();
			isMenuOpen = false;
		} else {
			if (timerRunning)
				timerHandler.removeCallbacks(timerRunnable);
			try {
				// A failure of navigateUpFromSameTask is only printed, so super.onBackPressed
				// still runs.
				NavUtils.navigateUpFromSameTask(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Derives the column width from the screen width, a multiplier chosen by screen diagonal and
	 * column count, and the column count. Example: portrait, diagonal under 7, width 1080, 11
	 * columns. The multiplier stays 0.94, so (int)1015.2 = 1015 and 1015 / 11 = 92 px, with left
	 * padding (1080 - 1015) / 2 = 32.
	 */
	public void layoutGrid(int screenSize) {
		int noOfColumns = columnCount;
		if(gridView!=null) {
			gridView.setNumColumns(noOfColumns);

			double multiplier = 0.94;

			if (!isLandscape) {
				screenWidth = ScreenMetrics.screenWidth;

				// On diagonals of 10 or more, column counts not listed (such as 12) keep 0.94.
				if (screenSize >= 10) {
					if (noOfColumns == 9)
						multiplier = 0.6;
					else if (noOfColumns == 10)
						multiplier = 0.65;
					else if (noOfColumns == 11)
						multiplier = 0.7;
					else if (noOfColumns == 13)
						multiplier = 0.8;
					else if (noOfColumns == 15)
						multiplier = 0.9;
					ViewGroup.LayoutParams listParams = infoList.getLayoutParams();
					// The info list gets the screen height minus the grid height and 200 px of
					// margin.
					listParams.height = (ScreenMetrics.screenHeight - 100 - gridView.getLayoutParams().height) - 100;
					int padding = ((ScreenMetrics.screenWidth) - (int) ((screenWidth * multiplier))) / 2;
					gridView.setPadding(padding, 0, 0, 0);
				} else if (screenSize < 7) {
					if (!isLandscape) {
						ViewGroup.LayoutParams listParams = infoList.getLayoutParams();
						listParams.height = (ScreenMetrics.screenHeight - 500 - gridView.getLayoutParams().height) - 50;
						int padding = ((ScreenMetrics.screenWidth) - (int) ((screenWidth * multiplier))) / 2;
						gridView.setPadding(padding, 0, 0, 0);
					}
				} else {
					// Diagonals from 7 up to 10: 9 columns give 0.8, 10 give 0.85, 11, 13 and 15
					// give 0.9, and other counts keep 0.94.
					if (noOfColumns == 9)
						multiplier = 0.8;
					else if (noOfColumns == 10)
						multiplier = 0.85;
					else if (noOfColumns == 11 || noOfColumns == 13 || noOfColumns == 15)
						multiplier = 0.9;
					ViewGroup.LayoutParams listParams = infoList.getLayoutParams();
					listParams.height = (ScreenMetrics.screenHeight - 100 - gridView.getLayoutParams().height) - 100;
					int padding = ((ScreenMetrics.screenWidth) - (int) ((screenWidth * multiplier))) / 2;
					gridView.setPadding(padding, 0, 0, 0);
				}

			}
			int calculatedWidth = ((int) (ScreenMetrics.screenWidth * multiplier)) / noOfColumns;

			// In landscape the grid gets half the screen width minus 10 and no padding. For
			// example, width 2400 gives 1190, and (int)(1190 * 0.94) / 11 = 1118 / 11 = 101 px.
			if (isLandscape) {
				int width = ScreenMetrics.screenWidth;
				screenWidth = width / 2 - 5 - 5;
				calculatedWidth = ((int) (screenWidth * multiplier)) / noOfColumns;
			}

			gridView.setColumnWidth(calculatedWidth);
			gridView.setStretchMode(GridView.NO_STRETCH);
			// The adapter receives the same width so its cells match the GridView columns.
			gridAdapter.setCellWidth(calculatedWidth);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		// Any exception during setup, including a missing puzzle, is printed and leaves the screen
		// as far as it got.
		try {
			context = this;
			startTime = System.currentTimeMillis();

			try {
				// Counted on every creation; a failed read leaves launchCount at 0.
				launchCount = GamePrefs.getLaunchCount(this) + 1;
				GamePrefs.setLaunchCount(this, launchCount);
			} catch (Exception e) {
				e.printStackTrace();
			}

			setContentView(R.layout.activity_main);
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			screenWidth = (display.getWidth()-5);

			configStore = new GameStorage(context, "config.txt", true);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        int screenSize = ScreenMetrics.getScreenDiagonal(this);

	        // Devices whose portrait_only resource is true are locked to portrait before the
	        // layout is chosen.
	        boolean isPortrait = getResources().getBoolean(R.bool.portrait_only);
	        if(isPortrait) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	        // The content view is set again for the actual orientation; in portrait, three
	        // containers are widened to screenWidth.
	        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
	            isLandscape = false;
	        	setContentView(R.layout.activity_main);
	        	LinearLayout tl = (LinearLayout) findViewById(R.id.linearLayout4);
	        	ViewGroup.LayoutParams params = tl.getLayoutParams();
	        	params.width = screenWidth;

	        	params = findViewById(R.id.frame).getLayoutParams();
	        	params.width = screenWidth;

	        	params = findViewById(R.id.gridviewCodewords).getLayoutParams();
	        	params.width = screenWidth;
            } else {
	            setContentView(R.layout.activity_main_landscape);
	            screenWidth = getWindowManager().getDefaultDisplay().getHeight() - 90 - 45;
	            isLandscape = true;
	        }


	        hintView = (TextView)findViewById(R.id.hintView);
	        timerView = (TextView)findViewById(R.id.timerView);

	        try {
	        	Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
				toolbar.setTitleTextColor(Color.WHITE);
				setSupportActionBar(toolbar);

				toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

				toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_overflow_blue));

				getSupportActionBar().setDisplayShowHomeEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}catch(Exception e){
				e.printStackTrace();
			}


			displayMode = 1;

			// Shows the how-to asset for GameStorage.language when both counters are below 2;
			// launchCount is 1 on the first creation after the increment above.
			if(GamePrefs.runCount < 2 && launchCount < 2) {
				String req = "howto_" + GameStorage.language + ".html";
				String strInstructions = GameStorage.readAsset(req, context);
				Dialog helpDialog = Utils.createInfoDialog(context, getResources().getString(R.string.menu_item_howto), strInstructions);
				helpDialog.show();
			}

			puzzle = (LexEntry) getIntent().getSerializableExtra("codewordObj");
			
			System.out.println("PuzzleEnc:"+puzzle.getGlossLine());

			// Setup cannot continue without a puzzle, so control passes to the outer catch.
			if(puzzle==null) throw new Exception();

			savedElapsed = 0;
			try {
				// The puzzle's reading is the key for both the stored time and the stored grid,
				// matching saveProgress.
				savedElapsed = GamePrefs.getElapsedTime(context, puzzle.getReading());
				elapsedMillis = savedElapsed;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shows the saved time before the timer starts, for example 125000 ms as "2:05".
			int seconds = (int) (elapsedMillis / 1000);
			int mins = (seconds / 60);
			penaltyCount = seconds / 30;
			int secs = (seconds % 60);
			if (timerView != null)
				timerView.setText(String.format("%d:%02d", mins, secs));

			infoList = (ListView) findViewById(R.id.listView1);
			hintSwitch = (Switch) findViewById(R.id.hint_switch);
			// The switch stays checked and hidden, so the delete key always clears the letter
			// through applyLetter.
			hintSwitch.setChecked(true);
			hintSwitch.setVisibility(View.GONE);
			hintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		        }
		    });
			
			// The info list is hidden for puzzles with fewer than 5 glosses.
			if(puzzle.glosses.length<5) infoList.setVisibility(View.GONE);

			setTitle(puzzle.getGloss());

			// A head that is not a number falls back to 9 columns.
			try{columnCount = Integer.parseInt(puzzle.getHead());}
			catch(Exception e){e.printStackTrace();columnCount=9;}

			getPendingBonus();

			gridView = (GridView) findViewById(R.id.gridviewCodewords);
			gridView.setFocusable(true);
			gridView.setFocusableInTouchMode(true);
			gridAdapter = new PuzzleGridAdapter(this,puzzle);
			
			updateInfoList(puzzle.getGlossLine(),puzzle.getDefinition(),false);
			
			//Load progress
			try {
				// Restores each saved variant and maps it to the stem at the same index. A stems
				// array shorter than the variants ends the loop in the catch below, keeping the
				// mappings already made.
				LexEntry load_puzzle = configStore.loadPuzzle(puzzle.getReading());
				if (load_puzzle != null) {
					String[] vars = load_puzzle.getVariants();
					String[] stems = load_puzzle.getStems();
					if (vars != null) {
						gridAdapter.restoreValues(load_puzzle.getVariants());
						gridAdapter.restoreLetters(load_puzzle.getVariants());
						for (int i = 0; i < vars.length; i++) {
							gridAdapter.mapLetter(vars[i], stems[i]);
						}
						updateInfoList(gridAdapter.getSolutionLine(), puzzle.getDefinition(), false);
						gridView.invalidate();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			// The adapter is attached after restoring, so the first draw shows saved entries.
			gridView.setAdapter(gridAdapter);
			
			// Must run after gridAdapter and infoList are assigned, since layoutGrid uses both.
			layoutGrid(screenSize);
		   	
	        // Create the Keyboard
			Keyboard keyboard = new Keyboard(this, R.xml.keyboard);
	        // Lookup the KeyboardView
	        keyboardView = (KeyboardView)findViewById(R.id.keyboardview);
	        // Attach the keyboard to the view
	        keyboardView.setKeyboard(keyboard);
	        // Show the preview balloons
	        keyboardView.setPreviewEnabled(true);
	        keyboardView.setOnKeyboardActionListener(keyListener);
	        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView a, View v, int position, long id) {

					// While a reveal is pending, a tap only resets the grid and the info list; it
					// neither selects a cell nor starts the timer.
					if(awaitingReset){
						gridAdapter.resetDisplay();
	        			gridView.invalidateViews();
	        			gridView.setAdapter(gridAdapter);
	        			updateInfoList(puzzle.getGlossLine(),puzzle.getDefinition(),false);
						awaitingReset = false;
						return;
					}

					// The first tap starts the timer from savedElapsed.
					if (!timerRunning) {
						timerRunning = true;
						timerStart = System.currentTimeMillis();
						timerHandler.postDelayed(timerRunnable, 0);
					}

					// A cell holding "0" cannot be selected; the selection stays where it was.
					if (gridAdapter.getCellValue(position).equals("0")) return;

					// selectedCell still equals previousCell here, so the old cell gets its
					// unselected style, using the "empty" style when it holds a blank.
					previousCell = selectedCell;
					if (previousCell != -1){
						String prevItem = gridAdapter.getCellValue(previousCell);
						String prevStem = gridAdapter.getStem(previousCell);
						if ((prevItem.equals(" "))||(prevItem.equals(""))) {
							gridAdapter.setCellStyle(selectedCell, gridAdapter.unselectedStyle("empty", prevStem));
						} else
							gridAdapter.setCellStyle(previousCell, gridAdapter.unselectedStyle(prevItem, prevStem));
					}
					selectedCell = position;
					try {
						// A failed word highlight is only printed, so the cell still gets its
						// selected style below.
						gridAdapter.highlightWord(gridAdapter.getWordAt(selectedCell));
						gridAdapter.setSelection(selectedCell);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The system keyboard is requested, and then hideSoftInputFromWindow is called
					// for the tapped view's window; the custom KeyboardView is made visible and
					// enabled for input.
					inputMethodManager.showSoftInput(gridView, InputMethodManager.SHOW_IMPLICIT);
					keyboardView.setVisibility(View.VISIBLE);
					keyboardView.setEnabled(true);
					if (v != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					String itemValue = gridAdapter.getCellValue(selectedCell);
					String defaultValue = gridAdapter.getStem(selectedCell);


					if (itemValue.equals("0")) {
						selectedCell = previousCell;
					} else if ((itemValue.equals(" ")) || (itemValue.equals(""))) {
						gridAdapter.setCellStyle(selectedCell, gridAdapter.selectedStyle("empty", defaultValue));
					} else {
						gridAdapter.setCellStyle(selectedCell, gridAdapter.selectedStyle(itemValue, defaultValue));
					}

	        	}
	        	
	        });
	        
	        gridView.setOnTouchListener(this);
	        
		} catch (Exception e) { e.printStackTrace(); }  
    }
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 getMenuInflater().inflate(R.menu.menu_game, menu);
	 	 return true;
	 }

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (adView != null)
				adView.destroy();
			// A pending reveal is reset before the variants are copied into the puzzle and saved.
			if(awaitingReset){
				gridAdapter.resetDisplay();
				gridView.invalidateViews();
				gridView.setAdapter(gridAdapter);
				updateInfoList(puzzle.getGlossLine(), puzzle.getDefinition(), false);
				awaitingReset = false;
			}
			String key = puzzle.getReading();
			puzzle.setVariants(gridAdapter.variants);
			try {
				saveProgress();
				configStore.saveObject(key, puzzle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		if(adView != null)
			adView.pause();
		super.onPause();
		// Only a running timer is folded in; otherwise savedElapsed already holds the total.
		if(timerRunning) {
			timerHandler.removeCallbacks(timerRunnable);
			// The time so far becomes the base that onResume counts on from.
			elapsedMillis = System.currentTimeMillis() - timerStart + savedElapsed;
			savedElapsed = elapsedMillis;
		}
	}
	
	
	@Override
	public void onResume() {
	    if(adView != null)
	        adView.resume();
	    super.onResume();
		try {
			// timerStart is reset to now, so time spent paused is not counted. For example, 95000
			// ms saved plus 3000 ms after resuming shows 98000.
			if (timerRunning) {
				timerStart = System.currentTimeMillis();
				timerHandler.postDelayed(timerRunnable, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	    try{
	        // Ads are initialised and a new request is loaded on every start; a missing adView
	        // ends this in the catch.
	        MobileAds.initialize(this);
	        adView = (AdView) findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder()
	             .build();

	        adView.loadAd(adRequest);
	    }
	    catch(Exception e){e.printStackTrace();}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		switch (mi.getItemId()) {
			// Home closes the hidden-action-bar mode if it is on; otherwise it acts like back.
			case android.R.id.home:
				saveProgress();
				if(isMenuOpen){
					isMenuOpen = false;
					try {
						getSupportActionBar().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
					onBackPressed();
				return true;

			case R.id.menu_item_feedback:
				saveProgress();
				try {
					if(puzzle!=null)
						Utils.createFeedbackDialog(this,getString(R.string.menu_item_feedback),puzzle.getWord(),"").show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Counts wrong cells to pick the message: 0 gives msg_already_good with the tag icon,
			// anything else gives msg_puzzle_solved with the warning icon. It then marks the
			// cells, redraws and saves, the same as the check key.
			case R.id.menu_item_reset:
				saveProgress();
				String msg;
				int resId;
				if(gridAdapter.countWrongCells()==0){
					msg = getResources().getString(R.string.msg_already_good);
					resId = R.drawable.ic_11_tag;
				}
				else {
					msg = getResources().getString(R.string.msg_puzzle_solved);
					resId = R.drawable.ic_stat_10_cone_warning;
				}
				String key = puzzle.getReading();
				puzzle.setVariants(gridAdapter.variants);
				gridAdapter.markCells(gridAdapter.variants,true);
				gridView.invalidateViews();
				gridView.setAdapter(gridAdapter);

				showToast(msg, resId);
				try {
					configStore.saveObject(key, puzzle);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;


			// Toggles isMenuOpen together with the action bar's visibility; back and home also
			// show the bar again.
			case R.id.menu_item_custom2:
				try {

					if (isMenuOpen) {
						getSupportActionBar().show();
						isMenuOpen = false;
					} else {
						isMenuOpen = true;
						getSupportActionBar().hide();
					}
				} catch (Exception e) {
				}
				break;

			// Resets the grid display and returns the info list to the unsolved gloss line.
			case R.id.menu_item_undo:
				displayMode = 2;
				gridAdapter.resetDisplay();
				gridView.invalidateViews();
				gridView.setAdapter(gridAdapter);

				updateInfoList(puzzle.getGlossLine(), puzzle.getDefinition(), false);
				break;

			// Reveals the answers from the puzzle tags without asking, maps each variant to its
			// stem by index, and records status "2", as a correct completion does. awaitingReset
			// is not set, so the revealed grid stays.
			case R.id.menu_item_hint:
				gridAdapter.revealSolution(puzzle.getTags());
				gridView.invalidateViews();
				gridView.setAdapter(gridAdapter);

				for (int i = 0; i < gridAdapter.variants.length; i++) {
					gridAdapter.mapLetter(gridAdapter.variants[i], gridAdapter.getStem(i));
				}
				solutionLine = puzzle.getExampleLine();
				updateInfoList(solutionLine, puzzle.getDefinition(), true);
				configStore.updatePuzzleStatus(puzzle.getWord(), "2");
				maybeShowAd(true);
				break;

			case R.id.menu_item_solution:
				// Ask before revealing; the grid is reset on the next cell tap
				new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.msg_reveal) + "\n" + getResources().getString(R.string.msg_reveal_note))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gridAdapter.revealSolution(puzzle.getTags());
							gridView.invalidateViews();
							gridView.setAdapter(gridAdapter);

							for (int i = 0; i < gridAdapter.variants.length; i++) {
								gridAdapter.mapLetter(gridAdapter.variants[i], gridAdapter.getStem(i));
							}
							// Same reveal as the hint item, but no status is recorded, and
							// awaitingReset makes the next tap restore the grid.
							solutionLine = puzzle.getExampleLine();
							updateInfoList(solutionLine, puzzle.getDefinition(), true);
							maybeShowAd(true);
							awaitingReset = true;
						}
					})
					.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				break;

			case R.id.menu_item_howto:
				// Reads the how-to HTML asset for the current language and shows it in a dialog.
				String req = "howto_" + GameStorage.language + ".html";
			 	String strInstructions = GameStorage.readAsset(req,context);
				Dialog helpDialog = Utils.createInfoDialog(context, getResources().getString(R.string.menu_item_howto), strInstructions);
				helpDialog.show();
				break;
		}

		return false;
	}

	String solutionLine;


	/**
	 * Copies the adapter's variants into the puzzle, stores it under its reading, and saves
	 * elapsedMillis. elapsedMillis is refreshed only by ticks and onPause, so it can be up to one
	 * tick behind. Failures are only printed.
	 */
	private void saveProgress() {
		try {
			String key = puzzle.getReading();
			puzzle.setVariants(gridAdapter.variants);
			configStore.saveObject(key, puzzle);

			//store elapsed millis
			GamePrefs.saveElapsedTime(context, key, elapsedMillis);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds seven rows: a header, the solution line, the gloss in parentheses (or a blank row
	 * when the gloss is null, "" or " "), then four blank rows. A new adapter is attached on every
	 * call.
	 */
	private void updateInfoList(String solnLine, String gloss, boolean showGloss){
		String [] values;
		if((gloss==null)||gloss.equals("")||gloss.equals(" ")) values = new String[]{getResources().getString(R.string.header_glosss),solnLine,"","","","",""};
		else values = new String[]{getResources().getString(R.string.header_glosss),solnLine,"("+gloss+")","","","",""};

		List<String> mList=new ArrayList<String>();
		mList.addAll(Arrays.asList(values));

		infoAdapter = new InfoListAdapter(this, R.layout.list_1,mList);
		infoList.invalidateViews();
		infoList.setAdapter(infoAdapter);
	}

	
	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
		
	        @Override 
	        public void onKey(int primaryCode, int[] keyCodes) {
				try {
					// A key press also starts the timer if it is not yet running.
					if (!timerRunning) {
						timerRunning = true;
						timerStart = System.currentTimeMillis();
						timerHandler.postDelayed(timerRunnable, 0);
					}

					gridAdapter.getItem(selectedCell);
		            // Codes 1000 to 1003 are the keyboard's control keys; 97 to 122 are ASCII 'a'
		            // to 'z'.
		            if(keyCodes[0]==1000){ // delete key
		            	String defaultValue = gridAdapter.getStem(selectedCell);

						gridAdapter.setCellStyle(selectedCell, gridAdapter.selectedStyle("empty", defaultValue));
		            	// Delete blanks the selected cell and restyles it as an empty selected
		            	// cell.
		            	gridAdapter.setCellValue(" ", selectedCell);
		            	if(hintSwitch.isChecked())
							gridAdapter.applyLetter(" ",defaultValue);
						updateInfoList(gridAdapter.getSolutionLine(), puzzle.getDefinition(), false);
		            }
		            else if(keyCodes[0]==1001){ // hide keyboard key
		            	hideKeyboard();
		            }
					else if(keyCodes[0]==1003){ // help key
						String req = "howto_" + GameStorage.language + ".html";
						String strInstructions = GameStorage.readAsset(req,context);
						Dialog helpDialog = Utils.createInfoDialog(context, getResources().getString(R.string.menu_item_howto), strInstructions);
						helpDialog.show();
					}
		            else if(keyCodes[0]==1002){ // check key
	            		saveProgress();
	            		String resultStmt; int resId = R.drawable.ic_stat_10_cone_warning;
	            		if(gridAdapter.countWrongCells()==0){
	            			resultStmt = getResources().getString(R.string.msg_already_good);
	            			resId = R.drawable.ic_11_tag;
	            		}
	            		else {
	            			resultStmt = getResources().getString(R.string.msg_puzzle_solved);
	            		}
	            		String key = puzzle.getReading();
	            		puzzle.setVariants(gridAdapter.variants);
	            		gridAdapter.markCells(gridAdapter.variants,true);
	            		gridView.invalidateViews();
	            		gridView.setAdapter(gridAdapter);
	            		showToast(resultStmt, resId);
	            		try {
	            			configStore.saveObject(key, puzzle);
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	            		return;
	            	}
		            
		            else if((keyCodes[0]<=122)&&(keyCodes[0]>=97)){

		            	// Progress is saved before this letter is written; the letter reaches
		            	// storage with the next save.
		            	saveProgress();
		            	if(selectedCell>=0){
							try{
		            			// For example, key code 101 becomes "e".
		            			String enteredLetter = ""+(char)keyCodes[0];
			            		String defaultValue = gridAdapter.getStem(selectedCell);

			            		gridAdapter.setCellStyle(selectedCell, gridAdapter.selectedStyle(enteredLetter, defaultValue));
			            		gridAdapter.setCellValue(enteredLetter, selectedCell);

								gridAdapter.mapLetter(enteredLetter, defaultValue);

			            		gridAdapter.applyLetter(enteredLetter,defaultValue);
			            		// Once no cell is empty, the grid is judged. With no wrong cells,
			            		// the timer stops, status "2" is stored and the completion toast
			            		// and ad follow; otherwise a warning toast is shown.
			            		if(gridAdapter.countEmptyCells()==0){
									if(gridAdapter.countWrongCells()==0){
										addBonusTime(getPendingBonus());
										saveProgress();
										// savedElapsed keeps the final time. Because timerRunning
										// is cleared, a later tap or key starts counting again
										// from it.
										if(timerRunning) {
											timerRunning = false;
											timerHandler.removeCallbacks(timerRunnable);
											savedElapsed = elapsedMillis;
										}

			            			updateInfoList(gridAdapter.getSolutionLine(),puzzle.getDefinition(),true);
			            			configStore.updatePuzzleStatus(puzzle.getWord(),"2");
									showToast(getResources().getString(R.string.msg_puzzle_complete), R.drawable.ic_11_ok38);
									maybeShowAd(true);
			            			}
									else {
										updateInfoList(gridAdapter.getSolutionLine(), puzzle.getDefinition(), false);
										showToast(getResources().getString(R.string.msg_puzzle_solved), R.drawable.ic_stat_10_cone_warning);
									}
			            		}
			            		else updateInfoList(gridAdapter.getSolutionLine(),puzzle.getDefinition(),false);
		            		}
		            		catch(Exception e){e.printStackTrace();}
		            	}
		            }
				}catch (Exception e){e.printStackTrace();}
	        }

	    // Only onKey drives input; the remaining keyboard callbacks do nothing.
	    @Override public void onPress(int arg0) {
	    }

	    @Override public void onRelease(int primaryCode) {
	    }
		 

	    
	    @Override public void onText(CharSequence text) {
	    }
	
	 
	    @Override public void swipeDown() {
	    }
	 
	    @Override public void swipeLeft() {
	    }
	 
	    @Override public void swipeRight() {
	    }
	 
	    @Override public void swipeUp() {
	    }
	};

	/**
	 * Hides and disables the custom keyboard; the next cell tap shows it again.
	 */
	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);
	}

}
