/*
 * Keeps a line-based progress file in the app's external files directory and serialized puzzle
 * objects in internal storage. When asked, the constructor rebuilds the progress file from bundled
 * asset puzzles and stored ".cp" puzzles read through PuzzleLoader: a "version:" line, then a
 * header per section and one line per puzzle ending in "*0". readOutputLines, findConfigValue and
 * updatePuzzleStatus later split those lines on '*' and treat the fifth field as the puzzle's
 * status. The Context lives in a static field set by the constructor, so every instance method
 * needs a constructor to have run first. The most recently built instance decides which Context
 * they all use.
 */
package app.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.util.Log;

import app.model.LexEntry;
import app.model.WordIndex;

import com.prirodex.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

public class GameStorage implements Serializable {
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call.
	 */
	private static Context context;
	private String fileName;
	/**
	 * Starts as the device language, but the constructor sets it to "it"; writeGameFile builds
	 * asset folder names from it as "data_input_" + language + "/9x9".
	 */
	public static String language = Locale.getDefault().getLanguage();
	/**
	 * puzzleCount is reset and recounted by each loadPuzzleCatalog call.
	 */
	public static int puzzleCount=0,unusedCount=0;
	
	/**
	 * The progress file is built only when writeConfig is true and the file is missing. It is
	 * built with incomplete=true, so internal files whose names lack ".cp" are deleted afterwards.
	 */
	public GameStorage(Context c, String foName, boolean writeConfig) {
		context = c;
		fileName = foName;
		language = "it";
		if (writeConfig && !hasOutputFile())
			writeGameFile(c.getResources().getString(R.string.version), true);
	}

    /**
     * Lines are joined without separators, so an asset holding "ab" and "cd" on two lines returns
     * "abcd". If opening or reading fails, the text read so far is returned, which may be an empty
     * string.
     */
    public static String readAsset(String fName,Context context) {
        StringBuilder out = new StringBuilder();
        InputStream puzzleAsset=null;
        InputStreamReader reader=null;
        BufferedReader bufferedReader=null;

        try {
            puzzleAsset = context.getResources().getAssets().open(fName, AssetManager.ACCESS_RANDOM);
            if (puzzleAsset!=null)
            {
                reader = new InputStreamReader( puzzleAsset );
                bufferedReader = new BufferedReader( reader );

                String line;
                while ((line = bufferedReader.readLine()) != null)
                    out.append(line);
            }
        }
        catch (Exception ex) {
             ex.getMessage();
        }
        finally {
            try {
                if (reader!=null) reader.close();
                if (puzzleAsset!=null) puzzleAsset.close();
                if (bufferedReader!=null) bufferedReader.close();
            }
            catch(Exception ex) { ex.getMessage(); }
        }
        return out.toString();
    }

	/**
	 * With removePreviousProgress the file is deleted and recreated empty, which truncates it.
	 * Without it, the file is created only when it does not exist. An IOException is only logged.
	 */
	public void createFile(String fn,boolean removePreviousProgress) {
		try {	
			// The file will be located on the sdcard private app's area.
			File file = new File(context.getExternalFilesDir(null), fn);
			if (!file.exists() || removePreviousProgress)
			{
				if (removePreviousProgress) file.delete();
				file.createNewFile();
			}
		}
		catch (IOException e) {
			Log.e("FileTest", "Unable to write to the TraceFile.txt file.");
		}				
	}

	    /**
	     * Removes every file in internal storage, including serialized puzzles and ".cp" files.
	     */
	    public void deleteAllFiles() {
	    	final String[] fileList = context.getFilesDir().getAbsoluteFile().list();
	        for (String f : fileList)
	        	context.deleteFile(f);

	        return;
	    }

	    /**
	     * Deletes only the entry whose name matches exactly and stops at the first match.
	     */
	    public void deleteFile(String fileName) {
	    	final String[] fileList = context.getFilesDir().getAbsoluteFile().list();
	        for (String f : fileList)
	        	if (f.equals(fileName)) {
	        		context.deleteFile(f);
	        		break;
	        	}
	    }

        /**
         * With deleteExcluded true, every internal file whose name does not contain exclusionText
         * is deleted. With false nothing happens. The return value is null in both cases.
         */
        public String[] deleteFilesExcept(boolean deleteExcluded, String exclusionText) {
            final String[] fileList = context.getFilesDir().getAbsoluteFile().list();
            for (String f : fileList)
                if (deleteExcluded)
                {
                    if (!f.contains(exclusionText))
                        context.deleteFile(f);
                }

            return null;
        }

	/**
	 * Checks the external files directory, not internal storage, and reports false if the check
	 * throws.
	 */
	public boolean hasOutputFile() {
    	try {
    		File file = new File(context.getExternalFilesDir(null), fileName);
    		return file.exists();
    	}
    	catch (Exception ex) { ex.printStackTrace(); }
    	
		return false; 
	}

