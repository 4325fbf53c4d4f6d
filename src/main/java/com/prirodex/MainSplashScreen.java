package com.prirodex;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Vector;

import app.model.LexEntry;
import prefs.GamePrefs;
import app.storage.GameStorage;
import app.storage.PuzzleLoader;

/**
 * Initialize config file 
 */
public class MainSplashScreen extends Activity {
	ProgressDialog progressDialog;
	
	/**
	 * An existing config.txt means this is not the first run: migrate if needed, then go straight
	 * to FirstPageActivity. A missing file means first run: the config is written on a background
	 * thread behind a progress dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean isNew;
		super.onCreate(savedInstanceState);
				
		new GamePrefs(this);
		
		try {
			
			// The permission request does not wait for the user's answer, so startup carries on at
			// once. Any exception is only printed.
			MainSplashScreen.requestStoragePermissions(this);
		} catch( Exception e ) {
			e.printStackTrace();
		}

		/* check if configuration file exists, if it doesn't we do our lengthier initialization routine */
		GameStorage storage = new GameStorage(this, "config.txt", false);
		isNew = !storage.hasOutputFile();
		if ( ! isNew ) {
			boolean migrate = false;
			/* Configuration or puzzle files may need to be updated */
			try {
				String version = storage.readVersion();
				String current;

				current = "version:"+this.getResources().getString(R.string.version);
								
				/*
				 *  We can update if there is no version listed in our file or
				 *  if the version numbers don't match.
				 */
				try {
					// The layout is set inside this try, so a failure here also forces a
					// migration.
					this.setContentView(R.layout.activity_main_splash_screen);
					if ( ! current.equals( version ) ) {
					
						/* no version line in the stored file */
						if ( ! version.contains("version") ) {
							migrate = true;
						} else {
							version = version.replace("version:", "");
							
							current = current.replace("version:", "");
							int vNew,vCur;
							// Dots are stripped before comparing, e.g. "1.2.3" becomes 123. A
							// non-numeric part throws and lands in the catch below, which forces a
							// migration.
							vCur = Integer.parseInt(current.replace(".", ""));
							vNew = Integer.parseInt(version.replace(".", ""));
							
							if ( vCur != vNew ) {
								migrate = true;
							}
						}
					}
				} catch( Exception e2 ) {
					e2.printStackTrace();
					migrate = true;
				}
				
				if ( migrate == true ) { 
					// Puzzles whose tags still match keep their progress. Status "2" is restored
					// as "2"; any other value is restored as "1".
					Vector<String> twoStars = new Vector<String>();
					Vector<String> oneStar = new Vector<String>();
					try {
						
						// read from our directory
						String[] files = storage.listFilesContaining(".txt");
						PuzzleLoader loader = new PuzzleLoader(this);
						
						for ( int i = 0; i < files.length; i++ ) {
							String n = files[i];
							LexEntry curPuzz = storage.loadPuzzle(n);
							try { 
								/* read our value for this type from its file */
								String v = storage.findConfigValue(curPuzz.getWordText());
								/* read the current version of this puzzle */
								LexEntry newPuzz = loader.readAssetPuzzle(curPuzz.getWordText());
								/* if the tags of the files don't match, we will need to delete this file in the local storage */
								if (!newPuzz.matchesTags(curPuzz)) {
									// A stored puzzle whose tags differ from the asset copy is
									// deleted, and its progress is not carried over.
									storage.deleteFile( n );
								} else { 
									if ( v.equals("2") ){
										twoStars.add(newPuzz.getWord());
									} else {
										oneStar.add(newPuzz.getWord());
									}
								}
							} catch( Exception e ) {
								// A failing file is skipped and the loop goes on with the rest.
								e.printStackTrace();
							}
						}
					} catch( Exception e3 ) {
						e3.printStackTrace();
					}

					try {
						// Statuses are re-applied only after the config has been rewritten with
						// the current version.
						storage.writeGameFile( this.getResources().getString(R.string.version), false );

						/* update config with word progress */
						if ( twoStars.size() > 0 )
							for ( int i = 0; i < twoStars.size(); i++ ) {
								storage.updatePuzzleStatus(twoStars.get(i),"2");
							}
						for ( int j = 0; j < oneStar.size(); j++ ) {
							storage.updatePuzzleStatus(oneStar.get(j),"1");
						}
					} catch( Exception e5 ) {
						e5.printStackTrace();
					}
				}
			} catch(Exception e4) {
				System.out.println(e4);
			}
			// This is reached whether or not the migration succeeded.
			Intent intent = new Intent(getBaseContext(), FirstPageActivity.class);				
			startActivity(intent);			
			// close this activity
			finish();
		} else {
			this.setContentView(R.layout.activity_main_splash_screen);
			
			final ProgressDialog dialog = this.progressDialog =
					ProgressDialog.show(
							this,
							getResources().getString(R.string.loading), 
							getResources().getString(R.string.one_moment_please), 
							true
					);

			// The dialog is not cancelable, so the user cannot leave before the config file is
			// written.
			dialog.setCancelable(false);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A failed write is ignored; the dialog is still dismissed and the next
						// screen started.
						storage.writeGameFile( MainSplashScreen.this.getResources().getString(R.string.version), true );
					} catch (Exception r ) {
						
					}
					dialog.dismiss();
					Intent intent = new Intent(getBaseContext(), FirstPageActivity.class);				
					startActivity(intent);			
					// close this activity
					finish();
				}
			}).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity window.
		if(this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	private static String[] permissions= {  Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE };
	
	public static void requestStoragePermissions(Activity act) {
		int granted;

		// Only the write permission is checked, but read and write are requested together with
		// request code 1.
		granted = ContextCompat.checkSelfPermission(act,Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if ( granted != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions( act, permissions, 1);
		}
	}
	

}
