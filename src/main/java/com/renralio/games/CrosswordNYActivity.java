/*
 * Runs a 15 by 15 crossword screen. Puzzles come from a bundled JSON asset or over HTTP, and each
 * one is unpacked into per-cell maps keyed "ff" + row + column. A GridLayout of 225 TextViews is
 * built whose child index is row*15+column. Cell taps set shared selection fields (cell, key, clue
 * number, row, column, child index, direction and highlighted word), and the on-screen keys and
 * goToNextCell all act on that selection. Typed letters go into usersolMap and revealed cells into
 * cellsBought; isGameOver compares both with solMap. One save slot is kept through LocalStorage,
 * and the last won game index in shared preferences decides which puzzle opens next.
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
import java.util.List;
import java.util.Map;

/**
 * All puzzle and selection state lives in instance fields; updateGrid replaces the per-puzzle maps
 * as a set each time a puzzle is shown.
 */
public class CrosswordNYActivity extends AppCompatActivity {

    /**
     * Row and column, 0 to 14, of the selected cell; goToNextCell advances the column across or
     * the row down.
     */
    private int selectedRowNum;
    private int selectedColNum;
    /**
     * View of the selected cell, or null after updateGrid until the player taps a white cell.
     */
    private TextView selectedCell;
    /**
     * numbersMap value of the selected cell: its clue number, or 0 for an unnumbered cell.
     */
    private int selectedClueNumber;
    /**
     * Map key of the selected cell, e.g. row 2 column 7 gives "ff27"; updateGrid resets it to an
     * empty string.
     */
    private String selectedGridNumber;
    /**
     * Cells of the highlighted word, key to view, starting with the tapped numbered cell;
     * goToNextCell only moves between cells held here.
     */
    private Map<String, TextView> selectedWordCell;
    /**
     * Solution text per cell key, with "-1" marking black cells; every word walk stops at that
     * value.
     */
    private Map<String, String> solMap;
    /**
     * Letters the player entered, per cell key; a cleared cell keeps an empty-string entry rather
     * than being removed.
     */
    private Map<String, String> usersolMap;
    /**
     * Keys of cells whose solution was revealed; typing, clearing and checking refuse these cells,
     * and isGameOver skips them.
     */
    private List<String> cellsBought;
    /**
     * Across clue text per clue number, rebuilt by updateCluesMap for each puzzle.
     */
    private  Map<Integer,String> claMap;
    /**
     * Down clue text per clue number, built the same way as the across map.
     */
    private  Map<Integer,String> cldMap;
    /**
     * Cell height in pixels from updateCellDimens; cast to int wherever it sizes a view or a
     * drawable.
     */
    private double cellH;
    private double cellW;
    /**
     * Direction of the highlighted word: true for across, false for down.
     */
    private boolean selectedAcross;
    private Context mContext;
    private LocalStorage localStore;
    private float fontSize;
    /**
     * Per cell key: -1 for a black cell, 0 for an unnumbered white cell, otherwise the clue number
     * printed in the cell.
     */
    private Map<String,Integer> numbersMap;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread; onDestroy clears all of them.
     */
    private Handler mHandler;
    /**
     * Repeating win check of the current puzzle, kept so updateGrid can remove it before posting
     * the next one.
     */
    private Runnable winCheck;
    /**
     * Child index of the selected cell in mGridlayout, row*15+column; e.g. row 3 column 4 is 49.
     */
    private int cellIndexNo;
    /**
     * Shows the across clue of the selection and most status messages.
     */
    private TextView gText;
    /**
     * Shows the down clue of the selection and the second line of the game-won message.
     */
    private TextView gText2;
    /**
     * Congratulations view, shown for 10 seconds by showCongrats.
     */
    private View congrats;
    /**
     * Game counter, shown as one-based position over list size, e.g. "3/40".
     */
    private TextView gn;
    private ImageView nointernet;
    /**
     * Letter, clear and reveal-letter moves since the puzzle was loaded; letter keys start
     * checking for a win only once it passes 100.
     */
    private int moveno;
    /**
     * Holds the 225 cell views, added in row-major order so child index and cell position agree.
     */
    private GridLayout mGridlayout;
    /**
     * Holds the keyboard built once by showButtons.
     */
    private GridLayout mGridkeys;
    /**
     * Holds the help legend built once by getHelp; its child count also marks that the first load
     * already ran.
     */
    private GridLayout mGridhelp;
    /**
     * All loaded puzzles; a server reply may append more after the first load.
     */
    private List<Crossword> crossList;
    /**
     * Puzzle on screen, reused by the help back button to rebuild it and by saveGame to store it.
     */
    private Crossword currentPuzzle;
    /**
     * Zero-based index into crossList; the player sees gameNo+1.
     */
    private int gameNo;
    /**
     * Set once a win is detected; the input keys then only repeat the won message until another
     * puzzle is chosen.
     */
    private boolean gameover;
    /**
     * Text size passed to CrosswordTextDrawable for the clue numbers, chosen by screen height.
     */
    private float clueFontSize;
    private Menu mymenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crosswordhard);
        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridhelp= findViewById(R.id.GridLayouthelp);
        // The help legend stays hidden until the help menu item swaps it in for the grid.
        mGridhelp.setVisibility(View.GONE);
        gText= findViewById(R.id.game_message);
        gText2= findViewById(R.id.game_message2);
        gn = findViewById(R.id.gn);
        nointernet = findViewById(R.id.nointernet);
        mHandler = new Handler();
        mContext=getApplicationContext();
        gameover=false;
        // New puzzles start in the across direction.
        selectedAcross=true;
        localStore = new LocalStorage();
        // Must follow the lookups of gText, gText2, gn and nointernet, which it sizes and sets; if
        // any of them failed, its catch falls back to fixed cell sizes.
        updateCellDimens();
        congrats= findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crossmenu, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Each handled item returns true so the menu stops processing it; unknown items return
            // false.
            case R.id.action_goto:
                askGameNo();
                return true;
            // Prev and next reset gameover and the move count before getNewGame rebuilds the grid;
            // updateGrid also zeroes moveno itself.
            case R.id.action_prev:
                gameover=false;
                moveno=0;
                getNewGame(false);
                return true;
            case R.id.action_next:
                gameover=false;
                moveno=0;
                getNewGame(true);
                return true;
            case R.id.help_action:
                showHelp();
                return true;
            case R.id.action_save:
                saveGame();
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load runs only once per activity: getHelp at the end of this block adds
        // children to mGridhelp, so later resumes skip it even when no puzzles arrived.
        if((crossList==null || crossList.size()==0) && mGridhelp.getChildCount()==0) {
            // Reads the bundled puzzle list shipped with the app.
            String crossdata = localStore.loadJSONFromAsset(mContext, "crosswordny.json");
            ObjectMapper objectMapper = new ObjectMapper();
            Crosswords crosswords=new Crosswords();
            try {
                // A parse failure is swallowed, leaving the empty Crosswords made above, so the
                // server branch below is taken.
                crosswords = objectMapper.readValue(crossdata, Crosswords.class);
            } catch (Exception e) {
            }
            if (crosswords == null || crosswords.getCrossList() == null ||  crosswords.getCrossList().size() == 0) {
                gText.setText("Loading CrossWord Games from Server");
                // With no usable bundled list, the full list is fetched; CrosswordLoader shows its
                // first puzzle when the reply arrives.
                new CrosswordNYActivity.CrosswordLoader().execute("http://games.example/games/getCrosswordny.php");
            } else {
                crossList = crosswords.getCrossList();
                // Opens the puzzle after the last won one; crossList must already be set because
                // getMaxGame reads its size.
                gameNo=getMaxGame();
                updateGrid(crossList.get(gameNo),false,null);
                // Keeps a copy of the list in local storage under the crossnydata key.
                localStore.storeCrossData(mContext,crosswords,"crossnydata");
                // Asks the server for puzzles beyond those already held, passing the current
                // count; CrosswordLoader appends whatever comes back.
                new CrosswordNYActivity.CrosswordLoader().execute("http://games.example/games/getMoreCrosswordny.php?id="+crossList.size());
            }
            // Keyboard and help legend are built once, after updateCellDimens has fixed the sizes
            // they use.
            showButtons();
            getHelp();

        }
        // Runs on every resume, not only the first load.
        checkInternet();

    }

    /**
     * Hides the nointernet image for games with index 0 to 9; for any later index it is made
     * visible 20 seconds after the call.
     */
    private void checkInternet() {
        if(gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nointernet.setVisibility(View.VISIBLE);
                }
            },20000);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the win check, the delayed image show and the congratulations timer, so none of
        // them runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed()
    {
        // Asks only while a game is running and something was entered; an entry cleared to an
        // empty string still counts. Otherwise back works at once.
        if(!gameover && usersolMap != null && usersolMap.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving happens before the activity finishes, so the save sees the current
                    // maps.
                    saveGame();
                    CrosswordNYActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CrosswordNYActivity.super.onBackPressed();
                }
            });
            // Cancel just closes the dialog and leaves the activity open.
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Swaps the puzzle grid for the help legend once puzzles are loaded; the keyboard grid stays
     * visible.
     */
    private void showHelp() {
        if(crossList != null && crossList.size() != 0) {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);

        }
    }


    /**
     * Installs a puzzle. It resets the selection and takes the entered and revealed cells from
     * svdGame when svdupgame is true; svdGame may be null otherwise. It then rebuilds numbersMap,
     * solMap and the clue maps, adds the 225 cells and restarts the win check. mGridlayout must be
     * empty on entry, because populateGrid appends children and relies on child index
     * row*15+column.
     */
    public void updateGrid(Crossword crossword, boolean svdupgame,SavedCross svdGame) {
        selectedGridNumber="";
        currentPuzzle=crossword;
        selectedCell=null;
        if(svdupgame) {
            cellsBought=svdGame.getCellsBought();
            usersolMap =svdGame.getUsersolMap();
        } else {
            cellsBought = new ArrayList<String>();
            usersolMap = new HashMap<String, String>();
        }
        numbersMap =  new HashMap<String,Integer>();
        selectedWordCell =  new HashMap<String,TextView>();
        solMap =  new HashMap<String,String>();

        // Both strings are comma-separated key/value pairs such as "ff00/1"; they are read by
        // position, so sols needs at least as many entries as nums, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String nums = crossword.getNumbers();
        String sols = crossword.getSol();
        String[] numberArray=nums.split(",");
        String[] solArray=sols.split(",");
        for(int i=0;i<numberArray.length;i++) {
            String numberPair=numberArray[i];
            String solPair=solArray[i];
            String[] keyVal=numberPair.split("/");
            String[] solkeyVal=solPair.split("/");
            // parseInt throws NumberFormatException on a non-integer value, and nothing here
            // catches it.
            numbersMap.put(keyVal[0], Integer.parseInt(keyVal[1]));
            solMap.put(solkeyVal[0],solkeyVal[1]);
        }
        // Clue maps must exist before populateGrid, whose tap handlers read them.
        updateCluesMap(crossword);
        populateGrid();
        if(svdupgame) {
            // Runs after populateGrid because it writes letters into the views just created.
            populateSavedGame();
        }
        moveno=0;
        // This win check runs 12 seconds after load and then reposts itself every 12 seconds.
        // Letter entry only checks for a win after 100 moves, so until then this loop is what
        // detects a finished grid. gameover stops the congratulations from repeating. The check of
        // the previous grid is removed first.
        mHandler.removeCallbacks(winCheck);
        mHandler.postDelayed(winCheck = new Runnable() {
            @Override
            public void run() {
                if(!gameover) {
                    if (isGameOver()) {
                        showCongrats();
                        // Records the win so the next launch opens the following puzzle.
                        storeMaxGame(gameNo);
                        gameover=true;
                    }
                }
                // Reposts even after a win, so the loop keeps running until the next updateGrid or
                // onDestroy removes it.
                mHandler.postDelayed(this, 12000);
            }
        },12000);

    }

    /**
     * Creates one TextView per cell in row-major order and adds it to mGridlayout, so child index
     * equals row*15+column. Black cells (-1) get no click listener and can never be selected. An
     * unnumbered cell only moves the selection; a numbered cell picks a direction and highlights a
     * new word.
     */
    public void populateGrid() {
        int cellIndex=-1;
        for (int y= 0; y <15; y++) {
            for (int x = 0; x <15; x++) {
                final int x1=x;
                final int y1=y;
                // Pre-increment from -1 gives 0 for the first cell and 224 for the last.
                final int indexNo1=++cellIndex;
                final TextView cellView = new TextView(this);
                // Row 11 keys keep a leading zero on columns below 5
                final String cells;
                if (y == 11 && x < 5) {
                    // Without the zero, row 11 column 3 would give "ff113", the same key as row 1
                    // column 13; with it the key is "ff1103". No other row collides this way
                    // within 15 columns.
                    cells = "ff" + y + "0" + x;
                } else {
                    cells = "ff" + y + x;
                }
                // Unboxing throws NullPointerException if the puzzle lacks this key, so the
                // numbers data must cover all 225 cells.
                final int cellnum = numbersMap.get(cells);
                if(cellnum==0 || cellnum==-1) {
                    if(cellnum==-1) {
                        cellView.setBackgroundResource(R.drawable.number_rect_black);
                    } else {
                        // Plain unnumbered white cell with neither the selected nor the word flag
                        // set.
                        cellView.setBackground(new CrosswordTextDrawable("", (int) cellH, (int) cellW,false,false, clueFontSize));
                        // Tapping an unnumbered cell moves the selection without touching
                        // selectedWordCell or the direction, so goToNextCell keeps working when
                        // the cell lies inside the highlighted word.
                        cellView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Redraws the previous cell unselected, keeping the word highlight
                                // (second flag) when that cell belongs to the current word.
                                if(selectedCell!=null) {
                                    String clueNo="";
                                    if(selectedClueNumber != 0) {
                                        clueNo = selectedClueNumber + "";
                                    }
                                    CrosswordTextDrawable textDrawable;
                                    if(selectedWordCell!=null && selectedWordCell.size() > 0 && selectedWordCell.containsKey(selectedGridNumber) ) {
                                        textDrawable = new CrosswordTextDrawable(clueNo, (int) cellH, (int) cellW, false,true, clueFontSize);
                                    } else {
                                        textDrawable = new CrosswordTextDrawable(clueNo, (int) cellH, (int) cellW, false,false, clueFontSize);
                                    }
                                    selectedCell.setBackground(textDrawable);
                                }
                                // A cell outside the word redraws every word cell plain with its
                                // number, though their entries stay in selectedWordCell.
                                if(selectedWordCell!=null && selectedWordCell.size() > 0 && !selectedWordCell.containsKey(cells) ) {
                                    for(String cellKey: selectedWordCell.keySet()) {
                                        TextView textView=selectedWordCell.get(cellKey);
                                        String number="";
                                        if(numbersMap.get(cellKey)!=0) {
                                            number= number +  numbersMap.get(cellKey);
                                        }
                                        textView.setBackground(new CrosswordTextDrawable(number, (int) cellH, (int) cellW, false, false, clueFontSize ));
                                    }
                                }
                                selectedCell=cellView;
                                selectedGridNumber=cells;
                                selectedClueNumber=cellnum;
                                selectedRowNum=y1;
                                selectedColNum=x1;
                                cellIndexNo=indexNo1;
                                // The new cell is drawn with the selected flag and no number,
                                // since it has none.
                                CrosswordTextDrawable textDrawable = new CrosswordTextDrawable("", (int) cellH, (int) cellW, true, false, clueFontSize);
                                selectedCell.setBackground(textDrawable);
                            }
                        });
                    }

                } else {
                    // Numbered white cell: its clue number is drawn in the corner.
                    String number = "";
                    number = number +  cellnum;
                    cellView.setBackground(new CrosswordTextDrawable(number, (int) cellH, (int) cellW, false, false, clueFontSize));
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike an unnumbered tap, the previous cell and all word cells are
                            // redrawn plain, since a new word is built below.
                            if(selectedCell!=null) {
                                String clueNo="";
                                if(selectedClueNumber!=0) {
                                    clueNo = selectedClueNumber+"";
                                }
                                CrosswordTextDrawable textDrawable = new CrosswordTextDrawable(clueNo, (int) cellH, (int) cellW, false,false, clueFontSize);
                                selectedCell.setBackground(textDrawable);
                            }

                            if(selectedWordCell!=null && selectedWordCell.size() > 0) {
                                for(String cellKey: selectedWordCell.keySet()) {
                                    TextView textView=selectedWordCell.get(cellKey);
                                    String number="";
                                    if(numbersMap.get(cellKey)!=0) {
                                        number= number +  numbersMap.get(cellKey);
                                    }
                                    textView.setBackground(new CrosswordTextDrawable(number, (int) cellH, (int) cellW, false,false , clueFontSize));
                                }
                            }
                            // Kept to detect a second tap on the same cell.
                            String lastSelectedGrid=selectedGridNumber;
                            selectedCell=cellView;
                            selectedGridNumber=cells;
                            selectedClueNumber=cellnum;
                            selectedRowNum=y1;
                            selectedColNum=x1;
                            cellIndexNo=indexNo1;
                            // The new word starts with only the tapped cell; the walks below add
                            // the cells that follow it.
                            selectedWordCell =  new HashMap<String,TextView>();
                            selectedWordCell.put(cells,cellView);


                            // Tapping the same cell again switches between across and down
                            if (selectedGridNumber.equals(lastSelectedGrid)) {
                                selectedAcross = !selectedAcross;
                                // After the toggle, a direction without a clue for this number is
                                // undone, so a cell with a single clue stays on it.
                                if (selectedAcross && claMap.get(selectedClueNumber) == null) {
                                    selectedAcross = false;
                                }
                                if (!selectedAcross && cldMap.get(selectedClueNumber) == null) {
                                    selectedAcross = true;
                                }
                            } else {
                                // A newly tapped cell starts across when it has an across clue,
                                // otherwise down.
                                if (claMap.get(selectedClueNumber) != null) {
                                    selectedAcross = true;
                                } else {
                                    selectedAcross = false;
                                }
                            }



                            // Walks right from the next column, highlighting cells until a black
                            // cell or column 14 is passed; the child index steps by 1 alongside.
                            // E.g. tapping column 10 of a row with a black cell at column 13
                            // highlights columns 11 and 12.
                            if (selectedAcross) {
                                int x2 = x1 + 1;
                                int indexNo2 = indexNo1 + 1;
                                String cells2;
                                if (selectedRowNum == 11 && x2 < 5) {
                                    cells2 = "ff" + selectedRowNum + "0" +  x2;
                                } else {
                                    cells2 = "ff" + selectedRowNum + x2;
                                }

                                while (x2 <= 14) {
                                    if(solMap.get(cells2).equals("-1")) {
                                        break;
                                    }
                                    String number2="";
                                    if (numbersMap.get(cells2) == 0) {
                                        number2 = "";
                                    } else {
                                        number2 = number2 +  numbersMap.get(cells2);
                                    }
                                    CrosswordTextDrawable textDrawable = new CrosswordTextDrawable(number2, (int) cellH, (int) cellW, false, true, clueFontSize);
                                    mGridlayout.getChildAt(indexNo2).setBackground(textDrawable);
                                    selectedWordCell.put(cells2, (TextView) mGridlayout.getChildAt(indexNo2));
                                    x2++;
                                    indexNo2++;
                                    if (selectedRowNum == 11 && x2 < 5) {
                                        cells2 = "ff" + selectedRowNum + "0" +  x2;
                                    } else {
                                        cells2 = "ff" + selectedRowNum + x2;
                                    }
                                }
                            } else {
                                // Same walk downwards: the column stays fixed and the child index
                                // steps by 15 per row, e.g. from 33 (row 2 column 3) to 48.
                                int y2 = y1 + 1;
                                String cells2;
                                int indexNo2 = indexNo1 + 15;
                                if (y2 == 11 && selectedColNum < 5) {
                                    cells2 = "ff" + y2 + "0" + selectedColNum;
                                } else {
                                    cells2 = "ff" + y2 + selectedColNum;
                                }

                                while (y2 <= 14) {
                                    if(solMap.get(cells2).equals("-1")) {
                                        break;
                                    }
                                    String number2="";
                                    if (numbersMap.get(cells2) == 0) {
                                        number2 = "";
                                    } else {
                                        number2 = number2 +  numbersMap.get(cells2);
                                    }
                                    CrosswordTextDrawable textDrawable = new CrosswordTextDrawable(number2, (int) cellH, (int) cellW, false, true, clueFontSize);
                                    mGridlayout.getChildAt(indexNo2).setBackground(textDrawable);
                                    selectedWordCell.put(cells2, (TextView) mGridlayout.getChildAt(indexNo2));
                                    y2++;
                                    indexNo2 = indexNo2 + 15;
                                    if (y2 == 11 && selectedColNum < 5) {
                                        cells2 = "ff" + y2 + "0" + selectedColNum;
                                    } else {
                                        cells2 = "ff" + y2 + selectedColNum;
                                    }
                                }

                            }

                            // The tapped cell is drawn selected and keeps its number.
                            String clueNo="";
                            clueNo = clueNo + cellnum;
                            CrosswordTextDrawable textDrawable = new CrosswordTextDrawable(clueNo, (int) cellH, (int) cellW, true,false, clueFontSize);
                            selectedCell.setBackground(textDrawable);

                            // Both clue lines are filled when the number starts words in both
                            // directions, whichever direction is highlighted; a missing clue hides
                            // its line.
                            if(claMap.get(selectedClueNumber)!=null) {
                                gText.setVisibility(View.VISIBLE);
                                gText.setText(selectedClueNumber+"\u2192"+claMap.get(selectedClueNumber));
                            } else {
                                gText.setVisibility(View.GONE);
                            }
                            if(cldMap.get(selectedClueNumber)!=null) {
                                gText2.setVisibility(View.VISIBLE);
                                gText2.setText(selectedClueNumber+"\u2193"+cldMap.get(selectedClueNumber));
                            } else {
                                gText2.setVisibility(View.GONE);
                            }

                        }
                    });
                }
                // Bold, centred text of fontSize for every cell, so typed letters look alike in
                // all cells.
                cellView.setTypeface(null, Typeface.BOLD);
                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);
                // Explicit row and column specs pin each view to its cell, sized from cellH and
                // cellW.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(x);
                params.rowSpec = GridLayout.spec(y);
                cellView.setLayoutParams(params);
            }
        }
        // Counter shows the one-based position and the list size.
        gn.setText((gameNo+1)+"/"+crossList.size());
        gText.setVisibility(View.VISIBLE);
        // Overwrites gText with the help hint after loading; the first numbered tap replaces it
        // with a clue.
        gText.setText("Click Game -> Help on top for instructions");
    }

    /**
     * Writes saved content into the already built cells, walking the same row-major order so
     * cellIndex matches the child index. A revealed cell shows the solution in dark green and wins
     * over a typed letter for the same cell; typed letters show in black.
     */
    private void populateSavedGame() {
        int cellIndex=0;
        for (int y= 0; y <15; y++) {
            for (int x = 0; x <15; x++) {
                String cells;
                if (y == 11 && x < 5) {
                    cells = "ff" + y + "0" + x;
                } else {
                    cells = "ff" + y + x;
                }
                int cellnum = numbersMap.get(cells);
                if(cellsBought.contains(cells) || usersolMap.get(cells) != null) {
                    TextView cellView=(TextView)mGridlayout.getChildAt(cellIndex);
                    if(cellsBought.contains(cells)) {
                        cellView.setText(solMap.get(cells).trim());
                        cellView.setTextColor(Color.parseColor("#006400"));
                        cellView.setTypeface(null, Typeface.BOLD);
                    } else {
                        if (usersolMap.get(cells) != null) {
                            // Trims the saved letter before display; an empty entry leaves the
                            // cell blank.
                            cellView.setText(usersolMap.get(cells).trim());
                            cellView.setTextColor(Color.BLACK);
                            cellView.setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
                cellIndex++;
            }
        }
    }

    /**
     * Parses cla and cld, comma-separated entries of the form number-text, into claMap and cldMap.
     * Because commas split first, a piece without a dash is part of the previous clue and is
     * joined back with a comma: "5-Red, white,12-Sky" gives 5 → "Red, white" and 12 → "Sky".
     */
    private void updateCluesMap(Crossword crossword) {
        claMap = new HashMap<Integer,String>();
        cldMap = new HashMap<Integer,String>();
        String cla=crossword.getCla();
        String cld= crossword.getCld();
        String[] clueNumArr1=cla.split(",");
        int acrossNo=0;
        for(int i=0;i<clueNumArr1.length;i++) {
            String clueNumStr=clueNumArr1[i];
            String[] keyVal=clueNumStr.split("-");
            // Dashes inside the clue text split it further; the pieces after the number are
            // rejoined with "-", so "7-Well-known" maps 7 to "Well-known".
            if(keyVal.length > 2) {
                String clue ="";
                String firstPart=keyVal[1];
                String clueText=firstPart;
                for(int l=2;l<keyVal.length;l++) {
                    clueText=clueText+"-"+keyVal[l];
                }
                clue = clueText;
                claMap.put(Integer.parseInt(keyVal[0]),clue);
                acrossNo=Integer.parseInt(keyVal[0]);
            } else if(keyVal.length == 2) {
                claMap.put(Integer.parseInt(keyVal[0]),keyVal[1]);
                acrossNo=Integer.parseInt(keyVal[0]);
            } else if (keyVal.length == 1) {
                // A continuation piece that itself holds exactly one dash is taken as a new entry
                // instead, and parseInt of its first part then throws NumberFormatException.
                claMap.put(acrossNo,claMap.get(acrossNo) + "," + keyVal[0]);
            }
        }
        // Down clues use the same format and joining rules, with their own last-seen number.
        String[] clueNumArr2=cld.split(",");
        int downNo=0;
        for(int i=0;i<clueNumArr2.length;i++) {
            String clueNumStr=clueNumArr2[i];
            String[] keyVal=clueNumStr.split("-");
            if(keyVal.length > 2) {
                String clue ="";
                String firstPart=keyVal[1];
                String clueText=firstPart;
                for(int l=2;l<keyVal.length;l++) {
                    clueText=clueText+"-"+keyVal[l];
                }
                clue = clueText;
                cldMap.put(Integer.parseInt(keyVal[0]),clue);
                downNo=Integer.parseInt(keyVal[0]);
            } else if(keyVal.length == 2) {
                cldMap.put(Integer.parseInt(keyVal[0]),keyVal[1]);
                downNo=Integer.parseInt(keyVal[0]);
            } else if (keyVal.length == 1) {
                cldMap.put(downNo,cldMap.get(downNo) + "," + keyVal[0]);
            }
        }
    }

    //Code for Help
    private void getHelp() {
        // Builds the help legend once: a back button, a title, then pairs of a sample control and
        // its description matching the keyboard's next, reveal-letter, reveal-word and check keys.
        // Only the back button has a listener; the other controls are pictures.
        int buttonHeight=(int)cellH+50;
        int buttonWidth=(int)cellW+110;
        ImageButton iButton=new ImageButton(this);
        iButton.setImageResource(R.drawable.back);
        iButton.setBackgroundResource(R.drawable.number_rect_green);
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving help rebuilds the current puzzle from scratch with empty maps, so
                // letters typed before opening help are gone unless they were saved.
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Crossword crossword= currentPuzzle;
                gameover=false;
                mGridlayout.removeAllViews();
                updateGrid(crossword,false,null);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width = buttonWidth;
        iButton.setLayoutParams(params);
        mGridhelp.addView(iButton);
        TextView helpTitle=new TextView(this);
        helpTitle.setText("HELP MENU FOR CROSSWORD");
        helpTitle.setTextSize(fontSize);
        mGridhelp.addView(helpTitle);
        // Sample controls are sized like the keyboard keys, with a larger margin than showButtons
        // uses.
        buttonHeight=(int)cellH+36;
        buttonWidth=(int)cellW+36;
        TextView numberCell=new TextView(this);
        // Sample numbered cell, drawn with the selected flag and the number 5.
        numberCell.setBackground(new CrosswordTextDrawable("5",(int)cellH, (int)cellW,true,false, clueFontSize));
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight+14;
        params.width =buttonWidth+14;
        numberCell.setLayoutParams(params);
        mGridhelp.addView(numberCell);
        TextView clueHelp=new TextView(this);
        clueHelp.setText("Select a Numbered Cell to get clue");
        clueHelp.setTextSize(fontSize);
        mGridhelp.addView(clueHelp);
        Button bButton=new Button(this);
        bButton.setText("\u2192");
        bButton.setTextSize(fontSize);
        bButton.setBackgroundResource(R.drawable.round_button);
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width = buttonWidth;
        bButton.setLayoutParams(params);
        mGridhelp.addView(bButton);
        TextView nextHelp=new TextView(this);
        nextHelp.setText("Go to next cell in word");
        nextHelp.setTextSize(fontSize);
        mGridhelp.addView(nextHelp);


        ImageButton iButton2=new ImageButton(this);
        iButton2.setImageResource(R.drawable.letter);
        iButton2.setBackgroundResource(R.drawable.round_button);
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width = buttonWidth;
        iButton2.setLayoutParams(params);
        mGridhelp.addView(iButton2);
        TextView letterHelp=new TextView(this);
        letterHelp.setText("Fill a letter for cell");
        letterHelp.setTextSize(fontSize);
        mGridhelp.addView(letterHelp);
        ImageButton iButton3=new ImageButton(this);
        iButton3.setImageResource(R.drawable.word);
        iButton3.setBackgroundResource(R.drawable.round_button);
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width = buttonWidth;
        iButton3.setLayoutParams(params);
        mGridhelp.addView(iButton3);
        TextView wordHelp=new TextView(this);
        wordHelp.setText("Get word for clue");
        wordHelp.setTextSize(fontSize);
        mGridhelp.addView(wordHelp);
        ImageButton iButton4=new ImageButton(this);
        iButton4.setImageResource(R.drawable.checkmark);
        iButton4.setBackgroundResource(R.drawable.round_button);
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width = buttonWidth;
        iButton4.setLayoutParams(params);
        mGridhelp.addView(iButton4);
        TextView checkHelp=new TextView(this);
        checkHelp.setText("Check a Letter for cell");
        checkHelp.setTextSize(fontSize);
        mGridhelp.addView(checkHelp);
    }

    /**
     * Fills mGridkeys once with 26 letter keys and five action keys, each sized from the cell size
     * plus a margin. E.g. a 96 by 69 pixel cell gives 120 by 103 pixel keys. Only a fontSize of
     * exactly 10 gets the smaller margin.
     */
    private void showButtons() {
        int buttonHeight=(int)cellH+24;
        int buttonWidth=(int)cellW+34;
        if(fontSize == 10) {
            buttonHeight=(int)cellH+20;
            buttonWidth=(int)cellW+25;
        }
        char a='A';

        // Adds A to Z in order, then the clear, next, reveal-letter, reveal-word and check
        // buttons, all into mGridkeys.
        while (a<='Z') {
            Button lButton=new Button(this);
            // Each listener captures its own letter string, so the key always enters that letter.
            String letter=a+"";
            lButton.setText(letter);
            lButton.setTextSize(fontSize);
            lButton.setBackgroundResource(R.drawable.round_button);
            lButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gameover) {
                        gText.setVisibility(View.VISIBLE);gText2.setVisibility(View.VISIBLE);
                        gText.setText("Congratulations Game won");
                        gText2.setText("Press Next button for new game");
                    } else {
                        if (selectedCell == null) {
                            gText.setVisibility(View.VISIBLE);
                            gText.setText("Select a cell to put Letter");
                        } else {
                            // Revealed cells are locked; typing there only shows a message.
                            if (cellsBought.contains(selectedGridNumber)) {
                                gText.setVisibility(View.VISIBLE);
                                gText.setText("Solution already provided for this Cell");
                            } else {
                                selectedCell.setText(letter);
                                selectedCell.setTextColor(Color.BLACK);
                                // Records the letter under the cell key; an earlier entry for the
                                // cell is replaced.
                                usersolMap.put(selectedGridNumber, letter);
                                moveno++;
                                // From move 101 on, every letter runs a full isGameOver scan; a
                                // win skips goToNextCell so the selection stays put.
                                if(moveno > 100)  {
                                    if (isGameOver()) {
                                        showCongrats();
                                        storeMaxGame(gameNo);
                                        gameover=true;
                                    } else {
                                        goToNextCell();
                                    }
                                } else {
                                    goToNextCell();
                                }

                            }
                        }
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = buttonHeight;
            params.width =buttonWidth;
            lButton.setLayoutParams(params);
            mGridkeys.addView(lButton);
            a++;
        }

        // Clear key, shown with a blank label.
        Button dButton=new Button(this);
        dButton.setText("");
        dButton.setBackgroundResource(R.drawable.round_button);
        dButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedCell==null) {
                    gText.setVisibility(View.VISIBLE);
                    gText.setText("Select a cell to put Letter");
                } else if(gameover) {
                    gText.setVisibility(View.VISIBLE);gText2.setVisibility(View.VISIBLE);
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                } else {
                    if(cellsBought.contains(selectedGridNumber)) {
                        gText.setVisibility(View.VISIBLE);
                        gText.setText("Solution already provided for this Cell");
                    } else {
                        selectedCell.setText("");
                        // Stores an empty string instead of removing the entry, so the cell still
                        // counts as entered for the back prompt, while isGameOver and the check
                        // key treat it as unfilled.
                        usersolMap.put(selectedGridNumber,"");
                        moveno++;
                    }
                }
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width =buttonWidth;
        dButton.setLayoutParams(params);
        mGridkeys.addView(dButton);

        Button bButton=new Button(this);
        bButton.setText("\u2192");
        bButton.setTextSize(fontSize);
        bButton.setBackgroundResource(R.drawable.round_button);
        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing works whether or not the game is over and does nothing when no word is
                // highlighted.
                goToNextCell();
            }
        });
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width =buttonWidth;
        bButton.setLayoutParams(params);
        mGridkeys.addView(bButton);

        ImageButton iButton2=new ImageButton(this);
        iButton2.setImageResource(R.drawable.letter);
        iButton2.setBackgroundResource(R.drawable.round_button);
        iButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gameover) {
                    gText.setVisibility(View.VISIBLE);gText2.setVisibility(View.VISIBLE);
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                } else {
                    if (selectedCell == null) {
                        gText.setVisibility(View.VISIBLE);
                        gText.setText("Select a cell to get Letter");
                    } else {
                        // Reveals without checking cellsBought, so pressing it twice on one cell
                        // adds the key twice; contains checks are unaffected. The typed entry in
                        // usersolMap stays, but isGameOver skips revealed cells.
                        selectedCell.setText(solMap.get(selectedGridNumber));
                        selectedCell.setTextColor(Color.parseColor("#006400"));
                        selectedCell.setTypeface(null, Typeface.BOLD);
                        cellsBought.add(selectedGridNumber);
                        moveno++;
                        // The reveal counts as a move and advances like a typed letter.
                        goToNextCell();
                    }
                }
            }
        });
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width =buttonWidth;
        iButton2.setLayoutParams(params);
        mGridkeys.addView(iButton2);

        ImageButton iButton3=new ImageButton(this);
        iButton3.setImageResource(R.drawable.word);
        iButton3.setBackgroundResource(R.drawable.round_button);
        iButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedCell==null) {
                    gText.setVisibility(View.VISIBLE);
                    gText.setText("Select a cell to get word");
                } else if(gameover) {
                    gText.setVisibility(View.VISIBLE);gText2.setVisibility(View.VISIBLE);
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                } else {
                    // The walks start at the selected cell, so a numbered cell is required.
                    if(selectedClueNumber==0) {
                        gText.setVisibility(View.VISIBLE);
                        gText.setText("Click on numbered cell to get word");
                    } else {
                        // Joins solution letters from the selected cell rightwards until a missing
                        // or "-1" entry or the grid edge. E.g. with a black cell at column 5 and
                        // the selection at column 1, columns 1 to 4 are joined. The answer is only
                        // shown as text; no cell is filled or marked revealed.
                        if(claMap.get(selectedClueNumber)!=null) {
                            String sol1=solMap.get(selectedGridNumber);
                            int x2=selectedColNum+1;
                            String cells2;
                            if (selectedRowNum == 11 && x2 < 5) {
                                cells2 = "ff" + selectedRowNum + "0" +  x2;
                            } else {
                                cells2 = "ff" + selectedRowNum + x2;
                            }
                            while (solMap.get(cells2)!=null && !solMap.get(cells2).equals("-1")) {
                                sol1=sol1+solMap.get(cells2);
                                x2++;
                                if(x2 > 14) {
                                    break;
                                }
                                if (selectedRowNum == 11 && x2 < 5) {
                                    cells2 = "ff" + selectedRowNum + "0" +  x2;
                                } else {
                                    cells2 = "ff" + selectedRowNum + x2;
                                }
                            }
                            gText.setVisibility(View.VISIBLE);
                            gText.setText("The word "+ selectedClueNumber +"  Across is :- "+ sol1);
                        } else {
                            gText.setVisibility(View.GONE);
                        }
                        // Same join downwards for the down clue, shown on the second message line.
                        if(cldMap.get(selectedClueNumber)!=null) {
                            String sol1=solMap.get(selectedGridNumber);
                            int y2=selectedRowNum+1;
                            String cells2;
                            if (y2 == 11 && selectedColNum < 5) {
                                cells2 = "ff" + y2 + "0" +  selectedColNum;
                            } else {
                                cells2 = "ff" + y2 + selectedColNum;
                            }
                            while (solMap.get(cells2)!=null && !solMap.get(cells2).equals("-1")) {
                                sol1=sol1+solMap.get(cells2);
                                y2++;
                                if(y2 > 14) {
                                    break;
                                }
                                if (y2 == 11 && selectedColNum < 5) {
                                    cells2 = "ff" + y2 + "0" +  selectedColNum;
                                } else {
                                    cells2 = "ff" + y2 + selectedColNum;
                                }
                            }
                            gText2.setVisibility(View.VISIBLE);
                            gText2.setText("The word "+ selectedClueNumber +"  Down is :- "+ sol1);
                        } else {
                            gText2.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width =buttonWidth;
        iButton3.setLayoutParams(params);
        mGridkeys.addView(iButton3);

        ImageButton iButton4=new ImageButton(this);
        iButton4.setImageResource(R.drawable.checkmark);
        iButton4.setBackgroundResource(R.drawable.round_button);
        iButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedCell == null) {
                    gText.setVisibility(View.VISIBLE);
                    gText.setText("Select a cell to check letter");
                } else if(gameover) {
                    gText.setVisibility(View.VISIBLE);gText2.setVisibility(View.VISIBLE);
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                } else {
                    if (cellsBought.contains(selectedGridNumber)) {
                        gText.setVisibility(View.VISIBLE);
                        gText.setText("Solution already provided for this Cell");
                    } else {
                        // A missing entry and a cleared one are both reported as nothing to check.
                        if (usersolMap.get(selectedGridNumber)==null || "".equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                            gText.setVisibility(View.VISIBLE);
                            gText.setText("No Letter to check for");
                        } else {
                            // Ignores case when comparing; green marks a match and red a mismatch,
                            // and only the text colour changes.
                            if((solMap.get(selectedGridNumber)).equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                                gText.setVisibility(View.VISIBLE);
                                gText.setText("The Letter: "+usersolMap.get(selectedGridNumber)+" is Correct");
                                selectedCell.setTextColor(Color.parseColor("#006400"));
                            } else {
                                gText.setVisibility(View.VISIBLE);
                                gText.setText("The Letter: "+usersolMap.get(selectedGridNumber)+" is Not Correct");
                                selectedCell.setTextColor(Color.parseColor("#FF0000"));
                            }
                            selectedCell.setTypeface(null, Typeface.BOLD);
                        }
                    }
                }
            }
        });
        params = new GridLayout.LayoutParams();
        params.height = buttonHeight;
        params.width =buttonWidth;
        iButton4.setLayoutParams(params);
        mGridkeys.addView(iButton4);
    }



    /**
     * Next wraps from the last puzzle to the first; previous stops at the first instead of
     * wrapping. E.g. with 40 puzzles, next from index 39 gives 0 and previous from 0 stays 0.
     * Nothing happens before puzzles are loaded.
     */
    private void getNewGame(boolean next) {
        if (crossList != null && crossList.size() != 0) {
            if (next) {
                gameNo++;
                if (gameNo >= crossList.size()) {
                    gameNo = 0;
                }
            } else {
                gameNo--;
                if (gameNo < 0) {
                    gameNo = 0;
                }
            }
            checkInternet();
            Crossword crossword = crossList.get(gameNo);
            // The old cells must go before updateGrid adds 225 new ones, or child indexes would
            // point at the old grid.
            mGridlayout.removeAllViews();
            updateGrid(crossword, false, null);
        }
    }

    //code for goto game
    private void askGameNo() {

        // Numeric keyboard only, in a single line.
        final EditText  input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");
        builder.setView(input);
        builder.setCancelable(true);
        builder.setPositiveButton("Go To Game" ,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
                try {
                    // Empty input or a number beyond int range makes parseInt throw; the catch
                    // swallows it and the dialog just closes.
                    int enteredNo = Integer.parseInt(input.getText().toString());
                    goToGame(enteredNo);
                } catch (Exception e) { //Do nothing
                }
            }
        });

        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog,int which){
            }
        });

        builder.show();
    }
    /**
     * Takes a one-based number; anything outside 1 to size opens the first puzzle. E.g. 5 opens
     * index 4, and 0 or 999 with 40 puzzles opens index 0.
     */
    private void goToGame(int enteredNo) {
        if (crossList != null && crossList.size() != 0) {
            gameNo=enteredNo-1;
            if(gameNo < 0 || gameNo >= crossList.size()) {
                gameNo=0;
            }
            Crossword crossword= crossList.get(gameNo);
            gameover=false;
            mGridlayout.removeAllViews();
            checkInternet();
            updateGrid(crossword,false,null);
        }
    }


    /**
     * Returns the index after the last won game, wrapping to 0 past the end: with 10 puzzles a
     * stored "4" gives 5 and a stored "9" gives 0. When no value is stored, the default cannot be
     * parsed and the catch leaves 0.
     */
    private int getMaxGame() {
        int maxGame=0;
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        try {
            maxGame =Integer.parseInt(sharedPref.getString("MaxCrossNYGame", ""));
            maxGame++;
            if(maxGame >= crossList.size()) {
                maxGame=0;
            }
        } catch (Exception e) { //Do nothing
        }
        return maxGame;
    }
    /**
     * Records a win: it bumps the completed-games count held by LocalStorage (from 0 when none is
     * stored) and sends a stats request whose reply CrosswordLoader ignores. It then stores this
     * index as the last won game for getMaxGame.
     */
    private void storeMaxGame(int gameno) {
        CompleteGames completeGames;
        int totGames=0;
        completeGames=localStore.loadCG(mContext);
        if(completeGames == null) {
            completeGames=new CompleteGames();
        } else {
            totGames=completeGames.getGameCount();
        }
        totGames++;
        completeGames.setGameCount(totGames);
        localStore.storeCG(mContext,completeGames);

        new CrosswordNYActivity.CrosswordLoader().execute("http://games.example/games/updateGameCompletestats.php?game=crosswordny");
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor myEdit=sharedPref.edit();
        myEdit.putString("MaxCrossNYGame",""+gameno);
        myEdit.apply();
    }

    /**
     * Derives text and cell sizes from the display size in pixels.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            // E.g. a 2400 pixel tall screen with scaledDensity 3 gives 2400/135 ≈ 17.8.
            fontSize = (float) height / (scale * 45);
            // Tall screens split three ways: above 2400 and above 1800 share cell sizes and differ
            // only in clue font size (30 and 25); 900 to 1800 uses height/26 and clue font 18.
            if(height >= 900) {
                if (height > 2400) {
                    cellH = height / 25;
                    cellW = (double) width / 15.5;
                    clueFontSize=30.0f;
                    nointernet.setImageResource(R.drawable.mobile7);
                } else if (height > 1800) {
                    // Integer division before widening: 2400/25 gives 96.0, while 1080/15.5 gives
                    // about 69.7.
                    cellH = height / 25;
                    cellW = (double) width / 15.5;
                    clueFontSize=25.0f;
                    nointernet.setImageResource(R.drawable.mobile7);
                } else {
                    cellH = height / 26;
                    cellW = (double) width / 15.5;
                    clueFontSize=18.0f;
                    nointernet.setImageResource(R.drawable.mobile7);
                }

            } else {
                // Short screens: an 800 by 480 display gives cellH ≈ 29.1 and cellW 30, with
                // integer division on the width.
                cellH = (double) height/ 27.5;
                cellW = width / 16;
                clueFontSize=10.0f;
                nointernet.setImageResource(R.drawable.mobile7);
            }
            gText.setTextSize(fontSize);
            gText2.setTextSize(fontSize);
            gn.setTextSize(fontSize);

        } catch (Exception e) {
            // Fallback cell size when the display query or a view access throws; fontSize and
            // clueFontSize keep whatever was set before the failure.
            cellH=55;
            cellW=45;
        }
    }


    /**
     * Returns true when every non-black cell is either revealed or holds a typed letter equal to
     * its solution after trimming both; the comparison is case-sensitive. The scan stops at the
     * first unsolved cell.
     */
    private boolean isGameOver() {

        for (Map.Entry<String, String> entry : solMap.entrySet()) {
            String cellNo=entry.getKey();
            String cellSol=entry.getValue();
            if(cellSol.equals("-1")) {
                continue;
            }
            if(cellsBought.contains(cellNo)) {
                continue;
            }
            if (usersolMap.get(cellNo) != null && (usersolMap.get(cellNo)).trim().equals(cellSol.trim())) {
            } else {
                return false;
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },1000);
        return true;
    }

    /**
     * Replaces the whole content view with the crossword layout; its View parameter fits a layout
     * android:onClick handler.
     */
    public void gameBack(View view) {
        setContentView(R.layout.crossword);
    }

    //Saved Game methods
    private void saveGame() {
        // Nothing is saved before puzzles are loaded.
        if (crossList == null || crossList.size() == 0) {
            return;
        }
        // There is a single save slot, and saving replaces any earlier save. The puzzle itself is
        // stored too, so reopening does not take it from crossList.
        SavedCross svdGame = new SavedCross();
        svdGame.setCross(currentPuzzle);
        // The current entry map and revealed-cell list go into the save together with gameNo.
        svdGame.setUsersolMap(usersolMap);
        svdGame.setCellsBought(cellsBought);
        svdGame.setGameNo(gameNo);
        localStore.storeCrossGame(mContext, svdGame, "savedcrossny");
        gText.setVisibility(View.VISIBLE);
        // Confirms the save on the first message line.
        gText.setText("Current Game is saved");
    }

    /**
     * Restores the single save. The puzzle comes from the save itself, but gameNo is checked
     * against crossList, so puzzles must still be loaded.
     */
    private void openSavedGame() {
        if (crossList == null || crossList.size() == 0) {
            return;
        }
        SavedCross svdGame=localStore.getCrossGame(mContext, "savedcrossny");
        if (svdGame == null) {
            gText.setVisibility(View.VISIBLE);
            gText.setText("No Saved Game present");
        } else {
            Crossword crossword= svdGame.getCross();
            gameover=false;
            moveno=0;
            mGridlayout.removeAllViews();
            gameNo=svdGame.getGameNo();
            // A saved index outside the current list falls back to 0; only the counter and
            // next/previous navigation use it.
            if(gameNo < 0 || gameNo >= crossList.size()) {
                gameNo=0;
            }
            checkInternet();
            updateGrid(crossword, true,svdGame);
        }
    }

    /**
     * Moves the selection one cell along the highlighted word: right when across, down 15 child
     * indexes when down. It does nothing unless a cell is selected and both it and the next cell
     * are in selectedWordCell, so it stops at the word's last cell. E.g. across from row 2 column
     * 3 (index 33, "ff23") goes to index 34, "ff24".
     */
    private void goToNextCell() {
        if(cellIndexNo < 225 && selectedCell!=null && selectedWordCell != null && selectedWordCell.size()!=0  && selectedWordCell.containsKey(selectedGridNumber)) {
            if (selectedAcross) {
                final int indexNo2 = ++cellIndexNo;
                if (selectedColNum < 14) {
                    int x2 = selectedColNum + 1;
                    String cells2;
                    if (selectedRowNum == 11 && x2 < 5) {
                        cells2 = "ff" + selectedRowNum + "0" + x2;
                    } else {
                        cells2 = "ff" + selectedRowNum + x2;
                    }
                    if (numbersMap.get(cells2) != -1 && selectedWordCell.containsKey(cells2)) {
                        String clueno = "";
                        if (selectedClueNumber != 0) {
                            clueno = clueno + selectedClueNumber;
                        }
                        if(mGridlayout.getChildAt(indexNo2) != null) {
                            // The cell being left is redrawn with the word-highlight flag and its
                            // number.
                            CrosswordTextDrawable textDrawable = new CrosswordTextDrawable(clueno, (int) cellH, (int) cellW, false, true, clueFontSize);
                            selectedCell.setBackground(textDrawable);
                            selectedCell = (TextView) mGridlayout.getChildAt(indexNo2);
                            selectedGridNumber = cells2;
                            // The clue number follows the new cell, 0 when unnumbered, so the
                            // reveal-word key then asks for a numbered cell.
                            selectedClueNumber = numbersMap.get(cells2);
                            selectedColNum = x2;
                            cellIndexNo = indexNo2;
                            clueno = "";
                            if (selectedClueNumber != 0) {
                                clueno = clueno + selectedClueNumber;
                            }
                            CrosswordTextDrawable textDrawable2 = new CrosswordTextDrawable(clueno, (int) cellH, (int) cellW, true, false, clueFontSize);
                            selectedCell.setBackground(textDrawable2);
                        }
                    }
                }
            } else {
                // Down moves one row, which is 15 child indexes in row-major order.
                final int indexNo2 =  cellIndexNo +15;
                if (selectedRowNum < 14) {
                    int y2 = selectedRowNum + 1;
                    String cells2;
                    if (y2 == 11 && selectedColNum < 5) {
                        cells2 = "ff" + y2 + "0" + selectedColNum;
                    } else {
                        cells2 = "ff" + y2 + selectedColNum;
                    }
                    if (numbersMap.get(cells2) != -1 && selectedWordCell.containsKey(cells2)) {
                        String clueno = "";
                        if (selectedClueNumber != 0) {
                            clueno = clueno + selectedClueNumber;
                        }
                        if(mGridlayout.getChildAt(indexNo2) != null) {
                            CrosswordTextDrawable textDrawable = new CrosswordTextDrawable(clueno, (int) cellH, (int) cellW, false, true, clueFontSize);
                            selectedCell.setBackground(textDrawable);
                            selectedCell = (TextView) mGridlayout.getChildAt(indexNo2);
                            selectedGridNumber = cells2;
                            selectedClueNumber = numbersMap.get(cells2);
                            selectedRowNum = y2;
                            cellIndexNo = indexNo2;
                            clueno = "";
                            if (selectedClueNumber != 0) {
                                clueno = clueno + selectedClueNumber;
                            }
                            CrosswordTextDrawable textDrawable2 = new CrosswordTextDrawable(clueno, (int) cellH, (int) cellW, true, false, clueFontSize);
                            selectedCell.setBackground(textDrawable2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends an ad-stats request, whose reply CrosswordLoader ignores, and opens the store page for
     * the package named in the URI. A Toast reports when no installed app can handle it.
     */
    public void doPaid(View view) {
        new CrosswordLoader().execute("http://games.example/games/updateGameAdstats.php?game=crosswordny");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the congratulations view and hides it 10 seconds later through mHandler.
     */
    private void showCongrats() {
        gText.setVisibility(View.VISIBLE);
        gText.setText("Congratulations Game won");
        congrats.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);

    }

    /**
     * Fetches a URL off the main thread and, back on it, acts on the reply according to a
     * substring of the URL. Stats requests are ignored; a full-list request replaces crossList and
     * shows its first puzzle; a more-puzzles request appends to crossList. Both list branches
     * store the result in local storage.
     */
    private class CrosswordLoader extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the UI thread.
         */
        private String urlString;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Any connection, HTTP error status or read failure is swallowed, and the result stays
            // null.
            String response = null;
            InputStream inputStream;
            String spec=params[0];
            urlString=params[0];
            try {
                URL url = new URL(spec);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Each of connecting and reading may take up to 25 seconds before failing.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                inputStream = conn.getInputStream();
                if(inputStream != null) {
                    response = readStream(inputStream);
                }
            }catch (Exception e) { }
            return response;
        }


        @Override
        protected void onPostExecute(String result) {
            // Stats replies stop here; only the two puzzle requests change state.
            if(!urlString.contains("updateGameCompletestats") && !urlString.contains("updateGameAdstats")) {
                if(!urlString.contains("getMoreCrosswordny")) {
                    if(result != null) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Crosswords crosswords=new Crosswords();
                        try {
                            crosswords = objectMapper.readValue(result, Crosswords.class);
                        } catch (Exception e) {
                        }
                        // An empty or unparsable reply leaves the current state untouched.
                        if(crosswords == null || crosswords.getCrossList() == null ||  crosswords.getCrossList().size() == 0) {
                        } else {
                            crossList = crosswords.getCrossList();
                            Crossword crossword = crossList.get(0);
                            // No removeAllViews is needed: onResume starts this request only in
                            // the branch that built no grid.
                            updateGrid(crossword, false,null);
                            localStore.storeCrossData(mContext,crosswords,"crossnydata");
                        }
                    }
                } else {
                    if(result != null) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        Crosswords crosswords=new Crosswords();
                        try {
                            crosswords = objectMapper.readValue(result, Crosswords.class);
                        } catch (Exception e) {
                        }
                        if(crosswords == null || crosswords.getCrossList() == null ||  crosswords.getCrossList().size() == 0) {
                        } else {
                            List<Crossword> crossList2 = crosswords.getCrossList();
                            // Appends to the list the activity holds, then stores the combined
                            // list; crossList is set here because this request starts only after
                            // onResume assigned it.
                            crossList.addAll(crossList2);
                            crosswords.setCrossList(crossList);
                            localStore.storeCrossData(mContext,crosswords,"crossnydata");
                            // The counter shows the new total while gameNo stays the same.
                            gn.setText((gameNo+1)+"/"+crossList.size());
                        }
                    }
                }
            }

        }

        /**
         * Reads the body as UTF-8 and joins the lines, dropping line breaks; JSON allows no raw
         * line breaks inside strings, so the parsed content is unchanged.
         */
        private String readStream(InputStream in) throws IOException{
            InputStreamReader responseBodyReader =
                    new InputStreamReader(in, "UTF-8");
            BufferedReader reader = new BufferedReader(responseBodyReader);
            StringBuffer jsonData = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonData.append(line);
            }
            return jsonData.toString();
        }

    }
}
