package app.list;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.LexEntry;

/**
 * The codeword grid: the value of each cell ("0" black, " " empty, else its letter), the letters
 * found for each number, and one view per cell showing its number and letter.
 */
public class PuzzleGridAdapter extends BaseAdapter {
    private static final int EMPTY = Color.WHITE;
    private static final int FILLED = 0xFFE3F2FD;
    private static final int GIVEN = 0xFFC8E6C9;
    private static final int SELECTED_EMPTY = 0xFFFFEB3B;
    private static final int SELECTED_FILLED = 0xFFFFB74D;
    private static final int HIGHLIGHT = 0xFFFFF59D;
    private static final int WRONG = 0xFFEF9A9A;

    private final Context context;
    private final LexEntry puzzle;
    private final String[] stems;
    private final String[] solution;
    private final List<String> givenCodes;
    private final int size;
    public String[] variants;
    private final int[] styles;
    private final boolean[] wrong;
    private final TextView[] cells;
    // the letter found for each number
    private final Map<String, String> letters = new HashMap<>();
    private int selected = -1;
    private int cellWidth = 0;

    public PuzzleGridAdapter(Context context, LexEntry puzzle) {
        this.context = context;
        this.puzzle = puzzle;
        stems = puzzle.getStems();
        solution = puzzle.getTags();
        givenCodes = puzzle.getForms() == null ? Arrays.<String>asList() : Arrays.asList(puzzle.getForms());
        size = Integer.parseInt(puzzle.getHead());
        variants = new String[stems.length];
        styles = new int[stems.length];
        wrong = new boolean[stems.length];
        cells = new TextView[stems.length];
        resetDisplay();
    }

    private boolean isBlack(int pos) {
        return stems[pos].equals("0");
    }

    private static boolean isEmpty(String value) {
        return value.equals(" ") || value.equals("");
    }

