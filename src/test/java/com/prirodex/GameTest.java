/*
 * Plays the first 9x9 catalog puzzle on MainActivity through the same views a player uses: taps on
 * grid cells, key codes sent to the keyboard's listener or real touches on its keys, and menu
 * items. Each test calls open, which fills the puzzle fields from the asset and builds the
 * activity. Later helpers read cell text, cell colours, the phrase line, the timer and the toast
 * back from the views. Progress is checked through the status field of the puzzle's line in
 * config.txt, where the tests expect 0 before play and 2 once solved or hinted. Looper idling
 * after each action runs posted UI work, and idleFor moves the game clock.
 */
package com.prirodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.model.LexEntry;
import app.storage.GameStorage;
import app.storage.PuzzleLoader;

/**
 * The game screen on the first 9x9 puzzle of the catalog: grid, keyboard, check, timer, completion,
 * saved progress and the game menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prirodex") // the game's clock (System.currentTimeMillis) follows the looper's
public class GameTest {

    private LexEntry puzzle;
    /**
     * Parallel per-cell arrays: stems holds each cell's number, 0 for a black cell, and solution
     * its letter.
     */
    private String[] stems, solution;
    /**
     * Numbers whose letters are shown from the start.
     */
    private List<String> given;
    /**
     * Kept so tests can drive pause, stop, resume and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity game;
    private GridView grid;

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the game, as a board tab does, on the first 9x9 puzzle of the catalog. */
    private void open() {
        // Catalog entries are *-separated fields; the first field is what readAssetPuzzle takes.
        String url = new GameStorage(ctx(), "config.txt", true).loadPuzzleCatalog().getList9()[0].split("[*]")[0];
        puzzle = new PuzzleLoader(ctx()).readAssetPuzzle(url);
        stems = puzzle.getStems();
        solution = puzzle.getTags();
        given = Arrays.asList(puzzle.getForms());
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx(), MainActivity.class).putExtra("codewordObj", puzzle)).setup();
        game = controller.get();
        idle();
        grid = game.findViewById(R.id.gridviewCodewords);
    }

    private void tap(int pos) {
        // getChildAt counts only views on screen, so the adapter position is shifted by the first
        // visible one; the item id passed is the position too.
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        idle();
    }

    private void key(int code) {
        // getOnKeyboardActionListener is protected in KeyboardView, hence the reflective call;
        // keys sent this way skip hit testing.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
                game.findViewById(R.id.keyboardview), "getOnKeyboardActionListener");
        keys.onKey(code, new int[]{code});
        idle();
    }

    /** Touches the key with this code where the window shows it, as a finger does. */
    private void press(int code) {
        KeyboardView keyboard = game.findViewById(R.id.keyboardview);
        int[] at = new int[2];
        keyboard.getLocationInWindow(at);
        for (Keyboard.Key k : keyboard.getKeyboard().getKeys())
            if (k.codes[0] == code) {
                // The key's centre in window coordinates is the keyboard's window location plus
                // its padding plus the key's offset plus half its size; a key 100 pixels wide at x
                // 40, with the keyboard at x 0 and no padding, is touched at x 90.
                float x = at[0] + keyboard.getPaddingLeft() + k.x + k.width / 2f;
                float y = at[1] + keyboard.getPaddingTop() + k.y + k.height / 2f;
                long now = SystemClock.uptimeMillis();
                // Down and up go to the decor view, so the touch reaches the key only if the
                // layout really puts the keyboard there.
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                    game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
                idle();
            }
    }

    /** Taps the first cell of the number and types the letter. */
    private void type(String stem, String letter) {
        // indexOf picks the first cell of the number; the key code is the lower-case character.
        tap(Arrays.asList(stems).indexOf(stem));
        key(Character.toLowerCase(letter.charAt(0)));
    }

    private View cellView(int pos) {
        return grid.getChildAt(pos - grid.getFirstVisiblePosition());
    }

    /** The letter a cell shows, "" for none. */
    private String shown(int pos) {
        String[] text = ((TextView) cellView(pos)).getText().toString().split("\n");
        // The letter is the second line of a cell's text; with no second line the cell is empty.
        return text.length < 2 ? "" : text[1].trim();
    }

    private int colour(int pos) {
        return ((ColorDrawable) cellView(pos).getBackground()).getColor();
    }

    private String phraseLine() {
        // Item 1 of the list holds the phrase, where numbers still to find and letters found are
        // separated by spaces or hyphens.
        return (String) ((ListView) game.findViewById(R.id.listView1)).getAdapter().getItem(1);
    }

    private String timer() {
        return ((TextView) game.findViewById(R.id.timerView)).getText().toString();
    }

    private String status() {
        // Finds the line starting with the puzzle's word and a *, and returns its fifth
        // *-separated field; null if no such line exists.
        for (String line : new GameStorage(ctx(), "config.txt", false).readOutputLines())
            if (line.startsWith(puzzle.getWord() + "*")) return line.split("[*]")[4];
        return null;
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString();
    }

    /** A number of the hidden phrase whose letter is not given. */
    private String phraseStem() {
        // Taking a glossed number that is in the grid and not given makes sure that typing it
        // changes both grid and phrase.
        for (String code : puzzle.getGlosses())
            if (Arrays.asList(stems).contains(code) && !given.contains(code)) return code;
        throw new AssertionError("no phrase number to find");
    }

    /** Asserts that only the cells of the given numbers show a letter, their solution letter. */
    private void assertStartState() {
        for (int i = 0; i < stems.length; i++)
            assertEquals("cell " + i, given.contains(stems[i]) ? solution[i].toUpperCase() : "", shown(i));
    }

    private void assertSolved() {
        for (int i = 0; i < stems.length; i++)
            if (!stems[i].equals("0")) assertEquals("cell " + i, solution[i].toUpperCase(), shown(i));
    }

    @Test
    public void typedLetterFillsEveryCellOfItsNumberAndDecodesThePhrase() {
        open();
        int size = Integer.parseInt(puzzle.getHead());
        assertEquals(size * size, grid.getAdapter().getCount());
        assertStartState();

        // a black cell takes no letter
        tap(Arrays.asList(stems).indexOf("0"));
        key('a');
        assertStartState();

        String stem = phraseStem();
        String letter = solution[Arrays.asList(stems).indexOf(stem)];
        assertTrue(Arrays.asList(phraseLine().split("[ -]")).contains(stem));
        type(stem, letter);
        for (int i = 0; i < stems.length; i++)
            if (stems[i].equals(stem)) assertEquals(letter.toUpperCase(), shown(i));
        List<String> words = Arrays.asList(phraseLine().split("[ -]"));
        assertFalse(words.contains(stem));
        assertTrue(words.contains(letter.toUpperCase()));
        // Key 1000 clears the letter from every cell of the number and puts the number back in the
        // phrase.
        key(1000);
        assertStartState();
        assertTrue(Arrays.asList(phraseLine().split("[ -]")).contains(stem));

        Dialog howto = ShadowDialog.getLatestDialog();
        key(1003);
        assertNotSame(howto, ShadowDialog.getLatestDialog());
        assertEquals(game.getString(R.string.menu_item_howto), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        View keyboard = game.findViewById(R.id.keyboardview);
        // Key 1001 hides the keyboard; a later tap on a letter cell brings it back.
        key(1001);
        assertEquals(View.GONE, keyboard.getVisibility());
        tap(Arrays.asList(stems).indexOf(stem));
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void keyboardLiesWholeInTheWindowOnAPhoneAndATablet() {
        // A phone of 411 by 891 dp at 420 dpi and a tablet of 800 by 1280 dp at mdpi;
        // setQualifiers affects activities built after it.
        for (String screen : new String[]{"w411dp-h891dp-420dpi", "w800dp-h1280dp-mdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            open();
            View keyboard = game.findViewById(R.id.keyboardview);
            int[] at = new int[2];
            keyboard.getLocationInWindow(at);
            // The keyboard's top must be at or below the window top and its bottom within the
            // decor view's height.
            assertTrue(screen, at[1] >= 0 && at[1] + keyboard.getHeight() <= game.getWindow().getDecorView().getHeight());

            int cell = Arrays.asList(stems).indexOf(phraseStem());
            tap(cell);
            press(Character.toLowerCase(solution[cell].charAt(0)));
            assertEquals(screen, solution[cell].toUpperCase(), shown(cell));
            press(1000); // CANC, on the bottom row
            assertEquals(screen, "", shown(cell));
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void checkMarksTheWrongCellsAndSaysWhetherAllIsRight() {
        open();
        String stem = phraseStem();
        int first = Arrays.asList(stems).indexOf(stem), other = Arrays.asList(stems).lastIndexOf(stem);
        String letter = solution[first];
        // Any letter but the right one will do; e is used only when the right one is a.
        String wrong = letter.equalsIgnoreCase("a") ? "e" : "a";
        type(stem, wrong);
        // The colour of the number's last cell after a wrong fill, to compare with the colour
        // after the check marks it.
        int filled = colour(other);
        key(1002);
        // Key 1002 runs the check, which reports through a toast and recolours the wrong cell.
        assertEquals(game.getString(R.string.msg_puzzle_solved), toast());
        int marked = colour(other);
        assertNotEquals(filled, marked);

        key(Character.toLowerCase(letter.charAt(0)));
        assertNotEquals(marked, colour(other));
        // After the right letter is in, the reset item reports msg_already_good and leaves no cell
        // in the marked colour.
        shadowOf(game).clickMenuItem(R.id.menu_item_reset);
        idle();
        assertEquals(game.getString(R.string.msg_already_good), toast());
        for (int i = 0; i < stems.length; i++)
            if (!stems[i].equals("0")) assertNotEquals("cell " + i, marked, colour(i));
    }

    @Test
    public void solvingTheGridMarksThePuzzleDoneAndStopsTheTimer() {
        open();
        assertEquals("0", status());
        tap(Arrays.asList(stems).indexOf(phraseStem()));
        // Three seconds of looper time also pass on the game clock because of the instrumented
        // package, so the timer leaves 0:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("0:00", timer());
        // Typing a number fills all its cells, so cells already right are skipped.
        for (int i = 0; i < stems.length; i++)
            if (!stems[i].equals("0") && !given.contains(stems[i]) && !shown(i).equals(solution[i].toUpperCase()))
                type(stems[i], solution[i]);
        assertSolved();
        assertEquals(game.getString(R.string.msg_puzzle_complete), toast());
        assertEquals("2", status());
        String stopped = timer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(stopped, timer());
        // a later tap keeps the time played
        tap(Arrays.asList(stems).indexOf(phraseStem()));
        assertEquals(stopped, timer());
    }

    @Test
    public void leavingAndReopeningRestoresTheLettersAndTheTime() {
        open();
        String stem = phraseStem();
        String letter = solution[Arrays.asList(stems).indexOf(stem)];
        type(stem, letter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // five minutes in the background do not count
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        controller.start().resume();
        idle();
        String time = timer(), line = phraseLine();
        // 65 seconds of play read as 1:05, which passes the 1:0 prefix check; had the five paused
        // minutes counted, it would read 6:05.
        assertTrue(time, time.startsWith("1:0"));
        controller.pause().stop().destroy();

        // A brand-new activity on the same puzzle must load the saved letters, time and phrase.
        open();
        assertEquals(time, timer());
        for (int i = 0; i < stems.length; i++)
            assertEquals("cell " + i, stems[i].equals(stem) || given.contains(stems[i]) ? solution[i].toUpperCase() : "", shown(i));
        assertEquals(line, phraseLine());
    }

    @Test
    public void hintRevealsTheSolutionAndCountsAsDone() {
        open();
        shadowOf(game).clickMenuItem(R.id.menu_item_hint);
        idle();
        assertSolved();
        // With every cell revealed the phrase line equals the puzzle's example line.
        assertEquals(puzzle.getExampleLine(), phraseLine());
        assertEquals("2", status());
    }

    @Test
    public void undoAndConfirmedSolutionGoBackToTheGivenLetters() {
        open();
        String stem = phraseStem();
        type(stem, solution[Arrays.asList(stems).indexOf(stem)]);
        shadowOf(game).clickMenuItem(R.id.menu_item_undo);
        idle();
        assertStartState();

        // The solution item asks first; the positive button of that dialog confirms.
        shadowOf(game).clickMenuItem(R.id.menu_item_solution);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertSolved();
        // Showing the solution doesn't mark the puzzle done, unlike the hint.
        assertEquals("0", status());
        tap(Arrays.asList(stems).indexOf(stem));
        assertStartState();
    }

    @Test
    public void barItemHidesTheActionBarAndBackOrHomeShowsIt() {
        open();
        shadowOf(game).clickMenuItem(R.id.menu_item_custom2);
        assertFalse(game.getSupportActionBar().isShowing());
        game.onBackPressed();
        assertTrue(game.getSupportActionBar().isShowing());
        assertFalse(game.isFinishing());
        shadowOf(game).clickMenuItem(R.id.menu_item_custom2);
        assertFalse(game.getSupportActionBar().isShowing());
        shadowOf(game).clickMenuItem(android.R.id.home);
        assertTrue(game.getSupportActionBar().isShowing());
        assertFalse(game.isFinishing());
    }
}
