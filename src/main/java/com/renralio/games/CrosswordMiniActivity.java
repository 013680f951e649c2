/*
 * Runs a mini crossword on a square grid of 5, 6 or 7 cells a side. Puzzles come from a bundled
 * JSON asset or a server and are parsed into per-cell maps keyed "ff" plus the row and column
 * digits, then drawn as TextViews added to a GridLayout in row-major order. Tapping a numbered
 * cell picks a clue direction and highlights its word; the on-screen keyboard writes, reveals or
 * checks letters and steps along that word. All listeners share the selection fields, the solution
 * and entry maps and the bought-cell list, which updateGrid rebuilds for each puzzle. A repeating
 * 12-second handler check and the letter keys detect a finished board, record it locally and
 * report it through CrosswordLoader.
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
import android.util.Log;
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
 * Every click listener built in populateGrid, showButtons and getHelp reads and writes the fields
 * below, so a puzzle change must go through updateGrid, which resets them together before any cell
 * can be tapped.
 */
public class CrosswordMiniActivity extends AppCompatActivity {

    /**
     * Cells per side of the current board, set by updateGrid from the number of cell entries (25,
     * 36, otherwise 7); it also picks the size table in updateCellDimens and the stride for moving
     * down a column.
     */
    private int gameType;
    private GridLayout mGridlayout;
    private GridLayout mGridhelp;
    private GridLayout mGridkeys;
    /**
     * Cells of the word currently highlighted, keyed like numbersMap; goToNextCell moves the
     * selection only to cells found in this map, so it also bounds how far typing advances.
     */
    private Map<String, TextView> selectedWordCell;
    /**
     * Keys of cells whose solution letter was revealed; these cells refuse new letters, clearing
     * and checking, and isGameOver counts them as solved.
     */
    private List<String> cellsBought;
    /**
     * Letters the player typed, by cell key; a cleared cell holds "" rather than being removed, so
     * it still counts as an entry when deciding whether to ask about saving on exit.
     */
    private Map<String,String> usersolMap;
    /**
     * Per-cell value from the puzzle's numbers string: a positive clue number, 0 for a plain white
     * cell, or -1 for a black cell.
     */
    private Map<String,Integer> numbersMap;
    /**
     * Across clue text by clue number; cldMap below holds the down clues, and a missing entry
     * means the clue has no word in that direction.
     */
    private Map<Integer,String> claMap;
    private Map<Integer,String> cldMap;
    private TextView gText;
    private TextView gText2;
    private TextView gn;
    /**
     * Solution letter by cell key, with "-1" marking black cells, the same marker the word walks
     * and isGameOver test for.
     */
    private Map<String,String> solMap;
    /**
     * Counts keyboard actions since the board was built; letter entry checks for a win only after
     * it passes 40, leaving earlier wins to the 12-second loop.
     */
    private int moveno;
    private TextView selectedCell;
    /**
     * Number shown in the selected cell, 0 when it is plain; the reveal-word key refuses to work
     * when it is 0.
     */
    private int selectedClueNumber;
    /**
     * Key of the selected cell, compared with the previous key on a numbered-cell tap to decide
     * whether to flip direction.
     */
    private String selectedGridNumber;
    /**
     * Child index of the selected cell in mGridlayout, equal to row times gameType plus column
     * because populateGrid adds cells row by row; in a 6x6 board row 2, column 3 is child 15.
     */
    private int selectedRowNum, selectedColNum,cellIndexNo;
    /**
     * selectedAcross chooses which word a numbered cell highlights and which way goToNextCell
     * moves; gameover blocks keyboard edits and stops a win being recorded twice.
     */
    private boolean selectedAcross,gameover;
    /**
     * Pixel height and width of one grid cell from updateCellDimens; the keyboard and help panel
     * size their buttons from these too.
     */
    private double cellH,cellW;
    private float fontSize, clueFontSize;
    private int helpFontSize;
    private Context mContext;
    private int gameNo;
    private LocalStorage localStore;
    private List<Crossword> crossList;
    private Crossword currentPuzzle;
    private ImageView nointernet;
    private Handler mHandler;
    /**
     * Kept so updateGrid can cancel the previous board's repeating win check before posting a new
     * one.
     */
    private Runnable winCheck;
    private String errormsg;
    private View congrats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crosswordmini);
        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        // The help panel starts hidden; showHelp and its home button swap it with the board.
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
        // Set before the first updateCellDimens call so the initial sizing, which the keyboard
        // built in onResume uses, follows the 6x6 table until a puzzle sets the real size.
        gameType=6;
        updateCellDimens();
        this.congrats= findViewById(R.id.congrats);
        // The win banner stays hidden until showCongrats shows it for ten seconds.
        congrats.setVisibility(View.GONE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.crossmenu, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_open:
                openSavedGame();
                return true;
            case R.id.action_save:
                saveGame();
                return true;
            // Next and Previous clear gameover here because getNewGame does not, so keys work
            // again on the new board.
            case R.id.action_next:
                gameover=false;
                moveno=0;
                getNewGame(true);
                return true;
            case R.id.action_prev:
                gameover=false;
                moveno=0;
                getNewGame(false);
                return true;
            case R.id.help_action:
                showHelp();
                return true;
            // Opens a number prompt; the chosen number is 1-based and goToGame turns it into a
            // list index.
            case R.id.action_goto:
                askGameNo();
                return true;
            default:
                return false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, but the help panel is filled by getHelp on
        // the first pass, so the keyboard, help panel and first load happen once even if the
        // server load is still pending.
        if((crossList == null || crossList.size() == 0) && mGridhelp.getChildCount() == 0) {
            showButtons();
            // A parse failure is swallowed and the default holder is then checked like any parsed
            // result, so a broken asset leads to the server branch.
            String json = localStore.loadJSONFromAsset(mContext, "crosswordmini.json");
            ObjectMapper mapper = new ObjectMapper();
            Crosswords allCross=new Crosswords();
            try{
                allCross  = mapper.readValue(json, Crosswords.class);
            }catch (Exception e) { }
            if (allCross != null && allCross.getCrossList() != null && allCross.getCrossList().size() > 0) {
                crossList = allCross.getCrossList();
                // Resumes at the puzzle after the last one completed, read from preferences by
                // getMaxGame.
                gameNo=getMaxGame();
                Crossword cross=crossList.get(gameNo);
                updateGrid(cross, false,null);
                // The asset data is copied into local storage under the key that the server
                // responses also write.
                localStore.storeCrossData(mContext, allCross, "crossminidata");
                // The query id is the number of puzzles already held, for example 50 for a
                // 50-puzzle asset, and the response is appended to crossList in onPostExecute.
                new CrosswordLoader().execute("http://games-host.example/games/getMoreCrossword5.php?id=" + (crossList.size()));
            }else {
                gText.setText("Loading CrossWord Games from Server");
                // With no local puzzles the first server response replaces crossList and shows its
                // first puzzle.
                new CrosswordLoader().execute("http://games-host.example/games/getCrossword5.php");
            }
            // Built after the first board so its buttons take the cell size that updateGrid
            // computed for that puzzle.
            getHelp();
        }
        // Runs on every resume, so each return to the screen may schedule the image again.
        checkInternet();
    }

    private void checkInternet() {
        // Puzzles with index below 10 hide the image at once; from index 10 on it becomes visible
        // after 20 seconds, and it stays visible until a later call with a lower index hides it.
        if(gameNo < 10){
            nointernet.setVisibility(View.GONE);
        }else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nointernet.setVisibility(View.VISIBLE);
                }
            }, 20000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback on this handler, including the repeating win check and the
        // delayed image and banner changes, so none runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only for an unfinished board with at least one entry; a won game or
        // untouched board exits at once.
        if(!gameover && usersolMap != null && usersolMap.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Saving runs before leaving so the save uses the live maps while the activity
                    // still holds them.
                    saveGame();
                    CrosswordMiniActivity.super.onBackPressed();
                }
            });

            builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CrosswordMiniActivity.super.onBackPressed();
                }
            });

            // Cancel has an empty handler, so the dialog closes and the player stays on the board.
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }

            });
            builder.show();
        }else {
            super.onBackPressed();
        }
    }



    private void showHelp() {
        // Without a loaded list there is no board to return to, so the help panel stays hidden.
        if(crossList == null || crossList.size() == 0) {
            return;
        }
        mGridhelp.setVisibility(View.VISIBLE);
        mGridlayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds all per-puzzle state and the board from a Crossword; isLoad takes entries and
     * bought cells from savedCrossword, otherwise both start empty. Callers that replace a board
     * clear mGridlayout first, because populateGrid appends cells and child indexes must start at
     * 0.
     */
    public void updateGrid(Crossword cross, boolean isLoad, SavedCross savedCrossword){
        selectedGridNumber="";
        currentPuzzle=cross;
        selectedCell=null;

        if(isLoad){
            cellsBought = savedCrossword.getCellsBought();
            usersolMap = savedCrossword.getUsersolMap();
        }else {
            cellsBought = new ArrayList<String>();
            usersolMap =new HashMap<String,String>();
        }
        // Selection starts empty, so no word is highlighted and moves do nothing until a cell is
        // tapped.
        selectedWordCell = new HashMap<String,TextView> ();
        numbersMap = new HashMap<String,Integer> ();
        solMap= new HashMap<String,String> ();
        String nums = cross.getNumbers();
        String sols = cross.getSol();
        // Both strings are comma lists of key/value pairs, for example "ff00/1,ff01/0,ff02/-1" for
        // numbers and "ff00/C,ff01/A,ff02/-1" for the solution; entry i of each list is read
        // together.
        String[] numbers = nums.split(",");
        String[] sol = sols.split(",");

        for(int i=0;i<numbers.length;i++){
            String n = numbers[i];
            String s= sol[i];
            String[] numberS = n.split("/");
            String[] solS = s.split("/");
            // A number that is not an integer throws NumberFormatException out of updateGrid, and
            // a solution list shorter than the numbers list throws an index error.
            numbersMap.put(numberS[0],Integer.parseInt(numberS[1]));
            solMap.put(solS[0],solS[1]);
        }

        // The side length comes from the entry count alone: 25 gives 5, 36 gives 6, and any other
        // count gives 7.
        if(numbers.length == 25) {
            gameType = 5;
            mGridlayout.setRowCount(gameType);
            mGridlayout.setColumnCount(gameType);
        }else if(numbers.length == 36){
            gameType = 6;
            mGridlayout.setRowCount(gameType);
            mGridlayout.setColumnCount(gameType);

        }else {
            gameType = 7;
            mGridlayout.setRowCount(gameType);
            mGridlayout.setColumnCount(gameType);
        }
        // Clue maps and cell sizes must be ready before populateGrid draws cells, and the saved
        // letters can be written only after the cell views exist.
        updateCluesMap(cross);
        updateCellDimens();
        populateGrid();

        if(isLoad){
            populateSavedGame();
        }
        // The move count restarts with each board, so the early win check in the letter key waits
        // for 41 fresh actions.
        moveno = 0;
        // Checks for a finished board every 12 seconds and re-posts itself, so the check keeps
        // running after this call returns. Each call to updateGrid replaces the previous loop. The
        // gameover flag stops the win from being recorded twice.
        mHandler.removeCallbacks(winCheck);
        mHandler.postDelayed(winCheck = new Runnable() {
            @Override
            public void run() {
                if(!gameover && isGameOver() ) {
                    showCongrats();
                    gText2.setText("Press Next button for new game");
                    storeMaxGame(gameNo);
                    gameover=true;
                }
                mHandler.postDelayed(this, 12000);
            }
        }, 12000);
    }


    /**
     * Adds one TextView per cell in row-major order and attaches a listener by cell kind: numbered
     * cells select a clue word, black cells get no listener, and plain cells only move the
     * selection.
     */
    public void populateGrid() {
        Log.w("AAA", "Insie Populate grid");
        // Starts at -1 because it is incremented before use, giving child index 0 to the first
        // cell.
        int indexno = -1;

        for (int row = 0; row < gameType; ++row) {
            for (int col = 0; col < gameType; ++col) {
                indexno++;
                final int indexNo=indexno;
                final TextView numText = new TextView(this);
                final String s = "ff" + row + col;
                // Unboxed from numbersMap, so every row and column pair of the board must have an
                // entry or this throws a NullPointerException.
                final int number = numbersMap.get(s);
                final int rowNum = row, colNum = col;

                // number cell visit
                if (number != 0 && number != -1) {
                    String text = ""+number;
                    numText.setBackground(new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, false,clueFontSize));
                    numText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Redraws the previously selected cell plain, with its own number if
                            // it had one.
                            if (selectedCell != null) {
                                String text = "";
                                if (selectedClueNumber != 0) {
                                    text = ""+selectedClueNumber;
                                }
                                CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, false,clueFontSize);
                                selectedCell.setBackground(drawableText);

                            }

                            // Every cell of the previously highlighted word is redrawn
                            // unhighlighted with its number before a new word is marked.
                            if (selectedWordCell != null && selectedWordCell.size() > 0) {
                                for (String cellKey : selectedWordCell.keySet()) {
                                    TextView sCell = selectedWordCell.get(cellKey);
                                    String text = "";
                                    if (numbersMap.get(cellKey) != 0) {
                                        text = text + String.valueOf(numbersMap.get(cellKey));
                                    }
                                    sCell.setBackground(new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, false,clueFontSize));

                                }
                            }

                            // Saved before the selection changes so a second tap on the same cell
                            // can be detected below.
                            String oldSelectedGridNumber = selectedGridNumber;
                            selectedCell = numText;
                            selectedGridNumber = s;
                            selectedClueNumber = number;
                            selectedRowNum = rowNum;
                            selectedColNum = colNum;
                            cellIndexNo = indexNo;
                            selectedWordCell = new HashMap<String,TextView>();
                            selectedWordCell.put(s, numText);

                            // A repeat tap flips direction, then falls back when the new direction
                            // has no clue; for a cell with both clues, taps go across, down,
                            // across, while a cell with one clue stays on it.
                            if (selectedGridNumber.equals(oldSelectedGridNumber)) {
                                selectedAcross = !selectedAcross;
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

                            // Walks right from the next column until a black cell or the edge; in
                            // a 5x5 board a clue at ff10 checks ff11 as child 6, then ff12 as
                            // child 7, and so on, adding each to selectedWordCell.
                            if (selectedAcross) {
                                int cIndexNo = colNum+1;
                                int bCIndexNo = indexNo+1;
                                String gKey =  "ff" + selectedRowNum + cIndexNo;
                                while (cIndexNo < gameType ) {
                                    if(!solMap.get(gKey).equals("-1")){
                                        String text = "";
                                        if (numbersMap.get(gKey) != 0) {
                                            text = text + String.valueOf(numbersMap.get(gKey));
                                        }
                                        CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, true,clueFontSize);
                                        mGridlayout.getChildAt(bCIndexNo).setBackground(drawableText);
                                        selectedWordCell.put(gKey,(TextView) mGridlayout.getChildAt(bCIndexNo));
                                        cIndexNo++;
                                        bCIndexNo++;
                                        gKey =  "ff" + selectedRowNum + cIndexNo;
                                    }else {
                                        break;
                                    }
                                }
                            } else {
                                // Walks down one row at a time, stepping the child index by
                                // gameType; in a 6x6 board a clue at ff02 checks ff12 as child 8,
                                // then ff22 as child 14.
                                int rIndexNo = rowNum+1;
                                int bRIndexNo = indexNo+gameType;
                                String gKey =  "ff" + rIndexNo + selectedColNum;
                                while (rIndexNo < gameType ) {
                                    if(!solMap.get(gKey).equals("-1")){
                                        String text = "";
                                        if (numbersMap.get(gKey) != 0) {
                                            text = text + String.valueOf(numbersMap.get(gKey));
                                        }
                                        CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, true,clueFontSize);
                                        mGridlayout.getChildAt(bRIndexNo).setBackground(drawableText);
                                        selectedWordCell.put(gKey,(TextView) mGridlayout.getChildAt(bRIndexNo));
                                        rIndexNo++;
                                        bRIndexNo = bRIndexNo + gameType;
                                        gKey =  "ff" + rIndexNo + selectedColNum;
                                    }else {
                                        break;
                                    }
                                }
                            }

                            // Drawn last so the selected mark on the clue cell is not overwritten
                            // by the word highlight.
                            String text = ""+number;
                            CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, true, false,clueFontSize);
                            selectedCell.setBackground(drawableText);
                            // Each line shows the clue for one direction or is emptied when that
                            // direction has no clue.
                            if (claMap.get(selectedClueNumber) != null) {
                                gText.setText(selectedClueNumber + "→" + claMap.get(selectedClueNumber));
                            } else {
                                gText.setText("");
                            }

                            if (cldMap.get(selectedClueNumber) != null) {
                                gText2.setText(selectedClueNumber + "↓" + cldMap.get(selectedClueNumber));
                            } else {
                                gText2.setText("");
                            }
                        }
                    });

                } else if(number == -1)  {
                    numText.setBackgroundResource(R.drawable.number_rect_black);
                }else {
                    numText.setBackground(new CrosswordTextDrawable("", (int) cellH, (int) cellW, false, false,clueFontSize));
                    numText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (selectedCell != null) {
                                String text = "";
                                if (selectedClueNumber != 0) {
                                    text = ""+selectedClueNumber;
                                }
                                CrosswordTextDrawable drawableText;
                                // The old selected cell is redrawn highlighted when it belongs to
                                // the highlighted word, so leaving a cell inside the word keeps
                                // the word marked.
                                if (selectedWordCell == null || selectedWordCell.size() == 0 || !selectedWordCell.containsKey(selectedGridNumber)) {
                                    drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, false,clueFontSize);
                                } else {
                                    drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, true,clueFontSize);
                                }

                                selectedCell.setBackground(drawableText);

                            }

                            // Tapping a cell outside the highlighted word unhighlights it, but the
                            // map is not emptied; goToNextCell then finds the new cell outside it
                            // and does not advance.
                            if (selectedWordCell != null && selectedWordCell.size() > 0 && !selectedWordCell.containsKey(s)) {
                                for (String cellKey : selectedWordCell.keySet()) {
                                    TextView sCell = selectedWordCell.get(cellKey);
                                    String text = "";
                                    if (numbersMap.get(cellKey) != 0) {
                                        text = text + String.valueOf(numbersMap.get(cellKey));
                                    }
                                    sCell.setBackground(new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, false,clueFontSize));

                                }

                            }

                            // selectedAcross and selectedWordCell stay as they were, so typing in
                            // a cell inside the highlighted word still advances along that word.
                            selectedCell = numText;
                            selectedGridNumber = s;
                            selectedClueNumber = number;
                            cellIndexNo = indexNo;
                            selectedRowNum = rowNum;
                            selectedColNum = colNum;
                            String text = "";
                            CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, true, false,clueFontSize);
                            selectedCell.setBackground(drawableText);

                        }
                    });
                }

                // Typed and revealed letters inherit this bold, centered text at the shared font
                // size.
                numText.setTypeface(null, Typeface.BOLD);
                numText.setTextSize(fontSize);
                numText.setGravity(Gravity.CENTER);
                mGridlayout.addView(numText);
                // Explicit row and column specs place each view at its cell regardless of
                // insertion order, while the insertion order still fixes the child index used
                // elsewhere.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(col);
                params.rowSpec = GridLayout.spec(row);
                numText.setLayoutParams(params);
            }
        }
        // Shows the 1-based puzzle number over the list size, for example "6/50" for index 5.
        String text = (gameNo+1)+"/"+crossList.size();
        gn.setText(text);
        gText.setText("Click Game -> Help for help");
    }

    /**
     * Writes saved state onto the already built cells, walking the same row-major order so indexno
     * matches the child index; a bought cell shows its solution even if a typed letter is also
     * stored.
     */
    private void populateSavedGame() {
        int indexno= 0;
        for (int row = 0; row < gameType; ++row) {
            for (int col = 0; col < gameType; ++col) {
                final String s = "ff" + row + col;
                final int number = numbersMap.get(s);

                if (cellsBought.contains(s) || usersolMap.get(s) != null) {
                    TextView cell = (TextView) mGridlayout.getChildAt(indexno);
                    if(cellsBought.contains(s)){
                        cell.setText(solMap.get(s).trim());
                        cell.setTextColor(Color.parseColor("#006400"));
                        cell.setTypeface(null, Typeface.BOLD);
                    }else if(usersolMap.get(s) != null){
                        cell.setText(usersolMap.get(s).trim());
                        cell.setTextColor(Color.BLACK);
                        cell.setTypeface(null, Typeface.BOLD);
                    }
                }
                indexno++;
            }
        }

    }

    /**
     * Parses the across and down clue strings into number-to-text maps; entries are
     * comma-separated "number-text" items, and a clue's own hyphens and commas are rejoined.
     */
    private void updateCluesMap(Crossword cross){
        claMap = new HashMap<Integer,String>();
        cldMap = new HashMap<Integer,String>();
        String cluesa = cross.getCla();
        String[] cla = cluesa.split(",");
        int preno = 0;
        for(int i=0;i<cla.length;i++) {
            try{
                // A clue text with hyphens splits into more than two parts, for example
                // "3-Well-known" becomes "3", "Well", "known" and is rejoined as "Well-known".
                String[] clueA = cla[i].split("-");
                if (clueA.length > 2) {
                    String val = clueA[1];
                    for (int k = 2; k < clueA.length; k++) {
                        val = val + "-" + clueA[k];
                    }
                    claMap.put(Integer.parseInt(clueA[0]), val);
                    preno=Integer.parseInt(clueA[0]);
                } else if (clueA.length == 2) {
                    claMap.put(Integer.parseInt(clueA[0]), clueA[1]);
                    preno=Integer.parseInt(clueA[0]);
                } else if(clueA.length == 1) {
                    String previous=claMap.get(preno);
                    claMap.put(preno, previous+","+clueA[0]);
                }
            }catch(Exception e){ }
        }

        // Down clues use the same format and rules, with preno reset so a continuation cannot
        // attach to an across clue.
        String cluesd = cross.getCld();
        String[] cld = cluesd.split(",");
        preno = 0;
        for(int i=0;i<cld.length;i++) {
            try{
                String[] clueD = cld[i].split("-");
                if (clueD.length > 2) {
                    String val = clueD[1];
                    for (int k = 2; k < clueD.length; k++) {
                        val = val + "-" + clueD[k];
                    }
                    cldMap.put(Integer.parseInt(clueD[0]), val);
                    preno=Integer.parseInt(clueD[0]);
                } else if (clueD.length == 2) {
                    cldMap.put(Integer.parseInt(clueD[0]), clueD[1]);
                    preno=Integer.parseInt(clueD[0]);
                } else if(clueD.length == 1) {
                    String previous=cldMap.get(preno);
                    cldMap.put(preno, previous+","+clueD[0]);
                }
            }catch(Exception e){ }
        }
    }

    /**
     * Builds the help panel once: a home button, a title, and pairs of a sample key with its
     * caption, laid out in mGridhelp from the current cell size.
     */
    private void getHelp() {
        // The home button is 20 pixels taller and 80 pixels wider than a grid cell.
        int height = (int) cellH + 20, width = ((int) cellW) + 80;
        ImageButton home = new ImageButton(this);
        home.setImageResource(R.drawable.back);
        home.setBackgroundResource(R.drawable.number_rect_green);
        // Returning from help restarts the current puzzle with isLoad false, so typed and revealed
        // letters are cleared; removing the old views first keeps child indexes starting at 0.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Crossword cross = currentPuzzle;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(cross, false,null);
            }
        });
        GridLayout.LayoutParams params11 = new GridLayout.LayoutParams();
        params11.height = height;
        params11.width = width;
        home.setLayoutParams(params11);
        mGridhelp.addView(home);

        TextView helpTitle = new TextView(this);
        helpTitle.setText("HELP MENU FOR CROSSWORD");
        helpTitle.setTextSize(helpFontSize);
        mGridhelp.addView(helpTitle);

        // Sample keys are one cell high and 16 pixels wider than a cell.
        int height1 = (int) cellH, width1 = ((int) cellW) + 16;
        TextView tNumber = new TextView(this);
        tNumber.setBackground(new CrosswordTextDrawable("5", (int) cellH, (int) cellW, true, false,clueFontSize));
        GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
        params1.height = (int) cellH;
        params1.width = (int) cellW;
        tNumber.setLayoutParams(params1);
        mGridhelp.addView(tNumber);

        TextView hCell = new TextView(this);
        hCell.setText("Select a Numbered Cell to get clue");
        hCell.setTextSize(helpFontSize);
        mGridhelp.addView(hCell);


        // None of the buttons in this panel has a click listener; each only sits beside its
        // caption text.
        Button next = new Button(this);
        next.setText("→");
        next.setTextSize(helpFontSize);
        next.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.height = height1;
        params3.width = width1;
        next.setLayoutParams(params3);
        mGridhelp.addView(next);

        TextView nextCell = new TextView(this);
        nextCell.setText("Go to next cell in word");
        nextCell.setTextSize(helpFontSize);
        mGridhelp.addView(nextCell);

        ImageButton letter = new ImageButton(this);
        letter.setImageResource(R.drawable.letter);
        letter.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = height1;
        params2.width = width1;
        letter.setLayoutParams(params2);
        mGridhelp.addView(letter);

        TextView solLetter = new TextView(this);
        solLetter.setText("Fill a letter for cell");
        solLetter.setTextSize(helpFontSize);
        mGridhelp.addView(solLetter);


        ImageButton word = new ImageButton(this);
        word.setImageResource(R.drawable.word);
        word.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.height = height1;
        params4.width = width1;
        word.setLayoutParams(params4);
        mGridhelp.addView(word);

        TextView getWord = new TextView(this);
        getWord.setText("Get word for clue");
        getWord.setTextSize(helpFontSize);
        mGridhelp.addView(getWord);

        ImageButton checkLetter = new ImageButton(this);
        checkLetter.setImageResource(R.drawable.checkmark);
        checkLetter.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
        params5.height = height1;
        params5.width = width1;
        checkLetter.setLayoutParams(params5);
        mGridhelp.addView(checkLetter);

        TextView solInfo = new TextView(this);
        solInfo.setText("Check a Letter for cell");
        solInfo.setTextSize(helpFontSize);
        mGridhelp.addView(solInfo);
    }


    /**
     * Builds the keyboard once: 26 letter keys, then clear, next, reveal letter, reveal word and
     * check letter, all sized from the cell size at the time of the call.
     */
    private void showButtons(){
        // Keys are narrower than a cell by an amount that grows with cell width; a 171-pixel cell
        // gives 171 − 45 = 126 pixels, and an 80-pixel cell gives 65.
        int height = (int) cellH, width = ((int) cellW)-35;
        if (cellW > 200) {
            width = ((int) cellW)-55;
        }else if (cellW > 150) {
            width = ((int) cellW)-45;
        }else if (cellW < 90) {
            width = ((int) cellW)-15;
        }
        // Loops over the characters A to Z, so every letter key writes an uppercase letter.
        for(char i='A';i<='Z';i++) {
            final String letter = i+"";
            Button letterBt = new Button(this);
            letterBt.setText(i+"");
            letterBt.setTextSize(fontSize);
            letterBt.setBackgroundResource(R.drawable.round_button);
            letterBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After a win, letter keys only repeat the win message.
                    if(gameover){
                        gText.setText("Congratulations Game won");
                        gText2.setText("Press Next button for new game");
                        return;
                    }
                    if (selectedCell == null) {
                        gText.setText("Select a cell to put Letter");
                        return;
                    }

                    // Revealed cells are locked so the shown solution cannot be overwritten.
                    if (cellsBought.contains(selectedGridNumber)) {
                        String text = "Solution already provided for this Cell";
                        gText.setText(text);
                        return;
                    }
                    selectedCell.setText(letter);
                    selectedCell.setTextColor(Color.BLACK);
                    // The entry is stored under the selected key, replacing any earlier letter for
                    // that cell.
                    usersolMap.put(selectedGridNumber, letter);
                    moveno++;
                    // The early check needs more than 40 actions; otherwise the cursor moves on
                    // and the 12-second loop catches a win.
                    if(moveno > 40 && isGameOver()){
                        showCongrats();
                        gText2.setText("Press Next button for new game");
                        storeMaxGame(gameNo);
                        gameover=true;
                    }else {
                        goToNextCell();
                    }
                }
            });
            GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
            params1.height = height;
            params1.width = width;
            letterBt.setLayoutParams(params1);
            mGridkeys.addView(letterBt);
        }

        // Clear stores "" for the cell, which the check key treats as no letter and isGameOver
        // treats as unsolved.
        Button  clear = new Button(this);
        clear.setText("");
        clear.setBackgroundResource(R.drawable.round_button);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedCell == null) {
                    gText.setText("Select a cell to put Letter");
                    return;
                }
                if(gameover){
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }

                if (cellsBought.contains(selectedGridNumber)) {
                    String text = "Solution already provided for this Cell";
                    gText.setText(text);
                    return;
                }

                selectedCell.setText("");
                usersolMap.put(selectedGridNumber, "");
                moveno++;
            }
        });
        GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
        params1.height = height;
        params1.width = width;
        clear.setLayoutParams(params1);
        mGridkeys.addView(clear);


        // Moves the selection to the next cell of the highlighted word without writing anything.
        Button next = new Button(this);
        next.setText("→");
        next.setTextSize(fontSize);
        next.setBackgroundResource(R.drawable.round_button);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextCell();
            }
        });
        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.height = height;
        params3.width = width;
        next.setLayoutParams(params3);
        mGridkeys.addView(next);


        // Reveals the selected cell's solution and adds it to cellsBought, which locks the cell
        // and counts it as solved.
        ImageButton letter = new ImageButton(this);
        letter.setImageResource(R.drawable.letter);
        letter.setBackgroundResource(R.drawable.round_button);
        letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(gameover){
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
        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = height;
        params2.width = width;
        letter.setLayoutParams(params2);
        mGridkeys.addView(letter);


        // Shows the whole across and down answers starting at the selected numbered cell in the
        // message lines, without filling any cells.
        ImageButton word = new ImageButton(this);
        word.setImageResource(R.drawable.word);
        word.setBackgroundResource(R.drawable.round_button);
        word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCell == null) {
                    gText.setText("Select a cell to get word");
                    return;
                }

                if(gameover){
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }
                if (selectedClueNumber == 0) {
                    gText.setText("Click on numbered cell to get word");
                    return;
                }


                // Reads letters rightward from the selected cell until a black cell, a missing key
                // or the edge; for clue 1 at ff00 on an open 5x5 row it joins ff00 to ff04.
                if (claMap.get(selectedClueNumber) != null) {
                    String word = solMap.get(selectedGridNumber);
                    int cIndexNo = selectedColNum+1;
                    String gKey =  "ff" + selectedRowNum + cIndexNo;
                    while (solMap.get(gKey) != null && !solMap.get(gKey).equals("-1") ) {
                        word = word + solMap.get(gKey);
                        cIndexNo++;
                        if(cIndexNo >= gameType)    break;
                        gKey =  "ff" + selectedRowNum + cIndexNo;
                    }
                    gText.setText("The word " + selectedClueNumber + "  Across is :- " + word);
                } else {
                    gText.setText("");
                }

                // The down answer is read the same way, one row at a time from the selected cell.
                if (cldMap.get(selectedClueNumber) != null) {
                    String word = solMap.get(selectedGridNumber);
                    int rIndexNo = selectedRowNum+1;
                    String gKey =  "ff" + rIndexNo + selectedColNum;
                    while (solMap.get(gKey) != null && !solMap.get(gKey).equals("-1") ) {
                        word = word + solMap.get(gKey);
                        rIndexNo++;
                        if(rIndexNo >= gameType)    break;
                        gKey =  "ff" + rIndexNo + selectedColNum;
                    }
                    gText2.setText("The word " + selectedClueNumber + "  Down is :- " + word);
                } else {
                    gText2.setText("");
                }

            }
        });
        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.height = height;
        params4.width = width;
        word.setLayoutParams(params4);
        mGridkeys.addView(word);


        // Compares the typed letter with the solution ignoring case and colors the cell by the
        // result; it does not add to moveno or move the selection.
        ImageButton checkLetter = new ImageButton(this);
        checkLetter.setImageResource(R.drawable.checkmark);
        checkLetter.setBackgroundResource(R.drawable.round_button);
        checkLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCell == null) {
                    gText.setText("Select a cell to check letter");
                    return;
                }
                if(gameover){
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }


                if (cellsBought.contains(selectedGridNumber)) {
                    String text = "Solution already provided for this Cell";
                    gText.setText(text);
                    return;
                }

                // A cell never typed in or cleared to "" has nothing to compare.
                if (usersolMap.get(selectedGridNumber) == null  || "".equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                    String text = "No Letter to check for";
                    gText.setText(text);
                    return;
                }

                if (solMap.get(selectedGridNumber).equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                    gText.setText("The Letter: " + usersolMap.get(selectedGridNumber) + " is Correct");
                    selectedCell.setTextColor(Color.parseColor("#006400"));
                }else  {
                    gText.setText("The Letter: " + usersolMap.get(selectedGridNumber) + " is Not Correct");
                    selectedCell.setTextColor(Color.parseColor("#FF0000"));
                }
                selectedCell.setTypeface(null, Typeface.BOLD);
            }
        });
        GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
        params5.height = height;
        params5.width = width;
        checkLetter.setLayoutParams(params5);
        mGridkeys.addView(checkLetter);
    }

    /**
     * Steps the puzzle index and rebuilds the board; Next wraps from the last puzzle to 0,
     * Previous stays at 0 on the first.
     */
    private void getNewGame(boolean isNext){
        if(crossList == null || crossList.size() == 0) {
            return;
        }
        // With 50 puzzles, Next from index 49 goes to 0, while Previous from 0 stays at 0.
        if (isNext) {
            gameNo++;
            if(gameNo >= crossList.size())  gameNo = 0;
        }else {
            gameNo--;
            if(gameNo < 0)  gameNo = 0;
        }
        checkInternet();
        Crossword cross = crossList.get(gameNo);
        mGridlayout.removeAllViews();
        updateGrid(cross, false, null);
    }


    /**
     * Reads a 1-based puzzle number; text that does not parse as an integer is swallowed and
     * nothing changes.
     */
    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Enter Game No");
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    int no=Integer.parseInt(input.getText().toString());
                    goToGame(no);
                }catch (Exception e){}
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.show();

    }

    /**
     * Turns the 1-based number into an index, falling back to 0 when out of range: 3 gives 2, 0
     * gives 0, and 500 with 100 puzzles gives 0.
     */
    private void goToGame(int no) {
        if(crossList == null || crossList.size() == 0) {
            return;
        }
        gameNo = no-1;
        if(gameNo < 0)  gameNo = 0;
        if(gameNo >= crossList.size())  gameNo = 0;

        Crossword cross = crossList.get(gameNo);
        gameover=false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(cross, false, null);
    }


    /**
     * Returns the index after the last completed puzzle, wrapping past the end; stored "4" with 10
     * puzzles gives 5, stored "9" gives 0, and a missing value fails to parse and gives 0.
     */
    private int getMaxGame() {
        int maxNo=0;
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        try{
            String val = preferences.getString("MaxCrossminiGame", "");
            maxNo = Integer.parseInt(val);
            maxNo=maxNo+1;
            if(maxNo >= crossList.size()) maxNo = 0;
        }catch (Exception e) { }
        return maxNo;
    }

    /**
     * Records a completion: increments the stored completed-game count, sends the completion stats
     * request, and stores this index as the last completed puzzle for getMaxGame.
     */
    private void storeMaxGame(int gameNo) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int gameCount = 0;
        if(completeGames == null){
            completeGames = new CompleteGames();
        }else {
            gameCount = completeGames.getGameCount();
        }
        completeGames.setGameCount(gameCount+1);
        localStore.storeCG(mContext, completeGames);
        String urlStr = "http://games-host.example/games/updateGameCompletestats.php?game=crosswordmini";
        new CrosswordLoader().execute(urlStr);

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MaxCrossminiGame", ""+gameNo);
        editor.apply();
    }

    /**
     * Fetches a URL on a background thread and acts on the body on the main thread, choosing the
     * action from the URL it was given.
     */
    private class CrosswordLoader extends AsyncTask<String, Void, String> {
        private String urlString;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns the response body, or null when the request or read fails for any reason.
         */
        protected String doInBackground(String... args) {
            String result = null;
            urlString = args[0];
            HttpURLConnection con;
            InputStream in = null;
            try {
                URL url = new URL(args[0]);
                con = (HttpURLConnection) url.openConnection();
                // Both connecting and reading give up after 25 seconds.
                con.setReadTimeout(25000);
                con.setConnectTimeout(25000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.connect();
                in = con.getInputStream();
                if (in != null) {
                    result = readStream(in);
                }
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Stats URLs need no handling; the "more" URL appends puzzles, and any other URL is
         * treated as the initial puzzle list.
         */
        protected void onPostExecute(String result) {
            if(urlString.contains("updateGameCompletestats") || urlString.contains("updateGameAdstats") ){
                return;
            }else if (urlString.contains("getMoreCrossword5")) {
                if(result != null){
                    ObjectMapper mapper = new ObjectMapper();
                    Crosswords crossAr=new Crosswords();
                    try{
                        crossAr = mapper.readValue(result, Crosswords.class);
                    }catch (Exception e) { }
                    if(crossAr != null && crossAr.getCrossList() != null && crossAr.getCrossList().size() > 0 ){
                        List<Crossword> addCross = crossAr.getCrossList();
                        // The new puzzles go after the existing ones, so indexes already in use
                        // keep pointing at the same puzzles, and the merged list is stored.
                        crossList.addAll(addCross);
                        crossAr.setCrossList(crossList);
                        localStore.storeCrossData(mContext, crossAr, "crossminidata");
                        String text = (gameNo+1)+"/"+crossList.size();
                        gn.setText(text);
                    }
                }
                return;
            }else {
                if(result != null){
                    ObjectMapper mapper = new ObjectMapper();
                    Crosswords crossAr=new Crosswords();
                    try{
                        crossAr = mapper.readValue(result, Crosswords.class);
                    }catch (Exception e) { }
                    if(crossAr != null && crossAr.getCrossList() != null && crossAr.getCrossList().size() > 0 ){
                        crossList = crossAr.getCrossList();
                        Crossword cross = crossList.get(0);
                        updateGrid(cross, false, null);
                        localStore.storeCrossData(mContext, crossAr, "crossminidata");
                    }
                }
            }
        }

        /**
         * Joins lines without separators, so line breaks in the body are dropped before JSON
         * parsing.
         */
        private String readStream(InputStream in) throws IOException {
            InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    /**
     * Called with a View, as a layout click handler would be; it sends the ad stats request, then
     * opens a market listing and shows a toast when no app can handle the link.
     */
    public void doPaid(View view) {
        String urlStr = "http://games-host.example/games/updateGameAdstats.php?game=crosswordmini";
        new CrosswordLoader().execute(urlStr);
      Uri uri =  Uri.parse("market://details?id=com.renralio.games.paid");
      Intent onGooglePlay =  new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(onGooglePlay);
        }
        catch (ActivityNotFoundException exception) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Derives font and cell sizes from the screen size and gameType; cells get a fraction of the
     * height and width, and screens are grouped by height.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // For a 1920-pixel-high screen with scaled density 3, fontSize is 1920 / 135, about
            // 14.2.
            fontSize = height / (45 * mContext.getResources().getDisplayMetrics().scaledDensity);
            // The over-2400 test comes before the over-1800 test, so a very tall screen takes its
            // own table; a 1920 by 1080 screen with a 6x6 board gets cells about 137 by 171
            // pixels.
            if(height < 900) {
                if (gameType == 6) {
                    cellH = height / 15.5;
                    cellW = width / 7;
                } else if (gameType == 5) {
                    cellH = height / 14;
                    cellW = width / 6;
                } else {
                    cellH = height / 18;
                    cellW = width / 8;
                }
                helpFontSize = 10;
                clueFontSize = 12;
                nointernet.setImageResource(R.drawable.mobile7);
            }else if(height > 2400){
                if (gameType == 6) {
                    cellH = height / 14;
                    cellW = width / 6.3;
                } else if (gameType == 5) {
                    cellH = height / 13;
                    cellW = width / 5.3;
                } else {
                    cellH = height / 16;
                    cellW = width / 7.3;
                }
                helpFontSize = 35;
                clueFontSize = 40;
                nointernet.setImageResource(R.drawable.mobile7);
            }else if(height > 1800){
                if (gameType == 6) {
                    cellH = height / 14;
                    cellW = width / 6.3;
                } else if (gameType == 5) {
                    cellH = height / 13;
                    cellW = width / 5.3;
                } else {
                    cellH = height / 16;
                    cellW = width / 7.3;
                }
                helpFontSize = 30;
                clueFontSize = 35;
                nointernet.setImageResource(R.drawable.mobile7);
            }else {
                if (gameType == 6) {
                    cellH = height / 14.5;
                    cellW = width / 6.3;
                } else if (gameType == 5) {
                    cellH = height / 13;
                    cellW = width / 5.3;
                } else {
                    cellH = height / 17;
                    cellW = width / 7.3;
                }
                helpFontSize = 16;
                clueFontSize = 25;
                nointernet.setImageResource(R.drawable.mobile7);
            }
            gText.setTextSize(fontSize);
            gText2.setTextSize(fontSize);
            gn.setTextSize(fontSize);
        }catch (Exception e){
            cellH = 75;
            cellW = 75;
        }
    }



    /**
     * The board is finished when every non-black cell is either revealed or holds a typed letter
     * equal to its solution after trimming.
     */
    private boolean isGameOver(){
        for( Map.Entry<String,String> entry : solMap.entrySet()){
            String key = entry.getKey();
            String value = entry.getValue();
            if (value.equals("-1")) continue;
            if (cellsBought.contains(key) || (usersolMap.get(key) != null && usersolMap.get( key).trim().equals(value.trim()))) continue;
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
     * Replaces this screen's content with another layout without finishing the activity.
     */
    public void gameBack(View view) {
        setContentView(R.layout.crossword);
    }

    /**
     * Stores the current puzzle with its entries, revealed cells and index under one key, so each
     * save overwrites the previous one.
     */
    private void saveGame(){
        if(crossList == null || crossList.size() == 0) {
            return;
        }
        SavedCross savedCross=new SavedCross();
        Crossword cross = currentPuzzle;
        savedCross.setCross(cross);
        savedCross.setUsersolMap(usersolMap);
        savedCross.setCellsBought(cellsBought);
        savedCross.setGameNo(gameNo);
        localStore.storeCrossGame(mContext,savedCross,"savedcrossmini");
        gText.setText("Current Game is saved");
    }

    /**
     * The board is rebuilt from the crossword held in the save rather than from the current list.
     * gameNo is also restored from the save, so the counter matches that game, unless the current
     * list is too short for it, when gameNo falls back to 0 as in Go To Game.
     */
    private void openSavedGame() {
        // A loaded list is required because the restored index is checked against its size.
        if(crossList == null || crossList.size() == 0) {
            return;
        }
        SavedCross savedCross = localStore.getCrossGame(mContext,"savedcrossmini");
        if( savedCross == null) {
            gText.setText("No Saved Game present");
            return;
        }
        Crossword cross = savedCross.getCross();
        gameover=false;
        moveno=0;
        mGridlayout.removeAllViews();
        gameNo=savedCross.getGameNo();
        if(gameNo >= crossList.size())  gameNo = 0;
        checkInternet();
        updateGrid(cross, true, savedCross);
    }


    /**
     * Moves the selection one cell forward in the current direction, staying put at the board
     * edge, at a black cell, or when the next cell lies outside the highlighted word.
     */
    private void goToNextCell() {
        if(cellIndexNo < gameType*gameType && selectedCell != null){
            if(selectedWordCell == null || selectedWordCell.size() == 0 ||
                    !selectedWordCell.containsKey(selectedGridNumber)){
                return;
            }
            // Across moves to the next child index; from ff12 in a 6x6 board (child 8) it goes to
            // ff13 (child 9).
            if(selectedAcross){
                cellIndexNo++;
                if(selectedColNum >= gameType-1) {
                    return;
                }
                int colNum = selectedColNum + 1;
                String gKey =  "ff" + selectedRowNum + colNum;
                if(numbersMap.get(gKey) == -1 || !selectedWordCell.containsKey(gKey)){
                    return;
                }

                String text = "";
                if (selectedClueNumber != 0) {
                    text = ""+selectedClueNumber;
                }
                TextView cellView = (TextView) mGridlayout.getChildAt(cellIndexNo);
                if(cellView != null){
                    CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, true,clueFontSize);
                    selectedCell.setBackground(drawableText);
                    selectedCell = cellView;
                    selectedGridNumber = gKey;
                    selectedClueNumber = numbersMap.get(gKey);
                    selectedColNum = colNum;
                    text = "";
                    if (selectedClueNumber != 0) {
                        text = ""+selectedClueNumber;
                    }
                    CrosswordTextDrawable drawableText2 = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, true, false,clueFontSize);
                    selectedCell.setBackground(drawableText2);
                }
            }else {
                // Down adds gameType to the child index; from ff12 (child 8) in a 6x6 board it
                // goes to ff22 (child 14).
                int nextIndexNo = cellIndexNo + gameType;
                if(selectedRowNum >= gameType-1) {
                    return;
                }
                int rowNum = selectedRowNum + 1;
                String gKey =  "ff" + rowNum + selectedColNum;
                if(numbersMap.get(gKey) == -1 || !selectedWordCell.containsKey(gKey)){
                    return;
                }
                String text = "";
                if (selectedClueNumber != 0) {
                    text = ""+selectedClueNumber;
                }
                TextView cellView = (TextView) mGridlayout.getChildAt(nextIndexNo);
                if(cellView != null){
                    CrosswordTextDrawable drawableText = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, false, true,clueFontSize);
                    selectedCell.setBackground(drawableText);
                    selectedCell = cellView;
                    selectedGridNumber = gKey;
                    selectedClueNumber = numbersMap.get(gKey);
                    selectedRowNum = rowNum;
                    cellIndexNo = nextIndexNo;
                    text = "";
                    if (selectedClueNumber != 0) {
                        text = ""+selectedClueNumber;
                    }
                    CrosswordTextDrawable drawableText2 = new CrosswordTextDrawable(text, (int) cellH, (int) cellW, true, false,clueFontSize);
                    selectedCell.setBackground(drawableText2);
                }
            }
        }
    }

    /**
     * Shows the win banner and hides it again after ten seconds.
     */
    private void showCongrats() {
        gText.setText("Congratulations Game won");
        congrats.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);
    }

}
