/*
 * Shows the 10x10 puzzle list from the intent's "list10" array in a grid, with a show-completed
 * checkbox and a button that resumes the last puzzle left off on this board. A tile tap checks its
 * tag and position against TrackListAdapter's midDelay, quota, windowSize and longDelay values to
 * choose a lock dialog, or else loads the puzzle from assets, records it as started and left-off,
 * and opens MainActivity with it. Every path that changes the filter or returns to the screen
 * replaces the adapter with a new one built from the same puzzles array.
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
import android.widget.Toast;

import androidx.core.app.NavUtils;

import app.list.TrackListAdapter;
import app.model.LexEntry;
import prefs.GamePrefs;
import app.storage.GameStorage;
import app.storage.PuzzleLoader;

public class Tab1Activity extends BaseAdActivity {
	TrackListAdapter adapter;
	GridView gridView;
	CheckBox checkBox;
	String[] puzzles;
	private boolean showCompleted;
	/**
	 * Board key shared by the adapter and the GamePrefs left-off read and write, keeping this
	 * tab's resume entry apart from the others.
	 */
	final String boardName = "10x10";

	Context context = null;
	

	Button resumeButton;


	@Override
	public void onBackPressed() {
		try {
			// Any exception from up-navigation is swallowed so that super.onBackPressed still runs
			// afterwards.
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
		puzzles = (String[]) getIntent().getSerializableExtra ( "list10" );
		try {
			// The ad buttons used by the base class are looked up from this layout before the
			// adapter is built.
			this.primaryButton = (Button) findViewById(R.id.five_ad_Button);
			this.secondaryButton  = (Button) findViewById(R.id.six_ad_Button);
			this.showCompleted = GamePrefs.getShowCompleted( context );
			checkBox.setChecked( showCompleted );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		adapter = new TrackListAdapter(this, puzzles, showCompleted,boardName);
		gridView.setAdapter(adapter);
		gridView.refreshDrawableState();

		checkBox.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				try {
					// The preference is written before the adapter is rebuilt, so a failure while
					// saving leaves the old adapter in place.
					if( checkBox.isChecked() == true) {
						showCompleted = true;
					} else {
						showCompleted = false;
					}
					GamePrefs.setShowCompleted( context, showCompleted );
					gridView.invalidate();
					adapter = new TrackListAdapter( context, puzzles, showCompleted,boardName );
					gridView.setAdapter(adapter);
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}			
		});
		
		String leftOffId;
		leftOffId = GamePrefs.getLeftOffLabel( context, boardName );
		resumeButton = (Button) findViewById( R.id.resumePrevious9x9Btn );

		// The resume button appears only when a non-empty left-off label is stored for "10x10".
		if ( ! leftOffId.equals("") ) {
			resumeButton.setVisibility(View.VISIBLE);
			resumeButton.setText( getString(R.string.resume_level) + leftOffId );
			resumeButton.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The saved id, not the label text, decides which asset puzzle is loaded.
					String leftOffId = GamePrefs.getLeftOffId( Tab1Activity.this.context, boardName );
					LexEntry game = new PuzzleLoader( Tab1Activity.this.context ).readAssetPuzzle( leftOffId );
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.MainActivity"));
					intent.putExtra("codewordObj", game);
					startActivityWithAd(intent);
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
				
				/* read our status for that number */
				String status = adapter.getTag(arg2);
				/* if this is a locked game, pop up a notice that it is locked */
				String id = adapter.getUrl(arg2);

				// The open range here starts from midDelay; with midDelay plus the quota at 12 and
				// unlockedCount at 2, tiles 0 to 9 open and tile 10 with tag "0" is locked.
				int freeGames = (int) ( TrackListAdapter.midDelay + 
							TrackListAdapter.getQuota( context ) ) - TrackListAdapter.unlockedCount;
				
				// Only a tag of "0" can lock a tile; any other tag opens it at any position.
				if ( arg2 >= freeGames && status.equals("0") ) {
					
					// With windowSize 3 in that example, tiles 10 to 12 get the check-back notice
					// if they are also no more than longDelay minus unlockedCount; later locked
					// tiles get the rate or full-unlock dialog.
					if ( arg2 < ( freeGames + TrackListAdapter.windowSize ) &&
							arg2 <= TrackListAdapter.longDelay - TrackListAdapter.unlockedCount )
					{	
						Utils.createConfirmDialog(context, getString(R.string.lockedPlsCheckBack)).show();
						gridView.invalidate();
					}
					else { 
					/* otherwise the game has to be earned or unlocked */
					if ( arg2 > TrackListAdapter.longDelay - TrackListAdapter.unlockedCount)
						Utils.createRateDialog(context, getString(R.string.earn2Unlock) ).show();
					else
						Utils.createConfirmDialog(context, getString(R.string.needUnlockFull) ).show();
					}
				} else { 
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.MainActivity"));
						
				/* otherwise, go ahead and play it */
					LexEntry entry = new PuzzleLoader(arg0.getContext()).readAssetPuzzle(id);
					intent.putExtra("codewordObj", entry );

			        // If saving the status or left-off entry fails, a toast reports it but the
			        // game is still started.
			        try{
			        	GameStorage storage;
			        	storage = new GameStorage(arg0.getContext(), "config.txt", true);
			        	storage.updatePuzzleStatus( entry.getWord(), "1" );
			        	GamePrefs.saveLeftOff(context,boardName,id,entry.getGloss());
		        	} catch ( Exception e ) {
		        		Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveErr ),Toast.LENGTH_LONG).show();
		        	}	        	
			        startActivityWithAd( intent );
				}
			}			
		});
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		// A new adapter and the checkbox state are taken from the stored preference whenever the
		// activity resumes.
		this.showCompleted = GamePrefs.getShowCompleted( context );
		adapter = new TrackListAdapter(this, puzzles,showCompleted,boardName);
		checkBox.setChecked( showCompleted );
		gridView.invalidateViews();
		gridView.invalidate();
		gridView.setAdapter(adapter);
	}
}
