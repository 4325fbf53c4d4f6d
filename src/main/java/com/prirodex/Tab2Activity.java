/*
 * Shows the 11x11 puzzle list from the intent's "list11" array in a grid, together with a
 * show-completed checkbox and a resume button for the last puzzle started on this board. Each tile
 * tap compares the tile's tag and grid position with TrackListAdapter's shortDelay, quota,
 * windowSize and shortLimit values to decide between a lock dialog and starting the game. Starting
 * a game loads it from assets, marks it "1" in config.txt, stores it as left-off for "11x11" and
 * passes it to MainActivity as "codewordObj". The adapter is replaced on create, on checkbox
 * clicks and on every resume.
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

public class Tab2Activity extends BaseAdActivity {
	TrackListAdapter adapter;
	GridView gridView;
	CheckBox checkBox;
	String[] puzzles;
	private boolean showCompleted;
	/**
	 * Key used for every adapter built here and for both left-off calls, so this board's resume
	 * entry is stored on its own.
	 */
	final String boardName = "11x11";

	Context context = null;
	

	Button resumeButton;

	@Override
	public void onBackPressed() {
		try {
			// If up-navigation throws, for example with no parent declared, the exception is
			// ignored and the default back behaviour follows.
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
		puzzles = (String[]) getIntent().getSerializableExtra ( "list11" );
		try {
			// A failed preference read leaves showCompleted false, and the grid is then built with
			// that value.
			this.showCompleted = GamePrefs.getShowCompleted( context );
			checkBox.setChecked( showCompleted );
		} catch( Exception e ) {
			e.printStackTrace();
		}
		adapter = new TrackListAdapter(this, puzzles,showCompleted,boardName);
		gridView.setAdapter(adapter);
		gridView.refreshDrawableState();

		checkBox.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				try {
					if( checkBox.isChecked() == true) {
						showCompleted = true;
					} else {
						showCompleted = false;
					}
					// The new filter is saved before the replacement adapter is installed.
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

		// No stored label for "11x11" means there is nothing to resume, so the button is removed
		// from the layout.
		if ( ! leftOffId.equals("") ) {
			resumeButton.setVisibility(View.VISIBLE);
			resumeButton.setText( getString(R.string.resume_level) + leftOffId );
			resumeButton.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Unlike the tile handler, a failure while loading or launching the saved
					// puzzle is caught here and only logged, leaving the user on this screen.
					try {
						String leftOffId = GamePrefs.getLeftOffId( Tab2Activity.this.context, boardName );

						LexEntry game = new PuzzleLoader( Tab2Activity.this.context ).readAssetPuzzle( leftOffId );
						Intent intent = new Intent("android.intent.action.MAIN");
						intent.setComponent(new ComponentName("com.prirodex", "com.prirodex.MainActivity"));
						intent.putExtra("codewordObj", game);
						startActivityWithAd( intent );
						return;
					} catch( Exception e ) {
						e.printStackTrace();
					}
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
				/* number of games available so far */
				int freeGames = (int) ( TrackListAdapter.shortDelay + 
							TrackListAdapter.getQuota( context ) ) - TrackListAdapter.unlockedCount;

				// A tile counts as locked only when its tag is "0" and its position is at or past
				// freeGames; for example, shortDelay plus the quota at 6 with unlockedCount 1
				// gives freeGames 5, so tile 5 with tag "0" is locked.
				if ( arg2 >= freeGames && status.equals("0") ) {

					// Locked tiles within windowSize of freeGames and not beyond shortLimit minus
					// unlockedCount get the check-back notice; tiles past that limit get the rate
					// dialog and the rest get the full-unlock notice.
					if ( arg2 < ( freeGames + TrackListAdapter.windowSize ) &&
							arg2 <= TrackListAdapter.shortLimit - TrackListAdapter.unlockedCount )
					{	
						Utils.createConfirmDialog(context, getString(R.string.lockedPlsCheckBack)).show();
						gridView.invalidate();
					}
					else { 
					/* otherwise the game has to be earned or unlocked */
					if ( arg2 > TrackListAdapter.shortLimit - TrackListAdapter.unlockedCount)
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

			        // A save failure shows a toast, but the game still launches afterwards.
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
		// Resuming rereads the shared preference and installs a fresh adapter, so the grid and
		// checkbox follow the stored setting.
		this.showCompleted = GamePrefs.getShowCompleted( context );
		adapter = new TrackListAdapter(this, puzzles,showCompleted,boardName);
		checkBox.setChecked( showCompleted );
		gridView.invalidateViews();
		gridView.invalidate();
		gridView.setAdapter(adapter);
	}
}
