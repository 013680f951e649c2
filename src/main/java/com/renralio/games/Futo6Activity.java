/*
 * Runs a six-by-six Futoshiki game screen. It loads a puzzle list from a bundled JSON asset, or
 * from a server when that fails, and builds one TextView per cell. The player selects empty cells
 * and fills them with digit keys, reveals a solution digit, blanks a cell, checks a digit or keeps
 * notes. Board state lives in shared maps keyed by cell ids made of "ff" plus a row digit and a
 * column digit, and updateGrid rebuilds them on every puzzle change. A Handler-driven timer counts
 * play time until the board matches the solution, which records a best time and the last completed
 * game in SharedPreferences, and KakuroLoader runs background GET requests both for extra puzzles
 * and for statistics calls whose replies are ignored.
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

public class Futo6Activity extends AppCompatActivity {
    /**
     * Handler for delays that game switches must not cancel, such as hiding the congratulations
     * overlay; unlike tHandler, nothing here clears it.
     */
    private Handler mHandler;
    private GridLayout mGridlayout;
    private GridLayout mGridhelp;
    private GridLayout mGridtools;
    private GridLayout mGridkeys;
    /**
     * Digits given by the puzzle, keyed by cell id; cells without a given digit are absent.
     */
    private Map<String, Integer> kakuroMap;
    /**
     * Current board: starts as a copy of the givens, then receives player digits, revealed digits
     * and 0 for blanked cells, so its size grows past kakuroMap once the player touches any empty
     * cell.
     */
    private Map<String, Integer> usersolMap;
    /**
     * Full answer for the current puzzle, parsed from the solution string; isGameOver compares
     * every entry against usersolMap.
     */
    private Map<String, Integer> solMap;
    /**
     * Clue text per cell, passed to FutoTextDrawable each time a cell background is redrawn.
     */
    private Map<String, String> clueMap;
    /**
     * Notes per cell; editor text reaches this map only when the selection moves to another cell.
     */
    private Map<String, String> notesMap;
    /**
     * Cell id to its TextView on the current board; each populateGrid replaces the entries with
     * the new views.
     */
    private Map<String, TextView> cellMap;
    /**
     * Cells whose answer was revealed; every key handler refuses to edit these.
     */
    private List<String> cellsBought;
    /**
     * gText is the message line, which notes replaces while a cell's note is being edited.
     */
    private TextView gText, timer,bt,gn;
    private View congrats;
    private EditText notes;
    private Context mContext;
    /**
     * gameover is set once the board matches the solution; it blocks every key handler and stops
     * the timer; while isAdShowing is true the clock does not advance.
     */
    private boolean gameover, isAdShowing;
    /**
     * gameNo is the zero-based index into kakuroList; selectedRowNum and selectedColNum mirror
     * selectedGridNumber for isValidNumber.
     */
    private int gameNo, seconds, minutes, selectedRowNum, selectedColNum;
    private ImageView nointernet;
    ImageView bannerAd2;
    /**
     * An empty string means no selected cell or no highlighted conflict; errormsg holds the last
     * reason isValidNumber refused a digit.
     */
    private String selectedGridNumber, conflictGrid, errormsg;
    /**
     * Cell size in pixels, set from the screen size by updateCellDimens and truncated to int
     * wherever it is used.
     */
    private double cellH, cellW;
    /**
     * Drives the per-second timer and the delayed nointernet reveal; clearing it on a game change
     * stops both.
     */
    private Handler tHandler;
    /**
     * fontSize is shared by the board, the keys and the status texts; helpFontSize is used only
     * for help captions.
     */
    private float fontSize;
    private int helpFontSize;
    private List<Kakuro> kakuroList;
    /**
     * Puzzle shown now; saveGame and the help screen's back button reuse it.
     */
    private Kakuro currentPuzzle;
    private LocalStorage localStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuro6);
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
        // Application context used for asset loading, local storage and display metrics.
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        isAdShowing = false;
        gameover = false;
        localStore = new LocalStorage();
        // Must run after the views above are found, because it sizes their text and sets their
        // images.
        updateCellDimens();
        mHandler = new Handler();
        // cellMap is created once here, while updateGrid replaces all the other maps for each
        // puzzle.
        cellMap = new HashMap<String, TextView>();
        selectedGridNumber = "";
        conflictGrid = "";
        congrats = findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose item ids onOptionsItemSelected dispatches on.
        getMenuInflater().inflate(R.menu.kakuromenu, menu);
        return true;
    }

    public boolean onPrepareOptionsMenu (Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each menu action maps to one handler; ids not listed fall through to false so the
        // default handling applies.
        switch(id) {
            case R.id.action_next :
                getNewGame(true);
                return true;
            case R.id.action_prev :
                getPrevGame();
                return true;
            case R.id.action_goto :
                askGameNo();
                return true;
            case R.id.help_action :
                showHelp();
                return true;
            case R.id.action_save:
                saveGame();
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume only: an empty list and an empty help panel mean setup has not
        // happened yet, and getHelp below fills mGridhelp so later resumes skip this block.
        if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String filename = "futo6.json";
            String json = localStore.loadJSONFromAsset(mContext, filename);
            ObjectMapper mapper = new ObjectMapper();
            KakuroList lst = new KakuroList();
            try {
                // A parse failure leaves lst as the empty KakuroList, which falls through to the
                // server fetch below.
                lst = mapper.readValue(json, KakuroList.class);
            } catch (Exception ex) {
            }

            if (lst != null && lst.getKakuroList() != null && lst.getKakuroList().size() > 0) {
                kakuroList = lst.getKakuroList();
                // Resumes after the last completed game; getMaxGame wraps to 0 past the end of the
                // list.
                gameNo = getMaxGame();
                Kakuro game = kakuroList.get(gameNo);
                updateGrid(game, false, null);
                // The bundled list is copied to local storage under futo6data before more puzzles
                // are requested.
                localStore.storeKakuroData(mContext, lst, "futo6data");
                KakuroLoader loader = new KakuroLoader();
                // The request carries the current count; onPostExecute appends whatever list comes
                // back.
                loader.execute("http://puzzles.example/games/getMoreFuto6.php?id=" + kakuroList.size());
            } else {
                gText.setText("Loading Kakuro Games from Server");
                KakuroLoader loader = new KakuroLoader();
                // No board is drawn yet; onPostExecute builds it once the full list arrives.
                loader.execute("http://puzzles.example/games/getFuto6.php");
            }
            // Keys and help are built once, here, because this block runs only on the first
            // resume.
            showButtons();
            getHelp();
        }
        // Runs on every resume, so each resume on a later game posts another delayed reveal.
        checkInternet();
    }

   /**
    * For the first ten games the nointernet image is hidden; from the eleventh on it appears 20
    * seconds later through tHandler, so any game change that clears tHandler cancels a pending
    * reveal and calls this again.
    */
   private void checkInternet(){
       if (gameNo < 10){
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
    protected  void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting timer and any pending reveal so they do not keep running after
        // the activity is destroyed.
        tHandler.removeCallbacksAndMessages(null);
    }

    public void onBackPressed() {
        if (!gameover) {
            if (usersolMap != null && usersolMap.size() > 0) {
                // The prompt appears only when usersolMap holds more entries than the givens,
                // meaning the player has written, revealed or blanked at least one cell; for
                // example 10 givens plus one entry gives 11 > 10.
                if (usersolMap.size() > kakuroMap.size()) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle("Save Game Before Exit");
                    adb.setMessage("Do you want to save Game? ");
                    adb.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveGame();
                            // Calls the superclass directly so this override does not prompt
                            // again.
                            Futo6Activity.super.onBackPressed();
                        }
                    });
                    adb.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Futo6Activity.super.onBackPressed();
                        }
                    });
                    adb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
                    adb.show();
                    // Returning keeps the activity open until a dialog button is chosen.
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    private void showHelp() {
        // With no puzzles loaded there is no board to return to, so help stays hidden.
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // Help replaces the board; the back button built in getHelp reverses this and restarts the
        // puzzle.
        mGridhelp.setVisibility(View.VISIBLE);
        mGridlayout.setVisibility(View.GONE);
    }

    /**
     * Resets all per-puzzle maps, parses the puzzle and builds the board. Callers clear
     * mGridlayout and tHandler first, because populateGrid appends 36 views and starts another
     * timer. When isRestore is true, savedKakuro must be non-null, and its state overwrites the
     * fresh maps after the board is built.
     */
    public void updateGrid(Kakuro game, boolean isRestore, SavedKakuro savedKakuro) {
        selectedGridNumber = "";
        currentPuzzle = game;
        kakuroMap = new HashMap<String, Integer>();
        clueMap = new HashMap<String, String>();
        notesMap = new HashMap<String, String>();
        cellsBought = new ArrayList<String>();
        usersolMap = new HashMap<String, Integer>();
        String kakuro = game.getNumbers();
        // Entries are comma-separated "cell-digit/clue" items, and a digit of "0" marks an empty
        // cell; for example ff14-3 followed by a slash and clue records a given 3 at row 1, column
        // 4.
        String[] numberAr = kakuro.split(",");
        for (int i = 0; i < numberAr.length; i++) {
            String number = numberAr[i];
            String[] eachnum = number.split("-");
            String grid = eachnum[0];
            String[] numclue = eachnum[1].split("/");
            // Givens are copied into usersolMap so the row and column check treats them as
            // occupied.
            if (!numclue[0].equals("0")) {
                kakuroMap.put(grid, Integer.parseInt(numclue[0]));
                usersolMap.put(grid, Integer.parseInt(numclue[0]));
            }
            // Every listed cell gets a clue, whether it holds a given or not.
            clueMap.put(grid, numclue[1]);
        }
        // solMap is ready before the board and any restore, since populateSavedGame and the reveal
        // and check keys read it.
        populateSolution(game);
        populateGrid();
        getBestTime();
        if (isRestore) {
            // Restored state replaces the fresh maps; notes stay empty when the saved notes map is
            // null or empty.
            cellsBought = savedKakuro.getCellsBought();
            usersolMap = savedKakuro.getUsersolMap();
            if (savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0) {
                notesMap = savedKakuro.getNotesMap();
            }
            // Runs after populateGrid because it finds cells by child index.
            populateSavedGame();
        }
    }

    /**
     * Repaints restored values onto the freshly built board. Child index k advances in the same
     * row-major order in which populateGrid adds views, so ff23 is child 2 * 6 + 3 = 15.
     */
    private void populateSavedGame() {
        int k = 0;
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                String cells = "ff" + i + j;
                if (cellsBought.contains(cells) || usersolMap.get(cells) != null) {
                    TextView tv = (TextView) mGridlayout.getChildAt(k);
                    // Revealed cells show the solution digit in the revealed color, whatever
                    // usersolMap holds for them.
                    if (cellsBought.contains(cells)) {
                        tv.setText("" + solMap.get(cells));
                        tv.setTextColor(Color.parseColor("#006400"));
                        tv.setTypeface(null, Typeface.BOLD);
                    } else if (kakuroMap.get(cells) == null || kakuroMap.get(cells) == 0) {
                        if (usersolMap.get(cells) != null && usersolMap.get(cells) != 0) {
                            tv.setText("" + usersolMap.get(cells));
                            tv.setTextColor(Color.parseColor("#00356a"));
                            tv.setTypeface(null, Typeface.BOLD);
                        }
                    } else {
                        // Given cells show their value in black, as populateGrid draws them.
                        tv.setText("" + usersolMap.get(cells));
                        tv.setTextColor(Color.BLACK);
                        tv.setTypeface(null, Typeface.BOLD);
                    }
                }
                k++;
            }
        }
    }

    /**
     * Parses comma-separated "cell-digit" entries into a fresh solMap; an entry outside this form
     * makes the split indexing or parseInt throw.
     */
    private void populateSolution(Kakuro game) {
        solMap = new HashMap<String, Integer>();
        String solution = game.getSolution();
        String[] solutionAr = solution.split(",");
        for (int i = 0; i < solutionAr.length; i++) {
            String eachnumsol = solutionAr[i];
            String[] solar = eachnumsol.split("-");
            solMap.put(solar[0], Integer.parseInt(solar[1]));
        }
    }

     /**
      * Builds 36 cell views for rows and columns 0 to 5 and appends them to mGridlayout, so the
      * grid must be empty first. It ends by resetting the message area, updating the game counter
      * and starting the timer.
      */
     public void populateGrid() {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                TextView textView = new TextView(this);
                final String cells = "ff" + i + j;
                int cellval = 0;
                if (kakuroMap.get(cells) != null) {
                    cellval = kakuroMap.get(cells);
                }
                final String cellclue = clueMap.get(cells);
                // Given cells get no listeners, so they can never be selected or edited.
                if (cellval != 0) {
                    FutoTextDrawable fGrid = new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, false);
                    textView.setBackground(fGrid);
                    textView.setText("" + cellval);
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(null, Typeface.BOLD);
                } else {
                    FutoTextDrawable fGrid = new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, false);
                    textView.setBackground(fGrid);
                    textView.setTextColor(Color.parseColor("#00356a"));
                    textView.setTypeface(null, Typeface.BOLD);
                    // Loop variables are copied to finals for the listeners below.
                    final int rownum = i;
                    final int colnum = j;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before the selection moves, the previous cell's editor text is
                            // committed and its plain background restored; an empty editor leaves
                            // any earlier note in place.
                            if (!selectedGridNumber.equals("")) {
                                String notesStr = notes.getText().toString();
                                if (!notesStr.equals("")) {
                                    notesMap.put(selectedGridNumber, notesStr);
                                }
                                notes.setText("");
                                FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(selectedGridNumber), (int) cellH, (int) cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(fGrid);
                            }
                            // Any conflict highlight from a refused digit is cleared as soon as
                            // the player picks a cell.
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(fGrid);
                                conflictGrid = "";
                            }
                            selectedGridNumber = cells;
                            selectedRowNum = rownum;
                            selectedColNum = colnum;
                            // Passing true as the flag marks the newly selected cell's background.
                            FutoTextDrawable fGrid = new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(fGrid);
                            // A plain click shows the stored note in the message line instead of
                            // the editor.
                            notes.setVisibility(View.GONE);
                            gText.setVisibility(View.VISIBLE);
                            if (notesMap.get(selectedGridNumber) != null) {
                                gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                            } else {
                                gText.setText("");
                            }
                        }
                    });

                    // A long press does the same selection work but opens the notes editor filled
                    // with the cell's note.
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(final View view) {
                            if (!selectedGridNumber.equals("")) {
                                String notesStr = notes.getText().toString();
                                if (!notesStr.equals("")) {
                                    notesMap.put(selectedGridNumber, notesStr);
                                }
                                notes.setText("");
                                FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(selectedGridNumber), (int) cellH, (int) cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(fGrid);
                            }
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(fGrid);
                                conflictGrid = "";
                            }

                            selectedGridNumber = cells;
                            selectedRowNum = rownum;
                            selectedColNum = colnum;
                            FutoTextDrawable fGrid = new FutoTextDrawable(cellclue, (int) cellH, (int) cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(fGrid);
                            notes.setVisibility(View.VISIBLE);
                            gText.setVisibility(View.GONE);
                            if (notesMap.get(selectedGridNumber) != null) {
                                notes.setText(notesMap.get(selectedGridNumber));
                            } else {
                                notes.setText("");
                            }
                            // Returning true consumes the long press so the click handler does not
                            // also fire.
                            return true;
                        }
                    });
                }
                textView.setTextSize(fontSize);
                textView.setGravity(Gravity.CENTER);
                mGridlayout.addView(textView);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int) cellH;
                params.width = (int) cellW;
                params.setGravity(Gravity.CENTER);
                // Cell i, j is pinned to row i and column j instead of relying on add order.
                GridLayout.Spec col = GridLayout.spec(j);
                GridLayout.Spec row = GridLayout.spec(i);
                params.columnSpec = col;
                params.rowSpec = row;
                textView.setLayoutParams(params);
                // Listeners and key handlers look views up through cellMap by cell id.
                cellMap.put(cells, textView);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows a one-based game number against the list size; index 4 of 120 puzzles reads 5/120.
        gn.setText("" + (gameNo+1) + "/" + kakuroList.size());
        startTimer();
    }

    /**
     * Builds six digit keys and three tool buttons once. Their handlers read the current selection
     * and maps at click time, so they keep working after updateGrid swaps the maps.
     */
    private void showButtons() {
        int heightDisplay = (int) cellH + 10;
        int widthDisplay = (int) cellW + 50;
        // Width is widened only when fontSize equals one of these exact values; otherwise keys are
        // cellW + 50, for example 171 + 50 = 221 pixels.
        if (fontSize == 35) {
            widthDisplay = (int) cellW + 150;
        } else if (fontSize == 30) {
            widthDisplay = (int) cellW + 100;
        } else if (fontSize == 16) {
            widthDisplay = (int) cellW + 15;
        }
        for (int k = 1; k < 7; k++) {
            Button b = new Button(this);
            b.setText("" + k);
            b.setTextSize(fontSize);
            b.setBackgroundResource(R.drawable.round_button);
            final int digit = k;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gameover) {
                        return;
                    }
                    // Each key refuses input when nothing is selected or the cell was revealed.
                    if (selectedGridNumber.equals("")) {
                        gText.setText("Select a cell to put number");
                    } else if (cellsBought.contains(selectedGridNumber)) {
                        gText.setText("Solution already provided for this Cell");
                    } else if (isValidNumber("" + digit, selectedRowNum, selectedColNum)) {
                        cellMap.get(selectedGridNumber).setText("" + digit);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#00356a"));
                        usersolMap.put(selectedGridNumber, digit);
                        // A digit that completes the board ends the game, records the time and
                        // stores this game as the last completed.
                        if (isGameOver()) {
                            gameover = true;
                            boolean bestTime = setBestTime();
                            showCongrats(bestTime);
                            storeMaxGame(gameNo);
                        }
                        // A valid entry clears any earlier conflict highlight.
                        if (!conflictGrid.equals("")) {
                            FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                            cellMap.get(conflictGrid).setBackground(fGrid);
                            conflictGrid = "";
                        }
                    } else {
                        gText.setText(errormsg);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = heightDisplay;
            params.width = widthDisplay;
            b.setLayoutParams(params);
            mGridkeys.addView(b);
        }
        // Each pass creates both a Button and an ImageButton but adds only one of them: pass 0
        // reveals, pass 1 blanks and pass 2 checks.
        for (int k = 0; k < 3; k++) {
            Button b2 = new Button(this);
            ImageButton imageButton = new ImageButton(this);
            if (k == 0) {
                imageButton.setImageResource(R.drawable.number);
                imageButton.setBackgroundResource(R.drawable.round_button);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            // Reveals the answer by writing it to the board and to usersolMap and
                            // locking the cell through cellsBought, so a reveal can also finish
                            // the game.
                            cellMap.get(selectedGridNumber).setText("" + solMap.get(selectedGridNumber));
                            usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
                            cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                            // The contains check above keeps a cell from being added twice.
                            cellsBought.add(selectedGridNumber);
                            if (isGameOver()) {
                                gameover = true;
                                boolean bestTime = setBestTime();
                                showCongrats(bestTime);
                                storeMaxGame(gameNo);
                            }
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(fGrid);
                                conflictGrid = "";
                            }
                        }
                    }
                });
            } else if (k == 1) {
                b2.setText("Blank");
                b2.setBackgroundResource(R.drawable.round_button);
                b2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            cellMap.get(selectedGridNumber).setText("");
                            // Blanking stores 0 instead of removing the key, so the entry still
                            // counts in onBackPressed and isValidNumber skips it.
                            usersolMap.put(selectedGridNumber, 0);
                            if (!conflictGrid.equals("")) {
                                FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                                cellMap.get(conflictGrid).setBackground(fGrid);
                                conflictGrid = "";
                            }
                        }
                    }
                });
            } else {
                imageButton.setImageResource(R.drawable.checkmark);
                imageButton.setBackgroundResource(R.drawable.round_button);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (gameover) {
                            return;
                        }
                        if (selectedGridNumber.equals("")) {
                            gText.setText("Select a cell to put number");
                        } else if (cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            // There is nothing to check on an untouched or blanked cell.
                            if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0) {
                                gText.setText("No Number to check for");
                                return;
                            }
                            // Compares the player's digit with the answer and colors the cell to
                            // match; the stored digit is left unchanged.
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
            params.height = heightDisplay;
            params.width = widthDisplay;

            GridLayout.LayoutParams imageParams = new GridLayout.LayoutParams();
            imageParams.height = heightDisplay;
            imageParams.width = widthDisplay;

            // Both widgets get layout params, but only the one chosen for this pass is added.
            b2.setLayoutParams(params);
            imageButton.setLayoutParams(imageParams);
            if (k == 1) {
                mGridtools.addView(b2);
            } else {
                mGridtools.addView(imageButton);
            }
        }
    }

    /**
     * With forward true, moves to the next puzzle and wraps from the last one to index 0; with
     * false, reloads the current puzzle.
     */
    private void getNewGame(boolean forward) {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        if (forward) {
            gameNo++;
            if (gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
        }
        Kakuro game = kakuroList.get(gameNo);
        // Clearing tHandler stops the old timer before updateGrid starts a new one; checkInternet
        // then posts its reveal again.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        // populateGrid appends views, so the old board is removed first.
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(game, false, null);
    }

    /**
     * Steps back one puzzle and stops at index 0 instead of wrapping.
     */
    private void getPrevGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        gameNo--;
        if (gameNo < 0) {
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
     * Asks for a one-based game number; parseInt throws on empty or non-numeric input, and the
     * catch leaves the current game in place.
     */
    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Enter Game No");
        adb.setView(input);
        adb.setCancelable(true);
        adb.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // This local gameNo shadows the field; goToGame converts it to an index.
                    int gameNo = Integer.parseInt(input.getText().toString());
                    goToGame(gameNo);
                } catch (Exception ex) { }
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.show();
    }

    private void goToGame(int gameNo) {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // Converts to zero-based and falls back to 0 when out of range: entering 5 gives index 4,
        // and entering 0 or a number above the list size gives 0.
        gameNo = gameNo - 1;
        this.gameNo = gameNo;
        if (this.gameNo < 0 || this.gameNo >= kakuroList.size()) {
            this.gameNo = 0;
        }
        Kakuro game = kakuroList.get(this.gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(game, false, null);
    }

    /**
     * Posts a runnable that ticks once a second and reposts itself; it stops for good once
     * gameover is set, and each populateGrid starts a new one.
     */
    private void startTimer() {
        tHandler.postDelayed(new Runnable() {
            public void run() {
                if (gameover) {
                    return;
                }
                // While isAdShowing is true the runnable keeps reposting but the clock does not
                // advance.
                if (!isAdShowing) {
                    seconds++;
                }
                // Seconds roll into minutes at 60; minutes have no upper bound.
                if (seconds >= 60) {
                    seconds = 0;
                    minutes++;
                }
                // Zero-padded display, so 3 minutes 7 seconds shows 03:07.
                String strsec = String.format("%02d", seconds);
                String strmin = String.format("%02d", minutes);
                timer.setText(strmin + ":" + strsec);
                tHandler.postDelayed(this, 1000);
            }

        }, 1000);
    }

    /**
     * Returns true only when every solution cell holds the matching value in usersolMap; a missing
     * or blanked cell fails at once.
     */
    private boolean isGameOver() {
        Iterator it = solMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String cellnum = (String) pair.getKey();
            // The Integer from get is compared with the int sol, which unboxes it, so the check is
            // by value.
            int sol = (int) pair.getValue();
            if (usersolMap.get(cellnum) == null || usersolMap.get(cellnum) != sol) {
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
     * Returns the index after the last completed game. A missing preference makes parseInt throw
     * on the empty string, which starts at 0, and a stored 119 with 120 puzzles also wraps to 0.
     */
    private int getMaxGame() {
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        int number = 0;
        try {
            number = Integer.parseInt(pref.getString("MaxFuto6Game", ""));
        } catch (Exception ex) {
            return 0;
        }
        number = number + 1;
        if (number >= kakuroList.size()) {
            return 0;
        }
        return number;
    }

    /**
     * Bumps the completed-games counter in local storage, fires a statistics request and saves
     * this game index as the resume point; the stored index is overwritten even when it is lower
     * than before.
     */
    private void storeMaxGame(int gameNo) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int gameCount = 0;
        if (completeGames == null) {
            completeGames = new CompleteGames();
        } else {
            gameCount = completeGames.getGameCount();
        };
        completeGames.setGameCount(gameCount + 1);
        localStore.storeCG(mContext, completeGames);

        KakuroLoader loader = new KakuroLoader();
        loader.execute("http://puzzles.example/games/updateGameCompletestats.php?game=futo6");

        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as a string because getMaxGame reads it back with getString.
        editor.putString("MaxFuto6Game", "" + gameNo);
        editor.apply();
    }

    /**
     * Sends an ad statistics request, then opens the store listing for the package in appName; a
     * toast is shown instead when no app can handle that URI.
     */
    public void doPaid(View view) {
        KakuroLoader loader = new KakuroLoader();
        loader.execute("http://puzzles.example/games/updateGameAdstats.php?game=futo6");

        final String appName = "com.renralio.games.paid";
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks only that the digit does not repeat in the cell's row or column; clue relations
     * between neighbors are not examined. It scans usersolMap, which includes the givens, skips
     * the target cell and blanked zeros, and stops at the first clash.
     */
    private boolean isValidNumber(String enteredVal, int rownum, int colnum) {
        Iterator it = usersolMap.entrySet().iterator();
        String grid = "ff" + rownum + colnum;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            String cellnum = (String) pair.getKey();
            int valnum = (int)pair.getValue();
            if (!cellnum.equals(grid) && valnum != 0) {
                try {
                    // cell keys are "ff" followed by the row digit and the column digit
                    int cellrow = Integer.parseInt(cellnum.substring(2, 3));
                    int cellcol = Integer.parseInt(cellnum.substring(3));
                    int enteredInt = Integer.parseInt(enteredVal);
                    // Entering 4 at ff23 while ff25 holds 4 matches row 2, so ff25 becomes the
                    // conflict cell; with several clashes, the one reached first in HashMap order
                    // is highlighted.
                    if ((cellrow == rownum || cellcol == colnum) && enteredInt == valnum) {
                        errormsg = enteredVal + " Present in Row or Column";
                        // Only one conflict is highlighted at a time, so the previous one is
                        // restored first.
                        if (!conflictGrid.equals("")) {
                            FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false);
                            cellMap.get(conflictGrid).setBackground(fGrid);
                        }
                        conflictGrid = cellnum;
                        // The five-argument drawable with a true last flag draws the conflict
                        // background.
                        FutoTextDrawable fGrid = new FutoTextDrawable(clueMap.get(conflictGrid), (int) cellH, (int) cellW, false, true);
                        cellMap.get(conflictGrid).setBackground(fGrid);
                        return false;
                    }
                } catch (Exception ex) {
                    // Any parse failure refuses the digit with the exception message.
                    errormsg = ex.getMessage();
                    return false;
                }
            }
        }
       return true;
    }

    /**
     * The best time is stored unpadded as minutes:seconds, such as 2:5, and shown padded as 02:05;
     * with no stored value the label shows N/A.
     */
    private void getBestTime() {
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        String bestTime = pref.getString("bestfuto6time", "");
        if (bestTime != null && !bestTime.equals("")) {
            int min = Integer.parseInt(bestTime.split(":")[0]);
            int sec = Integer.parseInt(bestTime.split(":")[1]);
            String strsec = String.format("%02d", sec);
            String strmin = String.format("%02d", min);
            bt.setText(strmin + ":" + strsec);
        } else {
            bt.setText("N/A");
        }
    }

    /**
     * Saves the finished time when none is stored or when it is strictly faster, comparing minutes
     * and then seconds; an equal time returns false. The return value chooses the congratulations
     * text.
     */
    private boolean setBestTime() {
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        String bestTime = pref.getString("bestfuto6time", "");
        if (bestTime != null && !bestTime.equals("")) {
            int min = Integer.parseInt(bestTime.split(":")[0]);
            int sec = Integer.parseInt(bestTime.split(":")[1]);
            // A stored 3:20 against a finish at 3:05 has the same minute and 5 < 20, so it is a
            // new best.
            if (minutes < min || (min == minutes && seconds < sec)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("bestfuto6time", "" + minutes + ":" + seconds);
                editor.apply();
                String strsec = String.format("%02d", seconds);
                String strmin = String.format("%02d", minutes);
                bt.setText(strmin + ":" + strsec);
                return true;
            } else {
                return false;
            }
        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("bestfuto6time", "" + minutes + ":" + seconds);
            editor.apply();
            String strsec = String.format("%02d", seconds);
            String strmin = String.format("%02d", minutes);
            bt.setText(strmin + ":" + strsec);
            return true;
        }
    }

    /**
     * Derives font and cell sizes from the display size in pixels and picks images for each height
     * band. If anything throws, cells fall back to 75 by 75, and values set before the failure
     * keep their values.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Font size in scaled pixels: a 1920-pixel-high screen with scaledDensity 3 gives 1920
            // / 135, about 14.2.
            fontSize = height / (45 * mContext.getResources().getDisplayMetrics().scaledDensity);
            ImageView notesimage = findViewById(R.id.notesimage);
            TextView btheader = findViewById(R.id.btheader);
            TextView gnheader = findViewById(R.id.gnheader);
            // Heights under 900 are checked first, then above 2400 before above 1800, so each
            // height falls into one band; a 1080 by 2000 screen lands in the above-1800 band with
            // cellH 2000 / 12.5 = 160 and cellW 1080 / 6.3, about 171.4.
            if (height < 900) {
                cellH = height/14.5;
                // width / 7 is integer division, so the fraction is dropped before conversion to
                // double; 720 / 7 gives 102.
                cellW = width/7;
                helpFontSize = 10;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);
            } else if (height > 2400) {
                // height / 12 is also integer division, so 2500 gives 208.
                cellH = height/12;
                cellW = width/6.3;
                helpFontSize = 35;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else if (height > 1800) {
                cellH = height/12.5;
                cellW = width/6.3;
                helpFontSize = 30;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notesb);
            } else {
                cellH = height/13;
                cellW = width/6.3;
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
        } catch (Exception ex) {
            cellH = 75;
            cellW = 75;
        }
    }

    /**
     * Builds the help panel once, as a back button, a title and then icon and caption views added
     * in sequence. The back button hides help and rebuilds currentPuzzle from scratch, which
     * resets the timer, entries, reveals and notes.
     */
    private void getHelp() {
        int heightDisplay = (int) cellH;
        int widthDisplay = (int) cellW + 20;
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.drawable.back);
        imageButton.setBackgroundResource(R.drawable.number_rect_green);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Kakuro game = currentPuzzle;
                // Clearing tHandler also drops any pending nointernet reveal, and this path does
                // not post it again.
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(game, false, null);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = heightDisplay;
        params.width = widthDisplay;
        imageButton.setLayoutParams(params);
        mGridhelp.addView(imageButton);

        TextView missionTitle = new TextView(this);
        missionTitle.setText("HELP MENU FOR FUTOSHIKI");
        missionTitle.setTextSize(helpFontSize);
        mGridhelp.addView(missionTitle);

        Button solBtn = new Button(this);
        solBtn.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams solBtnparams = new GridLayout.LayoutParams();
        solBtnparams.height = heightDisplay;
        solBtnparams.width = widthDisplay;
        solBtn.setLayoutParams(solBtnparams);
        mGridhelp.addView(solBtn);

        TextView solBtnTitle = new TextView(this);
        solBtnTitle.setText("Fill numbers 1 to 6 with rules below");
        solBtnTitle.setTextSize(helpFontSize);
        mGridhelp.addView(solBtnTitle);

        ImageView imageButton3 = new ImageView(this);
        imageButton3.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.height = heightDisplay;
        params3.width = widthDisplay;
        imageButton3.setLayoutParams(params3);
        mGridhelp.addView(imageButton3);

        TextView imageButtonDesc3 = new TextView(this);
        imageButtonDesc3.setText("Enter notes for a cell");
        imageButtonDesc3.setTextSize(helpFontSize);
        mGridhelp.addView(imageButtonDesc3);

        Button solBtn2 = new Button(this);
        solBtn2.setBackgroundResource(R.drawable.fhelp1);
        GridLayout.LayoutParams solBtnparams2 = new GridLayout.LayoutParams();
        solBtnparams2.height = heightDisplay;
        solBtnparams2.width = widthDisplay;
        solBtn2.setLayoutParams(solBtnparams2);
        mGridhelp.addView(solBtn2);

        TextView solBtnTitle2 = new TextView(this);
        solBtnTitle2.setText("Cell on the left more than 3");
        solBtnTitle2.setTextSize(helpFontSize);
        mGridhelp.addView(solBtnTitle2);

        ImageButton imageButton2 = new ImageButton(this);
        imageButton2.setImageResource(R.drawable.number);
        imageButton2.setBackgroundResource(R.drawable.round_button_pressed);
        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = heightDisplay;
        params2.width = widthDisplay;
        imageButton2.setLayoutParams(params2);
        mGridhelp.addView(imageButton2);

        TextView imageButtonDesc2 = new TextView(this);
        imageButtonDesc2.setText("Fill a number for cell");
        imageButtonDesc2.setTextSize(helpFontSize);
        mGridhelp.addView(imageButtonDesc2);

        ImageButton imageButton1 = new ImageButton(this);
        imageButton1.setImageResource(R.drawable.checkmark);
        imageButton1.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
        params1.height = heightDisplay;
        params1.width = widthDisplay;
        imageButton1.setLayoutParams(params1);
        mGridhelp.addView(imageButton1);

        TextView imageButtonDesc1 = new TextView(this);
        imageButtonDesc1.setText("Check a number for cell");
        imageButtonDesc1.setTextSize(helpFontSize);
        mGridhelp.addView(imageButtonDesc1);
    }

    /**
     * Writes the current puzzle, maps, revealed cells and index to one slot under savedfuto6,
     * replacing any earlier save; note text still in the editor is left out until the selection
     * moves.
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
        localStore.storeKakuroGame(mContext, savedKakuro, "savedfuto6");
        gText.setText("Current Game is saved");
    }

    /**
     * Restores the single saved slot. The board comes from the saved puzzle itself, while gameNo
     * is clamped to the current list, so a saved index past the list shows the saved board
     * numbered 1.
     */
    private void openSavedGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // A null result means nothing was ever saved or it could not be read back.
        SavedKakuro savedKakuro = localStore.getKakuroGame(mContext, "savedfuto6");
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
        if (gameNo < 0 || gameNo >= kakuroList.size()) {
            gameNo = 0;
        }
        checkInternet();
        // Passing true for isRestore makes updateGrid lay the saved entries over the board after
        // building it.
        updateGrid(game, true, savedKakuro);
    }

    /**
     * Opens the notes editor for the selected cell, preloaded with its note; the text goes into
     * notesMap only when another cell is selected.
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
     * Shows the overlay for 10 seconds; the hide is posted on mHandler, so clearing tHandler on a
     * game change does not cancel it.
     */
    private void showCongrats(boolean besttime) {
        if (besttime) {
            gText.setText("Congratulations Best Time");
        } else {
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
     * Background GET whose reply handling depends on the URL it was given: statistics calls ignore
     * the reply, a getMoreFuto6 reply is appended to kakuroList, and any other reply replaces the
     * list and draws the current game.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {
        private String urlString;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String responseString = null;
            String myurl = urls[0];
            // Kept for onPostExecute, which runs later on the UI thread and picks its branch from
            // it.
            urlString = urls[0];
            try{
                URL url = new URL(myurl);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // 25-second read and connect limits; any failure, including an error status that
                // makes getInputStream throw, leaves the result null.
                conn.setReadTimeout(25000 /* milliseconds */);
                conn.setConnectTimeout(25000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream response = conn.getInputStream();
                if (response != null ) {
                    responseString = readStream(response);
                }
            } catch (Exception ex) {
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Statistics requests need no handling of the reply.
            if (urlString.contains("updateGameAdstats")) {

            } else if (urlString.contains("updateGameCompletestats")) {

            } else if (urlString.contains("getMoreFuto6")) {
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList lst = new KakuroList();
                    try {
                        lst = mapper.readValue(result, KakuroList.class);
                    } catch (Exception ex) {
                    }
                    if (lst != null && lst.getKakuroList() != null && lst.getKakuroList().size() > 0) {
                        List<Kakuro> latestlist = lst.getKakuroList();
                        // New puzzles are appended to the list in use, then the merged list is
                        // stored and the counter refreshed; the board is not redrawn.
                        kakuroList.addAll(latestlist);
                        lst.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, lst, "futo6data");
                        gn.setText("" + (gameNo+1) + "/" + kakuroList.size());
                    }
                }
            } else {
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList lst = new KakuroList();
                    try {
                        lst = mapper.readValue(result, KakuroList.class);
                    } catch (Exception ex) {
                    }

                    if (lst != null && lst.getKakuroList() != null && lst.getKakuroList().size() > 0) {
                        List<Kakuro> kList = lst.getKakuroList();
                        // Replaces the list and draws the game at gameNo; this is the path taken
                        // when the bundled asset could not be read.
                        kakuroList = kList;
                        Kakuro game = kakuroList.get(gameNo);
                        updateGrid(game, false, null);
                        localStore.storeKakuroData(mContext, lst, "futo6data");
                    }
                }
            }
        }

        /**
         * Reads the body as UTF-8 and joins the lines with their line breaks dropped.
         */
        private String readStream(InputStream is) throws IOException {
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();
            for (String line; (line = reader.readLine()) != null;) {
                buffer.append(line);
            }
            return buffer.toString();
        }
    }

}
