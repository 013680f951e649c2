/*
 * Runs each Kakuro screen, with grids of side 7, 9 and 11, through the base test's shared checks
 * and two tests of its own on bundled puzzle 0. A cell is white exactly when its solution digit is
 * nonzero. The solution array alone therefore gives the clue cells, the white cells and the
 * expected digits. Wrong digits are built as s % 9 + 1, since these screens key 1 to 9 at every
 * size.
 */
package com.renralio.games;

import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.enter;
import static com.renralio.games.Play.key;
import static com.renralio.games.Play.tool;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/**
 * The jobs G1..G9 of the three Kakuro screens, played through each screen as a player does. Only
 * white cells take taps, so every entry goes to a white cell; the screens refuse no digit for a
 * repeat in a run or a wrong sum, only when no cell is selected or the cell was revealed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KakuroTest extends DigitGameTest {

    /**
     * Here n is the grid side, not the largest digit, which stays 9.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"KakuroActivity", KakuroActivity.class, "kakuro.json", 7},
                {"KakuroHardActivity", KakuroHardActivity.class, "kakurohard.json", 9},
                {"Kakuro11Activity", Kakuro11Activity.class, "kakuro11.json", 11}});
    }

    public KakuroTest(String name, Class<?> screen, String asset, int n) {
        super(screen, asset, n);
    }

    /** The white cells: those with a digit in the solution. */
    @Override
    boolean[] playable(int game) throws Exception {
        int[] s = solution(game);
        boolean[] cells = new boolean[n * n];
        for (int i = 0; i < n * n; i++) {
            cells[i] = s[i] != 0;
        }
        return cells;
    }

    @Override
    String helpLine() {
        // The fixed help text for Kakuro, trailing space included, in place of the base class's
        // line.
        return "Fill numbers 1 to 9 ";
    }

    @Test
    public void g2EntersAndReplacesDigitsInWhiteCellsOnly() throws Exception {
        int[] s = solution(0);
        key(activity, 1);
        assertEquals("Select a cell to put number", message());
        int clue = 0;
        // Scans to the first clue cell, one whose solution digit is 0. Tapping it selects nothing,
        // so the 1 is not shown and the prompt stays.
        while (s[clue] != 0) {
            clue++;
        }
        enter(activity, clue, 1);
        assertEquals("", cellText(activity, clue));
        assertEquals("Select a cell to put number", message());

        int a = first(0, i -> true);
        // A wrong digit that stays in 1 to 9: 9 wraps to 1, and 4 becomes 5.
        int other = s[a] % 9 + 1;
        enter(activity, a, other);
        assertEquals("" + other, cellText(activity, a));
        // a stays selected, so the next key replaces the wrong digit without a new tap.
        key(activity, s[a]);
        assertEquals("" + s[a], cellText(activity, a));

        // b is a later white cell. Once revealed, it refuses any key and keeps its solution digit.
        int b = first(0, i -> i > a);
        cell(activity, b).performClick();
        tool(activity, REVEAL);
        key(activity, s[b] % 9 + 1);
        assertEquals("Solution already provided for this Cell", message());
        assertEquals("" + s[b], cellText(activity, b));
    }

    @Test
    public void winNeedsEveryWhiteCellRightAndCountsRevealedCells() throws Exception {
        int[] s = solution(0);
        // last starts at first, so a puzzle with a single white cell still has a last index.
        int first = first(0, i -> true), last = first;
        for (int i = 0; i < n * n; i++) {
            if (s[i] != 0) {
                last = i;
            }
        }
        // The first white cell is only revealed, never typed, so the win below shows that revealed
        // cells count.
        cell(activity, first).performClick();
        tool(activity, REVEAL);
        for (int i = first + 1; i < last; i++) {
            if (s[i] != 0) {
                enter(activity, i, s[i]);
            }
        }
        // Every other white cell is right but last holds s[last] % 9 + 1, so no win is shown or
        // counted yet.
        enter(activity, last, s[last] % 9 + 1);
        assertEquals(View.GONE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals(0, Play.gamesWon(activity));
        // last is still selected, so keying its solution digit completes the grid and the won
        // count goes from 0 to 1.
        key(activity, s[last]);
        assertEquals("Congratulations Best Time", message());
        assertEquals(1, Play.gamesWon(activity));
    }
}
