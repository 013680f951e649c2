/*
 * Shared base for digit-game suites: each subclass supplies the screen, its asset and the board
 * side n, and may override playable() and allowed() to narrow the cells and digits used. Expected
 * digits come from Play.solution keyed by "ff" + row + column, and win, assertShows and first act
 * only on cells that playable() opens. open() gives each test a fresh activity, and launching
 * again stands for a new app start when checking saves, best times and progress.
 */
package com.renralio.games;

import static com.renralio.games.Play.back;
import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.enter;
import static com.renralio.games.Play.goTo;
import static com.renralio.games.Play.grid;
import static com.renralio.games.Play.key;
import static com.renralio.games.Play.menu;
import static com.renralio.games.Play.text;
import static com.renralio.games.Play.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of the digit screens that KenKen, Killer Sudoku, Futoshiki and Kakuro play alike, G1 and
 * G3..G9, run on every screen of the subclass's parameters. Entries go only to the cells that a
 * subclass marks playable.
 */
public abstract class DigitGameTest {

    /**
     * Child indexes on the digit screens' tool bar, as passed to Play.tool.
     */
    static final int REVEAL = 0, BLANK = 1, CHECK = 2;

    final Class<? extends Activity> screen;
    final String asset;
    final int n;
    Activity activity;

    @SuppressWarnings("unchecked")
    DigitGameTest(Class<?> screen, String asset, int n) {
        // The cast isn't checked at run time, so a class that is not an Activity would fail only
        // when it is launched.
        this.screen = (Class<? extends Activity>) screen;
        this.asset = asset;
        this.n = n;
    }

    @Before
    public void open() {
        activity = Robolectric.setupActivity(screen);
    }

    /** The solution of bundled puzzle game (0-based), one digit a cell in board order, 0 off the puzzle's cells. */
    int[] solution(int game) throws Exception {
        Map<String, Integer> cells = Play.solution(activity, asset, game);
        int[] digits = new int[n * n];
        for (int i = 0; i < n * n; i++) {
            // Keys are row then column as decimal text, e.g. with n = 6 cell 8 is "ff12"; cells
            // missing from the solution get 0.
            digits[i] = cells.getOrDefault("ff" + i / n + i % n, 0);
        }
        return digits;
    }

    /** The cells of bundled puzzle game that take a player's digit: all of them, unless a subclass says less. */
    boolean[] playable(int game) throws Exception {
        boolean[] cells = new boolean[n * n];
        // By default every cell is playable; subclasses return false for cells the player can't
        // fill.
        Arrays.fill(cells, true);
        return cells;
    }

    /** Whether the puzzle's fixed cells let digit stand in cell i of game. */
    boolean allowed(int game, int i, int digit) throws Exception {
        // g3 needs a wrong digit that still passes this check, so subclasses with fixed cells
        // narrow it.
        return true;
    }

    /** The first playable cell of game that where accepts. */
    int first(int game, IntPredicate where) throws Exception {
        // Throws when no playable cell matches; tests chain calls with i > a to get distinct cells
        // in ascending order.
        boolean[] cells = playable(game);
        for (int i = 0; i < n * n; i++) {
            if (cells[i] && where.test(i)) {
                return i;
            }
        }
        throw new AssertionError("no such cell");
    }

    void win(Activity on, int game) throws Exception {
        // Enters the solution digit in every playable cell in board order; tests expect the entry
        // that completes the board to win at once.
        int[] digits = solution(game);
        boolean[] cells = playable(game);
        for (int i = 0; i < n * n; i++) {
            if (cells[i]) {
                enter(on, i, digits[i]);
            }
        }
    }

    /** Reveals every playable cell and compares the board, fixed and dark cells too, with the bundled solution. */
    void assertShows(int game) throws Exception {
        int[] digits = solution(game);
        boolean[] cells = playable(game);
        for (int i = 0; i < n * n; i++) {
            if (cells[i]) {
                // Each playable cell is selected, then revealed; other cells are only compared,
                // and a 0 in the solution means the cell must show empty.
                cell(activity, i).performClick();
                tool(activity, REVEAL);
            }
            assertEquals("cell " + i, digits[i] == 0 ? "" : "" + digits[i], cellText(activity, i));
        }
    }

