/*
 * Runs an 8x8 Futoshiki game screen. Puzzles come from a bundled JSON asset or a remote server,
 * and each one is parsed into per-cell maps keyed like "ff35" (row 3, column 5). The board, digit
 * pad, tool row and help panel are built as views inside GridLayouts. updateGrid is the hub: it
 * resets the per-puzzle maps, parses givens, clues and the solution, builds the 64 cell views and
 * restarts the timer. Every navigation path first cancels tHandler callbacks, zeroes the clock and
 * empties the board before calling it. Input flows from a selected cell through the buttons into
 * usersolMap, with isValidNumber guarding row and column repeats and isGameOver comparing against
 * solMap.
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

import com.renralio.games.custom.FutoTextDrawable;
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
import java.util.Set;

public class Futo8Activity extends AppCompatActivity {

    private GridLayout mGridlayout;
    private GridLayout mGridhelp;
    private GridLayout mGridtools;
    private GridLayout mGridkeys;
    /**
     * All puzzles known to the screen, in order. gameNo indexes into it, and the counter label
     * shows gameNo+1 over its size.
     */
    private List<Kakuro> kakuroList;
    /**
     * Puzzle now on the board, set by updateGrid. The help panel's back button and saveGame both
     * read it.
     */
    private Kakuro currentPuzzle;
    /**
     * Given digits by cell key. Only nonzero givens are stored, so a missing key means the cell is
     * open. Given cells never get click listeners.
     */
    private Map<String, Integer> kakuroMap;
    /**
     * Clue text for every cell key in the puzzle. It is passed to FutoTextDrawable each time a
     * cell background is redrawn.
     */
    private Map<String, String> clueMap;
    /**
     * Solved digit for each cell key. Reveal, check and isGameOver read it.
     */
    private Map<String, Integer> solMap;
    /**
     * Cell views by key. Entries are overwritten on each rebuild rather than cleared, so the
     * latest view for a key is the one on the board.
     */
    private Map<String, TextView> cellMap;
    /**
     * Notes text per cell key. It is taken from the notes editor when the selection moves to
     * another cell.
     */
    private Map<String, String> notesMap;
    /**
     * Keys of cells whose solution was revealed. Those cells then refuse digits, clearing and
     * checking.
     */
    private List<String> cellsBought;
    private TextView gText;
    private EditText notes;
    /**
     * Player's board. It starts as a copy of the givens, then gains entered, revealed and cleared
     * cells. A cleared cell holds 0 instead of being removed, so the map grows with each touched
     * open cell, which onBackPressed relies on.
     */
    private Map<String, Integer> usersolMap;
    /**
     * Cell size in pixels, set by updateCellDimens. The digit, tool and help button sizes are
     * derived from it too.
     */
    private double cellH;
    private double cellW;
    /**
     * Text size derived from screen height. showButtons compares it against exact values to widen
     * its buttons.
     */
    private float fontSize;
    private int helpFontSize;
    private LocalStorage localStore;
    /**
     * Key of the selected open cell, or "" when none. Every input button checks for "" first.
     */
    private String selectedGridNumber;
    /**
     * Zero-based index into kakuroList of the puzzle on the board.
     */
    private int gameNo;
    /**
     * Used only for the congratulation banner timeout. Game changes clear tHandler, not this
     * handler, so the banner still hides on schedule.
     */
    private Handler mHandler;
    /**
     * Carries both the one-second timer tick and the delayed no-internet image. Clearing it stops
     * both.
     */
    private Handler tHandler;
    private TextView timer;
    /**
     * Clock of the current game. The timer tick advances it, and each game change zeroes it before
     * the rebuild.
     */
    private int seconds;
    private int minutes;
    /**
     * gameover freezes the clock and blocks all input buttons until the next rebuild resets it.
     */
    private boolean gameover, isAdShowing;
    /**
     * Set by isValidNumber when it rejects a digit; the digit button then shows it.
     */
    private String errormsg;
    private int selectedRowNum;
    private int selectedColNum;
    /**
     * Key of the cell highlighted as a row or column conflict, or "" when none. The next selection
     * or accepted input restores its normal background.
     */
    private String conflictGrid;
    private TextView bt;
    private TextView gn;
    private View congrats;
    /**
     * Its image is picked by screen-height bucket in updateCellDimens.
     */
    ImageView bannerAd2;
    private ImageView nointernet;
    private Context mContext;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuro8);

        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridtools = findViewById(R.id.GridLayout3);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        // The help panel is built later in onResume and starts hidden.
        mGridhelp.setVisibility(GridLayout.GONE);
        gText = findViewById(R.id.game_message);
        nointernet = findViewById(R.id.nointernet);
        notes = findViewById(R.id.notes);
        timer = findViewById(R.id.timer);
        bt = findViewById(R.id.bt);
        gn = findViewById(R.id.gn);
        bannerAd2 = findViewById(R.id.banner2);
        mContext  = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        isAdShowing = false;
        gameover = false;
        localStore = new LocalStorage();
        // Must run after the views and mContext above are assigned, because it sizes their text
        // and reads display metrics through mContext. Any exception inside it falls back to
        // 75-pixel cells.
        updateCellDimens();
        mHandler = new Handler();
        cellMap = new HashMap<>();
        selectedGridNumber = "";
        conflictGrid = "";
        congrats = findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kakuromenu, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the event. Next advances with wrap-around, while
     * Previous stops at the first game.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_goto:
                askGameNo();
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;
            case R.id.action_save:
                saveGame();
                return true;
            case R.id.action_prev:
                getPrevGame();
                return true;
            case R.id.action_next:
                getNewGame(true);
                return true;
            case R.id.help_action:
                showHelp();
                return true;
            default:
                break;
        }

        return false;
    }

    protected void onResume() {
        super.onResume();

        // Loads puzzles only on the first resume. getHelp fills mGridhelp in this same block, so
        // once it has children later resumes skip loading even if the list is still empty.
        if((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            // Bundled puzzles are tried first. A parse failure leaves the empty KakuroList created
            // above, which sends control to the server branch.
            String jsonString = localStore.loadJSONFromAsset(mContext,"futo8.json");
            ObjectMapper objectMapper = new ObjectMapper();
            KakuroList kakuros = new KakuroList();

            try {
                kakuros = objectMapper.readValue(jsonString, KakuroList.class);
            } catch (Exception e) {
            }

            if (kakuros != null && kakuros.getKakuroList() != null && kakuros.getKakuroList().size() > 0) {
                kakuroList = kakuros.getKakuroList();
                // Resumes one past the last completed game. For example, a stored last completed
                // index of 4 starts at index 5.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                // The asset list is cached first. The server is then asked for puzzles beyond the
                // current count, passed as the id, and KakuroLoader appends any that arrive.
                localStore.storeKakuroData(mContext, kakuros,"futo8data");
                new KakuroLoader().execute("http://puzzle-server.example/games/getMoreFuto8.php?id="+kakuroList.size());
            } else {
                // With no bundled puzzles the board stays empty until the full list arrives from
                // the server.
                String loadingMsg = "Loading Kakuro Games from Server";
                gText.setText(loadingMsg);
                new KakuroLoader().execute("http://puzzle-server.example/games/getFuto8.php");
            }

            // Digit and tool buttons and the help panel are added once here. Running this block a
            // second time would add a second set.
            showButtons();
            getHelp();
        }
        // Runs on every resume, including when the block above is skipped.
        checkInternet();
    }

    private void checkInternet() {
        // From the eleventh game (index 10) on, the no-internet image is scheduled to appear after
        // 20 seconds; earlier games hide it at once. The pending post lives on tHandler, so any
        // game change drops it before rescheduling.
        if(gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        } else {
            tHandler.postDelayed(new Runnable() {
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
        // Drops the timer tick and any pending no-internet post so neither runs after the activity
        // is gone.
        tHandler.removeCallbacksAndMessages(null);
    }


    public void onBackPressed() {
        // Prompts only when the player has touched an open cell. usersolMap starts with exactly
        // the givens, so 10 givens plus one entry gives 11 > 10 and asks. A finished game exits
        // without asking.
        if(!gameover && usersolMap != null && usersolMap.size() > 0 && usersolMap.size() > kakuroMap.size()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Futo8Activity.this);
            dialog.setTitle("Save Game Before Exit");
            dialog.setMessage("Do you want to save Game? ");
            dialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Saves before finishing so the stored copy matches the board.
                    saveGame();
                    Futo8Activity.super.onBackPressed();
                }
            });
            dialog.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Futo8Activity.super.onBackPressed();
                }
            });
            // Cancel keeps the player on the screen.
            dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Help opens only once games are loaded, since its back button rebuilds the current puzzle.
     */
    private void showHelp() {
        if(kakuroList != null && kakuroList.size() != 0) {
            // Hides the board rather than removing it; the help back button rebuilds it
            // afterwards.
            mGridhelp.setVisibility(GridLayout.VISIBLE);
            mGridlayout.setVisibility(GridLayout.GONE);
        }
    }

    /**
     * Rebuilds all per-puzzle state for kakuro. Callers must have emptied mGridlayout first, since
     * populateGrid only adds views. fromSaved true needs a non-null savedKakuro.
     */
    public void updateGrid(Kakuro kakuro, boolean fromSaved, SavedKakuro savedKakuro) {
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        kakuroMap = new HashMap<>();
        clueMap = new HashMap<>();
        cellsBought = new ArrayList<>();
        usersolMap = new HashMap<>();
        notesMap = new HashMap<>();
        // Each entry reads key-given/clue. For example, "ff03-5/c" stores given 5 and clue "c" for
        // row 0, column 3. A given of "0" marks an open cell, which still gets its clue.
        String[] numbers = kakuro.getNumbers().split(",");

        for (int i = 0; i < numbers.length; i++) {
            String[] numbs = numbers[i].split("-");
            String[] actualnumbs = numbs[1].split("/");
            if (!actualnumbs[0].equals("0")) {
                kakuroMap.put(numbs[0], Integer.parseInt(actualnumbs[0]));
                usersolMap.put(numbs[0], Integer.parseInt(actualnumbs[0]));
            }
            clueMap.put(numbs[0], actualnumbs[1]);
        }

        // The solution is parsed here so reveal, check and isGameOver see this puzzle's values.
        // populateGrid also restarts the timer, and getBestTime refreshes the best-time label.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        // Saved progress is applied after the fresh grid is built. It replaces the givens-only
        // usersolMap, the empty cellsBought and the empty notesMap with the stored ones.
        if (fromSaved) {
            cellsBought = savedKakuro.getCellsBought();
            usersolMap = savedKakuro.getUsersolMap();
            if (savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0) {
                notesMap = savedKakuro.getNotesMap();
            }
            populateSavedGame();
        }
    }

    /**
     * Overlays saved progress on the freshly built board. It walks the cells in the same row-major
     * order populateGrid added them, so child index count equals row*8+column; for example, ff23
     * is child 19.
     */
    private void populateSavedGame() {
        TextView cellView;
        int count = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                String cell = "ff" + i + j;

                if(cellsBought.contains(cell) || usersolMap.get(cell) != null) {
                    cellView = (TextView) mGridlayout.getChildAt(count);

                    // Revealed cells take priority over entered values and show the solution in
                    // the revealed color.
                    if(cellsBought.contains(cell)) {
                        cellView.setText("" + String.valueOf(solMap.get(cell)));
                        cellView.setTextColor(Color.parseColor("#006400"));
                        cellView.setTypeface(null, Typeface.BOLD);
                    } else {
                        // Givens are drawn from usersolMap, which holds them because every
                        // usersolMap begins as a copy of the givens.
                        if (kakuroMap.get(cell) != null && kakuroMap.get(cell) != 0) {
                    /* Fixed Cell */
                            cellView.setText("" + String.valueOf(usersolMap.get(cell)));
                            cellView.setTextColor(Color.BLACK);
                            cellView.setTypeface(null, Typeface.BOLD);
                        } else {
                            // Entered digits show in the entry color. Cleared cells stored as 0
                            // stay blank.
                            if (usersolMap.get(cell) != null && usersolMap.get(cell) != 0) {
                                cellView.setText("" + String.valueOf(usersolMap.get(cell)));
                                cellView.setTextColor(Color.parseColor("#00356a"));
                                cellView.setTypeface(null, Typeface.BOLD);
                            }
                        }
                    }
                }
                count++;
            }
        }
    }

    /**
     * Parses entries like "ff35-7" into solMap. Each entry needs a "-" followed by an integer, or
     * parseInt throws out of updateGrid.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<>();
        String[] numbers = kakuro.getSolution().split(",");
        for (int i = 0; i < numbers.length; i++) {
            String[] numbs = numbers[i].split("-");
            solMap.put(numbs[0], Integer.parseInt(numbs[1]));
        }
    }

    public void populateGrid() {
        // Creates the 64 cell views row by row, adding them in that order, which populateSavedGame
        // relies on. Given cells show their digit and get no listeners, so a selection can only
        // land on an open cell and the input buttons never overwrite a given.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                TextView cellView = new TextView(this);
                final int rowNum = i;
                final int colNum = j;
                int number = 0;
                // The key is "ff" plus row and column digits, so row 3, column 5 gives "ff35".
                // isValidNumber parses the digits back from positions 2 and 3.
                final String cell = "ff" + i + j;
                if (kakuroMap.get(cell) != null) {
                    number = kakuroMap.get(cell);
                }
                final String cellclue = clueMap.get(cell);

                if (number != 0) {
                    cellView.setBackground(new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, false));
                    cellView.setText("" + number);
                    cellView.setTextColor(Color.BLACK);
                    cellView.setTypeface(null, Typeface.BOLD);
                } else {
                    cellView.setBackground(new FutoTextDrawable(cellclue, (int)cellH,(int) cellW, false));
                    cellView.setTextColor(Color.parseColor("#00356a"));
                    cellView.setTypeface(null, Typeface.BOLD);

                    // A tap moves the selection. It first stores any notes typed for the old cell
                    // and restores that cell's background, then clears the conflict highlight,
                    // marks this cell selected and shows its note in the message line.
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(!selectedGridNumber.equals("")) {
                                String notesText = notes.getText().toString();
                                // Empty editor text leaves an existing note untouched, so a note
                                // cannot be erased this way.
                                if(!notesText.equals("")) {
                                    notesMap.put(selectedGridNumber, notesText);
                                }
                                notes.setText("");
                                FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(selectedGridNumber), (int)cellH, (int)cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(shape);
                            }

                            if(!conflictGrid.equals("")) {
                                FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int)cellH, (int)cellW, false);
                                cellMap.get(conflictGrid).setBackground(shape);
                                conflictGrid = "";
                            }

                            selectedGridNumber = cell;
                            selectedRowNum = rowNum;
                            selectedColNum = colNum;
                            FutoTextDrawable shape = new FutoTextDrawable(cellclue, (int)cellH, (int)cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(shape);

                            // A tap hides the notes editor; the note appears read-only in the
                            // message line instead.
                            notes.setVisibility(EditText.GONE);
                            gText.setVisibility(TextView.VISIBLE);
                            if(notesMap.get(selectedGridNumber) != null) {
                                gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                            } else {
                                gText.setText("");
                            }

                        }
                    });

                    // Runs the same selection steps as a tap, but opens the notes editor filled
                    // with the cell's note. Returning true consumes the press, so the tap listener
                    // does not also fire.
                    cellView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if(!selectedGridNumber.equals("")) {
                                String notesText = notes.getText().toString();
                                if(!notesText.equals("")) {
                                    notesMap.put(selectedGridNumber, notesText);
                                }
                                notes.setText("");
                                FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(selectedGridNumber), (int)cellH, (int)cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(shape);
                            }
                            if(!conflictGrid.equals("")) {
                                FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int)cellH, (int)cellW, false);
                                cellMap.get(conflictGrid).setBackground(shape);
                                conflictGrid = "";
                            }

                            selectedGridNumber = cell;
                            selectedRowNum = rowNum;
                            selectedColNum = colNum;
                            FutoTextDrawable shape = new FutoTextDrawable(cellclue, (int)cellH, (int)cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(shape);

                            notes.setVisibility(EditText.VISIBLE);
                            gText.setVisibility(TextView.GONE);
                            if(notesMap.get(selectedGridNumber) != null) {
                                notes.setText(notesMap.get(selectedGridNumber));
                            } else {
                                notes.setText("");
                            }
                            return true;
                        }
                    });
                }

                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);

                // Layout params are set after addView. The row and column specs pin the view to
                // its grid position.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(j);
                params.rowSpec = GridLayout.spec(i);
                cellView.setLayoutParams(params);
                cellMap.put(cell, cellView);
            }
        }

        notes.setVisibility(EditText.GONE);
        gText.setVisibility(TextView.VISIBLE);
        gText.setText("Click Game->Help for help");
        // The counter is one-based; for example, index 4 of 50 shows 5/50.
        gn.setText((gameNo+1)+"/"+kakuroList.size());
        // Each rebuild posts a new tick. Callers clear tHandler first, so only one tick advances
        // the clock.
        startTimer();
    }

    private void showButtons() {
        // Builds the digit pad (1 to 8) in mGridkeys and three tool buttons in mGridtools, all
        // cellH+15 tall. Widths start at cellW+50 and change only when fontSize equals exactly 35,
        // 30 or 14. For example, cellW 80 gives 130, or 230 when fontSize is 35.
        int digitWidth = 50;
        int digitHeight = (int) cellH + 15;
        int digit = 0;
        String number = "";

        int fs = (int)cellW + digitWidth;
        if(fontSize == 35) fs = (int)cellW + digitWidth + 100;
        else if(fontSize == 30) fs = (int)cellW + digitWidth + 50;
        else if(fontSize == 14) fs = (int)cellW;
        digitWidth = fs;

        for (int i = 1; i < 9; i++) {
            Button button = new Button(this);
            number = "" + i;
            digit = i;
            button.setText(number);
            button.setTextSize(fontSize);
            if (i > 8) {
                button.setEnabled(false);
            }

            button.setBackgroundResource(R.drawable.round_button);
            final int buttonNumber = digit;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // Digit input is refused after a win, with no cell selected, or on a revealed
                    // cell.
                    if (gameover) {
                        return;
                    }

                    if(selectedGridNumber.equals("")) {
                        String nogrid = "Select a cell to put number";
                        gText.setText(nogrid);
                        return;
                    }
                    if(cellsBought.contains(selectedGridNumber)) {
                        String alrdybought = "Solution already provided for this Cell";
                        gText.setText(alrdybought);
                        return;
                    }

                    // An accepted digit replaces any earlier entry in usersolMap. A rejected digit
                    // leaves the board and the map unchanged and shows the reason set by
                    // isValidNumber.
                    if(isValidNumber("" + buttonNumber, selectedRowNum, selectedColNum)) {
                        cellMap.get(selectedGridNumber).setText("" + buttonNumber);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#00356a"));
                        usersolMap.put(selectedGridNumber, buttonNumber);
                        // The win check runs after every accepted digit. A win stops the clock
                        // through gameover, records the time, shows the banner and stores this
                        // game as last completed.
                        if (isGameOver()) {
                            gameover = true;
                            boolean bTime = setBestTime();
                            showCongrats(bTime);
                            storeMaxGame(gameNo);
                        }
                        // A valid placement also clears any conflict highlight left by an earlier
                        // rejection.
                        if(!conflictGrid.equals("")) {
                            FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(shape);
                            conflictGrid = "";
                        }
                    } else {
                        gText.setText(errormsg);
                    }
                }
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = digitHeight;
            params.width = digitWidth;
            button.setLayoutParams(params);
            mGridkeys.addView(button);
        }

        // Three tool slots: reveal, clear and check. Each pass builds both a Button and an
        // ImageButton, but slot 1 adds only the Button and the other slots add only the
        // ImageButton.
        for (int i = 0; i < 3; i++) {
            int fs2 = (int)cellW + 50;
            if(fontSize == 35) fs2 = (int)cellW + 50 + 100;
            else if(fontSize == 30) fs2 = (int)cellW + 50 + 50;
            else if(fontSize == 14) fs2 = (int)cellW;
            int toolWidth = fs2;

            Button buttonclick = new Button(this);
            ImageButton button = new ImageButton(this);

            if (i == 0) {
                button.setImageResource(R.drawable.number);
                button.setBackgroundResource(R.drawable.round_button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {

                        if (gameover) {
                            return;
                        }

                        if(selectedGridNumber.equals("")) {
                            String nogrid = "Select a cell to put number";
                            gText.setText(nogrid);
                            return;
                        }

                        if(cellsBought.contains(selectedGridNumber)) {
                            String alrdybought = "Solution already provided for this Cell";
                            gText.setText(alrdybought);
                            return;
                        }

                        // Reveal writes the solution into usersolMap and marks the cell bought, so
                        // later digits, clears and checks on it are refused. A reveal can also
                        // complete the game.
                        cellMap.get(selectedGridNumber).setText(""+String.valueOf(solMap.get(selectedGridNumber)));
                        usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
                        cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        cellsBought.add(selectedGridNumber);
                        if (isGameOver()) {
                            gameover = true;
                            boolean bTime = setBestTime();
                            showCongrats(bTime);
                            storeMaxGame(gameNo);
                        }
                        if(!conflictGrid.equals("")) {
                            FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(shape);
                            conflictGrid = "";
                        }

                    }
                });
            } else if (i == 1) {
                buttonclick.setText(" ");
                buttonclick.setBackgroundResource(R.drawable.round_button);

                buttonclick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        if (gameover) {
                            return;
                        }

                        if(selectedGridNumber.equals("")) {
                            String nogrid = "Select a cell to put number";
                            gText.setText(nogrid);
                            return;
                        }

                        if(cellsBought.contains(selectedGridNumber)) {
                            String alrdybought = "Solution already provided for this Cell";
                            gText.setText(alrdybought);
                            return;
                        }

                        // Clearing stores 0 rather than removing the key. isValidNumber skips
                        // zeros, and isGameOver treats 0 as unsolved.
                        cellMap.get(selectedGridNumber).setText("");
                        usersolMap.put(selectedGridNumber, 0);
                        if(!conflictGrid.equals("")) {
                            FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(shape);
                            conflictGrid = "";
                        }

                    }
                });
            }else if (i == 2) {
                button.setImageResource(R.drawable.checkmark);
                button.setBackgroundResource(R.drawable.round_button);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        if (gameover) {
                            return;
                        }

                        if(selectedGridNumber.equals("")) {
                            String nogrid = "Select a cell to put number";
                            gText.setText(nogrid);
                            return;
                        }

                        if(cellsBought.contains(selectedGridNumber)) {
                            String alrdybought = "Solution already provided for this Cell";
                            gText.setText(alrdybought);
                            return;
                        }
                        // Check needs a nonzero entry. It colors the digit by comparing it with
                        // solMap but leaves usersolMap unchanged.
                        if(usersolMap.get(selectedGridNumber) == null
                                || usersolMap.get(selectedGridNumber) == 0) {
                            String nonumber = "No Number to check for";
                            gText.setText(nonumber);
                            return;
                        }

                        if(solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
                            String rightsol = "The Number: "+ usersolMap.get(selectedGridNumber)
                                    + " is Correct";
                            gText.setText(rightsol);
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        } else {
                            String wrongsol = "The Number: "+ usersolMap.get(selectedGridNumber)
                            + " is Not Correct";
                            gText.setText(wrongsol);
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                });
            }

            GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
            params2.height = digitHeight;
            params2.width = toolWidth;
            GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
            params3.height = digitHeight;
            params3.width = toolWidth;
            buttonclick.setLayoutParams(params2);
            button.setLayoutParams(params3);

            if (i == 1) {
                mGridtools.addView(buttonclick);
            } else {
                mGridtools.addView(button);
            }
        }
    }

    /**
     * With next true, advances one game and wraps from the last game to index 0; with next false,
     * reloads the current game. tHandler is cleared before checkInternet and updateGrid post new
     * callbacks, otherwise the new timer and image post would be removed.
     */
    private void getNewGame(boolean next) {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        if(next) {
            gameNo = gameNo + 1;
            if (gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
        }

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
     * Steps back one game and stays at index 0 rather than wrapping. Otherwise it follows the same
     * reset sequence as getNewGame.
     */
    private void getPrevGame() {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        gameNo = gameNo - 1;
        if(gameNo < 0) {
            gameNo = 0;
        }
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
     * Asks for a one-based game number. Empty or unparsable input is dropped silently and nothing
     * changes.
     */
    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);
        alert.setTitle("Enter Game No");
        alert.setView(input);
        alert.setCancelable(true);
        alert.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    int gameno = Integer.parseInt(input.getText().toString());
                    goToGame(gameno);
                } catch (Exception ex) {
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
     * Converts the one-based number to an index. Any value out of range, such as 0 or a number
     * above the list size, loads index 0.
     */
    private void goToGame(int gameNo) {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        this.gameNo = gameNo - 1;
        if(this.gameNo < 0 || this.gameNo >= kakuroList.size()) {
            this.gameNo = 0;
        }

        Kakuro kakuro = kakuroList.get(this.gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);
    }

    /**
     * Ticks once a second on tHandler by reposting itself. Once gameover is set, the tick returns
     * without reposting, so the clock stays at the winning time. For example, at 00:59 the next
     * tick makes seconds 60, which rolls over to 01:00.
     */
    private void startTimer() {
        tHandler.postDelayed(new Runnable() {
            public void run() {
                if(gameover) {
                    return;
                }
                seconds++;
                if (seconds >= 60) {
                    seconds = 0;
                    minutes++;
                }

                String secondsStr = String.format("%02d", seconds);
                String minutesStr = String.format("%02d", minutes);
                timer.setText(minutesStr + ":" + secondsStr);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private boolean isGameOver() {
        // The game is won when every cell in solMap has the same value in usersolMap. A missing
        // entry, a 0 or any mismatch returns false at once. Cells absent from solMap are not
        // checked.
        Set<Map.Entry<String, Integer>> values = solMap.entrySet();
        Iterator<Map.Entry<String, Integer>> valItr = values.iterator();
        String cell;
        int number;

        while (valItr.hasNext()) {
            Map.Entry<String, Integer> entry = valItr.next();
            cell = entry.getKey();
            number = entry.getValue();

            if(usersolMap.get(cell) == null || usersolMap.get(cell) != number) {
                return false;
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
        return true;
    }

    /**
     * Returns the index after the last completed game stored under MaxFuto8Game; for example, "4"
     * gives 5 when there are 50 games. A missing or unparsable value gives 0, and an index past
     * the end wraps to 0. kakuroList must be set before this is called.
     */
    private int getMaxGame() {
        SharedPreferences settings;
        int  maxgameprev = 0;
        settings = getPreferences(MODE_PRIVATE);
        String maxgame = "";
        try {
            maxgame = settings.getString("MaxFuto8Game", "");
            maxgameprev  = Integer.parseInt(maxgame);
        } catch(Exception ex) {
            return 0;
        }

        maxgameprev++;
        if(maxgameprev < kakuroList.size()) {
            return maxgameprev;
        } else {
            return 0;
        }
    }

    /**
     * Increments the completion count kept in LocalStorage, starting at 1 when none is stored, and
     * posts a completion stat. It then records gameNo as the last completed game for getMaxGame.
     * The recorded value is the latest win, not the highest.
     */
    private void storeMaxGame(int gameNo) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int gameCount = 0;
        if(completeGames == null) {
            completeGames = new CompleteGames();
        } else {
            gameCount = completeGames.getGameCount();
        }
        gameCount++;
        completeGames.setGameCount(gameCount);
        localStore.storeCG(mContext,completeGames);
        new KakuroLoader().execute("http://puzzle-server.example/games/updateGameCompletestats.php?game=futo8");

        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = getPreferences(MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("MaxFuto8Game", gameNo + "");
        editor.apply();
    }

    public void doPaid(View view) {
        // Posts an ad-click stat, then opens the paid app's store page. If nothing handles the
        // market URI, a toast is shown instead.
        new KakuroLoader().execute("http://puzzle-server.example/games/updateGameAdstats.php?game=futo8");
        Uri uri = Uri
                .parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    // Rejects a number already used in the same row or column and highlights the conflicting cell
    private boolean isValidNumber(String number, int rownum, int colnum) {
        // Scans usersolMap, which includes the givens, so a digit that clashes with a given is
        // rejected too. The selected cell itself and zero (cleared) entries are skipped.
        Iterator<Map.Entry<String, Integer>> tryLoop = usersolMap.entrySet().iterator();
        String cell;
        int cellValue;
        String selectedCell = "ff" + rownum + colnum;

        while (tryLoop.hasNext()) {
            Map.Entry<String, Integer> entry = tryLoop.next();
            cell = entry.getKey();
            cellValue = entry.getValue();

            if(cell.equals(selectedCell)) {
                continue;
            }

            if(cellValue != 0) {
                try {
                    // Row and column come back from the key digits; for example, "ff27" gives row
                    // 2, column 7. Placing 4 at ff25 while ff27 holds 4 matches on row 2 and is
                    // rejected.
                    int row = Integer.parseInt(cell.substring(2, 3));
                    int col = Integer.parseInt(cell.substring(3));
                    int currNum = Integer.parseInt(number);
                    if ((row == rownum || col == colnum) && currNum == cellValue) {
                        errormsg = number + " Present in Row or Column";
                        // Only one conflict is highlighted at a time. The old highlight is
                        // restored before the new cell is marked with the five-argument drawable.
                        if(!conflictGrid.equals("")) {
                            FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                            cellMap.get(conflictGrid).setBackground(shape);
                        }
                        conflictGrid = cell;
                        FutoTextDrawable shape = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false, true);
                        cellMap.get(conflictGrid).setBackground(shape);
                        return false;
                    }
                } catch (Exception e) {
                    // A parse failure rejects the digit and reports the exception message.
                    errormsg = e.getMessage();
                    return false;
                }
            }
        }
        // Only row and column repeats are checked, not the clues. A digit that breaks a clue is
        // accepted here and shows up through isGameOver or the check tool.
        return true;
    }

    /**
     * The best time is stored unpadded as minutes:seconds, such as "3:5", and shown padded as
     * 03:05. With no stored value the label reads N/A.
     */
    private void getBestTime() {
        SharedPreferences settings;
        settings = getPreferences(MODE_PRIVATE);
        String bestTime = settings.getString("bestfuto8time", "");
        if(bestTime != null && !bestTime.equals("")) {
            int minutesForBT = Integer.parseInt(bestTime.split(":")[0]);
            int secondsForBT = Integer.parseInt(bestTime.split(":")[1]);

            String secondsStr = String.format("%02d", secondsForBT);
            String minutesStr = String.format("%02d", minutesForBT);
            bt.setText(minutesStr + ":" + secondsStr);
        } else {
            bt.setText("N/A");
        }
    }

    /**
     * Stores the current clock as the best time when none exists or when it is strictly faster,
     * comparing minutes and then seconds. For example, a stored 3:10 against a finish of 3:05
     * saves 3:05, while an equal time is not a new best. Returns whether it saved.
     */
    private boolean setBestTime() {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = getPreferences(MODE_PRIVATE);
        String bestTime = settings.getString("bestfuto8time", "");
        if (bestTime == null || bestTime.equals("")) {
            editor = settings.edit();
            editor.putString("bestfuto8time", minutes + ":" + seconds);
            editor.apply();
            String secondsStr = String.format("%02d", seconds);
            String minutesStr = String.format("%02d", minutes);
            bt.setText(minutesStr + ":" + secondsStr);
            return true;
        }
        int minutesForBT = Integer.parseInt(bestTime.split(":")[0]);
        int secondsForBT = Integer.parseInt(bestTime.split(":")[1]);

        if(minutes < minutesForBT || (minutesForBT == minutes && seconds < secondsForBT)) {
            editor = settings.edit();
            editor.putString("bestfuto8time", minutes + ":" + seconds);
            editor.apply();
            String secondsStr = String.format("%02d", seconds);
            String minutesStr = String.format("%02d", minutes);
            bt.setText(minutesStr + ":" + secondsStr);
            return true;
        }
        return false;
    }

    /**
     * Sizes cells and text from the screen height in pixels; fontSize is height divided by 45
     * scaled-density units. The height buckets are below 900, up to 1800, up to 2400, and above.
     * For example, a 1600x720 screen gives cellH 100, cellW about 86.7 and help text size 16.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            fontSize = height / (45 * mContext.getResources()
                    .getDisplayMetrics().scaledDensity);
            ImageView notesimage = findViewById(R.id.notesimage);
            TextView btheader = findViewById(R.id.btheader);
            TextView gnheader = findViewById(R.id.gnheader);
            if(height < 900) {
                cellH = height / 17.5;
                cellW = width / 9;
                helpFontSize = 10;
                bannerAd2
                        .setImageResource(R.drawable.mobilead1);
                nointernet
                        .setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);
            } else if (height <= 1800){
                cellH = height / 16;
                cellW  = width / 8.3;
                helpFontSize = 16;
                bannerAd2
                        .setImageResource(R.drawable.mobilead1);
                nointernet
                        .setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);
            } else if (height <= 2400) {
                cellH = height / 15;
                cellW  = width / 8.3;
                helpFontSize = 30;
                bannerAd2
                        .setImageResource(R.drawable.mobilead);
                nointernet
                        .setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else {
                cellH = height / 15;
                cellW  = width / 8.3;
                helpFontSize = 35;
                bannerAd2
                        .setImageResource(R.drawable.mobilead);
                nointernet
                        .setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            }
            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btheader.setTextSize(fontSize);
            gnheader.setTextSize(fontSize);
        } catch (Exception e) {
                // Any failure, such as a missing view, falls back to 75-pixel cells. fontSize and
                // helpFontSize keep whatever values they had reached before the failure.
                cellH = 75;
                cellW = 75;
        }
    }

    /**
     * Builds the help panel once as a two-column list of icon and label pairs, each icon sized
     * cellW+50 by cellH+10. The back button is the first entry.
     */
    private void getHelp() {
        final int width = (int) cellW + 50;
        final int height = (int) cellH + 10;
        ImageButton helpb = new ImageButton(this);
        helpb.setImageResource(R.drawable.back);
        helpb.setBackgroundResource(R.drawable.number_rect_green);
        // Back returns to the board by rebuilding currentPuzzle from scratch with a reset clock.
        // updateGrid is called without saved state, so entries made before opening help are not
        // carried over.
        helpb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                mGridhelp.setVisibility(GridLayout.GONE);
                mGridlayout.setVisibility(GridLayout.VISIBLE);
                final Kakuro kakuro = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(kakuro, false, null);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
        helpb.setLayoutParams(params);
        mGridhelp.addView(helpb);

        TextView label = new TextView(this);
        label.setText("HELP MENU FOR FUTOSHIKI");
        label.setTextSize(helpFontSize);
        mGridhelp.addView(label);

        Button spaceButton = new Button(this);
        spaceButton.setBackgroundResource(R.drawable.number_rect);
        params = new GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
        spaceButton.setLayoutParams(params);
        mGridhelp.addView(spaceButton);

        label = new TextView(this);
        label.setText("Fill numbers 1 to 8 with rules below");
        label.setTextSize(helpFontSize);
        mGridhelp.addView(label);

        ImageView notesIcon = new ImageView(this);
        notesIcon.setImageResource(R.drawable.notes);
        params = new GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
        notesIcon.setLayoutParams(params);
        mGridhelp.addView(notesIcon);

        label = new TextView(this);
        label.setText("Enter notes for a cell");
        label.setTextSize(helpFontSize);
        mGridhelp.addView(label);

        Button inequalityButton = new Button(this);
        inequalityButton.setBackgroundResource(R.drawable.fhelp1);
        params = new GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
        inequalityButton.setLayoutParams(params);
        mGridhelp.addView(inequalityButton);

        label = new TextView(this);
        label.setText("Cell on the left more than 3");
        label.setTextSize(helpFontSize);
        mGridhelp.addView(label);

        ImageButton button = new ImageButton(this);
        button.setImageResource(R.drawable.number);
        button.setBackgroundResource(R.drawable.round_button);
        params = new GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
        button.setLayoutParams(params);
        mGridhelp.addView(button);

        label = new TextView(this);
        label.setText("Fill a number for cell");
        label.setTextSize(helpFontSize);
        mGridhelp.addView(label);

        button = new ImageButton(this);
        button.setImageResource(R.drawable.checkmark);
        button.setBackgroundResource(R.drawable.round_button);
        params = new GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
        button.setLayoutParams(params);
        mGridhelp.addView(button);

        label = new TextView(this);
        label.setText("Check a number for cell");
        label.setTextSize(helpFontSize);
        mGridhelp.addView(label);
    }

    /**
     * Stores one game under the key savedfuto8, replacing any earlier save. The puzzle itself is
     * stored with it, so opening does not depend on the list order.
     */
    private void saveGame() {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro skak = new SavedKakuro();
        skak.setNotesMap(notesMap);
        skak.setKakuro(currentPuzzle);
        skak.setUsersolMap(usersolMap);
        skak.setCellsBought(cellsBought);
        skak.setGameNo(gameNo);

        localStore.storeKakuroGame(mContext, skak,"savedfuto8");
        String savedMsg = "Current Game is saved";
        gText.setText(savedMsg);
    }

    /**
     * Restores from the stored puzzle, not from kakuroList. The saved gameNo only drives the
     * counter and navigation, and resets to 0 if it falls outside the current list.
     */
    private void openSavedGame() {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro skak = localStore.getKakuroGame(mContext, "savedfuto8");
        if(skak == null) {
            String noopen = "No Saved Game present";
            gText.setText(noopen);
        } else {
            Kakuro kakuro = skak.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds = 0;
            minutes = 0;
            gameover = false;
            mGridlayout.removeAllViews();
            gameNo = skak.getGameNo();
            if(gameNo < 0 || gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
            checkInternet();
            // fromSaved true makes updateGrid overlay the saved entries, reveals and notes after
            // building the board.
            updateGrid(kakuro, true, skak);
        }
    }

    /**
     * Opens the notes editor for the selected cell with its stored note. The text is written to
     * notesMap only when another cell is selected.
     */
    public void doNotes(View view) {
        if(!selectedGridNumber.equals("")) {
            notes.setVisibility(EditText.VISIBLE);
            gText.setVisibility(TextView.GONE);
            if(notesMap.get(selectedGridNumber) != null) {
                notes.setText(notesMap.get(selectedGridNumber));
            } else {
                notes.setText("");
            }
        } else {
            String nonotes = "Please select a cell to enter notes";
            gText.setText(nonotes);
        }
    }

    /**
     * Shows the win message and banner. The banner hides after 10 seconds through mHandler, which
     * game changes do not clear.
     */
    private void showCongrats(boolean bestTime) {
        if(bestTime) {
            String message = "Congratulations Best Time";
            gText.setText(message);
        } else {
            String message = "Congratulations Game won";
            gText.setText(message);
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
     * Runs one GET per instance and routes the reply by the URL it was given. Stats URLs ignore
     * the reply, the getMore URL appends puzzles, and any other URL replaces the list.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {

        private  String urlString;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(
                String... params) {
            URL url = null;
            HttpURLConnection connection = null;
            InputStream dataStream = null;
            // Kept in a field so onPostExecute, which runs after doInBackground, can choose how to
            // handle the result.
            urlString = params[0];
            try {
                url = new URL(params[0]);
                connection = (HttpURLConnection) url
                        .openConnection();
                // Both timeouts are 25 seconds. Any failure, including an error status that makes
                // getInputStream throw, ends in a null result.
                connection.setReadTimeout(25000);
                connection
                        .setConnectTimeout(25000);
                connection.setRequestMethod("GET");
                connection
                        .setDoInput(true);
                connection.connect();
                dataStream = connection.getInputStream();
                if (dataStream != null) {
                    String response = readStream(dataStream);
                    return response;
                }
            } catch (Exception ex) {
            }
            return null;
        }

        protected void onPostExecute(String result) {
            if (urlString.contains("updateGameAdstats") ||
                    urlString.contains( "updateGameCompletestats")) {
                return;
            }
            // Appends the new puzzles to the live list, caches the whole combined list and
            // refreshes the counter. The board is left unchanged.
            if(urlString.contains( "getMoreFuto8")) {
                if(result != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    KakuroList kakuroBeans = new KakuroList();

                    try {
                        kakuroBeans = objectMapper.readValue(result, KakuroList.class);
                    } catch (Exception e) {

                    }

                    if (kakuroBeans != null && kakuroBeans.getKakuroList() != null && kakuroBeans.getKakuroList().size() > 0) {
                        List<Kakuro> kakuros = kakuroBeans.getKakuroList();
                        kakuroList.addAll(kakuros);
                        // The fetched bean is reused as the wrapper for the full list, so the
                        // cache holds old and new puzzles together.
                        kakuroBeans.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, kakuroBeans,"futo8data");
                        gn.setText((gameNo+1)+"/"+kakuroList.size());
                    }
                }

            } else {
                if (result != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    KakuroList kakuroBeans = new KakuroList();

                    try {
                        kakuroBeans = objectMapper.readValue(result, KakuroList.class);
                    } catch (Exception e) {
                    }

                    if (kakuroBeans != null && kakuroBeans.getKakuroList() != null && kakuroBeans.getKakuroList().size() > 0) {
                        // On this initial-load path, the navigation methods all return early while
                        // the list is empty, so gameNo is still its starting 0 and the first
                        // puzzle is shown.
                        kakuroList = kakuroBeans.getKakuroList();
                        Kakuro kakuro = kakuroList.get(gameNo);
                        updateGrid(kakuro, false, null);
                        localStore.storeKakuroData(mContext, kakuroBeans,"futo8data");
                    }
                }
            }
        }

        /**
         * Joins the reply's lines without their line breaks, which the JSON parser does not need.
         */
        private String readStream(InputStream is)
                throws IOException {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    is, "UTF-8");
            BufferedReader in = new BufferedReader(inputStreamReader);
            StringBuffer jsonReply = new StringBuffer();
            String inString = null;
            while ((inString = in.readLine()) != null) {
                jsonReply.append(inString);
            }
            return jsonReply.toString();
        }
    }
}
