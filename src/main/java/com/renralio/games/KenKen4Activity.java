/*
 * Runs a 4×4 KenKen-style number puzzle screen. Puzzles come from a bundled JSON asset or an HTTP
 * endpoint, are parsed with Jackson into Kakuro objects, and each is drawn as sixteen TextViews
 * keyed "ff" plus a row digit and a column digit. updateGrid parses the current puzzle's clue and
 * solution strings into maps, and populateGrid builds the cells; the keypad and tool buttons,
 * built once by showButtons, then edit usersolMap for whichever cell is selected. Entries are
 * checked only for row and column repeats, and a win records the best time and progress in
 * SharedPreferences and a LocalStorage count. One AsyncTask class handles both puzzle downloads
 * and stats requests, telling them apart by URL.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralio.games.custom.KenkenTextDrawable;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.CompleteGames;
import com.renralio.games.model.Kakuro;
import com.renralio.games.model.KakuroList;
import com.renralio.games.model.SavedKakuro;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KenKen4Activity extends AppCompatActivity {

    /**
     * Puzzles in play order, indexed by gameNo. It stays null until the asset or a download
     * supplies a non-empty list, and later downloads append to it.
     */
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;
    /**
     * Zero-based index into kakuroList; the counter shows it to the user as gameNo + 1.
     */
    private int gameNo;
    private GridLayout mGridkeys, mGridlayout, mGridhelp, mGridtools;
    /**
     * Cell views of the current grid, keyed "ff" + row + column, so "ff23" is row 2, column 3.
     * populateGrid overwrites all sixteen keys for each new puzzle.
     */
    private Map<String, TextView> cellMap;
    /**
     * Maps a cell key to its clue text, and holds entries only for cells that carry a clue.
     */
    private Map<String, String> clueMap;
    /**
     * solMap maps a cell key to its correct number. usersolMap maps a cell key to the player's
     * number, where 0 marks a blanked cell, which every reader treats as empty.
     */
    private Map<String, Integer> solMap, usersolMap;
    /**
     * Keys of cells whose answer was revealed. Every keypad and tool button refuses to edit these
     * cells.
     */
    private List<String> cellsBought;
    private Context mContext;
    private LocalStorage localStore;
    /**
     * Cell size in pixels, set by updateCellDimens and truncated to int wherever a view or
     * drawable is sized.
     */
    private double cellH;
    private double cellW;
    private TextView gText, timer, bt, gn;
    private EditText notes;
    private Map<String, String> notesMap;
    private float fontSize, clueFontSize;
    private int helpFontSize;
    /**
     * Key of the selected cell, or "" when no cell is selected. Every edit button does nothing but
     * show a message while it is "".
     */
    private String selectedGridNumber;
    private int selectedRowNum, selectedColNum;
    /**
     * Text that isValidNumber leaves for the keypad to show when it rejects a number.
     */
    private String errormsg;
    /**
     * Key of the cell currently drawn with the conflict drawable, or "" if none. Code that sets a
     * new conflict cell or clears it first redraws the old cell normally.
     */
    private String conflictGrid;
    /**
     * tHandler carries both the timer tick and checkInternet's delayed image reveal, so clearing
     * it stops both. mHandler carries only the congratulations timeout and is never cleared.
     */
    private Handler tHandler, mHandler;
    /**
     * Elapsed play time. seconds stays within 0–59 and rolls over into minutes.
     */
    private int seconds, minutes;
    ImageView bannerAd2, nointernet;
    /**
     * While isAdShowing is true the clock stops counting. gameover blocks all edits and keeps the
     * timer from rescheduling itself.
     */
    private boolean isAdShowing, gameover;
    private View congrats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuro4);

        // Grid 1 holds the cells, grid 2 the number keys and grid 3 the tools; the help grid
        // starts hidden.
        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridtools = findViewById(R.id.GridLayout3);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        mGridhelp.setVisibility(View.GONE);


        gText = findViewById(R.id.game_message);
        notes = findViewById(R.id.notes);
        nointernet= findViewById(R.id.nointernet);
        timer = findViewById(R.id.timer);
        bt = findViewById(R.id.bt);
        gn = findViewById(R.id.gn);
        bannerAd2 = findViewById(R.id.banner2);
        // mContext must be set, and these views looked up, before updateCellDimens runs, because
        // it reads display metrics through mContext and sizes or fills these views.
        mContext = getApplicationContext();

        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        isAdShowing = false;
        gameover = false;
        localStore = new LocalStorage();
        updateCellDimens();

        mHandler = new Handler();

        // cellMap is created once here and then reused; populateGrid replaces its entries, not the
        // map.
        cellMap = new HashMap<String, TextView>();
        selectedGridNumber = "";
        conflictGrid = "";

        congrats = findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kakuromenu, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_next:
                getNewGame(true);
                return true;
            case R.id.action_goto:
                askGameNo();
                return true;
            case R.id.help_action:
                showHelp();
                return true;
            case R.id.action_prev:
                getPrevGame();
                return true;
            case R.id.action_save:
                saveGame();
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The help-grid test limits this block to the first resume of the activity, because
        // getHelp fills mGridhelp at its end. Without the test, each resume would add another
        // keypad, another tool row and another help page.
        if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String jsonData = localStore.loadJSONFromAsset(mContext, "kenken4.json");
            ObjectMapper objectMapper = new ObjectMapper();
            KakuroList kakurosA = new KakuroList();
            try {
                // A missing or unreadable asset leaves either the empty KakuroList or null, and
                // both cases fall through to the download branch.
                kakurosA = objectMapper.readValue(jsonData, KakuroList.class);
            } catch (Exception e) {
            }

            if (kakurosA != null && kakurosA.getKakuroList() != null && kakurosA.getKakuroList().size() > 0) {
                // kakuroList must be set before getMaxGame runs, because getMaxGame reads the list
                // size to wrap the index.
                kakuroList = kakurosA.getKakuroList();
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                // The bundled list is cached locally first. The request then passes the current
                // count, so the server is asked only for puzzles beyond the ones already held.
                localStore.storeKakuroData(mContext, kakurosA, "kenken4data");
                KakuroLoader loader = new KakuroLoader();
                loader.execute("http://games.example/games/getMoreKenken4.php?id=" + kakuroList.size());
            } else {
                // With no local puzzles nothing is drawn yet; KakuroLoader.onPostExecute draws the
                // first grid once the full list arrives.
                gText.setText("Loading KenKen Games from Server");
                KakuroLoader loader = new KakuroLoader();
                loader.execute("http://games.example/games/getKenken4.php");
            }

            showButtons();
            getHelp();
        }
        checkInternet();
    }

    private void checkInternet()
    {
        // For the first ten puzzles the image stays hidden, and from index 10 on it appears after
        // 20 seconds. The delayed show runs on tHandler, so moving to another puzzle before it
        // fires cancels it. Once shown, the image is hidden again only by landing on an index
        // below 10.
        if(gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        }
        else
        {
            tHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nointernet.setVisibility(View.VISIBLE);
                }
            }, 20000);
        }
    }


    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timer tick and image reveal so that neither runs after the activity is
        // destroyed.
        tHandler.removeCallbacksAndMessages(null);
    }

    public void onBackPressed() {

        // Prompts only when a puzzle is unfinished and the player has recorded at least one entry;
        // a blanked cell counts because it stores 0. Otherwise the screen closes at once.
        if (!gameover && usersolMap != null && usersolMap.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    saveGame();
                    // Calling the superclass directly closes the screen without running this
                    // override and its prompt again.
                    KenKen4Activity.super.onBackPressed();

                }
            });
            builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    KenKen4Activity.super.onBackPressed();

                }
            });

            // Cancel only closes the dialog and keeps the player on the screen.
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing

                }
            });
            builder.show();
        } else
            super.onBackPressed();
    }

    private void showHelp() {
        // Does nothing until puzzles are loaded. The timer keeps running while help is shown, and
        // leaving help through its back button restarts the current puzzle.
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        mGridhelp.setVisibility(View.VISIBLE);
        mGridlayout.setVisibility(View.GONE);
    }

    /**
     * When saved is true, savedKakuro must be non-null. Clue data is a comma list of "key-clue"
     * items; items without a '-' are skipped. populateSavedGame must run after populateGrid
     * because it writes into the views populateGrid just added. Callers must empty mGridlayout
     * first, since populateGrid only appends.
     */
    public void updateGrid(Kakuro kakuro, boolean saved, SavedKakuro savedKakuro) {
        // Clears the selection so that no key press lands on a cell until the player taps one on
        // the new grid.
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        clueMap = new HashMap<String, String>();
        notesMap = new HashMap<String, String>();
        if (saved) {
            cellsBought = savedKakuro.getCellsBought();
            usersolMap = savedKakuro.getUsersolMap();
            // A saved game with no notes keeps the fresh empty map made above, so note edits
            // always have a map to write into.
            if (savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0)
                notesMap = savedKakuro.getNotesMap();

        } else {
            // A new puzzle starts with no entries and no revealed cells.
            cellsBought = new ArrayList<String>();
            usersolMap = new HashMap<String, Integer>();

        }
        // Example: "ff00-5,ff11-3" gives clueMap {ff00=5, ff11=3}. Only the first two
        // '-'-separated parts of each item are used.
        String asArray[] = kakuro.getNumbers().split(",");
        for (int a = 0; a < asArray.length; a++) {
            String[] secondArray = asArray[a].split("-");
            if (secondArray.length < 2)
                continue;
            clueMap.put(secondArray[0], secondArray[1]);
        }
        // solMap must exist before populateGrid and populateSavedGame run, and before any keypad
        // press, because all of them look up answers in it.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        if (saved) {
            populateSavedGame();
        }
    }


    /**
     * Walks the cells in the same row-major order in which populateGrid added them, so child index
     * cnt equals x*4 + y; for example, key "ff21" maps to child 9. Revealed cells show the
     * solution in dark green, other cells show the player's non-zero number in black, and blanked
     * or untouched cells stay empty.
     */
    private void populateSavedGame() {
        int cnt = 0;
        for (int x = 0; x < 4; x++) {

            for (int y = 0; y < 4; y++) {
                String key = "ff" + x + y;


                if (cellsBought.contains(key) || usersolMap.get(key) != null) {
                    TextView textView = (TextView) mGridlayout.getChildAt(cnt);
                    if (cellsBought.contains(key)) {

                        textView.setText("" + solMap.get(key));
                        textView.setTextColor(Color.parseColor("#006400"));
                        textView.setTypeface(null, Typeface.BOLD);

                    } else if (usersolMap.get(key) != null && usersolMap.get(key) != 0) {

                        textView.setText("" + usersolMap.get(key));
                        textView.setTextColor(Color.BLACK);
                        textView.setTypeface(null, Typeface.BOLD);

                    }
                }

                // cnt advances for every cell, including skipped ones, so it stays aligned with
                // the child index.
                cnt++;
            }
        }
    }

    /**
     * Fills solMap from a comma list of "key-number" items; for example, "ff00-2,ff01-4" yields
     * ff00→2 and ff01→4. An item without a '-' or with a non-integer number is skipped silently
     * and leaves that cell out of solMap. isGameOver checks only the cells present in solMap.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<String, Integer>();
        String solAsStr[] = kakuro.getSolution().split(",");
        for (int a = 0; a < solAsStr.length; a++) {
            String[] secondArray = solAsStr[a].split("-");
            if (secondArray.length < 2)
                continue;
            try {
                solMap.put(secondArray[0], Integer.parseInt(secondArray[1]));
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Each call posts another timer chain through startTimer, so callers clear tHandler first.
     * kakuroList must be non-null, because the counter text reads its size.
     */
    public void populateGrid() {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                TextView numberView = new TextView(this);
                String key = "ff" + row + col;
                String clue = clueMap.get(key);
                // A cell without a clue gets a null clue. The boolean argument is false for an
                // unselected cell and true for the selected one, as the click handlers below use
                // it.
                numberView.setBackground(new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize));
                // Copies the loop values into final locals, because the anonymous listeners below
                // capture them.
                final int row1 = row;
                final int col1 = col;
                final String gridId = key;
                numberView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Before the selection moves, the old cell is redrawn unselected and any
                        // typed note is stored for it. An empty notes field leaves an earlier note
                        // in notesMap in place rather than deleting it.
                        if (!selectedGridNumber.equals("")) {
                            String clue = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(selectedGridNumber).setBackground(clueDrawable1);
                            String notesString = notes.getText().toString();
                            if (!notesString.equals(""))
                                notesMap.put(selectedGridNumber, notesString);
                            notes.setText("");
                        }

                        // A new selection removes any conflict highlight.
                        if (!conflictGrid.equals("")) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(clueDrawable1);
                            conflictGrid = "";
                        }
                        selectedGridNumber = gridId;
                        selectedRowNum = row1;
                        selectedColNum = col1;

                        // Highlights the new cell and shows its stored note, read-only, in the
                        // message line.
                        String clue = clueMap.get(selectedGridNumber);

                        KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, true, clueFontSize);
                        cellMap.get(selectedGridNumber).setBackground(clueDrawable1);
                        notes.setVisibility(View.GONE);
                        gText.setVisibility(View.VISIBLE);
                        if (notesMap.get(selectedGridNumber) != null) {
                            gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                        } else {
                            gText.setText("");
                        }

                    }
                });

                // A long press selects the cell the same way a tap does, but it opens the editable
                // notes field with the cell's note instead of the message line. The note is stored
                // only when another cell is selected later.
                numberView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!selectedGridNumber.equals("")) {
                            String clue = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(selectedGridNumber).setBackground(clueDrawable1);
                            String notesString = notes.getText().toString();
                            if (!notesString.equals(""))
                                notesMap.put(selectedGridNumber, notesString);
                            notes.setText("");
                        }

                        if (!conflictGrid.equals("")) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(clueDrawable1);
                            conflictGrid = "";
                        }

                        selectedGridNumber = gridId;
                        selectedRowNum = row1;
                        selectedColNum = col1;

                        String clue = clueMap.get(selectedGridNumber);

                        KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, true, clueFontSize);
                        cellMap.get(selectedGridNumber).setBackground(clueDrawable1);
                        notes.setVisibility(View.VISIBLE);
                        gText.setVisibility(View.GONE);
                        if (notesMap.get(selectedGridNumber) != null) {
                            notes.setText(notesMap.get(selectedGridNumber));
                        } else {
                            notes.setText("");
                        }

                        // Returning true consumes the long press, so the ordinary click listener
                        // does not also fire.
                        return true;
                    }
                });

                numberView.setTypeface(null, Typeface.BOLD);
                numberView.setTextSize(fontSize);
                numberView.setTextColor(Color.BLACK);
                numberView.setGravity(Gravity.CENTER);
                mGridlayout.addView(numberView);
                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.height = (int) cellH;
                param.width = (int) cellW;
                param.setGravity(Gravity.CENTER);
                param.columnSpec = GridLayout.spec(col);
                param.rowSpec = GridLayout.spec(row);

                numberView.setLayoutParams(param);
                cellMap.put(key, numberView);

            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // The counter is one-based; for example, gameNo 0 in a list of 120 puzzles shows "1/120".
        gn.setText((gameNo + 1) + "/" + kakuroList.size());
        startTimer();
    }

    /**
     * Builds the keypad and tools once. Each handler reads the shared selection and maps at press
     * time, so the same buttons serve every later puzzle. Key height is cellH − 10, and width is
     * cellW + 10 unless fontSize is exactly 35, 30 or 22; for example, cellW 240 with fontSize 30
     * gives keys 290 wide.
     */
    private void showButtons() {
        String message;
        int bheight = ((int) cellH) - 10;
        int bwidth = ((int) cellW) + 10;
        if (fontSize == 35) {
            bwidth = ((int) cellW) + 100;
        } else if (fontSize == 30) {
            bwidth = ((int) cellW) + 50;
        } else if (fontSize == 22) {
            bwidth = ((int) cellW);
        }

        // Keys 1 to 6 are created, but 5 and 6 are disabled, so only 1 to 4 can be entered on the
        // 4×4 grid.
        for (int k = 1; k < 7; k++) {
            Button button = new Button(this);
            button.setText("" + k);
            button.setTextSize(fontSize);
            if(k > 4)
                button.setEnabled(false);
            button.setBackgroundResource(R.drawable.round_button);
            final int buttonk = k;
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Guards shared by all edit buttons: nothing happens after a win, without a
                    // selected cell, or on a revealed cell.
                    if (gameover)
                        return;
                    if (selectedGridNumber.equals("")) {
                        gText.setText("Select a cell to put number");
                        return;
                    }
                    if (cellsBought.contains(selectedGridNumber)) {
                        gText.setText("Solution already provided for this Cell");
                        return;
                    }

                    // isValidNumber rejects only a repeat in the cell's row or column and does not
                    // check clues. A wrong but non-repeating number is accepted and shows up only
                    // through the check button or as an unfinished game.
                    if (isValidNumber("" + buttonk, selectedRowNum, selectedColNum)) {
                        cellMap.get(selectedGridNumber).setText(buttonk + "");
                        cellMap.get(selectedGridNumber).setTextColor(Color.BLACK);
                        usersolMap.put(selectedGridNumber, buttonk);
                        // A win is tested right after each accepted entry. Setting gameover first
                        // makes the timer stop at its next tick, so the recorded time is the one
                        // at this moment.
                        if (isGameOver()) {
                            gameover = true;
                            boolean newBest = setBestTime();
                            showCongrats(newBest);
                            storeMaxGame(gameNo);
                        }

                        // A valid entry also clears any earlier conflict highlight.
                        if (!conflictGrid.equals("")) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(clueDrawable1);
                            conflictGrid = "";
                        }

                    } else {

                        // On rejection the cell keeps its old value and the conflicting cell stays
                        // highlighted.
                        gText.setText(errormsg);

                    }
                }
            });

            GridLayout.LayoutParams param2 = new GridLayout.LayoutParams();
            param2.height = bheight;
            param2.width = bwidth;
            button.setLayoutParams(param2);

            mGridkeys.addView(button);
        }

        message = "Blank";
        // Add reveal, blank and check buttons
        for (int k = 0; k < 3; k++) {
            // Each pass creates both a Button and an ImageButton but adds only one of them. Pass 0
            // is the reveal image button, pass 1 the "Blank" text button and pass 2 the check
            // image button.
            Button button = new Button(this);
            ImageButton imgButton = new ImageButton(this);

            if (k == 0) {
                imgButton.setImageResource(R.drawable.number);
                imgButton.setBackgroundResource(R.drawable.round_button);
                imgButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover)
                            return;
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }

                        // Reveal writes the answer into both the view and usersolMap, so the cell
                        // counts toward completion and row/column checks. It then adds the cell to
                        // cellsBought, which locks it and makes populateSavedGame redraw it in
                        // green.
                        cellMap.get(selectedGridNumber).setText(solMap.get(selectedGridNumber) + "");
                        usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
                        cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        cellsBought.add(selectedGridNumber);
                        if (isGameOver()) {
                            gameover = true;
                            boolean newBest = setBestTime();
                            showCongrats(newBest);
                            storeMaxGame(gameNo);
                        }

                        if (!conflictGrid.equals("")) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(clueDrawable1);
                            conflictGrid = "";
                        }

                    }
                });
            } else if (k == 1) {
                button.setText(message);
                button.setBackgroundResource(R.drawable.round_button);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover)
                            return;
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }

                        // Blank stores 0 instead of removing the key, and every reader treats 0 as
                        // empty.
                        cellMap.get(selectedGridNumber).setText("");
                        usersolMap.put(selectedGridNumber, 0);
                        if (!conflictGrid.equals("")) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(clueDrawable1);
                            conflictGrid = "";
                        }
                    }
                });
            } else {
                imgButton.setImageResource(R.drawable.checkmark);
                imgButton.setBackgroundResource(R.drawable.round_button);
                imgButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover)
                            return;
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }

                        // There is nothing to check on an empty or blanked cell.
                        if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0) {

                            gText.setText("No Number to check for");
                            return;
                        }

                        // Compares the stored answer with the player's value and colours the cell
                        // green if they match, red if not. The colour stays until the cell is
                        // rewritten.
                        if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
                            gText.setText("The Number: " + usersolMap.get(selectedGridNumber) + " is Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        } else {
                            gText.setText("The Number: " + usersolMap.get(selectedGridNumber) + " is Not Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                });
            }

            GridLayout.LayoutParams param1 = new GridLayout.LayoutParams();
            param1.height = bheight;
            param1.width = bwidth;
            GridLayout.LayoutParams param2 = new GridLayout.LayoutParams();
            param2.height = bheight;
            param2.width = bwidth;
            button.setLayoutParams(param1);
            imgButton.setLayoutParams(param2);
            // Only the widget for this pass goes into the tool grid; the other is left unattached.
            if (k == 1)
                mGridtools.addView(button);
            else
                mGridtools.addView(imgButton);
        }

    }

    /**
     * With next true it advances and wraps from the last puzzle to the first; for example, with 50
     * puzzles index 49 becomes 0. With next false it redraws the current puzzle from scratch.
     */
    private void getNewGame(boolean next) {
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        if (next) {
            gameNo++;
            if (gameNo >= kakuroList.size())
                gameNo = 0;
        }
        Kakuro game = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(game, false, null);

    }

    /**
     * Steps back one puzzle but stops at the first one rather than wrapping.
     */
    private void getPrevGame() {
        if (kakuroList == null || kakuroList.size() == 0)
            return;

        gameNo--;
        if (gameNo < 0)
            gameNo = 0;

        Kakuro game = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(game, false, null);

    }

    /**
     * Reads a one-based puzzle number. Empty or unparsable input is swallowed by the catch and
     * nothing changes.
     */
    private void askGameNo() {

        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Enter Game No");
        alert.setView(input);
        alert.setCancelable(true);

        alert.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                try {

                    int number = Integer.parseInt(input.getText().toString());
                    goToGame(number);

                } catch (Exception ne) {

                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });

        alert.show();
    }


    /**
     * Converts the one-based number to an index and falls back to the first puzzle when it is out
     * of range, so 0 and any number above the list size both open puzzle 1.
     */
    private void goToGame(int number) {
        if (kakuroList == null || kakuroList.size() == 0)
            return;

        gameNo = number - 1;
        if (gameNo < 0 || gameNo >= kakuroList.size())
            gameNo = 0;

        Kakuro game = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(game, false, null);

    }

    /**
     * Each tick reschedules itself one second later, so each call starts one chain, and the chain
     * ends at the first tick after gameover. While isAdShowing is true the display still refreshes
     * but the seconds do not advance.
     */
    private void startTimer() {
        tHandler.postDelayed(new Runnable() {
            public void run() {
                if (gameover)
                    return;
                if (!isAdShowing)
                    seconds += 1;
                // Example: at 02:59 the next tick makes seconds 60, which rolls over to 03:00.
                if (seconds >= 60) {
                    seconds = 0;
                    minutes += 1;
                }
                String sms = String.format("%02d", seconds);
                String mms = String.format("%02d", minutes);
                timer.setText(mms + ":" + sms);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * True only when every key in solMap has an equal value in usersolMap; extra user keys are
     * ignored, and an empty solMap returns true at once. Revealed cells also store their answers
     * in usersolMap, so a grid finished by reveals counts as won.
     */
    private boolean isGameOver() {
        Iterator<Map.Entry<String, Integer>> it = solMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = it.next();
            String key = pair.getKey();
            int number = pair.getValue();
            if (usersolMap.get(key) == null || usersolMap.get(key) != number)
                return false;
        }

        mHandler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);


        return true;
    }


    /**
     * Preferences store the index of the last puzzle won, and this method returns the next index,
     * wrapping to 0 past the end; for example, a stored "7" with 8 puzzles gives 8, which wraps to
     * 0. A missing value makes parseInt throw, which leaves 0.
     */
    private int getMaxGame() {
        int maxGame = 0;
        SharedPreferences gamePrefs = getPreferences(MODE_PRIVATE);
        try {
            maxGame = Integer.parseInt(gamePrefs.getString("MaxKenken4Game", ""));
            maxGame++;
            if (maxGame >= kakuroList.size())
                maxGame = 0;
        } catch (Exception e) {
        }

        return maxGame;
    }

    /**
     * Sends a stats request whose reply onPostExecute ignores, then opens a store listing through
     * the market URI scheme. If no app can handle the intent, a toast is shown.
     */
    public void doPaid(View view) {
        KakuroLoader loader = new KakuroLoader();
        loader.execute("http://games.example/games/updateGameAdstats.php?game=kenken4");

        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(KenKen4Activity.this,
                    " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Increments the completed-puzzle count in LocalStorage, starting at 1 when nothing is stored,
     * and reports the completion to the server. It then saves this index as text, which getMaxGame
     * reads to pick the following puzzle on the next fresh load.
     */
    private void storeMaxGame(int no) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int cnt = 0;
        if (completeGames == null)
            completeGames = new CompleteGames();
        else
            cnt = completeGames.getGameCount();
        completeGames.setGameCount(++cnt);
        localStore.storeCG(mContext, completeGames);
        KakuroLoader loader = new KakuroLoader();
        loader.execute("http://games.example/games/updateGameCompletestats.php?game=kenken4");

        SharedPreferences gamePrefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = gamePrefs.edit();
        editor.putString("MaxKenken4Game", "" + no);
        editor.apply();
    }

    /**
     * Scans every other non-empty entry in usersolMap and fails if one in the same row or column
     * holds selNo. Row and column come from the key's third character and the rest of the key.
     * Example: with ff12 selected and 3 pressed while ff32 holds 3, the rows differ but column 2
     * matches, so errormsg becomes "3 Present in Row or Column". Revealed cells take part, because
     * they are also in usersolMap.
     */
    private boolean isValidNumber(String selNo, int row, int col) {
        int number, currRow, currCol;
        Iterator<Map.Entry<String, Integer>> it = usersolMap.entrySet().iterator();
        String selGrid = "ff" + row + col;
        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = it.next();
            String entry = pair.getKey();
            if (entry.equals(selGrid))
                continue;
            number = pair.getValue();
            if (number == 0)
                continue;
            try {
                currRow = Integer.parseInt(entry.substring(2, 3));
                currCol = Integer.parseInt(entry.substring(3));
                number = Integer.parseInt(selNo);
                if (currRow != row && currCol != col)
                    continue;
                else {
                    if (number == usersolMap.get(entry)) {
                        errormsg = selNo + " Present in Row or Column";

                        // The earlier conflict cell is restored first. This cell is then redrawn
                        // with the six-argument drawable constructor and recorded in conflictGrid,
                        // so that the next selection or valid entry can restore it.
                        if (!conflictGrid.equals("")) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(clueDrawable1);
                        }
                        conflictGrid = entry;
                        String clue = clueMap.get(entry);
                        KenkenTextDrawable clueDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, true, clueFontSize);
                        cellMap.get(entry).setBackground(clueDrawable1);
                        return false;

                    }
                }

            } catch (Exception e) {
                // Any parse failure rejects the number and shows the exception's message.
                errormsg = e.getMessage();
                return false;
            }
        }

        return true;
    }


    /**
     * The best time is stored as unpadded "minutes:seconds", for example "3:7", and is shown
     * padded as "03:07". With nothing stored, the label shows "N/A".
     */
    private void getBestTime() {
        SharedPreferences gamePrefs = getPreferences(MODE_PRIVATE);
        String receivedBestTime = gamePrefs.getString("bestkenken4time", "");
        if (receivedBestTime == null || receivedBestTime.equals(""))
            bt.setText("N/A");
        else {
            int bestMinutes = Integer.parseInt(receivedBestTime.split(":")[0]);
            String sms = String.format("%02d", Integer.parseInt(receivedBestTime.split(":")[1]));
            String mms = String.format("%02d", bestMinutes);
            bt.setText(mms + ":" + sms);
        }
    }

    /**
     * Compares minutes first and then seconds, so 2:15 beats a stored 2:30 and a tie is not a new
     * best; the first win always sets the best. The return value tells showCongrats which message
     * to show.
     */
    private boolean setBestTime() {
        SharedPreferences gamePrefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor;
        String bestTime = gamePrefs.getString("bestkenken4time", "");
        if (bestTime == null || bestTime.equals("")) {
            editor = gamePrefs.edit();
            editor.putString("bestkenken4time", minutes + ":" + seconds);
            editor.apply();
            String sms = String.format("%02d", seconds);
            String mms = String.format("%02d", minutes);
            bt.setText(mms + ":" + sms);
            return true;
        } else {
            int btminutes = Integer.parseInt(bestTime.split(":")[0]);
            int btseconds = Integer.parseInt(bestTime.split(":")[1]);
            if (minutes < btminutes || (btminutes == minutes && seconds < btseconds)) {
                editor = gamePrefs.edit();
                editor.putString("bestkenken4time", minutes + ":" + seconds);
                editor.apply();
                String sms = String.format("%02d", seconds);
                String mms = String.format("%02d", minutes);
                bt.setText(mms + ":" + sms);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sizes the grid by screen height band. fontSize is height / (45 × scaledDensity); for
     * example, a 1920-pixel height at scaledDensity 3 gives about 14.2. The height divisions are
     * integer divisions done before widening to double, so 1000/11 gives 90.0, while the width
     * divisions by 4.5 keep fractions.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            fontSize = height / (45 * mContext.getResources().getDisplayMetrics().scaledDensity);

            ImageView notesImage = findViewById(R.id.notesimage);
            TextView bth = findViewById(R.id.btheader);
            TextView gnh = findViewById(R.id.gnheader);

            // Bands: below 900, from 1801 to 2400, above 2400, and 900 to 1800 in the final else.
            // The >2400 test must come before the >1800 test, or the larger band could never be
            // reached.
            if (height < 900) {
                cellH = height / 12;
                cellW = width / 5;
                helpFontSize = 10;
                clueFontSize = 16;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);



            }
            else if (height > 2400) {
                cellH = height / 10;
                cellW = width / 4.5;
                helpFontSize = 35;
                clueFontSize = 45;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);

            } else if (height > 1800) {
                cellH = height / 10;
                cellW = width / 4.5;
                helpFontSize = 30;
                clueFontSize = 40;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);

            } else {
                cellH = height / 11;
                cellW = width / 4.5;
                helpFontSize = 16;
                clueFontSize = 30;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            }
            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            bth.setTextSize(fontSize);
            gnh.setTextSize(fontSize);

        } catch (Exception e) {
            // Any failure falls back to 75-pixel cells, while fontSize and clueFontSize keep
            // whatever was set before the failure, possibly 0.
            cellH = 75;
            cellW = 75;
        }


    }

    /**
     * Builds the help page once into mGridhelp as pairs of a sample widget and a text line. The
     * sizes come from cellH and cellW, so updateCellDimens must already have run.
     */
    private void getHelp() {
        int bheight = ((int) cellH) - 25;
        int bwidth = ((int) cellW) + 30;

        ImageButton bback = new ImageButton(this);
        bback.setImageResource(R.drawable.back);
        bback.setBackgroundResource(R.drawable.number_rect_green);

        bback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Leaving help restarts the shown puzzle from scratch. The clock resets and
                // updateGrid supplies empty entries, reveals and notes, so progress made before
                // opening help is dropped.
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Kakuro game = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(game, false, null);
            }
        });

        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.height = bheight;
        param.width = bwidth;

        bback.setLayoutParams(param);
        mGridhelp.addView(bback);
        TextView topic = new TextView(this);
        topic.setText("HELP MENU FOR KENKEN");
        topic.setTextSize(helpFontSize);
        mGridhelp.addView(topic);

        bheight = ((int) cellH) - 30;
        bwidth = ((int) cellW) + 16;
        Button bnumber = new Button(this);
        bnumber.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams param1 = new GridLayout.LayoutParams();
        param1.height = bheight;
        param1.width = bwidth;
        bnumber.setLayoutParams(param1);
        mGridhelp.addView(bnumber);
        TextView line1 = new TextView(this);
        line1.setText("Fill numbers 1 to 4 in cells .No number should repeat in row or column");
        line1.setTextSize(helpFontSize);
        mGridhelp.addView(line1);

        ImageView imgview = new ImageView(this);
        imgview.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams param2 = new GridLayout.LayoutParams();
        param2.height = bheight;
        param2.width = bwidth;

        imgview.setLayoutParams(param2);

        mGridhelp.addView(imgview);
        TextView line2 = new TextView(this);
        line2.setText("Enter notes for a cell");
        line2.setTextSize(helpFontSize);
        mGridhelp.addView(line2);

        Button bclue = new Button(this);
        KenkenTextDrawable clueDrawable = new KenkenTextDrawable("12x/tlr", bheight, bwidth, false, clueFontSize);
        bclue.setBackground(clueDrawable);
        GridLayout.LayoutParams param3 = new GridLayout.LayoutParams();
        param3.height = bheight;
        param3.width = bwidth;

        bclue.setLayoutParams(param3);
        mGridhelp.addView(bclue);

        TextView line3 = new TextView(this);
        line3.setText("Ex-product of Cells block should be 12");
        line3.setTextSize(helpFontSize);
        mGridhelp.addView(line3);


        ImageButton bn = new ImageButton(this);
        bn.setImageResource(R.drawable.number);
        bn.setBackgroundResource(R.drawable.round_button_pressed);
        GridLayout.LayoutParams param5 = new GridLayout.LayoutParams();
        param5.height = bheight;
        param5.width = bwidth;

        bn.setLayoutParams(param5);
        mGridhelp.addView(bn);

        TextView line5 = new TextView(this);
        line5.setText("Fill a number for cell");
        line5.setTextSize(helpFontSize);
        mGridhelp.addView(line5);


        ImageButton cn = new ImageButton(this);
        cn.setImageResource(R.drawable.checkmark);
        cn.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams param6 = new GridLayout.LayoutParams();
        param6.height = bheight;
        param6.width = bwidth;

        cn.setLayoutParams(param6);
        mGridhelp.addView(cn);

        TextView line6 = new TextView(this);
        line6.setText("Check a number for cell");
        line6.setTextSize(helpFontSize);
        mGridhelp.addView(line6);
    }

    /**
     * Keeps a single save slot, which each save overwrites. It stores the current maps, the puzzle
     * object and gameNo, but not the elapsed time.
     */
    private void saveGame() {
        if (kakuroList == null || kakuroList.size() == 0 || kakuroList.get(gameNo) == null)
            return;

        SavedKakuro savedKakuro = new SavedKakuro();
        savedKakuro.setNotesMap(notesMap);
        savedKakuro.setKakuro(currentPuzzle);
        savedKakuro.setUsersolMap(usersolMap);
        savedKakuro.setCellsBought(cellsBought);
        savedKakuro.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext, savedKakuro, "savedkenken4");
        gText.setText("Current Game is saved");

    }

    /**
     * The grid is rebuilt from the saved puzzle object rather than from kakuroList.get(gameNo).
     * gameNo is reset to 0 when it is out of range, which affects only the counter and navigation,
     * and the clock restarts at 00:00.
     */
    private void openSavedGame() {
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        SavedKakuro savedKakuro = localStore.getKakuroGame(mContext, "savedkenken4");
        if (savedKakuro == null) {
            gText.setText("No Saved Game present");
            return;
        }
        Kakuro game = savedKakuro.getKakuro();

        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        gameNo = savedKakuro.getGameNo();
        if (gameNo < 0 || gameNo >= kakuroList.size())
            gameNo = 0;
        checkInternet();
        updateGrid(game, true, savedKakuro);
    }

    /**
     * Opens the notes editor for the selected cell with its stored note. As with a long press, the
     * text is stored only when another cell is selected.
     */
    public void doNotes(View view) {
        if (!selectedGridNumber.equals("")) {
            notes.setVisibility(View.VISIBLE);
            gText.setVisibility(View.GONE);
            if (notesMap.get(selectedGridNumber) != null) {
                notes.setText(notesMap.get(selectedGridNumber));
            } else {
                notes.setText("");
            }
        } else {
            gText.setText("Please select a cell to enter notes");
        }
    }


    /**
     * Shows the win message and the overlay, then hides the overlay after 10 seconds on mHandler.
     * Game changes clear only tHandler, so the overlay still hides if the player moves on.
     */
    private void showCongrats(boolean isbestTime) {
        if (isbestTime)
            gText.setText("Congratulations Best Time");
        else
            gText.setText("Congratulations Game won");
        congrats.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                congrats.setVisibility(View.GONE);


            }
        }, 10000);

    }

    /**
     * Each instance runs one GET and routes the result in onPostExecute by URL substring. Stats
     * replies are ignored, "getMoreKenken4" results are appended, and any other result replaces
     * the list and draws a grid. urlString is set in doInBackground and read in onPostExecute,
     * which AsyncTask runs afterwards on the main thread.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {
        private String urlString;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... urls) {
            String address = urls[0];
            urlString = urls[0];
            try {
                URL url = new URL(address);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 25 seconds. Any exception, including the one getInputStream
                // throws for an HTTP error status, makes the task return null, which onPostExecute
                // treats as no data.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream stream = conn.getInputStream();
                String data = null;
                if (stream != null) {
                    data = readStream(stream);
                }
                return data;
            } catch (Exception e) {
                return null;
            }

        }

        protected void onPostExecute(String str) {

            if (urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats"))
                return;

            if (urlString.contains("getMoreKenken4")) {
                if (str != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    KakuroList kakuroListA = new KakuroList();
                    try {
                        kakuroListA = objectMapper.readValue(str, KakuroList.class);
                    } catch (Exception e) {

                    }
                    if (kakuroListA != null && kakuroListA.getKakuroList() != null && kakuroListA.getKakuroList().size() > 0) {

                        List<Kakuro> kakuroList1 = kakuroListA.getKakuroList();
                        // kakuroList is non-null here, because this request is sent only after it
                        // was set. The combined list is saved by reusing kakuroListA as its
                        // container, and the counter shows the new total.
                        kakuroList.addAll(kakuroList1);
                        kakuroListA.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, kakuroListA, "kenken4data");
                        gn.setText((gameNo + 1) + "/" + kakuroList.size());
                    }
                }

            } else {
                if (str != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    KakuroList kakuroListA = new KakuroList();
                    try {
                        kakuroListA = objectMapper.readValue(str, KakuroList.class);

                    } catch (Exception e) {

                    }
                    if (kakuroListA != null && kakuroListA.getKakuroList() != null && kakuroListA.getKakuroList().size() > 0) {
                        kakuroList = kakuroListA.getKakuroList();
                        // The reset covers a downloaded list shorter than the current index. The
                        // grid is drawn first, and the list is cached afterwards.
                        if (gameNo < 0 || gameNo >= kakuroList.size())
                            gameNo = 0;
                        Kakuro game = kakuroList.get(gameNo);
                        updateGrid(game, false, null);
                        localStore.storeKakuroData(mContext, kakuroListA, "kenken4data");

                    }
                }
            }

        }


        /**
         * Reads the body as UTF-8, line by line. readLine drops line terminators, so the lines are
         * joined with nothing between them.
         */
        private String readStream(InputStream stream) throws IOException {
            Reader reader = null;
            reader = new InputStreamReader(stream, "UTF-8");
            BufferedReader bReader = new BufferedReader(reader);
            StringBuffer data = new StringBuffer();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                data.append(line);
            }
            return data.toString();
        }
    }


}