	/**
	 * Uses a substring match, so the first line containing id anywhere and having more than four
	 * '*' fields wins. For "a*b*c*d*1" the result is "1". Returns null when no line qualifies or
	 * the file could not be read.
	 */
	public String findConfigValue(String id) {
		String[] puzzles = readOutputLines();
		if (puzzles!=null)
			for(String s : puzzles)
				if (s.contains(id) && s.split("[*]").length > 4)
					return s.split("[*]")[4];

		return null;
	}
	
	/**
	 * Reads one serialized object from internal storage. Returns null on any failure, including a
	 * stored object that is not a LexEntry.
	 */
	public LexEntry loadPuzzle(String fN) {
		try (FileInputStream fis = context.openFileInput(fN);
        ObjectInputStream os = new ObjectInputStream(fis))
        {
        LexEntry obj = (LexEntry) os.readObject();
        return obj;
        }
        catch (Exception ex) { ex.printStackTrace(); }
    	return null;
	}

    /**
     * Matches the text anywhere in the name, not only as a suffix.
     */
    public String[] listFilesContaining(String extension) {
        Vector<String> fileNames = new Vector<>();
        final String[] fileList = context.getFilesDir().getAbsoluteFile().list();
        for (String f : fileList)
            if (f.contains(extension))
                fileNames.add(f);

        return fileNames.toArray(new String[fileNames.size()]);
    }

