/*
 * Runs one hard-level 9x9 Kakuro game screen: it loads a puzzle list from a bundled asset or from
 * a server through KakuroLoader, parses each puzzle's strings into per-cell maps keyed "ff" plus
 * row and column digits, and draws one view per cell in mGridlayout. Keypad and tool buttons write
 * into usersolMap, and isGameOver compares it with solMap to detect a win, which records best time
 * and completion count. Every switch of puzzle follows the same order: cancel tHandler callbacks,
 * zero the clock, clear the grid views, then call updateGrid. Save and open use one stored slot
 * through LocalStorage.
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

import com.renralio.games.custom.KakuroTextDrawable;
import com.renralio.games.custom.TextDrawable;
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

/**
 * Holds per-puzzle state in maps that updateGrid rebuilds each time a puzzle is shown; the button
 * listeners read these fields at click time, so they always act on the current puzzle.
 */
public class KakuroHardActivity extends AppCompatActivity {

    /**
     * Board grid; populateGrid appends its 81 children in row-major order, so child index i*9+j is
     * cell "ff"+i+j.
     */
    private GridLayout mGridlayout;
    private GridLayout mGridkeys;
    private GridLayout mGridtools;
    private GridLayout mGridhelp;
    /**
     * Current puzzle list, replaced by a full server load or extended by a "getMore" load.
     */
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;
    private Context mContext;
    private LocalStorage localStore;
    /**
     * Cell type per key: -1 blocked, -2 clue, 0 cell the user fills.
     */
    private Map<String,Integer> kakuroMap;
    /**
     * Correct digit per fillable cell, built from the puzzle's solution string.
     */
    private Map<String,Integer> solMap;
    /**
     * Digits the user has entered; 0 means a cell that was cleared, and the readers treat it as
     * empty.
     */
    private Map<String,Integer> usersolMap;
    /**
     * Raw "down/across" clue text per clue cell, where "0" means no clue in that direction.
     */
    private Map<String,String> clueMap;
    /**
     * Free-text notes per cell key; an entry is only stored when the edited text is non-empty.
     */
    private Map<String,String> notesMap;
    /**
     * Keys of cells whose answer was revealed; these are locked against digit entry, clearing and
     * checking.
     */
    private List<String> cellsBought;

