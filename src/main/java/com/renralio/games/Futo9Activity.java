/*
 * An Android activity for playing 9x9 number puzzles from a list read from a bundled JSON asset,
 * or fetched over HTTP when the asset yields none, with more puzzles appended in the background.
 * For each puzzle, updateGrid rebuilds the shared per-cell maps, keyed "ff" plus row and column
 * digits: givens, clue strings, solution, player entries, revealed cells and notes. populateGrid
 * then adds 81 cell views and starts a one-second timer on tHandler. Keypad and tool buttons edit
 * the selected cell, rejecting a digit already in its row or column, and a full match with the
 * solution records the best time and progress. Every game switch must stop tHandler, reset the
 * clock and empty the grid before calling updateGrid, because cells are appended, not replaced.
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

/**
 * onCreate only finds views and sizes them; puzzles are loaded on the first onResume, and
 * showButtons and getHelp run together with that load.
 */
public class Futo9Activity extends AppCompatActivity {

    /**
     * Digits given by the puzzle, holding only nonzero entries; cells with a key here get no click
     * listeners and so can never be selected.
     */
    private Map<String, Integer> kakuroMap;
    /**
     * Clue text per cell, taken from after the "/" of each numbers entry and handed to
     * FutoTextDrawable each time a cell's background is redrawn.
     */
    private Map<String, String> clueMap;
    /**
     * Cell views by key. Created once in onCreate and never cleared, so each rebuild overwrites
     * the 81 entries with the new views.
     */
    private Map<String,TextView> cellMap;
    /**
     * Solution digit per cell; isGameOver needs every key here to match usersolMap.
     */
    private Map<String, Integer> solMap;
    /**
     * Note text per cell, written only when the selection moves to another cell.
     */
    private Map<String, String> notesMap;
    /**
     * Seeded with the givens, so its size equals kakuroMap's until the player enters, reveals or
     * clears a cell. A value of 0 marks a cleared cell.
     */
    private Map<String, Integer> usersolMap;
    /**
     * Cells whose solution was revealed; digit, clear, reveal and check actions all refuse them.
     */
    private List<String> cellsBought;
    private  GridLayout mGridlayout;
    private  GridLayout mGridkeys;
    private  GridLayout mGridtools;
    private  GridLayout mGridhelp;
    /**
     * Cell size in pixels set by updateCellDimens; it is truncated to int wherever a view or
     * drawable is sized.
     */
    private double cellH, cellW;
    private int helpFontSize;
    /**
     * Text size for the grid, keypad and status views, scaled from screen height.
     */
    private float fontSize;
    private TextView gText, gn;
    private TextView bt;
    private EditText notes;
    private TextView timer;
    private ImageView nointernet;
    /**
     * Key of the selected cell, or "" when none is selected, which the buttons and notes check
     * first.
     */
    private String selectedGridNumber;
    /**
     * Key of the cell currently painted as the row/column conflict, or "" when none; it is
     * repainted normally on the next selection or successful entry.
     */
    private String conflictGrid;
    /**
     * gameNo is a zero-based index into kakuroList and is shown one-based.
     */
    private int selectedRowNum, selectedColNum, seconds, minutes, gameNo;
    private View congrats;
    /**
     * tHandler carries the timer ticks and the delayed no-internet image, and is emptied on every
     * game switch; mHandler only carries delayed UI work unrelated to the timer.
     */
    private Handler tHandler, mHandler;
    private Context mContext;
    private LocalStorage localStore ;
    private boolean gameover;
    /**
     * Puzzle list, null until the asset or the server supplies one; most actions return early
     * while it is empty.
     */
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;
    /**
     * Message set by isValidNumber whenever it returns false, then shown by the digit button.
     */
    private String errormsg;
    private boolean isAdShowing;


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
        // The application context is what the storage helper and resource lookups receive.
        mContext = this.getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0 ;
        minutes = 0;
        isAdShowing = false;
        gameover = false;
        localStore = new LocalStorage();
        // Needs the views found above, because it sizes their text; it must also run before any
        // grid or button is built, since they all read cellH and cellW.
        updateCellDimens();
        mHandler = new Handler();
        // cellMap is created only here, so it lives across every puzzle change.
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
        switch (item.getItemId()) {
            case R.id.action_next:
                getNewGame(true);
                return true;
            case R.id.action_prev:
                getPrevGame();
                return true;
            case R.id.help_action:
                showHelp();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only once. getHelp fills mGridhelp during the load, so a later resume skips this
        // block even if the list is still empty after a failed server fetch.
        if((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String dataJson =  localStore.loadJSONFromAsset(mContext, "futo9.json");
            ObjectMapper mapper = new ObjectMapper();
            KakuroList dataMap = new KakuroList();
            try {
                // On a parse failure the exception is dropped and the freshly built KakuroList
                // stays in place; the check below then decides by its list.
                dataMap = mapper.readValue(dataJson, KakuroList.class);
            } catch (Exception e) {
            }

            // With no local puzzles the whole list is requested; KakuroLoader.onPostExecute then
            // shows game gameNo, which is still 0 here.
            if (dataMap == null || dataMap.getKakuroList() == null || dataMap.getKakuroList().size() <= 0) {
                gText.setText("Loading Kakuro Games from Server");
                String url = "http://puzzles.example/games/getFuto9.php";
                new KakuroLoader().execute(url);
            } else {
                kakuroList = dataMap.getKakuroList();
                // Resumes at the game after the last one won, wrapping to 0 past the end.
                gameNo = getMaxGame();
                Kakuro kakuro = kakuroList.get(gameNo);
                updateGrid(kakuro, false,null);
                // Caches the parsed list under "futo9data" through the storage helper.
                localStore.storeKakuroData(mContext, dataMap, "futo9data");
                // Asks for puzzles beyond the current count; the id is the list size, for example
                // 200 when 200 are loaded, and the loader appends the reply to kakuroList.
                String url = "http://puzzles.example/games/getMoreFuto9.php?id=" + kakuroList.size();
                new KakuroLoader().execute(url);
            }
            // Both calls append views, so they sit inside the run-once guard; running them twice
            // would duplicate the keypad and help rows.
            showButtons();
            getHelp();
        }
        checkInternet();
    }

    /**
     * For the first ten games (gameNo 0 to 9) the image is hidden; from game 11 on it appears 20
     * seconds later, unless tHandler is emptied first by a game switch or onDestroy.
     */
    private void checkInternet(){
        if(gameNo <10) {
            nointernet.setVisibility(View.GONE);
        }else{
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
        // Drops the pending timer tick and any delayed image so no callback touches views after
        // the activity is gone.
        tHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed(){
        // usersolMap and kakuroMap start with the same givens, so a larger usersolMap means the
        // player touched at least one cell. For example, with 5 givens and one digit entered, 6 >
        // 5 brings up the prompt; a cell cleared to 0 still counts.
        if(!gameover && usersolMap !=null && usersolMap.size() > 0 && usersolMap.size() > kakuroMap.size()){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("Save Game Before Exit");
            // set dialog message
            alertDialogBuilder
                    .setMessage("Do you want to save Game? ")

                    .setPositiveButton("Save",new DialogInterface.OnClickListener() {
                        // Save writes the single save slot first, and then the normal back
                        // handling runs.
                        public void onClick(DialogInterface dialog,int id) {
                            saveGame();
                            Futo9Activity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("Discard",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            Futo9Activity.super.onBackPressed();
                        }
                    })
                    .setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog and stays on the puzzle.
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            // Returning here keeps the default back action from finishing the activity while the
            // dialog is open.
            return;
        }
        super.onBackPressed();
    }

    /**
     * Swaps the puzzle grid for the help grid; the help back button then restarts the current
     * puzzle from scratch.
     */
    private void showHelp(){
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        mGridhelp.setVisibility(View.VISIBLE);
        mGridlayout.setVisibility(View.GONE);
    }

    /**
     * Precondition: mGridlayout must be empty, because populateGrid appends 81 new views; every
     * caller that already has a grid calls removeAllViews first.
     */
    public void updateGrid(Kakuro kakuro, boolean loadSaved, SavedKakuro  savedkakuro){
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        kakuroMap = new HashMap<>();
        clueMap = new HashMap<>();
        cellsBought = new ArrayList<>();
        usersolMap = new HashMap<>();
        notesMap = new HashMap<>();
        // Entries are comma separated as "pos-given/clue", where a given of "0" means an open
        // cell. For example, "ff01-5/c" gives kakuroMap and usersolMap ff01 = 5 and clueMap ff01 =
        // "c"; an entry without "-" or "/" throws here.
        String numStr = kakuro.getNumbers();
        String[] numbers = numStr.split(",");
        for(int i=0; i<numbers.length; i++){
            String pos = numbers[i].split("-")[0];
            String[] numclues = numbers[i].split("-")[1].split("/");
            if(!numclues[0].equals("0")){
                kakuroMap.put(pos, Integer.parseInt(numclues[0]));
                usersolMap.put(pos, Integer.parseInt(numclues[0]));
            }
            clueMap.put(pos,numclues[1]);
        }
        // The maps above must be filled before populateGrid reads them, and the solution must be
        // in place before any win check.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        // Saved state replaces the fresh maps only after the grid is built; the saved notes
        // replace the empty map only when they hold something. populateSavedGame then paints the
        // restored values.
        if(loadSaved){
            cellsBought = savedkakuro.getCellsBought();
            usersolMap = savedkakuro.getUsersolMap();
            if(savedkakuro.getNotesMap() != null && savedkakuro.getNotesMap().size() > 0) {
                notesMap = savedkakuro.getNotesMap();
            }
            populateSavedGame();
        }
    }

    /**
     * Walks cells in the same row-major order in which populateGrid added them, so count is the
     * child index 9*i + j; for example, ff23 is child 21. Skipped cells also increment count to
     * keep that alignment.
     */
    private void populateSavedGame() {
        int count = 0;
        for(int i=0; i<9; i++){
            for(int j=0; j<9; j++){
                String cellNumber = "ff" + i + j;
                if(!cellsBought.contains(cellNumber) && usersolMap.get(cellNumber) == null){
                    count++;
                    continue;
                }

                TextView tv = (TextView)mGridlayout.getChildAt(count);
                // Revealed cells show the solution in green, givens in black and player entries in
                // blue; entries of 0 stay blank.
                if(cellsBought.contains(cellNumber)){
                    tv.setText(""+String.valueOf(solMap.get(cellNumber)));
                    tv.setTextColor(Color.parseColor("#006400"));
                    tv.setTypeface(null, Typeface.BOLD);
                } else  {
                    if(kakuroMap.get(cellNumber)!= null && kakuroMap.get(cellNumber)!=0 ) {
                        tv.setText(""+String.valueOf(usersolMap.get(cellNumber)));
                        tv.setTextColor(Color.BLACK);
                        tv.setTypeface(null, Typeface.BOLD);
                    } else  if(usersolMap.get(cellNumber)!= null && usersolMap.get(cellNumber)!=0 ) {
                        tv.setText(""+String.valueOf(usersolMap.get(cellNumber)));
                        tv.setTextColor(Color.parseColor("#00356a"));
                        tv.setTypeface(null, Typeface.BOLD);
                    }
                }
                count++;
            }
        }
    }

    /**
     * The solution string is comma-separated "pos-digit" pairs. A non-numeric digit throws
     * NumberFormatException, which is not caught here.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<>();
        String numStr = kakuro.getSolution();
        String[] numbers = numStr.split(",");
        for(int i=0; i<numbers.length; i++){
            String pos = numbers[i].split("-")[0];
            String number = numbers[i].split("-")[1];
            solMap.put(pos, Integer.parseInt(number));
        }
    }

    /**
     * Builds the 81 cells row by row. The key is "ff" + row + column, for example row 3, column 7
     * gives "ff37".
     */
    public  void populateGrid() {
        for(int i=0; i<9; i++){
            for(int j=0; j<9; j++){
                TextView cellView = new TextView(this);
                final String cellNumber = "ff"+i+j;
                int number = 0;
                if(kakuroMap.get(cellNumber)!= null)
                    number = kakuroMap.get(cellNumber);
                final String clue = clueMap.get(cellNumber);

                // Given cells show their digit in bold black and get no listeners, so they can't
                // be selected or edited.
                if(number != 0 ) {
                    FutoTextDrawable drawable = new FutoTextDrawable(clue, (int) cellH, (int) cellW, false);
                    cellView.setBackground(drawable);
                    cellView.setText(""+number);
                    cellView.setTextColor(Color.BLACK);
                    cellView.setTypeface(null, Typeface.BOLD);
                }else {
                    // Open cells start blank in blue and become selectable by click or long click.
                    FutoTextDrawable drawable = new FutoTextDrawable(clue, (int) cellH, (int) cellW, false);
                    cellView.setBackground(drawable);
                    cellView.setTextColor(Color.parseColor("#00356a"));
                    cellView.setTypeface(null, Typeface.BOLD);
                    final int rownum = i;
                    final int colnum = j;
                    cellView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before moving the selection, the notes box text is stored for the
                            // old cell; an empty box leaves any earlier note unchanged. The old
                            // cell then gets its normal background back.
                            if(!selectedGridNumber.equals("")){
                                String notesText = notes.getText().toString();
                                if(!notesText.equals("")){
                                    notesMap.put(selectedGridNumber, notesText);
                                }
                                notes.setText("");
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(selectedGridNumber) , (int)cellH, (int)cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(drawable);
                            }
                            // Any conflict highlight from a rejected digit is cleared once another
                            // cell is chosen.
                            if(!conflictGrid.equals("")){
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid = "";
                            }
                            selectedGridNumber = cellNumber;
                            selectedRowNum = rownum;
                            selectedColNum = colnum;
                            // The true flag gives the selected cell its highlighted background;
                            // clue was captured when this cell was built.
                            FutoTextDrawable drawable1 = new FutoTextDrawable(clue , (int)cellH, (int)cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(drawable1);
                            notes.setVisibility(View.GONE);
                            gText.setVisibility(View.VISIBLE);
                            // A plain click shows the stored note read-only in the message line.
                            if(notesMap.get(selectedGridNumber) != null){
                                gText.setText("Notes : " + notesMap.get(selectedGridNumber));
                            }else {
                                gText.setText("");
                            }
                        }
                    });
                    // A long click selects the cell like a click, but opens the editable notes box
                    // preloaded with the cell's note.
                    cellView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(!selectedGridNumber.equals("")){
                                String notesText = notes.getText().toString();
                                if(!notesText.equals("")){
                                    notesMap.put(selectedGridNumber, notesText);
                                }
                                notes.setText("");
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(selectedGridNumber) , (int)cellH, (int)cellW, false);
                                cellMap.get(selectedGridNumber).setBackground(drawable);
                            }
                            if(!conflictGrid.equals("")){
                                FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid = "";
                            }
                            selectedGridNumber = cellNumber;
                            selectedRowNum = rownum;
                            selectedColNum = colnum;
                            FutoTextDrawable drawable1 = new FutoTextDrawable(clue , (int)cellH, (int)cellW, true);
                            cellMap.get(selectedGridNumber).setBackground(drawable1);
                            notes.setVisibility(View.VISIBLE);
                            gText.setVisibility(View.GONE);
                            if(notesMap.get(selectedGridNumber) != null){
                                notes.setText(notesMap.get(selectedGridNumber));
                            }else {
                                notes.setText("");
                            }
                            return true;
                        }
                    });
                }
                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);
                GridLayout.LayoutParams param =new GridLayout.LayoutParams();
                param.height = (int) (cellH );
                param.width = (int)(cellW );
                param.setGravity(Gravity.CENTER);
                // Each cell is placed by explicit row and column specs; populateSavedGame still
                // depends on the order in which children were added.
                param.columnSpec = GridLayout.spec(j);
                param.rowSpec = GridLayout.spec(i);
                cellView.setLayoutParams (param);
                // Replaces the entry left by the previous puzzle under the same key.
                cellMap.put(cellNumber, cellView);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shown one-based, for example gameNo 4 of a 120-puzzle list reads "5/120".
        gn.setText("" + (gameNo + 1) + "/" + kakuroList.size());
        // The first tick comes one second later. Callers have emptied tHandler before this, so
        // only one tick chain runs.
        startTimer();
    }

    /**
     * Key size is cell height + 15 by cell width + 75; the width is replaced when fontSize is
     * exactly 35, 30 or 14. For example, with cellW 100 and fontSize 30 it is 225.
     */
    private void showButtons() {
        int height = (int)cellH;
        int width = (int)cellW;
        height = height + 15;
        width = width + 75;
        if(fontSize == 35){
            width = (int)cellW + 175;
        }else if(fontSize == 30){
            width = (int)cellW + 125;
        }else if(fontSize == 14){
            width = (int)cellW + 25;
        }
        // Keypad for digits 1 to 9; each listener keeps its own digit.
        for(int i=1;i<10;i++) {
            final int digit= i;
            Button item = new Button(this);
            item.setText(""+i);
            item.setTextSize(fontSize);
            item.setBackgroundResource(R.drawable.round_button);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No input after a win, without a selected cell, or on a revealed cell.
                    if(gameover){
                        return;
                    }
                    if(selectedGridNumber.equals("")){
                        gText.setText("Select a cell to put number");
                        return;
                    }
                    if(cellsBought.contains(selectedGridNumber)){
                        gText.setText("Solution already provided for this Cell");
                        return;
                    }
                    String number = digit + "";
                    // Only row and column duplicates are rejected; a digit that differs from the
                    // solution is still accepted.
                    if(isValidNumber(number, selectedRowNum, selectedColNum)) {
                        cellMap.get(selectedGridNumber).setText("" + number);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#00356a"));
                        usersolMap.put(selectedGridNumber, digit);

                        // The win check runs after the entry is recorded, so the last correct
                        // digit completes the puzzle.
                        if(isGameOver()){
                            gameover = true;
                            boolean isBest = setBestTime();
                            showCongrats(isBest);
                            // Records this game as the latest one won and bumps the completed
                            // counter.
                            storeMaxGame(gameNo);
                        }
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                    }else {
                        // errormsg holds the conflict text or the parse exception message from
                        // isValidNumber.
                        gText.setText(errormsg);
                    }
                }
            });
            GridLayout.LayoutParams param =new GridLayout.LayoutParams();
            param.height = height;
            param.width = width;
            item.setLayoutParams (param);
            mGridkeys.addView(item);
        }
        // Three tool buttons: 0 reveals the solution, 1 clears the cell, 2 checks it. Each pass
        // makes a Button and an ImageButton, but only one is added to the grid.
        for(int i=0;i<3;i++) {
            Button item = new Button(this);
            ImageButton iitem = new ImageButton(this);
            if(i == 0){
                iitem.setImageResource(R.drawable.number);
                iitem.setBackgroundResource(R.drawable.round_button);
                iitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover){
                            return;
                        }
                        if(selectedGridNumber.equals("")){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if(cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        // Revealing puts the solution digit on the cell whether or not it clashes
                        // with the row or column.
                        cellMap.get(selectedGridNumber).setText(""+String.valueOf(solMap.get(selectedGridNumber)));
                        // Revealing writes the solution into usersolMap and locks the cell through
                        // cellsBought. It then runs the win check, as a digit-button entry does.
                        usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
                        cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        // From here on, the guards in the digit, clear, reveal and check listeners
                        // refuse this cell; the same guard here stops the key being added twice.
                        cellsBought.add(selectedGridNumber);
                        if(isGameOver()){
                            gameover = true;
                            boolean isBest = setBestTime();
                            showCongrats(isBest);
                            storeMaxGame(gameNo);
                        }
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                    }
                });
            }else if(i == 1 ) {
                item.setText(" ");
                item.setBackgroundResource(R.drawable.round_button);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover){
                            return;
                        }
                        if(selectedGridNumber.equals("")){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if(cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        cellMap.get(selectedGridNumber).setText("");
                        // Clearing stores 0 rather than removing the key, so usersolMap keeps its
                        // size; isValidNumber and populateSavedGame skip zeros.
                        usersolMap.put(selectedGridNumber, 0);
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid = "";
                        }
                    }
                });
            }else if(i == 2 ) {
                iitem.setImageResource(R.drawable.checkmark);
                iitem.setBackgroundResource(R.drawable.round_button);
                iitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(gameover){
                            return;
                        }
                        if(selectedGridNumber.equals("")){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if(cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        // Checks only the selected cell, turning it green on a match and red
                        // otherwise; no map changes.
                        if(usersolMap.get(selectedGridNumber)!= null && usersolMap.get(selectedGridNumber) != 0) {
                            if(solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
                                gText.setText("The Number: " + String.valueOf(usersolMap.get(selectedGridNumber)) + " is Correct");
                                cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                            }else {
                                gText.setText("The Number: " + String.valueOf(usersolMap.get(selectedGridNumber)) + " is Not Correct");
                                cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
                            }
                        }else {
                            gText.setText("No Number to check for");
                        }
                    }
                });
            }
            GridLayout.LayoutParams param =new GridLayout.LayoutParams();
            param.height = height;
            param.width = width;
            GridLayout.LayoutParams param1 =new GridLayout.LayoutParams();
            param1.height = height;
            param1.width = width;
            item.setLayoutParams (param);
            iitem.setLayoutParams ( param1);
            // Index 1 adds the text Button; indexes 0 and 2 add the ImageButton.
            if(i == 1) {
                mGridtools.addView(item);
            }else {
                mGridtools.addView(iitem);
            }
        }

    }

    /**
     * With flag true it moves forward and wraps, so the last index size-1 goes to 0; with flag
     * false it reloads the current game.
     */
    private  void getNewGame(boolean flag) {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        if(flag) {
            gameNo++;
            if (gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        // Stops the old tick chain and clears the old cells before updateGrid appends new ones and
        // starts a fresh timer.
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false,null);
    }
    private  void getPrevGame() {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // Moves back one game, clamping at the first game without wrapping.
        gameNo--;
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
        updateGrid(kakuro, false,null);
    }

    private  void askGameNo() {
        final EditText  input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Enter Game No");
        alert.setView(input);
        alert.setCancelable(true);
        alert.setPositiveButton("Go To Game",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Empty or non-numeric input throws, and the exception is dropped, so the
                    // dialog closes without changing games.
                    int gameno = Integer.parseInt(input.getText().toString());
                    goToGame(gameno);
                }catch(Exception e){}
            }
        });
        alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }


    private  void goToGame(int number) {
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        // Input is one-based; out-of-range numbers fall back to game 1. For example, 0 gives -1
        // and so 0, and 51 in a 50-game list gives 50 and so 0.
        gameNo = number -1 ;
        if(gameNo < 0 || gameNo >= kakuroList.size()) {
            gameNo = 0;
        }
        Kakuro kakuro = kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds = 0;
        minutes = 0;
        gameover = false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kakuro, false,null);
    }

    /**
     * Each tick reposts itself one second later, and a tick that finds gameover set returns
     * without reposting. For example, seconds 59 rolls to 0 with minutes + 1 and shows "01:00";
     * minutes are not capped.
     */
    private void startTimer() {
        tHandler.postDelayed(new Runnable() {
            public void run() {
                if(gameover){
                    return;
                }
                seconds++;
                if(seconds >= 60){
                    seconds = 0;
                    minutes++;
                }
                String second = String.format("%02d", seconds);
                String min = String.format("%02d", minutes);
                timer.setText(min + ":"+ second);
                tHandler.postDelayed(this, 1000);

            }
        }, 1000);
    }

    /**
     * Returns true only when every solution cell has an equal user value. Givens match because
     * usersolMap was seeded with them, and an empty solMap counts as won at once.
     */
    private boolean isGameOver(){
        Iterator it = solMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String pos = (String) pair.getKey();
            int sol  = (Integer) pair.getValue();
            if(usersolMap.get(pos) == null || usersolMap.get(pos) != sol)
                return false;
        }

        mHandler.postDelayed(new Runnable() {
            public void run() {
            }

        }, 1000);
        return true;
    }
    /**
     * Reads the index of the last game won, stored as a string. If it is missing or unparsable,
     * play starts at game 0; otherwise the next one is chosen. For example, "9" in a 10-game list
     * gives 10 and wraps to 0.
     */
    private  int getMaxGame() {
        int game = 0;
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        int maxGame = 0;
        try{
            maxGame = Integer.parseInt(sharedPref.getString("MaxFuto9Game", ""));
        }catch (Exception e){return game;}
        game = maxGame + 1;
        // Needs kakuroList to be already set, since its size bounds the result.
        if(game >= kakuroList.size()) game = 0;
        return game;
    }
    /**
     * Bumps the completed-games counter in local storage, starting it at 1 when none exists, then
     * fires a stats request and stores this index as the last game won. The stored index is the
     * most recent win, not the highest.
     */
    private void storeMaxGame(int gameNo){
        CompleteGames completeGames = localStore.loadCG(mContext);
        int count = 0;
        if(completeGames == null){
            completeGames = new CompleteGames();
        }else {
            count = completeGames.getGameCount();
        }
        completeGames.setGameCount(count+1);
        localStore.storeCG(mContext, completeGames);

        String url1 = "http://puzzles.example/games/updateGameCompletestats.php?game=futo9" ;
        new KakuroLoader().execute(url1);

        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MaxFuto9Game", "" + gameNo);
        editor.apply();
    }

    /**
     * Scans every nonzero entry, givens included, except the cell itself. The row is the third
     * character of the key and the column the rest. For example, placing 4 at row 2, column 5
     * while ff27 holds 4 fails: errormsg becomes "4 Present in Row or Column" and ff27 is painted
     * as the conflict.
     */
    private boolean isValidNumber(String num , int curRow, int curCol){
        Iterator it = usersolMap.entrySet().iterator();
        String curPos = "ff"+curRow + curCol;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String pos = (String) pair.getKey();
            int cellValue  = (Integer) pair.getValue();

            if(!pos.equals(curPos) && cellValue != 0) {
                try {
                    int row = Integer.parseInt(pos.substring(2, 3));
                    int col = Integer.parseInt(pos.substring(3));

                    int num1 = Integer.parseInt(num);

                    if ((row == curRow || col == curCol) && num1 == cellValue) {
                        errormsg = num+ " Present in Row or Column";
                        // An earlier conflict cell is repainted normally before the new one is
                        // marked, so only one stays highlighted.
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                        }
                        conflictGrid = pos;
                        // The five-argument drawable with true is the conflict-highlight
                        // background.
                        FutoTextDrawable drawable = new FutoTextDrawable(clueMap.get(conflictGrid) , (int)cellH, (int)cellW, false,true);
                        cellMap.get(conflictGrid).setBackground(drawable);
                        return false;
                    }
                } catch (Exception e) {
                    // A parse failure makes the exception message the error text and rejects the
                    // digit.
                    errormsg = e.getMessage();
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * The best time is stored unpadded as "m:s", for example "3:7", which is shown as "03:07".
     * Preferences from getPreferences belong to this activity alone.
     */
    private void getBestTime(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String bestTime = "";
        bestTime = sharedPref.getString("bestfuto9time", "");
        if(bestTime == null || bestTime.equals("")){
            bt.setText("N/A");
        }else {
            int minB = Integer.parseInt(bestTime.split(":")[0]);
            int secB = Integer.parseInt(bestTime.split(":")[1]);
            String bestSec = String.format("%02d", secB);
            String bestMin = String.format("%02d", minB);
            bt.setText(bestMin + ":" + bestSec);
        }
    }
    /**
     * The first win is always best. Later wins must be strictly faster, comparing minutes and then
     * seconds; for example, 3:05 beats 3:07, but an equal time does not count.
     */
    private boolean setBestTime(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String bestTime = "";
        bestTime = sharedPref.getString("bestfuto9time", "");
        if(bestTime == null || bestTime.equals("")){
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("bestfuto9time", minutes + ":" + seconds);
            editor.apply();
            String second = String.format("%02d", seconds);
            String min = String.format("%02d", minutes);
            bt.setText(min + ":"+ second);
            return true;
        }else {
            int minB = Integer.parseInt(bestTime.split(":")[0]);
            int secB = Integer.parseInt(bestTime.split(":")[1]);
            if(minutes < minB || (minB == minutes && seconds < secB)){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("bestfuto9time", minutes+":"+seconds);
                editor.apply();
                String second = String.format("%02d", seconds);
                String min = String.format("%02d", minutes);
                bt.setText(min + ":"+ second);
                return true;
            }else {
                return false;
            }
        }
    }
    private void updateCellDimens(){
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Text size is the screen height in pixels divided by 45 times scaledDensity; for
            // example, 1920 / (45 * 3) is about 14.2.
            fontSize = height / (45 * mContext.getResources().getDisplayMetrics().scaledDensity);
            ImageView notesimage = findViewById(R.id.notesimage);
            TextView btheader = findViewById(R.id.btheader);
            TextView gnheader = findViewById(R.id.gnheader);

            // The cell height uses integer division before being stored as a double. For example,
            // an 800 x 480 screen gives cellH 44 and cellW 48.
            if (height < 900) {
                cellH = height / 18;
                cellW = width / 10;
                helpFontSize = 10;
                nointernet.setImageResource(R.drawable.mobile7);
                notesimage.setImageResource(R.drawable.notes);
            } else {
                // Screens taller than 1800 use a sixteenth of the height; the tallest band only
                // raises the help font to 35. The width divides by 9.3 in floating point, for
                // example 1080 / 9.3 is about 116.1.
                if (height > 2400) {
                    cellH = height / 16;
                    cellW = width / 9.3;
                    helpFontSize = 35;
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesimage.setImageResource(R.drawable.notesb);
                }  else if (height > 1800) {
                    cellH = height / 16;
                    cellW = width / 9.3;
                    helpFontSize = 30;
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesimage.setImageResource(R.drawable.notesb);
                } else  {
                    cellH = height / 17;
                    cellW = width / 9.3;
                    helpFontSize = 16;
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesimage.setImageResource(R.drawable.notes);
                }
            }
            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btheader.setTextSize(fontSize);
            gnheader.setTextSize(fontSize);
        }catch(Exception e){
            cellH = 75; cellW = 75;
        }
    }

    /**
     * Builds the help grid once, as a back button followed by pairs of icon and caption, all sized
     * from cellH and cellW.
     */
    private void getHelp(){
        int height = (int)cellH;
        int width = (int)cellW;
        height = height + 20;
        width = width + 50;
        ImageButton iitem = new ImageButton(this);
        iitem.setImageResource(R.drawable.back);
        iitem.setBackgroundResource(R.drawable.number_rect_green);
        // Going back from help restarts the current puzzle from scratch; entries made before
        // opening help are dropped unless they were saved.
        iitem.setOnClickListener(new View.OnClickListener() {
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
                updateGrid(kakuro, false,null);
            }
        });
        GridLayout.LayoutParams param =new GridLayout.LayoutParams();
        param.height = height;
        param.width = width;
        iitem.setLayoutParams (param);
        mGridhelp.addView(iitem);

        TextView helpt = new TextView(this);
        helpt.setText("HELP MENU FOR FUTOSHIKI");
        helpt.setTextSize(helpFontSize);
        mGridhelp.addView(helpt);
        Button item = new Button(this);
        item.setBackgroundResource(R.drawable.number_rect);
        param =new GridLayout.LayoutParams();
        param.height = height;
        param.width = width;
        item.setLayoutParams (param);
        mGridhelp.addView(item);

        TextView helpt2 = new TextView(this);
        helpt2.setText("Fill numbers 1 to 9 with rules below");
        helpt2.setTextSize(helpFontSize);
        mGridhelp.addView(helpt2);

        ImageView iitem2 = new ImageView(this);
        iitem2.setImageResource(R.drawable.notes);
        param =new GridLayout.LayoutParams();
        param.height = height;
        param.width = width;
        iitem2.setLayoutParams (param);
        mGridhelp.addView(iitem2);

        TextView helpt3 = new TextView(this);
        helpt3.setText("Enter notes for a cell");
        helpt3.setTextSize(helpFontSize);
        mGridhelp.addView(helpt3);

        TextView eitem = new Button(this);
        eitem.setBackgroundResource(R.drawable.fhelp1);
        param =new GridLayout.LayoutParams();
        param.height = height;
        param.width = width;
        eitem.setLayoutParams (param);
        mGridhelp.addView(eitem);

        TextView helpe2 = new TextView(this);
        helpe2.setText("Cell on the left more than 3");
        helpe2.setTextSize(helpFontSize);
        mGridhelp.addView(helpe2);

        ImageButton iitem2_1 = new ImageButton(this);
        iitem2_1.setImageResource(R.drawable.number);
        iitem2_1.setBackgroundResource(R.drawable.round_button);
        param =new GridLayout.LayoutParams();
        param.height = height;
        param.width = width;
        iitem2_1.setLayoutParams (param);
        mGridhelp.addView(iitem2_1);


        TextView helpt2_2 = new TextView(this);
        helpt2_2.setText("Fill a number for cell");
        helpt2_2.setTextSize(helpFontSize);
        mGridhelp.addView(helpt2_2);

        ImageButton iitem3_1 = new ImageButton(this);
        iitem3_1.setImageResource(R.drawable.checkmark);
        iitem3_1.setBackgroundResource(R.drawable.round_button);
        param =new GridLayout.LayoutParams();
        param.height = height;
        param.width = width;
        iitem3_1.setLayoutParams (param);
        mGridhelp.addView(iitem3_1);


        TextView helpt2_3 = new TextView(this);
        helpt2_3.setText("Check a number for cell");
        helpt2_3.setTextSize(helpFontSize);
        mGridhelp.addView(helpt2_3);
    }

    /**
     * Writes the single "savedfuto9" slot, overwriting any earlier save with the puzzle, the maps
     * and gameNo.
     */
    private void saveGame(){
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro skakuro = new SavedKakuro();
        skakuro.setNotesMap(notesMap);
        skakuro.setKakuro(currentPuzzle);
        skakuro.setUsersolMap(usersolMap);
        skakuro.setCellsBought(cellsBought);
        skakuro.setGameNo(gameNo);
        String fileName = "savedfuto9";
        localStore.storeKakuroGame(mContext, skakuro, fileName);
        gText.setText("Current Game is saved");
    }
    /**
     * Restores the puzzle stored in the save rather than the kakuroList entry; gameNo is only
     * clamped for the counter and progress. The timer restarts at zero.
     */
    private void openSavedGame(){
        if(kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        String fileName = "savedfuto9";
        SavedKakuro skakuro = localStore.getKakuroGame(mContext, fileName);
        if(skakuro == null){
            gText.setText("No Saved Game present");
        }else{
            Kakuro kakuro = skakuro.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds = 0;
            minutes = 0;
            gameover = false;
            mGridlayout.removeAllViews();
            gameNo = skakuro.getGameNo();
            if(gameNo < 0 || gameNo >= kakuroList.size()) {
                gameNo = 0;
            }
            checkInternet();
            updateGrid(kakuro, true, skakuro);
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler. It fires an ad-stats request and
     * then opens the store page; when no app handles the market scheme, a toast is shown instead.
     */
    public void doPaid(View v) {
        String url1 = "http://puzzles.example/games/updateGameAdstats.php?game=futo9" ;
        new KakuroLoader().execute(url1);
        Uri marketUri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent viewIntent = new Intent(Intent.ACTION_VIEW,marketUri);
        try {
            startActivity(viewIntent);
        }catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the notes box for the selected cell. The text is saved to notesMap only when another
     * cell is selected later.
     */
    public void doNotes(View v) {
        if(!selectedGridNumber.equals("")){
            notes.setVisibility(View.VISIBLE);
            gText.setVisibility(View.GONE);
            if(notesMap.get(selectedGridNumber) != null){
                notes.setText(notesMap.get(selectedGridNumber));
            }else {
                notes.setText("");
            }
        }else {
            gText.setText("Please select a cell to enter notes");
        }
    }
    private void showCongrats(boolean isBest){
        if(isBest){
            gText.setText("Congratulations Best Time");
        }else {
            gText.setText("Congratulations Game won");
        }
        congrats.setVisibility(View.VISIBLE);
        // The banner hides itself ten seconds later through mHandler, which game switches leave
        // alone.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                congrats.setVisibility(View.GONE);
            }
        }, 10000);
    }

    /**
     * Each task fetches one URL off the main thread. onPostExecute sorts the reply by URL text:
     * stats replies are ignored, "getMoreFuto9" replies are appended to kakuroList, and any other
     * reply replaces the list and shows game gameNo.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {

        /**
         * Kept so onPostExecute can tell which kind of request this was.
         */
        private String urlString;
        @Override
        protected void onPreExecute() {
            // Do Nothing
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            urlString = params[0];
            String resultFromServer = null;
            // Any failure, including a timeout after 25 seconds, leaves the result null.
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(25000);
                urlConnection.setConnectTimeout(25000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();

                if (inputStream != null) {
                    resultFromServer = readStream(inputStream);
                }
            } catch (Exception e) {

            }
            return resultFromServer;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stats requests need no handling of the response
            if(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats") ){
                return;
            }
            // Appends to the list set before this request was sent, stores the merged list under
            // "futo9data" and refreshes the game counter.
            if (urlString.contains("getMoreFuto9")) {
                if (result != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList dataMap = new KakuroList();
                    try {
                        dataMap = mapper.readValue(result, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (dataMap != null && dataMap.getKakuroList() != null && dataMap.getKakuroList().size() > 0) {
                        List<Kakuro> list = dataMap.getKakuroList();
                        kakuroList.addAll(list);
                        dataMap.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext, dataMap,"futo9data");
                        gn.setText("" + (gameNo + 1) + "/" + kakuroList.size());
                    }
                }
            }else if (result != null) {
                ObjectMapper mapper = new ObjectMapper();
                KakuroList dataMap = new KakuroList();
                try {
                    dataMap = mapper.readValue(result, KakuroList.class);
                } catch (Exception e) {
                }

                // Replaces the list and draws game gameNo into the still-empty grid, which is why
                // this path needs no removeAllViews.
                if (dataMap != null && dataMap.getKakuroList() != null && dataMap.getKakuroList().size() > 0) {
                    kakuroList = dataMap.getKakuroList();
                    Kakuro kakuro = kakuroList.get(gameNo);
                    updateGrid(kakuro, false, null);
                    localStore.storeKakuroData(mContext, dataMap, "futo9data");
                }
            }
        }
        /**
         * Joins lines without their line breaks; JSON allows whitespace between tokens, so the
         * joined text still parses.
         */
        private String readStream(InputStream is) throws IOException {
            InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            return stringBuffer.toString();
        }
    }
}
