/*
 * Runs each Futoshiki screen, sizes 4 to 9, through the base test's shared checks and two tests of
 * its own, all on bundled puzzle 0. givens reads a puzzle's fixed digits from the asset into a
 * row-major n by n array. playable and allowed hand that array to the base test. The private
 * allowed lets a test pick a target cell that no given already rules out, so any refusal the test
 * then sees comes from the player's own entry.
 */
package com.renralio.games;

import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.enter;
import static com.renralio.games.Play.key;
import static com.renralio.games.Play.tool;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.KakuroList;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/**
 * The jobs G1..G9 of the six Futoshiki screens, played through each screen as a player does. Cells
 * with a given digit take no taps, so every entry goes to a free cell.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FutoTest extends DigitGameTest {

    /**
     * The first column only names each run through {0}; the constructor ignores it and passes on
     * the screen, the asset and the side length n.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"Futo4Activity", Futo4Activity.class, "futo4.json", 4},
                {"Futo5Activity", Futo5Activity.class, "futo5.json", 5},
                {"Futo6Activity", Futo6Activity.class, "futo6.json", 6},
                {"Futo7Activity", Futo7Activity.class, "futo7.json", 7},
                {"Futo8Activity", Futo8Activity.class, "futo8.json", 8},
                {"Futo9Activity", Futo9Activity.class, "futo9.json", 9}});
    }

    public FutoTest(String name, Class<?> screen, String asset, int n) {
        super(screen, asset, n);
    }

    /** The given digits of bundled puzzle game ("ff<row><col>-<given>/<signs>"), 0 for a free cell. */
    private int[] givens(int game) throws Exception {
        String json = new LocalStorage().loadJSONFromAsset(activity, asset);
        String numbers = new ObjectMapper().readValue(json, KakuroList.class).getKakuroList().get(game).getNumbers();
        int[] digits = new int[n * n];
        for (String cell : numbers.split(",")) {
            // Characters 2 and 3 are the row and the column, each a single digit since n is at
            // most 9, and the part between '-' and '/' is the given. For example, an entry ff12-3
            // followed by its signs puts 3 at index 4*1+2 = 6 when n = 4.
            digits[n * (cell.charAt(2) - '0') + cell.charAt(3) - '0'] = Integer.parseInt(cell.split("[-/]")[1]);
        }
        return digits;
    }

    @Override
    boolean[] playable(int game) throws Exception {
        int[] g = givens(game);
        boolean[] cells = new boolean[n * n];
        for (int i = 0; i < n * n; i++) {
            // A cell is playable exactly when its given is 0.
            cells[i] = g[i] == 0;
        }
        return cells;
    }

    @Override
    boolean allowed(int game, int i, int digit) throws Exception {
        // The asset is reread and parsed on every call, since the base test passes only the game
        // number.
        return allowed(givens(game), i, digit);
    }

    /** Whether no given in the row or column of cell i holds digit. */
    private boolean allowed(int[] givens, int i, int digit) {
        for (int j = 0; j < n * n; j++) {
            // j / n and j % n are the row and column of j. With n = 4 and i = 6, cells 4 to 7
            // share its row and cells 2, 10 and 14 its column. Cell i itself is also checked,
            // which matters only when it holds a given.
            if (givens[j] == digit && (j / n == i / n || j % n == i % n)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void g2EntersDigitsRefusesRepeatsInRowAndColumnAndLeavesGivensAlone() throws Exception {
        int[] s = solution(0), g = givens(0);
        // With no cell selected, a digit key only brings up the prompt to select a cell.
        key(activity, s[0]);
        assertEquals("Select a cell to put number", message());
        int given = 0;
        // Scans to the first given. Game 0 must hold at least one, or the scan runs past the end
        // of the array.
        while (g[given] == 0) {
            given++;
        }
        // g[given] % n + 1 is a digit other than the given that is still on the keypad, e.g. 4
        // becomes 1 when n = 4. The given stays in place and the tap selects nothing, so the
        // prompt comes back.
        enter(activity, given, g[given] % n + 1);
        assertEquals("" + g[given], cellText(activity, given));
        assertEquals("Select a cell to put number", message());

        int a = first(0, i -> true);
        enter(activity, a, s[a]);
        assertEquals("" + s[a], cellText(activity, a));
        // b shares a's row, and no given in b's row or column holds s[a], so the refusal that
        // follows can only come from a's entry.
        int b = first(0, i -> i != a && i / n == a / n && allowed(g, i, s[a]));
        enter(activity, b, s[a]);
        assertEquals("", cellText(activity, b));
        assertEquals(s[a] + " Present in Row or Column", message());
        // c is picked the same way as b but shares a's column.
        int c = first(0, i -> i != a && i % n == a % n && allowed(g, i, s[a]));
        enter(activity, c, s[a]);
        assertEquals("", cellText(activity, c));
        assertEquals(s[a] + " Present in Row or Column", message());
        // The refused cell c stays selected, so a bare key tap fills it. s[c] differs from s[a]
        // because the two share a column of the solution.
        key(activity, s[c]);
        assertEquals("" + s[c], cellText(activity, c));
        // d holds s[a] in the solution, so it shares neither a row nor a column with a, and the
        // same digit is accepted there.
        int d = first(0, i -> i != a && s[i] == s[a]);
        enter(activity, d, s[a]);
        assertEquals("" + s[a], cellText(activity, d));
        // Entering a's own digit again in a is not counted as a repeat of itself.
        enter(activity, a, s[a]);
        assertEquals("" + s[a], cellText(activity, a));
    }

    @Test
    public void repeatRuleCountsGivensAndRevealedCellsButNotBlankedOnes() throws Exception {
        int[] s = solution(0), g = givens(0);
        int given = 0;
        while (g[given] == 0) {
            given++;
        }
        int row = given / n;
        int x = first(0, i -> i / n == row);
        // x is a free cell in the row of the first given, so the given's digit must be refused
        // there.
        enter(activity, x, g[given]);
        assertEquals("", cellText(activity, x));
        assertEquals(g[given] + " Present in Row or Column", message());

        int a = first(0, i -> true);
        int b = first(0, i -> i != a && i / n == a / n && allowed(g, i, s[a]));
        enter(activity, a, s[a]);
        // BLANK acts on the selected cell a and clears it, so a no longer counts as a repeat.
        tool(activity, BLANK);
        enter(activity, b, s[a]);
        assertEquals("" + s[a], cellText(activity, b));
        // Blanks b again before a is revealed, so that afterwards only a holds s[a].
        tool(activity, BLANK);
        cell(activity, a).performClick();
        // REVEAL puts a's solution digit back, and unlike a blanked cell it counts for the repeat
        // rule.
        tool(activity, REVEAL);
        enter(activity, b, s[a]);
        assertEquals("", cellText(activity, b));
        assertEquals(s[a] + " Present in Row or Column", message());
    }
}
