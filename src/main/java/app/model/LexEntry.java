/*
 * Serializable entry holding a word with its string and string-array attributes, all set through
 * setters after construction. Besides plain accessors, it compares tag arrays between entries and
 * flattens the gloss and example arrays into single strings.
 */
package app.model;

import java.io.Serializable;

public class LexEntry implements Serializable {

    public void setTags(String[] tags1){
        tags=tags1;
    }
    public void setForms(String[] forms1){
         forms=forms1;
    }

	private String[] tags;
	/**
	 * Entries match only when both tag arrays have the same length and equal strings in the same
	 * order, so {"a","b"} and {"b","a"} differ while two empty arrays match; both arrays must be
	 * set.
	 */
	public boolean matchesTags(LexEntry some){
		if (some.tags.length==this.tags.length){
			for (int i=0;i<some.tags.length;++i){
				if (!some.tags[i].equals(this.tags[i])) return false;
			}
		} else return false;
		return true;
	}

    public String getWordText() {
        return getWord();
    }

    public String getNote() {
        return note;
    }

    public String getReading() {
        return reading;
    }

    private String[] forms;
	private String[] variants;
	private String[] flags;

	private String word;
	private String gloss;
	private String note;
	private String head;

	private String[] stems;
	public String[] glosses;
	public String[] examples;
	private String pronunciation, reading;

	public String[] getVariants() {
		return variants;
	}

	public LexEntry(String word) {
		this.setWord(word);
		// Only note gets a default, so getNote returns an empty string on a fresh entry while the
		// other fields stay null until set.
		this.note="";
	}

	public String getPronunciation() {
		return pronunciation;
	}

	
	public String getWord() {
		return word;
	}
	
	public String[] getStems() {
		return stems;
	}

	public String[] getGlosses() {
		return glosses;
	}
	
	public String getGlossLine(){
		StringBuilder s =new StringBuilder();
		// Each non-empty gloss gets a leading space and an empty one becomes "-" with no space, so
		// {"a","","b"} yields " a- b".
		for (String x:glosses){
			if (x.equals("")){
				x="-";
			} else s.append(" ");
			s.append(x);
		}
		return s.toString();
	}
	
	public String getExampleLine(){
		StringBuilder s =new StringBuilder();
		// Examples are joined with no separator and an empty one becomes a single space, so
		// {"x","","y"} yields "x y".
		for (String x:examples){
			if (x.equals("")){
				x=" ";
			}
			s.append(x);
		}
		return s.toString();
	}

	public String getGloss() {
		return gloss;
	}

	public void setVariants(String[] variants) {
		try {
			this.variants = new String[variants.length];
			System.arraycopy(variants,0,this.variants,0,variants.length);
			this.variants = variants;
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setFlags(String[] flags) {
		this.flags = flags;
	}

	/**
	 * The definitions joined by "; ", or null when the puzzle has none.
	 */
	public String getDefinition() {
		// An empty flags array gives an empty string rather than null.
		return flags == null ? null : String.join("; ", flags);
	}

	public void setPronunciation(String pronunciation1) {
		this.pronunciation = pronunciation1;
	}

	public void setReading(String reading) {
		this.reading=reading;
	}

	@Override
	public String toString(){
		// Fields never set print as "null", so an entry built from "cat" alone shows
		// "cat*null*null*null".
		return this.getWord()+"*"+this.getPronunciation()+"*"+this.getHead()+"*"+this.getGloss();
		}
		
		public void setWord(String word) {
			this.word = word;
		}

		public void setStems(String[]stems) {
			this.stems = stems;
		}
		
		public void setGlosses(String[] glosses) {
			this.glosses = glosses;
		}
		public void setExamples(String[] examples) {
			this.examples = examples;
		}
		public void setGloss(String gloss) {
			this.gloss = gloss;
		}
		public void setHead(String head) {
			this.head = head;
		}
		public void setNote(String note) {
			this.note = note;
		}

		public String getHead(){
			return this.head;
		}

    public String[] getTags() {
        return tags;
    }

    public String[] getForms() {
        return forms;
    }

}
