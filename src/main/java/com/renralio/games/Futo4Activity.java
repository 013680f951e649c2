/*
 * Runs a 4x4 Futoshiki puzzle screen. It loads puzzle definitions from a bundled JSON asset and a
 * server, draws each puzzle as a grid of cell views, and lets the player enter, reveal, blank and
 * check digits while a timer runs. All board state lives in maps keyed by cell ids of the form
 * "ff" + row + column, such as "ff21"; updateGrid rebuilds them, and the click listeners read and
 * change them. A game switch stops pending tHandler callbacks, zeroes the timer, clears the grid
 * and then calls updateGrid, which in turn calls populateGrid and starts a new timer. Completion
 * records the best time and the last finished game in activity preferences, while saved games and
 * puzzle data go through LocalStorage.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.util.DisplayMetrics;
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

public class Futo4Activity extends AppCompatActivity {
    private GridLayout mGridlayout;
    private GridLayout mGridkeys;
    private GridLayout mGridtools;
    private GridLayout mGridhelp;

    private TextView timer;
    private TextView bt;
    private TextView gText;
    private TextView gn;

    private View congrats;
    private boolean gameover;

    /**
     * Puzzles in display order; gameNo indexes this list, and the server loader appends more
     * puzzles to it in place.
     */
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;
    /**
     * Digits currently on the board, seeded with the givens, so a given cell also counts as a
     * filled cell for conflict checks; a blanked cell stays in the map with value 0 rather than
     * being removed.
     */
    private Map<String, Integer> usersolMap;
    /**
     * Solution digit per cell, filled by populateSolution; isGameOver, the reveal button and the
     * check button compare against it.
     */
    private Map<String, Integer> solMap;
    /**
     * Givens only; a cell with a nonzero value here is drawn black and gets no click listeners, so
     * it can never be selected.
     */
    private Map<String, Integer> kakuroMap;
    /**
     * Raw clue string per cell, passed unchanged to every FutoTextDrawable built for that cell.
     */
    private Map<String, String> clueMap;
    private Map<String, String> notesMap;
    /**
     * Cells whose solution was revealed; the digit, blank, reveal and check buttons all refuse to
     * act on them.
     */
    private List<String> cellsBought;

    /**
     * Carries both the timer ticks and the delayed no-internet reveal, so one
     * removeCallbacksAndMessages(null) call cancels both.
     */
    private Handler tHandler;
    /**
     * Used for the delayed hiding of the congratulations overlay, kept apart from tHandler so a
     * game switch does not cancel it.
     */
    private Handler mHandler;
    private Context mContext;
    private int gameNo;
    private int seconds;
    private int minutes;

    private EditText notes;
    /**
     * Cell id to its TextView, refilled by populateGrid; listeners use it to repaint the selected
     * and conflicting cells.
     */
    private Map<String, TextView> cellMap;
    /**
     * Cell id of the current selection, or "" when nothing is selected; every button handler
     * checks for "" first.
     */
    private String selectedGridNumber;
    /**
     * Cell id currently painted as conflicting by isValidNumber, or "" when none; the next
     * selection or successful edit repaints it normally and resets it.
     */
    private String conflictGrid;
    private int selectedRowNum;
    private int selectedColNum;
    /**
     * Cell size in pixels, set by updateCellDimens and reused for every cell, key, tool and help
     * button.
     */
    private double cellW;
    private double cellH;
    private LocalStorage localStore;
    private float fontSize;
    private int helpFontSize;
    /**
     * Message left by the latest failed isValidNumber call, shown by the digit buttons.
     */
    private String errormsg;
    private ImageView nointernet;
    ImageView bannerAd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuro4);
        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridtools = findViewById(R.id.GridLayout3);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        mGridhelp.setVisibility(View.GONE);
        gText = findViewById(R.id.game_message);
        notes = findViewById(R.id.notes);
        nointernet = findViewById(R.id.nointernet);
        timer = findViewById(R.id.timer);
        bt = findViewById(R.id.bt);
        gn = findViewById(R.id.gn);
        bannerAd2 = findViewById(R.id.banner2);
        // Must be set before updateCellDimens, which reads display metrics through this context.
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        gameover = false;
        localStore = new LocalStorage();
        // Runs after the views are found because it sets their text sizes and images, and before
        // onResume, whose showButtons and getHelp size their buttons from cellW and cellH.
        updateCellDimens();
        mHandler = new Handler();
        cellMap = new HashMap<>();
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
        int id = item.getItemId();
        switch (id) {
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
            case R.id.action_goto:
                askGameNo();
                return true;
            case R.id.help_action:
                showHelp();
                return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading and building the keys and help happen only on the first resume: getHelp fills
        // mGridhelp at the end of this block, so later resumes skip it.
        if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String json = localStore.loadJSONFromAsset(mContext, "futo4.json");
            ObjectMapper mapper = new ObjectMapper();
            KakuroList itemList = new KakuroList();
            // If parsing fails, itemList stays an empty KakuroList and the server branch below is
            // taken.
            try {
                itemList = mapper.readValue(json, KakuroList.class);
            } catch (Exception e) {
            }
            if (itemList != null && itemList.getKakuroList() != null && itemList.getKakuroList().size() > 0) {
                kakuroList = itemList.getKakuroList();
                // Starts on the game after the last completed one, or on game 0.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                localStore.storeKakuroData(mContext, itemList, "futo4data");
                // Asks the server for puzzles beyond those already bundled, passing the current
                // count as id; the result is appended in onPostExecute.
                new KakuroLoader().execute("http://puzzle-server.example/games/getMoreFuto4.php?id=" + kakuroList.size());
            } else {
                gText.setText("Loading Kakuro Games from Server");
                // With no bundled puzzles, the whole list comes from the server and onPostExecute
                // renders the first game.
                new KakuroLoader().execute("http://puzzle-server.example/games/getFuto4.php");
            }
            // The digit keys, tools and help views are built once; later game switches only
            // rebuild the board.
            showButtons();
            getHelp();
        }
        // Runs on every resume, so the no-internet image rule is applied again after the app
        // returns to the foreground.
        checkInternet();

    }

    /**
     * For the first ten games the no-internet image is hidden; from game index 10 on, it is shown
     * 20 seconds later unless a game switch clears tHandler first.
     */
    private void checkInternet() {
        if (gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        } else {
            tHandler.postDelayed(new Runnable() {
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
        // Drops pending timer ticks and the delayed image reveal so they do not run after the
        // activity is gone.
        tHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Prompts only for an unfinished game where usersolMap has grown past the givens, meaning
        // the player entered, revealed or blanked at least one cell; a blanked cell counts because
        // it is stored as 0.
        if (!gameover && usersolMap != null && usersolMap.size() > 0 && usersolMap.size() > kakuroMap.size()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Save Game Before Exit");
            alertDialogBuilder
                    .setMessage("Do you want to save Game? ")
                    .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            saveGame();
                            // Calls the superclass directly so the back press finishes the
                            // activity instead of reaching this override again and showing the
                            // prompt a second time.
                            Futo4Activity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Futo4Activity.super.onBackPressed();
                        }
                    })
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            alertDialogBuilder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Help is shown only once games exist, because its back button rebuilds the current puzzle.
     */
    private void showHelp() {
        if (kakuroList != null && kakuroList.size() != 0) {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all per-puzzle state and rebuilds the board from a Kakuro; when saveGame is true,
     * savedKakuro must be non-null, and its entries, revealed cells and notes replace the fresh
     * ones after the cells exist. The caller must clear mGridlayout and stop tHandler callbacks
     * first, because populateGrid adds views and starts a timer.
     */
    public void updateGrid(Kakuro kakuro, boolean saveGame, SavedKakuro savedKakuro) {
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        kakuroMap = new HashMap<>();
        clueMap = new HashMap<>();
        cellsBought = new ArrayList<>();
        usersolMap = new HashMap<>();
        notesMap = new HashMap<>();
        // Numbers is a comma list of entries of the form cellId-value/clue; for example "ff12-3/c"
        // gives cell ff12 the given 3 and the clue string c.
        String[] ffArr = kakuro.getNumbers().split(",");
        for (int i = 0; i < ffArr.length; i++) {
            String[] innerArr = ffArr[i].split("-");
            String cellNo = innerArr[0];
            String[] valArr = innerArr[1].split("/");
            String cellVal = valArr[0];
            String cellClue = valArr[1];
            // A value of "0" marks an empty cell, so the cell gets a clue but no given.
            if (!cellVal.equals("0")) {
                kakuroMap.put(cellNo, Integer.parseInt(cellVal));
                usersolMap.put(cellNo, Integer.parseInt(cellVal));
            }
            clueMap.put(cellNo, cellClue);
        }

        // The saved state is applied only after populateGrid, because populateSavedGame paints
        // onto the child views that populateGrid creates.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        if (saveGame) {
            // The saved usersolMap was seeded with the givens when it was first built, so
            // replacing the map wholesale keeps them; the notes are replaced only when the saved
            // map is non-empty, otherwise the fresh empty map stays.
            cellsBought = savedKakuro.getCellsBought();
            usersolMap = savedKakuro.getUsersolMap();
            if (savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0) {
                notesMap = savedKakuro.getNotesMap();
            }
            populateSavedGame();
        }

    }

    /**
     * Walks the cells in the same row-major order that populateGrid used to add them, so child
     * index count maps to "ff" + i + j; for example, ff21 is child 2*4+1 = 9.
     */
    private void populateSavedGame() {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                String cells = "ff" + i + j;
                if (cellsBought.contains(cells) || usersolMap.get(cells) != null) {
                    TextView cellView = (TextView) mGridlayout.getChildAt(count);
                    if (cellsBought.contains(cells)) {
                        // Revealed cells show the solution in green, taking precedence over any
                        // digit the player had there.
                        cellView.setText("" + String.valueOf(solMap.get(cells)));
                        cellView.setTextColor(Color.parseColor("#006400"));
                        cellView.setTypeface(null, Typeface.BOLD);
                    } else {
                        // Given cells keep black text.
                        if (kakuroMap.get(cells) != null && kakuroMap.get(cells) != 0) {
                            cellView.setText("" + String.valueOf(usersolMap.get(cells)));
                            cellView.setTextColor(Color.BLACK);
                            cellView.setTypeface(null, Typeface.BOLD);
                        } else {
                            // Player digits are shown in blue; blanked cells stored as 0 are left
                            // empty.
                            if (usersolMap.get(cells) != null && usersolMap.get(cells) != 0) {
                                cellView.setText("" + String.valueOf(usersolMap.get(cells)));
                                cellView.setTextColor(Color.parseColor("#00356a"));
                                cellView.setTypeface(null, Typeface.BOLD);
                            }
                        }
                    }
                }
                // Advances for every cell, including cells that are not painted, so that the child
                // index stays aligned.
                count++;
            }
        }
    }

    /**
     * Solution is a comma list of cellId-value pairs; for example, "ff12-3" sets
     * solMap.get("ff12") to 3.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<>();
        String[] solsArr = kakuro.getSolution().split(",");
        for (int i = 0; i < solsArr.length; i++) {
            String[] innerArr = solsArr[i].split("-");
            String cellNo = innerArr[0];
            String cellVal = innerArr[1];
            solMap.put(cellNo, Integer.parseInt(cellVal));
        }
    }

    /**
     * Adds 16 new TextViews in row-major order, so the caller must have emptied mGridlayout first;
     * it also starts a timer, so any earlier timer must already have been removed from tHandler.
     */
    public void populateGrid() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                TextView cellView = new TextView(this);
                final String cells = "ff" + i + j;
                int cellVal = 0;
                if (kakuroMap.get(cells) != null) {
                    cellVal = kakuroMap.get(cells);
                }
                final String cellclue = clueMap.get(cells);
                final int rownum = i;
                final int colnum = j;

                // Given cells get no listeners, so selection, entry and notes apply only to empty
                // cells.
                if (cellVal != 0) {
                    cellView.setBackground(new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, false));
                    cellView.setText("" + cellVal);
                    cellView.setTextColor(Color.BLACK);
                    cellView.setTypeface(null, Typeface.BOLD);
                } else {
                    cellView.setBackground(new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, false));
                    cellView.setTextColor(Color.parseColor("#00356a"));
                    cellView.setTypeface(null, Typeface.BOLD);
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Commits the notes editor text to the previous selection before
                            // moving on; empty text leaves any earlier note for that cell
                            // unchanged. Then the previous cell is repainted without the selection
                            // flag.
                            if (!selectedGridNumber.equals("")) {
                                String noteText = notes.getText().toString();
                                if (!noteText.equals("")) {
                                    notesMap.put(selectedGridNumber, noteText);
                                }
                                notes.setText("");
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(selectedGridNumber), (int) cellH, (int) cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(drawable);
                            }
                            // Clears any conflict highlight left by an earlier rejected digit.
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid = "";
                            }
                            selectedGridNumber = cells;
                            selectedRowNum = rownum;
                            selectedColNum = colnum;
                            // The final true builds the selected-cell variant of the background.
                            FutoTextDrawable drawable = new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(drawable);
                            notes.setVisibility(View.GONE);
                            gText.setVisibility(View.VISIBLE);
                            // A plain click shows the stored note read-only in the message line;
                            // the editable box opens only on long click or through doNotes.
                            if (notesMap.get(selectedGridNumber) != null) {
                                gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                            } else {
                                gText.setText("");
                            }
                        }
                    });
                    // Selects the cell exactly as a plain click does, but opens the notes editor
                    // with the cell's note instead of the message line.
                    cellView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            if (!selectedGridNumber.equals("")) {
                                String noteText = notes.getText().toString();
                                if (!noteText.equals("")) {
                                    notesMap.put(selectedGridNumber, noteText);
                                }
                                notes.setText("");
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(selectedGridNumber), (int) cellH, (int) cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(drawable);
                            }
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid = "";
                            }
                            selectedGridNumber = cells;
                            selectedRowNum = rownum;
                            selectedColNum = colnum;
                            FutoTextDrawable drawable = new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(drawable);
                            notes.setVisibility(View.VISIBLE);
                            gText.setVisibility(View.GONE);
                            if (notesMap.get(selectedGridNumber) != null) {
                                notes.setText(notesMap.get(selectedGridNumber));
                            } else {
                                notes.setText("");
                            }
                            // Returning true consumes the long press, so the plain click handler
                            // does not also run.
                            return true;
                        }
                    });
                }
                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(j);
                params.rowSpec = GridLayout.spec(i);
                cellView.setLayoutParams(params);
                // Entries from the previous board are overwritten, because every rebuild uses the
                // same 16 ids.
                cellMap.put(cells, cellView);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows a 1-based position, for example "5/40" for index 4 in a 40-game list.
        gn.setText((gameNo + 1) + "/" + kakuroList.size());
        startTimer();
    }

    /**
     * Builds the digit keys and the three tool buttons once. Key width is cellW + 10, widened to
     * +100 or +50 when fontSize equals exactly 35 or 30, and set to cellW when it equals exactly
     * 16.
     */
    private void showButtons() {
        int wid = (int) (cellW) + 10;
        int ht = (int) (cellH) - 10;
        if (fontSize == 35) {
            wid = (int) (cellW) + 100;
        } else if (fontSize == 30) {
            wid = (int) (cellW) + 50;
        } else if (fontSize == 16) {
            wid = (int) (cellW);
        }
        // Creates keys 1 to 6, but only 1 to 4 stay enabled, which matches the 1 to 4 range of
        // this grid.
        for (int i = 1; i < 7; i++) {
            Button button = new Button(this);
            final int digit = i;
            button.setText("" + digit);
            button.setTextSize(fontSize);
            if (i > 4) {
                button.setEnabled(false);
            }
            button.setBackgroundResource(R.drawable.round_button);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (gameover) {
                        return;
                    }
                    // The checks run in a fixed order: finished game, no selection, revealed cell,
                    // then the row and column rule.
                    if (selectedGridNumber.equals("")) {
                        gText.setText("Select a cell to put number");
                    } else if (cellsBought.contains(selectedGridNumber)) {
                        gText.setText("Solution already provided for this Cell");
                    } else if (isValidNumber("" + digit, selectedRowNum, selectedColNum)) {
                        // The digit is written only after isValidNumber passes, so a digit
                        // repeated in the same row or column never reaches usersolMap.
                        cellMap.get(selectedGridNumber).setText("" + digit);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#00356a"));
                        usersolMap.put(selectedGridNumber, digit);
                        // Each accepted digit may complete the board: it records the best time,
                        // shows the overlay, and stores this game as the last completed, which
                        // sets the next start point for getMaxGame.
                        if (isGameOver()) {
                            gameover = true;
                            showCongrats(setBestTime());
                            storeMaxGame(gameNo);
                        }
                        // A successful entry clears any highlight left by an earlier rejected
                        // digit.
                        if (!conflictGrid.equals("")) {
                            FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                    } else {
                        gText.setText(errormsg);
                    }
                }
            });

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = ht;
            params.width = wid;
            button.setLayoutParams(params);
            mGridkeys.addView(button);

        }

        // Each pass creates both a Button and an ImageButton but adds only one: index 1 adds the
        // text Blank button, while 0 and 2 add the reveal and check image buttons.
        for (int i = 0; i < 3; i++) {
            Button button = new Button(this);
            ImageButton imageButton = new ImageButton(this);
            if (i == 0) {
                imageButton.setImageResource(R.drawable.number);
                imageButton.setBackgroundResource(R.drawable.round_button);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            // Reveal writes the solution digit, turns it green, and adds the cell
                            // to cellsBought, which locks the cell against all later edits.
                            cellMap.get(selectedGridNumber).setText("" + solMap.get(selectedGridNumber));
                            usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
                            cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                            cellsBought.add(selectedGridNumber);
                            if (isGameOver()) {
                                gameover = true;
                                showCongrats(setBestTime());
                                storeMaxGame(gameNo);
                            }
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid = "";
                            }
                        }
                    }
                });
            } else if (i == 1) {
                button.setText("Blank");
                button.setBackgroundResource(R.drawable.round_button);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            cellMap.get(selectedGridNumber).setText("");
                            // Blank stores 0 instead of removing the entry, so isGameOver counts
                            // the cell as unsolved and isValidNumber ignores it.
                            usersolMap.put(selectedGridNumber, 0);
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid = "";
                            }
                        }
                    }
                });
            } else {
                imageButton.setImageResource(R.drawable.checkmark);
                imageButton.setBackgroundResource(R.drawable.round_button);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0) {
                            gText.setText("No Number to check for");
                        } else {
                            // Compares the board value with the solution; the digit is painted
                            // green on a match and red otherwise.
                            if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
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
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = ht;
            params.width = wid;
            GridLayout.LayoutParams paramsi = new GridLayout.LayoutParams();
            paramsi.height = ht;
            paramsi.width = wid;
            button.setLayoutParams(params);
            imageButton.setLayoutParams(paramsi);
            if (i == 1) {
                mGridtools.addView(button);
            } else {
                mGridtools.addView(imageButton);
            }
        }
    }


    /**
     * With up true, it moves to the next game and wraps from the last index back to 0; with up
     * false, it reloads the current game from scratch.
     */
    private void getNewGame(boolean up) {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        if (up) {
            gameNo = gameNo + 1;
            if (gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        // Stops the old timer and any pending image reveal before updateGrid starts a new timer,
        // so two tick loops never run at once.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);
    }

    /**
     * Moves back one game, but stops at index 0 instead of wrapping.
     */
    private void getPrevGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        gameNo = gameNo - 1;
        if (gameNo < 0) {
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
     * Asks for a 1-based game number; the number-only input type limits what can be typed.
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
                // Empty or unparsable input throws and is ignored, so the dialog just closes.
                try {
                    int gNo = Integer.parseInt(input.getText().toString());
                    goToGame(gNo);
                } catch (Exception e) {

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

    /**
     * Converts the 1-based input to an index: 5 becomes 4, while 0 or any number above the list
     * size falls back to index 0.
     */
    private void goToGame(int gNo) {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        gameNo = gNo - 1;
        if (gameNo < 0 || gameNo >= kakuroList.size()) {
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
     * Ticks once per second and reposts itself until gameover is set, padding both fields: at 0:59
     * the next tick rolls seconds to 0 and minutes to 1, showing "01:00".
     */
    private void startTimer() {
        tHandler.postDelayed(new Runnable() {
            public void run() {
                if (gameover) {
                    return;
                }
                seconds++;
                if (seconds >= 60) {
                    seconds = 0;
                    minutes++;
                }
                String secStr = String.format("%02d", seconds);
                String minStr = String.format("%02d", minutes);
                timer.setText(minStr + ":" + secStr);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * The board is solved only when every solution cell has the same value in usersolMap; a
     * missing, zero or wrong value returns false at once.
     */
    private boolean isGameOver() {
        Iterator solitr = solMap.entrySet().iterator();
        while (solitr.hasNext()) {
            Map.Entry entry = (Map.Entry) solitr.next();
            String cellKey = (String) entry.getKey();
            int value = (int) entry.getValue();
            if (usersolMap.get(cellKey) != null) {
                int usrVal = usersolMap.get(cellKey);
                if (usrVal == value) {
                    continue;
                }
            }
            return false;
        }
        mHandler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 10000);
        return true;
    }

    /**
     * Takes the View parameter that layout onClick attributes require; it sends a stats request,
     * then opens the store listing through a market URI and shows a toast if no app can handle it.
     */
    public void doPaid(View view) {
        new KakuroLoader().execute("http://puzzle-server.example/games/updateGameAdstats.php?game=futo4");

        Uri uriUrl = Uri
                .parse("market://details?id=com.renralio.games.paid");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the index after the last completed game, stored as a string under MaxFuto4Game. For
     * example, a stored "7" with 20 games gives 8, but with 8 games it gives 0; a missing or
     * unparsable value also gives 0 through the catch.
     */
    private int getMaxGame() {
        int gameNo = 0;
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        try {
            String maxGameS = pref.getString("MaxFuto4Game", "");
            int currMaxGame = Integer.parseInt(maxGameS);
            int possibleMaxGame = currMaxGame + 1;
            if (possibleMaxGame < kakuroList.size()) {
                gameNo = possibleMaxGame;
            }
        } catch (Exception e) {
        }
        return gameNo;
    }

    /**
     * Increments the completed-games count in local storage, sends a completion stats request, and
     * records gameNo as the last completed game for getMaxGame.
     */
    private void storeMaxGame(int gameNo) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int gameCount;
        if (completeGames == null) {
            completeGames = new CompleteGames();
            gameCount = 0;
        } else {
            gameCount = completeGames.getGameCount();
        }
        completeGames.setGameCount(gameCount + 1);
        localStore.storeCG(mContext, completeGames);
        new KakuroLoader().execute("http://puzzle-server.example/games/updateGameCompletestats.php?game=futo4");
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString("MaxFuto4Game", "" + gameNo);
        editor.apply();
    }

    /**
     * Rejects value if another nonzero cell in the same row or column already holds it, skipping
     * the selected cell itself. On rejection it sets errormsg and highlights the conflicting cell.
     */
    private boolean isValidNumber(String value, int rowInd, int colInd) {
        Iterator solitr = usersolMap.entrySet().iterator();
        String selectedCell = "ff" + rowInd + colInd;
        while (solitr.hasNext()) {
            Map.Entry entry = (Map.Entry) solitr.next();
            String cellKey = (String) entry.getKey();
            int cellValue = (int) entry.getValue();
            if (cellKey.equals(selectedCell)) {
                continue;
            }
            // Blanked cells hold 0 and never conflict.
            if (cellValue == 0) {
                continue;
            }
            try {
                // Reads the row and column back from the id: "ff21" gives row 2 from index 2 and
                // column 1 from index 3.
                int rowNo = Integer.parseInt(cellKey.substring(2, 3));
                int colNo = Integer.parseInt(cellKey.substring(3));
                int valueInt = Integer.parseInt(value);
                // For example, entering 3 at row 2, column 1 while ff23 holds 3 matches on the row
                // and rejects the entry.
                if ((rowNo == rowInd || colNo == colInd) && (valueInt == cellValue)) {
                    errormsg = value + " Present in Row or Column";
                    // Only one conflict is highlighted at a time, so an older highlight is
                    // repainted normally before the new one is drawn.
                    if (!conflictGrid.equals("")) {
                        FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                        cellMap.get(conflictGrid).setBackground(drawable);
                    }
                    conflictGrid = cellKey;
                    // The five-argument drawable with a final true paints the conflicting cell
                    // differently from normal and selected cells.
                    FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false, true);
                    cellMap.get(conflictGrid).setBackground(drawable);
                    return false;
                }
            } catch (Exception e) {
                // Any parse failure also rejects the entry, and the exception message becomes the
                // shown error.
                errormsg = e.getMessage();
                return false;
            }


        }

        return true;
    }

    /**
     * The best time is stored unpadded as minutes:seconds, such as "1:5", and shown padded as
     * "01:05"; "N/A" is shown when none is stored.
     */
    private void getBestTime() {
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        String bestTime = pref.getString("bestfuto4time", "");
        if (bestTime == null || bestTime.equals("")) {
            bt.setText("N/A");
            return;
        }
        int min = Integer.parseInt(bestTime.split(":")[0]);
        int sec = Integer.parseInt(bestTime.split(":")[1]);
        String secStr = String.format("%02d", sec);
        String minStr = String.format("%02d", min);
        bt.setText(minStr + ":" + secStr);
    }

    /**
     * Stores the current time when no best exists, or when it is strictly faster: 1:04 beats a
     * stored 1:05, but an equal time is not stored. It returns whether a new best was written,
     * which showCongrats uses to pick its message.
     */
    private boolean setBestTime() {
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        String bestTime = pref.getString("bestfuto4time", "");
        if (bestTime == null || bestTime.equals("")) {
            Editor editor = pref.edit();
            editor.putString("bestfuto4time", "" + minutes + ":" + seconds);
            editor.apply();
            String secStr = String.format("%02d", seconds);
            String minStr = String.format("%02d", minutes);
            bt.setText(minStr + ":" + secStr);
            return true;
        }

        int min = Integer.parseInt(bestTime.split(":")[0]);
        int sec = Integer.parseInt(bestTime.split(":")[1]);

        if (minutes < min || (min == minutes && seconds < sec)) {
            Editor editor = pref.edit();
            editor.putString("bestfuto4time", "" + minutes + ":" + seconds);
            editor.apply();
            String secStr = String.format("%02d", seconds);
            String minStr = String.format("%02d", minutes);
            bt.setText(minStr + ":" + secStr);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Derives the font and cell sizes from the display height. For example, height 1920 with
     * scaledDensity 3 gives fontSize 1920/135 ≈ 14.2. Cell height uses integer division, so
     * 1920/10 = 192 px, and a 1080 px width gives cellW = 1080/4.5 = 240 px.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            fontSize = height / (45 * metrics.scaledDensity);

            ImageView notesimage = findViewById(R.id.notesimage);
            TextView btheader = findViewById(R.id.btheader);
            TextView gnheader = findViewById(R.id.gnheader);

            // Heights below 900 use the smallest cells and images; the checks for above 2400 and
            // above 1800 must stay in this order, since any height over 2400 also passes the 1800
            // test.
            if (height < 900) {
                cellH = height / 12;
                cellW = width / 5;
                helpFontSize = 10;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);
            } else if (height > 2400) {
                cellH = height / 10;
                cellW = width / 4.5;
                helpFontSize = 35;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else if (height > 1800) {
                cellH = height / 10;
                cellW = width / 4.5;
                helpFontSize = 30;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else {
                cellH = height / 11;
                cellW = width / 4.5;
                helpFontSize = 16;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);
            }
            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btheader.setTextSize(fontSize);
            gnheader.setTextSize(fontSize);
        } catch (Exception e) {
            // If any lookup or sizing step throws, the cells fall back to 75x75 px and the text
            // sizes keep their layout values.
            cellH = 75;
            cellW = 75;
        }
    }

    /**
     * Builds the help screen once: a back button followed by pairs of a sample icon and a text
     * line, all sized from cellW and cellH.
     */
    private void getHelp() {
        int ht = (int) (cellH) - 25;
        int wid = (int) (cellW) + 20;
        ImageButton button = new ImageButton(this);
        button.setImageResource(R.drawable.back);
        button.setBackgroundResource(R.drawable.number_rect_green);

        // Going back rebuilds currentPuzzle without saved state, so this board's entries, notes
        // and revealed cells are reset and the timer starts again from zero.
        button.setOnClickListener(new View.OnClickListener() {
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
        params.height = ht;
        params.width = wid;
        button.setLayoutParams(params);
        mGridhelp.addView(button);

        // Each title or rule line follows its sample icon, in the same add order.
        TextView textView1 = new TextView(this);
        textView1.setText("HELP MENU FOR FUTOSHIKI");
        textView1.setTextSize(helpFontSize);
        mGridhelp.addView(textView1);

        Button button2 = new Button(this);
        button2.setBackgroundResource(R.drawable.number_rect);

        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = ht;
        params2.width = wid;
        button2.setLayoutParams(params2);

        mGridhelp.addView(button2);
        TextView textView2 = new TextView(this);
        textView2.setText("Fill numbers 1 to 4 with rules below");
        textView2.setTextSize(helpFontSize);
        mGridhelp.addView(textView2);

        ImageView imageButton2 = new ImageView(this);
        imageButton2.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.height = ht;
        params4.width = wid;
        imageButton2.setLayoutParams(params4);
        mGridhelp.addView(imageButton2);
        TextView textView5 = new TextView(this);
        textView5.setText("Enter notes for a cell");
        textView5.setTextSize(helpFontSize);
        mGridhelp.addView(textView5);

        Button button3 = new Button(this);
        button3.setBackgroundResource(R.drawable.fhelp1);
        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.height = ht;
        params3.width = wid;
        button3.setLayoutParams(params3);
        mGridhelp.addView(button3);
        TextView textView3 = new TextView(this);
        textView3.setText("Cell on the left more than 3");
        textView3.setTextSize(helpFontSize);
        mGridhelp.addView(textView3);

        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.drawable.number);
        imageButton.setBackgroundResource(R.drawable.round_button_pressed);
        GridLayout.LayoutParams params6 = new GridLayout.LayoutParams();
        params6.height = ht;
        params6.width = wid;
        imageButton.setLayoutParams(params6);
        mGridhelp.addView(imageButton);
        TextView textView6 = new TextView(this);
        textView6.setText("Fill a number for cell");
        textView6.setTextSize(helpFontSize);
        mGridhelp.addView(textView6);

        ImageButton imageButton3 = new ImageButton(this);
        imageButton3.setImageResource(R.drawable.checkmark);
        imageButton3.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params7 = new GridLayout.LayoutParams();
        params7.height = ht;
        params7.width = wid;
        imageButton3.setLayoutParams(params7);
        mGridhelp.addView(imageButton3);
        TextView textView7 = new TextView(this);
        textView7.setText("Check a number for cell");
        textView7.setTextSize(helpFontSize);
        mGridhelp.addView(textView7);
    }

    /**
     * Writes the one saved-game slot "savedfuto4", replacing any earlier save; text still open in
     * the notes editor is not included, because notes reach notesMap only when another cell is
     * selected.
     */
    private void saveGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro savedKakuro = new SavedKakuro();
        savedKakuro.setNotesMap(notesMap);
        savedKakuro.setKakuro(currentPuzzle);
        savedKakuro.setUsersolMap(usersolMap);
        savedKakuro.setCellsBought(cellsBought);
        savedKakuro.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext, savedKakuro, "savedfuto4");
        gText.setText("Current Game is saved");
    }

    /**
     * Restores the single saved slot, using the same reset steps as a game switch; a saved index
     * outside the current list falls back to 0 while the saved puzzle itself is still shown.
     */
    private void openSavedGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro savedKakuro = localStore.getKakuroGame(mContext, "savedfuto4");
        if (savedKakuro == null) {
            gText.setText("No Saved Game present");
        } else {
            Kakuro kakuro = savedKakuro.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds = 0;
            minutes = 0;
            gameover = false;
            mGridlayout.removeAllViews();
            gameNo = savedKakuro.getGameNo();
            if (gameNo < 0 || gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
            checkInternet();
            updateGrid(kakuro, true, savedKakuro);
        }
    }

    /**
     * Opens the notes editor for the selected cell, preloading its stored note, or asks the player
     * to select a cell first.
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
     * Shows the overlay for 10 seconds through mHandler, with the message chosen by whether
     * setBestTime stored a new best.
     */
    private void showCongrats(boolean bestTime) {
        if (bestTime) {
            gText.setText("Congratulations Best Time");
        } else {
            gText.setText("Congratulations Game won");
        }
        congrats.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);

    }


    /**
     * Runs one HTTP GET off the main thread. The request URL is kept in urlString, because
     * onPostExecute uses it to decide whether the response is ignored, appended to the puzzle list
     * or used to replace it.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {
        private String urlString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Uses 25-second connect and read timeouts; any failure, including an error status or no
         * network, returns null, which onPostExecute treats as no data.
         */
        @Override
        protected String doInBackground(String... urls) {
            URL url;
            urlString = urls[0];
            String line = null;

            try {
                url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream stream = conn.getInputStream();

                if (stream != null) {
                    line = readStream(stream);
                }

            } catch (Exception e) {
            }
            return line;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stats requests are fire-and-forget, so their responses are ignored.
            if (urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")) {
                return;
            }
            if (urlString.contains("getMoreFuto4")) {
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList itemList = new KakuroList();
                    try {
                        itemList = mapper.readValue(result, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (itemList != null && itemList.getKakuroList() != null && itemList.getKakuroList().size() > 0) {
                        List<Kakuro> itemL = itemList.getKakuroList();
                        // Appends to the live list in place and saves the full combined list, then
                        // refreshes the game counter without redrawing the board.
                        kakuroList.addAll(itemL);
                        itemList.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, itemList, "futo4data");
                        gn.setText((gameNo + 1) + "/" + kakuroList.size());
                    }
                }

            } else {
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList itemList = new KakuroList();
                    try {
                        itemList = mapper.readValue(result, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (itemList != null && itemList.getKakuroList() != null && itemList.getKakuroList().size() > 0) {
                        kakuroList = itemList.getKakuroList();
                        // On this path gameNo is still 0, because the navigation methods return
                        // early while the list is empty; the grid has not been filled yet, so no
                        // views need clearing.
                        Kakuro kakuro = kakuroList.get(gameNo);
                        updateGrid(kakuro, false, null);
                        localStore.storeKakuroData(mContext, itemList, "futo4data");
                    }
                }

            }
        }

        /**
         * Joins the response lines without their line breaks, which keeps JSON intact but would
         * merge multi-line text.
         */
        private String readStream(InputStream iStream) throws IOException {
            InputStreamReader iStreamReader = new InputStreamReader(iStream, "UTF-8");
            BufferedReader bufferReader = new BufferedReader(iStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = bufferReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            return stringBuffer.toString();
        }

    }
}
