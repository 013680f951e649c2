/*
 * Runs a 13-by-13 crossword screen. Puzzles come from a bundled JSON asset parsed with Jackson, or
 * from a server through an AsyncTask. Each puzzle's comma-separated numbers, solution and clue
 * strings are split into maps keyed by cell codes built as "ff" + row + column. updateGrid fills
 * those maps and then populateGrid creates the cell views, whose click listeners track the
 * selected cell and highlight its word. The keypad built by showButtons writes typed letters into
 * usersolMap or revealed cells into cellsBought, and isGameOver compares both against solMap. A
 * repeating Handler poll detects a finished board, counts the completion and stores the won game's
 * index, so the next launch starts at the puzzle after it.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralio.games.custom.CrosswordTextDrawable;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.CompleteGames;
import com.renralio.games.model.Crossword;
import com.renralio.games.model.Crosswords;
import com.renralio.games.model.SavedCross;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Crossword13Activity extends AppCompatActivity {

    /**
     * Holds the 169 puzzle cells, added in row-major order. A cell's child index is therefore
     * row*13+column, and the word-highlight and next-cell code relies on that when it calls
     * getChildAt.
     */
    private GridLayout mGridlayout;
    /**
     * Keypad grid; showButtons fills it once, from the first onResume.
     */
    private GridLayout mGridkeys;
    /**
     * Help page grid, hidden until the Help menu item is chosen. Its child count also acts as a
     * flag in onResume that setup has already run.
     */
    private GridLayout mGridhelp;
    private boolean gameover;
    /**
     * Cell key to clue number: 0 is an open cell with no number and -1 is a black square.
     */
    private Map<String,Integer> numbersMap;
    private TextView gText;
    private TextView gText2;
    private TextView gn;
    /**
     * Cell key to solution letter. The value "-1" marks a black square; isGameOver skips those,
     * and the word walks stop at them.
     */
    private Map<String, String> solMap;
    /**
     * Across clues by clue number, filled by updateCluesMap; cldMap below holds the down clues the
     * same way.
     */
    private Map<Integer, String> claMap;
    private Map<Integer, String> cldMap;
    private  double cellH;
    private  double cellW;
    private  float fontSize;
    private float clueFontSize;
    private int  helpFontSize;
    /**
     * Keys of cells whose letter was revealed. These cells refuse typing, clearing and checking,
     * and isGameOver counts them as solved.
     */
    private List<String> cellsBought;
    /**
     * Keys of cells the player typed into. Clearing a cell stores "" instead of removing the key.
     */
    private Map<String, String> usersolMap;
    /**
     * The cell views' click listeners and goToNextCell reassign this together with
     * selectedGridNumber, selectedClueNumber, selectedRowNum, selectedColNum and cellIndexNo, so
     * these fields describe one current cell.
     */
    private TextView selectedCell;
    private String selectedGridNumber;
    private int selectedClueNumber;
    /**
     * Cell key to view for every cell of the highlighted word, the starting cell included. Only a
     * tap on a numbered cell replaces it.
     */
    private Map<String, TextView> selectedWordCell;
    /**
     * Direction of the highlighted word: true for across, false for down.
     */
    private boolean selectedAcross;
    private List<Crossword> crossList;
    private Crossword currentPuzzle;
    /**
     * Zero-based index into crossList. The on-screen counter shows it plus one.
     */
    private int gameNo;
    private LocalStorage localStore;
    private Context mContext;
    private Handler mHandler ;
    /**
     * Kept in a field so updateGrid can cancel the previous board's poll before it posts a new
     * one.
     */
    private Runnable winCheck;
    private ImageView nointernet;
    /**
     * Counts keypad actions since the board was loaded. The letter keys check for a win only once
     * it passes 100.
     */
    private int moveno;
    private Menu mymenu;
    private int selectedRowNum;
    private int selectedColNum;
    private int cellIndexNo;
    private String errormsg;
    private View congrats;
    private final String consentString = "BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.crosswordhard);

        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        // The help page stays hidden until showHelp swaps it in for the board.
        mGridhelp.setVisibility(View.GONE);
        gText = findViewById(R.id.game_message);
        gText2 = findViewById(R.id.game_message2);
        gn = findViewById(R.id.gn);
        nointernet = findViewById(R.id.nointernet);
        mHandler = new Handler();
        mContext = getApplicationContext();
        gameover = false;
        selectedAcross = true;
        localStore = new LocalStorage();
        // Runs after nointernet and the text views are found, because it sets their image and text
        // sizes. It also runs before any grid is built, since cellH and cellW size every cell and
        // button.
        updateCellDimens();
        congrats = findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.crossmenu, menu);
            return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_next:
                // Next and Prev clear the win flag and move count here, because getNewGame does
                // not reset them itself.
                gameover = false;
                moveno = 0;
                getNewGame(true);
                return true;
            case R.id.action_prev:
                gameover = false;
                moveno = 0;
                getNewGame(false);
                return true;
            case R.id.action_goto:
                askGameNo();
                return true;
            case R.id.action_save:
                saveGame();
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;
            case R.id.help_action:
                showHelp();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup runs only on the first resume, when no puzzle list exists and the help page is
        // still empty. Later resumes only recheck the banner, so the keypad and help views are
        // never added twice.
        if (((crossList == null) || (crossList.size() == 0)) && (mGridhelp.getChildCount() == 0)) {
            String json = localStore.loadJSONFromAsset(mContext, "crossword13.json");
            ObjectMapper mapper = new ObjectMapper();
            Crosswords crosswords = new Crosswords();
            // If parsing fails, crosswords stays an empty Crosswords object, so the check below
            // falls through to the server branch.
            try {
                crosswords = mapper.readValue(json, Crosswords.class);
            } catch (Exception e) {
            }
            if ((crosswords != null) && (crosswords.getCrossList() != null) && (crosswords.getCrossList().size() > 0)) {
                crossList = crosswords.getCrossList();
                // getMaxGame returns the index after the last won game, wrapping to 0. It needs
                // crossList to be assigned first, as it is here.
                gameNo = getMaxGame() ;
                final Crossword cross = crossList.get(gameNo);
                updateGrid(cross, false, null);
                localStore.storeCrossData(mContext, crosswords, "cross13data");
                // Asks the server for more puzzles, sending the number already held as the id
                // parameter. onPostExecute appends any it returns to crossList.
                new CrosswordLoader()
                        .execute("http://gamesite.example/games/getMoreCrossword13.php?id=" + crossList.size());

            }
            else
            {
                // With no usable asset data, the whole list is fetched. onPostExecute shows its
                // first puzzle when the response arrives.
                gText.setText("Loading CrossWord Games from Server");
                new CrosswordLoader()
                        .execute("http://gamesite.example/games/getCrossword13.php");

            }
            // Builds the keypad and the help page once. Both read the font and cell sizes that
            // updateCellDimens set in onCreate.
            showButtons();
            getHelp();
        }
        checkInternet();
    }

    private void checkInternet() {
        // Game indexes 0 to 9 hide the banner at once. From index 10 on, it appears 20 seconds
        // later.
        if (gameNo < 10)
            nointernet.setVisibility(View.GONE);
        else {
            // Posted on mHandler so that removeCallbacksAndMessages in onDestroy cancels it if the
            // screen closes first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nointernet.setVisibility(View.VISIBLE);
                }
            }, 20*1000);

        }


    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the win-check poll and the pending banner and congratulation runnables, so none of
        // them touches views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The save prompt appears only while a game is unfinished and usersolMap has an entry; a
        // cleared cell's "" counts. Revealed cells alone do not trigger it, since cellsBought is
        // not checked.
        if (!gameover) {
            if ((usersolMap == null) || (usersolMap.size() <= 0))
                    super.onBackPressed();
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Save Game Before Exit");
                builder.setMessage("Do you want to save Game? ");
                // Save writes the game and then leaves. Discard leaves without writing. Cancel
                // just dismisses the dialog and the activity stays open.
                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveGame() ;
                        Crossword13Activity.super.onBackPressed();
                    }
                });
                builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Crossword13Activity.super.onBackPressed();
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                builder.show();
            }
        }
        else {
            super.onBackPressed();

        }
    }

    private void showHelp() {
        // Does nothing until a puzzle list has been loaded.
        if ((crossList == null) || (crossList.size() == 0)) {
            return;
        }

        // The help page replaces the board. Its back button in getHelp rebuilds the board.
        mGridhelp.setVisibility(View.VISIBLE);
        mGridlayout.setVisibility(View.GONE);
    }

    /**
     * Loads one puzzle into the maps and builds its views. When fromsaved is true, sgame must be
     * non-null. populateGrid appends 169 views, so callers either clear mGridlayout first or call
     * this while the grid is still empty.
     */
    public void updateGrid(Crossword cross, boolean fromsaved, SavedCross sgame) {
        selectedGridNumber = "";
        currentPuzzle = cross;
        selectedCell = null;
        if (fromsaved) {
            // A saved game brings back its revealed cells and typed letters. A fresh game starts
            // both empty.
            cellsBought = sgame.getCellsBought();
            usersolMap = sgame.getUsersolMap();
        } else {
            cellsBought = new ArrayList<String>();
            usersolMap = new HashMap<String, String>();
        }

        numbersMap = new HashMap<String, Integer>();
        selectedWordCell = new HashMap<String,TextView>();
        solMap = new HashMap<String,String>();
        String numbers = cross.getNumbers();
        String sol = cross.getSol();
        // numbers and sol are parallel comma lists of key/value pairs, and entry i of each is read
        // together. For example "ff00/1" maps cell ff00 to clue 1. sol must have at least as many
        // entries as numbers, and a non-numeric number value makes parseInt throw.
        String[] numberArray = numbers.split(",");
        String[] solArray = sol.split(",");
        for (int i = 0; i < numberArray.length; i++) {
            String numberPair = numberArray[i];
            String solPair = solArray[i];
            String[] keyVal = numberPair.split("/");
            String[] solkeyVal = solPair.split("/");
            numbersMap.put(keyVal[0],Integer.parseInt(keyVal[1]));
            solMap.put(solkeyVal[0],solkeyVal[1]);
        }

        // The clue maps are rebuilt before the grid, so the new cells' listeners read this
        // puzzle's clues.
        updateCluesMap(cross);
        populateGrid();

        // Saved letters are written onto the cell views, so this must run after populateGrid has
        // created them.
        if (fromsaved) {
            populateSavedGame();
        }
        moveno = 0;
        // Polls for a finished puzzle every 12 s and re-posts itself. Once gameover is set, later
        // polls only re-post. The poll of the previous board is removed first.
        mHandler.removeCallbacks(winCheck);
        mHandler.postDelayed(winCheck = new Runnable() {
            @Override
            public void run() {
                // The letter keys check for a win only after 100 moves, and revealing letters
                // never checks at all. This poll catches a board completed any other way.
                if (!gameover)
                    if (isGameOver()) {
                        showCongrats();
                        gText2.setText("Press Next button for new game");
                        // Records the completion before gameover is set. The !gameover guard then
                        // keeps later polls from counting the same board again.
                        storeMaxGame(gameNo);
                        gameover = true;
                    }
                mHandler.postDelayed(this, 12*1000);
            }
        }, 12*1000);
    }

    public void populateGrid() {
        int index = -1;
        // x is the row and y the column. Views are added in this nested order, so index equals
        // x*13+y; row 2, column 3 is child 29.
        for (int x = 0; x < 13; x++) {
            for (int y = 0; y < 13; y++) {
                index++;
                final int indexNo = index;
                TextView textView = new TextView(Crossword13Activity.this);
                // Cell keys in row 11 pad columns below 5 with a leading zero
                String cells;
                if ((x == 11) && (y < 5))
                      cells = "ff"+x + "0" + y;
                else
                    cells = "ff"+x + y;
                // Examples of the keys: row 3, column 12 gives "ff312", and row 11, column 2 gives
                // "ff1102" through the padding. Unpadded, row 11 columns 0 to 2 would give the
                // same keys as row 1 columns 10 to 12 (ff110, ff111, ff112). A key missing from
                // numbersMap makes this unboxing throw.
                final int cellnum = numbersMap.get(cells);
                // Cells with no number and black cells draw no number. Black cells (-1) also get
                // no click listener, so they can never be selected.
                if ((cellnum == 0) || (cellnum == -1)) {
                    String cellText = "";
                    if (cellnum == -1) textView.setBackgroundResource(R.drawable.number_rect_black);
                    else textView.setBackground(new CrosswordTextDrawable(cellText, (int)cellH, (int)cellW, false, false, clueFontSize));
                    final TextView finalTv = textView;
                    final int rowNum = x;
                    final int colNum = y;
                    if (cellnum != -1)
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Restores the previously selected cell. At this point
                            // selectedGridNumber is still the previous cell's key, so it is
                            // redrawn with the word highlight if it belongs to the highlighted
                            // word, and plain otherwise.
                            if (selectedCell != null) {
                                String cellText = selectedClueNumber != 0 ? ("" + selectedClueNumber) : "";
                                CrosswordTextDrawable drawable = (selectedWordCell == null) ?
                                        (new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, false, clueFontSize)) :
                                        (
                                                ((selectedWordCell.size() > 0) && (selectedWordCell.containsKey(selectedGridNumber))) ?
                                                        (new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, true, clueFontSize)) :
                                                        (new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, false, clueFontSize))
                                        );
                                selectedCell.setBackground(drawable);
                            }
                            // Tapping outside the current word removes the highlight from all its
                            // cells. selectedWordCell is not cleared, so goToNextCell then stops,
                            // because it no longer contains the selected key.
                            if ((selectedWordCell != null) && (selectedWordCell.size() > 0) && (!selectedWordCell.containsKey(cells))) {
                                Iterator it = selectedWordCell.keySet().iterator();
                                while (it.hasNext()) {
                                    String key2 = (String) it.next();
                                    TextView wordCell = selectedWordCell.get(key2);
                                    String cellText = numbersMap.get(key2) == 0 ? "" : ("" + numbersMap.get(key2));
                                    wordCell.setBackground(new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, false, clueFontSize));
                                }
                            }
                            // A tap on an unnumbered cell keeps the direction and the word. The
                            // cursor can keep moving only if this cell already lies in the
                            // highlighted word.
                            selectedCell = finalTv;
                            selectedGridNumber = cells;
                            selectedClueNumber = cellnum;
                            selectedRowNum = rowNum;
                            selectedColNum = colNum;
                            cellIndexNo = indexNo;
                            // The fourth argument set to true draws the selected look, with no
                            // number since this cell has none.
                            CrosswordTextDrawable drawable = new CrosswordTextDrawable("", (int) cellH, (int) cellW, true, false, clueFontSize);
                            selectedCell.setBackground(drawable);
                        }
                    });
                }
                else {
                    String cellText = "" + cellnum;
                    textView.setBackground(new CrosswordTextDrawable(cellText, (int)cellH, (int)cellW, false, false,clueFontSize));
                    final TextView finalTv = textView;
                    final int rowNum2 = x;
                    final int colNum2 = y;
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // A numbered cell always starts a new word. The previous cell and
                            // every cell of the old word are redrawn without highlight.
                            if (selectedCell != null ) {
                                String cellText = selectedClueNumber != 0 ? ("" + selectedClueNumber) : "";
                                CrosswordTextDrawable drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, false, clueFontSize);
                                selectedCell.setBackground(drawable);
                            }
                        if ((selectedWordCell != null) && (selectedWordCell.size() > 0))
                            {
                                Iterator it = selectedWordCell.keySet().iterator();
                                while (it.hasNext()) {
                                    String key2 = (String) it.next();
                                    TextView wordCell = selectedWordCell.get(key2);
                                    String cellText = numbersMap.get(key2) == 0 ? "" : ("" + numbersMap.get(key2));
                                    wordCell.setBackground(new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, false, clueFontSize));
                                }
                            }
                            // Captured before the overwrite, so a second tap on the same cell can
                            // be detected below.
                            String prevGridNumber = selectedGridNumber;
                            selectedCell = finalTv;
                            selectedGridNumber = cells;
                            selectedClueNumber = cellnum;
                            selectedRowNum = rowNum2;
                            selectedColNum = colNum2;
                            cellIndexNo = indexNo;
                            // The new word starts with just this cell; the walk below adds the
                            // rest.
                            selectedWordCell = new HashMap<String,TextView>();
                            selectedWordCell.put(cells,finalTv);
                            // A second tap on the same cell switches direction when both clues exist
                            if (selectedGridNumber.equals(prevGridNumber)) {
                                selectedAcross = !selectedAcross;
                                // The toggle falls back when the new direction has no clue. For
                                // example, clue 7 with only an across clue: a second tap flips to
                                // down, cldMap has no 7, so it flips back to across.
                                if (selectedAcross) {
                                    if (claMap.get(selectedClueNumber) == null)
                                        selectedAcross = false;
                                }
                                if (!selectedAcross) {
                                    if (cldMap.get(selectedClueNumber) == null)
                                        selectedAcross = true;
                                }
                            }
                            else {
                                // A newly tapped numbered cell starts across if it has an across
                                // clue, and down otherwise. Clue 4 with only a down clue selects
                                // down.
                                selectedAcross = claMap.get(selectedClueNumber) != null;
                            }

                            // Walks from the next cell in the chosen direction, highlighting each
                            // cell and adding it to the word until it passes the edge or reaches a
                            // "-1" in solMap. The child index moves by 1 across or by 13 down. For
                            // example, across from row 2, column 3 (child 29) visits ff24 (child
                            // 30), ff25 (child 31), and so on.
                            int selectedColNum2 = selectedColNum;
                            int selectedRowNum2 = selectedRowNum;
                            int indexNo2 = indexNo;
                                if (selectedAcross) {
                                    selectedColNum2++;
                                    indexNo2++;
                                    String cell2;
                                    if ((selectedRowNum == 11) && (selectedColNum2 < 5))
                                        cell2 = "ff"+selectedRowNum2 + "0" + selectedColNum2;
                                    else
                                        cell2 = "ff"+selectedRowNum2 + selectedColNum2;
                                    // The column bound is tested first, so solMap is never queried
                                    // for column 13. Every in-range key must exist in solMap, or
                                    // equals would be called on null.
                                    while ((selectedColNum2 <= 12) && (!solMap.get(cell2).equals("-1"))) {
                                        String cellText = numbersMap.get(cell2)==0?"":(""+numbersMap.get(cell2));
                                        CrosswordTextDrawable drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, true, clueFontSize);
                                        mGridlayout.getChildAt(indexNo2).setBackground(drawable);
                                        selectedWordCell.put(cell2, (TextView) mGridlayout.getChildAt(indexNo2));
                                        indexNo2++;
                                        selectedColNum2++;
                                        if ((selectedRowNum == 11) && (selectedColNum2 < 5))
                                            cell2 = "ff"+selectedRowNum2 + "0" + selectedColNum2;
                                        else
                                            cell2 = "ff"+selectedRowNum2 + selectedColNum2;
                                    }
                                } else{
                                    selectedRowNum2++;
                                    indexNo2 = indexNo2 + 13;
                                    String cell2;
                                    if ((selectedRowNum2 == 11) && (selectedColNum < 5))
                                        cell2 = "ff"+selectedRowNum2 + "0" + selectedColNum;
                                    else
                                        cell2 = "ff"+selectedRowNum2 + selectedColNum;
                                    // Same walk downward. Here the padding depends on the row
                                    // reached, because the column stays fixed.
                                    while ((selectedRowNum2 <= 12) && (!solMap.get(cell2).equals("-1")) ){
                                        String cellText = numbersMap.get(cell2)==0?"":(""+numbersMap.get(cell2));
                                        CrosswordTextDrawable drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, true, clueFontSize);
                                        mGridlayout.getChildAt(indexNo2).setBackground(drawable);
                                        selectedWordCell.put(cell2, (TextView) mGridlayout.getChildAt(indexNo2));
                                        indexNo2 = indexNo2 + 13;
                                        selectedRowNum2++;
                                        if ((selectedRowNum2 == 11) && (selectedColNum < 5))
                                            cell2 = "ff" + selectedRowNum2 + "0" + selectedColNum;
                                        else
                                            cell2 = "ff" + selectedRowNum2 + selectedColNum;
                                    }
                                }
                            // The tapped cell is redrawn as selected and keeps its clue number.
                            String cellText = "" + cellnum;
                            CrosswordTextDrawable drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, true, false, clueFontSize);
                            selectedCell.setBackground(drawable);

                            // Both clues for this number are shown whatever the direction: across
                            // in gText and down in gText2, each blank when missing.
                            if (claMap.get(selectedClueNumber) != null)
                                gText.setText(selectedClueNumber + "→" + claMap.get(selectedClueNumber));
                            else gText.setText("");
                            if (cldMap.get(selectedClueNumber) != null)
                                gText2.setText(selectedClueNumber + "↓" + cldMap.get(selectedClueNumber));
                            else gText2.setText("");
                        }
                    });
                }

                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                mGridlayout.addView(textView);
                // Each cell gets an explicit row and column spec and a cellH by cellW size, so its
                // grid position does not depend on how GridLayout auto-places children.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int)cellH;
                params.width = (int)cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(y);
                params.rowSpec = GridLayout.spec(x);
                textView.setLayoutParams(params);

            }
        }
        // The counter shows the one-based game number out of the puzzles loaded so far.
        gn.setText((gameNo+1) + "/" + crossList.size());
        gText.setText("Click Game -> Help on top for instructions");
    }

    private void populateSavedGame() {
        // Starts at -1 and is read as indexNo+1 before the increment, so each cell's child index
        // matches the row-major index that populateGrid used.
        int indexNo = -1;
        for (int x = 0; x < 13; x++) {
            for (int y = 0; y < 13; y++) {
                String cells;
                if ((x == 11) && (y < 5))
                    cells = "ff" + x + "0" + y;
                else
                    cells = "ff" + x + y;
                final int cellnum = numbersMap.get(cells);
                // A revealed cell takes precedence: it shows the solution in dark green. Otherwise
                // a typed letter is shown in black.
                if (cellsBought.contains(cells) || (usersolMap.get(cells) != null)) {
                    TextView tv = (TextView) mGridlayout.getChildAt(indexNo+1);
                    if (cellsBought.contains(cells)) {
                        tv.setText(solMap.get(cells).trim());
                        tv.setTextColor(Color.parseColor("#006400"));
                        tv.setTypeface(null, Typeface.BOLD);
                    }
                    else if (usersolMap.get(cells) != null) {
                        tv.setText(usersolMap.get(cells).trim());
                        tv.setTextColor(Color.BLACK);
                        tv.setTypeface(null, Typeface.BOLD);
                    }
                }
                indexNo++;
            }
        }
    }

    /**
     * Parses cla and cld as comma-separated "number-text" entries. Clue text can itself contain
     * hyphens and commas, so extra hyphen parts are joined back with "-". A comma piece with no
     * hyphen is appended with "," to the last numbered clue. For example, "1-Well-known,5-Red,
     * white" gives 1 as "Well-known" and 5 as "Red, white".
     */
    private void updateCluesMap( Crossword cross) {
        int lastno = 0;
        claMap = new HashMap<Integer,String>();
        cldMap = new HashMap<Integer,String>();
        String clues = cross.getCla();
        String [] clueArray = clues.split(",");
        for ( int i=0;i<clueArray.length; i++) {
            String clueEntry = clueArray[i];
            // A piece whose part before its first hyphen is not a number makes parseInt throw
            // NumberFormatException.
            String [] keyVal = clueEntry.split("-");
            if ( keyVal.length > 2)
            {
                String clueText = keyVal[1];
                for (int ix=2;ix<keyVal.length;ix++)
                    clueText = clueText + "-" + keyVal[ix];
                claMap.put(Integer.parseInt(keyVal[0]),clueText);
                lastno = Integer.parseInt(keyVal[0]);
            }
            else if ( keyVal.length == 2) {
                claMap.put(Integer.parseInt(keyVal[0]), keyVal[1]);
                lastno = Integer.parseInt(keyVal[0]);
            } else {
                // A continuation piece that appears before any numbered entry is stored under key
                // 0, because lastno starts at 0.
                if (keyVal.length == 1) {
                    String clueText = "" + claMap.get(lastno);
                    clueText = clueText + "," + keyVal[0];
                    claMap.put(lastno, clueText);
                }
            }
        }
        // lastno is reset, so a continuation piece in the down list never attaches to an across
        // clue.
        lastno = 0;
        clues = cross.getCld();
        clueArray = clues.split(",");
        for ( int i=0;i<clueArray.length; i++) {
            String clueEntry = clueArray[i];
            String [] keyVal = clueEntry.split("-");
            if ( keyVal.length > 2)
            {
                String clueText = keyVal[1];
                for (int ix=2;ix<keyVal.length;ix++)
                    clueText = clueText + "-" + keyVal[ix];
                cldMap.put(Integer.parseInt(keyVal[0]),clueText);
                lastno = Integer.parseInt(keyVal[0]);
            }
            else if ( keyVal.length == 2) {
                cldMap.put(Integer.parseInt(keyVal[0]), keyVal[1]);
                lastno = Integer.parseInt(keyVal[0]);
            } else {
                if (keyVal.length == 1) {
                    String clueText = "" + cldMap.get(lastno);
                    clueText = clueText + "," + keyVal[0];
                    cldMap.put(lastno, clueText);
                }
            }
        }
    }

    /**
     * Builds the help page once: a back button, a title, then sample controls each followed by a
     * caption, in the order the keypad uses. The sample controls have no listeners. Sizes come
     * from cellH, cellW and helpFontSize.
     */
    private void getHelp() {
        int h1 = (int)cellH+50;
        int w1 = (int)cellW+110;
        ImageButton imageButton = new ImageButton(Crossword13Activity.this);
        imageButton.setImageResource(R.drawable.back);
        imageButton.setBackgroundResource(R.drawable.number_rect_green);

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Leaving help rebuilds the current puzzle through updateGrid with fromsaved
                // false. The board returns with empty answers and revealed cells, and gameover
                // cleared.
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Crossword cross = currentPuzzle;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(cross, false, null);
            }

        });

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = h1;
        params.width = w1;
        imageButton.setLayoutParams(params);
        mGridhelp.addView(imageButton);

        TextView tv = new TextView(Crossword13Activity.this);
        tv.setText("HELP MENU FOR CROSSWORD");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        h1 = (int)cellH+36;
        w1= (int)cellW+36;

        TextView tv2 = new TextView(Crossword13Activity.this);
        String cellText = "5";
        // The sample "5" cell is drawn with the selected flag to show how a chosen numbered cell
        // looks.
        tv2.setBackground(new CrosswordTextDrawable(cellText, (int)cellH, (int)cellW, true, false, clueFontSize));

        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = (int)cellH+50;
        params2.width = (int)cellW+50;
        tv2.setLayoutParams(params2);
        mGridhelp.addView(tv2);

        TextView tv3 = new TextView(Crossword13Activity.this);
        tv3.setText("Select a Numbered Cell to get clue");
        tv3.setTextSize(helpFontSize);
        mGridhelp.addView(tv3);

        Button button = new Button(Crossword13Activity.this);
        button.setText("\u2192");
        button.setTextSize(helpFontSize);
        button.setBackgroundResource(R.drawable.round_button);

        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.height = h1;
        params4.width = w1;
        button.setLayoutParams(params4);
        mGridhelp.addView(button);

        TextView tv5 = new TextView(Crossword13Activity.this);
        tv5.setText("Go to next cell in word");
        tv5.setTextSize(helpFontSize);
        mGridhelp.addView(tv5);

        ImageButton letterButton = new ImageButton(Crossword13Activity.this);
        letterButton.setImageResource(R.drawable.letter);
        letterButton.setBackgroundResource(R.drawable.round_button);

        GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
        params5.height = h1;
        params5.width = w1;
        letterButton.setLayoutParams(params5);
        mGridhelp.addView(letterButton);

        TextView tv6 = new TextView(Crossword13Activity.this);
        tv6.setText("Fill a letter for cell");
        tv6.setTextSize(helpFontSize);
        mGridhelp.addView(tv6);

        ImageButton wordButton = new ImageButton(Crossword13Activity.this);
        wordButton.setImageResource(R.drawable.word);
        wordButton.setBackgroundResource(R.drawable.round_button);

        GridLayout.LayoutParams params7 = new GridLayout.LayoutParams();
        params7.height = h1;
        params7.width = w1;
        wordButton.setLayoutParams(params7);
        mGridhelp.addView(wordButton);

        TextView tv8 = new TextView(Crossword13Activity.this);
        tv8.setText("Get word for the clue");
        tv8.setTextSize(helpFontSize);
        mGridhelp.addView(tv8);

        ImageButton checkButton = new ImageButton(Crossword13Activity.this);
        checkButton.setImageResource(R.drawable.checkmark);
        checkButton.setBackgroundResource(R.drawable.round_button);

        GridLayout.LayoutParams params9 = new GridLayout.LayoutParams();
        params9.height = h1;
        params9.width = w1;
        checkButton.setLayoutParams(params9);
        mGridhelp.addView(checkButton);

        TextView tv10 = new TextView(Crossword13Activity.this);
        tv10.setText("Check a Letter for cell");
        tv10.setTextSize(helpFontSize);
        mGridhelp.addView(tv10);

    }

    private void showButtons() {
        int h1 = (int)cellH+24;
        int w1 = (int)cellW+30;
        // fontSize is a computed float, so this branch applies only when height /
        // (scaledDensity*45) is exactly 10. A height of 900 with density 2 is one such case.
        if (fontSize == 10) {
            h1 = (int) cellH + 20;
            w1 = (int) cellW + 25;
        }


        // Keypad: 26 letter buttons A–Z, then clear, next cell, reveal letter, reveal word and
        // check, added to mGridkeys in that order.
        for (char c = 'A'; c <= 'Z'; c++) {
            Button button = new Button(Crossword13Activity.this);
            final String letter = "" + c;
            button.setText(letter);
            button.setTextSize(fontSize);
            button.setBackgroundResource(R.drawable.round_button);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The guards run in order: a won game, no selection, then a revealed cell.
                    // Each shows a message and changes nothing.
                    if (gameover) {
                        gText.setText("Congratulations Game won");
                        gText2.setText("Press Next button for new game");
                        return;
                    }
                    if (selectedCell == null) {
                            gText.setText("Select a cell to put Letter");
                            return;
                    }
                    if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                    }
                    selectedCell.setText(letter);
                    selectedCell.setTextColor(Color.BLACK);
                    // Stored under the cell key so that saveGame and isGameOver see it. The view's
                    // text alone is not used by either.
                    usersolMap.put(selectedGridNumber,letter);
                    moveno++;
                    // The && short-circuits, so the full board scan runs only after more than 100
                    // moves. On a win the cursor does not advance; otherwise it moves to the next
                    // cell of the word.
                    if ((moveno > 100) && isGameOver()) {
                        showCongrats();
                        gText2.setText("Press Next button for new game");
                        storeMaxGame(gameNo);
                        gameover = true;
                    }
                    else
                        goToNextCell();
                }

            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = h1;
            params.width = w1;
            button.setLayoutParams(params);
            mGridkeys.addView(button);

        }

        // The clear key has no label. Unlike the letter keys, it checks the selection before the
        // won state.
        Button button = new Button(Crossword13Activity.this);
        button.setText("");
        button.setBackgroundResource(R.drawable.round_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedCell == null) {
                        gText.setText("Select a cell to put Letter");
                        return;
                }
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }
                if (cellsBought.contains(selectedGridNumber)) {
                    gText.setText("Solution already provided for this Cell");
                    return;
                }
                selectedCell.setText("");
                // Stores "" rather than removing the key. isGameOver then counts the cell as
                // unsolved, and onBackPressed still offers to save.
                usersolMap.put(selectedGridNumber,"");
                moveno++;
            }

        });
        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = h1;
        params2.width = w1;
        button.setLayoutParams(params2);
        mGridkeys.addView(button);

        Button button2 = new Button(Crossword13Activity.this);
        button2.setText("→");
        button2.setTextSize(fontSize);
        button2.setBackgroundResource(R.drawable.round_button);
        // Has no guards of its own; goToNextCell simply returns when there is no selection or no
        // following cell in the word.
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goToNextCell();
            }

        });

        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.height = h1;
        params3.width = w1;
        button2.setLayoutParams(params3);
        mGridkeys.addView(button2);

        ImageButton letterButton = new ImageButton(Crossword13Activity.this);
        letterButton.setImageResource(R.drawable.letter);
        letterButton.setBackgroundResource(R.drawable.round_button);
        // Revealing puts the solution letter on the cell and adds its key to cellsBought. That
        // locks the cell against typing and makes isGameOver count it as solved. It does not check
        // for a win; the 12-second poll does.
        letterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }
                if (selectedCell == null) {
                        gText.setText("Select a cell to get Letter");
                        return;
                }
                selectedCell.setText(solMap.get(selectedGridNumber));
                selectedCell.setTextColor(Color.parseColor("#006400"));
                selectedCell.setTypeface(null, Typeface.BOLD);
                cellsBought.add(selectedGridNumber);
                moveno++;
                goToNextCell();
            }
        });

        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.height = h1;
        params4.width = w1;
        letterButton.setLayoutParams(params4);
        mGridkeys.addView(letterButton);

        ImageButton wordButton = new ImageButton(Crossword13Activity.this);
        wordButton.setImageResource(R.drawable.word);
        wordButton.setBackgroundResource(R.drawable.round_button);
        wordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedCell == null) {
                        gText.setText("Select a cell to get word");
                        return;
                        }
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }
                // Only numbered cells start words. An unnumbered selection gets a hint instead.
                if (selectedClueNumber == 0) {
                    gText.setText("Click on numbered cell to get word");
                    return;
                }
                // Builds the across answer from solMap, starting with the selected cell and adding
                // letters to the right until a "-1", a missing key, or column 12. The break comes
                // before the next key is built, so column 13 is never looked up. From row 11,
                // column 2, it reads ff1103, ff1104, then ff115.
                if (claMap.get(selectedClueNumber) != null) {
                    String word = solMap.get(selectedGridNumber);
                    int colNum = selectedColNum;
                    colNum++;
                    String nextCell;
                    if ((selectedRowNum == 11) && (colNum < 5))
                        nextCell = "ff" + selectedRowNum + "0" + colNum;
                    else
                        nextCell = "ff" + selectedRowNum + colNum;
                    while ((solMap.get(nextCell) != null) && (!solMap.get(nextCell).equals("-1"))) {
                        word = word + solMap.get(nextCell);
                        colNum++;
                        if (colNum > 12)
                            break;
                        if ((selectedRowNum == 11) && (colNum < 5))
                            nextCell = "ff" + selectedRowNum + "0" + colNum;
                        else
                            nextCell = "ff" + selectedRowNum + colNum;
                    }
                    gText.setText("The word " + selectedClueNumber + "  Across is :- " + word);
                }
                else gText.setText("");
                // The down answer is built the same way, moving down the fixed column. A clue
                // number with both directions fills both message lines.
                if (cldMap.get(selectedClueNumber) != null) {
                    String word = solMap.get(selectedGridNumber);
                    int rowNum = selectedRowNum;
                    rowNum++;
                    String nextCell;
                    if ((rowNum == 11) && (selectedColNum < 5))
                        nextCell = "ff"+rowNum + "0" + selectedColNum;
                    else
                        nextCell = "ff"+rowNum + selectedColNum;
                    while ((solMap.get(nextCell) != null) && (!solMap.get(nextCell).equals("-1"))) {
                        word = word + solMap.get(nextCell);
                        rowNum++;
                        if (rowNum > 12)
                            break;
                        if ((rowNum == 11) && (selectedColNum < 5))
                            nextCell = "ff"+rowNum + "0" + selectedColNum;
                        else
                            nextCell = "ff"+rowNum + selectedColNum;
                    }
                    gText2.setText("The word " + selectedClueNumber + "  Down is :- " + word);
                }
                else gText2.setText("");
            }
        });

        GridLayout.LayoutParams params6 = new GridLayout.LayoutParams();
        params6.height = h1;
        params6.width = w1;
        wordButton.setLayoutParams(params6);
        mGridkeys.addView(wordButton);

        ImageButton checkButton = new ImageButton(Crossword13Activity.this);
        checkButton.setImageResource(R.drawable.checkmark);
        checkButton.setBackgroundResource(R.drawable.round_button);

        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedCell == null) {
                    gText.setText("Select a cell to check letter");
                    return;
                }
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }
                if (cellsBought.contains(selectedGridNumber)) {
                    gText.setText("Solution already provided for this Cell");
                    return;
                }
                // A cell with no letter, or one cleared to "", has nothing to check.
                if ((usersolMap.get(selectedGridNumber) == null) || ("".equalsIgnoreCase(usersolMap.get(selectedGridNumber)))) {
                    gText.setText("No Letter to check for");
                    return;
                }
                // Compares ignoring case, whereas isGameOver compares exactly after trimming. Only
                // the text colour changes; the stored letter stays as typed.
                if (solMap.get(selectedGridNumber).equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                    gText.setText("The Letter: "+usersolMap.get(selectedGridNumber) + " is Correct");
                    selectedCell.setTextColor(Color.parseColor("#006400"));
                }
                else {
                    gText.setText("The Letter: "+usersolMap.get(selectedGridNumber) + " is Not Correct");
                    selectedCell.setTextColor(Color.parseColor("#FF0000"));
                }
                selectedCell.setTypeface(null, Typeface.BOLD);
            }
        });

        GridLayout.LayoutParams params8 = new GridLayout.LayoutParams();
        params8.height = h1;
        params8.width = w1;
        checkButton.setLayoutParams(params8);
        mGridkeys.addView(checkButton);

    }

    private void getNewGame(boolean isNext) {
        if ((crossList == null) || (crossList.size() == 0)) {
            return;
        }
        // Next wraps past the last puzzle to 0, while Previous stops at 0. With 50 puzzles, Next
        // from 49 gives 0 and Previous from 0 stays at 0.
        if (isNext) {
            gameNo++;
            if (gameNo >= crossList.size())
                gameNo = 0;
        }
        else {
            gameNo--;
            if (gameNo < 0) gameNo = 0;
        }

        // The banner timer is rechecked for the new index before the board is rebuilt.
        checkInternet();
        Crossword cross = crossList.get(gameNo);

        mGridlayout.removeAllViews();
        updateGrid(cross, false, null);
    }

    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");
        builder.setView(input);
        builder.setCancelable(true);

