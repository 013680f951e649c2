/*
 * Shows a 7x7 Kakuro puzzle in which the user picks a cell, enters digits from a keypad, reveals
 * or checks a cell, keeps per-cell notes and races a running timer. On the first resume the
 * puzzles come from a bundled JSON asset: if it yields none, the inner AsyncTask fetches them from
 * a server; otherwise more are fetched in the background and appended. updateGrid parses a
 * puzzle's cell and solution strings into maps keyed "ff"+row+column, and populateGrid turns them
 * into 49 TextViews added in row-major order, an order that populateSavedGame relies on when it
 * indexes children. Selection, user entries, revealed cells, notes and the timer counters are
 * shared fields that every handler reads and changes. Each switch of game must cancel tHandler
 * callbacks, reset the counters and gameover, and clear the grid before updateGrid, because
 * populateGrid appends views and starts a fresh timer loop.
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

public class KakuroActivity extends AppCompatActivity {
    /**
     * Holds the 49 puzzle cells as children in row-major order, so child index = row*7 + column.
     */
    private GridLayout mGridlayout;
    /**
     * Holds the reveal, clear and check tool buttons built in showButtons.
     */
    private GridLayout mGridtools;
    /**
     * Holds the nine digit buttons built in showButtons.
     */
    private GridLayout mGridkeys;
    /**
     * Help panel built once by getHelp; its child count also guards onResume against building the
     * panel and keypads twice.
     */
    private GridLayout mGridhelp;
    private TextView gText;
    private EditText notes;
    private TextView timer;
    private TextView bt;
    private TextView gn;
    /**
     * Cell view currently highlighted; null until the user taps a cell after each updateGrid.
     */
    private TextView selectedCell;
    /**
     * Key ("ff"+row+col) of the selected cell; updateGrid resets it to empty, which doNotes treats
     * as no selection.
     */
    private String selectedGridNumber;
    private Context mContext;
    /**
     * Keys of cells whose solution was revealed; digit, clear and check buttons refuse to touch
     * these.
     */
    private List<String> cellsBought;
    /**
     * Runs both the one-second timer ticks and the delayed no-internet image, so one
     * removeCallbacksAndMessages(null) cancels both.
     */
    private Handler tHandler;
    private LocalStorage localStore;
    /**
     * Clue text per clue cell in the form "down/across", where "0" on a side means no clue there.
     */
    private Map<String, String> clueMap;
    private Map<String, String> notesMap;
    /**
     * Solution digit per entry cell; its key set defines which cells isGameOver checks.
     */
    private Map<String, Integer> solMap;//solution grid
    /**
     * Cell type per key: -1 blocked, -2 clue, 0 entry cell.
     */
    private Map<String, Integer> kakuroMap;//Initial Kakuro grid
    /**
     * User's digit per cell; 0 records a cleared cell rather than removing the key.
     */
    private Map<String, Integer> usersolMap;//user solution
    /**
     * Zero-based index into kakuroList; shown to the user as gameNo+1.
     */
    private int gameNo;
    private int seconds;
    private int minutes;
    /**
     * Set once the puzzle is solved; it stops the timer loop and blocks further keypad input until
     * the next game resets it.
     */
    private boolean gameover;
    /**
     * Separate from tHandler so game switches, which clear tHandler, do not cancel the
     * congratulations timeout.
     */
    private Handler mHandler;
    private View congrats;
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;
    /**
     * Cell size in pixels from updateCellDimens; also the base for keypad and help button sizes.
     */
    private double cellH;
    private double cellW;
    private float fontSize;
    private float clueFontSize;
    private int helpFontSize;
    private ImageView nointernet;


    /**
     * Finds the views before updateCellDimens, which sets text sizes and images on gText, notes,
     * timer, nointernet and others and would fall into its fallback if any were still null.
     * mContext must also be set first because updateCellDimens reads display metrics through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuro);
        mGridlayout= findViewById(R.id.GridLayout1);
        mGridkeys= findViewById(R.id.GridLayout2);
        mGridtools= findViewById(R.id.GridLayout3);
        mGridhelp= findViewById(R.id.GridLayouthelp);
        mGridhelp.setVisibility(View.GONE);
        gText= findViewById(R.id.game_message);
        nointernet= findViewById(R.id.nointernet);
        notes= findViewById(R.id.notes);
        timer= findViewById(R.id.timer);
        bt= findViewById(R.id.bt);
        gn= findViewById(R.id.gn);
        this.mContext = getApplicationContext();
        tHandler=new Handler();
        gameNo=0;
        seconds =0;
        minutes=0;
        gameover=false;
        localStore=new LocalStorage();
        updateCellDimens();
        mHandler = new Handler();
        congrats= findViewById(R.id.congrats);
        congrats.setVisibility(View.GONE);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        switch(item.getItemId()){
            case R.id.action_save:saveGame();return true;
            case R.id.action_open:openSavedGame();return true;
            case R.id.action_prev:getPrevGame();return true;
            case R.id.action_next :getNewGame(true);return true;
            case R.id.action_goto :askGameNo();return true;
            case R.id.help_action :showHelp();return true;
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if((kakuroList == null||kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String json = localStore.loadJSONFromAsset(mContext,"kakuro.json");
            ObjectMapper mapper = new ObjectMapper();
            KakuroList kl = new KakuroList();
            try {
                // A parse failure is swallowed; kl then stays the empty instance, and the check
                // below treats it as having no puzzles.
                kl = mapper.readValue(json, KakuroList.class);
            }catch(Exception e){
            }
            if(kl == null || kl.getKakuroList() == null || kl.getKakuroList().size() <=0){
                gText.setText("Loading Kakuro Games from Server");
                // Falls back to the server; KakuroLoader.onPostExecute then replaces kakuroList
                // and draws the game at gameNo, which is still 0 here.
                new KakuroLoader().execute("http://puzzle-host.example/games/getKakuro.php");
            }else{
                kakuroList = kl.getKakuroList();
                // Starts at the game after the last completed one, or 0 when none is stored or
                // that would run past the list.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo), false, null);
                localStore.storeKakuroData(mContext,kl,"kakurodata");
                // Passes the current count so the response holds puzzles beyond those already
                // loaded; onPostExecute appends them and saves the merged list.
                new KakuroLoader().execute("http://puzzle-host.example/games/getMoreKakuro.php?id="+kakuroList.size());
            }
            // Keypad and help views are built once here; later game switches only rebuild the
            // puzzle grid.
            showButtons();
            getHelp();
        }
        checkInternet();
    }

    /**
     * For the first ten games (gameNo 0 to 9) the image stays hidden; from the eleventh it appears
     * 20 seconds later. Because it is posted on tHandler, a game switch cancels the pending post,
     * and the switch then calls this method again to reschedule it.
     */
    private void checkInternet(){
        if(gameNo<10){
            nointernet.setVisibility(View.GONE);
        }else {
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
        // Drops the pending timer tick and delayed image post so neither runs after the activity
        // is gone.
        tHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void onBackPressed() {
        // Exits without asking when the game is won or nothing was ever entered. A cleared cell
        // still leaves a 0 entry in usersolMap, so it counts as having entries.
        if (gameover|| (usersolMap == null)||(usersolMap.size()<=0)) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveGame();
                    // Calls the activity's own super method from inside the listener so exit
                    // happens only after the save completes.
                    KakuroActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    KakuroActivity.super.onBackPressed();
                }
            });
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.show();
        }
    }

    /**
     * Does nothing before puzzles are loaded; otherwise it swaps the puzzle grid for the help
     * panel, whose back button restarts the current puzzle.
     */
    private void showHelp(){
        if((kakuroList != null)&&(kakuroList.size()!=0)) {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all per-puzzle state; the caller must already have emptied mGridlayout, because
     * populateGrid appends and populateSavedGame indexes children from 0. When saved is true, sk
     * must be non-null and its maps are used directly as the live state.
     */
    public void updateGrid(Kakuro kakuro, boolean saved, SavedKakuro sk){
        selectedGridNumber="";
        currentPuzzle=kakuro;
        selectedCell=null;
        kakuroMap = new HashMap<String, Integer>();
        clueMap = new HashMap<String, String>();
        notesMap = new HashMap<String, String>();
        if(saved){
            cellsBought = sk.getCellsBought();
            usersolMap = sk.getUsersolMap();
            // A saved notes map replaces the fresh one only when it has entries, so a missing or
            // empty map still leaves a usable map.
            if((sk.getNotesMap()!= null)&&(sk.getNotesMap().size()>0)) {
                notesMap = sk.getNotesMap();
            }
        }else {
            cellsBought = new ArrayList<String>();
            usersolMap = new HashMap<String, Integer>();
        }
        // Entries are comma-separated: a bare key is a blocked cell, "key-a/b" a clue cell and
        // "key-value" an entry cell. For example, "ff01-10/0" gives kakuroMap ff01 = -2 and
        // clueMap ff01 = "10/0".
        String str = kakuro.getNumbers();
        String[] cellEntries = str.split(",");
        for (int i = 0; i < cellEntries.length; i++) {
            String[] parts = cellEntries[i].split("-");
            if (parts.length == 1) {
                kakuroMap.put(parts[0], -1);
            } else {
                if (parts[1].contains("/")) {
                    kakuroMap.put(parts[0], -2);
                    clueMap.put(parts[0], parts[1]);
                } else {
                    kakuroMap.put(parts[0], 0);
                }
            }
        }
        // The solution map must exist before populateSavedGame, which reads revealed digits from
        // it. populateGrid must create the views before populateSavedGame fills them.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        if(saved){
            populateSavedGame();
        }
    }

    /**
     * childIndex advances for every one of the 49 positions, including blocked and clue cells, to
     * stay aligned with the row-major order of populateGrid. Revealed cells show the solution
     * digit in a distinct color; user digits show in black, and 0 entries are skipped as cleared.
     */
    private void populateSavedGame(){
        int childIndex =0;
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 7; y++) {
                String cellKey="ff" + x + y;
                if((cellsBought.contains(cellKey))||(usersolMap.get(cellKey)!= null)) {
                    TextView numText = (TextView)mGridlayout.getChildAt(childIndex);
                    if(cellsBought.contains(cellKey)){
                        numText.setText("" +String.valueOf(solMap.get("ff" + x + y)));
                        numText.setTextColor(Color.parseColor("#006400"));
                        numText.setTypeface(null, Typeface.BOLD);
                    }else if((usersolMap.get("ff" + x + y)!= null)&&(usersolMap.get("ff" + x + y)!=0)){
                        numText.setText("" +String.valueOf(usersolMap.get("ff" + x + y)));
                        numText.setTextColor(Color.BLACK);
                        numText.setTypeface(null, Typeface.BOLD);
                    }
                }
                childIndex++;
            }
        }

    }

    /**
     * Each entry is "key-digit", for example "ff12-7" gives ff12 = 7. A missing or non-numeric
     * part throws here, since nothing catches it.
     */
    private void populateSolution(Kakuro kakuro){
        solMap = new HashMap<String, Integer>();
        String str = kakuro.getSolution();
        String[] cellEntries = str.split(",");
        for (int i = 0; i < cellEntries.length; i++) {
            String[] parts = cellEntries[i].split("-");
            solMap.put(parts[0],Integer.parseInt(parts[1]));
        }
    }

    /**
     * Every key ff00 to ff66 must be present in kakuroMap, because the lookup is unboxed into an
     * int. Each call starts a new timer loop at the end, so callers cancel tHandler callbacks
     * first.
     */
    public void populateGrid() {
        //Create grid cells
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 7; j++) {
                final TextView numText = new TextView(this);
                final String cellKey = "ff"+i+j;
                Log.d("kakuro", cellKey);
                int cellType = kakuroMap.get(cellKey);
                if (cellType == -1) {
                    numText.setBackground(new TextDrawable("", "", (int) cellH, (int) cellW, true, clueFontSize));
                } else {
                    if (cellType == -2) {
                        String[] clues = clueMap.get(cellKey).split("/");
                        String downClue;
                        String acrossClue;
                        // The part before "/" is the down clue and the part after is the across
                        // clue; "0" draws as an empty side, so "0/16" shows only an across clue of
                        // 16.
                        if (clues[0].equals("0")) {
                            downClue = "";
                        } else {
                            downClue = clues[0];
                        }
                        if (clues[1].equals("0")) {
                            acrossClue = "";
                        } else {
                            acrossClue = clues[1];
                        }
                        numText.setBackground(new TextDrawable(downClue, acrossClue, (int) cellH, (int) cellW, false, clueFontSize));
                    } else {
                        numText.setBackground(new KakuroTextDrawable(false, (int) cellH, (int) cellW));
                        numText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Before moving the selection, stores any text typed in the notes
                                // editor under the previous cell's key and restores that cell's
                                // plain background. An emptied editor does not erase a note saved
                                // earlier.
                                if (selectedCell != null) {
                                    String noteText = notes.getText().toString();
                                    if (!noteText.equals("")) {
                                        notesMap.put(selectedGridNumber, noteText);
                                    }
                                    notes.setText("");
                                    KakuroTextDrawable drawable = new KakuroTextDrawable(false, (int) cellH, (int) cellW);
                                    selectedCell.setBackground(drawable);
                                }
                                selectedCell = numText;
                                selectedGridNumber=cellKey;
                                KakuroTextDrawable drawable = new KakuroTextDrawable(true, (int) cellH, (int) cellW);
                                selectedCell.setBackground(drawable);
                                // A short tap shows the note in the message line as read-only
                                // text; the long-click handler below opens the editor instead.
                                notes.setVisibility(View.GONE);
                                gText.setVisibility(View.VISIBLE);
                                if(notesMap.get(selectedGridNumber)!=null){
                                    gText.setText("Notes : "+notesMap.get(selectedGridNumber));
                                }else{
                                    gText.setText("");
                                }
                            }
                        });
                        numText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // Same hand-over as a tap, but it makes the notes editor visible
                                // and preloads it with this cell's stored note.
                                if (selectedCell != null) {
                                    String noteText = notes.getText().toString();
                                    if (!noteText.equals("")) {
                                        notesMap.put(selectedGridNumber, noteText);
                                    }
                                    notes.setText("");
                                    KakuroTextDrawable drawable = new KakuroTextDrawable(false, (int) cellH, (int) cellW);
                                    selectedCell.setBackground(drawable);
                                }
                                selectedCell = numText;
                                selectedGridNumber=cellKey;
                                KakuroTextDrawable drawable = new KakuroTextDrawable(true, (int) cellH, (int) cellW);
                                selectedCell.setBackground(drawable);
                                notes.setVisibility(View.VISIBLE);
                                gText.setVisibility(View.GONE);
                                if(notesMap.get(selectedGridNumber)!=null){
                                    notes.setText(notesMap.get(selectedGridNumber));
                                }else{
                                    notes.setText("");
                                }
                                // Returning true consumes the long press so the short-click
                                // handler does not fire as well.
                                return true;
                            }
                        });
                    }
                }
                numText.setTypeface(null, Typeface.BOLD);
                numText.setTextSize(fontSize);
                numText.setTextColor(Color.BLACK);
                numText.setGravity(Gravity.CENTER);
                mGridlayout.addView(numText);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.height = (int) cellH;
                layoutParams.width = (int) cellW;
                layoutParams.setGravity(Gravity.CENTER);
                // Explicit row and column specs place each cell by position instead of relying on
                // the order it was added.
                layoutParams.columnSpec = GridLayout.spec(j);
                layoutParams.rowSpec = GridLayout.spec(i);
                numText.setLayoutParams(layoutParams);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows the one-based game number over the total, for example "3/120" when gameNo is 2.
        gn.setText((gameNo+1)+"/"+kakuroList.size());
        startTimer();
    }

    /**
     * Widens buttons by exact fontSize values, and fontSize comes from a float division in
     * updateCellDimens, so the extra widths apply only when it lands exactly on 35, 30 or 18.
     * Otherwise each button is cellW+40 wide and cellH+15 high.
     */
    private void showButtons() {
        int height = (int)cellH+15;
        int width = (int)cellW+40;
        if(fontSize==35){
            width=width+80;
        }else if(fontSize==30){
            width=width+30;
        }else if(fontSize==18){
            width=(int)cellW;
        }
        for (int i = 1; i < 10; i++) {
            Button button = new Button(this);
            button.setText(""+i);
            button.setTextSize(fontSize);
            button.setBackgroundResource(R.drawable.round_button);
            final int digit=i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every keypad and tool handler checks, in order: game already won, no cell
                    // selected, cell already revealed; each returns early with a message, except
                    // the first, which returns silently.
                    if(gameover)return;
                    if(selectedCell== null){
                        gText.setText("Select a cell to put number");
                        return;
                    }
                    if(cellsBought.contains(selectedGridNumber)){
                        gText.setText("Solution already provided for this Cell");
                        return;
                    }
                    selectedCell.setText(""+digit);
                    selectedCell.setTextColor(Color.BLACK);
                    // Recording the digit before isGameOver means the last correct entry completes
                    // the puzzle at once, which stops the timer, stores the best time and saves
                    // progress.
                    usersolMap.put(selectedGridNumber,digit);
                    if(isGameOver()){
                        gameover = true;
                        boolean best = setBestTime();
                        showCongrats(best);
                            storeMaxGame(gameNo);
                    }
                }
            });
            android.widget.GridLayout.LayoutParams lp = new android.widget.GridLayout.LayoutParams();
            lp.height = height;
            lp.width = width;
            button.setLayoutParams(lp);
            mGridkeys.addView(button);
        }
        // Each loop pass creates both a Button and an ImageButton but adds only one: the image
        // button for pass 0 (reveal) and pass 2 (check), and the text button for pass 1 (clear).
        for(int i=0;i<3 ;i++){
            Button button = new Button(this);
            ImageButton ib = new ImageButton(this);
            if(i==0){
                ib.setImageResource(R.drawable.number);
                ib.setBackgroundResource(R.drawable.round_button) ;
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(gameover)return;
                        if(selectedCell== null){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if(cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        // Writes the solution into usersolMap as well, so isGameOver counts the
                        // revealed cell, and adds it to cellsBought so later edits are refused and
                        // a saved game restores it in the revealed color.
                        selectedCell.setText(""+String.valueOf(solMap.get(selectedGridNumber)));
                        usersolMap.put(selectedGridNumber,solMap.get(selectedGridNumber));
                        selectedCell.setTypeface(null, Typeface.BOLD);
                        selectedCell.setTextColor(Color.parseColor("#006400"));
                        cellsBought.add(selectedGridNumber);
                        if(isGameOver()){
                            gameover = true;
                            boolean best = setBestTime();
                            showCongrats(best);
                            storeMaxGame(gameNo);
                        }
                    }
                });
            }else {
                if(i==1){
                    button.setText("");
                    button.setBackgroundResource(R.drawable.round_button) ;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(gameover)return;
                            if(selectedCell== null){
                                gText.setText("Select a cell to put number");
                                return;
                            }
                            if(cellsBought.contains(selectedGridNumber)){
                                gText.setText("Solution already provided for this Cell");
                                return;
                            }
                            selectedCell.setText("");
                            // Stores 0 instead of removing the key; isGameOver then treats the
                            // cell as unfilled, and the check button reports that there is nothing
                            // to check.
                            usersolMap.put(selectedGridNumber,0);
                        }
                    });
                }else if(i==2){
                    ib.setImageResource(R.drawable.checkmark);
                    ib.setBackgroundResource(R.drawable.round_button) ;
                    ib.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(gameover)return;
                            if(selectedCell== null){
                                gText.setText("Select a cell to put number");
                                return;
                            }
                            if(cellsBought.contains(selectedGridNumber)){
                                gText.setText("Solution already provided for this Cell");
                                return;
                            }
                // A null or 0 entry means the user has nothing in this cell.
                if ((usersolMap.get(selectedGridNumber) == null)||(usersolMap.get(selectedGridNumber)==0)) {
                    gText.setText("No Number to check for");
                } else {
                    // A matching digit is shown in the same color as revealed cells and a mismatch
                    // in a different color; the message names the digit either way.
                    if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
                        gText.setText("The Number: " + String.valueOf(usersolMap.get(selectedGridNumber)) + " is Correct");
                        selectedCell.setTextColor(Color.parseColor("#006400"));
                    } else {
                        gText.setText("The Number: " + String.valueOf(usersolMap.get(selectedGridNumber)) + " is Not Correct");
                        selectedCell.setTextColor(Color.parseColor("#FF0000"));
                    }
                }
                        }
                    });
                }
            }
            android.widget.GridLayout.LayoutParams lpb = new android.widget.GridLayout.LayoutParams();
            lpb.height = height;
            lpb.width = width;
            android.widget.GridLayout.LayoutParams lpb2 = new android.widget.GridLayout.LayoutParams();
            lpb2.height = height;
            lpb2.width = width;
            button.setLayoutParams(lpb);
            ib.setLayoutParams(lpb2);
            if(i==1){
                mGridtools.addView(button);
            }else{
                mGridtools.addView(ib);
            }
        }
    }

    /**
     * With next true, the index advances and wraps to 0 past the end, so from the last of 50 games
     * it moves to game 1. With next false, it reloads the current index. The steps that follow
     * cancel the timer and the pending image post, reset the counters and the won flag, empty the
     * grid, reschedule the image and rebuild.
     */
    private void getNewGame(boolean next) {
        if((kakuroList == null)||(kakuroList.size()==0))return;
        if(next){
            gameNo++;
            if(gameNo>= kakuroList.size()){
                gameNo=0;
            }
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds=0;
        minutes=0;
        gameover= false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);
    }

    private void getPrevGame() {
        if((kakuroList == null)||(kakuroList.size()==0))return;
        // Stops at the first game instead of wrapping, unlike getNewGame.
        gameNo--;
        if(gameNo<0){
            gameNo=0;
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds=0;
        minutes=0;
        gameover= false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);
    }

    /**
     * Input is one-based; a blank or unparsable entry is swallowed by the catch and nothing
     * changes.
     */
    private void askGameNo(){
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");
        builder.setView(input);
        builder.setCancelable(true);

        builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int g = Integer.parseInt(input.getText().toString());
                    goToGame(g);
                }catch(Exception e){

                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void goToGame(int number) {
        if((kakuroList == null)||(kakuroList.size()==0))return;
            // Converts to a zero-based index, and anything outside the list falls back to the
            // first game: 5 gives index 4, while 0 gives -1 and so 0.
            gameNo = number-1;
        if((gameNo<0)||(gameNo>= kakuroList.size())){
            gameNo=0;
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds=0;
        minutes=0;
        gameover= false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false, null);
    }

    /**
     * Each tick reposts itself one second later, so only one loop may run at a time, and every
     * caller clears tHandler first. Once gameover is set, the tick returns without reposting and
     * the clock freezes. For example, 00:59 goes to seconds 60, which resets to 0 and increments
     * minutes, so it displays 01:00.
     */
    private void startTimer(){
        tHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameover) return;
                seconds++;
                if (seconds >= 60) {
                    seconds = 0;
                    minutes++;
                }
                String sec = String.format("%02d", seconds);
                String min = String.format("%02d", minutes);
                timer.setText(min + ":" + sec);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * The puzzle is won when every key in solMap has a user entry equal to its solution. Cells
     * that solMap lacks are never checked, and a 0 entry fails the test.
     */
    private boolean isGameOver(){

        for(Map.Entry<String, Integer> sol:solMap.entrySet()){
            String key = sol.getKey();
            int val = sol.getValue();
            if((usersolMap.get(key)== null)||(usersolMap.get(key) != val)){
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
     * The value is stored as a string; when it is absent, "" fails to parse and the catch returns
     * 0. For example, a stored "4" gives 5 when the list has more than five games, and 0
     * otherwise.
     */
    private int getMaxGame(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        try{
            int newGame = Integer.parseInt(sharedPref.getString("MaxKakuroGame", ""))+1;
            if(newGame<kakuroList.size()){
                return newGame;
            }else{
                return 0;
            }
        }catch(Exception e){
            return 0;
        }
    }

    /**
     * Increments the local completed-games count, sends a stats request whose response
     * onPostExecute ignores, and then overwrites the stored index with the given one rather than
     * keeping the highest, so the next fresh start resumes after the game just finished.
     */
    private void storeMaxGame(int newGame){
        //update completed games in local Store
        CompleteGames completeGames = localStore.loadCG(this.mContext);
        int gameCount=0;
        if(completeGames==null){
            completeGames=new CompleteGames();
        }else{
            gameCount = completeGames.getGameCount();
        }
        completeGames.setGameCount(gameCount+1);
        localStore.storeCG(this.mContext,completeGames);
        new KakuroLoader().execute("http://puzzle-host.example/games/updateGameCompletestats.php?game=kakuroeasy");
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MaxKakuroGame",""+newGame);
        editor.apply();
    }

    /**
     * The best time is stored unpadded as "m:s" and padded for display, so "3:7" shows as "03:07";
     * with no stored value the label reads "N/A".
     */
    private void getBestTime(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String best =  sharedPref.getString("bestkakurotime", "");
        if((best!=null)&&(!best.equals(""))){
            int min = Integer.parseInt(best.split(":")[0]);
            int sec = Integer.parseInt(best.split(":")[1]);
            String sec1 = String.format("%02d", sec);
            String min1 = String.format("%02d", min);
            bt.setText(min1+":"+sec1);
        }else{
            bt.setText("N/A");
        }
    }

    /**
     * Replaces the best only when strictly faster: with a stored 2:30, a finish at 2:15 becomes
     * the new best, while 2:30 or slower leaves it and returns false. When no best is stored, the
     * current time is always saved and counted as best.
     */
    private boolean setBestTime(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String best =  sharedPref.getString("bestkakurotime", "");
        if((best!=null)&&(!best.equals(""))){
            int min = Integer.parseInt(best.split(":")[0]);
            int sec = Integer.parseInt(best.split(":")[1]);
            if((this.minutes<min)||((this.minutes==min)&&(this.seconds<sec))){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("bestkakurotime", this.minutes+":"+ this.seconds);
                editor.apply();
                String sec1 = String.format("%02d", this.seconds);
                String min1 = String.format("%02d", this.minutes);
                bt.setText(min1+":"+sec1);
                return true;
            }else{
                return false;
            }
        }else{
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("bestkakurotime", this.minutes+":"+ this.seconds);
            editor.apply();
            String sec2 = String.format("%02d", this.seconds);
            String min2 = String.format("%02d", this.minutes);
            bt.setText(min2+":"+sec2);
            return true;
        }
    }

    /**
     * Chooses cell size, help font and clue font by screen height band; the check for >2400 must
     * come before >1800 or the larger band could never be reached. The height divisions are
     * integer divisions: 1280 falls in the 900 to 1800 band and gives cellH = 1280/15 = 85. Any
     * exception leaves 75x75 cells and skips the text sizing.
     */
    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            // Gives a text size that grows with screen height: 1920 px at a scaled density of 3
            // gives 1920/135, about 14.2.
            fontSize = height / (scaledDensity * 45);
            ImageView notesImage = findViewById(R.id.notesimage);
            TextView btheader = findViewById(R.id.btheader);
            TextView gnheader = findViewById(R.id.gnheader);
            if (height < 900) {
                cellH = height / 16;
                cellW = width / 8;
                helpFontSize=10;
                clueFontSize = 16;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            }else if(height > 2400){
                cellH = height / 14;
                cellW = width / 7.3;
                helpFontSize=35;
                clueFontSize = 55;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);
            }else if(height > 1800){
                cellH = height / 14;
                cellW = width / 7.3;
                helpFontSize=30;
                clueFontSize = 40;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);
            }else{
                cellH = height / 15;
                cellW = width / 7.3;
                helpFontSize=16;
                clueFontSize = 30;
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            }


            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btheader.setTextSize(fontSize);
            gnheader.setTextSize(fontSize);
        }catch(Exception e){
            cellH = 75;
            cellW = 75;
            //Not able to take height and width
        }
    }

    /**
     * Builds the help panel once as pairs of an icon and a caption in mGridhelp. Icon sizes derive
     * from cellH and cellW, so updateCellDimens must run first.
     */
    private void getHelp(){
        int height = (int)cellH-10;
        int width = (int)cellW+25;
        ImageButton buttonBack = new ImageButton(this);
        buttonBack.setImageResource(R.drawable.back);
        buttonBack.setBackgroundResource(R.drawable.number_rect_green);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                // Leaving help restarts the current puzzle from scratch: the timer is reset and
                // earlier entries, revealed cells and notes are dropped.
                Kakuro kakuro = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds=0;
                minutes=0;
                gameover= false;
                mGridlayout.removeAllViews();
                updateGrid(kakuro, false, null);
            }
        });
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        buttonBack.setLayoutParams(layoutParams);
        mGridhelp.addView(buttonBack);
        TextView tv0 = new TextView(this);
        tv0.setText("HELP MENU FOR KAKURO");
        tv0.setTextSize(helpFontSize);
        mGridhelp.addView(tv0);

        height = (int)cellH+16;
        width = (int)cellW+16;
        Button button= new Button(this);
        button.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
        layoutParams2.height = height;
        layoutParams2.width = width;
        button.setLayoutParams(layoutParams2);
        mGridhelp.addView(button);
        TextView tv1 = new TextView(this);
        tv1.setText("Fill numbers 1 to 9 with rules below");
        tv1.setTextSize(helpFontSize);
        mGridhelp.addView(tv1);

        ImageView iv= new ImageView(this);
        iv.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams layoutParams3 = new GridLayout.LayoutParams();
        layoutParams3.height = height;
        layoutParams3.width = width;
        iv.setLayoutParams(layoutParams3);
        mGridhelp.addView(iv);
        TextView tv2 = new TextView(this);
        tv2.setText("Enter notes for a cell");
        tv2.setTextSize(helpFontSize);
        mGridhelp.addView(tv2);

        Button buttonClue= new Button(this);
        // Draws a sample clue cell with only an across clue of 11, matching the caption beside it.
        buttonClue.setBackground(new TextDrawable("","11",height,width,false,clueFontSize));
        GridLayout.LayoutParams layoutParams9 = new GridLayout.LayoutParams();
        layoutParams9.height = height;
        layoutParams9.width = width;
        buttonClue.setLayoutParams(layoutParams9);
        mGridhelp.addView(buttonClue);
        TextView tv9 = new TextView(this);
        tv9.setText("Ex-Cells on the right should add to 11");
        tv9.setTextSize(helpFontSize);
        mGridhelp.addView(tv9);

        ImageButton buttonAnswer = new ImageButton(this);
        buttonAnswer.setImageResource(R.drawable.number);
        buttonAnswer.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams layoutParams4 = new GridLayout.LayoutParams();
        layoutParams4.height = height;
        layoutParams4.width = width;
        buttonAnswer.setLayoutParams(layoutParams4);
        mGridhelp.addView(buttonAnswer);
        TextView tv4 = new TextView(this);
        tv4.setText("Fill a number for cell");
        tv4.setTextSize(helpFontSize);
        mGridhelp.addView(tv4);

        ImageButton buttonCheck = new ImageButton(this);
        buttonCheck.setImageResource(R.drawable.checkmark);
        buttonCheck.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams layoutParams3d = new GridLayout.LayoutParams();
        layoutParams3d.height = height;
        layoutParams3d.width = width;
        buttonCheck.setLayoutParams(layoutParams3d);
        mGridhelp.addView(buttonCheck);
        TextView tv3 = new TextView(this);
        tv3.setText("Check a number for cell");
        tv3.setTextSize(helpFontSize);
        mGridhelp.addView(tv3);
    }

    /**
     * Keeps a single slot under one key, so each save overwrites the previous one. The current
     * maps are handed over as they are, together with the puzzle itself and its index.
     */
    private void saveGame(){
        if((kakuroList == null)||(kakuroList.size()==0))return;
        SavedKakuro sk = new SavedKakuro();
        sk.setNotesMap(notesMap);
        sk.setKakuro(currentPuzzle);
        sk.setUsersolMap(usersolMap);
        sk.setCellsBought(cellsBought);
        sk.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext,sk,"savedkakuro");
        gText.setText("Current Game is saved");
    }

    /**
     * Rebuilds from the puzzle stored in the save, not from kakuroList, so the restored game does
     * not depend on the list's order. gameNo is clamped only to keep the game counter and later
     * navigation in range.
     */
    private void openSavedGame(){
        if((kakuroList == null)||(kakuroList.size()==0))return;
        SavedKakuro sk = localStore.getKakuroGame(mContext,"savedkakuro");
        if(sk == null){
            gText.setText("No Saved Game present");
        }else{
            Kakuro kakuro = sk.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds=0;
            minutes=0;
            gameover= false;
            mGridlayout.removeAllViews();
            gameNo=sk.getGameNo();
            if((gameNo<0)||(gameNo>= kakuroList.size())){
                gameNo=0;
            }
            checkInternet();
            updateGrid(kakuro,true,sk);
        }
    }
   /**
    * Sends an ad stats request whose result onPostExecute ignores, then opens the store listing
    * through a market URI; if no app can handle it, a toast is shown instead.
    */
   public void doPaid(View view) {
       new KakuroLoader().execute("http://puzzle-host.example/games/updateGameAdstats.php?game=kakuroeasy");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posted on mHandler so the overlay still hides after 10 seconds even if the user switches
     * games, which clears tHandler.
     */
    private void showCongrats(boolean best){
        if(best){
            gText.setText("Congratulations Best Time");
        }else {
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
     * Opens the notes editor for the selected cell, preloaded with its stored note. The typed text
     * is saved into notesMap only when another cell is tapped or long-pressed.
     */
    public void doNotes(View view) {
        if(selectedGridNumber != null && !selectedGridNumber.equals("")){
                        notes.setVisibility(View.VISIBLE);
                        gText.setVisibility(View.GONE);
                        if(notesMap.get(selectedGridNumber)!=null){
                            notes.setText(notesMap.get(selectedGridNumber));
                        }else{
                            notes.setText("");
                        }
        }else{
            gText.setText("Please select a cell to enter notes");
        }
    }

    /**
     * Performs one GET per instance and returns the body as a string, or null on any failure.
     * onPostExecute decides what to do from the URL it was given.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {
        private String urlString;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String urlstr = params[0];
            // Kept in a field because onPostExecute receives only the result and needs the URL to
            // choose a branch.
            urlString = params[0];
            InputStream is = null;
            String result = null;
            URL url;
            HttpURLConnection conn = null;
            try {
                url = new URL(urlstr);
                conn = (HttpURLConnection) url.openConnection();
                // Waits up to 25 seconds each to connect and to read before the exception path
                // returns null.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                if (is != null) {
                    result = readStream(is);
                }
            }catch(Exception e){
                //Not able to connect/process
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // Stats requests are sent only for their effect, so their responses are skipped.
            if((!urlString.contains("updateGameAdstats"))&&(!urlString.contains("updateGameCompletestats"))){
                if(urlString.contains("getMoreKakuro")){
                    if(result!=null){
                        ObjectMapper mapper = new ObjectMapper();
                        KakuroList kl = new KakuroList();
                        try {
                            kl = mapper.readValue(result, KakuroList.class);
                        } catch (Exception e) {

                        }
                        // Appends to the live list and saves the merged list, so the next start
                        // reads all puzzles from storage. Only the counter label is refreshed; the
                        // current game stays on screen.
                        if (kl != null && kl.getKakuroList()!= null && kl.getKakuroList().size() > 0) {
                            List<Kakuro> newKakuroList = kl.getKakuroList();
                            kakuroList.addAll(newKakuroList);
                            kl.setKakuroList(kakuroList);
                            localStore.storeKakuroData(mContext,kl,"kakurodata");
                            gn.setText((gameNo+1)+"/"+kakuroList.size());
                        }
                    }
                }else{
                    if(result!=null){
                        ObjectMapper mapper = new ObjectMapper();
                            KakuroList kl = new KakuroList();
                            try {
                                kl = mapper.readValue(result, KakuroList.class);
                            } catch (Exception e) {

                            }
                            // This branch runs on the first-load path, when the grid is still
                            // empty, so drawing at gameNo (0 then) needs no view removal first.
                            if (kl != null && kl.getKakuroList() != null && kl.getKakuroList().size() > 0) {
                                kakuroList = kl.getKakuroList();
                                Kakuro kakuro = kakuroList.get(gameNo);
                                updateGrid(kakuro, false, null);
                                localStore.storeKakuroData(mContext,kl,"kakurodata");
                            }
                    }
                }
            }
            return;
        }

        /**
         * Joins lines without separators, which keeps a JSON body parseable because line breaks
         * between tokens are insignificant.
         */
        private String readStream(InputStream inputStream) throws IOException {
            // Read InputStream using the UTF-8 charset.
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader r = new BufferedReader(reader);
            StringBuffer total = new StringBuffer();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            return total.toString();
        }

    }
}
