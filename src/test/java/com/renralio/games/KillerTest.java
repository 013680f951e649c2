/*
 * Runs the three Killer Sudoku levels, all 9 by 9, through the base test's checks and three tests
 * of their own on puzzle 0. The rule tests use fixed row-major indices. Cell 1 shares row 0 with
 * cell 0, and cell 27 shares column 0 from another box. Cells 10 and 20 share only the top-left 3
 * by 3 box with cell 0, and cell 40 sits in the centre box. Each index is chosen so that one rule
 * alone decides the result.
 */
package com.renralio.games;

import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.enter;
import static com.renralio.games.Play.key;
import static com.renralio.games.Play.menu;
import static com.renralio.games.Play.text;
import static com.renralio.games.Play.tool;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** The jobs G1..G9 of the three Killer Sudoku screens, played through each screen as a player does. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KillerTest extends DigitGameTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // There is no size column: every level is 9 by 9, which the constructor passes on.
        return Arrays.asList(new Object[][]{
                {"KillerSudokuActivity", KillerSudokuActivity.class, "killereasy.json"},
                {"KillerMediumActivity", KillerMediumActivity.class, "killermedium.json"},
                {"KillerHardActivity", KillerHardActivity.class, "killerhard.json"}});
    }

    public KillerTest(String name, Class<?> screen, String asset) {
        super(screen, asset, 9);
    }

    /** Enters digit at index and asserts that it is refused with the given reason. */
    private void assertRefused(int index, int digit, String reason) {
        enter(activity, index, digit);
        assertEquals("", cellText(activity, index));
        // The expected message is the digit followed by the reason, e.g. 5 then " Present in same
        // group".
        assertEquals(digit + reason, message());
    }

    @Test
    public void g2EntersDigitsAndRefusesRepeatsInRowColumnAndBox() throws Exception {
        int[] s = solution(0);
        key(activity, s[0]);
        assertEquals("Select a cell to put number", message());
        enter(activity, 0, s[0]);
        assertEquals("" + s[0], cellText(activity, 0));
        assertRefused(1, s[0], " Present in Row or Column");
        assertRefused(27, s[0], " Present in Row or Column");
        // Cell 10 is row 1, column 1: outside row 0 and column 0 but inside cell 0's box, so the
        // box message shows.
        assertRefused(10, s[0], " Present in same group");
        // Cell 10 is still selected. s[10] differs from s[0] since both lie in one box.
        key(activity, s[10]);
        assertEquals("" + s[10], cellText(activity, 10));
        // Cell 40 is row 4, column 4, sharing no row, column or box with cell 0 or cell 10.
        enter(activity, 40, s[0]);
        assertEquals("" + s[0], cellText(activity, 40));
        enter(activity, 0, s[0]);
        assertEquals("" + s[0], cellText(activity, 0));
    }

    @Test
    public void boxRuleCountsRevealedCellsButNotBlankedOnes() throws Exception {
        int[] s = solution(0);
        cell(activity, 0).performClick();
        tool(activity, REVEAL);
        assertRefused(10, s[0], " Present in same group");

        // Cell 20 is row 2, column 2, in the same box as cell 10. Once blanked, it no longer
        // blocks s[20] at cell 10.
        enter(activity, 20, s[20]);
        tool(activity, BLANK);
        enter(activity, 10, s[20]);
        assertEquals("" + s[20], cellText(activity, 10));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachLevelKeepsItsOwnSaveBestTimeAndProgress() throws Exception {
        // Wins game 0 on this level and then saves it, so this level now has a best time, progress
        // and a save.
        win(activity, 0);
        menu(activity, R.id.action_save);
        for (Object[] other : screens()) {
            // Screen classes are compared by identity to skip the level under test.
            if (other[1] != screen) {
                Activity level = Robolectric.setupActivity((Class<? extends Activity>) other[1]);
                // Every other level must still start at game 1, have no best time and find no save
                // when asked to open one.
                assertEquals("1/", text(level, R.id.gn).substring(0, 2));
                assertEquals("N/A", text(level, R.id.bt));
                menu(level, R.id.action_open);
                assertEquals("No Saved Game present", text(level, R.id.game_message));
            }
        }
    }
}
