/*
 * Runs the same crossword tests once for each screen that screens() lists; each row names the
 * activity, its JSON asset and the letter count after which a typed letter checks for the win.
 * open() gives each test a freshly launched activity, and Puzzle reads the same asset the screen
 * shows, so the expected letters, clue numbers and word spans come from data rather than fixed
 * values. Helpers tap cells, press keypad children by index and sample a cell's drawn colour. The
 * assertions then compare the board, the two message lines and the win banner. Calling
 * Robolectric.setupActivity again stands for a new launch, which is how the tests check saved
 * games and the stored puzzle position.
 */
package com.renralio.games;

import static com.renralio.games.Play.cell;
import static com.renralio.games.Play.cellText;
import static com.renralio.games.Play.goTo;
import static com.renralio.games.Play.grid;
import static com.renralio.games.Play.menu;
import static com.renralio.games.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.Crossword;
import com.renralio.games.model.Crosswords;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The jobs C1..C9 of the five crossword screens, played through the keypad and the Game menu. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrosswordTest {

    /** Keypad children after the letters A..Z (0..25), the same on every crossword screen. */
    private static final int CLEAR = 26, ARROW = 27, REVEAL = 28, WORD = 29, CHECK = 30;
    /**
     * SELECTED is expected on the tapped cell and HIGHLIGHT on the rest of its current word;
     * shade() results are compared with these and with Color.WHITE for cells outside the word.
     */
    private static final int SELECTED = Color.parseColor("#91bbd1"), HIGHLIGHT = Color.parseColor("#dce9ef");

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each row gives the test-title name, the activity, its asset file and the move count: 40
        // for the two smaller screens and 100 for the other three.
        return Arrays.asList(new Object[][]{
                {"CrosswordMini", CrosswordMiniActivity.class, "crosswordmini.json", 40},
                {"Crossword", CrosswordActivity.class, "crossword.json", 40},
                {"Crossword13", Crossword13Activity.class, "crossword13.json", 100},
                {"CrosswordHard", CrosswordHardActivity.class, "crosswordhard.json", 100},
                {"CrosswordNY", CrosswordNYActivity.class, "crosswordny.json", 100}});
    }

    private final Class<? extends Activity> screen;
    private final String asset;
    /** Letter presses after which a typed letter checks for the win at once. */
    private final int checkAfter;
    private Activity activity;

    /**
     * name is used only by the Parameters title pattern.
     */
    public CrosswordTest(String name, Class<? extends Activity> screen, String asset, int checkAfter) {
        this.screen = screen;
        this.asset = asset;
        this.checkAfter = checkAfter;
    }

    @Before
    public void open() {
        // setupActivity takes the activity through create, start and resume, so the board and
        // keypad are laid out before each test touches them.
        activity = Robolectric.setupActivity(screen);
    }

    /** A bundled puzzle, by child index of the board (the asset lists its cells row by row). */
    private final class Puzzle {
        final String[] sol;
        final int[] num;
        final int n;
        final int total;
        final String cla;
        final String cld;

        /**
         * Both asset strings are comma-separated "key/value" entries in board order. sol[i] ends
         * up as the cell's letter, or "-1" for a black cell, and num[i] as its clue number, 0
         * where the cell has none.
         */
        Puzzle(int game) throws Exception {
            List<Crossword> list = new ObjectMapper().readValue(
                    new LocalStorage().loadJSONFromAsset(activity, asset), Crosswords.class).getCrossList();
            Crossword c = list.get(game);
            String[] sols = c.getSol().split(",");
            String[] nums = c.getNumbers().split(",");
            sol = new String[sols.length];
            num = new int[sols.length];
            for (int i = 0; i < sols.length; i++) {
                // Only the text after the first slash is kept, so each entry needs at least one
                // slash; the board position comes from the entry's place in the list, not from its
                // key.
                sol[i] = sols[i].split("/")[1];
                num[i] = Integer.parseInt(nums[i].split("/")[1]);
            }
            // The board is square; rounding absorbs floating-point error, e.g. 225 cells give sqrt
            // 15.0 and n = 15.
            n = (int) Math.round(Math.sqrt(sol.length));
            total = list.size();
            // The leading comma lets clue() search for ",N-" even at the very start of the list,
            // and the comma keeps number 2 from matching inside "12-".
            cla = "," + c.getCla();
            cld = "," + c.getCld();
        }

        boolean white(int i) {
            return !sol[i].equals("-1");
        }

        boolean clue(String clues, int i) {
            // A cell counts as a clue start only if it has a number and that number, framed by a
            // comma and a dash, appears in the given list; e.g. num 5 matches ",5-" but num 15
            // does not.
            return num[i] > 0 && clues.contains("," + num[i] + "-");
        }

        /** Letters from cell i to the next black cell or edge, step 1 across or n down. */
        String word(int i, int step) {
            StringBuilder word = new StringBuilder();
            // The walk stops at the board's end or a black cell; going across (step 1) it also
            // stops when j leaves i's row. E.g. with n = 5 and i = 3, across reads cells 3 and 4,
            // because cell 5 is in row 1.
            for (int j = i; j < sol.length && white(j) && (step == n || j / n == i / n); j += step) {
                word.append(sol[j]);
            }
            return word.toString();
        }

        /** The first numbered cell with both clues and an across word of three letters or more. */
        int start() {
            for (int i = 0; i < sol.length; i++) {
                // The across word needs three or more letters so the tests can use s + 1, s + 2
                // and the word's end as distinct cells, and the down word needs two or more so s +
                // n lies inside it.
                if (clue(cla, i) && clue(cld, i) && word(i, 1).length() >= 3 && word(i, n).length() >= 2) {
                    return i;
                }
            }
            throw new AssertionError("no cell starts both words");
        }

        /** The first white cell without a number. */
        int plain() {
            int i = 0;
            while (!white(i) || num[i] != 0) {
                i++;
            }
            return i;
        }

        int last() {
            int i = sol.length - 1;
            while (!white(i)) {
                i--;
            }
            return i;
        }
    }

    private void tap(int index) {
        cell(activity, index).performClick();
    }

    private void press(char letter) {
        // Keypad children 0..25 are A..Z, so letter - 'A' is the child index; the label check
        // fails the test before a wrong key is clicked.
        TextView key = (TextView) grid(activity, R.id.GridLayout2).getChildAt(letter - 'A');
        assertEquals("" + letter, key.getText().toString());
        key.performClick();
    }

    private void tool(int child) {
        grid(activity, R.id.GridLayout2).getChildAt(child).performClick();
    }

    private String message() {
        return text(activity, R.id.game_message);
    }

    /** The colour a cell is drawn in (away from its clue number). */
    private int shade(int index) {
        Drawable background = cell(activity, index).getBackground();
        // The background is drawn at its intrinsic size into an off-screen ARGB bitmap and its
        // last pixel is read. This relies on the class's native graphics mode to paint real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() - 1, bitmap.getHeight() - 1);
    }

    private void assertGame(int game) throws Exception {
        Puzzle p = new Puzzle(game);
        // The counter reads "game/total" with a 1-based game, e.g. index 0 in a list of 30 shows
        // "1/30".
        assertEquals((game + 1) + "/" + p.total, text(activity, R.id.gn));
        GridLayout board = grid(activity, R.id.GridLayout1);
        assertEquals(p.sol.length, board.getChildCount());
        for (int i = 0; i < p.sol.length; i++) {
            // White cells must carry click listeners and black cells none, which checks the
            // board's layout cell by cell against the asset.
            assertEquals("cell " + i, p.white(i), board.getChildAt(i).hasOnClickListeners());
        }
    }

    private static void assertClue(String clues, String head, String shown) {
        // The arrow at the end of head is dropped, and the rest of the shown text must follow
        // "number-" in the clue list; e.g. head "12→" with shown "12→Capital" passes when the list
        // holds ",12-Capital".
        assertTrue(shown, shown.startsWith(head)
                && clues.contains("," + head.substring(0, head.length() - 1) + "-" + shown.substring(head.length())));
    }

    /**
     * Types the answers word by word, as a player does: a tap on each across word's numbered cell
     * (a second tap turns it down for the down words) and the word's letters, the keypad moving
     * along; then any cell left over. The last white cell stays empty. Returns the letters typed.
     */
    private int fillAllButLast(Puzzle p) {
        // Nothing is typed into last, so the board stays one letter short of full and no win can
        // fire while filling.
        int last = p.last();
        int moves = 0;
        boolean[] typed = new boolean[p.sol.length];
        // Two passes, across (step 1) then down (step n). Down words retype letters shared with
        // across words, and moves counts those presses too.
        for (int step : new int[]{1, p.n}) {
            for (int i = 0; i < last; i++) {
                if (p.clue(step == 1 ? p.cla : p.cld, i)) {
                    // A first tap selects the across word; for down words a second tap on the same
                    // cell turns the selection down, as the tap test checks.
                    tap(i);
                    if (step > 1) {
                        tap(i);
                    }
                    // The keypad moves the cursor along the word after each letter, so letters
                    // alone fill consecutive cells. The bound is the word's span, and j != last
                    // keeps the final white cell empty.
                    for (int j = i; j < i + step * p.word(i, step).length() && j != last; j += step) {
                        press(p.sol[j].charAt(0));
                        typed[j] = true;
                        moves++;
                    }
                }
            }
            for (int i = 0; i < last; i++) {
                // After each pass, every cell before last must hold exactly what the walk typed,
                // proving each letter landed in the expected cell.
                assertEquals("cell " + i, typed[i] ? p.sol[i] : "", cellText(activity, i));
            }
        }
        // Cells that start no clued word in either pass and lie in none of their spans are filled
        // one at a time: a tap, then a letter.
        for (int i = 0; i < last; i++) {
            if (p.white(i) && !typed[i]) {
                tap(i);
                press(p.sol[i].charAt(0));
                moves++;
            }
        }
        return moves;
    }

    private void revealAll(Puzzle p) {
        for (int i = 0; i < p.sol.length; i++) {
            if (p.white(i)) {
                tap(i);
                tool(REVEAL);
            }
        }
    }

    @Test
    public void opensAtFirstPuzzleWithItsBoardAndKeypad() throws Exception {
        assertGame(0);
        // 31 keypad children: the 26 letters plus CLEAR, ARROW, REVEAL, WORD and CHECK.
        assertEquals(31, grid(activity, R.id.GridLayout2).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.GridLayouthelp).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.congrats).getVisibility());
    }

    @Test
    public void tapShowsBothCluesAndHighlightsTheWordAndSecondTapTurnsIt() throws Exception {
        Puzzle p = new Puzzle(0);
        int s = p.start();
        tap(s);
        // The first tap puts the across clue on the first message line and the down clue on the
        // second. The word's span is checked by colour at its second and last cells and at the
        // cell below, which lies outside the across word.
        assertClue(p.cla, p.num[s] + "→", message());
        assertClue(p.cld, p.num[s] + "↓", text(activity, R.id.game_message2));
        assertEquals(SELECTED, shade(s));
        assertEquals(HIGHLIGHT, shade(s + 1));
        assertEquals(HIGHLIGHT, shade(s + p.word(s, 1).length() - 1));
        assertEquals(Color.WHITE, shade(s + p.n));

        // A second tap on the same cell switches direction: the cell below becomes highlighted and
        // the cell to the right goes back to white.
        tap(s);
        assertEquals(SELECTED, shade(s));
        assertEquals(HIGHLIGHT, shade(s + p.n));
        assertEquals(Color.WHITE, shade(s + 1));
    }

    @Test
    public void typeClearAndArrowAlongTheWord() throws Exception {
        Puzzle p = new Puzzle(0);
        int s = p.start();
        int end = s + p.word(s, 1).length() - 1;
        // With no cell selected, a letter only shows a prompt.
        press('A');
        assertEquals("Select a cell to put Letter", message());

        tap(s);
        press('A');
        assertEquals("A", cellText(activity, s));
        // Typing A moved the cursor to s + 1; ARROW moves it on one more cell without typing, so C
        // lands at s + 2 and s + 1 stays empty.
        tool(ARROW);
        press('C');
        assertEquals("", cellText(activity, s + 1));
        assertEquals("C", cellText(activity, s + 2));
        // Pressing ARROW n times is more than the word's length; the test expects the cursor to
        // stop at the word's last cell, where Z then replaces Y.
        for (int i = 0; i < p.n; i++) {
            tool(ARROW);
        }
        press('Y');
        press('Z');
        assertEquals("Z", cellText(activity, end));
        tool(CLEAR);
        assertEquals("", cellText(activity, end));

        // Two taps turn the selection down, so D and E go down the column from s.
        tap(s);
        tap(s);
        press('D');
        press('E');
        assertEquals("D", cellText(activity, s));
        assertEquals("E", cellText(activity, s + p.n));
    }

    @Test
    public void revealLetterShowWordAndCheckCell() throws Exception {
        Puzzle p = new Puzzle(0);
        int s = p.start();
        int u = p.plain();
        char right = p.sol[u].charAt(0);
        char wrong = right == 'A' ? 'B' : 'A';
        // WORD on an unnumbered cell only prompts; on a numbered start cell it shows the across
        // answer on one line and the down answer on the other, with the screen's exact double
        // spaces.
        tap(u);
        tool(WORD);
        assertEquals("Click on numbered cell to get word", message());
        tap(s);
        tool(WORD);
        assertEquals("The word " + p.num[s] + "  Across is :- " + p.word(s, 1), message());
        assertEquals("The word " + p.num[s] + "  Down is :- " + p.word(s, p.n), text(activity, R.id.game_message2));

        // CHECK is tried on an empty cell, a wrong letter and the right letter. u is tapped again
        // before each check because typing moves the cursor on.
        tap(u);
        tool(CHECK);
        assertEquals("No Letter to check for", message());
        press(wrong);
        tap(u);
        tool(CHECK);
        assertEquals("The Letter: " + wrong + " is Not Correct", message());
        press(right);
        tap(u);
        tool(CHECK);
        assertEquals("The Letter: " + right + " is Correct", message());

        // With u still selected, CLEAR then REVEAL fills it with its solution letter and locks it:
        // a later letter is refused with a message and the cell keeps its letter.
        tool(CLEAR);
        tool(REVEAL);
        assertEquals(p.sol[u], cellText(activity, u));
        tap(u);
        press(wrong);
        assertEquals("Solution already provided for this Cell", message());
        assertEquals(p.sol[u], cellText(activity, u));
    }

    @Test
    public void fullBoardWinsOnTheTwelveSecondCheckAndNextLaunchOpensTheNextPuzzle() throws Exception {
        // The last cell is revealed on an otherwise full board. The win shows only on the periodic
        // check: it is still hidden after 11 seconds and shown at 12. The won board then ignores
        // letters, and a relaunch opens puzzle index 1, so a win advances the stored position.
        Puzzle p = new Puzzle(0);
        fillAllButLast(p);
        tap(p.last());
        tool(REVEAL);
        Play.wait(11);
        assertEquals(View.GONE, activity.findViewById(R.id.congrats).getVisibility());
        Play.wait(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals("Congratulations Game won", message());
        assertEquals(1, Play.gamesWon(activity));
        int u = p.plain();
        tap(u);
        press(p.sol[u].equals("A") ? 'B' : 'A');
        assertEquals("Congratulations Game won", message());
        assertEquals(p.sol[u], cellText(activity, u));

        activity = Robolectric.setupActivity(screen);
        assertGame(1);
    }

    @Test
    public void pastTheMoveCountTheWinningLetterWinsAtOnce() throws Exception {
        // Wrong letters on the last cell pad the move count up to checkAfter - 1, then the right
        // one is typed. If that press is still within checkAfter there is no win yet, and one more
        // right press must win at once. E.g. checkAfter 40 and 30 fill moves: 9 wrong presses give
        // 39, the right one makes 40, so a 41st press wins; with 45 fill moves the loop is skipped
        // and the first right press (46) wins.
        Puzzle p = new Puzzle(0);
        int last = p.last();
        char right = p.sol[last].charAt(0);
        int moves = fillAllButLast(p);
        tap(last);
        for (; moves < checkAfter - 1; moves++) {
            press(right == 'A' ? 'B' : 'A');
        }
        press(right);
        if (++moves <= checkAfter) {
            assertEquals(View.GONE, activity.findViewById(R.id.congrats).getVisibility());
            press(right);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
        assertEquals(1, Play.gamesWon(activity));
    }

    @Test
    public void nextPreviousAndGoTo() throws Exception {
        int total = new Puzzle(0).total;
        // Prev on the first puzzle stays there, Next on the last wraps to the first, and Go To
        // takes a 1-based number; 999 falls back to the first puzzle.
        menu(activity, R.id.action_next);
        assertGame(1);
        menu(activity, R.id.action_prev);
        menu(activity, R.id.action_prev);
        assertGame(0);
        goTo(activity, "" + total);
        assertGame(total - 1);
        menu(activity, R.id.action_next);
        assertGame(0);
        goTo(activity, "2");
        goTo(activity, "999");
        assertGame(0);
    }

    @Test
    public void saveThenOpenOnNextLaunchBringsBackEntriesAndRevealedCells() throws Exception {
        // Open with nothing saved only reports it. Save keeps typed and revealed letters with the
        // puzzle, and after a relaunch Open restores both, with the revealed cell still locked.
        menu(activity, R.id.action_open);
        assertEquals("No Saved Game present", message());
        menu(activity, R.id.action_next);
        Puzzle p = new Puzzle(1);
        int s = p.start();
        int u = p.plain();
        tap(s);
        press('Q');
        tap(u);
        tool(REVEAL);
        menu(activity, R.id.action_save);
        assertEquals("Current Game is saved", message());

        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertGame(1);
        assertEquals("Q", cellText(activity, s));
        assertEquals(p.sol[u], cellText(activity, u));
        tap(u);
        press('Q');
        assertEquals("Solution already provided for this Cell", message());
    }

    @Test
    public void savedGameFromALongerListKeepsItsOwnPuzzle() throws Exception {
        // After the saved record is changed by Play.renumberSave, Open shows the counter at 1. The
        // board still keeps puzzle index 1's letter and words through another save, a relaunch and
        // the help panel's back button, and Prev then leads to puzzle 0.
        Puzzle p = new Puzzle(1);
        int s = p.start();
        String word = "The word " + p.num[s] + "  Across is :- " + p.word(s, 1);
        menu(activity, R.id.action_next);
        tap(s);
        press('Q');
        menu(activity, R.id.action_save);
        Play.renumberSave(activity, 9);

        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("1/" + p.total, text(activity, R.id.gn));
        menu(activity, R.id.action_save);
        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("Q", cellText(activity, s));
        tap(s);
        tool(WORD);
        assertEquals(word, message());
        Play.helpAndBack(activity);
        tap(s);
        tool(WORD);
        assertEquals(word, message());
        menu(activity, R.id.action_prev);
        assertGame(0);
    }

    @Test
    public void helpPanelAndItsBackButton() throws Exception {
        // Help hides the board and shows a 12-child panel; child 0 acts as back and restores the
        // board on the same puzzle.
        menu(activity, R.id.help_action);
        GridLayout help = grid(activity, R.id.GridLayouthelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.GONE, grid(activity, R.id.GridLayout1).getVisibility());
        assertEquals(12, help.getChildCount());
        help.getChildAt(0).performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, grid(activity, R.id.GridLayout1).getVisibility());
        assertGame(0);
    }

    /** Back key, then the given button of the dialog it shows; true when the screen closes. */
    private boolean back(int button) {
        // Each back press must show a dialog, and the chosen button must close it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Play.button(dialog, button);
        assertFalse(dialog.isShowing());
        return activity.isFinishing();
    }

    @Test
    public void backKeyWithEntriesAsksSaveDiscardOrCancel() throws Exception {
        // With no entries, back closes the screen at once. With an entry, the neutral button keeps
        // the screen open, the negative one closes without saving (Open then finds nothing), and
        // the positive one saves and closes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        int s = new Puzzle(0).start();
        activity = Robolectric.setupActivity(screen);
        tap(s);
        press('Q');
        assertFalse(back(Dialog.BUTTON_NEUTRAL));
        assertTrue(back(Dialog.BUTTON_NEGATIVE));

        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("No Saved Game present", message());
        tap(s);
        press('Q');
        assertTrue(back(Dialog.BUTTON_POSITIVE));

        activity = Robolectric.setupActivity(screen);
        menu(activity, R.id.action_open);
        assertEquals("Q", cellText(activity, s));
    }

    @Test
    public void openSavedGameAfterAWinLetsThePuzzlePlayAgain() throws Exception {
        // The game is saved while still blank, won by revealing every cell, then opened again; the
        // board must accept letters afterwards, so Open lifts the won state.
        Puzzle p = new Puzzle(0);
        menu(activity, R.id.action_save);
        revealAll(p);
        Play.wait(12);
        assertEquals("Congratulations Game won", message());
        menu(activity, R.id.action_open);
        int u = p.plain();
        tap(u);
        press('Q');
        assertEquals("Q", cellText(activity, u));
    }

    @Test
    public void helpBackButtonAfterAWinLetsThePuzzlePlayAgain() throws Exception {
        Puzzle p = new Puzzle(0);
        revealAll(p);
        Play.wait(12);
        assertEquals("Congratulations Game won", message());
        Play.helpAndBack(activity);
        int u = p.plain();
        tap(u);
        press('Q');
        assertEquals("Q", cellText(activity, u));
    }

    @Test
    public void letterAfterAGameSwitchAsksForACell() throws Exception {
        // Switching puzzles drops the selection: a letter only prompts, and the cell selected on
        // the old puzzle stays empty on the new one even after Save and Open.
        int s = new Puzzle(0).start();
        tap(s);
        menu(activity, R.id.action_next);
        press('Q');
        assertEquals("Select a cell to put Letter", message());
        menu(activity, R.id.action_save);
        menu(activity, R.id.action_open);
        assertEquals("", cellText(activity, s));
    }

    @Test
    public void aGameSwitchRestartsTheTwelveSecondCheck() throws Exception {
        // The board is filled only after switching, 6 s in. 6.5 s after the switch there is no win
        // yet, though 12.5 s have passed since launch; at 12.5 s after the switch the banner
        // shows, so switching restarts the check.
        Play.wait(6);
        menu(activity, R.id.action_next);
        revealAll(new Puzzle(1));
        Play.wait(6.5);
        assertEquals(View.GONE, activity.findViewById(R.id.congrats).getVisibility());
        Play.wait(6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
    }

    @Test
    public void leavingTheScreenStopsTheTwelveSecondCheck() throws Exception {
        // Keeping the controller allows pause, stop and destroy; after that no win is recorded
        // once the check interval has passed.
        ActivityController<? extends Activity> left = Robolectric.buildActivity(screen).setup();
        activity = left.get();
        revealAll(new Puzzle(0));
        left.pause().stop().destroy();
        Play.wait(12.5);
        assertEquals(0, Play.gamesWon(activity));
    }
}