    String message() {
        return text(activity, R.id.game_message);
    }

    /** The help panel's line on the digits to fill. */
    String helpLine() {
        return "Fill numbers 1 to " + n + " ";
    }

    @Test
    public void g1OpensFirstBundledPuzzleWithCounterTimerAndNoBestTime() throws Exception {
        // Checks the board size, the "1/total" counter, "N/A" as best time before any win, and the
        // timer's mm:ss form after 2 seconds.
        assertEquals(n * n, grid(activity, R.id.GridLayout1).getChildCount());
        assertEquals("1/" + Play.total(activity, asset), text(activity, R.id.gn));
        assertEquals("N/A", text(activity, R.id.bt));
        Play.wait(2);
        assertEquals("00:02", text(activity, R.id.timer));
        assertShows(0);
    }

    @Test
    public void g3RevealsBlanksAndChecksCells() throws Exception {
        int[] s = solution(0);
        int a = first(0, i -> true);
        int wrong = 1;
        // Takes the smallest digit from 1 up that is wrong for cell a yet allowed, e.g. a solution
        // of 1 with all digits allowed gives 2.
        while (wrong == s[a] || !allowed(0, a, wrong)) {
            wrong++;
        }
        enter(activity, a, wrong);
        tool(activity, CHECK);
        assertEquals("The Number: " + wrong + " is Not Correct", message());
        // Cell a is still selected, so the key replaces the wrong digit; BLANK then empties it,
        // and CHECK on an empty cell reports that there is nothing to check.
        key(activity, s[a]);
        tool(activity, CHECK);
        assertEquals("The Number: " + s[a] + " is Correct", message());
        tool(activity, BLANK);
        assertEquals("", cellText(activity, a));
        tool(activity, CHECK);
        assertEquals("No Number to check for", message());

        // A revealed cell is locked: BLANK is refused with a message and the digit stays.
        int b = first(0, i -> i != a);
        cell(activity, b).performClick();
        tool(activity, REVEAL);
        assertEquals("" + s[b], cellText(activity, b));
        tool(activity, BLANK);
        assertEquals("Solution already provided for this Cell", message());
        assertEquals("" + s[b], cellText(activity, b));
    }

    @Test
    public void g4NotesOpenByLongTapOrIconAndStayWithTheirCell() throws Exception {
        int a = first(0, i -> true), b = first(0, i -> i > a);
        View icon = activity.findViewById(R.id.notesimage);
        EditText notes = activity.findViewById(R.id.notes);
        // The notes icon with no cell selected only prompts. A long tap opens notes for that cell
        // and tapping another cell closes them; the icon then opens empty notes for the newly
        // selected cell.
        icon.performClick();
        assertEquals("Please select a cell to enter notes", message());

        cell(activity, a).performLongClick();
        assertEquals(View.VISIBLE, notes.getVisibility());
        notes.setText("1 or 2");
        cell(activity, b).performClick();
        assertEquals(View.GONE, notes.getVisibility());
        assertEquals("", message());
        icon.performClick();
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals("", notes.getText().toString());
        notes.setText("3");

        // Each cell keeps its own note: a tap shows it in the message line, and a long tap puts it
        // back in the editor.
        cell(activity, a).performClick();
        assertEquals("Notes : 1 or 2", message());
        cell(activity, b).performClick();
        assertEquals("Notes : 3", message());
        cell(activity, a).performLongClick();
        assertEquals("1 or 2", notes.getText().toString());
    }

