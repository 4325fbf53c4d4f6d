/*
 * Builds LexEntry objects from puzzle text files, either every file in an asset folder or
 * internal-storage files whose names contain ".cp". Both readers scan each line for "key="
 * markers, split the value on commas (definitions on '|'), strip the key from the first piece and
 * keep the results in instance fields, which are then copied into a new LexEntry. The fields are
 * not reset between files, so a key missing from one file keeps the value read from the previous
 * file by the same loader. Before building, any phrase entry whose solution word is not in the
 * solution set is replaced by that solution word.
 */
package app.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.model.LexEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class PuzzleLoader implements Serializable {
	/**
	 * Filled by the line parsers and carried over from one read to the next.
	 */
	private String[] start,phrase,phraseSolution,solution,definitions;
    private String[] numbers;
	private String difficulty,puzzleId;
	/**
	 * author starts as "", so entries read before any "autore=" line get an empty author; size
	 * starts as null.
	 */
	private String size,author ="";
	private Context context;

	public PuzzleLoader(Context _context)
	{
		context = _context;
	}

	/**
	 * Returns an array even when the folder is missing or empty. A failure on one file skips only
	 * that file, while a null result from readAssetPuzzle is added as is.
	 */
	public LexEntry[] loadAssetPuzzles(String assetDir)
	{
        Vector<LexEntry> puzzles = new Vector<LexEntry>();
        AssetManager assetManager = context.getResources().getAssets();

		try {
			String[] puzzleFiles = assetManager.list(assetDir);
			// assetManager.list is checked for null; the result is then an empty array.
			if (puzzleFiles==null)
				Log.d("FileM","Not Found");
			else
				for(String f : puzzleFiles)
					try {
                        LexEntry p = readAssetPuzzle(assetDir+"/"+f);
                        puzzles.add(p);
					} catch (Exception ex) { ex.printStackTrace(); }

		} catch (IOException e) {
			e.printStackTrace();
		}
        return puzzles.toArray(new LexEntry[puzzles.size()]);
	}

	/**
	 * Filters internal files by ".cp" in the name. Returns null if anything in the loop throws,
	 * for example when the directory listing is null.
	 */
	public LexEntry[] loadStoredPuzzles(String savedDir)
	{
		Vector<LexEntry> puzzles = new Vector<LexEntry>();
		LexEntry[] puzzleArray = null;
		
		try {
			String[] puzzleFiles = context.getFilesDir().getAbsoluteFile().list();
			for(String f : puzzleFiles)
			{
				Log.d("Files","FileName:" + f);
				if (f.contains(".cp"))
				{
					LexEntry p = readStoredPuzzle(f);
					puzzles.add(p);
				}
			}
            puzzleArray = puzzles.toArray(new LexEntry[puzzles.size()]);
		} catch (Exception ex) { ex.printStackTrace(); }
			
		return puzzleArray;
	}

	/**
	 * Returns null when the asset cannot be opened or reading it fails with an IOException. Other
	 * runtime exceptions escape to the caller.
	 */
	public LexEntry readAssetPuzzle(String filename) {
		AssetManager assetManager = context.getAssets();
		
		StringBuffer strContent = new StringBuffer("");
		InputStream is;
        Set<String> s = new HashSet<>();
        LexEntry p=null;

        try {
			is = assetManager.open(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return p;
		}
        try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	 		String line = null;
	 		if (is!=null) 
	 			while ((line = reader.readLine()) != null)
	 			{
	 				// The checks are independent, so a line matching several keys updates each
	 				// matching field. "frase_sol=" lines do not contain "frase=", so the two are
	 				// kept apart.
	 				if (line.contains("start="))
	 				{
	 					start = line.split("[,]");
	 					// Only the first piece has '-' removed, so "start=1-2,3" yields "12" and
	 					// "3".
	 					start[0] = start[0].replaceAll("start=","");
	 					start[0] = start[0].replaceAll("-","");
	 				}
	 				if (line.contains("size="))
	 				{
	 					String[] temp = line.split("[,]");
	 					temp[0] = temp[0].replaceAll("size=","");
	 					size = temp[0];
	 				}
	 				if (line.contains("puzzleId="))
	 				{
	 					String[] temp = line.split("[,]");
	 					temp[0] = temp[0].replaceAll("puzzleId=","");
	 					puzzleId = temp[0];
	 				}
	 				if (line.contains("solution="))
	 				{
	 					solution = line.split("[,]");
	 					solution[0] = solution[0].replaceAll("solution=","");
	 					// The solution words form the set used below to decide which phrase
	 					// entries stay hidden.
	 					Collections.addAll(s, solution);
	 				}
	 				if (line.contains("numbers="))
	 				{
	 					numbers = line.split("[,]");
	 					numbers[0] = numbers[0].replaceAll("numbers=","");
	 				}
	 				if (line.contains("frase_sol="))
	 				{
	 					phraseSolution = line.split("[,]");
	 					phraseSolution[0] = phraseSolution[0].replaceAll("frase_sol=","");
	 				}
	 				if (line.contains("frase="))
	 				{
	 					phrase = line.split("[,]");
	 					phrase[0] = phrase[0].replaceAll("frase=","");
	 				}
	 				if (line.contains("difficulty="))
	 				{
	 					String[] temp = line.split("[,]");
	 					temp[0] = temp[0].replaceAll("difficulty=","");
	 					difficulty = temp[0];
	 				}
	 				if (line.contains("autore="))
	 				{
	 					String[] temp = line.split("[,]");
	 					temp[0] = temp[0].replaceAll("autore=","");
	 					author = temp[0];
	 				}
                    if (line.contains("definizioni="))
                    {
                        // Definitions are split on '|', so commas may appear inside one
                        // definition.
                        definitions = line.split("[|]");
                        definitions[0] = definitions[0].replaceAll("definizioni=","");
                    }
	 				strContent.append(line).append("\n");
	 			}
	 	 		is.close();
	 	 		// A length mismatch is only printed. If phrase is shorter than phraseSolution, the
	 	 		// loop below throws and the caller's per-file catch skips the file.
	 	 		if (phraseSolution.length != phrase.length )
	 	 			System.out.println("==============> ERRORE:" + filename);
	 	 		// Phrase entries that are not part of the solution are shown as given
	 	 		for(int f=0;f<phraseSolution.length;f++)
			 	if (!s.contains(phraseSolution[f]))
				 	phrase[f] = phraseSolution[f];
			p = new LexEntry(filename);
			p.setTags(solution);
			p.setGlosses(phrase);
			p.setForms(start);
			p.setExamples(phraseSolution);
			p.setHead(size);
			p.setFlags(definitions);
			p.setPronunciation(difficulty);
			p.setGloss(puzzleId);
			p.setStems(numbers);
			p.setNote(author);
			// The reading is puzzleId, an underscore, size and ".txt", for example "p1_9.txt" for
			// puzzleId "p1" and size "9".
			p.setReading(puzzleId + "_" + size + ".txt");
            } catch (IOException e) {
				e.printStackTrace();
			System.out.println(e.toString());
			} finally {
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
        return p;
	}	    
	
	 /**
	  * Read errors are caught and printed, and building still goes on with whatever the fields
	  * hold. An unreadable file can therefore produce an entry with values left from an earlier
	  * file.
	  */
	 public LexEntry readStoredPuzzle(String filename) {
	        StringBuffer strContent = new StringBuffer("");

            Set<String> s = new HashSet<>();
            LexEntry p = null;
		 
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(
						   new InputStreamReader(context.openFileInput(filename)));	                
		 				String line = "";
		 				while ((line = reader.readLine()) != null)
		 				{		
		 					if (line.contains("start="))
		 					{
		 						start = line.split("[,]");
		 						start[0] = start[0].replaceAll("start=","");
	 							start[0] = start[0].replaceAll("-","");
		 					}
		 	 				if (line.contains("size="))
		 	 				{
		 	 					String[] temp = line.split("[,]");
		 	 					temp[0] = temp[0].replaceAll("size=","");
		 	 					size = temp[0];
		 	 				}
		 	 				if (line.contains("puzzleId="))
		 	 				{
		 	 					String[] temp = line.split("[,]");
		 	 					temp[0] = temp[0].replaceAll("puzzleId=","");
		 	 					puzzleId = temp[0];
		 	 				}
		 					if (line.contains("solution="))
		 					{
		 						solution = line.split("[,]");
		 						solution[0] = solution[0].replaceAll("solution=","");
		 						for(int f=0;f<solution.length;f++)
		 							s.add(solution[f]);
		 					}
                            if (line.contains("numbers="))
                            {
                                numbers = line.split("[,]");
                                numbers[0] = numbers[0].replaceAll("numbers=","");
                            }
		 					if (line.contains("frase_sol="))
		 					{
		 						phraseSolution = line.split("[,]");
		 						phraseSolution[0] = phraseSolution[0].replaceAll("frase_sol=","");
		 					}
		 					if (line.contains("frase="))
		 					{
		 						phrase = line.split("[,]");
		 						phrase[0] = phrase[0].replaceAll("frase=","");
		 					}
		 	 				if (line.contains("difficulty="))
		 	 				{
		 	 					String[] temp = line.split("[,]");
		 	 					temp[0] = temp[0].replaceAll("difficulty=","");
		 	 					difficulty = temp[0];
		 	 				}
		 	 				if (line.contains("autore="))
		 	 				{
		 	 					String[] temp = line.split("[,]");
		 	 					temp[0] = temp[0].replaceAll("autore=","");
		 	 					author = temp[0];
		 	 				}
                            if (line.contains("definizioni="))
                            {
                                definitions = line.split("[|]");
                                definitions[0] = definitions[0].replaceAll("definizioni=","");
                            }
		 					strContent.append(line+"\n");
		 				}  
		 				
			        } catch (Exception e) { e.printStackTrace(); } 
			        finally {
			        	if (reader!=null)
							try {
								reader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
			        }
			        // Failures while building, such as phraseSolution being null, leave p null and
			        // are only printed.
			        try {
					 	 		// Phrase entries that are not part of the solution are shown as given
					 	 		for(int f=0;f<phraseSolution.length;f++)
							 	if (!s.contains(phraseSolution[f]))
								 	phrase[f] = phraseSolution[f];
						p = new LexEntry(filename);
						p.setTags(solution);
						p.setGlosses(phrase);
						p.setForms(start);
						p.setExamples(phraseSolution);
						p.setHead(size);
						p.setPronunciation(difficulty);
						p.setGloss(puzzleId);
						p.setStems(numbers);
						p.setNote(author);
						p.setFlags(definitions);
						p.setReading(puzzleId + "_" + size + ".txt");
			        } catch (Exception ex) { ex.printStackTrace(); }
				            
	         return p;
	    }

}
