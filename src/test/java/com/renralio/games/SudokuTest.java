/*
 * Drives the Sudoku screen through the Play helpers and checks its rules, timer, navigation and
 * saved progress. Each test gets a freshly set-up activity in a field. board() reads the 81 shown
 * cells into digits, with 0 for blanks, and solve() fills such an array by backtracking. win()
 * combines the two to type a full solution into the empty cells.
 */
package com.renralio.games;

import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.goTo;
import static com.renralio.games.Play.key;
import static com.renralio.games.Play.menu;
import static com.renralio.games.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SudokuTest {

    private final SudokuActivity activity = Robolectric.setupActivity(SudokuActivity.class);

    private int[] board() {
        int[] board = new int[81];
        for (int i = 0; i < 81; i++) {
            board[i] = cellText(activity, i).isEmpty() ? 0 : Integer.parseInt(cellText(activity, i));
        }
        return board;
    }

    /**
     * Fills the first empty cell by backtracking: each digit 1 to 9 is tried if no cell in the
     * same row, column or 3x3 box holds it, then the rest is solved recursively. For i = 40, the
     * box test keeps j with j / 27 == 1 (rows 3 to 5) and j % 9 / 3 == 1 (columns 3 to 5). A dead
     * end resets the cell to 0 and returns false so the caller tries its next digit. True means no
     * empty cell remains.
     */
    private static boolean solve(int[] board) {
        for (int i = 0; i < 81; i++) {
            if (board[i] != 0) {
                continue;
            }
            for (int d = 1; d <= 9; d++) {
                boolean free = true;
                for (int j = 0; j < 81 && free; j++) {
                    boolean seen = j / 9 == i / 9 || j % 9 == i % 9 || (j / 27 == i / 27 && j % 9 / 3 == i % 9 / 3);
                    free = !(seen && board[j] == d);
                }
                if (free) {
                    board[i] = d;
                    if (solve(board)) {
                        return true;
                    }
                }
            }
            board[i] = 0;
            return false;
        }
        return true;
    }

    /**
     * Assumes at least one blank cell and scans in reading order.
     */
    private int firstEmpty() {
        int i = 0;
        while (!cellText(activity, i).isEmpty()) {
            i++;
        }
        return i;
    }

    private void win() {
        int[] given = board();
        // The clone leaves given untouched, so its zeros still mark the cells to fill.
        int[] solved = given.clone();
        assertTrue(solve(solved));
        for (int i = 0; i < 81; i++) {
            if (given[i] == 0) {
                cell(activity, i).performClick();
                key(activity, solved[i]);
            }
        }
    }

    @Test
    public void opensAtFirstGameWithTimerAndNoBestTime() {
        assertEquals(81, ((GridLayout) activity.findViewById(R.id.GridLayout1)).getChildCount());
        // Game 1 of a total of at least 3.
        assertTrue(text(activity, R.id.gn).matches("1/([3-9]|\\d\\d+)"));
        assertEquals("N/A", text(activity, R.id.bt));
        Play.wait(2);
        assertEquals("00:02", text(activity, R.id.timer));
    }

    @Test
    public void refusesRepeatsInRowColumnAndBoxAndGivenCells() {
        int[] board = board();
        int empty = firstEmpty();
        int given = 0;
        // Finds the first given cell, which must not respond to taps.
        while (board[given] == 0) {
            given++;
        }
        assertFalse(cell(activity, given).hasOnClickListeners());
        cell(activity, empty).performClick();
        for (int d = 1; d <= 9; d++) {
            key(activity, d);
            String shown = cellText(activity, empty);
            // A refused digit leaves the cell blank, and the message names that digit and the
            // broken rule.
            if (shown.isEmpty()) {
                String message = text(activity, R.id.game_message);
                assertTrue(message, message.equals(d + " Present in Row or Column") || message.equals(d + " Present in same group"));
            }
        }
        int inRow = 0;
        // Keeps the last given digit in the empty cell's row; for empty = 14 the loop scans
        // indices 9 to 17. That digit must be refused for the row.
        for (int j = empty - empty % 9; j < empty - empty % 9 + 9; j++) {
            inRow = board[j] != 0 ? board[j] : inRow;
        }
        Play.key(activity, inRow);
        assertEquals(inRow + " Present in Row or Column", text(activity, R.id.game_message));
    }

    @Test
    public void fullBoardWinsAndStoresBestTimeAndProgress() {
        // Waiting 3 seconds before filling makes 00:03 the expected best time.
        Play.wait(3);
        win();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals("Congratulations Best Time", text(activity, R.id.game_message));
        assertEquals("00:03", text(activity, R.id.bt));
        assertEquals(1, Play.gamesWon(activity));
        // A second launch must read the stored progress: it opens at game 2 with the same best
        // time.
        SudokuActivity again = Robolectric.setupActivity(SudokuActivity.class);
        assertTrue(text(again, R.id.gn).startsWith("2/"));
        assertEquals("00:03", text(again, R.id.bt));
    }

    @Test
    public void nextPreviousAndGoTo() {
        String total = text(activity, R.id.gn).split("/")[1];
        menu(activity, R.id.action_next);
        assertEquals("2/" + total, text(activity, R.id.gn));
        menu(activity, R.id.action_prev);
        // A second previous at game 1 stays on game 1 rather than wrapping to the last game.
        menu(activity, R.id.action_prev);
        assertEquals("1/" + total, text(activity, R.id.gn));
        goTo(activity, "3");
        assertEquals("3/" + total, text(activity, R.id.gn));
        // An out-of-range number sends the player to game 1.
        goTo(activity, "999");
        assertEquals("1/" + total, text(activity, R.id.gn));
    }

    @Test
    public void blankNewAndRestart() {
        // Child 0 acts as New, child 1 as Blank for the selected cell and child 2 as Restart.
        GridLayout buttons = activity.findViewById(R.id.GridLayout3);
        int empty = firstEmpty();
        int[] solved = board();
        solve(solved);
        cell(activity, empty).performClick();
        key(activity, solved[empty]);
        buttons.getChildAt(1).performClick();
        assertEquals("", cellText(activity, empty));

        // The cell stays selected after blanking, so this key refills it.
        key(activity, solved[empty]);
        // A short press on Restart only shows a hint and keeps the entry. The long press clears it
        // and stays on game 1.
        buttons.getChildAt(2).performClick();
        assertEquals("Press Long to Restart Game", text(activity, R.id.game_message));
        assertEquals("" + solved[empty], cellText(activity, empty));
        buttons.getChildAt(2).performLongClick();
        assertEquals("", cellText(activity, empty));
        assertTrue(text(activity, R.id.gn).startsWith("1/"));

        buttons.getChildAt(0).performClick();
        assertEquals("Press Long for New Game", text(activity, R.id.game_message));
        buttons.getChildAt(0).performLongClick();
        assertTrue(text(activity, R.id.gn).startsWith("2/"));

        win();
        // Once the game is won, a short press on New is enough to advance.
        buttons.getChildAt(0).performClick();
        assertTrue(text(activity, R.id.gn).startsWith("3/"));
    }

    @Test
    public void keyAfterAGameSwitchAsksForACell() {
        int empty = firstEmpty();
        cell(activity, empty).performClick();
        // Switching games drops the selection, so the digit key is rejected and the cell keeps
        // whatever the new game shows.
        menu(activity, R.id.action_next);
        String shown = cellText(activity, empty);
        key(activity, 3);
        assertEquals("Select a cell to put number", text(activity, R.id.game_message));
        assertEquals(shown, cellText(activity, empty));
    }

    @Test
    public void leavingTheScreenStopsTheClock() {
        ActivityController<SudokuActivity> left = Robolectric.buildActivity(SudokuActivity.class).setup();
        Play.wait(2.5);
        // After 2.5 seconds the timer reads 00:02. Pausing through destroying must stop it, so the
        // further 3 seconds add nothing.
        left.pause().stop().destroy();
        Play.wait(3);
        assertEquals("00:02", text(left.get(), R.id.timer));
    }
}
