/*
 * Runs the six KenKen screens, sides 4 to 9, through the base test's checks and two tests of its
 * own on puzzle 0. Both tests work only on the top-left corner. Cells 0 and 1 share row 0, cells 0
 * and n share column 0, and cell n + 1 shares neither with cell 0. The solution array s lets the
 * tests reason about these cells without reading any cage.
 */
package com.renralio.games;

import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.enter;
import static com.renralio.games.Play.key;
import static com.renralio.games.Play.tool;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** The jobs G1..G9 of the six KenKen screens, played through each screen as a player does. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KenKenTest extends DigitGameTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"KenKen4Activity", KenKen4Activity.class, "kenken4.json", 4},
                {"KenKenEasyActivity", KenKenEasyActivity.class, "kenkeneasy.json", 5},
                {"KenKen6Activity", KenKen6Activity.class, "kenken6.json", 6},
                {"KenKenMediumActivity", KenKenMediumActivity.class, "kenkenmedium.json", 7},
                {"KenKen8Activity", KenKen8Activity.class, "kenken8.json", 8},
                {"KenKenActivity", KenKenActivity.class, "kenken.json", 9}});
    }

    public KenKenTest(String name, Class<?> screen, String asset, int n) {
        super(screen, asset, n);
    }

    @Test
    public void g2EntersDigitsAndRefusesRepeatsInRowAndColumn() throws Exception {
        int[] s = solution(0);
        key(activity, s[0]);
        assertEquals("Select a cell to put number", message());
        enter(activity, 0, s[0]);
        assertEquals("" + s[0], cellText(activity, 0));
        // Cell 1 is in row 0 with cell 0, so s[0] is refused there.
        enter(activity, 1, s[0]);
        assertEquals("", cellText(activity, 1));
        assertEquals(s[0] + " Present in Row or Column", message());
        // Cell n starts row 1 and sits directly under cell 0.
        enter(activity, n, s[0]);
        assertEquals("", cellText(activity, n));
        assertEquals(s[0] + " Present in Row or Column", message());
        // Cell n stays selected after the refusal. s[n] differs from s[0] since the two share a
        // column.
        key(activity, s[n]);
        assertEquals("" + s[n], cellText(activity, n));
        // n + 1 meets cell 0 in neither row nor column, and cell n beside it holds s[n], not s[0],
        // so the entry stands.
        enter(activity, n + 1, s[0]);
        assertEquals("" + s[0], cellText(activity, n + 1));
        // Re-entering a cell's own digit is not counted as a repeat.
        enter(activity, 0, s[0]);
        assertEquals("" + s[0], cellText(activity, 0));
    }

    @Test
    public void repeatRuleCountsRevealedCellsButNotBlankedOnes() throws Exception {
        int[] s = solution(0);
        cell(activity, 0).performClick();
        tool(activity, REVEAL);
        enter(activity, 1, s[0]);
        assertEquals("", cellText(activity, 1));
        assertEquals(s[0] + " Present in Row or Column", message());

        // n + 1 takes s[n] while the rest of row 1 is empty. BLANK then clears the still selected
        // n + 1, so entering s[n] at n is accepted.
        enter(activity, n + 1, s[n]);
        tool(activity, BLANK);
        enter(activity, n, s[n]);
        assertEquals("" + s[n], cellText(activity, n));
    }
}