	/**
	 * Reads "config.txt" whatever fileName holds, sorting each line into a list by the size marker
	 * it contains. A line containing several markers is added to each matching list and counted
	 * once per marker. On an IOException the lists filled so far are returned.
	 */
	public WordIndex loadPuzzleCatalog()
	{
		WordIndex puzzleConfig = new WordIndex();
		
	    puzzleCount = 0;
		File file = new File(context.getExternalFilesDir(null), "config.txt");
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			String line = "";
			while((line = reader.readLine()) != null)
			{							
				if (line.contains("/9x9/"))
				{
					puzzleConfig.list9.add(line);
                    puzzleCount++;
				}
				if (line.contains("/10x10/"))
				{
					puzzleConfig.list10.add(line);
                    puzzleCount++;
				}
				if (line.contains("/11x11/"))
				{
					puzzleConfig.list11.add(line);
                    puzzleCount++;
				}
				if (line.contains("/13x13/"))
				{
					puzzleConfig.list13.add(line);
                    puzzleCount++;
				}					
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}			
		return puzzleConfig;
	}

	
	/**
	 * Returns every line of the progress file, or null if it cannot be opened or read, for example
	 * when it does not exist yet.
	 */
	public String[] readOutputLines() {
		Vector<String> lines = new Vector<>();
		// The file will be located on the sdcard private app's area.
		File file = new File(context.getExternalFilesDir(null), fileName);
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			String line = "";
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
        }
        catch (IOException e)
        {
            Log.e("FileTest", "Unable to write to the TraceFile.txt file.");
            return null;
        }
        return lines.toArray(new String[lines.size()]);		
	}

	/**
	 * Returns the first line of "config.txt" containing "version", or "" if there is none or
	 * reading fails.
	 */
	public String readVersion() {
        File file = new File(context.getExternalFilesDir(null), "config.txt");
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
            String line = "";
            while((line = reader.readLine()) != null)
				if (line.contains("version"))
					break;
			// The loop leaves line null when it reaches the end without a match.
			if (line == null)
				line = "";
			return line;
		}
		catch (IOException e) { e.printStackTrace(); }
		return "";
	}
	
	/**
	 * Truncates the progress file, then writes it in order: the version line, then the 9x9, 10x10,
	 * 11x11 and 13x13 asset sections, then the stored ".cp" puzzles. loadAssetPuzzles returns an
	 * array even when a folder is empty, so those section headers are still written. The stored
	 * section is skipped only when loadStoredPuzzles returns null.
	 */
	public void writeGameFile(String versionName, boolean incomplete) 
	{
		createFile(fileName,true);
		
		PuzzleLoader pl = new PuzzleLoader(context);
        LexEntry[] puzzles_9  = pl.loadAssetPuzzles("data_input_"+language+"/9x9");
        LexEntry[] puzzles_10 = pl.loadAssetPuzzles("data_input_"+language+"/10x10");
        LexEntry[] puzzles_11 = pl.loadAssetPuzzles("data_input_"+language+"/11x11");
        LexEntry[] puzzles_13 = pl.loadAssetPuzzles("data_input_"+language+"/13x13");
        LexEntry[] puzzles_stored=null;
        try { puzzles_stored = pl.loadStoredPuzzles(".cp"); }
        catch (Exception ex) { ex.printStackTrace(); }
        String sP = new String();
        
        // append=false makes the version line the first line of the file; every section after it
        // is appended.
        writeTextFile(fileName,"version:" + versionName +"\n",false); 
        if (puzzles_9!=null)
        {
        	sP = "9x9" + "\n";
        	// Each entry is followed by "*0", the initial status, so an entry whose text is X is
        	// written as "X*0".
        	for(int f=0;f<puzzles_9.length;f++)
        			sP = sP + puzzles_9[f].toString() + "*0" + "\n";
        	writeTextFile(fileName,sP,true);
        }
        if (puzzles_10!=null)
        {
        	sP = "10x10" + "\n";
        	for(int f=0;f<puzzles_10.length;f++)
        			sP = sP + puzzles_10[f].toString() + "*0" + "\n";
        	writeTextFile(fileName,sP,true);	        	
        }
        if (puzzles_11!=null)
        {
        	sP = "11x11" + "\n";
        	for(int f=0;f<puzzles_11.length;f++)
        			sP = sP + puzzles_11[f].toString() + "*0" + "\n";
        	writeTextFile(fileName,sP,true);
        }
        if (puzzles_13!=null)
        {
        	sP = "13x13" + "\n";
        	for(int f=0;f<puzzles_13.length;f++)
        			sP = sP + puzzles_13[f].toString() + "*0" + "\n";
        	writeTextFile(fileName,sP,true);
        }
        if (puzzles_stored!=null)
        {
        	String[] source = {"extra"};
        	sP = "Extra" + "\n";
        	for(int f=0;f<puzzles_stored.length;f++)
        			sP = sP + "/"+source[0]+"/"+ puzzles_stored[f].toString() + "*0" + "\n";
        	writeTextFile(fileName,sP,true);
        }           

        // Runs after the stored ".cp" puzzles have been read, and those files survive the
        // deletion.
        if (incomplete)
			deleteFilesExcept(true,".cp");
	}	

	/**
	 * Overwrites the named internal file in private mode. An object that cannot be serialized
	 * makes writeObject throw, and the exception is only printed.
	 */
	public void saveObject(String fileName,Object obj) {
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos))
        {
            os.writeObject(obj);
        } catch (Exception ex) { ex.printStackTrace(); }		
	}

	public void updatePuzzleStatus(String puzzleId, String status) {
		String[] lines = readOutputLines();
		// Nothing to update when the file could not be read; it is left as it is.
		if (lines==null) return;

		// The file is emptied before writing, and writeLines below appends every line, including
		// the changed one, back into it.
		createFile(fileName,true);
		String line="";

		if (lines!=null)
			for (int f=0;f<lines.length;f++)
				if (lines[f].contains(puzzleId) && lines[f].split("[*]").length > 4)
				{
					String[] divided = lines[f].split("[*]");

					// Fields are split on '*', and the fifth is the status. Status "2" is never
					// replaced, and only the first puzzle line containing puzzleId is examined. For
					// example, "a*b*c*d*0" with status "1" becomes "a*b*c*d*1".
					if (!divided[4].equals(status) && !divided[4].equals("2")) {
						// Only the first five fields are rebuilt, so any fields after the fifth
						// are dropped from the updated line.
						line = divided[0] +"*"+ divided[1] +"*"+ divided[2] +"*"+ divided[3] +"*"+ status;
						lines[f] = new String(line);
					}
					break;
				}

		// Because the file was emptied at createFile, appending here rewrites its full contents.
		writeLines(fileName,lines,true);		
	}	
	/**
	 * Writes the string as given, so callers must supply their own newlines. Afterwards it asks
	 * the media scanner to index the file. A write failure is only logged.
	 */
	public void writeTextFile(String fileName, String strContent, boolean append)
	{
		FileWriter fileWriter;
		try {
			File file = new File(context.getExternalFilesDir(null),fileName);
			fileWriter = new FileWriter(file,append);
            
			// The file will be located on the sdcard private app's area.
			try (BufferedWriter writer = new BufferedWriter(fileWriter )) {
	            writer.write(strContent);
			}
 
            // Let the media scanner pick up the written file
            MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null,
                    null);
		}
		
		catch (IOException e) {
			Log.e("FileTest", "Unable to write to the TraceFile.txt file.");
		}				
	}
	/**
	 * Each element is followed by "\n", so the lines from readOutputLines are written back one per
	 * line.
	 */
	public void writeLines(String fileName, String[] contents, boolean append)
	{
		FileWriter fileWriter;
		try {
			File file = new File(context.getExternalFilesDir(null),fileName);
			fileWriter = new FileWriter(file,append);
            
			try (BufferedWriter writer = new BufferedWriter(fileWriter)) {
				for(int f=0;f<contents.length;f++)
					writer.write(contents[f] + "\n");
			}
 
            // Let the media scanner pick up the written file
            MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null,
                    null);
		}
		
		catch (IOException e) {
			Log.e("FileTest", "Unable to write to the TraceFile.txt file.");
		}				
	}
	
}
