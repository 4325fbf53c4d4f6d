/*
 * Shows the 9x9 puzzle list from the intent's "list9" array in a grid, with a checkbox for the
 * show-completed preference and an optional button that resumes the last puzzle started on this
 * board. Tapping a tile either shows a lock dialog or loads that puzzle from assets, marks it "1"
 * in config.txt, saves it as left-off and starts MainActivity with it under "codewordObj". The
 * adapter is rebuilt on create, on each checkbox change and on every resume, and all three paths
 * use the showCompleted field.
 */
package com.prirodex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.core.app.NavUtils;

import app.list.TrackListAdapter;
import app.model.LexEntry;
import prefs.GamePrefs;
import app.storage.GameStorage;
import app.storage.PuzzleLoader;

public class Tab0Activity extends BaseAdActivity {
	TrackListAdapter adapter;
	GridView gridView;
	CheckBox checkBox;
	String[] puzzles;
	private boolean showCompleted;
	/**
	 * Passed to every adapter built here and used as the key for the left-off read and write, so
	 * resume state is held per board.
	 */
	final String boardName = "9x9";
	final String listKey = "list9";
	Context context = null;
	
	Button resumeButton;


	@Override
	public void onBackPressed() {
		// Up-navigation failures, such as no declared parent activity, are ignored so the default
		// back handling still runs.
		try {
			NavUtils.navigateUpFromSameTask(this);
		}catch(Exception e) {
			
		}
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.getWindow().getDecorView();
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_main_tab);
		
		checkBox = (CheckBox) findViewById(R.id.showCompleted);
		gridView = (GridView) findViewById(R.id.gridTabView);
		puzzles = (String[]) getIntent().getSerializableExtra ( "list9" );
		
		try {
			// If reading the preference throws, showCompleted keeps its default of false and the
			// adapter is built with that.
			this.showCompleted = GamePrefs.getShowCompleted( context );
			checkBox.setChecked( showCompleted );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		adapter = new TrackListAdapter(this, puzzles,showCompleted,boardName);		
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		gridView.refreshDrawableState();		
		
		// Toggling saves the preference first, then installs a new adapter rather than refreshing
		// the old one.
		checkBox.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				try {
					if( checkBox.isChecked() == true) {
						showCompleted = true;
					} else {
						showCompleted = false;
					}
					GamePrefs.setShowCompleted( context, showCompleted );
					gridView.invalidate();
					adapter = new TrackListAdapter(context, puzzles, showCompleted,boardName);
					gridView.setAdapter(adapter);
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}			
		});
		String leftOffId;
		leftOffId = GamePrefs.getLeftOffLabel( context, boardName );
		resumeButton = (Button) findViewById( R.id.resumePrevious9x9Btn );		
		
		// An empty label means nothing has been left off on this board, so the button is hidden.
		if ( ! leftOffId.equals("") ) {
			resumeButton.setVisibility(View.VISIBLE);
			resumeButton.setText( getString(R.string.resume_level) + leftOffId );
			resumeButton.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is read again at click time rather than taken from the label shown on
					// the button.
					String leftOffId = GamePrefs.getLeftOffId( Tab0Activity.this.context, boardName );
					LexEntry game = new PuzzleLoader( Tab0Activity.this.context ).readAssetPuzzle( leftOffId );
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".MainActivity"));
					intent.putExtra("codewordObj", game);
					startActivityWithAd( intent );
					return;
				}				
			});
		} else {
			resumeButton.setVisibility(View.GONE);
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					
					/* read our status for that number */
					String status = adapter.getTag(arg2);
					/* if this is a locked game, pop up a notice that it is locked */
					String id = adapter.getUrl(arg2);

					// Tiles below freeGames are open whatever their tag; for example, if baseDelay
					// plus the quota is 10 and unlockedCount is 2, freeGames is 8, so tiles 0 to 7
					// open.
					int freeGames = (int) ( TrackListAdapter.baseDelay + 
								TrackListAdapter.getQuota( context ) ) - TrackListAdapter.unlockedCount;
					
					if ( arg2 >= freeGames && status.equals("0") ) {
						
						// Locked tiles inside the window and not past maxDelay minus unlockedCount
						// only get a check-back notice; further tiles get the rate dialog or the
						// full-unlock notice.
						if ( arg2 < ( freeGames + TrackListAdapter.windowSize ) &&
								arg2 <= TrackListAdapter.maxDelay - TrackListAdapter.unlockedCount )
						{	
							Utils.createConfirmDialog(context, getString(R.string.lockedPlsCheckBack)).show();
							gridView.invalidate();
						}
						else { 
						/* otherwise the game has to be earned or unlocked */
						if ( arg2 > TrackListAdapter.maxDelay - TrackListAdapter.unlockedCount)
							Utils.createRateDialog(context, getString(R.string.earn2Unlock) ).show();
						else
							Utils.createConfirmDialog(context, getString(R.string.needUnlockFull) ).show();
						gridView.invalidate();
						}
					} else { 
						Intent intent = new Intent("android.intent.action.MAIN");
						intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.MainActivity"));
						/* otherwise, go ahead and play it */
						LexEntry entry = new PuzzleLoader(arg0.getContext()).readAssetPuzzle(id);
						intent.putExtra("codewordObj", entry );
				        // The status write and left-off save are best-effort; an exception is
				        // dropped and the puzzle still launches.
				        try{
				        	GameStorage storage;
				        	storage = new GameStorage(arg0.getContext(), "config.txt", true);
				        	storage.updatePuzzleStatus( entry.getWord(), "1" );
				        	GamePrefs.saveLeftOff(context,boardName,id,entry.getGloss());
			        	} catch ( Exception e ) {
			        		
			        	}	        	
				        startActivityWithAd( intent );
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}			
		});
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// Each return to the foreground rereads the preference and installs a new adapter over the
		// same puzzles array.
		this.showCompleted = GamePrefs.getShowCompleted( context );		
		adapter = new TrackListAdapter(this, puzzles,showCompleted,boardName);
		checkBox.setChecked( showCompleted );
		gridView.invalidateViews();
		gridView.invalidate();
		gridView.setAdapter(adapter);
	}
}
