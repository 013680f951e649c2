/*
 * Runs a 9x9 Sudoku screen: a list of puzzles is loaded, one puzzle is parsed into a map from cell
 * to digit, drawn as a grid of text cells and played with a keypad of digit and tool buttons. Cell
 * keys are "f" plus row and column, so row 3, column 4 is "f34", and these same keys index
 * sudokuMap, cellMap and the box lists in groupMap. onCreate sizes the cells before onResume
 * builds the keypad and the first grid. Each digit press goes through isValidNumber, and a full
 * board stops the per-second timer and records the best time and completion count. A background
 * loader fetches puzzles and sends stat pings, routing each response by the URL it was started
 * with.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralio.games.custom.SudokuPlainTextDrawable;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.CompleteGames;
import com.renralio.games.model.SudokuGame;
import com.renralio.games.model.SudokuList;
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

/**
 * All game state lives in fields changed on the main thread by click listeners, handler runnables
 * and loader callbacks.
 */
public class SudokuActivity extends AppCompatActivity {

    /**
     * Holds the 81 cell views and is cleared with removeAllViews before each redraw on navigation.
     */
    private GridLayout mGridlayout;
    /**
     * Holds the New, Blank and Restart buttons; onResume treats a non-empty child count as proof
     * that the keypad was already built.
     */
    private GridLayout mGridtools;
    /**
     * Holds the nine digit buttons.
     */
    private GridLayout mGridkeys;
    private TextView gText, timer, bt,gn;
    /**
     * Maps each cell key to its digit for the current puzzle, with 0 meaning empty; rebuilt by
     * updateGrid and updated on every accepted digit or Blank press.
     */
    private Map<String, Integer> sudokuMap;
    /**
     * Zero-based index into sudokuList; labels show it plus one.
     */
    private int gameNo;
    private String currentNumber;
    /**
     * Maps box id 1 to 9 to the keys of its nine cells, filled while populateGrid creates the
     * cells.
     */
    private Map<Integer, List<String>> groupMap;
    /**
     * Key of the selected empty cell, or "" when nothing is selected in this puzzle.
     */
    private String selectedGridNumber;
    /**
     * Maps each key to the TextView drawn for it, so backgrounds can be repainted when the
     * selection or a conflict changes.
     */
    private Map<String, TextView> cellMap;
    private LocalStorage localStore;
    /**
     * Used for delayed UI work outside the game clock, so clearing tHandler on navigation does not
     * cancel it.
     */
    private Handler mHandler;
    /**
     * Row, column and box of the selected cell feed isValidNumber; seconds and minutes form the
     * running clock that setBestTime reads.
     */
    private int selectedRowNum, selectedColNum, seconds, minutes;
    /**
     * True once the board is full: digit and Blank presses return early, the timer stops
     * reposting, and New and Restart accept a short tap.
     */
    private boolean gameover;
    /**
     * Text written by isValidNumber that explains the last rejected digit.
     */
    private String errormsg;
    private Context mContext;
    /**
     * Carries the one-second timer and the delayed nointernet reveal;
     * removeCallbacksAndMessages(null) on it cancels both.
     */
    private Handler tHandler;
    /**
     * Key of the cell highlighted as clashing, or "" if none; conflictGroup keeps its box id so
     * its plain background can be restored.
     */
    private String conflictGrid;
    /**
     * Cell size in pixels from updateCellDimens, also the base for keypad button sizes.
     */
    private double cellW, cellH;
    private int currentButton, selectedGroupNum, conflictGroup;
    private List<SudokuGame> sudokuList;
    private View congrats;
    private ImageView nointernet;
    /**
     * Text size derived from screen height and applied to cells, buttons and labels.
     */
    private float fontSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sudoku);
        mGridlayout = this.findViewById(R.id.GridLayout1);
        mGridkeys = this.findViewById(R.id.GridLayout2);
        mGridtools = this.findViewById(R.id.GridLayout3);
        gText = this.findViewById(R.id.game_message);
        nointernet = this.findViewById(R.id.nointernet);
        timer = this.findViewById(R.id.timer);
        bt = this.findViewById(R.id.bt);
        gn = this.findViewById(R.id.gn);
        mContext = getApplicationContext();
        tHandler = new Handler();
        currentNumber = "";
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        currentButton = -1;
        gameover = false;
        localStore = new LocalStorage();
        // Must run after the views above are found, since it sizes them and sets the nointernet
        // image, and before onResume builds the keypad and grid from cellH, cellW and fontSize.
        updateCellDimens();
        mHandler = new Handler();
        cellMap = new HashMap<String, TextView>();
        selectedGridNumber = "";
        conflictGrid = "";
        congrats = this.findViewById(R.id.congrats);
        // Stays hidden until a puzzle is solved.
        congrats.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sumenu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Next wraps around to the first game, Previous stops at the first game, and Go To asks
        // for a one-based number.
        switch (id) {
            case R.id.action_next:
                getNewGame(true);
                return true;
            case R.id.action_prev:
                getPrevGame();
                return true;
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
        // Only the first resume loads puzzles: showButtons fills the tool grid, so later resumes
        // skip straight to checkInternet.
        if((sudokuList == null || sudokuList.size() == 0) && mGridtools.getChildCount() == 0) {
            // Bundled puzzles are tried first; a parse failure is swallowed and leaves the empty
            // wrapper, which falls through to the download branch.
            String sData = localStore.loadJSONFromAsset(mContext, "sudoku.json");
            ObjectMapper om = new ObjectMapper();
            SudokuList sudokuWrapper = new SudokuList();
            try {
                sudokuWrapper = om.readValue(sData, SudokuList.class);
            } catch (Exception e) {
            }
            if (sudokuWrapper != null && sudokuWrapper.getSudoku() != null && sudokuWrapper.getSudoku().size() > 0) {
                sudokuList = sudokuWrapper.getSudoku();
                // Opens the game after the last completed one; for example, a stored 4 gives index
                // 5.
                gameNo = getMaxGame();
                SudokuGame sg = sudokuList.get(gameNo);
                updateGrid(sg);
                localStore.storeSudokuData(mContext, sudokuWrapper);
                // Passes the current count as the id; SudokuLoader's getMoreSudoku branch appends
                // whatever comes back.
                new SudokuLoader().execute("http://games-host.example/games/getMoreSudoku.php?id=" + sudokuList.size());
            } else {
                // With no usable local list the grid stays empty until the loader's default branch
                // replaces sudokuList and draws game gameNo, which is still 0 here.
                gText.setText("Loading Sudoku Games from Server");
                new SudokuLoader().execute("http://games-host.example/games/getminiSudoku.php");
            }
            // Runs in both branches, so the keypad exists even while puzzles are still
            // downloading.
            showButtons();
        }
        checkInternet();
    }

    /**
     * From index 20 onward this makes the nointernet image visible after 20 seconds; below that it
     * hides the image at once. Methods that change games clear tHandler first, so a reveal still
     * pending from the previous game does not fire.
     */
    private void checkInternet() {
        if(gameNo < 20){
            nointernet.setVisibility(View.GONE);
        }else{
            tHandler.postDelayed(new Runnable() {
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
        // Stops the clock and any pending image reveal once the activity is gone.
        tHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Parses the puzzle string, a comma list of entries such as "f00-5" for a given digit or "f01"
     * for an empty cell, into sudokuMap, then resets the box lists and redraws. populateGroup must
     * run before populateGrid, which appends to those lists.
     */
    public void updateGrid(SudokuGame sg){
        selectedGridNumber = "";
        sudokuMap = new HashMap<String, Integer>();
        groupMap = new HashMap<Integer, List<String>>();
        String[] lst = sg.getNumbers().split(",");
        for(int i = 0; i < lst.length; i++){
            String sg1 = lst[i];
            String[] gameLst = sg1.split("-");
            // An entry without a dash has no digit, so it is stored as 0, the empty marker that
            // every check relies on.
            if(gameLst.length == 1){
                sudokuMap.put(gameLst[0], 0);
            }else {
                sudokuMap.put(gameLst[0], Integer.parseInt(gameLst[1]));
            }
        }
        populateGroup();
        populateGrid();
        getBestTime();
    }

    /**
     * Builds the 81 cells row by row, registers each key in its box list and in cellMap, and
     * starts a new timer chain. Every key from f00 to f88 must be in sudokuMap, because unboxing a
     * missing value throws NullPointerException.
     */
    public void populateGrid() {
        for(int i = 0; i < 9; i++){
            for(int j = 0; j < 9; j++){
                TextView cellView = new TextView(this);
                // Keys hold a single-digit row then column, which isValidNumber later splits back
                // apart by position.
                final String gridNumber = "f" + i + j;
                final int groupNum = getGroupId(i,j);
                List<String> lst = groupMap.get(groupNum);
                lst.add(gridNumber);
                int num = sudokuMap.get(gridNumber);
                // Nonzero digits are the givens: drawn black and given no click listener, so they
                // can never be selected, changed or blanked.
                if(num != 0){
                    cellView.setBackground(new SudokuPlainTextDrawable((int) cellH, (int)cellW,groupNum, false));
                    cellView.setText(num+"");
                    cellView.setTextColor(Color.BLACK);
                    cellView.setTypeface(null, Typeface.BOLD);
                }else {
                    cellView.setBackground(new SudokuPlainTextDrawable((int) cellH, (int)cellW,groupNum, false));
                    cellView.setTextColor(Color.parseColor("#00356a"));
                    cellView.setTypeface(null, Typeface.BOLD);
                    final int rowNum = i;
                    final int colNum = j;
                    // Tapping an empty cell moves the selection: the old selection is repainted
                    // plain, any conflict highlight is dropped, row, column and box are recorded
                    // for isValidNumber, and this cell is drawn as selected.
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!selectedGridNumber.equals("")){
                                SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,selectedGroupNum, false);
                                TextView tv = cellMap.get(selectedGridNumber);
                                tv.setBackground(obj);
                            }
                            if(!conflictGrid.equals("")) {
                                SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,conflictGroup, false);
                                TextView tv = cellMap.get(conflictGrid);
                                tv.setBackground(obj);
                                conflictGrid = "";
                                conflictGroup = 0;
                            }
                            selectedGridNumber = gridNumber;
                            selectedRowNum = rowNum;
                            selectedColNum = colNum;
                            selectedGroupNum = groupNum;
                            SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,selectedGroupNum, true);
                            TextView tv = cellMap.get(selectedGridNumber);
                            tv.setBackground(obj);
                        }
                    });
                }
                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);
                // Explicit row and column specs pin each cell to its board position.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int)cellH;
                params.width = (int)cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(j);
                params.rowSpec = GridLayout.spec(i);
                cellView.setLayoutParams(params);
                // Replaces the previous puzzle's view for this key, keeping cellMap in step with
                // the grid.
                cellMap.put(gridNumber, cellView);
            }
        }
        gText.setText("Game number " + (gameNo + 1));
        gn.setText((gameNo + 1) + "/" + sudokuList.size());
        // Each redraw starts a fresh tick chain; callers that switch games clear tHandler first,
        // so only one chain runs.
        startTimer();
    }

    /**
     * Creates empty lists for boxes 1 to 9; without them the lst.add call in populateGrid would
     * hit null.
     */
    private void populateGroup() {
        for(int i = 1; i < 10; i++){
            List<String> cells = new ArrayList<String>();
            groupMap.put(i,cells);
        }
    }

    /**
     * Builds the keypad once: nine digit buttons and three tool buttons, each cellH+15 tall. Width
     * is cellW+75 unless fontSize equals exactly 35, 30 or 18, which use +175, +125 and +25.
     */
    private void showButtons() {
        int h = (int) cellH;
        h = h +15;
        int w = (int) cellW;
        w = w + 75;
        if(fontSize == 35){
            w = (int) cellW + 175;
        }else if(fontSize == 30) {
            w = (int) cellW + 125;
        }else if(fontSize == 18) {
            w = (int) cellW + 25;
        }
        for(int i = 1; i < 10; i++) {
            Button button = new Button(this);
            button.setText(i+"");
            button.setTextSize(fontSize);
            button.setBackgroundResource(R.drawable.round_button);
            final int num = i;
            // A digit is written only when a cell is selected and isValidNumber accepts it. On
            // rejection the cell stays as it was and errormsg is shown; isValidNumber has already
            // highlighted the clashing cell.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gameover) return;
                    if (selectedGridNumber.equals("")) {
                        gText.setText("Select a cell to put number");
                    } else if (isValidNumber(num+"", selectedRowNum, selectedColNum, selectedGroupNum)) {
                        TextView tv = cellMap.get(selectedGridNumber);
                        String val = num+"";
                        tv.setText(val);
                        sudokuMap.put(selectedGridNumber, num);
                        // The order matters here: setting gameover stops the timer before
                        // setBestTime reads minutes and seconds, and the finished index is then
                        // stored for the next launch.
                        if(isGameOver()) {
                            gameover = true;
                            boolean beststatus = setBestTime();
                            showCongrats(beststatus);
                            storeMaxGame(gameNo);
                        }
                        // An accepted digit clears any earlier clash highlight.
                        if(!conflictGrid.equals("")) {
                            SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,conflictGroup, false);
                            TextView tv1 = cellMap.get(conflictGrid);
                            tv1.setBackground(obj);
                            conflictGrid = "";
                            conflictGroup = 0;
                        }
                    } else {
                        gText.setText(errormsg);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = h;
            params.width = w;
            button.setLayoutParams(params);
            mGridkeys.addView(button);
        }
        for(int i = 0; i < 3; i++){
            Button button = new Button(this);
            if(i == 0) {
                button.setText("New");
                button.setBackgroundResource(R.drawable.round_button_grey);
                // New and Restart need a long press during play; after a win a short tap is
                // enough.
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        gameover = false;
                        getNewGame(true);
                        return true;
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gameover) {
                            gameover = false;
                            getNewGame(true);
                        } else {
                            gText.setText("Press Long for New Game");
                        }
                    }
                });
            }else if(i == 1){
                // Blank sets the selected cell back to 0, so isGameOver counts it as empty again;
                // only player cells can be selected, so givens are never touched.
                button.setText("Blank");
                button.setBackgroundResource(R.drawable.round_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover) return;
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else{
                            TextView tv = cellMap.get(selectedGridNumber);
                            tv.setText("");
                            sudokuMap.put(selectedGridNumber, 0);
                        }
                    }
                });
            }else{
                button.setText("Restart");
                button.setBackgroundResource(R.drawable.round_button_grey);
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        gameover = false;
                        // Passing false reloads the same gameNo, so the puzzle starts over from
                        // its original digits.
                        getNewGame(false);
                        return true;
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gameover) {
                            gameover = false;
                            getNewGame(false);
                        } else {
                            gText.setText("Press Long to Restart Game");
                        }

                    }
                });
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = h;
            params.width = w;
            button.setLayoutParams(params);
            mGridtools.addView(button);
        }

    }

    /**
     * Moves to the next game when newgame is true, wrapping past the last one to 0, or reloads the
     * current game when it is false. The steps are: cancel tHandler work, reset the win flag and
     * clock, clear the cells, re-arm checkInternet, then redraw. A null or empty list does
     * nothing.
     */
    private void getNewGame(boolean newgame) {
        if(sudokuList != null && sudokuList.size() != 0){
            if(newgame) {
                gameNo++;
                if(gameNo >= sudokuList.size()){
                    gameNo = 0;
                }
            }
            SudokuGame sg = sudokuList.get(gameNo);
            tHandler.removeCallbacksAndMessages(null);
            gameover = false;
            seconds = 0;
            minutes = 0;
            mGridlayout.removeAllViews();
            checkInternet();
            updateGrid(sg);
        }
    }

    /**
     * Goes back one game but stops at index 0 instead of wrapping, so pressing it on the first
     * game restarts that game.
     */
    private void getPrevGame() {
        if(sudokuList != null && sudokuList.size() != 0){
            gameNo--;
            if(gameNo < 0){
                gameNo = 0;
            }
            SudokuGame sg = sudokuList.get(gameNo);
            tHandler.removeCallbacksAndMessages(null);
            gameover = false;
            seconds = 0;
            minutes = 0;
            mGridlayout.removeAllViews();
            checkInternet();
            updateGrid(sg);
        }
    }

    /**
     * Asks for a one-based game number; empty or non-numeric input makes parseInt throw, and the
     * catch ignores it, so no game changes.
     */
    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");
        builder.setView(input);
        builder.setCancelable(true);
        builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int inputGameNo = Integer.parseInt(input.getText().toString());
                    goToGame(inputGameNo);
                }catch (Exception e){}
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.show();
    }

    /**
     * Turns the one-based number into an index, and any out-of-range value lands on the first
     * game; for example, with 50 games both 0 and 51 give index 0.
     */
    private void goToGame(int inputGameNo) {
        if(sudokuList != null && sudokuList.size() != 0){
            gameNo = inputGameNo - 1;
            if(gameNo < 0 || gameNo >= sudokuList.size()){
                gameNo = 0;
            }
            SudokuGame sg = sudokuList.get(gameNo);
            tHandler.removeCallbacksAndMessages(null);
            gameover = false;
            seconds = 0;
            minutes = 0;
            mGridlayout.removeAllViews();
            checkInternet();
            updateGrid(sg);
        }
    }

    /**
     * Checks a digit against the row, column and box of the target cell, skipping the cell itself
     * and empty cells. On the first clash it sets errormsg, moves the conflict highlight to the
     * clashing cell and returns false. Example: placing 7 in f34 while f38 holds 7 fails the row
     * test and highlights f38 with box 6.
     */
    private boolean isValidNumber(String number, int rowNum, int colNum, int groupNum) {
        boolean status = true;
        Iterator it = sudokuMap.entrySet().iterator();
        String excludeCell = "f" + rowNum + colNum;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String grid = (String) pair.getKey();
            int num = (int) pair.getValue();
            if(grid.equals(excludeCell) || num == 0) continue;
            try {
                // Splits the key back into row and column by position, which depends on the
                // one-digit-each format built in populateGrid.
                String grid1 = grid.substring(1, 2);
                String grid2 = grid.substring(2);
                int srow = Integer.parseInt(grid1);
                int scol = Integer.parseInt(grid2);
                int lnum = Integer.parseInt(number);
                if((srow == rowNum || scol == colNum) && lnum == num) {
                    // Only one cell is highlighted at a time, so the previous one is repainted
                    // plain first.
                    if(!conflictGrid.equals("")) {
                        SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,conflictGroup, false);
                        TextView tv1 = cellMap.get(conflictGrid);
                        tv1.setBackground(obj);
                    }
                    status = false;
                    errormsg = number + " Present in Row or Column";
                    conflictGrid = grid;
                    conflictGroup = getGroupId(srow,scol);
                    SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,conflictGroup, false, true);
                    TextView tv = cellMap.get(grid);
                    tv.setBackground(obj);
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
                status = false;
                errormsg = " Exception found in Validate";
                break;
            }
        }
        // The box test runs only if the row and column tests passed; it compares text, so the
        // digit "7" matches a cell whose stored value prints as 7.
        if(status) {
            List<String> groupSet = groupMap.get(groupNum);
            for (String grid : groupSet) {
                if(grid.equals(excludeCell)) continue;
                if (number.equals(sudokuMap.get(grid) + "")) {
                    status = false;
                    errormsg = number + " Present in same group";
                    if(!conflictGrid.equals("")) {
                        SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,conflictGroup, false);
                        TextView tv1 = cellMap.get(conflictGrid);
                        tv1.setBackground(obj);
                    }
                    conflictGrid = grid;
                    conflictGroup = groupNum;
                    SudokuPlainTextDrawable obj = new SudokuPlainTextDrawable((int) cellH, (int)cellW,groupNum, false, true);
                    TextView tv = cellMap.get(grid);
                    tv.setBackground(obj);
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Ticks once a second by reposting itself and shows the clock as mm:ss. At 59 seconds the next
     * tick rolls seconds to 0 and adds a minute, showing 01:00. Once gameover is set, the runnable
     * returns without reposting, which freezes minutes and seconds.
     */
    private void startTimer() {
        tHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(gameover){
                    return;
                }
                seconds = seconds + 1;
                if (seconds >= 60) {
                    seconds = 0;
                    minutes = minutes + 1;
                }
                String sdisp = String.format("%02d", seconds);
                String mdisp = String.format("%02d", minutes);
                timer.setText(mdisp + ":" + sdisp);
                tHandler.postDelayed(this, 1000);
            }

        }, 1000);
    }

    /**
     * Reports the board full when no cell holds 0. It checks no rules itself; it relies on every
     * nonzero player digit having passed isValidNumber when it was entered.
     */
    private boolean isGameOver() {
        boolean status = true;
        Iterator it = sudokuMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            int number = (int) pair.getValue();
            if(number == 0){
                status = false;
                break;
            }
        }
        if(status){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 1000);
        }
        return status;
    }

    /**
     * Reads the last completed index and returns the one after it, wrapping to 0 past the end of
     * the list. If the key is absent or not a number, the parse throws and the caught exception
     * leaves 0.
     */
    private int getMaxGame() {
        int gno = 0;
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        try {
            gno = Integer.parseInt(settings.getString("MaxSudokuGame", ""));
            gno = gno + 1;
            if(gno >= sudokuList.size()){
                gno = 0;
            }
        }catch (Exception e){}
        return gno;
    }

    /**
     * Counts one more completed game through LocalStorage, starting from 0 when nothing is stored,
     * sends the completion stat ping, and saves the finished index as text for getMaxGame.
     */
    private void storeMaxGame(int gno) {
        int completegame = 0;
        CompleteGames completeGames = localStore.loadCG(mContext);
        if(completeGames == null){
            completeGames = new CompleteGames();
        }else{
            completegame = completeGames.getGameCount();
        }
        completegame = completegame + 1;
        completeGames.setGameCount(completegame);
        localStore.storeCG(mContext, completeGames);
        new SudokuLoader().execute("http://games-host.example/games/updateGameCompletestats.php?game=sudoku");
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MaxSudokuGame", gno+"");
        editor.apply();
    }

    /**
     * Shows N/A until a best time exists; stored values are unpadded minutes:seconds, so "3:7"
     * displays as 03:07.
     */
    private void getBestTime() {
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        String besttime = settings.getString("besttime", "");
        if(besttime == null || besttime.equals("")){
            bt.setText("N/A");
        }else{
            int min = Integer.parseInt(besttime.split(":")[0]);
            String sec = String.format("%02d", Integer.parseInt(besttime.split(":")[1]));
            String min1 = String.format("%02d", min);
            bt.setText(min1+":"+sec);
        }
    }

    /**
     * Saves the current clock when no best time exists or when the clock beats the stored one,
     * comparing minutes first and then seconds, and returns whether it saved. Example: with 2:30
     * stored, a finish at 2:15 has equal minutes and 15 < 30, so it is saved and true is returned;
     * a tie returns false.
     */
    private boolean setBestTime() {
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        String besttime = settings.getString("besttime", "");
        if(besttime == null || besttime.equals("")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("besttime", minutes + ":"+ seconds);
            editor.apply();
            String ss = String.format("%02d", seconds);
            String mm = String.format("%02d", minutes);
            bt.setText(mm + ":" + ss);
            return true;
        }else {
            int min = Integer.parseInt(besttime.split(":")[0]);
            int sec = Integer.parseInt(besttime.split(":")[1]);
            if(minutes < min || (min == minutes && seconds < sec)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("besttime", minutes + ":" + seconds);
                editor.apply();
                String ss = String.format("%02d", seconds);
                String mm = String.format("%02d", minutes);
                bt.setText(mm + ":" + ss);
                return true;
            }
        }
        return false;
    }


    /**
     * Derives text size and cell size from the display. Font size is height divided by
     * scaledDensity times 45; for example, 1920 px at density 3 gives about 14.2. Cells are h/18
     * by w/10 below 900 px, h/16 by w/9.3 above 1800 px, and h/17 by w/9.3 in between. Because h
     * and w are ints, h/16 divides as integers: 1920 gives 120, while 1080/9.3 gives about 116.1.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int w = size.x;
            int h = size.y;

            float fontSizeScaled = h/(mContext.getResources().getDisplayMetrics().scaledDensity *45);
            fontSize = fontSizeScaled;
            TextView btext = this.findViewById(R.id.btheader);
            TextView gntext = this.findViewById(R.id.gnheader);
            if(h < 900){
                cellH = h / 18;
                cellW = w / 10;
                nointernet.setImageResource(R.drawable.mobile7);
            }else if(h > 2400){
                cellH = h / 16;
                cellW = w / 9.3;
                nointernet.setImageResource(R.drawable.mobile7);
            }else if(h > 1800){
                cellH = h / 16;
                cellW = w / 9.3;
                nointernet.setImageResource(R.drawable.mobile7);
            }else {
                cellH = h / 17;
                cellW = w / 9.3;
                nointernet.setImageResource(R.drawable.mobile7);
            }
            gText.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btext.setTextSize(fontSize);
            gntext.setTextSize(fontSize);
        }catch (Exception e) {
            cellH = 75;
            cellW = 75;
        }
    }

    /**
     * Fetches one URL off the main thread, then on the main thread routes the body by that URL.
     * Stat pings are ignored, getMoreSudoku results are appended and saved, and any other body
     * replaces the list and draws game gameNo.
     */
    private class SudokuLoader extends AsyncTask<String, Void, String> {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs only after
         * doInBackground has finished.
         */
        private String urlString;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Returns the body as one string, or null when connecting or reading fails, since every
         * exception is swallowed; both timeouts are 25 seconds.
         */
        @Override
        protected String doInBackground(String... urls) {
            InputStream stream = null;
            String result = null;
            urlString = urls[0];
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(25000);
                connection.setConnectTimeout(25000);
                // For this use case, set HTTP method to GET.
                connection.setRequestMethod("GET");
                // Already true by default but setting just in case; needs to be true since this request
                // is carrying an input (response) body.
                connection.setDoInput(true);
                // Open communications link (network traffic occurs here).
                connection.connect();
                // Retrieve the response body as an InputStream.
                stream = connection.getInputStream();
                if (stream != null) {
                    result = readStream(stream);
                }
            } catch (Exception e) {}
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")) {
            } else if (urlString.contains("getMoreSudoku")) {
                // A null result or an unparsable body leaves the current list untouched.
                if (result != null) {
                    ObjectMapper om = new ObjectMapper();
                    SudokuList sudokuWrapper = new SudokuList();
                    try {
                        sudokuWrapper = om.readValue(result, SudokuList.class);
                    } catch (Exception e) {
                    }
                    if (sudokuWrapper != null && sudokuWrapper.getSudoku() != null && sudokuWrapper.getSudoku().size() > 0) {
                        List<SudokuGame> newPuzzles = sudokuWrapper.getSudoku();
                        // New games go after the existing ones, and the combined list is what gets
                        // stored, so the local copy grows with each fetch.
                        sudokuList.addAll(newPuzzles);
                        sudokuWrapper.setSudoku(sudokuList);
                        localStore.storeSudokuData(mContext, sudokuWrapper);
                        gn.setText((gameNo + 1) + "/" + sudokuList.size());
                    }
                }
            } else {
                if (result != null) {
                    ObjectMapper om = new ObjectMapper();
                    SudokuList sudokuWrapper = new SudokuList();
                    try {
                        sudokuWrapper = om.readValue(result, SudokuList.class);
                    } catch (Exception e) {
                    }
                    if (sudokuWrapper != null && sudokuWrapper.getSudoku() != null && sudokuWrapper.getSudoku().size() > 0) {
                        // Replaces the whole list, then draws the current index; on a first launch
                        // without local data, gameNo is still 0.
                        sudokuList = sudokuWrapper.getSudoku();
                        SudokuGame sg = sudokuList.get(gameNo);
                        updateGrid(sg);
                        localStore.storeSudokuData(mContext, sudokuWrapper);
                    }
                }
            }
        }

        // Reads the whole stream as UTF-8 text, joining lines without separators.
        private String readStream(InputStream stream) throws IOException {
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It sends the ad stat ping, then opens the
     * store page, showing a toast if no app can handle the market URI.
     */
    public void doPaid(View v) {
        new SudokuLoader().execute("http://games-host.example/games/updateGameAdstats.php?game=sudoku");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shows the message for a new best time or a plain win and makes the congrats view visible,
     * then hides the view after 10 seconds through mHandler, which navigation does not clear.
     */
    private void showCongrats(boolean status) {
        if(status){
            gText.setText("Congratulations Best Time");
        }else{
            gText.setText("Congratulations Game won");
        }
        congrats.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);
    }

    /**
     * Numbers the 3x3 boxes 1 to 9 left to right, top to bottom: rows 0-2 give 1-3, rows 3-5 give
     * 4-6, and rows 6-8 give 7-9. Example: (4,7) sits in the middle band with a column above 5, so
     * it gets 6; (4,4) reaches the last branch and gets 5.
     */
    private int getGroupId(int row, int col) {
        int gid = 0;
        if(row < 3){
            if(col < 3){
                gid = 1;
            }else if(col >= 3 && col <= 5){
                gid = 2;
            }else{
                gid = 3;
            }
        }else if(row >= 3 && row <= 5){
            if(col < 3){
                gid = 4;
            }else if(col < 3 || col > 5){
                gid = 6;
            }else{
                gid = 5;
            }
        }else{
            if(col < 3){
                gid = 7;
            }else if(col >= 3 && col <= 5){
                gid = 8;
            }else{
                gid = 9;
            }
        }
        return gid;
    }
}
