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

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.KakuroList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs G1..G9 of the six Futoshiki screens, played through each screen as a player does. Cells
 * with a given digit take no taps, so every entry goes to a free cell.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FutoTest {

    private static final int REVEAL = 0, BLANK = 1, CHECK = 2;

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

    private final Class<? extends Activity> screen;
    private final String asset;
    private final int n;
    private Activity activity;

    @SuppressWarnings("unchecked")
    public FutoTest(String name, Class<?> screen, String asset, int n) {
        this.screen = (Class<? extends Activity>) screen;
        this.asset = asset;
        this.n = n;
    }

    @Before
    public void open() {
        activity = Robolectric.setupActivity(screen);
    }

    /** The solution of bundled puzzle game (0-based), one digit a cell in board order. */
    private int[] solution(int game) throws Exception {
        Map<String, Integer> cells = Play.solution(activity, asset, game);
        int[] digits = new int[n * n];
        for (int i = 0; i < n * n; i++) {
            digits[i] = cells.get("ff" + i / n + i % n);
        }
        return digits;
    }

    /** The given digits of bundled puzzle game ("ff<row><col>-<given>/<signs>"), 0 for a free cell. */
    private int[] givens(int game) throws Exception {
        String json = new LocalStorage().loadJSONFromAsset(activity, asset);
        String numbers = new ObjectMapper().readValue(json, KakuroList.class).getKakuroList().get(game).getNumbers();
        int[] digits = new int[n * n];
        for (String cell : numbers.split(",")) {
            digits[n * (cell.charAt(2) - '0') + cell.charAt(3) - '0'] = Integer.parseInt(cell.split("[-/]")[1]);
        }
        return digits;
    }

    /** The first free cell (no given) that where accepts. */
    private int free(int[] givens, IntPredicate where) {
        for (int i = 0; i < n * n; i++) {
            if (givens[i] == 0 && where.test(i)) {
                return i;
            }
        }
        throw new AssertionError("no such free cell");
    }

    /** Whether no given in the row or column of cell i holds digit. */
    private boolean allowed(int[] givens, int i, int digit) {
        for (int j = 0; j < n * n; j++) {
            if (givens[j] == digit && (j / n == i / n || j % n == i % n)) {
                return false;
            }
        }
        return true;
    }

    private void win(Activity on, int game) throws Exception {
        int[] digits = solution(game), g = givens(game);
        for (int i = 0; i < n * n; i++) {
            if (g[i] == 0) {
                enter(on, i, digits[i]);
            }
        }
    }

    /** Reveals every free cell and compares the board, givens included, with the bundled solution. */
    private void assertShows(int game) throws Exception {
        int[] digits = solution(game), g = givens(game);
        for (int i = 0; i < n * n; i++) {
            if (g[i] == 0) {
                cell(activity, i).performClick();
                tool(activity, REVEAL);
            }
            assertEquals("cell " + i, "" + digits[i], cellText(activity, i));
        }
    }

    private String message() {
        return text(activity, R.id.game_message);
    }

    @Test
    public void g1OpensFirstBundledPuzzleWithCounterTimerAndNoBestTime() throws Exception {
        assertEquals(n * n, grid(activity, R.id.GridLayout1).getChildCount());
        assertEquals("1/" + Play.total(activity, asset), text(activity, R.id.gn));
        assertEquals("N/A", text(activity, R.id.bt));
        Play.wait(2);
        assertEquals("00:02", text(activity, R.id.timer));
        assertShows(0);
    }

    @Test
    public void g2EntersDigitsRefusesRepeatsInRowAndColumnAndLeavesGivensAlone() throws Exception {
        int[] s = solution(0), g = givens(0);
        key(activity, s[0]);
        assertEquals("Select a cell to put number", message());
        int given = 0;
        while (g[given] == 0) {
            given++;
        }
        enter(activity, given, g[given] % n + 1);
        assertEquals("" + g[given], cellText(activity, given));
        assertEquals("Select a cell to put number", message());

        int a = free(g, i -> true);
        enter(activity, a, s[a]);
        assertEquals("" + s[a], cellText(activity, a));
        int b = free(g, i -> i != a && i / n == a / n && allowed(g, i, s[a]));
        enter(activity, b, s[a]);
        assertEquals("", cellText(activity, b));
        assertEquals(s[a] + " Present in Row or Column", message());
        int c = free(g, i -> i != a && i % n == a % n && allowed(g, i, s[a]));
        enter(activity, c, s[a]);
        assertEquals("", cellText(activity, c));
        assertEquals(s[a] + " Present in Row or Column", message());
        key(activity, s[c]);
        assertEquals("" + s[c], cellText(activity, c));
        int d = free(g, i -> i != a && s[i] == s[a]);
        enter(activity, d, s[a]);
        assertEquals("" + s[a], cellText(activity, d));
        enter(activity, a, s[a]);
        assertEquals("" + s[a], cellText(activity, a));
    }

    @Test
    public void g3RevealsBlanksAndChecksCells() throws Exception {
        int[] s = solution(0), g = givens(0);
        int a = free(g, i -> true);
        int wrong = 1;
        while (wrong == s[a] || !allowed(g, a, wrong)) {
            wrong++;
        }
        enter(activity, a, wrong);
        tool(activity, CHECK);
        assertEquals("The Number: " + wrong + " is Not Correct", message());
        key(activity, s[a]);
        tool(activity, CHECK);
        assertEquals("The Number: " + s[a] + " is Correct", message());
        tool(activity, BLANK);
        assertEquals("", cellText(activity, a));
        tool(activity, CHECK);
        assertEquals("No Number to check for", message());

        int b = free(g, i -> i != a);
        cell(activity, b).performClick();
        tool(activity, REVEAL);
        assertEquals("" + s[b], cellText(activity, b));
        tool(activity, BLANK);
        assertEquals("Solution already provided for this Cell", message());
        assertEquals("" + s[b], cellText(activity, b));
    }

    @Test
    public void g4NotesOpenByLongTapOrIconAndStayWithTheirCell() throws Exception {
        int[] g = givens(0);
        int a = free(g, i -> true), b = free(g, i -> i > a);
        View icon = activity.findViewById(R.id.notesimage);
        EditText notes = activity.findViewById(R.id.notes);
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

        cell(activity, a).performClick();
        assertEquals("Notes : 1 or 2", message());
        cell(activity, b).performClick();
        assertEquals("Notes : 3", message());
        cell(activity, a).performLongClick();
        assertEquals("1 or 2", notes.getText().toString());
    }

    @Test
    public void g5WinShowsCongratsStoresBestTimeAndProgress() throws Exception {
        Play.wait(3);
        win(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals("Congratulations Best Time", message());
        assertEquals("00:03", text(activity, R.id.bt));
        assertEquals(1, Play.gamesWon(activity));
        int a = free(givens(0), i -> true);
        cell(activity, a).performClick();
        tool(activity, BLANK);
        assertFalse(cellText(activity, a).isEmpty());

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
    public void g6NextPreviousAndGoTo() throws Exception {
        String total = "/" + Play.total(activity, asset);
        int a = free(givens(0), i -> true);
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
        int[] s = solution(1), g = givens(1);
        int a = free(g, i -> true), b = free(g, i -> i > a), c = free(g, i -> i > b), d = free(g, i -> i > c);
        menu(activity, R.id.action_next);
        cell(activity, a).performClick();
        tool(activity, REVEAL);
        enter(activity, b, s[b]);
        cell(activity, c).performLongClick();
        ((EditText) activity.findViewById(R.id.notes)).setText("5 6");
        cell(activity, d).performClick();
        menu(activity, R.id.action_save);
        assertEquals("Current Game is saved", message());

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
    public void g8HelpPanelAndItsBackButton() {
        menu(activity, R.id.help_action);
        View help = activity.findViewById(R.id.GridLayouthelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.GridLayout1).getVisibility());
        assertEquals("Fill numbers 1 to " + n + " with rules below",
                ((TextView) grid(activity, R.id.GridLayouthelp).getChildAt(3)).getText().toString());
        grid(activity, R.id.GridLayouthelp).getChildAt(0).performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.GridLayout1).getVisibility());
        assertEquals(n * n, grid(activity, R.id.GridLayout1).getChildCount());
        assertTrue(text(activity, R.id.gn).startsWith("1/"));
    }

    @Test
    public void g9BackKeyWithEntriesAsksToSaveDiscardOrCancel() throws Exception {
        int[] s = solution(0);
        int a = free(givens(0), i -> true);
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
    public void repeatRuleCountsGivensAndRevealedCellsButNotBlankedOnes() throws Exception {
        int[] s = solution(0), g = givens(0);
        int given = 0;
        while (g[given] == 0) {
            given++;
        }
        int row = given / n;
        int x = free(g, i -> i / n == row);
        enter(activity, x, g[given]);
        assertEquals("", cellText(activity, x));
        assertEquals(g[given] + " Present in Row or Column", message());

        int a = free(g, i -> true);
        int b = free(g, i -> i != a && i / n == a / n && allowed(g, i, s[a]));
        enter(activity, a, s[a]);
        tool(activity, BLANK);
        enter(activity, b, s[a]);
        assertEquals("" + s[a], cellText(activity, b));
        tool(activity, BLANK);
        cell(activity, a).performClick();
        tool(activity, REVEAL);
        enter(activity, b, s[a]);
        assertEquals("", cellText(activity, b));
        assertEquals(s[a] + " Present in Row or Column", message());
    }

    @Test
    public void openSavedGameRestartsTheClockAndLetsAWonGamePlayAgain() throws Exception {
        int a = free(givens(0), i -> true);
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
    public void helpBackButtonKeepsOneClock() {
        Play.wait(4);
        Play.helpAndBack(activity);
        Play.wait(4.5);
        assertEquals("00:08", text(activity, R.id.timer));
    }

    @Test
    public void keyAfterAGameSwitchAsksForACell() throws Exception {
        int a = free(givens(0), i -> true);
        cell(activity, a).performClick();
        menu(activity, R.id.action_next);
        String shown = cellText(activity, a);
        key(activity, 1);
        assertEquals("Select a cell to put number", message());
        assertEquals(shown, cellText(activity, a));
    }
}
