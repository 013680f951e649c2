/*
 * Runs a 9×9 KenKen puzzle game. The puzzle list comes from a bundled JSON asset or, failing that,
 * from a remote server. onResume loads the list and hands one puzzle to updateGrid, which parses
 * its clue and solution strings into maps; populateGrid then builds one TextView per cell, and the
 * keypad handlers from showButtons edit the shared maps and call isGameOver after each entry or
 * reveal. The methods share mutable state: the selected and conflicting cell keys, the
 * entered-digit, revealed-cell and notes collections, and the timer counters driven by tHandler.
 * Every switch of puzzle cancels tHandler, zeroes the timer and clears the cell grid before
 * calling updateGrid.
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
import java.util.List;
import java.util.Map;

public class KenKenActivity extends AppCompatActivity {


    /**
     * The puzzle grid holds 81 cells added in row-major order, so child index i*9+j is cell (i,
     * j); populateSavedGame relies on this. The other three grids hold the digit keys, the three
     * tool buttons and the help page.
     */
    private GridLayout mGridlayout, mGridkeys, mGridtools, mGridhelp;
    /**
     * Zero-based puzzle list. gameNo indexes into it, and it grows when the server returns more
     * puzzles.
     */
    private List<Kakuro> kakuroList;
    /**
     * The puzzle now on screen. This can differ from kakuroList.get(gameNo) after a saved game is
     * opened.
     */
    private Kakuro currentPuzzle;
    /**
     * Cell key to clue text drawn by KenkenTextDrawable. Cells missing from the puzzle's numbers
     * string map to null.
     */
    private Map<String, String> clueMap;
    /**
     * solMap maps a cell to its correct digit. usersolMap maps a cell to the digit entered, and 0
     * there means the cell was cleared.
     */
    private Map<String, Integer> solMap, usersolMap;
    /**
     * Cell key to its TextView. The entries are overwritten on every rebuild because the 81 keys
     * repeat.
     */
    private Map<String, TextView> cellMap;
    /**
     * Keys of cells whose solution was revealed. The digit, clear and check buttons refuse to act
     * on these.
     */
    private List<String> cellsBought;
    /**
     * An empty selectedGridNumber means no cell is selected. errormsg is written by isValidNumber
     * and shown when an entry is refused.
     */
    private String selectedGridNumber, errormsg;
    private TextView gText, timer, bt, gn;
    private Handler mHandler, tHandler;
    private View congrats;
    /**
     * selectedRowNum and selectedColNum mirror the digits in selectedGridNumber. gameNo is shown
     * one-based in the counter. seconds and minutes are the running timer.
     */
    private int selectedRowNum, selectedColNum, gameNo, seconds, minutes, helpFontSize;
    private Context mContext;
    /**
     * When gameover is true, the timer stops rescheduling and every keypad handler returns at
     * once.
     */
    private boolean isAdShowing, gameover;
    private double cellH, cellW;
    private LocalStorage localStore;
    private float clueFontSize, fontSize;
    /**
     * Key of the cell currently highlighted as a row or column conflict, or empty when none is
     * highlighted.
     */
    private String conflictGrid;
    private ImageView nointernet;
    /**
     * Per-cell note text keyed like the other maps. Notes reach this map only when the selection
     * moves to another cell.
     */
    private Map<String, String> notesMap;
    private EditText notes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before updateCellDimens runs, because it resizes them. If any of
        // them were null, its catch would fall back to 75-pixel cells.
        setContentView(R.layout.kakurohard);
        mGridlayout = findViewById(R.id.GridLayout1);
        mGridkeys = findViewById(R.id.GridLayout2);
        mGridtools = findViewById(R.id.GridLayout3);
        mGridhelp = findViewById(R.id.GridLayouthelp);
        mGridhelp.setVisibility(GridLayout.GONE);
        gText = findViewById(R.id.game_message);
        nointernet = findViewById(R.id.nointernet);
        notes = findViewById(R.id.notes);
        timer = findViewById(R.id.timer);
        bt = findViewById(R.id.bt);
        gn = findViewById(R.id.gn);
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        isAdShowing = false;
        gameover = false;
        localStore = new LocalStorage();
        // Sets cellH, cellW and the font sizes that populateGrid, showButtons and getHelp read
        // later. It must therefore stay ahead of any grid building.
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
            // Each item leads to a method that resets the timer and rebuilds the grid, or to one
            // that only stores or shows data.
            case R.id.action_next:
                getNewGame(true);
                return true;
            case R.id.action_prev:
                getPrevGame();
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
        }
        return false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only on the first resume. getHelp, called in this block, fills mGridhelp, so later
        // resumes skip reloading and avoid adding a second set of keypad and help views.
        if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String data = localStore.loadJSONFromAsset(mContext, "kenken.json");
            ObjectMapper om = new ObjectMapper();
            KakuroList kk = new KakuroList();
            try {
                // If parsing fails, kk keeps the default-constructed instance, and the size check
                // below decides whether the server path is taken.
                kk = om.readValue(data, KakuroList.class);
            } catch (Exception ex) {
            }
            if (kk != null && kk.getKakuroList() != null && kk.getKakuroList().size() > 0) {
                kakuroList = kk.getKakuroList();
                // Resumes at the puzzle after the last completed one, as stored in preferences.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                localStore.storeKakuroData(mContext, kk, "kenkendata");
                KakuroLoader kl = new KakuroLoader();
                // The query passes the current count, so the server is asked only for puzzles
                // beyond those already held. onPostExecute appends its reply.
                String url = "http://games-host.example/games/getMoreKenken.php?id=" + kakuroList.size();
                kl.execute(url);
            } else {
                // Nothing is drawn yet. onPostExecute's final branch replaces the list and draws
                // puzzle gameNo, which is still 0 from onCreate.
                gText.setText("Loading KenKen Games from Server");
                KakuroLoader kl = new KakuroLoader();
                String url = "http://games-host.example/games/getKenken.php";
                kl.execute(url);
            }
            // These two add views to their grids, so they run only inside the once-only guard.
            showButtons();
            getHelp();
        }
        // Runs on every resume, including ones after the first.
        checkInternet();

    }

    private void checkInternet() {
        // The first ten puzzles hide the image at once. Later puzzles show it after 20 seconds.
        // The runnable sits on tHandler, so clearing tHandler on a puzzle switch cancels a pending
        // show.
        if (gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        } else {

            Runnable r = new Runnable() {
                public void run() {
                    nointernet.setVisibility(View.VISIBLE);
                }
            };
            tHandler.postDelayed(r, 20 * 1000);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timer ticks and the delayed image show, so neither runs after the activity
        // is gone.
        tHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onBackPressed() {
        // Exits without asking when the puzzle is won or no cell has ever been touched. A cleared
        // cell stores 0, so it still counts as touched and triggers the prompt.
        if (gameover || usersolMap == null || usersolMap.size() <= 0) {
            super.onBackPressed();
            return;
        }

        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Save Game Before Exit");
        builder.setMessage("Do you want to save Game? ");

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int id) {
                saveGame();
                // Qualified super call reaches the activity's default back handling from inside
                // the listener.
                KenKenActivity.super.onBackPressed();
            }
        });
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int id) {
                KenKenActivity.super.onBackPressed();

            }
        });
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // show the alert 
        builder.show();
    }


    private void showHelp() {
        // Nothing to hide before a list exists. The back button built in getHelp reverses this
        // swap and restarts the current puzzle.
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        mGridhelp.setVisibility(GridLayout.VISIBLE);
        mGridlayout.setVisibility(GridLayout.GONE);
    }

    /**
     * This function resets the Grid and values will be replaced from list object
     *
     * @param kakuro
     */
    public void updateGrid(Kakuro kakuro, boolean saved, SavedKakuro usk) {
        // Precondition: usk must be non-null when saved is true. Callers must empty mGridlayout
        // first, because populateGrid appends 81 new children.
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        clueMap = new HashMap<>();
        notesMap = new HashMap<>();
        if (saved) {
            cellsBought = usk.getCellsBought();
            usersolMap = usk.getUsersolMap();
            if (usk.getNotesMap() != null && usk.getNotesMap().size() > 0) {
                // A saved game without notes keeps the fresh empty map created above.
                notesMap = usk.getNotesMap();
            }
        } else {
            cellsBought = new ArrayList<>();
            usersolMap = new HashMap<>();
        }
        String numbers = kakuro.getNumbers();
        // The numbers string is comma-separated key-clue pairs. For example, "ff00-21x/tlr" yields
        // key ff00 with clue text 21x/tlr. Pieces without a dash, such as an empty piece after a
        // trailing comma, are skipped.
        String[] vals = numbers.split(",");
        for (int i = 0; i < vals.length; i++) {
            String val = vals[i];
            String[] vs = val.split("-");
            if (vs.length < 2) {
                continue;
            }
            clueMap.put(vs[0], vs[1]);
        }
        // Solution parsing comes first and saved painting comes last. populateSavedGame reads both
        // solMap and the freshly added cell views.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        if (saved) {
            populateSavedGame();
        }

    }

    /**
     * Walks the cells in the same row-major order they were added, so count always equals the
     * child index. Cells that are neither revealed nor entered are skipped, but count still
     * advances to keep that alignment.
     */
    private void populateSavedGame() {

        int count = 0;
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                String gridId = "ff" + i + j;
                if (cellsBought.contains(gridId) || usersolMap.get(gridId) != null) {
                    TextView tv = (TextView) mGridlayout.getChildAt(count);
                    // Revealed cells take priority and show the solution digit in dark green.
                    // Entered non-zero digits show in black, and stored zeros leave the cell
                    // blank.
                    if (cellsBought.contains(gridId)) {
                        tv.setText(solMap.get(gridId) + "");
                        tv.setTextColor(Color.parseColor("#006400"));
                        tv.setTypeface(null, Typeface.BOLD);
                    } else if (usersolMap.get(gridId) != null && usersolMap.get(gridId) != 0) {
                        tv.setText(usersolMap.get(gridId) + "");
                        tv.setTextColor(Color.BLACK);
                        tv.setTypeface(null, Typeface.BOLD);
                    }
                }
                count++;
            }
        }


    }

    /**
     * Same comma and dash format as the clues, with the value parsed as an int. A non-numeric
     * value is dropped, so that cell is absent from solMap and isGameOver does not require it.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<>();
        String solution = kakuro.getSolution();
        String[] vals = solution.split(",");
        for (int i = 0; i < vals.length; i++) {
            String val = vals[i];
            String[] vs = val.split("-");
            if (vs.length < 2) {
                continue;
            }
            try {
                solMap.put(vs[0], Integer.parseInt(vs[1]));
            } catch (NumberFormatException ex) {
            }
        }
    }

    public void populateGrid() {
        // For each of the 81 cells, creates a view whose background draws its clue and sets its
        // size and exact row/column position. It also registers the view in cellMap.
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 9; j++) {
                // The loop counters are copied into finals so each listener keeps its own row and
                // column.
                final int k = i;
                final int l = j;
                final TextView tv = new TextView(this);
                // cell keys have the form ff<row><column>
                final String gridId = "ff" + i + j;
                final String vs = clueMap.get(gridId);
                KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                tv.setBackground(drawable);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before moving the selection, redraws the old cell unselected and commits
                        // any typed note to it. An empty notes box does not remove an existing
                        // note.
                        if (!selectedGridNumber.equals("")) {
                            String vs = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(selectedGridNumber).setBackground(drawable);
                            String n = notes.getText().toString();
                            if (!n.equals("")) {
                                notesMap.put(selectedGridNumber, n);
                            }
                            notes.setText("");
                        }
                        // A selection change also clears any conflict highlight left by a refused
                        // entry.
                        if (!conflictGrid.equals("")) {
                            String vs = clueMap.get(conflictGrid);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                        selectedGridNumber = gridId;
                        selectedRowNum = k;
                        selectedColNum = l;
                        String selVs = clueMap.get(selectedGridNumber);
                        // The fourth constructor argument, true, draws the selected style.
                        KenkenTextDrawable selDrawable = new KenkenTextDrawable(selVs, (int) cellH, (int) cellW, true, clueFontSize);
                        cellMap.get(selectedGridNumber).setBackground(selDrawable);
                        notes.setVisibility(View.GONE);
                        gText.setVisibility(View.VISIBLE);
                        // A short tap shows the cell's note read-only in the message line and
                        // keeps the editor hidden.
                        if (notesMap.get(selectedGridNumber) != null) {
                            gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                        } else {
                            gText.setText("");
                        }
                    }
                });
                // Same selection steps as a tap, but opens the note editor prefilled with the
                // cell's note. Returning true consumes the press so no click follows it.
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!selectedGridNumber.equals("")) {
                            String vs = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(selectedGridNumber).setBackground(drawable);
                            String n = notes.getText().toString();
                            if (!n.equals("")) {
                                notesMap.put(selectedGridNumber, n);
                            }
                            notes.setText("");
                        }
                        if (!conflictGrid.equals("")) {
                            String vs = clueMap.get(conflictGrid);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                        selectedGridNumber = gridId;
                        selectedRowNum = k;
                        selectedColNum = l;
                        String selVs = clueMap.get(selectedGridNumber);
                        KenkenTextDrawable selDrawable = new KenkenTextDrawable(selVs, (int) cellH, (int) cellW, true, clueFontSize);
                        cellMap.get(selectedGridNumber).setBackground(selDrawable);
                        notes.setVisibility(View.VISIBLE);
                        gText.setVisibility(View.GONE);
                        if (notesMap.get(selectedGridNumber) != null) {
                            notes.setText(notesMap.get(selectedGridNumber));
                        } else {
                            notes.setText("");
                        }
                        return true;
                    }
                });
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextSize(fontSize);
                tv.setTextColor(Color.BLACK);
                tv.setGravity(Gravity.CENTER);
                mGridlayout.addView(tv);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(Gravity.CENTER);
                params.columnSpec = GridLayout.spec(j);
                params.rowSpec = GridLayout.spec(i);

                tv.setLayoutParams(params);
                cellMap.put(gridId, tv);
            }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Counter is one-based. For example, gameNo 4 of 120 puzzles shows "5/120".
        gn.setText((gameNo + 1) + "/" + kakuroList.size());
        // Each call posts a new ticking runnable. Every puzzle switch clears tHandler before
        // rebuilding, which keeps a single tick chain running.
        startTimer();
    }


    private void showButtons() {
        // Keys are a little larger than a cell. The exact fontSize values 35, 30 and 18 get wider
        // keys. For example, a 1575-pixel-high screen at scaledDensity 1 gives fontSize 35 and
        // width cellW+175.
        int h = (int) cellH + 15;
        int w = (int) cellW + 75;
        if (fontSize == 35) {
            w = (int) cellW + 175;
        } else if (fontSize == 30) {
            w = (int) cellW + 125;
        } else if (fontSize == 18) {
            w = (int) cellW + 25;
        }
        for (int i = 1; i < 10; i++) {
            Button n = new Button(this);
            n.setText(i + "");
            n.setTextSize(fontSize);
            n.setBackgroundResource(R.drawable.round_button);
            final int value = i;
            n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameover) {
                        return;
                    }
                    if (selectedGridNumber.equals("")) {
                        gText.setText("Select a cell to put number");
                        return;
                    }
                    if (cellsBought.contains(selectedGridNumber)) {
                        gText.setText("Solution already provided for this Cell");
                        return;
                    }
                    String val = value + "";
                    // Checks only duplicates in the selected row and column, not cage arithmetic.
                    // A refused digit is never stored.
                    if (isValidNumber(val, selectedRowNum, selectedColNum)) {
                        cellMap.get(selectedGridNumber).setText(value + "");
                        cellMap.get(selectedGridNumber).setTextColor(Color.BLACK);
                        usersolMap.put(selectedGridNumber, value);
                        // A win stops input and the timer, then records best time and completion.
                        // setBestTime's result picks the congratulation text.
                        if (isGameOver()) {
                            gameover = true;
                            showCongrats(setBestTime());
                            storeMaxGame(gameNo);
                        }
                        // isValidNumber sets conflictGrid only when it refuses, so here this
                        // clears a highlight left by an earlier refusal.
                        if (!conflictGrid.equals("")) {
                            String vs = clueMap.get(conflictGrid);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                    } else {
                        gText.setText(errormsg);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = h;
            params.width = w;
            n.setLayoutParams(params);
            mGridkeys.addView(n);
        }
        for (int i = 0; i < 3; i++) {
            final Button n = new Button(this);
            final ImageButton nb = new ImageButton(this);
            // The reveal tool writes the solution digit and adds the cell to cellsBought, which
            // locks it from later edits and checks. A reveal can complete the puzzle.
            if (i == 0) {
                nb.setImageResource(R.drawable.number);
                nb.setBackgroundResource(R.drawable.round_button);
                nb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        cellMap.get(selectedGridNumber).setText(solMap.get(selectedGridNumber) + "");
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
                            String vs = clueMap.get(conflictGrid);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }

                    }
                });
            } else if (i == 1) {
                // The clear tool stores 0 rather than removing the key. isValidNumber and the
                // check tool treat 0 as empty, and isGameOver fails on it.
                n.setText(" ");
                n.setBackgroundResource(R.drawable.round_button);
                n.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        cellMap.get(selectedGridNumber).setText("");
                        usersolMap.put(selectedGridNumber, 0);
                        if (!conflictGrid.equals("")) {
                            String vs = clueMap.get(conflictGrid);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                    }
                });
            } else if (i == 2) {
                // The check tool compares the entered digit with the solution and colours it green
                // or red. It does not lock the cell, and it needs a non-zero entry first.
                nb.setImageResource(R.drawable.checkmark);
                nb.setBackgroundResource(R.drawable.round_button);
                nb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0) {
                            gText.setText("No Number to check for");
                            return;
                        }
                        if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)
                                ) {
                            gText.setText("The Number: " + usersolMap.get(selectedGridNumber) + " is Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        } else {
                            gText.setText("The Number: " + usersolMap.get(selectedGridNumber) + " is Not Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
                        }

                    }
                });
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = h;
            params.width = w;
            GridLayout.LayoutParams nbparams = new GridLayout.LayoutParams();
            nbparams.height = h;
            nbparams.width = w;
            n.setLayoutParams(params);
            nb.setLayoutParams(nbparams);
            // Each pass builds both a Button and an ImageButton but adds only one. The clear tool
            // uses the text Button, and reveal and check use the ImageButton.
            if (i == 1) {
                mGridtools.addView(n);
            } else {
                mGridtools.addView(nb);
            }

        }

    }


    private void getNewGame(boolean next) {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // With next false this reloads the current puzzle. Moving past the last puzzle wraps to 0.
        if (next) {
            gameNo++;
            if (gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        // The reset order cancels timer ticks and the delayed image, zeroes the clock, reopens
        // input and empties the grid. updateGrid then starts a fresh timer on the rebuilt cells.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);
    }

    private void getPrevGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // Stops at the first puzzle instead of wrapping.
        gameNo--;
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

    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");

        builder.setView(input);
        builder.setCancelable(true);
        builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // The input is one-based. Empty or oversized text throws and the dialog closes
                    // with no change.
                    int number = Integer.parseInt(input.getText().toString());
                    goToGame(number);
                } catch (Exception ex) {

                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    private void goToGame(int number) {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // Out-of-range numbers fall back to the first puzzle. For example, with 120 puzzles,
        // entering 0 or 500 gives gameNo 0.
        gameNo = number - 1;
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

    private void startTimer() {
        // The runnable reposts itself every 1000 ms on tHandler. Once gameover is set it stops
        // reposting at the next tick, freezing the time used by setBestTime. For example, 00:59
        // ticks to 01:00.
        Runnable r = new Runnable() {
            public void run() {
                if (gameover) {
                    return;
                }
                seconds++;
                if (seconds >= 60) {
                    seconds = 0;
                    minutes++;
                }
                String s = String.format("%02d", seconds);
                String m = String.format("%02d", minutes);
                timer.setText(m + ":" + s);
                tHandler.postDelayed(this, 1000);
            }
        };
        tHandler.postDelayed(r, 1000);

    }

    private boolean isGameOver() {
        // Every key in solMap needs an entry equal to its digit. The comparison unboxes to int, so
        // it compares values. Entries for cells not in solMap do not matter.
        for (Map.Entry<String, Integer> entry : solMap.entrySet()) {
            String key = entry.getKey();
            int val = entry.getValue();
            if (usersolMap.get(key) == null || usersolMap.get(key) != val) {
                return false;
            }
        }
        Runnable r = new Runnable() {
            public void run() {
            }
        };
        mHandler.postDelayed(r, 1000);
        return true;
    }

    public void doPaid(View view) {
        // Reports the request to the stats endpoint, ignoring the reply, then opens the paid app's
        // market page. Without an app to handle the market URI, a toast is shown.
        KakuroLoader kl = new KakuroLoader();
        String url = "http://games-host.example/games/updateGameAdstats.php?game=kenkenhard";
        kl.execute(url);
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }

    }

    private int getMaxGame() {
        // The stored value is the index of the last completed puzzle, so the next one is returned.
        // A missing value fails to parse and gives 0. For example, with 10 puzzles, "4" gives 5
        // and "9" wraps to 0. kakuroList must already be set.
        SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
        int maxGame = 0;
        try {
            maxGame = Integer.parseInt(sp.getString("MaxKenkenGame", ""));
            maxGame++;
            if (maxGame >= kakuroList.size()) {
                maxGame = 0;
            }
        } catch (Exception e) {

        }
        return maxGame;
    }

    private void storeMaxGame(int maxGame) {
        // Adds one to the completed-games count in local storage and reports the completion. It
        // then stores this index as the resume point, even when it is lower than the one stored
        // before.
        CompleteGames completeGames = localStore.loadCG(mContext);
        int counts = 0;
        if (completeGames == null) {
            completeGames = new CompleteGames();
        } else {
            counts = completeGames.getGameCount();
        }
        counts++;
        completeGames.setGameCount(counts);
        localStore.storeCG(mContext, completeGames);
        KakuroLoader kl = new KakuroLoader();
        String url = "http://games-host.example/games/updateGameCompletestats.php?game=kenkenhard";
        kl.execute(url);

        SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MaxKenkenGame", "" + maxGame);
        editor.apply();
    }

    private boolean isValidNumber(String val, int x, int y) {
        // Scans entered cells other than the target and skips zeros. The row is key character 2
        // and the column is everything from character 3. For example, entering 7 at ff34 while
        // ff38 holds 7 matches row 3 and is refused.
        for (Map.Entry<String, Integer> entry : usersolMap.entrySet()) {
            String key = entry.getKey();
            int ival = entry.getValue();
            if (!key.equals("ff" + x + y) && ival != 0) {
                try {
                    int x1 = Integer.parseInt(key.substring(2, 3));
                    int y1 = Integer.parseInt(key.substring(3));
                    int ival1 = Integer.parseInt(val);
                    if (x1 == x || y1 == y) {
                        if (ival1 == ival) {
                            errormsg = val + " Present in Row or Column";
                            // Only the first clash found is highlighted. Any older highlight is
                            // redrawn plain first, and the clashing cell gets the conflict
                            // drawable from the six-argument constructor.
                            if (!conflictGrid.equals("")) {
                                String vs = clueMap.get(conflictGrid);
                                KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, clueFontSize);
                                cellMap.get(conflictGrid).setBackground(drawable);
                            }
                            conflictGrid = key;
                            String vs = clueMap.get(key);
                            KenkenTextDrawable drawable = new KenkenTextDrawable(vs, (int) cellH, (int) cellW, false, true, clueFontSize);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    errormsg = ex.getMessage();
                    return false;
                }

            }
        }
        return true;
    }

    private void getBestTime() {
        SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
        // The time is stored unpadded as minutes:seconds, for example "3:7", and shown padded as
        // "03:07". An empty value shows N/A.
        String stime = sp.getString("bestkenkentime", "");
        if (stime == null || stime.equals("")) {
            bt.setText("N/A");
            return;
        }

        int b_minutes = Integer.parseInt(stime.split(":")[0]);
        int b_seconds = Integer.parseInt(stime.split(":")[1]);
        String s = String.format("%02d", b_seconds);
        String m = String.format("%02d", b_minutes);
        bt.setText(m + ":" + s);
    }

    private boolean setBestTime() {
        SharedPreferences sp = this.getPreferences(Context.MODE_PRIVATE);
        String stime = sp.getString("bestkenkentime", "");
        // The first completion is always a record. After that, only a strictly shorter time
        // replaces it, so equalling the best returns false.
        if (stime == null || stime.equals("")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("bestkenkentime", minutes + ":" + seconds);
            editor.apply();
            String s = String.format("%02d", seconds);
            String m = String.format("%02d", minutes);
            bt.setText(m + ":" + s);
            return true;

        } else {
            int b_minutes = Integer.parseInt(stime.split(":")[0]);
            int b_seconds = Integer.parseInt(stime.split(":")[1]);
            if (minutes < b_minutes || (minutes == b_minutes && seconds < b_seconds)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("bestkenkentime", minutes + ":" + seconds);
                editor.apply();
                String s = String.format("%02d", seconds);
                String m = String.format("%02d", minutes);
                bt.setText(m + ":" + s);
                return true;
            } else {
                return false;
            }

        }

    }

    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The base font scales with screen height in scaled pixels. For example, a 1920-pixel
            // height at scaledDensity 3 gives 1920/135, about 14.2.
            fontSize = height / (45 * mContext.getResources().getDisplayMetrics().scaledDensity);
            ImageView notesimage = findViewById(R.id.notesimage);
            TextView btheader = findViewById(R.id.btheader);
            TextView gnheader = findViewById(R.id.gnheader);
            // Height bands pick the cell size and clue fonts. The 2400 test precedes the 1800
            // test, so the largest band wins, while exactly 2400 falls in the 1800 band. cellH
            // uses integer division, so 800/18 gives 44.
            if (height < 900) {
                cellH = height / 18;
                cellW = width / 10;
                helpFontSize = 10;
                clueFontSize = 12;
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);

            } else if (height > 2400) {
                cellH = height / 16;
                cellW = width / (9.3);
                helpFontSize = 35;
                clueFontSize = 40;
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else if (height > 1800) {
                cellH = height / 16;
                cellW = width / (9.3);
                helpFontSize = 30;
                clueFontSize = 35;
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else {
                // Heights from 900 to 1800 land here.
                cellH = height / 17;
                cellW = width / (9.3);
                helpFontSize = 16;
                clueFontSize = 25;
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


        } catch (Exception ex) {
            cellH = 75;
            cellW = 75;
        }
    }

    private void getHelp() {
        // Built once from the sizes of the first layout. The page alternates icon and description
        // views.
        int h = (int) cellH + 20;
        int w = (int) cellW + 50;
        ImageButton nb = new ImageButton(this);
        nb.setImageResource(R.drawable.back);
        nb.setBackgroundResource(R.drawable.number_rect_green);
        nb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving help hides it and restarts currentPuzzle from a clean state, discarding
                // entries, reveals and the clock. A puzzle opened from a save restarts as that
                // puzzle.
                mGridhelp.setVisibility(GridLayout.GONE);
                mGridlayout.setVisibility(GridLayout.VISIBLE);
                Kakuro kakuro = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(kakuro, false, null);
            }
        });
        GridLayout.LayoutParams nbparams = new GridLayout.LayoutParams();
        nbparams.height = h;
        nbparams.width = w;
        nb.setLayoutParams(nbparams);
        mGridhelp.addView(nb);
        TextView tv1 = new TextView(this);
        tv1.setText("HELP MENU FOR KENKEN");
        tv1.setTextSize(helpFontSize);
        mGridhelp.addView(tv1);
        h = (int) cellH + 16;
        w = (int) cellW + 16;
        TextView tv = new Button(this);
        tv.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = h;
        params.width = w;
        tv.setLayoutParams(params);
        mGridhelp.addView(tv);
        tv = new TextView(this);
        tv.setText("Fill numbers 1 to 9 in cells .No number should repeat in row or column");

        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.notes);

        params = new GridLayout.LayoutParams();
        params.height = h;
        params.width = w;
        iv.setLayoutParams(params);
        mGridhelp.addView(iv);
        tv = new TextView(this);
        tv.setText("Enter notes for a cell");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        tv = new Button(this);
        // A sample clue drawn with the same drawable as the board, matching the product example in
        // the text below.
        final String vs = "21x/tlr";
        KenkenTextDrawable drawable = new KenkenTextDrawable(vs, h, w, false, clueFontSize);
        tv.setBackground(drawable);
        params = new GridLayout.LayoutParams();
        params.height = h;
        params.width = w;
        tv.setLayoutParams(params);
        mGridhelp.addView(tv);
        tv = new TextView(this);
        tv.setText("Ex-product of Cells block should be 21");

        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        nb = new ImageButton(this);
        nb.setImageResource(R.drawable.number);
        nb.setBackgroundResource(R.drawable.round_button);
        nbparams = new GridLayout.LayoutParams();
        nbparams.height = h;
        nbparams.width = w;
        nb.setLayoutParams(nbparams);
        mGridhelp.addView(nb);
        tv = new TextView(this);
        tv.setText("Fill a number for cell");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        nb = new ImageButton(this);
        nb.setImageResource(R.drawable.checkmark);
        nb.setBackgroundResource(R.drawable.round_button);
        nbparams = new GridLayout.LayoutParams();
        nbparams.height = h;
        nbparams.width = w;
        nb.setLayoutParams(nbparams);
        mGridhelp.addView(nb);
        tv = new TextView(this);
        tv.setText("Check a number for cell");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

    }

    private void saveGame() {
        // The maps themselves are passed into the save object along with the current puzzle and
        // index. The save always goes to the same storage key.
        if (kakuroList == null || kakuroList.size() == 0 || kakuroList.get(gameNo) == null) {
            return;
        }
        SavedKakuro usk = new SavedKakuro();
        usk.setNotesMap(notesMap);
        usk.setKakuro(currentPuzzle);
        usk.setUsersolMap(usersolMap);
        usk.setCellsBought(cellsBought);
        usk.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext, usk, "savedkenken");
        gText.setText("Current Game is saved");
    }

    private void openSavedGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro usk = localStore.getKakuroGame(mContext, "savedkenken");
        if (usk == null) {
            gText.setText("No Saved Game present");
            return;
        }
        // Plays the puzzle stored with the save, not the list entry at that index. gameNo is
        // restored so the game counter matches, or 0 when the current list is too short for it.
        Kakuro kakuro = usk.getKakuro();
        // Opening a save restarts the clock at zero. Passing true below makes updateGrid adopt the
        // saved maps and paint them.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        gameNo = usk.getGameNo();
        if (gameNo < 0 || gameNo >= kakuroList.size()) {
            gameNo = 0;
        }
        checkInternet();
        updateGrid(kakuro, true, usk);
    }

    public void doNotes(View view) {
        // Opens the note editor for the selected cell, like a long press but without changing the
        // selection.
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
     * The record flag comes from setBestTime. The banner hides itself after 10 seconds through
     * mHandler.
     */
    private void showCongrats(boolean record) {
        if (record) {
            gText.setText("Congratulations Best Time");
        } else {
            gText.setText("Congratulations Game won");
        }
        congrats.setVisibility(View.VISIBLE);
        Runnable r = new Runnable() {
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        };
        mHandler.postDelayed(r, 10000);
    }


    /**
     * One task type serves all four requests. onPostExecute tells them apart by substrings of the
     * URL saved in doInBackground, which AsyncTask runs before onPostExecute.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {

        private String urlString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Fetches the given URL and returns the response body, or null on failure
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            String result = null;
            String address = params[0];
            urlString = params[0];
            try {
                URL url = new URL(address);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Connect and read each time out after 25 seconds. Any failure, timeout included,
                // is caught and leaves result null.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                if (is != null) {
                    result = readStream(is);
                }
            } catch (Exception e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Replies to the stats requests are ignored.
            if (urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats") ) {
                return;
            }
            // A "more puzzles" reply is appended to the current list. The combined list is then
            // stored and the counter updated, while the current puzzle and gameNo stay put. A null
            // or unparsable reply changes nothing.
            if (urlString.contains("getMoreKenken")) {
                if (result != null) {
                    ObjectMapper om = new ObjectMapper();
                    KakuroList kk = new KakuroList();
                    try {
                        kk = om.readValue(result, KakuroList.class);
                    } catch (Exception ex) {
                    }
                    if (kk != null && kk.getKakuroList() != null && kk.getKakuroList().size() > 0) {
                        List<Kakuro> kl = kk.getKakuroList();
                        kakuroList.addAll(kl);
                        kk.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, kk, "kenkendata");
                        gn.setText((gameNo + 1) + "/" + kakuroList.size());
                    }
                }
                return;
            }
            // The full-list path, used when the asset gave nothing, replaces the list, draws
            // puzzle gameNo and stores the list. On failure the loading message stays.
            if (result != null) {
                ObjectMapper om = new ObjectMapper();
                KakuroList kk = new KakuroList();
                try {
                    kk = om.readValue(result, KakuroList.class);
                } catch (Exception ex) {
                }
                if (kk != null && kk.getKakuroList() != null && kk.getKakuroList().size() > 0) {
                    kakuroList = kk.getKakuroList();
                    Kakuro kakuro = kakuroList.get(gameNo);
                    updateGrid(kakuro, false, null);
                    localStore.storeKakuroData(mContext, kk, "kenkendata");
                }
            }
        }

        private String readStream(InputStream is) throws IOException {
            // Reads the body as UTF-8 and joins lines without separators, which leaves a JSON body
            // intact.
            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(streamReader);
            StringBuffer responseString = new StringBuffer();
            String nextLine = "";
            while ((nextLine = reader.readLine()) != null) {
                responseString.append(nextLine);

            }
            return responseString.toString();
        }
    }
}