    /**
     * Zero-based index into kakuroList; shown to the user as gameNo+1.
     */
    private int gameNo;
    private TextView gText;
    private TextView gn;
    private TextView bt;
    private TextView timer;
    private ImageView nointernet;
    private View congrats;
    private EditText notes;
    /**
     * The highlighted cell view, paired with selectedGridNumber as its key; null and "" mean
     * nothing is selected.
     */
    private TextView selectedCell;
    private float fontSize;
    private int seconds;
    private int minutes;
    /**
     * Drives both the one-second clock chain and the delayed no-internet banner, so
     * removeCallbacksAndMessages on it stops both.
     */
    private Handler tHandler;
    private boolean isAdShowing;
    /**
     * Cell size in pixels, set by updateCellDimens before any grid or button is built.
     */
    private double cellH;
    private double cellW;
    private int helpFontSize;
    private float clueFontSize;
    /**
     * Key of the selected cell, used to index every cell map from the button listeners.
     */
    private String selectedGridNumber;
    /**
     * Set on a win; the clock runnable and every input button check it and do nothing once it is
     * true.
     */
    private boolean gameover;
    /**
     * Separate from tHandler so the congratulations banner's hide timer survives the clock being
     * cancelled.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakurohard);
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
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        isAdShowing = false;
        gameover  = false;
        localStore = new LocalStorage();
        // Must run before any view is built, since populateGrid, showButtons and getHelp size
        // their views from cellH, cellW and the font fields it sets.
        updateCellDimens();
        mHandler = new Handler();
        congrats = findViewById(R.id.congrats);
        // The banner stays hidden until showCongrats shows it after a win.
        congrats.setVisibility(View.GONE);
    }

    // Menu Items
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.kakuromenu, menu);
        return true; // true -> will show the menu
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_next:
                getNewGame(true);
                return true;
            case R.id.action_prev:
                getPrevGame();
                return true;
            case R.id.action_goto:
                askGameNo();
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;
            case R.id.action_save:
                saveGame();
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
        // Runs only while no list is loaded and the help grid is still empty; getHelp fills the
        // help grid, so keypad, tools and help are built once and later resumes only re-run
        // checkInternet.
        if((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String json = localStore.loadJSONFromAsset(mContext, "kakurohard.json");
            ObjectMapper mapper = new ObjectMapper();
            KakuroList kl = new KakuroList();
            try{
                // A parse failure leaves kl as the empty default object, which fails the size
                // check below and falls back to the full server load.
                kl = mapper.readValue(json, KakuroList.class);
            }catch(Exception e) {
            }
            if (kl != null && kl.getKakuroList() != null && kl.getKakuroList().size() > 0) {
                kakuroList = kl.getKakuroList();
                // Resumes at the puzzle after the last completed one, as returned by getMaxGame.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                localStore.storeKakuroData(mContext, kl, "kakuroharddata");
                // The asset puzzles are shown at once, and the server is asked only for puzzles
                // beyond the current count, passed as id; KakuroLoader appends them.
                new KakuroLoader().execute("http://puzzles.example/games/getMoreKakurohard.php?id=" + kakuroList.size());
            } else {
                gText.setText("Loading Kakuro Games from Server");
                // With no local list, the grid stays empty until KakuroLoader's full load arrives
                // and calls updateGrid.
                new KakuroLoader().execute("http://puzzles.example/games/getKakurohard.php");
            }
            showButtons();
            getHelp();
        }
        checkInternet();
    }

    /**
     * From the eleventh puzzle on (gameNo 10 and up), the no-internet image appears after 20
     * seconds; earlier puzzles hide it at once.
     */
    private void checkInternet() {
        if(gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        } else {
            tHandler.postDelayed(new Runnable() {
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
        // Stops the clock chain and any pending no-internet runnable so neither runs against a
        // finished activity.
        tHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Asks to save only for an unwon game where the user has entered at least one value;
        // otherwise back works as usual.
        if(!gameover && usersolMap != null && usersolMap.size() > 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");   //setting Title
            //set message
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    saveGame();
                    // The outer class's super call is needed here, since calling onBackPressed
                    // would show this dialog again.
                    KakuroHardActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    KakuroHardActivity.super.onBackPressed();
                }
            });
            // Cancel only closes the dialog and the activity stays open.
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    private void showHelp() {
        // Help is only shown once a puzzle list exists, swapping the board out for the help grid.
        if(kakuroList == null || kakuroList.size() == 0) {

        }else {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all per-puzzle maps and draws the board; callers must first empty mGridlayout,
     * since populateGrid appends 81 new children.
     */
    public void updateGrid(Kakuro kk, boolean loadSaved, SavedKakuro savedKakuro) {
        selectedGridNumber = "";
        currentPuzzle = kk;
        selectedCell = null;
        kakuroMap = new HashMap<>();
        clueMap = new HashMap<>();
        notesMap = new HashMap<>();
        if(loadSaved) {
            // A saved game reuses its stored lists and maps; notes are only taken when the stored
            // map is non-empty, otherwise the fresh empty map stays.
            cellsBought = savedKakuro.getCellsBought();
            usersolMap = savedKakuro.getUsersolMap();
            if(savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0) {
                notesMap = savedKakuro.getNotesMap();
            }
        }else {
            cellsBought = new ArrayList<>();
            usersolMap = new HashMap<>();
        }
        // -1: blocked cell, -2: clue cell, 0: cell to fill
        String[] cellEntries = kk.getNumbers().split(",");
        for(int i = 0; i < cellEntries.length; i++) {
            String[] parts = cellEntries[i].split("-");
            if(parts.length == 1) {
                kakuroMap.put(parts[0], -1);
            } else if(parts[1].contains("/")) {
                kakuroMap.put(parts[0], -2);
                clueMap.put(parts[0], parts[1]);
            } else {
                kakuroMap.put(parts[0], 0);
            }
        }
        // The order matters: populateGrid reads kakuroMap and clueMap, and populateSavedGame
        // writes into the views populateGrid just created.
        populateSolution(kk);
        populateGrid();
        getBestTime();
        if(loadSaved) {
            populateSavedGame();
        }
    }

    /**
     * Walks the 81 cells in the same row-major order populateGrid used, so childIndex points at
     * the view for cell i,j.
     */
    private void populateSavedGame() {
        int childIndex = 0;
        for(int i = 0; i < 9; i++) {
            for(int j = 0; j < 9;j++) {
                String cellKey = "ff" + i + j;
                if (cellsBought.contains(cellKey)
                        || (usersolMap.get(cellKey) != null)) {
                    TextView numText = (TextView) mGridlayout.getChildAt(childIndex);
                    // Revealed cells show the solution in dark green and take priority over any
                    // user value for the same key.
                    if (cellsBought.contains(cellKey)) {
                        numText.setText("" + String.valueOf(solMap.get(cellKey)));
                        numText.setTextColor(Color.parseColor("#006400"));
                        numText.setTypeface(null, Typeface.BOLD);
                    } else if (usersolMap.get(cellKey) != null
                            && usersolMap.get(cellKey) != 0) {
                        numText.setText("" + String.valueOf(usersolMap.get(cellKey)));
                        numText.setTextColor(Color.BLACK);
                        numText.setTypeface(null, Typeface.BOLD);
                    }
                }
                childIndex++;
            }
        }
    }

    /**
     * Each solution entry is "key-digit", e.g. "ff11-7" gives solMap["ff11"] = 7; every entry
     * needs a dash and an integer after it or the parse throws.
     */
    private void populateSolution(Kakuro kk) {
        solMap = new HashMap<>();
        String[] cellEntries = kk.getSolution().split(",");
        for(int i = 0; i < cellEntries.length; i++) {
            String[] parts = cellEntries[i].split("-");
            solMap.put(parts[0], Integer.parseInt(parts[1]));
        }
    }

    /**
     * Builds one TextView per cell for all 81 keys; each key "ff"+i+j must be present in kakuroMap
     * or the unboxing at the lookup throws.
     */
    public void populateGrid() {
        for(int i = 0; i < 9; i++) {
            for(int j = 0; j < 9;j++) {
                final TextView numText = new TextView(this);
                final String cellKey = "ff" + i + j;
                int cellType = kakuroMap.get(cellKey);
                if(cellType == -1) {
                    // Blocked cells get a blank drawable and no listeners, so they cannot be
                    // selected.
                    numText.setBackground(new TextDrawable("","",(int)cellH, (int)cellW, true, clueFontSize));
                } else if(cellType == -2) {
                    String clue = clueMap.get(cellKey);
                    String[] clues = clue.split("/");
                    String downClue = "";
                    String acrossClue = "";
                    // A "0" half of the clue means no sum in that direction and is drawn as empty
                    // text; e.g. "0/23" gives only an across clue of 23.
                    if(!clues[0].equals("0"))
                        downClue = clues[0];
                    if(!clues[1].equals("0"))
                        acrossClue = clues[1];
                    numText.setBackground(new TextDrawable(downClue,acrossClue,(int)cellH, (int)cellW, false, clueFontSize));
                } else {
                    numText.setBackground(new KakuroTextDrawable(false,(int)cellH, (int)cellW));
                    // A tap first stores the note typed for the previous cell and un-highlights
                    // it, then selects this cell and shows its note, if any, in the message line.
                    numText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedCell != null) {
                                String noteText = notes.getText().toString();
                                // An empty edit leaves any note already stored for that cell
                                // unchanged.
                                if (!noteText.equals("")) {
                                    notesMap.put(selectedGridNumber, noteText);
                                }
                                notes.setText("");
                                KakuroTextDrawable ktd = new KakuroTextDrawable(false, (int) cellH, (int) cellW);
                                selectedCell.setBackground(ktd);
                            }
                            selectedCell = numText;
                            selectedGridNumber = cellKey;
                            KakuroTextDrawable ktd = new KakuroTextDrawable(true,(int)cellH, (int)cellW);
                            selectedCell.setBackground(ktd);
                            notes.setVisibility(View.GONE);
                            gText.setVisibility(View.VISIBLE);
                            if(notesMap.get(selectedGridNumber) != null) {
                                gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                            }else {
                                gText.setText("");
                            }
                        }
                    });
                    // Long press does the same selection switch as a tap but opens the notes
                    // editor for the new cell instead of the message line.
                    numText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (selectedCell != null) {
                                String noteText = notes.getText().toString();
                                if (!noteText.equals("")) {
                                    notesMap.put(selectedGridNumber, noteText);
                                }
                                notes.setText("");
                                KakuroTextDrawable ktd = new KakuroTextDrawable(false, (int) cellH, (int) cellW);
                                selectedCell.setBackground(ktd);
                            }
                            selectedCell = numText;
                            selectedGridNumber = cellKey;
                            KakuroTextDrawable ktd = new KakuroTextDrawable(true,(int)cellH, (int)cellW);
                            selectedCell.setBackground(ktd);
                            notes.setVisibility(View.VISIBLE);
                            gText.setVisibility(View.GONE);
                            if(notesMap.get(selectedGridNumber) != null) {
                                notes.setText(notesMap.get(selectedGridNumber));
                            }else {
                                notes.setText("");
                            }
                            // Returning true consumes the long press so the tap listener does not
                            // also fire.
                            return true;
                        }
                    });
                }
                numText.setTypeface(null, Typeface.BOLD);
                numText.setTextSize(fontSize);
                numText.setTextColor(Color.BLACK);
                numText.setGravity(Gravity.CENTER);
                mGridlayout.addView(numText);
                // Each view needs its own LayoutParams; the explicit row and column specs place
                // cell i,j regardless of the order views were added.
                GridLayout.LayoutParams param =new GridLayout.LayoutParams();
                param.height = (int)cellH;;
                param.width = (int)cellW;;
                param.setGravity(Gravity.CENTER);
                param.columnSpec = GridLayout.spec(j);
                param.rowSpec = GridLayout.spec(i);
                numText.setLayoutParams (param);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows a one-based position, e.g. "5/120" for gameNo 4.
        gn.setText((gameNo+1) + "/" + kakuroList.size());
        // Starts a new clock chain; callers cancel the previous one beforehand so only one chain
        // ticks.
        startTimer();
    }

    @SuppressWarnings("ResourceType")
    private void showButtons() {
        // Button width grows with the font: cellW+175 at size 35, +125 at 30, +25 at 18, otherwise
        // +75, and these only match when fontSize equals these values exactly.
        int h = (int)cellH + 15;
        int w = (int)cellW + 75;
        if(fontSize == 35) {
            w = (int)cellW + 175;
        } else if(fontSize == 30) {
            w = (int)cellW + 125;
        } else if (fontSize == 18) {
            w = (int)cellW + 25;
        }
        // Adds keypad digits 1 to 9; each listener captures its own value through the final local.
        for(int i=1; i<10; i++) {
            Button btn = new Button(this);
            btn.setText(""+i);
            btn.setTextSize(fontSize);
            btn.setBackgroundResource(R.drawable.round_button);
            final int value = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gameover)
                        return;
                    if(selectedCell == null)
                        gText.setText("Select a cell to put number");
                    else {
                        // Revealed cells stay locked; any other selected cell takes the digit in
                        // both the view and usersolMap, then the whole board is checked for a win.
                        if(cellsBought.contains(selectedGridNumber)) {
                            gText.setText("Solution already provided for this Cell");
                        } else {
                            selectedCell.setText("" + value);
                            selectedCell.setTextColor(Color.BLACK);
                            usersolMap.put(selectedGridNumber, value);
                            if(isGameOver()) {
                                gameover = true;
                                // setBestTime runs before showCongrats so the message can say
                                // whether this was a new best time.
                                showCongrats(setBestTime());
                                storeMaxGame(gameNo);
                            }
                        }
                    }
                }
            });
            GridLayout.LayoutParams param =new GridLayout.LayoutParams ();
            param.height = h;
            param.width = w;
            btn.setLayoutParams (param);
            mGridkeys.addView(btn);
        }
        // Builds the three tool buttons: i 0 reveals the answer, i 1 clears, i 2 checks; both a
        // Button and an ImageButton are made each pass, but only the one for that index is added.
        for(int i=0; i<3; i++) {
            Button buttonClear = new Button(this);
            ImageButton buttonAnswer = new ImageButton(this);
            if(i == 0) {
                buttonAnswer.setImageResource(R.drawable.number);
                buttonAnswer.setBackgroundResource(R.drawable.round_button);
                buttonAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover)
                            return;
                        if(selectedCell == null)
                            gText.setText("Select a cell to put number");
                        else {
                            if(cellsBought.contains(selectedGridNumber)) {
                                gText.setText("Solution already provided for this Cell");
                            } else {
                                // Reveals the solution digit, stores it as the user's value so
                                // isGameOver counts it, and marks the cell bought so later edits
                                // are refused.
                                selectedCell.setText(""+String.valueOf(solMap.get(selectedGridNumber)));
                                usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
                                selectedCell.setTypeface(null, Typeface.BOLD);
                                selectedCell.setTextColor(Color.parseColor("#006400"));
                                cellsBought.add(selectedGridNumber);
                                if(isGameOver()) {
                                    gameover = true;
                                    showCongrats(setBestTime());
                                    storeMaxGame(gameNo);
                                }
                            }
                        }
                    }
                });
            } else if(i == 1) {
                buttonClear.setText(" ");
                buttonClear.setBackgroundResource(R.drawable.round_button);
                buttonClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover)
                            return;
                        if(selectedCell == null)
                            gText.setText("Select a cell to put number");
                        else {
                            if(cellsBought.contains(selectedGridNumber)) {
                                gText.setText("Solution already provided for this Cell");
                            } else {
                                selectedCell.setText("");
                                // Clearing stores 0 rather than removing the key, which the check
                                // button and populateSavedGame read as empty.
                                usersolMap.put(selectedGridNumber, 0);
                            }
                        }
                    }
                });
            } else if(i == 2) {
                buttonAnswer.setImageResource(R.drawable.checkmark);
                buttonAnswer.setBackgroundResource(R.drawable.round_button);
                buttonAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover)
                            return;
                        if(selectedCell == null)
                            gText.setText("Select a cell to put number");
                        else {
                            if(cellsBought.contains(selectedGridNumber)) {
                                gText.setText("Solution already provided for this Cell");
                            } else {
                                // A missing or 0 value means the cell is empty, so there is
                                // nothing to compare.
                                if(usersolMap.get(selectedGridNumber) == null
                                        || usersolMap.get(selectedGridNumber) == 0) {
                                    gText.setText("No Number to check for");
                                } else {
                                    // Correct digits turn dark green and wrong ones red; the
                                    // colour stays until the cell is next written.
                                    if(solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
                                        gText.setText("The Number: "+String.valueOf(usersolMap.get(selectedGridNumber))+" is Correct");
                                        selectedCell.setTextColor(Color.parseColor("#006400"));
                                    } else {
                                        gText.setText("The Number: "+String.valueOf(usersolMap.get(selectedGridNumber))+" is Not Correct");
                                        selectedCell.setTextColor(Color.parseColor("#FF0000"));
                                    }
                                }
                            }
                        }
                    }
                });
            }
            GridLayout.LayoutParams param1 =new GridLayout.LayoutParams ();
            param1.height = h;
            param1.width = w;
            GridLayout.LayoutParams param2 =new GridLayout.LayoutParams ();
            param2.height = h;
            param2.width = w;
            buttonClear.setLayoutParams (param1);
            buttonAnswer.setLayoutParams (param2);
            // Only one of the two buttons made in this pass is added, with its own LayoutParams.
            if(i == 1)
                mGridtools.addView(buttonClear);
            else
                mGridtools.addView(buttonAnswer);
        }
    }

    /**
     * With add true, moves to the next puzzle and wraps past the last back to index 0, e.g. size
     * 10 and gameNo 9 gives 0.
     */
    private void getNewGame(boolean add) {
        Kakuro kk;
        if (kakuroList != null && kakuroList.size() != 0) {
            if(add) {
                gameNo++;
                if (gameNo >= kakuroList.size())
                    gameNo = 0;
            }
            kk = kakuroList.get(gameNo);
        }else {
            return;
        }
        // Cancels the running clock and banner timer before the rebuild, otherwise two clock
        // chains would tick at once.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        // The grid must be empty before updateGrid appends 81 views, or child indexes would no
        // longer match cell positions.
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kk, false, null);
    }

    private void getPrevGame() {
        Kakuro kk;
        if (kakuroList != null && kakuroList.size() != 0) {
            // Stops at the first puzzle instead of wrapping: gameNo 0 stays 0.
            gameNo--;
            if(gameNo < 0)
                gameNo = 0;
            kk = kakuroList.get(gameNo);
        }else {
            return;
        }
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kk, false, null);
    }

    private void askGameNo() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Enter Game No");
        dialogBuilder.setView(input);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Non-numeric or empty input throws in parseInt and the dialog closes without
                // changing the puzzle.
                String s = input.getText().toString();
                int num  = 0;
                try {
                    num = Integer.parseInt(s);
                    goToGame(num);
                } catch (Exception e) {
                    return;
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialogBuilder.show();
    }

    private void goToGame(int number) {
        Kakuro kk;
        if (kakuroList != null && kakuroList.size() != 0) {
            // The typed number is one-based; e.g. 5 gives index 4, and 0 or anything past the list
            // size falls back to index 0.
            gameNo = number-1;
            if(gameNo < 0 || gameNo >= kakuroList.size())
                gameNo = 0;
            kk = kakuroList.get(gameNo);
        }else {
            return;
        }
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kk, false, null);
    }

    private void startTimer() {
        // Ticks once per second by reposting itself; the chain ends when gameover is set or
        // tHandler's callbacks are removed.
        tHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(gameover)
                    return;
                seconds++;
                // Seconds roll over into minutes, e.g. 00:59 ticks to 01:00.
                if(seconds >= 60) {
                    seconds = 0;
                    minutes++;
                }
                String s = String.format("%02d", seconds);
                String m = String.format("%02d", minutes);
                timer.setText(m + ":" + s);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * A win needs every solution key to hold the matching user value; a missing or 0 entry fails
     * at once.
     */
    private boolean isGameOver() {
        for(Map.Entry<String, Integer> entry : solMap.entrySet()) {
            String k = entry.getKey();
            int v = entry.getValue();
            // The value is compared after unboxing v to int, so equal digits match.
            if(usersolMap.get(k) == null || usersolMap.get(k) != v) {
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
     * Returns the index after the last completed puzzle, wrapping to 0 at the end; e.g. stored "4"
     * with 10 puzzles gives 5, and stored "9" gives 0.
     */
    private int getMaxGame() {
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        int val = 0;
        try {
            String max = sharedPref.getString("MaxKakuroHardGame", "");
            val = Integer.parseInt(max);
            val = (val+1)<kakuroList.size()?val+1:0;
        }catch(Exception e) {
            return 0;
        }
        return val;
    }

    /**
     * Counts a completion locally, sends the completion statistic to the server, and records this
     * index as the last completed puzzle for getMaxGame.
     */
    private void storeMaxGame(int game) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int gameCount = 0;
        // Without stored data the count starts from 0, so the first win stores 1.
        if (completeGames == null) {
            completeGames = new CompleteGames();
        } else {
            gameCount = completeGames.getGameCount();
        }
        completeGames.setGameCount(gameCount+1);
        localStore.storeCG(mContext, completeGames);
        new KakuroLoader().execute("http://puzzles.example/games/updateGameCompletestats.php?game=kakurohard");
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MaxKakuroHardGame", "" + game);
        editor.apply();
    }

    /**
     * The best time is stored unpadded as "m:s", e.g. "3:5", and shown padded as "03:05"; with
     * nothing stored "N/A" is shown.
     */
    private void getBestTime() {
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        String time = sharedPref.getString("bestkakurohardtime", "");
        if(time == null || time.equals("")) {
            bt.setText("N/A");
        } else {
            int mins = Integer.parseInt(time.split(":")[0]);
            int secs = Integer.parseInt(time.split(":")[1]);
            String s = String.format("%02d", secs);
            String m = String.format("%02d", mins);
            bt.setText(m+":"+s);
        }
    }

    /**
     * Returns true when this win set a new best, which showCongrats uses to pick its message.
     */
    private boolean setBestTime() {
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        String time = sharedPref.getString("bestkakurohardtime", "");
        if(time == null || time.equals("")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("bestkakurohardtime", minutes+":"+seconds);
            editor.apply();
            String s = String.format("%02d", seconds);
            String m = String.format("%02d", minutes);
            bt.setText(m+":"+s);
            return true;
        }
        int mins = Integer.parseInt(time.split(":")[0]);
        int secs = Integer.parseInt(time.split(":")[1]);
        // Minutes are compared first and seconds only break a tie; e.g. a best of 3:05 is beaten
        // by 2:59 and by 3:04, but not by 3:05.
        if(minutes<mins || (mins == minutes && seconds<secs)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("bestkakurohardtime", minutes+":"+seconds);
            editor.apply();
            String s = String.format("%02d", seconds);
            String m = String.format("%02d", minutes);
            bt.setText(m+":"+s);
            return true;
        }
        return false;
    }

    private  void updateCellDimens() {
        double h,w;
        TextView btheader = null;
        TextView gnheader = null;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = 0;
            height = size.y;
            // Font size is the screen height divided by 45 scaled pixels, e.g. height 1920 at
            // scale 3 gives about 14.2.
            fontSize = (height/ (45f*mContext.getResources().getDisplayMetrics().scaledDensity));
            ImageView notesImage = null;
            notesImage = findViewById(R.id.notesimage);
            btheader = findViewById(R.id.btheader);
            gnheader = findViewById(R.id.gnheader);
            // Heights are tested from small to large; the above-2400 branch must come before the
            // above-1800 one or it would never be reached.
            if (height < 900) {
                // height and 18 are both ints, so h is rounded down before widening, e.g. 800
                // gives 44.
                h = height / 18;
                w = width / 10;
                helpFontSize = 10;
                clueFontSize = 14;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            } else if(height > 2400) {
                h = height / 16;
                w = width / 9.3;
                helpFontSize = 35;
                clueFontSize = 55;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);
            } else if(height > 1800) {
                // E.g. 1920 by 1080 lands here: cellH 120 and cellW about 116.1.
                h = height / 16;
                w = width / 9.3;
                helpFontSize = 30;
                clueFontSize = 40;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);
            } else {
                h = height / 17;
                w = width / 9.3;
                helpFontSize = 16;
                clueFontSize = 30;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            }
            cellH = h;
            cellW = w;
            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btheader.setTextSize(fontSize);
            gnheader.setTextSize(fontSize);
        } catch(Exception e) {
            cellH = 75;
            cellW = 75;
        }
    }

    /**
     * Builds the static help grid as pairs of a sample control and its caption; the back button
     * returns to the board.
     */
    private void getHelp() {

        int h = (int)cellH + 20;
        int w = (int)cellW + 50;

        final ImageButton buttonBack = new ImageButton(this);
        buttonBack.setImageResource(R.drawable.back);
        buttonBack.setBackgroundResource(R.drawable.number_rect_green);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                // Going back restarts the current puzzle from scratch, so entered values and the
                // clock are reset.
                Kakuro kk = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(kk, false, null);
            }
        });

        GridLayout.LayoutParams param1 =new GridLayout.LayoutParams ();
        param1.height = h;
        param1.width = w;
        buttonBack.setLayoutParams (param1);
        mGridhelp.addView(buttonBack);

        //line1
        TextView t = new TextView(this);
        t.setText("HELP MENU FOR KAKURO");
        t.setTextSize(helpFontSize);
        mGridhelp.addView(t);
        // Help samples are drawn slightly larger than board cells, 16 pixels added to each side.
        int h1 = (int)cellH + 16;
        int w1 = (int)cellW + 16;
        Button textButton = new Button(this);
        textButton.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams param3 =new GridLayout.LayoutParams ();
        param3.height = h1;
        param3.width = w1;
        textButton.setLayoutParams (param3);
        mGridhelp.addView(textButton);

        TextView t1 = new TextView(this);
        t1.setText("Fill numbers 1 to 9 with rules below");
        t1.setTextSize(fontSize);
        mGridhelp.addView(t1);

        ImageView notesImage = new ImageView(this);
        notesImage.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams param8 =new GridLayout.LayoutParams ();
        param8.height = h1;
        param8.width = w1;
        notesImage.setLayoutParams (param8);
        mGridhelp.addView(notesImage);

        TextView t6 = new TextView(this);
        t6.setText("Enter notes for a cell");
        t6.setTextSize(helpFontSize);
        mGridhelp.addView(t6);

        Button buttonClue = new Button(this);
        // Sample clue cell with only an across sum of 42, matching the caption below it.
        buttonClue.setBackground(new TextDrawable("","42",h1,w1,false, clueFontSize));
        GridLayout.LayoutParams param5 =new GridLayout.LayoutParams ();
        param5.height = h1;
        param5.width = w1;
        buttonClue.setLayoutParams (param5);
        mGridhelp.addView(buttonClue);

        TextView t3 = new TextView(this);
        t3.setText("Ex-Cells on the right should add to 42");
        t3.setTextSize(helpFontSize);
        mGridhelp.addView(t3);


        ImageButton buttonAnswer = new ImageButton(this);
        buttonAnswer.setImageResource(R.drawable.number);
        buttonAnswer.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams param6 =new GridLayout.LayoutParams ();
        param6.height = h1;
        param6.width = w1;
        buttonAnswer.setLayoutParams (param6);
        mGridhelp.addView(buttonAnswer);

        TextView t4 = new TextView(this);
        t4.setText("Fill a number for cell");
        t4.setTextSize(helpFontSize);
        mGridhelp.addView(t4);

        ImageButton buttonCheck = new ImageButton(this);
        buttonCheck.setImageResource(R.drawable.checkmark);
        buttonCheck.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams param7 =new GridLayout.LayoutParams ();
        param7.height = h1;
        param7.width = w1;
        buttonCheck.setLayoutParams (param7);
        mGridhelp.addView(buttonCheck);

        TextView t7 = new TextView(this);
        t7.setText("Check a number for cell");
        t7.setTextSize(helpFontSize);
        mGridhelp.addView(t7);
    }

    /**
     * Stores the current puzzle with its user values, revealed cells, notes and index under one
     * key, so each save replaces the previous one.
     */
    private void saveGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro sk = new SavedKakuro();
        sk.setNotesMap(notesMap);
        sk.setKakuro(currentPuzzle);
        sk.setUsersolMap(usersolMap);
        sk.setCellsBought(cellsBought);
        sk.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext, sk, "savedkakurohard");
        gText.setText("Current Game is saved");
    }

    private void openSavedGame() {
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // The saved puzzle object is shown rather than the list entry at the saved index, so the
        // board matches what was saved.
        SavedKakuro sk = localStore.getKakuroGame(mContext, "savedkakurohard");
        if(sk == null) {
            gText.setText("No Saved Game present");
        }else {
            Kakuro kk = sk.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds = 0;
            minutes = 0;
            gameover = false;
            mGridlayout.removeAllViews();
            gameNo = sk.getGameNo();
            // The saved index is clamped to the list in case it is out of range.
            if(gameNo < 0 || gameNo >= kakuroList.size())
                gameNo = 0;
            checkInternet();
            // Passing true makes updateGrid reuse the saved maps and then paint the saved values
            // onto the new views.
            updateGrid(kk, true, sk);
        }
    }

    public void doPaid(View v) {
        // Sends the statistic first, then opens the paid app's store page; a toast is shown if no
        // app can handle the market link.
        new KakuroLoader().execute("http://puzzles.example/games/updateGameAdstats.php?game=kakurohard");
        Uri uri = Uri
                .parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the notes editor for the selected cell, loading any stored note; with nothing selected
     * it asks the user to pick a cell first.
     */
    public void doNotes(View v) {
        if(selectedGridNumber != null && !selectedGridNumber.equals("")) {
            notes.setVisibility(View.VISIBLE);
            gText.setVisibility(View.GONE);
            if(notesMap.get(selectedGridNumber) != null) {
                notes.setText(notesMap.get(selectedGridNumber));
            }else {
                notes.setText("");
            }
        } else {
            gText.setText("Please select a cell to enter notes");
        }
    }

    private void showCongrats(boolean bestTime) {
        if(bestTime) {
            gText.setText("Congratulations Best Time");
        } else {
            gText.setText("Congratulations Game won");
        }
        congrats.setVisibility(View.VISIBLE);
        // Hides the banner after ten seconds; because it runs on mHandler, cancelling the clock
        // does not affect it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);
    }

    /**
     * Runs one GET per instance, keeping the URL so onPostExecute can pick what to do by its text.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {

        private String urlString;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {

            urlString = urls[0];

            String resultToDisplay = null;

            InputStream in = null;
            // HTTP Get
            try {

                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 25 seconds; a timeout or any other failure leaves the result
                // null.
                conn.setReadTimeout(25000 /* milliseconds */);
                conn.setConnectTimeout(25000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                conn.connect();

                in = conn.getInputStream();

                if (in != null) {
                    resultToDisplay = readStream(in);
                }
            } catch (Exception e) {
            }

            return resultToDisplay;
        }


        @Override
        protected void onPostExecute(String result) {
            // Statistic requests need no result handling.
            if(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")) {
                return;
            }
            // Incremental load: new puzzles are appended, the full list is stored again, and the
            // counter updates; the current board is left as it is.
            if(urlString.contains("getMoreKakurohard")) {
                if(result == null)
                    return;
                ObjectMapper mapper = new ObjectMapper();
                KakuroList kl = new KakuroList();
                try {
                    kl = mapper.readValue(result, KakuroList.class);
                }catch(Exception e) {
                }
                if (kl != null && kl.getKakuroList() != null && kl.getKakuroList().size() > 0) {
                    List<Kakuro> newKakuroList = kl.getKakuroList();
                    kakuroList.addAll(newKakuroList);
                    // The stored data must hold the combined list, not just the new puzzles.
                    kl.setKakuroList(kakuroList);
                    localStore.storeKakuroData(mContext, kl, "kakuroharddata");
                    gn.setText((gameNo+1) + "/" + kakuroList.size());
                }
                return;
            }
            // Full load: it replaces the list and draws the puzzle at the current gameNo; a null
            // result or failed parse leaves the screen unchanged.
            if(result == null)
                return;
            ObjectMapper mapper = new ObjectMapper();
            KakuroList kl = new KakuroList();
            try {
                kl = mapper.readValue(result, KakuroList.class);
            }catch(Exception e) {
            }
            if (kl != null && kl.getKakuroList() != null && kl.getKakuroList().size() > 0) {
                kakuroList = kl.getKakuroList();
                Kakuro kk = kakuroList.get(gameNo);
                updateGrid(kk, false, null);
                localStore.storeKakuroData(mContext, kl, "kakuroharddata");
            }
        }

        /**
         * Joins lines with no separator, which keeps the JSON valid since line breaks are not
         * needed there.
         */
        private String readStream(InputStream is) throws IOException {
            InputStreamReader in = new InputStreamReader(is, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuffer stringBuffer = new StringBuffer();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            return stringBuffer.toString();
        }
    }
}
