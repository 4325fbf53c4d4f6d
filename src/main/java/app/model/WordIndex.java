package app.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/**
 * The constructor starts all six vectors empty, so none of them is ever null.
 */
public class WordIndex implements Serializable {
	public Vector prefixes;
	public Vector suffixes;
	public Vector roots;
	
	public Vector stemList;
	public Vector examples;
	public Vector notes;
	
	/**
	 * Each getter returns a fresh array in descending order, e.g. {"a","ab","b"} gives
	 * {"b","ab","a"}; elements must be Strings.
	 */
	public String[] getSuffixes() {
		String[] array=new String[this.suffixes.size()];
		array=(String[]) this.suffixes.toArray(array);
		Arrays.sort(array,Collections.reverseOrder()); 
		return array;
	}
	
	public String[] getRoots() {
		String[] array=new String[this.roots.size()];
		array=(String[]) this.roots.toArray(array);
		Arrays.sort(array,Collections.reverseOrder()); 
		return array;
	}
	
	public String[] getPrefixes() {
		String[] array=new String[this.prefixes.size()];
		array=(String[]) this.prefixes.toArray(array);
		Arrays.sort(array,Collections.reverseOrder()); 
		return array;
	}
	
	public WordIndex() {
		this.prefixes=new Vector();
		this.suffixes=new Vector();
		this.roots=new Vector();
		
		this.stemList=new Vector();
		this.examples=new Vector();
		this.notes=new Vector();
	}
	 
}