    @Override
    public int getCount() {
        return stems.length;
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 ? variants[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Each cell keeps its own view, so a change of style or letter shows at once.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (cells[position] == null) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cells[position] = cell;
        }
        cells[position].setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                cellWidth > 0 ? cellWidth : ViewGroup.LayoutParams.WRAP_CONTENT));
        showCell(position);
        return cells[position];
    }

    private void showCell(int pos) {
        TextView cell = cells[pos];
        if (cell == null) return;
        cell.setBackgroundColor(styles[pos]);
        if (isBlack(pos)) {
            cell.setText("");
            return;
        }
        String letter = isEmpty(variants[pos]) ? " " : variants[pos].toUpperCase();
        SpannableString text = new SpannableString(stems[pos] + "\n" + letter);
        text.setSpan(new RelativeSizeSpan(0.6f), 0, stems[pos].length(), 0);
        cell.setText(text);
    }

    public String getCellValue(int pos) {
        return variants[pos];
    }

    public void setCellValue(String value, int pos) {
        variants[pos] = value;
        wrong[pos] = false;
        showCell(pos);
    }

    public String getStem(int pos) {
        return stems[pos];
    }

    /**
     * The look of a cell that is not selected: black, empty, filled, or one of the numbers given at
     * the start. value is "empty" for an empty cell.
     */
    public int unselectedStyle(String value, String stem) {
        if (stem.equals("0")) return Color.BLACK;
        if (givenCodes.contains(stem)) return GIVEN;
        return value.equals("empty") ? EMPTY : FILLED;
    }

    public int selectedStyle(String value, String stem) {
        return value.equals("empty") ? SELECTED_EMPTY : SELECTED_FILLED;
    }

    public void setCellStyle(int pos, int style) {
        styles[pos] = style;
        showCell(pos);
    }

    private int restingStyle(int pos) {
        if (wrong[pos]) return WRONG;
        return unselectedStyle(isEmpty(variants[pos]) ? "empty" : variants[pos], stems[pos]);
    }

    /**
     * The cells of the across word that holds pos: its run of white cells in the row. None for a
     * black cell.
     */
    public int[] getWordAt(int pos) {
        if (isBlack(pos)) return new int[0];
        int rowStart = pos - pos % size;
        int start = pos;
        while (start > rowStart && !isBlack(start - 1)) start--;
        int end = pos;
        while (end < rowStart + size - 1 && !isBlack(end + 1)) end++;
        int[] word = new int[end - start + 1];
        for (int i = 0; i < word.length; i++) word[i] = start + i;
        return word;
    }

    /**
     * Gives every cell its resting look again, then highlights the cells of the word.
     */
    public void highlightWord(int[] word) {
        for (int i = 0; i < stems.length; i++) setCellStyle(i, restingStyle(i));
        for (int pos : word) setCellStyle(pos, HIGHLIGHT);
    }

    public void setSelection(int pos) {
        selected = pos;
    }

    /**
     * Records the letter found for a number; a blank forgets it.
     */
    public void mapLetter(String letter, String stem) {
        if (stem.equals("0")) return;
        if (isEmpty(letter)) letters.remove(stem);
        else letters.put(stem, letter.toUpperCase());
    }

    /**
     * Puts the letter (or a blank) in every cell with that number.
     */
    public void applyLetter(String letter, String stem) {
        for (int i = 0; i < stems.length; i++) {
            if (stems[i].equals(stem) && !isBlack(i)) {
                variants[i] = letter;
                wrong[i] = false;
                if (i != selected) styles[i] = restingStyle(i);
                showCell(i);
            }
        }
        mapLetter(letter, stem);
    }

    /**
     * The hidden phrase as far as it is decoded, in the form of LexEntry.getGlossLine: each number
     * whose letter was found shows the letter.
     */
    public String getSolutionLine() {
        StringBuilder line = new StringBuilder();
        for (String code : puzzle.glosses) {
            if (code.equals("")) {
                line.append("-");
            } else {
                line.append(" ");
                line.append(letters.containsKey(code) ? letters.get(code) : code);
            }
        }
        return line.toString();
    }

    public int countEmptyCells() {
        int count = 0;
        for (int i = 0; i < stems.length; i++)
            if (!isBlack(i) && isEmpty(variants[i])) count++;
        return count;
    }

    public int countWrongCells() {
        int count = 0;
        for (int i = 0; i < stems.length; i++)
            if (!isBlack(i) && !isEmpty(variants[i]) && !variants[i].equalsIgnoreCase(solution[i])) count++;
        return count;
    }

    /**
     * With mark set, every filled cell whose value differs from the solution is marked; without,
     * the marks are cleared.
     */
    public void markCells(String[] values, boolean mark) {
        for (int i = 0; i < stems.length; i++) {
            if (isBlack(i)) continue;
            wrong[i] = mark && !isEmpty(values[i]) && !values[i].equalsIgnoreCase(solution[i]);
            setCellStyle(i, restingStyle(i));
        }
    }

    /**
     * Back to the start: only the cells of the given numbers hold their letters.
     */
    public void resetDisplay() {
        letters.clear();
        selected = -1;
        for (int i = 0; i < stems.length; i++) {
            wrong[i] = false;
            if (isBlack(i)) variants[i] = "0";
            else if (givenCodes.contains(stems[i])) {
                variants[i] = solution[i];
                mapLetter(solution[i], stems[i]);
            } else variants[i] = " ";
            setCellStyle(i, restingStyle(i));
        }
    }

    public void revealSolution(String[] tags) {
        for (int i = 0; i < stems.length; i++) {
            variants[i] = tags[i];
            wrong[i] = false;
            setCellStyle(i, restingStyle(i));
        }
    }

    public void restoreValues(String[] values) {
        System.arraycopy(values, 0, variants, 0, Math.min(values.length, variants.length));
        for (int i = 0; i < stems.length; i++) setCellStyle(i, restingStyle(i));
    }

    /**
     * Rebuilds the letters found for each number from the cell values.
     */
    public void restoreLetters(String[] values) {
        letters.clear();
        for (int i = 0; i < Math.min(values.length, stems.length); i++) mapLetter(values[i], stems[i]);
    }

    public void setCellWidth(int width) {
        cellWidth = width;
        notifyDataSetChanged();
    }
}