// Set up the buttons
        builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The player enters a one-based number. Empty or non-numeric input makes
                    // parseInt throw, the exception is swallowed, and the current game stays.
                    int gNo = Integer.parseInt(input.getText().toString());
                        goToGame(gNo);
                }
                catch (Exception e) {
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    private void goToGame(int gNo) {
        if ((crossList == null) || (crossList.size() == 0)) {
            return;
        }
        // Converts to a zero-based index; anything out of range goes to the first game. Entering 1
        // gives index 0, and entering 0 or more than the count also gives 0.
        gameNo = gNo - 1;
        if ((gameNo < 0) || (gameNo >= crossList.size()))
           gameNo = 0;
        Crossword cross = crossList.get(gameNo);
        gameover = false;

        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(cross, false, null);
    }
    private int getMaxGame() {
        int maxGNo = 0;
        // The preference holds the index of the last won game, as a string. An empty or missing
        // value makes parseInt throw, which gives 0.
        SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        try {
            maxGNo = Integer.parseInt(mPrefs.getString("MaxCross13Game", ""));
            // Returns the game after the last win. With 20 puzzles, a stored "4" gives 5, and a
            // stored "19" gives 20, which wraps to 0.
            maxGNo++;
            if (maxGNo >= crossList.size())
                maxGNo = 0;

        }
        catch (Exception e)  {
            maxGNo = 0;
        }

        return maxGNo;
    }
    private void storeMaxGame(int maxNo) {
        // Increments the completed-game count in LocalStorage, creating the record on first use.
        CompleteGames completeGames = localStore.loadCG(mContext);
        int count = 0;
        if (completeGames == null) {
            completeGames = new CompleteGames();
        } else
            count = completeGames.getGameCount();
        completeGames.setGameCount(count+1);

        localStore.storeCG(mContext, completeGames);
        // Reports the completion to the server. onPostExecute ignores the response for this
        // request.
        new CrosswordLoader()
                .execute("http://gamesite.example/games/updateGameCompletestats.php?game=crossword13");
        SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        // Stores the won game's index for getMaxGame to start after it on the next launch.
        ed.putString("MaxCross13Game", "" + maxNo);
        ed.apply();
    }

    private void updateCellDimens() {

        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            float density = mContext.getResources().getDisplayMetrics().scaledDensity;
            // The text size scales with screen height in pixels divided by the scaled density and
            // 45.
            fontSize = height / (density*45);
            // Brackets are tested in this order, so heights above 2400 never reach the 1800
            // branch. height/25 and width/14 are integer divisions, and the /13.5 widths are
            // floating point.
            if (height < 900) {
                cellH = height/25;
                cellW = width/14;
                helpFontSize = 10;
                clueFontSize = 10;
                nointernet.setImageResource(R.drawable.mobile7);
            }
            else if (height > 2400) {
                cellH = height/22;
                cellW = width/13.5;
                helpFontSize = 35;
                clueFontSize = 30;
                nointernet.setImageResource(R.drawable.mobile7);
            }
            else if (height > 1800) {
                // Example: a 1080 by 1920 screen lands here, giving cellH = 1920/22 = 87 (integer
                // division) and cellW = 1080/13.5 = 80. That puts 13 cells in 1040 of the 1080
                // pixels.
                cellH = height/22;
                cellW = width/13.5;
                helpFontSize = 27;
                clueFontSize = 25;
                nointernet.setImageResource(R.drawable.mobile7);
            }
            else {
                cellH = height/24;
                cellW = width/13.5;
                helpFontSize = 16;
                clueFontSize = 18;
                nointernet.setImageResource(R.drawable.mobile7);

            }



            gText.setTextSize(fontSize);
            gText2.setTextSize(fontSize);
            gn.setTextSize(fontSize);
        }
        catch (Exception e) {
            // If any step above throws, fixed pixel sizes are used. The font fields keep whatever
            // values they already had.
            cellH = 55;
            cellW = 45;
        }


    }

    private boolean isGameOver() {
        // Every non-black cell must be revealed, or hold a typed letter equal to the solution
        // after both are trimmed; the comparison is case-sensitive. The scan returns false at the
        // first unsolved cell, and an empty solMap counts as complete.
        Iterator it = solMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String key = (String)pair.getKey();
            String value = (String)pair.getValue();
            if (value.equals("-1"))
                continue;
            boolean entryFound = cellsBought.contains(key);
            if (entryFound)
                continue;
            entryFound = (usersolMap.get(key) != null) &&
                    (usersolMap.get(key).trim().equals(value.trim()));
            if (!entryFound)
                return false;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        return true;
    }

    /**
     * Has the public method with a View parameter that an onClick attribute in a layout needs. It
     * swaps the whole content view for the crossword layout.
     */
    public void gameBack(View view) {
        setContentView(R.layout.crossword);
    }

    private void saveGame() {
        if ((crossList == null) || (crossList.size() == 0)) {
            return;
        }
        // Stores the puzzle itself along with the player's state, so the game can be rebuilt
        // without looking it up in crossList. It is saved under the "savedcross13" key that
        // openSavedGame reads.
        SavedCross sc = new SavedCross();
        sc.setCross(currentPuzzle);
        sc.setUsersolMap(usersolMap);
        sc.setCellsBought(cellsBought);
        sc.setGameNo(gameNo);
        localStore.storeCrossGame(mContext, sc,"savedcross13");
        gText.setText("Current Game is saved");
    }

    private void openSavedGame() {
        // Needs a loaded list even though the puzzle comes from storage, because the saved index
        // is checked against crossList's size.
        if ((crossList == null) || (crossList.size() == 0)) {
            return;
        }
        Crossword cross;
        SavedCross scross = localStore.getCrossGame(mContext,"savedcross13");
        if (scross == null) {
            gText.setText("No Saved Game present");
            return ;
        }
        cross = scross.getCross();
        gameover = false;
        moveno = 0;
        mGridlayout.removeAllViews();
        gameNo = scross.getGameNo();
        // An out-of-range saved index only resets the counter and the banner check to game 0. The
        // board is still the saved puzzle.
        if ((gameNo < 0) || (gameNo >= crossList.size()))
           gameNo = 0;
        checkInternet();
        // fromsaved is true, so updateGrid restores the revealed cells and typed letters from
        // scross.
        updateGrid(cross,true, scross);
    }

    /**
     * Moves the cursor one cell along the selected direction, but only when the next cell belongs
     * to the highlighted word. The previous cell is redrawn with the word highlight and the new
     * one as selected. Otherwise the cursor stays where it is.
     */
    private void goToNextCell() {
        if (cellIndexNo >= 169) return;
        if (selectedCell == null) {
            return;
        }

        // The selected cell must itself be in the highlighted word. After a tap outside the word,
        // nothing moves.
        if ((selectedWordCell != null) && (selectedWordCell.size() != 0) && (selectedWordCell.containsKey(selectedGridNumber))) {
            if (selectedAcross) {
                cellIndexNo++;
                int indexno2 = cellIndexNo;
                // At column 12 there is no cell to the right, so the cursor stays put.
                if (selectedColNum < 12) {
                    String cellxx;
                    int nextCol = selectedColNum + 1;
                    if ((selectedRowNum == 11) && (nextCol < 5))
                        cellxx = "ff"+selectedRowNum + "0" + nextCol;
                    else
                        cellxx = "ff"+selectedRowNum + nextCol;
                    // A black cell ends the word.
                    if (numbersMap.get(cellxx) == -1) return;
                    if (selectedWordCell.containsKey(cellxx)) {
                        String cellText = selectedClueNumber != 0 ? ("" + selectedClueNumber) : "";
                        // Across, the next cell is the next child in mGridlayout, because children
                        // are in row-major order.
                        TextView ttv = (TextView)mGridlayout.getChildAt(indexno2);

                        if (ttv != null) {
                            CrosswordTextDrawable drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, true, clueFontSize);
                            selectedCell.setBackground(drawable);

                            selectedCell = (TextView) mGridlayout.getChildAt(indexno2);
                            selectedGridNumber = cellxx;
                            selectedClueNumber = numbersMap.get(cellxx);
                            selectedColNum = nextCol;
                            cellIndexNo = indexno2;
                            cellText = selectedClueNumber != 0 ? ("" + selectedClueNumber) : "";
                            drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, true, false, clueFontSize);
                            selectedCell.setBackground(drawable);
                        }

                    }
                }
            }
            else {
                int indexno2 = cellIndexNo;
                if (selectedRowNum < 12) {
                    String cellxx;
                    // Down, the next cell is 13 children later, one full row. For example, row 2,
                    // column 3 (child 29) moves to row 3, column 3 (child 42).
                    indexno2 = indexno2 + 13;
                    int nextRow = selectedRowNum + 1;
                    if ((nextRow == 11) && (selectedColNum < 5))
                        cellxx = "ff"+nextRow + "0" + selectedColNum;
                    else
                        cellxx = "ff"+nextRow + selectedColNum;
                    if (numbersMap.get(cellxx) == -1) return;
                    if (selectedWordCell.containsKey(cellxx)) {
                        String cellText = selectedClueNumber != 0 ? ("" + selectedClueNumber) : "";
                        TextView ttv = (TextView)mGridlayout.getChildAt(indexno2);

                        if (ttv != null) {
                            CrosswordTextDrawable drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, false, true, clueFontSize);
                            selectedCell.setBackground(drawable);

                            selectedCell = (TextView) mGridlayout.getChildAt(indexno2);
                            selectedGridNumber = cellxx;
                            selectedClueNumber = numbersMap.get(cellxx);
                            selectedRowNum = nextRow;
                            cellIndexNo = indexno2;
                            cellText = selectedClueNumber != 0 ? ("" + selectedClueNumber) : "";
                            drawable = new CrosswordTextDrawable(cellText, (int) cellH, (int) cellW, true, false, clueFontSize);
                            selectedCell.setBackground(drawable);
                        }
                    }
                }
            }
        }
    }

    public void doPaid(View view) {

        // Reports the tap to the server, which onPostExecute ignores, then opens the store listing
        // through an ACTION_VIEW intent.
        new CrosswordLoader()
                .execute("http://gamesite.example/games/updateGameAdstats.php?game=crossword13");

        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // With no app able to handle the listing URI, startActivity throws
            // ActivityNotFoundException, and a toast is shown instead.
            Toast.makeText(this," unable to find market app",Toast.LENGTH_LONG).show();
        }

    }
    private void showCongrats() {
        gText.setText("Congratulations Game won");
        congrats.setVisibility(View.VISIBLE);
        // Hides the congratulation overlay after 10 seconds. It is posted on mHandler so onDestroy
        // can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10*1000);
    }

    /**
     * Handles all four requests the screen makes. onPostExecute tells them apart by substrings of
     * the URL that doInBackground saved in urlString, which AsyncTask sets before onPostExecute
     * runs.
     */
    private class CrosswordLoader extends AsyncTask<String, Void, String> {

        private String urlString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            urlString = urls[0];
            HttpURLConnection urlConnection = null;
            String result = null;
            try {

                URL urlToRequest = new URL(urls[0]);
                urlConnection = (HttpURLConnection)
                        urlToRequest.openConnection();
                // Both timeouts are 25 seconds. Any exception, including a network failure or an
                // error status that makes getInputStream throw, leaves the result null.
                urlConnection.setReadTimeout(25000);
                urlConnection.setConnectTimeout(25000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();

                InputStream in = urlConnection.getInputStream();

                if (in != null) {
                    result =  readStream(in);
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // The statistics requests need no follow-up, so their responses are dropped.
            if ((urlString.contains("updateGameCompletestats")) || (urlString.contains("updateGameAdstats"))) {
                return;
            }
            // This request is only sent after crossList is set, so the new puzzles are appended to
            // it. The merged list is then stored and the counter updated; the current board stays
            // as it is.
            if (urlString.contains("getMoreCrossword13")) {
                if ((response != null) ) {
                    ObjectMapper mapper = new ObjectMapper();
                    Crosswords crosswords = new Crosswords();
                    try {
                        crosswords = mapper.readValue(response, Crosswords.class);
                    } catch (Exception e) {
                    }
                    if ((crosswords != null) && (crosswords.getCrossList() != null) && (crosswords.getCrossList().size() > 0)) {
                        List<Crossword> list2 = crosswords.getCrossList();
                        crossList.addAll(list2);
                        crosswords.setCrossList(crossList);
                        localStore.storeCrossData(mContext, crosswords,"cross13data");
                        gn.setText((gameNo+1) + "/" + crossList.size());
                    }
                }
                return;
            }
            // The full-list response replaces crossList and shows its first puzzle. A null or
            // unparsable response leaves the screen unchanged.
            if ((response != null) ) {
                ObjectMapper mapper = new ObjectMapper();
                Crosswords crosswords = new Crosswords();
                try {
                    crosswords = mapper.readValue(response, Crosswords.class);
                } catch (Exception e) {
                }
                if ((crosswords != null) && (crosswords.getCrossList() != null) && (crosswords.getCrossList().size() > 0)) {
                    crossList = crosswords.getCrossList();
                    Crossword cross = crossList.get(0);
                    updateGrid(cross,false,null);
                    localStore.storeCrossData(mContext, crosswords,"cross13data");
                }
            }
        }

        /**
         * Reads the body as UTF-8 and joins its lines with no separators, so any line breaks in
         * the response are dropped.
         */
        private String readStream(InputStream is) throws IOException {
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuffer response = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }


            return response.toString();
        }
    }

}
