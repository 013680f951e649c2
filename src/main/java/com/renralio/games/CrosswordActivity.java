/*
 * Runs a 9×9 crossword screen. Puzzles come from a bundled JSON asset or are downloaded, and one
 * puzzle at a time is drawn as 81 tappable cells, with an on-screen keyboard that fills, clears,
 * reveals and checks letters. Each puzzle's comma-separated number, solution and clue strings
 * become maps keyed by cell strings made of "ff" plus row and column, and the click handlers share
 * one set of selection fields: selected cell, its key, clue number, row, column, child index,
 * direction and the cells of the highlighted word. Cells are found by child index row*9+column, so
 * the board must be emptied before updateGrid redraws it. A win is detected on a letter press
 * after more than 40 moves, or by a check reposted every 12 seconds, and the finished game is
 * recorded in preferences and local storage. One board can be saved to and reopened from a single
 * local slot, and an AsyncTask fetches more puzzles and sends completion and store-visit counts.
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
import java.util.Set;

public class CrosswordActivity extends AppCompatActivity {
    private GridLayout mGridlayout, mGridkeys, mGridhelp;
    private boolean gameover, selectedAcross;
       /**
        * Per-cell layout keyed by "ff"+row+column, for example "ff34" for row 3, column 4: -1
        * marks a black cell, 0 a white cell without a number, and any other value is the clue
        * number printed in that cell.
        */
       private Map<String, Integer>  numbersMap;
    /**
     * solMap holds the solution letter per cell key, with "-1" for black cells. usersolMap holds
     * what the player typed, and a cleared cell is stored as "" rather than removed.
     */
    private Map<String, String>   solMap, usersolMap;
    /**
     * Keys of cells whose letter was revealed. These count as solved in isGameOver, and the
     * letter, clear and check buttons refuse to change them.
     */
    private List<String> cellsBought;
    /**
     * Clue number to clue text, claMap for across and cldMap for down, rebuilt for each puzzle by
     * updateCluesMap.
     */
    private Map<Integer, String> claMap, cldMap;
    private List<Crossword> crossList;
    private Crossword currentPuzzle;
    private TextView selectedCell;
    /**
     * Cells of the currently highlighted word, keyed by cell key. Only a numbered-cell click
     * rebuilds it, and goToNextCell moves only between cells it contains.
     */
    private Map<String, TextView> selectedWordCell;
    /**
     * selectedGridNumber is the key of the selected cell and is reset to "" per puzzle; a
     * numbered-cell click compares against it to detect a repeated click on the same cell.
     */
    private String errormsg, selectedGridNumber;
    /**
     * selectedRowNum, selectedColNum and cellIndexNo describe the selected cell (cellIndexNo =
     * row*9+column, its child index in mGridlayout). moveno counts letter, clear and reveal
     * presses since the board was loaded.
     */
    private int selectedClueNumber, moveno, helpFontSize, selectedRowNum, selectedColNum, cellIndexNo;
    private Handler mHandler;
    private Runnable winCheck;
    private Context mContext;
    private LocalStorage localStore;
    /**
     * Pixel size of one board cell, chosen from the screen height by updateCellDimens and also
     * used to size the keyboard and help widgets.
     */
    private double cellW, cellH;
    private TextView gText, gText2, gn;
    private int gameNo;
    /**
     * fontSize scales with screen height; clueFontSize is the size passed to every
     * CrosswordTextDrawable for the number drawn in a cell.
     */
    private float fontSize, clueFontSize;
    private View congrats;
    private ImageView nointernet;


    /**
     * View lookups come first because updateCellDimens writes to gText, gText2, gn and nointernet
     * and reads mContext. Called before those are set, it would throw inside its try and leave the
     * 75-pixel fallback size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crossword);


        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridhelp = findViewById(R.id.GridLayouthelp);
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
        updateCellDimens();
        congrats = findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);
     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crossmenu, menu);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Prev and Next clear the win flag and move counter before switching, since getNewGame itself
     * resets neither. The other items delegate to the help, goto, save and open routines.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_prev:
                gameover = false;
                moveno = 0;
                getNewGame(false);

                return true;
            case R.id.help_action:
               showHelp();
                return true;
            case R.id.action_next:
                gameover = false;
                moveno = 0;
                getNewGame(true);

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

            default:
                return false;
        }

    }

    /**
     * The guard lets loading happen only once per activity instance: getHelp adds children to
     * mGridhelp, so later resumes skip straight to checkInternet.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if ((crossList == null || crossList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String json = localStore.loadJSONFromAsset(mContext,"crossword.json");
            ObjectMapper mapper = new ObjectMapper();
            Crosswords cwords = new Crosswords();
            // Convert JSON string from file to Object
            try {

                // If parsing throws, cwords keeps the freshly constructed instance and the list
                // check below decides what happens.
                cwords = mapper.readValue(json, Crosswords.class);
            } catch (Exception ex) {
              }

            if (cwords != null && cwords.getCrossList() != null && cwords.getCrossList().size() > 0) {
                crossList = cwords.getCrossList();
                // getMaxGame reads crossList.size(), so crossList must be assigned first. The
                // stored index of the last completed game yields the next game to show.
                gameNo=getMaxGame();
                Crossword crossw = crossList.get(gameNo);
                updateGrid(crossw, false, null);
                localStore.storeCrossData(mContext, cwords, "crossdata");
                // The request passes the number of puzzles already held, and onPostExecute appends
                // whatever comes back to crossList.
                new CrosswordLoader().execute("http://puzzles.example/games/getMoreCrossword.php?id="+crossList.size());
            } else {
                gText.setText("Loading CrossWord Games from Server");
                // Without a usable bundled list nothing is drawn yet. The board appears only when
                // onPostExecute receives the full list and draws game 0.
                new CrosswordLoader().execute("http://puzzles.example/games/getCrossword.php");
            }
            // The keyboard and help legend are built in both branches, because they depend only on
            // the cell sizes and not on any puzzle.
            showButtons();
            getHelp();
        }
        checkInternet();
    }
        /**
         * For game indexes 0–9 the image stays hidden. From index 10 on, it is shown 20 seconds
         * later through mHandler, and onDestroy cancels the delayed show if the screen closes
         * first.
         */
        private void checkInternet(){
        if(gameNo<10){
            nointernet.setVisibility(View.GONE);
        }else{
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
        // Passing null drops every pending runnable on this handler: the repeating win check, the
        // delayed no-internet image and the congratulations hide.
        mHandler.removeCallbacksAndMessages(null);
    }
  /**
   * The save prompt appears only while the game is unfinished and at least one cell was typed or
   * cleared, because clearing also adds a "" entry to usersolMap.
   */
  @Override
    public void onBackPressed(){
        if(!gameover && usersolMap != null && usersolMap.size()>0){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Save Game Before Exit");
            alert.setMessage("Do you want to save Game? ");
            alert.setPositiveButton("Save", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    saveGame();
                    // CrosswordActivity.super reaches the base back behavior from inside the
                    // anonymous listener. Calling onBackPressed() there would run this override
                    // again and reopen the dialog. Cancel does nothing, so the activity stays
                    // open.
                    CrosswordActivity.super.onBackPressed();
                }
            });
            alert.setNegativeButton("Discard", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                   CrosswordActivity.super.onBackPressed();

                }
            });
            alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){

                }
            });
            alert.show();
        }else{
            super.onBackPressed();
        }

    }

    /**
     * Swaps the board for the help legend only once puzzles exist. The legend's back button swaps
     * them back and redraws the current puzzle.
     */
    private void showHelp() {
        if (crossList != null && crossList.size() != 0) {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }

    }

    /**
     * With saved set, the revealed cells and typed letters come from savedCross and are drawn
     * after the grid. Otherwise both start empty. The caller must already have removed the
     * previous 81 cells from mGridlayout.
     */
    public void updateGrid(Crossword cw, boolean saved, SavedCross savedCross) {
       selectedGridNumber = "";
       currentPuzzle = cw;
       selectedCell = null;
       if(saved){
           cellsBought = savedCross.getCellsBought();
           usersolMap = savedCross.getUsersolMap();
       }else{
           cellsBought = new ArrayList<>();
           usersolMap = new HashMap<>();
       }
        selectedWordCell = new HashMap<>();
        numbersMap = new HashMap<>();
        solMap = new HashMap<>();
        String numberStr = cw.getNumbers();
        String solStr = cw.getSol();
        // numbers and sol are parallel lists of "key/value" pairs, for example "ff00/1,ff01/0" and
        // "ff00/C,ff01/A". Entry i of each is split at "/" and the keys and values are stored
        // separately.
        String[] numberArray = numberStr.split(",");
        String[] solArray = solStr.split(",");

        // The loop bound comes from the number list, so the solution list needs at least as many
        // entries or solArray[i] throws.
        for (int i = 0; i < numberArray.length; i++) {
            String a = numberArray[i];
            String s = solArray[i];
            String[] keyVal = a.split("/");
            String[] solkeyVal = s.split("/");
            numbersMap.put(keyVal[0], Integer.parseInt(keyVal[1]));
            solMap.put(solkeyVal[0], solkeyVal[1]);

        }

        updateCluesMap(cw); //populate across/down clue maps for each game
        populateGrid();
        if(saved){
            populateSavedGame();
        }
        // A fresh board starts the more-than-40-moves counter from zero.
        moveno = 0;
        // Every call replaces the previous board's 12-second check with its own, which reposts
        // itself unconditionally. The gameover flag keeps it from announcing the same win twice.
        mHandler.removeCallbacks(winCheck);
        mHandler.postDelayed(winCheck = new Runnable() {
            public void run() {
                if (!gameover && isGameOver()) {
                  showCongrats();
                    gText2.setText("Press Next button for new game");
                    storeMaxGame(gameNo);
                    gameover = true;


                }
                mHandler.postDelayed(this, 12000);
            }
        }, 12000);
        }


    /**
     * Adds 81 TextViews in row-major order, so child index = row*9 + column; for example, row 2,
     * column 3 is child 21. Black cells (-1) get no click listener. Blank cells (0) and numbered
     * cells each get their own handler that rewrites the shared selection fields.
     */
    public void populateGrid() {

        int gridIndex = -1;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                gridIndex++;
                final int indexNo = gridIndex;
                final TextView cellView = new TextView(this);
                // The cell key is plain concatenation of row and column digits, which is
                // unambiguous only because both stay in 0–8.
                final String cells="ff"+i+j;
                final int cellnum= numbersMap.get(cells);
                final int iVal = i;
                final int jval=j;
                if( cellnum==0 || cellnum==-1){
                    if(cellnum==-1){

                        cellView.setBackgroundResource(R.drawable.number_rect_black);
                    }else{
                        // Drawable arguments are label, height, width, a flag set true only for
                        // the cell holding the cursor, a flag set true for the other cells of the
                        // highlighted word, and the label size.
                        CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable("", (int)cellH,(int)cellW,false,false,clueFontSize);
                        cellView.setBackground(cellDrawable);
                        cellView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Repaints the previously selected cell with its own clue number
                                // (selectedClueNumber still belongs to it), keeping the word
                                // highlight if that cell is part of the current word.
                                if (selectedCell != null) {
                                    CrosswordTextDrawable cellDrawable;
                                    String cellStr="";
                                    if(selectedClueNumber!=0){
                                        cellStr=""+selectedClueNumber;
                                    }
                                    if(selectedWordCell != null && selectedWordCell.size()>0 && selectedWordCell.containsKey(selectedGridNumber)){
                                        cellDrawable = new CrosswordTextDrawable(cellStr, (int) cellH, (int) cellW, false, true,clueFontSize);
                                    }else{
                                        cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,false, clueFontSize);
                                    }

                                    selectedCell.setBackground(cellDrawable);
                                }
                                // Clicking a blank cell outside the highlighted word removes the
                                // highlight from all its cells. The map itself is kept, so
                                // goToNextCell returns without moving from this cell.
                                if (selectedWordCell != null && selectedWordCell.size()>0 && !selectedWordCell.containsKey(cells)) {
                                    for (String key : selectedWordCell.keySet()) {
                                        TextView wcell = selectedWordCell.get(key);
                                        String cellStr="";
                                        int cellNum=numbersMap.get(key);
                                        if(cellNum != 0){
                                            cellStr=""+numbersMap.get(key);
                                        }
                                        CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,false,clueFontSize);
                                        wcell.setBackground(cellDrawable);
                                    }
                                }
                                 // A blank cell has no number, so its cursor drawable gets an
                                 // empty label. The direction and the word set stay as they were.
                                 selectedCell = cellView;
                                selectedGridNumber = cells;
                                selectedClueNumber = cellnum;
                                selectedRowNum=iVal;
                                selectedColNum=jval;
                                cellIndexNo=indexNo;
                                CrosswordTextDrawable cellDrawable = new CrosswordTextDrawable("", (int) cellH, (int) cellW, true, false,clueFontSize);
                                selectedCell.setBackground(cellDrawable);
                            }
                        });
                    }

                }else{
                    // A numbered cell shows its clue number from the start and keeps it whether or
                    // not it is selected.
                    CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(""+cellnum, (int)cellH,(int)cellW,false,false, clueFontSize);
                cellView.setBackground(cellDrawable);

                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Unlike the blank-cell handler, this always drops the old word
                            // highlight, because a new word is built for the clicked cell below.
                            if (selectedCell != null) {
                                String cellStr="";
                                if(selectedClueNumber!=0){
                                    cellStr=""+selectedClueNumber;
                                }
                                CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,false, clueFontSize);
                                selectedCell.setBackground(cellDrawable);
                            }
                            if (selectedWordCell != null && selectedWordCell.size()>0) {
                                for (String key : selectedWordCell.keySet()) {
                                    TextView wcell = selectedWordCell.get(key);
                                    String cellStr="";
                                    int cellNum=numbersMap.get(key);
                                    if(cellNum != 0){
                                        cellStr=""+numbersMap.get(key);
                                    }
                                    CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,false,clueFontSize);
                                    wcell.setBackground(cellDrawable);
                                }
                            }

                            // The previous key is captured before the selection fields are
                            // overwritten, so a second click on the same numbered cell can be
                            // recognised.
                            String lastSelectedGrid = selectedGridNumber;
                            selectedCell = cellView;
                            selectedGridNumber = cells;
                            selectedClueNumber = cellnum;
                            selectedRowNum=iVal;
                            selectedColNum=jval;
                            cellIndexNo=indexNo;
                            // The word set is rebuilt from scratch, starting with the clicked
                            // cell, and the walk below adds the rest.
                            selectedWordCell = new HashMap<>();
                            selectedWordCell.put(cells, cellView);
                            // A repeated click flips the direction, then falls back if no clue
                            // exists that way. For a cell with both clues the clicks go across,
                            // down, across. For a down-only cell the flip to across fails the
                            // claMap check and it stays down.
                            if (selectedGridNumber.equals(lastSelectedGrid)) {
                                selectedAcross = !selectedAcross;
                                if (selectedAcross && claMap.get(selectedClueNumber) == null) {
                                    selectedAcross = false;
                                }
                                if (!selectedAcross && cldMap.get(selectedClueNumber) == null) {
                                    selectedAcross = true;
                                }

                            } else {
                                // A first click prefers across whenever an across clue exists for
                                // this number, otherwise down.
                                if (claMap.get(selectedClueNumber) != null) {
                                    selectedAcross = true;
                                } else {
                                    selectedAcross = false;

                                }

                            }
                            // Walks right from the next column, highlighting and collecting cells
                            // until column 8 is passed or a black cell is met. For example, from
                            // row 2, column 3 with letters at columns 4 and 5 and a black cell at
                            // 6, it adds ff24 and ff25 (children 22 and 23).
                            if (selectedAcross) {
                                int index = selectedColNum + 1;
                                int idxno=indexNo+1;
                                String startNum = "ff" +  selectedRowNum+index;
                                for (int y = 0; y <= 8; y++) {
                                    // The column test comes first so a key past the row's end,
                                    // such as "ff29", is never looked up; such a key has no entry
                                    // and calling equals on the result would throw.
                                    if(index > 8 || solMap.get(startNum).equals("-1") ){
                                        break;
                                    }else{
                                        String cellStr="";
                                        int cellNum=numbersMap.get(startNum);
                                        if(cellNum != 0){
                                            cellStr=""+numbersMap.get(startNum);
                                        }
                                        CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int) cellH, (int) cellW, false, true,clueFontSize);
                                        mGridlayout.getChildAt(idxno).setBackground(cellDrawable);
                                        selectedWordCell.put(startNum, (TextView)mGridlayout.getChildAt(idxno));
                                        index++;
                                        idxno++;
                                        startNum = "ff" +  selectedRowNum+index;

                                    }
                                }


                            } else {
                                // The down walk steps the row by one and the child index by 9; for
                                // example, from child 21 (row 2, column 3) the next cell is child
                                // 30 (row 3, column 3).
                                int idxno = indexNo + 9;
                                int index = selectedRowNum + 1;
                                String startNum = "ff" + index+selectedColNum;
                                for (int x = 0; x <= 8; x++) {
                                    if (index > 8 || solMap.get(startNum).equals("-1") ){
                                        break;
                                    } else {

                                        String cellStr="";
                                        int cellNum=numbersMap.get(startNum);
                                        if(cellNum != 0){
                                            cellStr=""+numbersMap.get(startNum);
                                        }
                                        CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,true,clueFontSize);
                                        mGridlayout.getChildAt(idxno).setBackground(cellDrawable);
                                        selectedWordCell.put(startNum, (TextView)mGridlayout.getChildAt(idxno));
                                        idxno = idxno + 9;
                                        index++;
                                        startNum = "ff" + index+selectedColNum;
                                    }
                                }
                            }

                            // The clicked cell gets the cursor drawable last, after the word walk,
                            // which never repaints it because every walk starts one cell further
                            // on.
                            CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(""+cellnum, (int)cellH,(int)cellW,true,false, clueFontSize);
                            selectedCell.setBackground(cellDrawable);
                            // Each clue line is filled only if that direction exists for the
                            // number, so a down-only clue leaves the across line empty.
                            if (claMap.get(selectedClueNumber) != null) {
                                gText.setText(selectedClueNumber + "→" + claMap.get(selectedClueNumber));
                            }else{
                                gText.setText("");
                            }
                            if (cldMap.get(selectedClueNumber) != null) {
                                gText2.setText(selectedClueNumber + "↓" + cldMap.get(selectedClueNumber));
                            }else{
                                gText2.setText("");
                            }

                        }
                    });
                }
                // Size, gravity and row/column specs are set on each cell, so the GridLayout
                // position matches the row-major child order.
                cellView.setTypeface(null, Typeface.BOLD);
                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);

                GridLayout.LayoutParams layoutParamsTwo = new GridLayout.LayoutParams();
                layoutParamsTwo.height = (int)cellH;
                layoutParamsTwo.width = (int)cellW;
                layoutParamsTwo.setGravity(Gravity.CENTER);
                layoutParamsTwo.columnSpec = GridLayout.spec(j);
                layoutParamsTwo.rowSpec = GridLayout.spec(i);
                cellView.setLayoutParams(layoutParamsTwo);

            }



        }
        // The counter is shown 1-based against the number of loaded puzzles, for example "5/40"
        // for index 4.
        gn.setText((gameNo+1)+"/"+crossList.size());
        gText.setText("Click Game -> Help on top for instructions");
}
    /**
     * Redraws a saved board. The index count tracks row*9+column to find each cell's view. A
     * revealed cell takes priority and shows the solution in the reveal color, while typed letters
     * are shown in black.
     */
    private void populateSavedGame(){
        int count = -1;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                count++;
                final String cells = "ff" + i + j;
                int cellnum = numbersMap.get(cells);
                if (cellsBought.contains(cells) || usersolMap.get(cells) != null) {
                    TextView tview = (TextView) mGridlayout.getChildAt(count);
                    if(cellsBought.contains(cells)){
                        tview.setText(solMap.get(cells).trim());
                        tview.setTextColor(Color.parseColor("#006400"));
                        tview.setTypeface(null, Typeface.BOLD);
                    }else if(usersolMap.get(cells) != null){
                        tview.setText(usersolMap.get(cells).trim());
                        tview.setTextColor(Color.BLACK);
                        tview.setTypeface(null, Typeface.BOLD);
                    }

                }

            }
        }
    }
    /**
     * Clues are comma-separated "number-text" entries. A text containing hyphens is rejoined, and
     * a piece without a hyphen is taken as the continuation of the previous clue after a comma.
     * For example, "3-Well-known,really" splits into "3-Well-known" (pieces 3, Well, known →
     * "Well-known") and "really", giving claMap[3] = "Well-known,really".
     */
    private void updateCluesMap(Crossword cw) {
        claMap = new HashMap<>();
        cldMap = new HashMap<>();
        String cla = cw.getCla();
        String[] claArray = cla.split(",");
        int clueNo=0;
        for (int i = 0; i < claArray.length; i++) {
            String a = claArray[i];
            try {
                String[] keyVal = a.split("-");
                // An entry whose number doesn't parse throws, and the catch skips that entry only.
                if(keyVal.length>2){
                    String claStr= keyVal[1];
                    for (int j = 2; j < keyVal.length; j++){
                        claStr=claStr+"-"+keyVal[j];
                    }
                    claMap.put(Integer.parseInt(keyVal[0]),claStr);
                    clueNo= Integer.parseInt(keyVal[0]);
                    }else if(keyVal.length==2){
                    claMap.put(Integer.parseInt(keyVal[0]),keyVal[1]);
                    clueNo= Integer.parseInt(keyVal[0]);

                }else if(keyVal.length==1){
                    // The continuation is stored under the last number parsed, or under 0 if no
                    // numbered entry came before it.
                    claMap.put(clueNo,claMap.get(clueNo)+","+keyVal[0]);

                }
            }catch (Exception ex){

            }

        }

        // Down clues are parsed exactly like across clues, with their own running number.
        String cld = cw.getCld();
        String[] cldArray = cld.split(",");
        int clueNo1=0;
        for (int i = 0; i < cldArray.length; i++) {
            String a = cldArray[i];
            try {
                String[] keyVal = a.split("-");
                if(keyVal.length>2){
                    String cldStr= keyVal[1];
                    for (int j = 2; j < keyVal.length; j++) {
                        cldStr=cldStr+"-"+keyVal[j];
                    }
                    cldMap.put(Integer.parseInt(keyVal[0]), cldStr);
                    clueNo1= Integer.parseInt(keyVal[0]);
                }else if(keyVal.length==2){
                    cldMap.put(Integer.parseInt(keyVal[0]),keyVal[1]);
                    clueNo1= Integer.parseInt(keyVal[0]);
                }else if(keyVal.length==1){
                cldMap.put(clueNo1,cldMap.get(clueNo1)+","+keyVal[0]);
            }

        }catch (Exception ex){
         }

        }

}
    /**
     * Builds the help legend once, from sample widgets that copy the keyboard's look: a back
     * button, a sample cursor cell showing "5" and one icon per keyboard action, each followed by
     * a caption.
     */
    private void getHelp(){
        int h= (int)cellH+20;
        int w= (int)cellW+80;
        ImageButton back = new ImageButton(this);
        back.setImageResource(R.drawable.back);

        back.setBackgroundResource(R.drawable.number_rect_green);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Returning from help clears the board and redraws the current puzzle through
                // updateGrid with saved false, so typed and revealed letters start over.
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Crossword crossw = currentPuzzle;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(crossw,false,null);



            }
        });

        GridLayout.LayoutParams layoutParamsTwo = new GridLayout.LayoutParams();
        layoutParamsTwo.height = h;
        layoutParamsTwo.width = w;
        back.setLayoutParams(layoutParamsTwo);

        mGridhelp.addView(back);
        TextView tv = new TextView(this);
        tv.setText("HELP MENU FOR CROSSWORD");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);
        int h2= (int)cellH+16;
        int w2= (int)cellW+16;
        TextView tv1 = new TextView(this);
        CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable("5", (int)cellH,(int)cellW,true,false, clueFontSize);
        tv1.setBackground(cellDrawable);
        GridLayout.LayoutParams layoutParamsTwo1 = new GridLayout.LayoutParams();
        layoutParamsTwo1.height = (int)cellH;
        layoutParamsTwo1.width = (int)cellW;
        tv1.setLayoutParams(layoutParamsTwo1);
        mGridhelp.addView(tv1);
        TextView tv2 = new TextView(this);
        tv2.setText("Select a Numbered Cell to get clue");
        tv2.setTextSize(helpFontSize);
        mGridhelp.addView(tv2);
        Button nextCell = new Button(this);
        nextCell.setText("→");
        nextCell.setTextSize(helpFontSize);
        nextCell.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams layoutParamsTwo2 = new GridLayout.LayoutParams();
        layoutParamsTwo2.height = h2;
        layoutParamsTwo2.width = w2;
        nextCell.setLayoutParams(layoutParamsTwo2);
        mGridhelp.addView(nextCell);
        TextView tv3 = new TextView(this);
        tv3.setText("Go to next cell in word");
        tv3.setTextSize(helpFontSize);
        mGridhelp.addView(tv3);
        ImageButton letter = new ImageButton(this);
        letter.setImageResource(R.drawable.letter);
        letter.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams layoutParamsTwo3 = new GridLayout.LayoutParams();
        layoutParamsTwo3.height = h2;
        layoutParamsTwo3.width = w2;
        letter.setLayoutParams(layoutParamsTwo3);
        mGridhelp.addView(letter);
        TextView tv4 = new TextView(this);
        tv4.setText("Fill a letter for 50 cell");
        tv4.setTextSize(helpFontSize);
        mGridhelp.addView(tv4);
        ImageButton word = new ImageButton(this);
        word.setImageResource(R.drawable.word);
        word.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams layoutParamsTwo5 = new GridLayout.LayoutParams();
        layoutParamsTwo5.height = h2;
        layoutParamsTwo5.width = w2;
        word.setLayoutParams(layoutParamsTwo5);
        mGridhelp.addView(word);
        TextView tv5 = new TextView(this);
        tv5.setText("Get word for 100 clue");
        tv5.setTextSize(helpFontSize);
        mGridhelp.addView(tv5);
        ImageButton check = new ImageButton(this);
        check.setImageResource(R.drawable.checkmark);
        check.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams layoutParamsTwo7 = new GridLayout.LayoutParams();
        layoutParamsTwo7.height = h2;
        layoutParamsTwo7.width = w2;
        check.setLayoutParams(layoutParamsTwo7);
        mGridhelp.addView(check);
        TextView tv7 = new TextView(this);
        tv7.setText("Check a Letter for cell");
        tv7.setTextSize(helpFontSize);
        mGridhelp.addView(tv7);

    }
    /**
     * Adds to mGridkeys, in order, 26 letter buttons A–Z, then clear, next, reveal-letter,
     * reveal-word and check buttons, all slightly larger than a board cell.
     */
    private void showButtons() {
        int h= (int)cellH+4;
        int w= (int)cellW+4;
        for (char alphabet = 'A'; alphabet <= 'Z'; alphabet++) {
            Button myBtn = new Button(this);
            final String letter = "" + alphabet; //e.g. A
            myBtn.setText(letter);
            myBtn.setTextSize(fontSize);
            myBtn.setBackgroundResource(R.drawable.round_button);
            myBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Order of guards: a won game, then no selection, then a revealed cell. Each
                    // shows a message and leaves the board unchanged.
                    if(gameover){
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
                    } else {
                        selectedCell.setText(letter);
                        selectedCell.setTextColor(Color.BLACK);
                        usersolMap.put(selectedGridNumber, letter);
                        // The win check runs only from the 41st move on, which saves scanning the
                        // board for every early letter. Before that, only the 12-second check in
                        // updateGrid can detect a win.
                        moveno = moveno + 1;
                            // Whether or not the board is finished, a miss moves the cursor on; a
                            // win records the game once through storeMaxGame and sets gameover.
                            if (moveno > 40 ) {
                                if(isGameOver()){
                                    showCongrats();
                                    gText2.setText("Press Next button for new game");
                                    storeMaxGame(gameNo);
                                    gameover = true;
                                }else{
                                    goToNextCell();
                                }

                            } else {
                                goToNextCell();
                            }

                    }

                }
            });
            GridLayout.LayoutParams layoutParamsTwo = new GridLayout.LayoutParams();
            layoutParamsTwo.height = h;
            layoutParamsTwo.width = w;
            myBtn.setLayoutParams(layoutParamsTwo);
            mGridkeys.addView(myBtn);

        }
        Button clear = new Button(this);
        clear.setText("");
        clear.setBackgroundResource(R.drawable.round_button);
        clear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
               if(selectedCell == null){
                   gText.setText("Select a cell to put Letter");
                   return;
               }
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                }else if(cellsBought.contains(selectedGridNumber)){
                    gText.setText("Solution already provided for this Cell");
                    return;
                 }else{
                    selectedCell.setText("");
                    // Storing "" instead of removing the key keeps the cell counted as unsolved in
                    // isGameOver and as "no letter" in the check button.
                    usersolMap.put(selectedGridNumber,"");
                    moveno=moveno+1;
                }



            }
        });

        GridLayout.LayoutParams layoutParamsTwo = new GridLayout.LayoutParams();
        layoutParamsTwo.height = h;
        layoutParamsTwo.width = w;
        clear.setLayoutParams(layoutParamsTwo);
        mGridkeys.addView(clear);
        Button next = new Button(this);
        next.setText("→");
        next.setTextSize(fontSize);
        next.setBackgroundResource(R.drawable.round_button);
        // Moves the cursor one cell along the current direction within the highlighted word,
        // without entering a letter.
        next.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                goToNextCell();
            }
        });
        GridLayout.LayoutParams layoutParamsThree = new GridLayout.LayoutParams();
        layoutParamsThree.height = h;
        layoutParamsThree.width = w;
        next.setLayoutParams(layoutParamsThree);
        mGridkeys.addView(next);
        ImageButton letter = new ImageButton(this);
        letter.setImageResource(R.drawable.letter);
        letter.setBackgroundResource(R.drawable.round_button);
        letter.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                    return;
                } else {
                    if (selectedCell == null) {
                        gText.setText("Select a cell to get Letter");
                    }else {
                        // The reveal needs no numbered cell: any selected white cell gets its
                        // solution, is marked revealed and counts as a move.
                        selectedCell.setText(solMap.get(selectedGridNumber));
                        selectedCell.setTextColor(Color.parseColor("#006400"));
                        selectedCell.setTypeface(null, Typeface.BOLD);
                        // Adding the key makes isGameOver treat the cell as solved, and stops
                        // letter, clear and check from changing it.
                        cellsBought.add(selectedGridNumber);
                        moveno = moveno + 1;
                        goToNextCell();

                    }
                }

            }
        });
        GridLayout.LayoutParams layoutParamsFive = new GridLayout.LayoutParams();
        layoutParamsFive.height = h;
        layoutParamsFive.width = w;
        letter.setLayoutParams(layoutParamsFive);
        mGridkeys.addView(letter);
        ImageButton word = new ImageButton(this);
        word.setImageResource(R.drawable.word);
        word.setBackgroundResource(R.drawable.round_button);
        word.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (selectedCell == null) {
                    gText.setText("Select a cell to get word");
                    return;
                }
                if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");
                } else {

                    // Words are revealed only from a numbered cell, the start of a clue. The word
                    // is only shown as text; no cell is filled or marked revealed.
                    if (selectedClueNumber == 0) {
                        gText.setText("Click on numbered cell to get word");
                        return;
                    } else {

                        // Builds the across word from the selected cell's letter plus each letter
                        // to the right until a black or missing cell. For example, from ff20 with
                        // letters at ff21–ff23 and a black cell at ff24, the result has four
                        // letters.
                        if (claMap.get(selectedClueNumber) != null) {
                            String claWord = solMap.get(selectedGridNumber);
                            int index = selectedColNum + 1;
                            String startNum = "ff" + selectedRowNum + index;
                            // At most eight more cells fit to the right of column 0, so eight
                            // passes cover any row. The column check stops the walk before a key
                            // past column 8 is built.
                            for (int y = 0; y < 8; y++) {
                                if (solMap.get(startNum) == null || solMap.get(startNum).equals("-1")) {
                                    break;
                                } else {
                                    String nextnum = solMap.get(startNum);
                                    claWord = claWord + nextnum;
                                    index++;
                                    if(index>8){
                                        break;
                                    }

                                    startNum = "ff" + selectedRowNum + index;
                                }
                            }
                            gText.setText("The word " + selectedClueNumber + "  Across is :- " + claWord);
                        } else {
                            gText.setText("");
                        }

                        // Same walk downwards, stepping the row; both words are shown when the
                        // number starts clues in both directions.
                        if (cldMap.get(selectedClueNumber) != null) {
                            String cldWord = solMap.get(selectedGridNumber);
                            int index = selectedRowNum + 1;
                            String startNum = "ff" + index + selectedColNum;
                            for (int x = 0; x < 8; x++) {
                                if (solMap.get(startNum) == null || solMap.get(startNum).equals("-1")) {
                                    break;
                                } else {
                                    String nextnum = solMap.get(startNum);
                                    cldWord = cldWord + nextnum;
                                    index++;
                                    if(index>8){
                                        break;
                                    }
                                    startNum = "ff" + index + selectedColNum;
                                }
                            }
                            gText2.setText("The word " + selectedClueNumber +"  Down is :- " + cldWord);
                        }else{
                            gText2.setText("");
                        }

                    }
                }

            }
        });
        GridLayout.LayoutParams layoutParamsSix = new GridLayout.LayoutParams();
        layoutParamsSix.height = h;
        layoutParamsSix.width = w;
        word.setLayoutParams(layoutParamsSix);
        mGridkeys.addView(word);
        ImageButton check = new ImageButton(this);
        check.setImageResource(R.drawable.checkmark);
        check.setBackgroundResource(R.drawable.round_button);
        check.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (selectedCell == null) {
                    gText.setText("Select a cell to check letter");
                } else if (gameover) {
                    gText.setText("Congratulations Game won");
                    gText2.setText("Press Next button for new game");

                } else if(cellsBought.contains(selectedGridNumber)){
                    gText.setText("Solution already provided for this Cell");
                    return;
                }else {
                    // A cell never typed (null) and a cleared cell ("") both count as having no
                    // letter to check.
                    if (usersolMap.get(selectedGridNumber) == null || "".equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                        gText.setText("No Letter to check for");

                    } else if (solMap.get(selectedGridNumber).equalsIgnoreCase(usersolMap.get(selectedGridNumber))) {
                        gText.setText("The Letter: " + usersolMap.get(selectedGridNumber) + " is Correct");
                        selectedCell.setTextColor (Color.parseColor("#006400"));
                        selectedCell.setTypeface(null, Typeface.BOLD);

                    } else {
                        gText.setText("The Letter: " + usersolMap.get(selectedGridNumber) + " is Not Correct");
                        selectedCell.setTextColor(Color.parseColor("#FF0000"));
                        selectedCell.setTypeface(null, Typeface.BOLD);
                    }
                }


            }
        });
        GridLayout.LayoutParams layoutParamsSeven = new GridLayout.LayoutParams();
        layoutParamsSeven.height = h;
        layoutParamsSeven.width = w;
        check.setLayoutParams(layoutParamsSeven);
        mGridkeys.addView(check);


    }


    /**
     * Next wraps past the last puzzle to index 0, and previous stops at 0 without wrapping. For
     * example, with 10 puzzles, next from 9 gives 0 and previous from 0 stays 0. The board is
     * emptied first so the new 81 cells take child indexes 0–80.
     */
    private void getNewGame(boolean setNext) {

        if (crossList != null && crossList.size() != 0) {
            if (setNext) {
                gameNo = gameNo + 1;
                if (gameNo >= crossList.size()) {
                    gameNo = 0;
                }

            } else {
                gameNo = gameNo - 1;
                if (gameNo < 0) {
                    gameNo = 0;
                }

            }
            checkInternet();
            Crossword crossw = crossList.get(gameNo);
            mGridlayout.removeAllViews();
            updateGrid(crossw,false, null);


        }

    }
    /**
     * Asks for a 1-based game number. Empty or non-numeric input makes parseInt throw and the
     * dialog closes without a change.
     */
    private void askGameNo(){
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");
        builder.setView(input);
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Go To Game",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            int enteredNo=Integer.parseInt(input.getText().toString()) ;
                            goToGame(enteredNo);

                        }catch (Exception ex){
                            //do nothing
                        }
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.show();

    }
    /**
     * Converts the 1-based number to an index and falls back to index 0 when it is out of range.
     * For example, 5 becomes index 4, while 0 or a number above the list size becomes 0.
     */
    private void goToGame(int gno) {

        if (crossList != null && crossList.size() != 0) {
            gameNo = gno - 1;
            if (gameNo < 0 || gameNo >= crossList.size()) {
                gameNo = 0;
            }
            Crossword crossw = crossList.get(gameNo);
            gameover = false;
            mGridlayout.removeAllViews();
            checkInternet();
            updateGrid(crossw,false, null);


        }

    }
  /**
   * Returns the index after the last completed game, wrapping to 0 at the end of the list. For
   * example, a stored "4" with 10 puzzles gives 5, and a stored "9" gives 0. With nothing stored,
   * parseInt("") throws and 0 is returned.
   */
  private int getMaxGame(){
      int maxGame=0;
      SharedPreferences pref = getPreferences(MODE_PRIVATE);
      try{
          String maxGames = pref.getString("MaxCrossGame", "");
           maxGame = Integer.parseInt(maxGames);
          maxGame=maxGame+1;
          if (maxGame >= crossList.size()) {
           maxGame = 0;
          }


      }catch (Exception ex){

      }
      return maxGame;

    }
    /**
     * Adds one to the completed-game count kept in local storage, starting a new record when none
     * exists. It then sends the completion request and saves this index as the value getMaxGame
     * continues from.
     */
    private void storeMaxGame(int gameNo) {
        CompleteGames completeGames=localStore.loadCG(mContext);
        int gameCount=0;
        if(completeGames == null){
            completeGames=new CompleteGames();
        }else{
            gameCount=completeGames.getGameCount();
        }
        gameCount=gameCount+1;
        completeGames.setGameCount(gameCount);
        localStore.storeCG(mContext,completeGames);
        new CrosswordLoader().execute("http://puzzles.example/games/updateGameCompletestats.php?game=crossword");
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("MaxCrossGame", ""+gameNo);
        editor.apply();
    }
    /**
     * Sizes cells from the screen in pixels: under 900 high uses height/18 and width/10, above
     * 2400 and above 1800 use height/16, and anything else uses height/17, with width/9.3 in those
     * three cases. For example, a 1080×1920 screen gives cellH 120 and cellW about 116.1. Any
     * failure leaves 75×75.
     */
    private void updateCellDimens(){
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            int screenHeight = size.y;



                //Font Size Calculation
            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            // Height divided by 45 and by scaledDensity gives a text size that looks about the
            // same across densities; for example, 1920 / (45 × 3.0) is about 14.2.
            fontSize=((float)screenHeight / (45.0f * scaledDensity));

             if(screenHeight < 900) {
                // The height division is integer division before widening to double, so 850 / 18
                // gives 47.0 rather than 47.2.
                cellH= screenHeight / 18;
                cellW=screenWidth/10;
                 helpFontSize=10;
                 clueFontSize= (float) 12.00;
                 nointernet.setImageResource(R.drawable.mobile7);
            }else if(screenHeight > 2400){
                 cellH = screenHeight / 16;
                 cellW= (double) (screenWidth) / 9.3;
                 helpFontSize=35;
                 clueFontSize= (float) 35.00;
                 nointernet.setImageResource(R.drawable.mobile7);
             }else if(screenHeight > 1800){
                cellH= screenHeight / 16;
                cellW= (double) (screenWidth) / 9.3;
                 helpFontSize=27;
                 clueFontSize= (float) 30.00;
                 nointernet.setImageResource(R.drawable.mobile7);
            }else{
                cellH= screenHeight / 17;
                cellW= (double) (screenWidth) / 9.3;
                 helpFontSize=16;
                 clueFontSize= (float) 23.00;
                 nointernet.setImageResource(R.drawable.mobile7);

             }
            gText.setTextSize(fontSize);
            gText2.setTextSize(fontSize);
            gn.setTextSize(fontSize);

        }catch (Exception ex){
          cellW=75.0;
            cellH=75.0;

        }

    }
    /**
     * A board is finished when every non-black cell is either revealed or holds a typed letter
     * equal to the solution after trimming. The first failing cell returns false at once. An empty
     * solution map returns true.
     */
    private boolean isGameOver(){
        boolean gameOver=true;
        Set<String> keys=solMap.keySet();
        for (String key:keys){
            String sol=solMap.get(key);
            if(!sol.equals("-1")){
                if(cellsBought.contains(key)){
                    gameOver=true;
                }else if(usersolMap.get(key)!=null && usersolMap.get(key).trim().equals(sol.trim())){
                      gameOver=true;
                }else{
                    gameOver=false;
                    return gameOver;
                }
            }

        }
        mHandler.postDelayed(new Runnable() {
            public void run() {
            }

        }, 1000);

        return gameOver;
    }
    public void gameBack(View v) {
        setContentView(R.layout.crossword);
    }
    /**
     * Stores the current puzzle, typed letters, revealed cells and game index under the single
     * "savedcross" key. Nothing is stored before puzzles have loaded.
     */
    private void saveGame(){
        if (crossList == null || crossList.size() == 0) {
            return;
        }
        SavedCross scross=new SavedCross();
        Crossword cw=currentPuzzle;
        scross.setCross(cw);
        scross.setUsersolMap(usersolMap);
        scross.setCellsBought(cellsBought);
        scross.setGameNo(gameNo);
         localStore.storeCrossGame(mContext, scross, "savedcross");
        gText.setText("Current Game is saved");
    }
    /**
     * Redraws the board from the saved puzzle object rather than from crossList. The saved index
     * is clamped to the list only because it drives the counter and checkInternet.
     */
    private void openSavedGame(){
        if (crossList == null || crossList.size() == 0) {
            return;
        }
        SavedCross scross = localStore.getCrossGame(mContext, "savedcross");
        if (scross==null) {
            gText.setText("No Saved Game present");
        }else{
            Crossword cw=scross.getCross();
            gameover = false;
            moveno = 0;
            mGridlayout.removeAllViews();
            gameNo=scross.getGameNo();
            if (gameNo < 0 || gameNo >= crossList.size()) {
                gameNo = 0;
            }
            checkInternet();
            // Passing saved true makes updateGrid take the saved letter maps and call
            // populateSavedGame after building the cells.
            updateGrid(cw, true, scross);
        }
    }

    /**
     * Moves the cursor to the next cell of the highlighted word. It does nothing when there is no
     * selection, when the selected cell isn't in the word set, at the board edge, or when the next
     * cell is black or outside the word.
     */
    private void goToNextCell(){
        if(cellIndexNo<81){
            if(selectedCell == null || selectedWordCell ==null || selectedWordCell.size()==0 || !selectedWordCell.containsKey(selectedGridNumber)){
                return;
            }else if (selectedAcross) {
                cellIndexNo=cellIndexNo+1;
                int index = selectedColNum + 1;
                if(index >= 9){
                    return;
                }else{
                    String startNum = "ff" + selectedRowNum + index;
                    // The word-set test keeps the cursor within the word chosen by the last
                    // numbered-cell click, even if more white cells follow.
                    if(numbersMap.get(startNum) == -1 || !selectedWordCell.containsKey(startNum)){
                        return;
                    }else{
                        String cellStr="";
                        if(selectedClueNumber!=0){
                            cellStr=""+selectedClueNumber;
                        }
                        // The cell being left keeps the word highlight and gets its own number
                        // back, while the new cell gets the cursor drawable.
                        TextView wcell = (TextView) mGridlayout.getChildAt(cellIndexNo);
                        if(wcell != null){
                            CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,true,clueFontSize);
                            selectedCell.setBackground(cellDrawable);
                            selectedCell=wcell;
                            selectedGridNumber=startNum;
                            cellStr="";
                            selectedClueNumber=numbersMap.get(startNum);
                            selectedColNum=index;
                            if(selectedClueNumber!=0){
                                cellStr=""+selectedClueNumber;
                            }
                            cellDrawable= new CrosswordTextDrawable(cellStr,(int)cellH,(int)cellW,true,false,clueFontSize);
                            selectedCell.setBackground(cellDrawable);

                        }

                    }
                }


            } else {
                // the cell below is only taken over once it is actually selected
                int idxno=cellIndexNo+9;
                int index = selectedRowNum + 1;
                if(index >= 9){
                    return;
                }else{
                    String startNum = "ff" + index + selectedColNum;
                    if (numbersMap.get(startNum) == -1 || !selectedWordCell.containsKey(startNum)) {
                        return;
                    } else {
                        String cellStr="";
                        if(selectedClueNumber!=0){
                            cellStr=""+selectedClueNumber;
                        }

                        // Down, the next cell is nine children further on; for example, child 21
                        // at row 2, column 3 moves to child 30.
                        TextView wcell = (TextView) mGridlayout.getChildAt(idxno);
                        if(wcell != null){
                            CrosswordTextDrawable cellDrawable= new CrosswordTextDrawable(cellStr, (int)cellH,(int)cellW,false,true,clueFontSize);
                            selectedCell.setBackground(cellDrawable);
                            selectedCell=wcell;
                            selectedGridNumber=startNum;
                            cellStr="";
                            selectedClueNumber=numbersMap.get(startNum);
                            // Row and child index are committed only here, after the target cell
                            // is found, so a refused move leaves the selection unchanged.
                            selectedRowNum=index;
                            cellIndexNo=idxno;
                            if(selectedClueNumber!=0){
                                cellStr=""+selectedClueNumber;
                            }
                            cellDrawable= new CrosswordTextDrawable(cellStr,(int)cellH,(int)cellW,true,false,clueFontSize);
                            selectedCell.setBackground(cellDrawable);

                        }
                    }
                }
            }

        }
    }

    /**
     * Sends a store-visit count in the background, then opens the paid app's store page through an
     * ACTION_VIEW intent. A toast is shown when no installed app can handle the link.
     */
    public void doPaid(View v) {
        new CrosswordLoader().execute("http://puzzles.example/games/updateGameAdstats.php?game=crossword");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Shows the congratulations view and hides it again 10 seconds later through mHandler.
     */
    private void showCongrats(){
        gText.setText("Congratulations Game won");

        congrats.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                congrats.setVisibility(View.GONE);
            }

        }, 10000);
    }

    /**
     * One task type serves three requests: stats updates, fetching extra puzzles and fetching the
     * full list. onPostExecute tells them apart by substrings of the URL that doInBackground
     * stored.
     */
    private class CrosswordLoader extends AsyncTask<String, Void, String> {
        private String urlString;


        protected void onPreExecute() {
            super.onPreExecute();
        }

       // this for handling background process
        protected String doInBackground(String... params) {

            String response = null;
            String urlStr = params[0];
            urlString=params[0];

            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connect and read each wait up to 25 seconds. Any failure, including a timeout or
                // an HTTP error from getInputStream, is caught and leaves the result null.
                conn.setReadTimeout(25000 );
                conn.setConnectTimeout(25000 );
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream in = conn.getInputStream();
                if (in != null) {
                    response = readStream(in);

                }
            } catch (Exception ex) {

            }
            // AsyncTask runs onPostExecute on the main thread after doInBackground finishes, so
            // the urlString it reads is already set.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

                // Stats requests need no handling of their reply.
                if(urlString.contains("updateGameCompletestats") || urlString.contains("updateGameAdstats")){

                }else if(urlString.contains("getMoreCrossword")){
                    // Extra puzzles are appended to the list already in memory and the whole list
                    // is stored again. Only the counter is refreshed, so the board being played is
                    // not redrawn.
                    if (result != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        Crosswords cwords = new Crosswords();

                        try {

                            cwords = mapper.readValue(result, Crosswords.class);
                        } catch (Exception ex) {
                        }

                        if (cwords != null && cwords.getCrossList() != null && cwords.getCrossList().size() > 0) {
                            List<Crossword> cw=cwords.getCrossList();
                            crossList.addAll(cw);
                            cwords.setCrossList(crossList);
                            localStore.storeCrossData(mContext, cwords, "crossdata");
                            gn.setText((gameNo+1)+"/"+crossList.size());
                            return;

                        }
                    }

                    }else{
                    // Any other URL is the full-list request from onResume: the list is replaced,
                    // game 0 is drawn and the list is stored. A null or unparsable reply leaves
                    // the screen on its loading message.
                    if (result != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        Crosswords cwords = new Crosswords();

                        try {

                            cwords = mapper.readValue(result, Crosswords.class);
                        } catch (Exception ex) {
                        }

                        if (cwords != null && cwords.getCrossList() != null && cwords.getCrossList().size() > 0) {
                            crossList = cwords.getCrossList();
                            Crossword crossw = crossList.get(0);
                            updateGrid(crossw, false, null);
                            localStore.storeCrossData(mContext, cwords, "crossdata");
                        }
                    }
                }
        }

        /**
         * Joins the reply's lines without their line breaks, which keeps JSON readable because
         * JSON does not depend on line breaks between its tokens.
         */
        private String readStream(InputStream in) throws IOException {

            StringBuffer response = new StringBuffer();
            InputStreamReader iReader = new InputStreamReader(in, "UTF-8");
            BufferedReader bReader = new BufferedReader(iReader);
            String line;
            while ((line = bReader.readLine()) != null) {
                response.append(line);
            }

            return response.toString();
        }

}
}
