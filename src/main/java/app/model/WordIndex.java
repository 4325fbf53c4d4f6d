/*
 * Serializable holder of six Vectors, all created empty by the constructor; three of them are
 * exposed as sorted String arrays.
 */
package app.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class WordIndex implements Serializable {
	public Vector list9;
	public Vector list10;
	public Vector list11;
	
	public Vector list13;
	public Vector examples;
	public Vector notes;
	
	public String[] getList10() {
		// Each getter copies its Vector into a String array and sorts the copy in reverse natural
		// order, leaving the Vector untouched; ["b","a","c"] comes back as ["c","b","a"], and
		// every element must be a String.
		String[] array=new String[this.list10.size()];
		array=(String[]) this.list10.toArray(array);
		Arrays.sort(array,Collections.reverseOrder()); 
		return array;
	}
	
	public String[] getList11() {
		String[] array=new String[this.list11.size()];
		array=(String[]) this.list11.toArray(array);
		Arrays.sort(array,Collections.reverseOrder()); 
		return array;
	}
	
	public String[] getList9() {
		String[] array=new String[this.list9.size()];
		array=(String[]) this.list9.toArray(array);
		Arrays.sort(array,Collections.reverseOrder()); 
		return array;
	}
	
	public WordIndex() {
		this.list9=new Vector();
		this.list10=new Vector();
		this.list11=new Vector();
		
		this.list13=new Vector();
		this.examples=new Vector();
		this.notes=new Vector();
	}
	 
}
