/*
 * Runs an 8x8 KenKen puzzle screen. It loads a puzzle list from a bundled JSON asset or from the
 * server, and builds the 64 cells plus the digit and tool buttons at runtime. The player's
 * entries, revealed cells and notes are kept in maps keyed by cell ids of the form "ff" + row +
 * column. Tapping a cell sets the shared selection, and the digit, reveal, clear, check and notes
 * actions then act on that cell. Each game change cancels all pending tHandler callbacks, clears
 * the board views and calls updateGrid, which parses the clues and solution, rebuilds the cells
 * and restarts the timer.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KenKen8Activity extends AppCompatActivity {
    /**
     * The puzzle board. populateGrid appends cells row by row, so child index row*8+col is cell
     * "ff"+row+col, and populateSavedGame relies on that.
     */
    private GridLayout mGridlayout;
    /**
     * Holds the eight digit buttons, built once by showButtons.
     */
    private GridLayout mGridkeys;
    /**
     * Holds the reveal, clear and check buttons; showButtons adds one view here on each pass of
     * its loop.
     */
    private GridLayout mGridtools;
    /**
     * Help page built once by getHelp. showHelp swaps it in for the board and its back button
     * swaps them back. Having children here also stops onResume from loading again.
     */
    private GridLayout mGridhelp;

    /**
     * Status line for hints, errors and notes. It is hidden while the notes editor is shown,
     * because the two take turns in the same place.
     */
    private TextView gText;
    private TextView gn;
    private TextView bt;
    private View congrats;
    private TextView timer;
    private EditText notes;
    /**
     * Drives both the one-second timer ticks and the delayed no-internet image, so
     * removeCallbacksAndMessages(null) on it stops both at once.
     */
    private Handler tHandler;
    ImageView bannerAd2;
    private ImageView nointernet;
    /**
     * Zero-based index into kakuroList. The screen shows it plus one, so index 2 of 120 puzzles
     * reads "3/120".
     */
    private int gameNo;
    /**
     * Together with minutes this is the elapsed time; startTimer wraps seconds from 59 back to 0.
     */
    private int seconds;
    private int minutes;

    /**
     * Set once the board matches the solution. It stops the timer and makes every board button
     * ignore taps until a game change resets it.
     */
    private boolean gameover;

    /**
     * Cell id to the clue text from the puzzle's numbers field. Cells without a clue have no key,
     * so the lookup gives null, and that null is passed to KenkenTextDrawable as is.
     */
    private Map<String, String> clueMap;
    /**
     * Cell id to solution digit, rebuilt from the puzzle's solution field for each game.
     */
    private Map<String, Integer> solMap;
    /**
     * Cell id to the player's digit. The clear button stores 0, and isValidNumber,
     * populateSavedGame and the check button all treat 0 as empty.
     */
    private Map<String, Integer> usersolMap;
    /**
     * Cell id to its TextView, refilled by populateGrid so that listeners can restyle any cell by
     * its id.
     */
    private Map<String, TextView> cellMap;
    /**
     * Ids of cells whose answer was revealed; every board button refuses to change these cells.
     */
    private List<String> cellsBought;
    private Map<String, String> notesMap;
    /**
     * Id of the selected cell, or "" when there is none. The digit, tool and notes actions check
     * for "" before acting.
     */
    private String selectedGridNumber;
    /**
     * Id of the cell last marked as a row or column conflict, or "" when none. The next selection
     * or accepted entry redraws it with its normal background and resets this field.
     */
    private String conflictGrid;
    private int selectedRowNum;
    private int selectedColNum;
    /**
     * Set by isValidNumber and shown by a digit button when the number is refused.
     */
    private String errormsg;
    private Handler mHandler;

    private LocalStorage localStore;
    private Context mContext;
    /**
     * Text size from updateCellDimens; showButtons also compares it exactly against 35, 30 and 18
     * to pick button widths.
     */
    private float fontSize;
    private int helpFontSize;
    private float clueFontSize;
    /**
     * Cell size in pixels from updateCellDimens, cast to int for layout params and drawables.
     */
    private double cellH;
    private double cellW;
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuro8);
        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridtools = findViewById(R.id.GridLayout3);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        mGridhelp.setVisibility(View.GONE);
        gText = findViewById(R.id.game_message);
        nointernet = findViewById(R.id.nointernet);
        notes = findViewById(R.id.notes);
        timer = findViewById(R.id.timer);
        bt = findViewById(R.id.bt);
        gn = findViewById(R.id.gn);
        bannerAd2 = findViewById(R.id.banner2);
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        gameover = false;
        localStore = new LocalStorage();
        // Must run after the views above are looked up and mContext is set, because it sets their
        // text sizes and images and reads display metrics through mContext.
        updateCellDimens();
        mHandler = new Handler();
        cellMap = new HashMap<String, TextView>();
        selectedGridNumber = "";
        conflictGrid = "";
        congrats = findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.kakuromenu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_next:
                getNewGame(true);
                break;
            case R.id.action_goto:
                askGameNo();
                break;
            case R.id.action_prev:
                getPrevGame();
                break;
            case R.id.action_open:
                openSavedGame();
                break;
            case R.id.action_save:
                saveGame();
                break;
            case R.id.help_action:
                showHelp();
                break;
            default:
                retVal = false;
                break;
        }
        return retVal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while no puzzles are held and the help grid is empty. getHelp fills that grid
        // further down, so this block runs at most once per activity instance and showButtons and
        // getHelp never add their views twice.
        if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String loadfile = "kenken8.json";
            // Bundled puzzles are read first. A parse failure is swallowed and leaves an empty
            // list object, which falls through to the server load below.
            String grid_json = localStore.loadJSONFromAsset(mContext, loadfile);
            KakuroList kakuroObj = new KakuroList();
            try {
                ObjectMapper mapper = new ObjectMapper();
                kakuroObj = mapper.readValue(grid_json, KakuroList.class);
            } catch (Exception e) {
            }
            if (kakuroObj != null && kakuroObj.getKakuroList() != null && kakuroObj.getKakuroList().size() > 0) {
                kakuroList = kakuroObj.getKakuroList();
                // Starts at the game after the last completed one, as chosen by getMaxGame.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                localStore.storeKakuroData(mContext, kakuroObj, "kenken8data");
                // Asks the server for puzzles beyond those already held, passing the current count
                // as id; the loader appends whatever comes back.
                new KenKen8Activity.KakuroLoader().execute("http://games.example/games/getMoreKenken8.php?id=" + kakuroList.size());

            } else {
                gText.setText("Loading KenKen Games from Server");
                // With no local data the full list is fetched. gameNo is still 0 here, so the
                // loader shows the first puzzle when it arrives.
                new KenKen8Activity.KakuroLoader().execute("http://games.example/games/getKenken8.php");
            }
            showButtons();
            getHelp();
        }
        // Runs on every resume, not just the first, so the delayed image is scheduled again each
        // time.
        checkInternet();
    }

    private void checkInternet() {

        // Indexes below 10 hide the image. From index 10 on it appears 20000 ms later, unless
        // tHandler callbacks are cleared first, as every game change does.
        if (gameNo < 10)
            nointernet.setVisibility(View.GONE);
        else
            tHandler.postDelayed(new Runnable() {
                public void run() {
                    nointernet.setVisibility(View.VISIBLE);
                }
            }, 20000);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer and any pending no-internet reveal once the screen is
        // gone.
        tHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {


        // Leaves at once when there is nothing to lose, meaning the game is won or no entry was
        // ever made. Otherwise a dialog offers save, discard or cancel.
        if (gameover || usersolMap == null || usersolMap.size() == 0) {
            super.onBackPressed();
            return;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Save Game Before Exit");
        alertDialog.setMessage("Do you want to save Game? ");
        alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveGame();
                // Goes through the superclass so the activity exits after saving; calling this
                // class's onBackPressed would show the dialog again.
                KenKen8Activity.super.onBackPressed();
            }
        });
        alertDialog.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                KenKen8Activity.super.onBackPressed();
            }
        });
        alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();

    }

    private void showHelp() {
        // Switches only once puzzles are loaded.
        if (kakuroList != null && kakuroList.size() != 0) {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }

    }

    /**
     * Runs one GET off the main thread and handles the reply on it. One class serves three kinds
     * of request, which onPostExecute tells apart by text in the URL saved in urlString.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {
        private String urlString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String urlStringVal = params[0];
            urlString = params[0];
            InputStream in = null;
            HttpURLConnection urlConnection = null;
            String response = null;
            try {
                URL url = new URL(urlStringVal);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read each give up after 25 seconds. Any exception is swallowed and
                // leaves the response null, which onPostExecute skips.
                urlConnection.setReadTimeout(25000 /* milliseconds */);
                urlConnection.setConnectTimeout(25000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                in = urlConnection.getInputStream();
                if (in != null) {
                    response = readStream(in);
                }
            } catch (Exception e) {
            }
            return response;
        }


        @Override
        protected void onPostExecute(String response) {

            // Stats requests only notify the server; their replies are ignored.
            if (urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")) {
                // stats calls need no response handling
            } else if (urlString.contains("getMoreKenken8")) {
                if (response != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList kakuroObj = new KakuroList();
                    try {
                        kakuroObj = mapper.readValue(response, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (kakuroObj != null && kakuroObj.getKakuroList() != null && kakuroObj.getKakuroList().size() > 0) {
                        List<Kakuro> list = kakuroObj.getKakuroList();
                        // Appends the server puzzles after those already held, stores the merged
                        // list under kenken8data and refreshes the counter text.
                        kakuroList.addAll(list);
                        kakuroObj.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, kakuroObj, "kenken8data");
                        gn.setText((gameNo + 1) + "/" + kakuroList.size());
                    }
                }
            } else {
                if (response != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList kakuroObj = new KakuroList();
                    try {
                        kakuroObj = mapper.readValue(response, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (kakuroObj != null && kakuroObj.getKakuroList() != null && kakuroObj.getKakuroList().size() > 0) {
                        // Replaces the whole list and draws the puzzle at gameNo. This path runs
                        // when no puzzle has been drawn yet, so the board starts empty.
                        kakuroList = kakuroObj.getKakuroList();
                        Kakuro kakuro = kakuroList.get(gameNo);
                        updateGrid(kakuro, false, null);
                        localStore.storeKakuroData(mContext, kakuroObj, "kenken8data");
                    }
                }
            }

        }

        /**
         * Joins the lines without their line breaks. The JSON parser ignores whitespace between
         * tokens, so the text still parses.
         */
        private String readStream(InputStream is) throws IOException {
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line = null;
            StringBuffer response = new StringBuffer();
            while ((line = reader.readLine()) != null)
                response.append(line);
            return response.toString();
        }
    }

    /**
     * Resets per-game state and redraws the board. Callers must clear mGridlayout first, because
     * populateGrid appends 64 new cells. With isSaved true, savedKakuro must be non-null and
     * supplies the entries, revealed cells and notes. Clues and solution are parsed before the
     * cells are built, and saved values come last because they are written into the new cells.
     */
    public void updateGrid(Kakuro kakuro, boolean isSaved, SavedKakuro savedKakuro) {
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        clueMap = new HashMap<String, String>();
        notesMap = new HashMap<String, String>();
        if (isSaved) {
            cellsBought = savedKakuro.getCellsBought();
            usersolMap = savedKakuro.getUsersolMap();
            // Keeps the fresh empty notes map when the saved one is null or empty, so notesMap is
            // never null afterwards.
            if (savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0) {
                notesMap = savedKakuro.getNotesMap();
            }
        } else {
            cellsBought = new ArrayList<>();
            usersolMap = new HashMap<>();
        }
        // The numbers field holds comma-separated "id-clue" pairs. Each pair is split on "-", and
        // the part before the first dash is the key, the part after it the clue.
        String[] pairs = kakuro.getNumbers().split(",");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            String[] pairArr = pair.split("-");
            clueMap.put(pairArr[0], pairArr[1]);
        }
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        if (isSaved) {
            populateSavedGame();
        }
    }

    /**
     * i counts cells in the same row-major order populateGrid used, so for ff23 it is 2*8+3 = 19
     * and getChildAt(i) returns that cell. A revealed cell takes precedence over a user entry, and
     * an entry of 0 leaves the cell blank.
     */
    private void populateSavedGame() {
        int i = 0;
        for (int rowCount = 0; rowCount < 8; rowCount++) {
            for (int colCount = 0; colCount < 8; colCount++) {
                String cellName = "ff" + rowCount + colCount;
                if (cellsBought.contains(cellName) || usersolMap.get(cellName) != null) {
                    TextView cellVal = (TextView) mGridlayout.getChildAt(i);
                    if (cellsBought.contains(cellName)) {
                        cellVal.setText("" + solMap.get(cellName));
                        cellVal.setTextColor(Color.parseColor("#006400"));
                        cellVal.setTypeface(null, Typeface.BOLD);
                    } else if (usersolMap.get(cellName) != null && usersolMap.get(cellName) != 0) {
                        cellVal.setText("" + usersolMap.get(cellName));
                        cellVal.setTextColor(Color.BLACK);
                        cellVal.setTypeface(null, Typeface.BOLD);
                    }
                }
                i++;
            }
        }

    }

    /**
     * Uses the same "id-value" pair format as the clues, with the value parsed as an int;
     * "ff00-4,ff01-7" yields ff00→4 and ff01→7. A non-numeric value throws NumberFormatException
     * out of updateGrid.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<String, Integer>();
        String[] pairs = kakuro.getSolution().split(",");
        for (int i = 0; i < pairs.length; i++) {
            String pair = pairs[i];
            String[] pairArr = pair.split("-");
            solMap.put(pairArr[0], Integer.parseInt(pairArr[1]));
        }
    }

    /**
     * Builds all 64 cells row by row with tap and long-tap listeners and ends by starting the
     * timer. Callers therefore cancel the previous tick loop first; otherwise two loops would
     * count at the same time.
     */
    public void populateGrid() {

        for (int rowCount = 0; rowCount < 8; rowCount++) {
            for (int colCount = 0; colCount < 8; colCount++) {
                final TextView cellVal = new TextView(this);
                // Ids such as "ff37" (row 3, column 7) depend on rows and columns being single
                // digits, because isValidNumber reads them back by character position.
                final String gridId = "ff" + rowCount + colCount;
                String clue = clueMap.get(gridId);
                cellVal.setBackground(new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize));
                final int rowNum = rowCount;
                final int colNum = colCount;
                // click Listener for all the cells
                cellVal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Before the selection moves, the old cell gets its normal background back
                        // and any text in the notes editor is saved to that cell. Empty text
                        // leaves an earlier note in place.
                        if (!(selectedGridNumber.equals(""))) {
                            String clue = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            ((cellMap.get(selectedGridNumber))).setBackground(textDrawable);
                            String notes1 = notes.getText().toString();
                            if (!(notes1.equals(""))) {
                                notesMap.put(selectedGridNumber, notes1);
                            }
                            notes.setText("");
                        }
                        // Also removes any conflict highlight left by isValidNumber.
                        if (!(conflictGrid.equals(""))) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            ((cellMap.get(conflictGrid))).setBackground(textDrawable);
                            conflictGrid = "";
                        }
                        selectedGridNumber = gridId;
                        selectedRowNum = rowNum;
                        selectedColNum = colNum;
                        String clue = clueMap.get(selectedGridNumber);
                        // The fourth argument is true only for the selected cell's background.
                        KenkenTextDrawable textDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, true, clueFontSize);
                        ((cellMap.get(selectedGridNumber))).setBackground(textDrawable1);

                        // A plain tap shows the cell's note in the status line; a long tap opens
                        // the editor instead.
                        notes.setVisibility(View.GONE);
                        gText.setVisibility(View.VISIBLE);
                        if (notesMap.get(selectedGridNumber) != null) {
                            gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                        } else
                            gText.setText("");

                    }
                });
                // Same steps as a tap, except the notes editor opens with the cell's note for
                // editing. Returning true consumes the long press, so no tap follows it.
                cellVal.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (!(selectedGridNumber.equals(""))) {
                            String clue = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            ((cellMap.get(selectedGridNumber))).setBackground(textDrawable);
                            String notes1 = notes.getText().toString();
                            if (!(notes1.equals(""))) {
                                notesMap.put(selectedGridNumber, notes1);
                            }
                            notes.setText("");
                        }
                        if (!(conflictGrid.equals(""))) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            ((cellMap.get(conflictGrid))).setBackground(textDrawable);
                            conflictGrid = "";
                        }
                        selectedGridNumber = gridId;
                        selectedRowNum = rowNum;
                        selectedColNum = colNum;
                        String clue = clueMap.get(selectedGridNumber);
                        KenkenTextDrawable textDrawable1 = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, true, clueFontSize);
                        ((cellMap.get(selectedGridNumber))).setBackground(textDrawable1);

                        notes.setVisibility(View.VISIBLE);
                        gText.setVisibility(View.GONE);
                        if (notesMap.get(selectedGridNumber) != null) {
                            (notes).setText(notesMap.get(selectedGridNumber));
                        } else
                            notes.setText("");

                        return true;
                    }
                });


                cellVal.setTypeface(null, Typeface.BOLD);
                cellVal.setTextSize(fontSize);
                cellVal.setTextColor(Color.BLACK);
                cellVal.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellVal);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(android.view.Gravity.CENTER);
                params.columnSpec = GridLayout.spec(colCount);
                params.rowSpec = GridLayout.spec(rowCount);
                cellVal.setLayoutParams(params);
                // Entries are replaced by id each time the board is rebuilt.
                cellMap.put(gridId, cellVal);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows position over total, so the first of 50 puzzles reads "1/50".
        gn.setText((gameNo + 1) + "/" + kakuroList.size());
        startTimer();
    }

    /**
     * Builds the eight digit buttons in mGridkeys and three action buttons in mGridtools:
     * reveal, clear and check. Widths are tiered by fontSize: 35 gives cellW + 150, 30 gives cellW
     * + 100, 18 gives cellW, and any other value gives cellW + 50.
     */
    private void showButtons() {
        int buttonH = (int) this.cellH + 15;
        int buttonW = (int) this.cellW + 50;
        if(fontSize ==35)
            buttonW = (int) this.cellW + 150;
        else if(fontSize ==30)
            buttonW = (int) this.cellW + 100;
        else if(fontSize ==18)
            buttonW = (int) this.cellW ;

        // Digits run from 1 to 8, matching the eight values allowed per row and column.
        for (int i = 1; i < 9; i++) {
            Button button = new Button(this);
            // Set text for button
            button.setText("" + i);

            // Set text size for button
            button.setTextSize(fontSize);
            if(i>8)
                button.setEnabled(false);
            button.setBackgroundResource(R.drawable.round_button);
            final int j = i;
            // Attach an OnClickListener to
            // the dynamic button
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (gameover)
                        return;

                    // Checks run in order: a cell must be selected, it must not be revealed, and
                    // the digit must not already be in its row or column.
                    if (selectedGridNumber.equals("")) {
                        gText.setText("Select a cell to put number");
                    } else if (cellsBought.contains(selectedGridNumber)) {
                        gText.setText("Solution already provided for this Cell");
                    } else {
                        if (isValidNumber("" + j, selectedRowNum, selectedColNum)) {
                            cellMap.get(selectedGridNumber).setText("" + j);
                            cellMap.get(selectedGridNumber).setTextColor(Color.BLACK);
                            // The digit is stored before isGameOver is called so that the final
                            // entry counts toward the win.
                            usersolMap.put(selectedGridNumber, j);
                            if (isGameOver()) {
                                // you have won
                                gameover = true;
                                // The best time is saved first, because the congratulation text
                                // depends on whether it improved. storeMaxGame then records this
                                // game as completed.
                                boolean isFaster=setBestTime();
                                showCongrats(isFaster);
                                storeMaxGame(gameNo);
                            }
                            // An accepted entry also removes a conflict highlight left by an
                            // earlier refused one.
                            if (!(conflictGrid.equals(""))) {
                                String clue = clueMap.get(conflictGrid);
                                KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                                ((cellMap.get(conflictGrid))).setBackground(textDrawable);
                                conflictGrid = "";
                            }
                        } else {
                            gText.setText(errormsg);

                        }

                    }
                }
            });

            // Define Layout params for dynamically
            // created button
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = buttonH;
            params.width = buttonW;
            button.setLayoutParams(params);

            // add dynamically created button into the grid
            mGridkeys.addView(button);
        }

        for (int i = 0; i < 3; i++) {
            // Tool buttons use the same width tiers as the digit buttons.
            int cellWr = (int) this.cellW + 50;
            if(fontSize ==35)
                cellWr = (int) this.cellW + 150;
            else if(fontSize ==30)
                cellWr = (int) this.cellW + 100;
            else if(fontSize ==18)
                cellWr = (int) this.cellW ;
            Button button = new Button(this);
            // A Button and an ImageButton are both made on each pass. The clear slot (i == 1) uses
            // the Button and the other slots use the ImageButton; the unused view is never added.
            ImageButton imgButton=new ImageButton(this);

            if (i == 0) {
                imgButton.setImageResource(R.drawable.number);
                imgButton.setBackgroundResource(R.drawable.round_button);
                imgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameover)
                            return;

                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            (cellMap.get(selectedGridNumber)).setText("" + (solMap.get(selectedGridNumber)));
                            (usersolMap).put(selectedGridNumber, (solMap.get(selectedGridNumber)));
                            (cellMap.get(selectedGridNumber)).setTypeface(null, Typeface.BOLD);
                            (cellMap.get(selectedGridNumber)).setTextColor(Color.parseColor("#006400"));
                            // Reveal writes the solution into the cell and into usersolMap, then
                            // adds the cell to cellsBought, which locks it against every later
                            // change. Revealing the last cell can also win the game.
                            cellsBought.add(selectedGridNumber);
                            if (isGameOver()) {
                                gameover = true;
                                boolean isFaster=setBestTime();
                                showCongrats(isFaster);
                                storeMaxGame(gameNo);
                            }
                            if (!(conflictGrid.equals(""))) {
                                String clue = clueMap.get(conflictGrid);
                                KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                                ((cellMap.get(conflictGrid))).setBackground(textDrawable);
                                conflictGrid = "";
                            }
                        }
                    }
                });
            } else if (i == 1) {
                // Clear blanks the text and stores 0 instead of removing the key, so the map stays
                // non-empty and onBackPressed still offers to save.
                button.setText(" ");
                button.setBackgroundResource(R.drawable.round_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameover)
                            return;

                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            (cellMap.get(selectedGridNumber)).setText("");
                            (usersolMap).put(selectedGridNumber, 0);
                            if (!(conflictGrid.equals(""))) {
                                String clue = clueMap.get(conflictGrid);
                                KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                                ((cellMap.get(conflictGrid))).setBackground(textDrawable);
                                conflictGrid = "";
                            }
                        }
                    }
                });
            } else if (i == 2) {
                imgButton.setImageResource(R.drawable.checkmark);
                imgButton.setBackgroundResource(R.drawable.round_button);
                imgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameover)
                            return;

                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            // An entry that is null or 0 has nothing to check. Otherwise the entry
                            // is compared with the solution: a match gets the reveal color and a
                            // mismatch gets red.
                            if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0)
                                gText.setText("No Number to check for");
                            else if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
                                gText.setText("The Number: " + usersolMap.get(selectedGridNumber) + " is Correct");
                                cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));

                            } else {
                                gText.setText("The Number: " + usersolMap.get(selectedGridNumber) + " is Not Correct");
                                cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));

                            }
                        }
                    }
                });
            }

            // Define Layout params for dynamically
            // created button
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = buttonH;
            params.width = cellWr;

            // Each of the two candidate views gets its own LayoutParams object.
            GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
            params2.height = buttonH;
            params2.width = cellWr;
            button.setLayoutParams(params);
            imgButton.setLayoutParams(params2);

            if (i == 1)
                mGridtools.addView(button);
            else
                mGridtools.addView(imgButton);
        }
    }

    /**
     * When next is false, the current index is redrawn from scratch. Advancing past the last
     * puzzle goes back to 0, so with 10 puzzles index 9 moves to 0.
     */
    private void getNewGame(boolean next) {
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        if (next) {
            gameNo++;
            if (gameNo >= kakuroList.size())
                gameNo = 0;
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        // Cancels the timer and any pending no-internet reveal before the counters reset.
        // checkInternet then schedules again, and updateGrid restarts the timer.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);

    }

    private void getPrevGame() {
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        // Stops at 0 instead of wrapping to the last puzzle.
        gameNo--;
        if (gameNo < 0)
            gameNo = 0;
        Kakuro kakuro = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);

    }

    /**
     * Accepts digits only. A blank entry makes parseInt throw, and the exception is swallowed, so
     * nothing changes.
     */
    private void askGameNo() {
        final EditText input=new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Enter Game No");
        alertDialog.setView(input);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Go To Game",  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                try{
                    String str=input.getText().toString();
                    int no=Integer.parseInt(str);
                    goToGame(no);
                }catch(Exception e){}
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void goToGame(int no) {
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        // Input is 1-based, so 1 opens index 0. An input of 0, or one past the list size, also
        // opens index 0.
        gameNo = no-1;
        if (gameNo < 0 || gameNo>=kakuroList.size())
            gameNo = 0;
        Kakuro kakuro = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);

    }

    /**
     * Ticks every 1000 ms by posting itself again. Once gameover is true a tick returns without
     * reposting, which freezes the time shown. At 0:59 the next tick makes seconds 60, which wraps
     * to 0 and raises minutes to 1, shown as "01:00".
     */
    private void startTimer() {

        tHandler.postDelayed(new Runnable() {
            public void run() {
                if(gameover)
                    return;
                seconds = seconds + 1;
                if(seconds>=60){
                    seconds=0;
                    minutes = minutes+1;
                }
                String sS = String.format("%02d", seconds);
                String mS = String.format("%02d", minutes);
                timer.setText(mS+":"+sS);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);

    }

    /**
     * Checks only for the same digit elsewhere in the row or column among nonzero entries; cage
     * clues are not checked here. The selected cell's own entry is skipped, so its digit can be
     * replaced. Placing 5 at ff23 while ff27 holds 5 shares row 2, so the method returns false,
     * sets errormsg and highlights ff27.
     */
    private boolean isValidNumber(String no, int refR, int refC) {
        boolean isValid = true;
        Iterator<Map.Entry<String, Integer>> iter = usersolMap.entrySet().iterator();
        final String selected = "ff" + refR + refC; //to compare the keys with string value.
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int value = entry.getValue();
            if (!key.equals(selected) && value != 0) {
                try{
                    // The row is the third character of the id and the column is the rest, so
                    // "ff27" gives r=2 and c=7.
                    int r = Integer.parseInt((key.substring(2, 3)));
                    int c = Integer.parseInt((key.substring(3)));
                    int val = Integer.parseInt(no);
                    if ((r == refR || c == refC) && val == value) {
                        isValid = false;
                        errormsg = "" + no + " Present in Row or Column";
                        // The previous conflict cell is restored before the new one is marked, so
                        // at most one conflict is highlighted.
                        if (!(conflictGrid.equals(""))) {
                            String clue = clueMap.get(conflictGrid);
                            KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(textDrawable);
                        }
                        conflictGrid = key;
                        String clue = clueMap.get(key);
                        // The six-argument drawable form is used only for the conflicting cell.
                        KenkenTextDrawable textDrawable = new KenkenTextDrawable(clue, (int) cellH, (int) cellW, false, true, clueFontSize);
                        (cellMap.get(key)).setBackground(textDrawable);

                        return isValid;
                    }
                }
                catch (Exception e){
                    isValid=false;
                    errormsg=e.getMessage();
                    return isValid;
                }
            }
        }
        return isValid;
    }

    /**
     * The game is won only when every solution cell has an equal user entry; a missing or
     * different entry returns false at once. Entries for ids absent from the solution are not
     * looked at.
     */
    private boolean isGameOver() {
        boolean done = true;
        Iterator<Map.Entry<String, Integer>> iter = solMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String key = entry.getKey();
            int value = entry.getValue();
            if (usersolMap.get(key) == null || usersolMap.get(key) != value) {
                return false;
            }
        }

        mHandler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);
        return done;
    }
    /**
     * Reads the index of the last completed game and returns the next one. With "4" stored and 20
     * puzzles it returns 5, and with "19" stored it computes 20, which wraps to 0. When the
     * preference is missing, its default does not parse and 0 is returned.
     */
    private int getMaxGame(){
        int maxGame=0;
        SharedPreferences sharedpref = getPreferences(MODE_PRIVATE);
        try{
            maxGame= Integer.parseInt(sharedpref.getString("MaxKenken8Game",""))+1;
        }catch(Exception e){
            return maxGame;
        }
        if(maxGame >= kakuroList.size())
            maxGame=0;
        return maxGame;
    }

    /**
     * Called on each win. It raises the completed-game count in LocalStorage, reports the
     * completion to the server, and stores val as the last completed index that getMaxGame reads
     * on the next start.
     */
    private void storeMaxGame(int val) {
        CompleteGames completeGames=localStore.loadCG(mContext);
        int count=0;
        if(completeGames==null)
            completeGames=new CompleteGames();
        else count=completeGames.getGameCount();
        completeGames.setGameCount(count+1);
        localStore.storeCG(mContext,completeGames);
        new KenKen8Activity.KakuroLoader().execute("http://games.example/games/updateGameCompletestats.php?game=kenken8");
        SharedPreferences sharedpref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();
        String hs = "" + val;
        editor.putString("MaxKenken8Game", hs);
        editor.apply();
    }

    /**
     * Sends the ad stats request, then opens the paid app's store page through a market URI. If no
     * app can handle the intent, a toast is shown instead.
     */
    public void doPaid(View v){
        new KenKen8Activity.KakuroLoader().execute("http://games.example/games/updateGameAdstats.php?game=kenken8");
        Uri uri = Uri.parse("market://details?id=" + "com.renralio.games.paid");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(this, " unable to find market app", duration);
                toast.show();
            }

    }

    /**
     * The best time is stored unpadded as minutes:seconds, such as "3:7", and shown padded as
     * "03:07". It returns true when no record exists or this time is strictly faster; a tie keeps
     * the old record and returns false. With a best of "3:7", a finish at 3:05 has bSec 7 > 5, so
     * 3:05 is stored.
     */
    private boolean setBestTime(){
        SharedPreferences sharedpref = getPreferences(MODE_PRIVATE);
        String besttime=sharedpref.getString("bestkenken8time","");
        if (besttime== null || besttime.equals("")){
            SharedPreferences.Editor editor = sharedpref.edit();
            String hs = ""+minutes+":"+seconds;
            editor.putString("bestkenken8time", hs);
            editor.apply();
            String sS = String.format("%02d", seconds);
            String mS = String.format("%02d", minutes);
            (bt).setText(mS+":"+sS);
            return true;
        }
        else{
            int bMin= Integer.parseInt(besttime.split(":")[0]);
            int bSec= Integer.parseInt(besttime.split(":")[1]);
            if(bMin<minutes || (bMin==minutes && bSec <= seconds))
                return false;
            else{
                SharedPreferences.Editor editor = sharedpref.edit();
                String hs = ""+minutes+":"+seconds;
                editor.putString("bestkenken8time", hs);
                editor.apply();
                String sS = String.format("%02d", seconds);
                String mS = String.format("%02d", minutes);
                (bt).setText(mS+":"+sS);
                return true;
            }
        }
    }
    /**
     * Shows the stored best time padded, or N/A when none is stored. updateGrid calls it for each
     * game, so the display follows the latest record.
     */
    private void getBestTime(){
        SharedPreferences sharedpref = getPreferences(MODE_PRIVATE);
        String besttime=sharedpref.getString("bestkenken8time","");
        if (besttime== null || besttime.equals("")) {
            (bt).setText("N/A");
        }
        else {
            int bMin = Integer.parseInt(besttime.split(":")[0]);
            int bSec = Integer.parseInt(besttime.split(":")[1]);
            String sS = String.format("%02d", bSec);
            String mS = String.format("%02d", bMin);
            (bt).setText(mS+":"+sS);
        }

    }
    /**
     * Sizes everything from the screen height in pixels. fontSize = height / (scaledDensity × 45),
     * so 1920 / (3 × 45) ≈ 14.2. Heights above 2400, above 1800, from 900 to 1800, and below 900
     * each pick cell sizes, help and clue font sizes and image variants. If any step throws, the
     * cells fall back to 75×75 pixels, while values set before the throw keep what was set.
     */
    private void updateCellDimens() {
        try{
            Display display = this.getWindowManager().getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            fontSize = height / (mContext.getResources().getDisplayMetrics().scaledDensity * 45);

            ImageView notesImage = findViewById(R.id.notesimage);
            TextView bth= findViewById(R.id.btheader);
            TextView gnh= findViewById(R.id.gnheader);


            if (height >= 900) {
                if (height > 2400) {
                    // height is an int, so height / 15 is integer division before widening: 2560
                    // gives 170.0. The width divisor 8.3 is a double, so 1440 / 8.3 ≈ 173.5.
                    cellH = height / 15;
                    cellW = width / 8.3;
                    helpFontSize=35;
                    clueFontSize=(float)40.0;
                    bannerAd2.setImageResource(R.drawable.mobilead);
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesImage.setImageResource(R.drawable.notesb);
                }
                else if (height > 1800) {
                    cellH = height / 15;
                    cellW = width / 8.3;
                    helpFontSize=30;
                    clueFontSize=(float)35.0;
                    bannerAd2.setImageResource(R.drawable.mobilead);
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesImage.setImageResource(R.drawable.notesb);
                }
                else {
                    cellH = height / 16;
                    cellW = width / 8.3;
                    helpFontSize=16;
                    clueFontSize=(float)25.0;
                    bannerAd2.setImageResource(R.drawable.mobilead1);
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesImage.setImageResource(R.drawable.notes);
                }


            } else {

                // Screens under 900 pixels tall divide by more, giving smaller cells: 800 / 17.5 ≈
                // 45.7.
                cellH = height / 17.5;
                cellW = width / 9;
                helpFontSize=10;
                clueFontSize=(float)12.0;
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

        }catch (Exception e){
            cellH = 75;
            cellW = 75;
        }

    }
    /**
     * Fills the help page once with a back button, a title, and pairs of an icon and a text line
     * that mirror the board's cell, notes, reveal and check controls. The back button restarts the
     * current puzzle from scratch: the timer resets, and entries, revealed cells and notes are
     * dropped, because updateGrid is called with isSaved false.
     */
    private void getHelp() {
        int iconH = (int) cellH+20;
        int iconW = (int) cellW+50;

        ImageButton back = new ImageButton(this);
        back.setImageResource(R.drawable.back);
        back.setBackgroundResource(R.drawable.number_rect_green);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Kakuro kakuro = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(kakuro, false, null);
            }
        });

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = iconH;
        params.width = iconW;
        back.setLayoutParams(params);
        mGridhelp.addView(back);



        TextView instr = new TextView(this);
        instr.setText("HELP MENU FOR KENKEN");
        int textSize = helpFontSize;
        instr.setTextSize(textSize);
        mGridhelp.addView(instr);

        // Icons in the rows after the back button are smaller than the back button.
        iconH = (int) cellH+16;
        iconW = (int) cellW+16;

        TextView gridVal = new Button(this);
        gridVal.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams gridValParams = new GridLayout.LayoutParams();
        gridValParams.height = iconH;
        gridValParams.width = iconW;
        gridVal.setLayoutParams(gridValParams);
        mGridhelp.addView(gridVal);

        TextView gridVal1 = new TextView(this);
        gridVal1.setText("Fill numbers 1 to 8 in cells .No number should repeat in row or column");
        gridVal1.setTextSize(helpFontSize);
        mGridhelp.addView(gridVal1);

        ImageView notesHelp = new ImageView(this);
        notesHelp.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams notesParams = new GridLayout.LayoutParams();
        notesParams.height = iconH;
        notesParams.width = iconW;
        notesHelp.setLayoutParams(notesParams);
        mGridhelp.addView(notesHelp);

        TextView notesText = new TextView(this);
        notesText.setText("Enter notes for a cell");
        notesText.setTextSize(helpFontSize);
        mGridhelp.addView(notesText);

        TextView gridVal2 = new Button(this);
        gridVal2.setBackground(new KenkenTextDrawable("21x/tlr", iconH, iconW, false, clueFontSize));
        GridLayout.LayoutParams gridVal2Params = new GridLayout.LayoutParams();
        gridVal2Params.height = iconH;
        gridVal2Params.width = iconW;
        gridVal2.setLayoutParams(gridVal2Params);
        mGridhelp.addView(gridVal2);

        TextView productText = new TextView(this);
        productText.setText("Ex-product of Cells block should be 21");
        productText.setTextSize(helpFontSize);
        mGridhelp.addView(productText);

        ImageButton numberButton = new ImageButton(this);
        numberButton.setImageResource(R.drawable.number);
        numberButton.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams numberParams = new GridLayout.LayoutParams();
        numberParams.height = iconH;
        numberParams.width = iconW;
        numberButton.setLayoutParams(numberParams);
        mGridhelp.addView(numberButton);

        TextView numberText = new TextView(this);
        numberText.setText("Fill a number for cell");
        numberText.setTextSize(helpFontSize);
        mGridhelp.addView(numberText);

        ImageButton checkButton = new ImageButton(this);
        checkButton.setImageResource(R.drawable.checkmark);
        checkButton.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams checkParams = new GridLayout.LayoutParams();
        checkParams.height = iconH;
        checkParams.width = iconW;
        checkButton.setLayoutParams(checkParams);
        mGridhelp.addView(checkButton);

        TextView checkText = new TextView(this);
        checkText.setText("Check a number for cell");
        checkText.setTextSize(helpFontSize);
        mGridhelp.addView(checkText);
    }

    /**
     * Keeps one saved game under a single key, so each save replaces the one before. The elapsed
     * time is not stored.
     */
    private void saveGame(){
        if (kakuroList == null || kakuroList.size() == 0 || kakuroList.get(gameNo) == null)
            return;
        SavedKakuro savedKakuro=new SavedKakuro();
        savedKakuro.setNotesMap(notesMap);
        savedKakuro.setKakuro(currentPuzzle);
        savedKakuro.setUsersolMap(usersolMap);
        savedKakuro.setCellsBought(cellsBought);
        savedKakuro.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext, savedKakuro, "savedkenken8");
        gText.setText("Current Game is saved");
    }
    /**
     * Restores the saved puzzle object itself, not the list entry at the saved index. That index
     * only sets gameNo for the counter and navigation, and is clamped to 0 when out of range. The
     * timer restarts from 00:00.
     */
    private void openSavedGame(){
        if (kakuroList == null || kakuroList.size() == 0)
            return;
        SavedKakuro savedKakuro=localStore.getKakuroGame(mContext,  "savedkenken8");
        if (savedKakuro == null)
            gText.setText("No Saved Game present");
        else{
            Kakuro kakuro = savedKakuro.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds = 0;
            minutes = 0;
            gameover = false;
            mGridlayout.removeAllViews();
            gameNo=savedKakuro.getGameNo();
            if (gameNo < 0 || gameNo>=kakuroList.size())
                gameNo = 0;
            checkInternet();
            updateGrid(kakuro, true, savedKakuro);
        }
    }

    /**
     * Opens the notes editor with the selected cell's stored note. The typed text is written to
     * notesMap when another cell is tapped or long-tapped.
     */
    public void doNotes(View view){

        if(!(selectedGridNumber.equals(""))) {
            notes.setVisibility(View.VISIBLE);
            gText.setVisibility(View.GONE);
            if (notesMap.get(selectedGridNumber) != null)
                (notes).setText(notesMap.get(selectedGridNumber));
            else
                notes.setText("");

        }
        else{
            gText.setText("Please select a cell to enter notes");
        }
    }

    private void showCongrats(boolean isFaster) {
        if(isFaster)
            gText.setText("Congratulations Best Time");
        else
            gText.setText("Congratulations Game won");
        congrats.setVisibility(View.VISIBLE);
        // Posted on mHandler rather than tHandler, so a game change within the 10 seconds does not
        // cancel the overlay's hiding.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);
    }

}
