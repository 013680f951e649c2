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
 * The jobs G1..G9 of the three Kakuro screens, played through each screen as a player does. Only
 * white cells take taps, so every entry goes to a white cell; the screens refuse no digit for a
 * repeat in a run or a wrong sum, only when no cell is selected or the cell was revealed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KakuroTest {

    private static final int REVEAL = 0, BLANK = 1, CHECK = 2;

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"KakuroActivity", KakuroActivity.class, "kakuro.json", 7},
                {"KakuroHardActivity", KakuroHardActivity.class, "kakurohard.json", 9},
                {"Kakuro11Activity", Kakuro11Activity.class, "kakuro11.json", 11}});
    }

    private final Class<? extends Activity> screen;
    private final String asset;
    private final int n;
    private Activity activity;

    @SuppressWarnings("unchecked")
    public KakuroTest(String name, Class<?> screen, String asset, int n) {
        this.screen = (Class<? extends Activity>) screen;
        this.asset = asset;
        this.n = n;
    }

    @Before
    public void open() {
        activity = Robolectric.setupActivity(screen);
    }

    /** The solution of bundled puzzle game (0-based), one digit a cell in board order, 0 off the white cells. */
    private int[] solution(int game) throws Exception {
        Map<String, Integer> cells = Play.solution(activity, asset, game);
        int[] digits = new int[n * n];
        for (int i = 0; i < n * n; i++) {
            digits[i] = cells.getOrDefault("ff" + i / n + i % n, 0);
        }
        return digits;
    }

    /** The first white cell (one with a digit in the solution) that where accepts. */
    private int white(int[] digits, IntPredicate where) {
        for (int i = 0; i < n * n; i++) {
            if (digits[i] != 0 && where.test(i)) {
                return i;
            }
        }
        throw new AssertionError("no such white cell");
    }

    private void win(Activity on, int game) throws Exception {
        int[] digits = solution(game);
        for (int i = 0; i < n * n; i++) {
            if (digits[i] != 0) {
                enter(on, i, digits[i]);
            }
        }
    }

    /** Reveals every white cell and compares the board, clue and dark cells empty, with the bundled solution. */
    private void assertShows(int game) throws Exception {
        int[] digits = solution(game);
        for (int i = 0; i < n * n; i++) {
            if (digits[i] != 0) {
                cell(activity, i).performClick();
                tool(activity, REVEAL);
            }
            assertEquals("cell " + i, digits[i] == 0 ? "" : "" + digits[i], cellText(activity, i));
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
    public void g2EntersAndReplacesDigitsInWhiteCellsOnly() throws Exception {
        int[] s = solution(0);
        key(activity, 1);
        assertEquals("Select a cell to put number", message());
        int clue = 0;
        while (s[clue] != 0) {
            clue++;
        }
        enter(activity, clue, 1);
        assertEquals("", cellText(activity, clue));
        assertEquals("Select a cell to put number", message());

        int a = white(s, i -> true);
        int other = s[a] % 9 + 1;
        enter(activity, a, other);
        assertEquals("" + other, cellText(activity, a));
        key(activity, s[a]);
        assertEquals("" + s[a], cellText(activity, a));

        int b = white(s, i -> i > a);
        cell(activity, b).performClick();
        tool(activity, REVEAL);
        key(activity, s[b] % 9 + 1);
        assertEquals("Solution already provided for this Cell", message());
        assertEquals("" + s[b], cellText(activity, b));
    }

    @Test
    public void g3RevealsBlanksAndChecksCells() throws Exception {
        int[] s = solution(0);
        int a = white(s, i -> true);
        int wrong = s[a] % 9 + 1;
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

        int b = white(s, i -> i != a);
        cell(activity, b).performClick();
        tool(activity, REVEAL);
        assertEquals("" + s[b], cellText(activity, b));
        tool(activity, BLANK);
        assertEquals("Solution already provided for this Cell", message());
        assertEquals("" + s[b], cellText(activity, b));
    }

    @Test
    public void g4NotesOpenByLongTapOrIconAndStayWithTheirCell() throws Exception {
        int[] s = solution(0);
        int a = white(s, i -> true), b = white(s, i -> i > a);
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
        int a = white(solution(0), i -> true);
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
        assertEquals((3 % Play.total(activity, asset) + 1) + "/" + Play.total(activity, asset), text(Robolectric.setupActivity(screen), R.id.gn));
    }

    @Test
    public void g6NextPreviousAndGoTo() throws Exception {
        String total = "/" + Play.total(activity, asset);
        int[] s = solution(0);
        int a = white(s, i -> true);
        enter(activity, a, s[a]);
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
        int a = white(s, i -> true), b = white(s, i -> i > a), c = white(s, i -> i > b), d = white(s, i -> i > c);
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
        assertEquals("Fill numbers 1 to 9 with rules below",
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
        int a = white(s, i -> true);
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
    public void winNeedsEveryWhiteCellRightAndCountsRevealedCells() throws Exception {
        int[] s = solution(0);
        int first = white(s, i -> true), last = first;
        for (int i = 0; i < n * n; i++) {
            if (s[i] != 0) {
                last = i;
            }
        }
        cell(activity, first).performClick();
        tool(activity, REVEAL);
        for (int i = first + 1; i < last; i++) {
            if (s[i] != 0) {
                enter(activity, i, s[i]);
            }
        }
        enter(activity, last, s[last] % 9 + 1);
        assertEquals(View.GONE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals(0, Play.gamesWon(activity));
        key(activity, s[last]);
        assertEquals("Congratulations Best Time", message());
        assertEquals(1, Play.gamesWon(activity));
    }

    @Test
    public void openSavedGameRestartsTheClockAndLetsAWonGamePlayAgain() throws Exception {
        int a = white(solution(0), i -> true);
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
        int a = white(solution(0), i -> true);
        cell(activity, a).performClick();
        menu(activity, R.id.action_next);
        String shown = cellText(activity, a);
        key(activity, 1);
        assertEquals("Select a cell to put number", message());
        assertEquals(shown, cellText(activity, a));
    }
}