    @Test
    public void g5WinShowsCongratsStoresBestTimeAndProgress() throws Exception {
        // The first win at 3 s shows Best Time, records "00:03" and counts one game won; the won
        // board ignores BLANK.
        Play.wait(3);
        win(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals("Congratulations Best Time", message());
        assertEquals("00:03", text(activity, R.id.bt));
        assertEquals(1, Play.gamesWon(activity));
        int a = first(0, i -> true);
        cell(activity, a).performClick();
        tool(activity, BLANK);
        assertFalse(cellText(activity, a).isEmpty());

        // A relaunch opens puzzle 2 with the best time kept. A slower 5 s win shows only Game won
        // and leaves "00:03"; the faster 1 s win on the next puzzle replaces it with "00:01", and
        // a later launch is expected at puzzle 1.
        activity = Robolectric.setupActivity(screen);
        assertEquals("2/" + Play.total(activity, asset), text(activity, R.id.gn));
        assertEquals("00:03", text(activity, R.id.bt));
        Play.wait(5);
        win(activity, 1);
        assertEquals("Congratulations Game won", message());
        assertEquals("00:03", text(activity, R.id.bt));
        assertEquals(2, Play.gamesWon(activity));

        menu(activity, R.id.action_next);
        Play.wait(1);
        win(activity, 2);
        assertEquals("Congratulations Best Time", message());
        assertEquals("00:01", text(activity, R.id.bt));
        assertEquals("1/" + Play.total(activity, asset), text(Robolectric.setupActivity(screen), R.id.gn));
    }

    @Test
    public void revealingTheLastCellWinsTheGame() throws Exception {
        // Every playable cell before the last gets its digit and the last is revealed; the reveal
        // completes the board and wins at once.
        int[] s = solution(0);
        boolean[] cells = playable(0);
        int last = n * n - 1;
        while (!cells[last]) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            if (cells[i]) {
                enter(activity, i, s[i]);
            }
        }
        cell(activity, last).performClick();
        tool(activity, REVEAL);
        assertEquals("Congratulations Best Time", message());
        assertEquals(1, Play.gamesWon(activity));
    }

    @Test
    public void g6NextPreviousAndGoTo() throws Exception {
        // An entry on puzzle 1 doesn't survive switching away and back, Prev on the first puzzle
        // stays there, Go To 3 opens the third puzzle, and 999 falls back to the first.
        String total = "/" + Play.total(activity, asset);
        int a = first(0, i -> true);
        enter(activity, a, solution(0)[a]);
        menu(activity, R.id.action_next);
        assertEquals("2" + total, text(activity, R.id.gn));
        menu(activity, R.id.action_prev);
        menu(activity, R.id.action_prev);
        assertEquals("1" + total, text(activity, R.id.gn));
        assertEquals("", cellText(activity, a));
        goTo(activity, "3");
        assertEquals("3" + total, text(activity, R.id.gn));
        assertShows(2);
        goTo(activity, "999");
        assertEquals("1" + total, text(activity, R.id.gn));
        assertShows(0);
    }

    @Test
    public void g7SavedGameOpensWithEntriesRevealedCellsAndNotes() throws Exception {
        int[] s = solution(1);
        // Four distinct playable cells in ascending order: a is revealed, b entered, c given only
        // a note, and tapping d closes the notes editor, as g4 shows.
        int a = first(1, i -> true), b = first(1, i -> i > a), c = first(1, i -> i > b), d = first(1, i -> i > c);
        menu(activity, R.id.action_next);
        cell(activity, a).performClick();
        tool(activity, REVEAL);
        enter(activity, b, s[b]);
        cell(activity, c).performLongClick();
        ((EditText) activity.findViewById(R.id.notes)).setText("5 6");
        cell(activity, d).performClick();
        menu(activity, R.id.action_save);
        assertEquals("Current Game is saved", message());

        // After a relaunch, Open restores the puzzle, the digits, the note and the lock on the
        // revealed cell.
        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("2/" + Play.total(activity, asset), text(activity, R.id.gn));
        assertEquals("" + s[a], cellText(activity, a));
        assertEquals("" + s[b], cellText(activity, b));
        assertEquals("", cellText(activity, c));
        cell(activity, c).performClick();
        assertEquals("Notes : 5 6", message());
        cell(activity, a).performClick();
        tool(activity, BLANK);
        assertEquals("Solution already provided for this Cell", message());
    }

