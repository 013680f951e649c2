/*
 * Runs a 6x6 number-grid puzzle screen: puzzles come from a bundled JSON asset or, failing that,
 * from a remote endpoint, and each is drawn as 36 tappable cells keyed "ff" plus row plus column,
 * such as "ff23". updateGrid is the central entry point: it rebuilds the clue, solution and
 * user-entry maps, draws the cells through populateGrid, and restores saved progress when asked.
 * The number, reveal, blank and check buttons are built once by showButtons and act on the cell
 * held in selectedGridNumber. Every change lands in usersolMap, which isGameOver compares against
 * solMap. Menu-driven puzzle switches all cancel tHandler callbacks, zero the clock, clear
 * gameover and remove the old cells before calling updateGrid, which restarts the timer.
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

public class KenKen6Activity extends AppCompatActivity {

    ImageView bannerAd2;

    /**
     * Holds the 36 puzzle cells in row-major order, so child index row*6+col is the cell at that
     * row and column; populateSavedGame depends on this order.
     */
    private GridLayout mGridlayout;
    /**
     * Holds the reveal, blank and check tool buttons.
     */
    private GridLayout mGridtools;
    /**
     * Holds the number keys 1 to 6.
     */
    private GridLayout mGridkeys;
    /**
     * Holds the help panel. Its child count also serves as the first-setup test in onResume,
     * because getHelp fills it only once.
     */
    private GridLayout mGridhelp;
    private TextView gText;
    private EditText notes;
    /**
     * Hidden for the first ten puzzles; from puzzle index 10 onward, checkInternet shows it after
     * a delay.
     */
    private ImageView nointernet;
    private TextView timer;
    private TextView bt;
    private TextView gn;
    /**
     * Puzzles in play. It is null or empty until the asset or server supplies them, and the
     * follow-up server request can append to it.
     */
    private List<Kakuro> kakuroList;
    /**
     * Puzzle currently drawn; saveGame stores it, and the help panel's back button redraws it.
     */
    private Kakuro currentPuzzle;
    private Context mContext;
    /**
     * Zero-based index into kakuroList; the counter shows it plus one.
     */
    private int gameNo;
    /**
     * Together with minutes, forms the clock advanced by startTimer and compared by setBestTime.
     */
    private int seconds;
    private int minutes;
    /**
     * Once true, the key handlers ignore input and the timer tick stops rescheduling itself.
     */
    private boolean gameover;
    private LocalStorage localStore;
    private Handler tHandler;
    private View congrats;
    /**
     * Pixel size of one cell, set by updateCellDimens and reused for button sizes and every cell
     * background redraw.
     */
    private double cellH;
    private double cellW;
    /**
     * Cell key to clue text, drawn in the cell background. It only holds cells listed in the
     * puzzle's numbers string.
     */
    private Map<String,String> clueMap;
    /**
     * Cell key to note text. A note is written here when the selection moves away from the cell
     * being edited.
     */
    private Map<String,String> notesMap;
    /**
     * Cell key to the correct number, parsed from the puzzle's solution string.
     */
    private Map<String,Integer> solMap;
    /**
     * Cell key to the number the player entered. Revealed cells hold their solution here too, and
     * a blanked cell holds 0 instead of being removed.
     */
    private Map<String,Integer> usersolMap;
    /**
     * Keys of cells whose solution was revealed; these cells refuse any further edits.
     */
    private List<String> cellsBought;
    private int selectedRowNum;
    private int selectedColNum;
    /**
     * Text size derived from screen height in updateCellDimens; showButtons picks button widths
     * from its exact value.
     */
    private float fontSize;
    private float clueFontSize;
    /**
     * Kept separate from tHandler, so clearing timer callbacks when the puzzle changes does not
     * cancel the pending hide of the congratulations view.
     */
    private Handler mHandler;
    private Map<String,TextView> cellMap;
    /**
     * Message left by the last failed isValidNumber call, shown when a number key is rejected.
     */
    private String errormsg;
    /**
     * Key of the selected cell; an empty string means nothing is selected, and every key handler
     * tests for that first.
     */
    private String selectedGridNumber;
    /**
     * Key of the cell currently highlighted as a row or column clash; an empty string means none.
     * Any later selection or successful entry redraws it plainly and clears it.
     */
    private String conflictGrid;
    private int helpFontSize;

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
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        gameover = false;
        localStore = new LocalStorage();
        // Must run after the findViewById calls, because it sets text sizes and images on those
        // views; it also fixes cellH and cellW before any cells or buttons are built.
        updateCellDimens();
        mHandler = new Handler();
        cellMap = new HashMap<String,TextView>();
        selectedGridNumber = "";
        conflictGrid = "";
        congrats = findViewById(R.id.congrats);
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

    /**
     * Routes each menu action to its handler and returns false for items it does not know.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_prev:
                getPrevGame();
                return true;
            case R.id.action_next:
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
            case R.id.help_action:
                showHelp();
                return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The help panel is empty only before the first setup, so returning to this screen does
        // not reload puzzles or add a second set of keys and help views.
        if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
            String jsonData = localStore.loadJSONFromAsset(mContext,"kenken6.json");
            ObjectMapper om = new ObjectMapper();
            KakuroList kl = new KakuroList();
            try {
                // A parse failure leaves the empty KakuroList, which sends control to the server
                // branch below.
                kl = om.readValue(jsonData, KakuroList.class);
            } catch (Exception e) {
            }
            if (kl != null && kl.getKakuroList() != null && kl.getKakuroList().size() > 0) {
                kakuroList = kl.getKakuroList();
                // Resumes at the puzzle after the last one finished, or at 0.
                gameNo = getMaxGame();
                updateGrid(kakuroList.get(gameNo),false,null);
                localStore.storeKakuroData(mContext,kl,"kenken6data");
                // Asks the server only for puzzles beyond the count already held; the response is
                // appended in onPostExecute.
                new KakuroLoader().execute("http://puzzle-host.example/games/getMoreKenken6.php?id="+kakuroList.size());
            }
            else {
                gText.setText("Loading KenKen Games from Server");
                // Fetches the whole list; onPostExecute then draws the puzzle at gameNo, which is
                // still 0 here.
                new KakuroLoader().execute("http://puzzle-host.example/games/getKenken6.php");
            }
            // showButtons and getHelp append views on every call, so they sit inside the
            // first-setup guard.
            showButtons();
            getHelp();
        }
        checkInternet();
    }

    /**
     * For gameNo 9 or below the image is hidden at once; for gameNo 10 it appears 20000 ms later.
     * The delay is posted on tHandler, so a puzzle switch that clears tHandler cancels it.
     */
    private void checkInternet(){
        if (gameNo < 10) {
            nointernet.setVisibility(View.GONE);
        }
        else {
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
        // Drops pending timer ticks and the delayed image so none run after the activity is gone.
        tHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Prompts only while a game is unfinished and the player has entered something; a blanked
        // cell counts, since it leaves a 0 entry in usersolMap.
        if (gameover == false && usersolMap != null && usersolMap.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveGame();
                    KenKen6Activity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("Discard",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            KenKen6Activity.super.onBackPressed();
                        }
                    });
            // Cancel closes the dialog and stays on the screen.
            builder.setNeutralButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Swaps the puzzle grid for the help panel when puzzles are loaded. The clock keeps running,
     * and the panel's back button redraws the current puzzle from scratch.
     */
    private void showHelp() {
        if (kakuroList == null || kakuroList.size() == 0) {

        } else {
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier cells must already be removed from mGridlayout, because populateGrid appends 36
     * new ones. When fromsaved is true, saved must be non-null.
     */
    public void updateGrid(Kakuro kakuro, boolean fromsaved, SavedKakuro saved) {
        selectedGridNumber = "";
        currentPuzzle = kakuro;
        clueMap = new HashMap<String,String>();
        notesMap = new HashMap<String,String>();
        if (fromsaved){
            cellsBought = saved.getCellsBought();
            usersolMap = saved.getUsersolMap();
            // Saved notes replace the fresh map only when they are non-empty.
            if (saved.getNotesMap()!=null && saved.getNotesMap().size()>0){
                notesMap = saved.getNotesMap();
            }
        }
        else {
            cellsBought = new ArrayList<String>();
            usersolMap = new HashMap<String,Integer>();
        }
        // Each comma-separated item is "cell-clue". For example, "ff00-12x/tlr" maps ff00 to
        // "12x/tlr"; only the part between the first and second dash is kept.
        String[] gridDetails = kakuro.getNumbers().split(",");
        for (int i=0;i<gridDetails.length;i++) {
            String[] detail = gridDetails[i].split("-");
            clueMap.put(detail[0], detail[1]);
        }
        // Both the solution map and the drawn cells must exist before populateSavedGame reads
        // them, hence this order.
        populateSolution(kakuro);
        populateGrid();
        getBestTime();
        if (fromsaved){
            populateSavedGame();
        }
    }

    /**
     * Walks cells in the same row-major order that populateGrid used, so gridCount matches the
     * child index; row 2, column 3 is key "ff23" and child 15. Revealed cells show their solution
     * in the reveal colour, user numbers show in black, and 0 entries stay empty.
     */
    private void populateSavedGame(){
        int gridCount = 0;
        for (int row = 0; row <6; row++) {
            for (int col = 0; col <6; col++){
                String fullGridNumber = "ff" + row + col;
                if (cellsBought.contains(fullGridNumber) || (usersolMap.get(fullGridNumber) != null)) {
                    TextView view = (TextView)mGridlayout.getChildAt(gridCount);
                    if (cellsBought.contains(fullGridNumber)){
                        view.setText("" + String.valueOf(solMap.get(fullGridNumber)));
                        view.setTextColor(Color.parseColor("#006400"));
                        view.setTypeface(null, Typeface.BOLD);
                    }
                    else if (usersolMap.get(fullGridNumber) != null && usersolMap.get(fullGridNumber) != 0){
                        view.setText("" + String.valueOf(usersolMap.get(fullGridNumber)));
                        view.setTextColor(Color.BLACK);
                        view.setTypeface(null, Typeface.BOLD);
                    }
                }
                gridCount++;
            }
        }
    }

    /**
     * Uses the same "cell-value" format as the clue string. The value goes through
     * Integer.parseInt, so a non-numeric value throws out of updateGrid.
     */
    private void populateSolution(Kakuro kakuro) {
        solMap = new HashMap<String,Integer>();
        String[] gridDetails = kakuro.getSolution().split(",");
        for (int i=0;i<gridDetails.length;i++) {
            String[] detail = gridDetails[i].split("-");
            solMap.put(detail[0], Integer.parseInt(detail[1]));
        }
    }


    /**
     * Creates one cell view per row and column. A tap selects the cell and shows its note in the
     * message line, while a long press selects it and opens the notes editor. The tick chain is
     * started at the end, so callers clear tHandler first to avoid two chains.
     */
    public void populateGrid() {
        for (int row = 0; row <6; row++) {
            for (int col = 0; col <6; col++){
                TextView thisTextView = new TextView(this);
                final String fullGridNumber = "ff" + row + col;
                final String drawText = clueMap.get(fullGridNumber);
                thisTextView.setBackground(new KenkenTextDrawable(drawText, ((int) cellH), ((int) cellW),false,clueFontSize));
                final int rowNum = row;
                final int colNum = col;
                thisTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before moving the selection, redraw the old cell plainly and keep any
                        // text typed in the notes editor for it. Empty editor text leaves an
                        // existing note in place.
                        if (selectedGridNumber.equals("") == false) {
                            String previousDrawText = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable previousDrawable = new KenkenTextDrawable(previousDrawText, ((int) cellH), ((int) cellW), false,clueFontSize);
                            cellMap.get(selectedGridNumber).setBackground(previousDrawable);
                            String notesdata = notes.getText().toString();
                            if (!notesdata.equals("")){
                                notesMap.put(selectedGridNumber,notesdata);
                            }
                            notes.setText("");
                        }
                        // Moving to another cell also clears any clash highlight left by a
                        // rejected number.
                        if (conflictGrid.equals("") == false){
                            String conflictText = clueMap.get(conflictGrid);
                            KenkenTextDrawable conflictDrawable = new KenkenTextDrawable(conflictText, ((int)cellH), ((int)cellW),  false,clueFontSize);
                            cellMap.get(conflictGrid).setBackground(conflictDrawable);
                            conflictGrid = "";
                        }
                        selectedGridNumber = fullGridNumber;
                        selectedRowNum = rowNum;
                        selectedColNum = colNum;
                        String newDrawText = clueMap.get(selectedGridNumber);
                        // Only the newly selected cell is drawn with true in this argument;
                        // everywhere else, cells are redrawn with false.
                        KenkenTextDrawable newDrawable = new KenkenTextDrawable(newDrawText, ((int)cellH), ((int)cellW), true,clueFontSize);
                        cellMap.get(selectedGridNumber).setBackground(newDrawable);
                        notes.setVisibility(View.GONE);
                        gText.setVisibility(View.VISIBLE);
                        if (notesMap.get(selectedGridNumber)!=null){
                            gText.setText("Notes : "+notesMap.get(selectedGridNumber));
                        }
                        else {
                            gText.setText("");
                        }
                    }
                });
                // Repeats the tap steps, but leaves the notes editor open and filled with the
                // cell's existing note.
                thisTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (selectedGridNumber.equals("") == false) {
                            String previousDrawText = clueMap.get(selectedGridNumber);
                            KenkenTextDrawable previousDrawable = new KenkenTextDrawable(previousDrawText, ((int)cellH), ((int)cellW), false,clueFontSize);
                            cellMap.get(selectedGridNumber).setBackground(previousDrawable);
                            String notesdata = notes.getText().toString();
                            if (!notesdata.equals("")){
                                notesMap.put(selectedGridNumber,notesdata);
                            }
                            notes.setText("");
                        }
                        if (conflictGrid.equals("") == false){
                            String conflictText = clueMap.get(conflictGrid);
                            KenkenTextDrawable conflictDrawable = new KenkenTextDrawable(conflictText, ((int)cellH), ((int)cellW),  false,clueFontSize);
                            cellMap.get(conflictGrid).setBackground(conflictDrawable);
                            conflictGrid = "";
                        }
                        selectedGridNumber = fullGridNumber;
                        selectedRowNum = rowNum;
                        selectedColNum = colNum;
                        String newDrawText = clueMap.get(selectedGridNumber);
                        KenkenTextDrawable newDrawable = new KenkenTextDrawable(newDrawText, ((int)cellH), ((int)cellW),  true,clueFontSize);
                        cellMap.get(selectedGridNumber).setBackground(newDrawable);
                        notes.setVisibility(View.VISIBLE);
                        gText.setVisibility(View.GONE);
                        if (notesMap.get(selectedGridNumber)!=null){
                            notes.setText(notesMap.get(selectedGridNumber));
                        }
                        else {
                            notes.setText("");
                        }
                        // Returning true consumes the long press, so the tap listener does not
                        // also fire.
                        return true;
                    }
                });
                thisTextView.setTypeface(null, Typeface.BOLD);
                thisTextView.setTextSize(fontSize);
                thisTextView.setTextColor(Color.BLACK);
                thisTextView.setGravity(Gravity.CENTER);
                mGridlayout.addView(thisTextView);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = (int)cellH;
                params.width = (int)cellW;
                params.setGravity(Gravity.CENTER);
                // Explicit row and column specs pin each view to its grid position at cellW by
                // cellH.
                params.columnSpec = GridLayout.spec(col);
                params.rowSpec = GridLayout.spec(row);
                thisTextView.setLayoutParams(params);
                cellMap.put(fullGridNumber,thisTextView);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows a one-based position, e.g. "5/120" for gameNo 4.
        gn.setText((gameNo+1) + "/" + kakuroList.size());
        startTimer();
    }


    /**
     * Buttons are cellH+10 tall. The width depends on fontSize: for example, with cellW 150 it is
     * 300 at fontSize 35, 250 at 30, 165 at 22, and 200 at any other value. Because fontSize comes
     * from a division, the special widths apply only on exact matches.
     */
    private void showButtons() {
        int buttonHeight = ((int) cellH) + 10;
        int buttonWidth = ((int) cellW) + 50;
        if (fontSize == 35){
            buttonWidth = ((int) cellW) + 150;
        }
        else if (fontSize == 30){
            buttonWidth = ((int) cellW) + 100;
        }
        else if (fontSize == 22){
            buttonWidth = ((int) cellW) + 15;
        }
        for (int n = 1; n < 7; n++) {
            Button btn = new Button(this);
            final int buttonNumber = n;
            btn.setText("" + n);
            btn.setTextSize(fontSize);
            btn.setBackgroundResource(R.drawable.round_button);
            btn.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // Each key checks, in order: game finished, no selection, and revealed cell.
                    // Only then does it touch the board.
                    if (gameover){
                        return;
                    }
                    if (selectedGridNumber.equals("")){
                        gText.setText("Select a cell to put number");
                        return;
                    }
                    if (cellsBought.contains(selectedGridNumber)){
                        gText.setText("Solution already provided for this Cell");
                        return;
                    }
                    // The number is accepted only if no other non-zero entry in the same row or
                    // column holds it. On a clash, isValidNumber has already highlighted the other
                    // cell and set errormsg.
                    if (isValidNumber(buttonNumber+"",selectedRowNum,selectedColNum)) {
                        cellMap.get(selectedGridNumber).setText(buttonNumber + "");
                        cellMap.get(selectedGridNumber).setTextColor(Color.BLACK);
                        usersolMap.put(selectedGridNumber,buttonNumber);
                        // Every accepted entry may complete the board; on completion, input is
                        // locked, the time is compared with the best, and this puzzle is recorded
                        // as finished.
                        if (isGameOver()){
                            gameover = true;
                            boolean newBest = setBestTime();
                            showCongrats(newBest);
                            storeMaxGame(gameNo);
                        }
                        if (conflictGrid.equals("") == false){
                            String conflictText = clueMap.get(conflictGrid);
                            KenkenTextDrawable conflictDrawable = new KenkenTextDrawable(conflictText, ((int)cellH), ((int)cellW),  false,clueFontSize);
                            cellMap.get(conflictGrid).setBackground(conflictDrawable);
                            conflictGrid = "";
                        }
                    }
                    else {
                        gText.setText(errormsg);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = buttonHeight;
            params.width = buttonWidth;
            btn.setLayoutParams(params);
            mGridkeys.addView(btn);
        }
        // Three tool slots: 0 reveals, 1 blanks, and 2 checks. Each pass creates both a Button and
        // an ImageButton, but only the one for that slot is added.
        for (int n = 0; n < 3; n++) {
            Button btn = new Button(this);
            ImageButton btn2 = new ImageButton(this);
            if (n==0) {
                btn2.setImageResource(R.drawable.number);
                btn2.setBackgroundResource(R.drawable.round_button);
                btn2.setOnClickListener(new ImageButton.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover){
                            return;
                        }
                        if (selectedGridNumber.equals("")){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        // The revealed number also goes into usersolMap so isGameOver counts it.
                        // Adding the key to cellsBought locks the cell and lets a save restore it
                        // in the reveal colour.
                        cellMap.get(selectedGridNumber).setText(String.valueOf(solMap.get(selectedGridNumber)));
                        usersolMap.put(selectedGridNumber,solMap.get(selectedGridNumber));
                        cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        cellsBought.add(selectedGridNumber);
                        // Revealing the last missing cell still completes the game and can set a
                        // best time.
                        if (isGameOver()){
                            gameover = true;
                            boolean newBest = setBestTime();
                            showCongrats(newBest);
                            storeMaxGame(gameNo);
                        }
                        if (conflictGrid.equals("") == false){
                            String conflictText = clueMap.get(conflictGrid);
                            KenkenTextDrawable conflictDrawable = new KenkenTextDrawable(conflictText, ((int)cellH), ((int)cellW),  false,clueFontSize);
                            cellMap.get(conflictGrid).setBackground(conflictDrawable);
                            conflictGrid = "";
                        }

                    }
                });
            }
            else if (n==1) {
                btn.setText("Blank");
                btn.setBackgroundResource(R.drawable.round_button);
                btn.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover){
                            return;
                        }
                        if (selectedGridNumber.equals("")){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        // Stores 0 instead of removing the key, so isValidNumber skips the cell
                        // and populateSavedGame draws it empty.
                        cellMap.get(selectedGridNumber).setText("");
                        usersolMap.put(selectedGridNumber,0);
                        if (conflictGrid.equals("") == false){
                            String conflictText = clueMap.get(conflictGrid);
                            KenkenTextDrawable conflictDrawable = new KenkenTextDrawable(conflictText, ((int)cellH), ((int)cellW),  false,clueFontSize);
                            cellMap.get(conflictGrid).setBackground(conflictDrawable);
                            conflictGrid = "";
                        }

                    }
                });
            }
            else {
                btn2.setImageResource(R.drawable.checkmark);
                btn2.setBackgroundResource(R.drawable.round_button);
                btn2.setOnClickListener(new ImageButton.OnClickListener() {
                    public void onClick(View v) {
                        if (gameover){
                            return;
                        }
                        if (selectedGridNumber.equals("")){
                            gText.setText("Select a cell to put number");
                            return;
                        }
                        if (cellsBought.contains(selectedGridNumber)){
                            gText.setText("Solution already provided for this Cell");
                            return;
                        }
                        // Needs a non-zero entry to check; the text colour then shows whether it
                        // matches the solution.
                        if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0){
                            gText.setText("No Number to check for");
                            return;
                        }
                        else if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)){
                            gText.setText("The Number: "+ usersolMap.get(selectedGridNumber) + " is Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        }
                        else {
                            gText.setText("The Number: "+ usersolMap.get(selectedGridNumber) + " is Not Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                });
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = buttonHeight;
            params.width = buttonWidth;
            GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
            params2.height = buttonHeight;
            params2.width = buttonWidth;
            btn.setLayoutParams(params);
            btn2.setLayoutParams(params2);
            if (n==1) {
                mGridtools.addView(btn);
            }
            else {
                mGridtools.addView(btn2);
            }
        }
    }

    /**
     * With next true, the index advances and wraps to 0 past the end: with 50 puzzles, index 49
     * goes to 0. With next false, the current puzzle is redrawn fresh.
     */
    private void getNewGame(boolean next) {
        if (kakuroList == null || kakuroList.size() == 0) {

        } else {
            if (next){
                gameNo++;
                if (gameNo >= kakuroList.size()) {
                    gameNo = 0;
                }
            }
            Kakuro kakuro = kakuroList.get(gameNo);
            // Clears the old tick chain and any pending image reveal before updateGrid starts a
            // new chain.
            tHandler.removeCallbacksAndMessages(null);
            seconds = 0;
            minutes = 0;
            gameover = false;
            // populateGrid appends cells, so the old ones must go first.
            mGridlayout.removeAllViews();
            checkInternet();
            updateGrid(kakuro,false,null);
        }

    }

    /**
     * Steps back without wrapping; at index 0, it just restarts the first puzzle.
     */
    private void getPrevGame() {
        if (kakuroList == null || kakuroList.size() == 0) {

        } else {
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
            updateGrid(kakuro,false,null);
        }

    }


    /**
     * Each tick adds a second and re-posts itself 1000 ms later. When seconds reaches 60, it
     * becomes 0 and minutes increases, so 0:59 shows "01:00". A tick that finds gameover set stops
     * the chain by not re-posting.
     */
    private void startTimer(){
        tHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(gameover){
                    return;
                }
                seconds++;
                if(seconds >= 60)
                {
                    seconds = 0;
                    minutes++;
                }
                String sec = String.format("%02d",seconds);
                String min = String.format("%02d",minutes);
                timer.setText(min+":"+sec);
                tHandler.postDelayed(this,1000);
            }
        },1000);
    }

    /**
     * Input is the one-based puzzle number. Empty or unparsable text is ignored and the dialog
     * simply closes.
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
            public void onClick(DialogInterface dialog, int which) {
                try {
                    int gameno = Integer.parseInt(input.getText().toString());
                    goToGame(gameno);
                }
                catch (Exception e){
                    return;
                }
            }
        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Converts the one-based number to an index; for example, 5 becomes index 4. Zero, negative
     * values and numbers past the end all go to the first puzzle.
     */
    private void goToGame(int gameno) {
        if (kakuroList == null || kakuroList.size() == 0) {

        } else {
            gameNo = gameno-1;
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
            updateGrid(kakuro,false,null);
        }

    }

    /**
     * Every cell in solMap needs a matching entry, and a missing entry ends the check with false.
     * Cells absent from the solution string are not checked.
     */
    private boolean isGameOver(){
        for (Map.Entry<String, Integer> entry : solMap.entrySet()) {
            String cellNumber = entry.getKey();
            int sol = entry.getValue();
            if (usersolMap.get(cellNumber) == null || usersolMap.get(cellNumber) != sol){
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
     * Reads the index of the last finished puzzle and returns the next one; stored "7" gives 8. If
     * nothing is stored, parsing "" throws and 0 is used. An index past the end also gives 0, so
     * kakuroList must be set before this call.
     */
    private int getMaxGame(){
        int maxGame = 0;
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        try {
            maxGame =  Integer.parseInt(sharedPref.getString("MaxKenken6Game", ""))+1;
            if (maxGame>=kakuroList.size()){
                maxGame = 0;
            }
        }
        catch (Exception e){
            maxGame = 0;
        }
        return maxGame;
    }

    /**
     * Increments the stored completed-game count, reports the completion to the server, and
     * records this index as the last finished one. The index is overwritten whether or not it is
     * higher than the previous value.
     */
    private void storeMaxGame(int maxGame) {
        CompleteGames completeGames = localStore.loadCG(mContext);
        int count = 0;
        if (completeGames == null){
            completeGames = new CompleteGames();
        }
        else {
            count = completeGames.getGameCount();
        }
        completeGames.setGameCount(count + 1);
        localStore.storeCG(mContext,completeGames);
        new KakuroLoader().execute("http://puzzle-host.example/games/updateGameCompletestats.php?game=kenken6");
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("MaxKenken6Game", maxGame+"");
        editor.apply();
    }

    /**
     * Reports the tap to the server, then opens the store listing through a market URI. A toast
     * appears when no installed app handles it.
     */
    public void doPaid(View v) {
        new KakuroLoader().execute("http://puzzle-host.example/games/updateGameAdstats.php?game=kenken6");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent openAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(openAppIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares the candidate against every other non-zero user entry. The key's third and fourth
     * characters give the row and column, so "ff15" is row 1, column 5. Placing 4 at row 1, column
     * 2 fails when "ff15" holds 4. Revealed cells take part, since they are in usersolMap. Only
     * cages are not checked here.
     */
    private boolean isValidNumber(String number, int rowNo, int colNo){
        Iterator<Map.Entry<String, Integer>> entries = usersolMap.entrySet().iterator();
        String currentGridNumber = "ff"+rowNo+colNo;
        while (entries.hasNext()) {
            Map.Entry<String, Integer> entry = entries.next();
            String cellNumber = entry.getKey();
            int num = entry.getValue();
            if (cellNumber.equals(currentGridNumber)){
                continue;
            }
            if (num == 0){
                continue;
            }
            int colCurrent, rowCurrent;
            try {
                rowCurrent = Integer.parseInt(cellNumber.substring(2,3));
                colCurrent = Integer.parseInt(cellNumber.substring(3));
                int newNum = Integer.parseInt(number);
                if (rowCurrent == rowNo || colCurrent == colNo){
                    if (newNum == num){
                        errormsg = number+" Present in Row or Column";
                        // Only one clash is highlighted at a time: the previous highlight is
                        // redrawn plainly before the new cell is marked with the six-argument
                        // drawable.
                        if (conflictGrid.equals("") == false){
                            String conflictText = clueMap.get(conflictGrid);
                            KenkenTextDrawable conflictDrawable = new KenkenTextDrawable(conflictText, ((int)cellH), ((int)cellW),  false,clueFontSize);
                            cellMap.get(conflictGrid).setBackground(conflictDrawable);
                        }
                        conflictGrid = cellNumber;
                        String newDrawText = clueMap.get(cellNumber);
                        KenkenTextDrawable newDrawable = new KenkenTextDrawable(newDrawText, ((int)cellH), ((int)cellW),  false,true,clueFontSize);
                        cellMap.get(cellNumber).setBackground(newDrawable);
                        return false;
                    }
                }
            }
            catch (Exception e){
                // A key that cannot be parsed rejects the number, and the exception message
                // becomes the error shown.
                errormsg = e.getMessage();
                return false;
            }
        }
        return true;
    }

    /**
     * The best time is stored unpadded as "minutes:seconds"; for example, "3:7" displays as
     * "03:07", and with nothing stored the display shows "N/A".
     */
    private void getBestTime() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String bestTime = sharedPref.getString("bestkenken6time", "");
        if (bestTime != null && !bestTime.equals("")) {
            int bestmin = Integer.parseInt(bestTime.split(":")[0]);
            String bestsec = String.format("%02d", Integer.parseInt(bestTime.split(":")[1]));
            String bestmins = String.format("%02d", bestmin);
            bt.setText(bestmins + ":" + bestsec);
        } else {
            bt.setText("N/A");
        }
    }

    /**
     * A finish counts as a record with fewer minutes, or with equal minutes and fewer seconds.
     * Against a best of 3:07, a finish at 3:05 is a record and 3:07 is not. The first finish is
     * always stored and returns true.
     */
    private boolean setBestTime() {
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String bestTime = sharedPref.getString("bestkenken6time", "");
        if (bestTime != null && !bestTime.equals("")) {
            int bestmin = Integer.parseInt(bestTime.split(":")[0]);
            int bestsec = Integer.parseInt(bestTime.split(":")[1]);
            if (minutes < bestmin || (bestmin == minutes && seconds < bestsec)){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("bestkenken6time", minutes+":"+seconds);
                editor.apply();
                String bestsecond = String.format("%02d", seconds);
                String bestmins = String.format("%02d",minutes);
                bt.setText(bestmins+":"+bestsecond);
                return true;
            }
            else {
                return false;
            }
        }
        else {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("bestkenken6time", minutes+":"+seconds);
            editor.apply();
            String bestsecond = String.format("%02d", seconds);
            String bestmins = String.format("%02d",minutes);
            bt.setText(bestmins+":"+bestsecond);
            return true;
        }
    }


    /**
     * fontSize is height / (45 * scaledDensity); a height of 1920 with scaledDensity 3 gives about
     * 14.2. Height then picks a size bucket: under 900, over 2400, over 1800, or the rest. For
     * example, height 2000 with width 1080 gives cellH 160 and cellW about 171.4.
     */
    private void updateCellDimens(){
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            fontSize = height / (45*mContext.getResources().getDisplayMetrics().scaledDensity);
            ImageView notesImage = findViewById(R.id.notesimage);
            TextView btHeader = findViewById(R.id.btheader);
            TextView gnHeader = findViewById(R.id.gnheader);

            if (height < 900){
                // height / 14 is integer division, so the fraction is dropped before storing the
                // value in the double.
                cellH = height /14;
                cellW = width /7;
                helpFontSize = 10;
                clueFontSize = 14;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            }
            else if (height > 2400){
                cellH = height /12;
                cellW = width /6.3;
                helpFontSize = 35;
                clueFontSize = 45;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);
            }
            else if (height > 1800){
                cellH = height /12.5;
                cellW = width /6.3;
                helpFontSize = 30;
                clueFontSize = 40;
                bannerAd2.setImageResource(R.drawable.mobilead);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notesb);
            }
            else {
                cellH = height / 13;
                cellW = width / 6.3;
                helpFontSize = 16;
                clueFontSize = 30;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesImage.setImageResource(R.drawable.notes);
            }
            gText.setTextSize(fontSize);
            notes.setTextSize(fontSize);
            timer.setTextSize(fontSize);
            gn.setTextSize(fontSize);
            bt.setTextSize(fontSize);
            btHeader.setTextSize(fontSize);
            gnHeader.setTextSize(fontSize);
        }
        catch (Exception e){
            // The fallback sets only the cell size; the other sizes keep whatever was assigned
            // before the failure.
            cellH = 75;
            cellW = 75;
        }
    }

    /**
     * Builds the help panel once, as pairs of an icon view followed by its text line. The back
     * button hides the panel and redraws the current puzzle with a clean board and a reset clock,
     * so entries made before opening help are dropped.
     */
    private void getHelp() {
        int hbuttonHeight = ((int) cellH);
        int hbuttonWidth = ((int) cellW)+30;
        ImageButton starthelp = new ImageButton(this);
        starthelp.setImageResource(R.drawable.back);
        starthelp.setBackgroundResource(R.drawable.number_rect_green);
        starthelp.setOnClickListener(new ImageButton.OnClickListener()  {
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
        params.height = hbuttonHeight;
        params.width = hbuttonWidth;
        starthelp.setLayoutParams(params);
        mGridhelp.addView(starthelp);

        TextView helpHeading = new TextView(this);
        helpHeading.setText("HELP MENU FOR KENKEN");
        helpHeading.setTextSize(helpFontSize);
        mGridhelp.addView(helpHeading);

        // Help icons are 30 px shorter and 16 px wider than a cell.
        int helpbuttonHeight = ((int) cellH) - 30;
        int helpbuttonWidth = ((int) cellW)+16;
        TextView helprundblock = new Button(this);
        helprundblock.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams rbhparams = new GridLayout.LayoutParams();
        rbhparams.height = helpbuttonHeight;
        rbhparams.width = helpbuttonWidth;
        helprundblock.setLayoutParams(rbhparams);
        mGridhelp.addView(helprundblock);
        TextView helprundefine = new TextView(this);
        helprundefine.setText("Fill numbers 1 to 6 in cells .No number should repeat in row or column");
        helprundefine.setTextSize(helpFontSize);
        mGridhelp.addView(helprundefine);

        ImageView helpnotesblock = new ImageView(this);
        helpnotesblock.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams nhparams = new GridLayout.LayoutParams();
        nhparams.height = helpbuttonHeight;
        nhparams.width = helpbuttonWidth;
        helpnotesblock.setLayoutParams(nhparams);
        mGridhelp.addView(helpnotesblock);
        TextView helpnotesdefine = new TextView(this);
        helpnotesdefine.setText("Enter notes for a cell");
        helpnotesdefine.setTextSize(helpFontSize);
        mGridhelp.addView(helpnotesdefine);

        Button helpclueblock = new Button(this);
        // A sample clue in the same format the puzzle data uses, drawn with the same drawable as
        // real cells.
        String helpclue = "12x/tlr";
        helpclueblock.setBackground(new KenkenTextDrawable(helpclue, helpbuttonHeight, helpbuttonWidth,false,clueFontSize));
        GridLayout.LayoutParams chparams = new GridLayout.LayoutParams();
        chparams.height = helpbuttonHeight;
        chparams.width = helpbuttonWidth;
        helpclueblock.setLayoutParams(chparams);
        mGridhelp.addView(helpclueblock);
        TextView helpcluedefine = new TextView(this);
        helpcluedefine.setText("Ex-product of Cells block should be 12");
        helpcluedefine.setTextSize(helpFontSize);
        mGridhelp.addView(helpcluedefine);

        ImageButton helpfillnum = new ImageButton(this);
        helpfillnum.setImageResource(R.drawable.number);
        helpfillnum.setBackgroundResource(R.drawable.round_button_pressed);
        GridLayout.LayoutParams fhparams = new GridLayout.LayoutParams();
        fhparams.height = helpbuttonHeight;
        fhparams.width = helpbuttonWidth;
        helpfillnum.setLayoutParams(fhparams);
        mGridhelp.addView(helpfillnum);
        TextView helpfilldefine = new TextView(this);
        helpfilldefine.setText("Fill a number for cell");
        helpfilldefine.setTextSize(helpFontSize);
        mGridhelp.addView(helpfilldefine);

        ImageButton helpchknum = new ImageButton(this);
        helpchknum.setImageResource(R.drawable.checkmark);
        helpchknum.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams ccparams = new GridLayout.LayoutParams();
        ccparams.height = helpbuttonHeight;
        ccparams.width = helpbuttonWidth;
        helpchknum.setLayoutParams(ccparams);
        mGridhelp.addView(helpchknum);
        TextView helpchkdefine = new TextView(this);
        helpchkdefine.setText("Check a number for cell");
        helpchkdefine.setTextSize(helpFontSize);
        mGridhelp.addView(helpchkdefine);

    }

    /**
     * Uses a single save slot, so each save replaces the previous one. The puzzle itself is stored
     * along with entries, reveals, notes and the index.
     */
    private void saveGame(){
        if (kakuroList == null || kakuroList.size() == 0 || kakuroList.get(gameNo) == null) {
            return;
        } else {
            SavedKakuro savedKakuro = new SavedKakuro();
            savedKakuro.setNotesMap(notesMap);
            savedKakuro.setKakuro(currentPuzzle);
            savedKakuro.setUsersolMap(usersolMap);
            savedKakuro.setCellsBought(cellsBought);
            savedKakuro.setGameNo(gameNo);
            localStore.storeKakuroGame(mContext,savedKakuro, "savedkenken6");
            gText.setText("Current Game is saved");
        }
    }

    /**
     * Redraws from the puzzle stored in the save, not the list entry. If the saved index is out of
     * range, only the counter falls back to 0.
     */
    private void openSavedGame(){
        if (kakuroList == null || kakuroList.size() == 0) {
            return;
        }
        SavedKakuro savedKakuro = localStore.getKakuroGame(mContext, "savedkenken6");
        if (savedKakuro == null) {
            gText.setText("No Saved Game present");
            return;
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
     * Opens the notes editor for the selected cell. The typed text is stored in notesMap only when
     * another cell is selected.
     */
    public void doNotes(View v) {
        if (selectedGridNumber.equals("") == false) {
            notes.setVisibility(View.VISIBLE);
            gText.setVisibility(View.GONE);
            if (notesMap.get(selectedGridNumber)!=null){
                notes.setText(notesMap.get(selectedGridNumber));
            }
            else {
                notes.setText("");
            }
        }
        else {
            gText.setText("Please select a cell to enter notes");
        }
    }

    /**
     * The banner is hidden 10000 ms later through mHandler, so a puzzle switch that clears
     * tHandler does not cancel the hide.
     */
    private void showCongrats(boolean newBest) {
        if (newBest){
            gText.setText("Congratulations Best Time");
        }
        else {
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
     * One task type serves three kinds of GET request: full list, more puzzles, and stats pings.
     * onPostExecute tells them apart by substrings of the URL remembered in doInBackground.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String> {

        private String urlString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            String content = null;
            try {
                this.urlString = urls[0];
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                if (inputStream != null) {
                    content = readStream(inputStream);
                }
            } catch (Exception e) {

            }
            return content;
        }

        @Override
        protected void onPostExecute(final String content) {
            // Stats pings need no handling of the reply.
            if (urlString.contains("updateGameAdstats")  || urlString.contains("updateGameCompletestats") ){

            }
            else if (urlString.contains("getMoreKenken6")) {
                if (content != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList kakuroList1 = new KakuroList();
                    try {
                        kakuroList1 = mapper.readValue(content, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (kakuroList1 != null && kakuroList1.getKakuroList() != null && kakuroList1.getKakuroList().size() > 0) {
                        List<Kakuro> moreGames = kakuroList1.getKakuroList();
                        // Appends to the list already in play, then reuses the parsed wrapper to
                        // store the whole combined list and refresh the counter.
                        kakuroList.addAll(moreGames);
                        kakuroList1.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext,kakuroList1,"kenken6data");
                        gn.setText((gameNo+1) + "/" + kakuroList.size());
                    }
                }
            }
            else {
                if (content != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    KakuroList kakuroList1 = new KakuroList();
                    try {
                        kakuroList1 = mapper.readValue(content, KakuroList.class);
                    } catch (Exception e) {
                    }
                    if (kakuroList1 != null && kakuroList1.getKakuroList() != null && kakuroList1.getKakuroList().size() > 0) {
                        // Replaces the list and draws the puzzle at the current index, which is 0
                        // on first load.
                        kakuroList = kakuroList1.getKakuroList();
                        Kakuro kakuro = kakuroList.get(gameNo);
                        updateGrid(kakuro,false,null);
                        localStore.storeKakuroData(mContext,kakuroList1,"kenken6data");
                    }
                }
            }

        }

        /**
         * Joins the response lines without their line breaks, which is enough for JSON.
         */
        private String readStream(InputStream is) throws IOException {
            StringBuffer buffer = new StringBuffer();
            String line = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = reader.readLine()) != null)
                buffer.append(line);
            return buffer.toString();
        }
    }
}