    @Test
    public void savedGameFromALongerListKeepsItsOwnPuzzle() throws Exception {
        int a = first(1, i -> true);
        String total = "/" + Play.total(activity, asset);
        menu(activity, R.id.action_next);
        enter(activity, a, solution(1)[a]);
        menu(activity, R.id.action_save);
        // After the saved record is changed, Open shows counter 1, yet the entry, the revealed
        // board and Prev to the first puzzle all hold through a second save and relaunch.
        Play.renumberSave(activity, 9);

        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("1" + total, text(activity, R.id.gn));
        menu(activity, R.id.action_save);
        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("" + solution(1)[a], cellText(activity, a));
        Play.helpAndBack(activity);
        assertShows(1);
        menu(activity, R.id.action_prev);
        assertEquals("1" + total, text(activity, R.id.gn));
    }

    @Test
    public void g8HelpPanelAndItsBackButton() {
        menu(activity, R.id.help_action);
        View help = activity.findViewById(R.id.GridLayouthelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.GridLayout1).getVisibility());
        // Child 3 of the help panel starts with the digit range line from helpLine(); child 0 acts
        // as the back button.
        assertTrue(((TextView) grid(activity, R.id.GridLayouthelp).getChildAt(3)).getText().toString()
                .startsWith(helpLine()));
        grid(activity, R.id.GridLayouthelp).getChildAt(0).performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.GridLayout1).getVisibility());
        assertEquals(n * n, grid(activity, R.id.GridLayout1).getChildCount());
        assertTrue(text(activity, R.id.gn).startsWith("1/"));
    }

    @Test
    public void g9BackKeyWithEntriesAsksToSaveDiscardOrCancel() throws Exception {
        int[] s = solution(0);
        int a = first(0, i -> true);
        // With no entries, back closes at once; with an entry the dialog's neutral button keeps
        // the screen, negative discards and positive saves.
        back(activity);
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(screen);
        enter(activity, a, s[a]);
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Play.button(dialog, Dialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back(activity);
        Play.button(ShadowDialog.getLatestDialog(), Dialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("No Saved Game present", message());

        enter(activity, a, s[a]);
        back(activity);
        Play.button(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("" + s[a], cellText(activity, a));
    }

    @Test
    public void openSavedGameRestartsTheClockAndLetsAWonGamePlayAgain() throws Exception {
        // Opening restarts the timer: 4 s before Open and 5.5 s after it read "00:05". After a
        // win, Open again restarts the timer and lets the board take digits.
        int a = first(0, i -> true);
        menu(activity, R.id.action_save);
        Play.wait(4);
        menu(activity, R.id.action_open);
        Play.wait(5.5);
        assertEquals("00:05", text(activity, R.id.timer));
        win(activity, 0);
        menu(activity, R.id.action_open);
        Play.wait(2.5);
        assertEquals("00:02", text(activity, R.id.timer));
        enter(activity, a, solution(0)[a]);
        assertEquals("" + solution(0)[a], cellText(activity, a));
    }

    @Test
    public void helpBackButtonRestartsTheClockAndAWonGame() throws Exception {
        // The help panel's back button also restarts the timer (4.5 s after it reads "00:04") and
        // lifts a win's lock.
        int a = first(0, i -> true);
        Play.wait(4);
        Play.helpAndBack(activity);
        Play.wait(4.5);
        assertEquals("00:04", text(activity, R.id.timer));
        win(activity, 0);
        Play.helpAndBack(activity);
        enter(activity, a, solution(0)[a]);
        assertEquals("" + solution(0)[a], cellText(activity, a));
    }

    @Test
    public void keyAfterAGameSwitchAsksForACell() throws Exception {
        // After a switch, a key press only prompts and leaves the cell's shown text unchanged.
        int a = first(0, i -> true);
        cell(activity, a).performClick();
        menu(activity, R.id.action_next);
        String shown = cellText(activity, a);
        key(activity, 1);
        assertEquals("Select a cell to put number", message());
        assertEquals(shown, cellText(activity, a));
    }

    @Test
    public void leavingTheScreenStopsTheClock() {
        ActivityController<? extends Activity> left = Robolectric.buildActivity(screen).setup();
        // The timer stops with the screen: it still reads "00:02" after 3 more seconds past
        // destroy.
        Play.wait(2.5);
        left.pause().stop().destroy();
        Play.wait(3);
        assertEquals("00:02", text(left.get(), R.id.timer));
    }
}
