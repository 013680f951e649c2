/*
 * Runs a 7x7 Futoshiki puzzle screen. Puzzles arrive as a JSON list from a bundled asset or over
 * HTTP. The current puzzle is parsed into per-cell maps keyed "ff"+row+col, drawn as 49 TextViews,
 * and edited through a digit keypad and reveal, blank and check tools. Givens and the player's
 * entries share usersolMap, so the row/column duplicate check and the win check read that one map,
 * while solMap holds the answers. Every puzzle switch follows the same order: cancel tHandler
 * tasks, zero the clock, clear the grid views, then updateGrid, which rebuilds maps, views and
 * timer. Progress, best time and last finished puzzle persist through LocalStorage and the
 * activity's preferences.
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
 * Runs on the main thread throughout. tHandler drives the once-a-second clock and the delayed
 * nointernet image. mHandler drives the delayed hiding of the win banner, so clearing tHandler
 * alone stops the clock without touching that banner.
 */
public class Futo7Activity extends AppCompatActivity {

    /**
     * Zero-based index into kakuroList. It is shown to the player as gameNo+1, and every
     * navigation method clamps or wraps it.
     */
    private int gameNo;
    private List <Kakuro>kakuroList;
    private Kakuro currentPuzzle;
    /**
     * Holds givens only: cells whose value in the puzzle's numbers string is non-zero. Cells that
     * start empty have no key.
     */
    private Map<String, Integer> kakuroMap;
    /**
     * Clue string for every cell listed in the numbers string, including empty ones, passed as-is
     * to FutoTextDrawable to draw the cell background.
     */
    private Map<String, String> clueMap;
    /**
     * Answer for each cell from the puzzle's solution string. isGameOver walks this map, so its
     * key set decides which cells must be filled.
     */
    private Map<String, Integer> solMap;
    /**
     * Per-cell note text. A note is stored only when the notes field is non-empty as the selection
     * moves away, so clearing the field never removes an existing note.
     */
    private Map<String, String> notesMap;
    /**
     * Givens plus the player's entries and revealed answers. A value of 0 means the player blanked
     * the cell, which still adds an entry to the map.
     */
    private Map<String, Integer> usersolMap;
    /**
     * Maps a cell key to its TextView. Entries are overwritten on each rebuild, never removed.
     */
    private Map<String, TextView> cellMap;
    /**
     * Keys of cells whose answer was revealed. Such cells refuse digits, blanking and checking.
     */
    private List<String>cellsBought;
    private Context mContext;
    private LocalStorage localStore;
    private GridLayout mGridlayout;
    private GridLayout mGridkeys;
    private Handler mHandler;
    private GridLayout mGridtools;
    private GridLayout mGridhelp;
    ImageView bannerAd2;
    private ImageView nointernet;
    private TextView gText,timer,bt,gn;
    private EditText notes;
    /**
     * Elapsed play time of the current puzzle. seconds rolls into minutes at 60.
     */
    private int seconds,minutes;
    private Handler tHandler;
    /**
     * While isAdShowing is true the clock does not count. gameover blocks all keypad and tool
     * input and stops the clock from rescheduling.
     */
    private boolean isAdShowing,gameover;
    /**
     * Cell size in pixels, set by updateCellDimens. It is reused for grid cells, keypad buttons,
     * help icons and every FutoTextDrawable.
     */
    private double cellH,cellW;
    private int selectedRowNum,selectedColNum;
    private int helpFontSize;
    private float fontSize;
    /**
     * selectedGridNumber and conflictGrid hold a cell key, or the empty string for none. errormsg
     * is written by isValidNumber just before it returns false.
     */
    private String selectedGridNumber,errormsg,conflictGrid;
    private View congrats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuroad);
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
        bannerAd2= findViewById(R.id.banner2);
        // Application context used for asset loading, LocalStorage calls and display metrics.
        mContext = getApplicationContext();
        tHandler = new Handler();
        gameNo=0;
        seconds=0;minutes=0;
        isAdShowing=false;gameover=false;
        localStore =new LocalStorage();
        // Must run after the views above are found, since it sets their text sizes and images. It
        // also sets cellH, cellW and fontSize, which every later view builder reads.
        updateCellDimens();
        mHandler = new Handler();
        cellMap=new HashMap<>();
        // Empty strings mean no selection and no marked conflict; the click handlers compare
        // against "" rather than null.
        selectedGridNumber="";
        conflictGrid="";
        congrats= findViewById(R.id.congrats);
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
        // Each known menu action consumes the event; unknown ids return false so the framework can
        // handle them.
        int id=item.getItemId();
        switch(id){
            case R.id.action_goto:askGameNo();return true;
            case R.id.action_save:saveGame();return true;
            case R.id.action_open:openSavedGame();return true;
            case R.id.help_action:showHelp();return true;
            case R.id.action_next:getNewGame(true);return true;
            case R.id.action_prev:getPrevGame();return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup runs once per activity instance. Until getHelp fills it, the list is empty and the
        // help grid has no children. After that, later resumes skip straight to checkInternet and
        // do not add a second set of keypad, tool and help views.
        if(((kakuroList==null)||(kakuroList.size()==0)) && (mGridhelp.getChildCount()==0)){
            String jsonLoad=localStore.loadJSONFromAsset(mContext,"futo7.json");
            ObjectMapper objectMapper = new ObjectMapper();
            KakuroList kakurolist=new KakuroList();
            // A parse failure is swallowed and leaves the freshly made KakuroList. If it holds no
            // puzzles, the size check below fails and the code falls through to the server
            // download.
            try{
                kakurolist= objectMapper.readValue(jsonLoad,KakuroList.class);
            }catch(Exception e){
            }
            if((kakurolist!=null)&&(kakurolist.getKakuroList()!=null)&&(kakurolist.getKakuroList().size()>0)){
                kakuroList=kakurolist.getKakuroList();
                // Starts at the puzzle after the last completed one; see getMaxGame.
                gameNo=getMaxGame();
                updateGrid(kakuroList.get(gameNo),false,null);
                // Caches the asset list under futo7data before asking the server for more. The
                // request passes the current count as id, and KakuroLoader appends whatever comes
                // back.
                localStore.storeKakuroData(mContext,kakurolist,"futo7data");
                new KakuroLoader().execute("http://games.example/games/getMoreFuto7.php?id="+kakuroList.size());
            }else{
                gText.setText("Loading Kakuro Games from Server");
                // No usable asset list: the grid stays empty until KakuroLoader's full-list branch
                // draws the puzzle at gameNo, which is still 0 here.
                new KakuroLoader().execute("http://games.example/games/getFuto7.php");
            }
            // Keypad, tools and help screen are built here, after cell sizes are known. Both calls
            // append views, so they must run only once.
            showButtons();
            getHelp();
        }
        checkInternet();
    }

    private void checkInternet(){
        // Puzzles with index below 10 hide the nointernet image at once. From index 10 on, it is
        // shown 20 seconds later through tHandler, so a puzzle switch that clears tHandler before
        // calling this cancels a pending showing.
        if(gameNo<10){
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
        // Drops the clock and the delayed nointernet task so neither runs after the activity is
        // gone.
        tHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Leaves without asking when the game is won, nothing was entered, or usersolMap holds no
        // more entries than the givens. Example: with 12 givens and two cells filled or blanked,
        // the map has 14 entries, so the save prompt appears.
        if((gameover)||(usersolMap==null)||(usersolMap.size()==0)||(usersolMap.size()<=kakuroMap.size())){
            super.onBackPressed();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Save Game Before Exit");
            builder.setMessage("Do you want to save Game? ");
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving writes over the single saved slot before leaving.
                    saveGame();
                    Futo7Activity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Futo7Activity.super.onBackPressed();
                }
            });
            // Cancel only dismisses the dialog and keeps the player on the puzzle.
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    private void showHelp(){
        // Does nothing until a puzzle list is loaded. The game grid comes back only through the
        // help screen's back button, which restarts the current puzzle.
        if((kakuroList!=null)&&(kakuroList.size()!=0)){
            mGridhelp.setVisibility(View.VISIBLE);
            mGridlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all per-puzzle state from k and appends a fresh 49-cell grid. Callers must clear
     * mGridlayout first, because populateSavedGame finds cells by child index 0 to 48. When
     * isSaved is true, savedKakuro replaces the fresh entry lists after the grid is drawn, and
     * populateSavedGame repaints the affected cells.
     */
    public void updateGrid(Kakuro k,boolean isSaved,SavedKakuro savedKakuro){
        selectedGridNumber="";
        currentPuzzle=k;
        kakuroMap=new HashMap<>();
        clueMap=new HashMap<>();
        cellsBought=new ArrayList<>();
        usersolMap=new HashMap<>();
        notesMap=new HashMap<>();
        String allNumbers=k.getNumbers();
        // Entries look like cell-value/clue; for example ff03-5/c splits into key ff03, value 5
        // and clue string c. A value of 0 marks a cell the player must fill.
        String[] entries=allNumbers.split(",");
        for(int i=0;i<entries.length;i++){
            String entry=entries[i];
            String[] parts=entry.split("-");
            String cell=parts[0];
            String number=parts[1];
            String[]valueClue=number.split("/");
            // Zero cells get no kakuroMap or usersolMap entry, so the win and duplicate checks
            // treat them as empty.
            if(valueClue[0].equals("0")){
            }else{
                kakuroMap.put(cell,Integer.parseInt(valueClue[0]));
                usersolMap.put(cell,Integer.parseInt(valueClue[0]));
            }
            // The clue is recorded for every cell, empty or given, because each cell's background
            // is drawn from it.
            clueMap.put(cell,valueClue[1]);
        }
        populateSolution(k);
        populateGrid();
        getBestTime();
        if(isSaved){
            // Saved lists replace the fresh ones wholesale. The saved usersolMap already contains
            // the givens, since they were in it when it was saved.
            cellsBought=savedKakuro.getCellsBought();
            usersolMap=savedKakuro.getUsersolMap();
            // A missing or empty saved notes map keeps the fresh empty one, so notesMap is never
            // left null.
            if((savedKakuro.getNotesMap()!=null)&&(savedKakuro.getNotesMap().size()>0)){
                notesMap=savedKakuro.getNotesMap();
            }
            populateSavedGame();
        }
    }

    /**
     * Walks cells in the same row-major order populateGrid added them, so child index k equals
     * row*7+col; for example, ff25 is child 19.
     */
    private void populateSavedGame(){
        int k=0;
        for(int i=0;i<7;i++){
            for(int j=0;j<7;j++) {
                String cells="ff"+i+j;
                if(cellsBought.contains(cells)||(usersolMap.get(cells)!=null)){
                    TextView cellView=(TextView)mGridlayout.getChildAt(k);
                    // Revealed cells take precedence and show the answer, then givens, then
                    // non-zero player entries. Blanked cells, stored as 0, keep their empty text.
                    if(cellsBought.contains(cells)){
                        cellView.setText(""+String.valueOf(solMap.get(cells)));
                        cellView.setTextColor(Color.parseColor("#006400"));
                        cellView.setTypeface(null, Typeface.BOLD);
                    }else if((kakuroMap.get(cells)!=null)&&(kakuroMap.get(cells)!=0)){
                        cellView.setText(""+String.valueOf(usersolMap.get(cells)));
                        cellView.setTextColor(Color.BLACK);
                        cellView.setTypeface(null, Typeface.BOLD);
                    }else if((usersolMap.get(cells)!=null)&&(usersolMap.get(cells)!=0)){
                        cellView.setText(""+String.valueOf(usersolMap.get(cells)));
                        cellView.setTextColor(Color.parseColor("#00356a"));
                        cellView.setTypeface(null, Typeface.BOLD);
                    }
                }
                k++;
            }
        }
    }

    /**
     * Solution entries look like cell-number, for example ff25-4, with no clue part. A malformed
     * entry throws from parseInt or the array index and is not caught here.
     */
    private void populateSolution(Kakuro k){
        solMap=new HashMap<>();
        String allNumbers=k.getSolution();
        String[] entries=allNumbers.split(",");
        for(int i=0;i<entries.length;i++){
            String entry=entries[i];
            String[] parts=entry.split("-");
            String cell=parts[0];
            String number=parts[1];
            solMap.put(cell,Integer.parseInt(number));
        }
    }

    /**
     * Builds one TextView per cell in row-major order, records it in cellMap and places it at its
     * own row and column, cellH by cellW pixels. Given cells get no listeners, so they can never
     * be selected or changed. Ends by resetting the message area, showing the 1-based puzzle
     * number and starting the clock.
     */
    public void populateGrid(){
        for(int i=0;i<7;i++){
            for(int j=0;j<7;j++){
                TextView cellView=new TextView(this);
                String cells="ff"+i+j;
                int cellVal=0;
                // kakuroMap has no key for cells to be filled, so those keep cellVal 0.
                if(kakuroMap.get(cells)!=null){
                    cellVal=kakuroMap.get(cells);
                }
                String cellclue=clueMap.get(cells);
                if(cellVal!=0){
                    cellView.setBackground(new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,false));
                    cellView.setText(""+cellVal);
                    cellView.setTextColor(Color.BLACK);
                    cellView.setTypeface(null, Typeface.BOLD);
                }else{
                    cellView.setBackground(new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,false));
                    cellView.setTextColor(Color.parseColor("#00356a"));
                    cellView.setTypeface(null, Typeface.BOLD);
                    // Copies the loop counters into finals so each listener keeps its own row and
                    // column.
                    final int rownum=i;
                    final int colnum=j;
                    cellView.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            // Before moving the selection, stores any text typed in the notes
                            // field for the old cell and redraws that cell unselected.
                            if(!selectedGridNumber.equals("")){
                                String noteText=notes.getText().toString();
                                if(!noteText.equals("")){
                                    notesMap.put(selectedGridNumber,noteText);
                                }
                                notes.setText("");
                                FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(selectedGridNumber),(int)cellH,(int)cellW,false);
                                cellMap.get(selectedGridNumber).setBackground(drawable);
                            }
                            // Clears the conflict marking set by isValidNumber.
                            if(!conflictGrid.equals("")){
                                FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid="";
                            }
                            selectedGridNumber=cells;
                            selectedRowNum=rownum;
                            selectedColNum=colnum;
                            // Draws the newly selected cell with the selected background. A short
                            // tap shows the cell's note read-only in the message line.
                            FutoTextDrawable drawable=new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,true);
                            cellMap.get(selectedGridNumber).setBackground(drawable);
                            notes.setVisibility(View.GONE);
                            gText.setVisibility(View.VISIBLE);
                            if(notesMap.get(selectedGridNumber)!=null){
                                gText.setText("Notes : "+notesMap.get(selectedGridNumber));
                            }else{
                                gText.setText("");
                            }
                        }
                    });
                    // Long-press repeats the selection steps of the tap. Instead of the message
                    // line, it opens the editable notes field filled with the cell's note.
                    cellView.setOnLongClickListener(new View.OnLongClickListener(){

                        @Override
                        public boolean onLongClick(View v) {
                            if(!selectedGridNumber.equals("")){
                                String noteText=notes.getText().toString();
                                if(!noteText.equals("")){
                                    notesMap.put(selectedGridNumber,noteText);
                                }
                                notes.setText("");
                                FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(selectedGridNumber),(int)cellH,(int)cellW,false);
                                cellMap.get(selectedGridNumber).setBackground(drawable);
                            }
                            if(!conflictGrid.equals("")){
                                FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
                                cellMap.get(conflictGrid).setBackground(drawable);
                                conflictGrid="";
                            }
                            selectedGridNumber=cells;
                            selectedRowNum=rownum;
                            selectedColNum=colnum;
                            FutoTextDrawable drawable=new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,true);
                            cellMap.get(selectedGridNumber).setBackground(drawable);
                            notes.setVisibility(View.VISIBLE);
                            gText.setVisibility(View.GONE);
                            if(notesMap.get(selectedGridNumber)!=null){
                                notes.setText(notesMap.get(selectedGridNumber));
                            }else{
                                notes.setText("");
                            }
                            // Returning true consumes the long-press, so the tap handler does not
                            // also fire.
                            return true;
                        }
                    });
                }
                cellView.setTextSize(fontSize);
                cellView.setGravity(Gravity.CENTER);
                mGridlayout.addView(cellView);
                // Each cell is pinned to its own row and column spec, so GridLayout places it at
                // that position.
                GridLayout.LayoutParams params_tv = new GridLayout.LayoutParams();
                params_tv.height = (int)cellH;
                params_tv.width=(int)cellW;
                params_tv.setGravity(Gravity.CENTER);
                params_tv.columnSpec=GridLayout.spec(j);
                params_tv.rowSpec=GridLayout.spec(i);
                cellView.setLayoutParams(params_tv);
                cellMap.put(cells,cellView);
            }
        }
        notes.setVisibility(View.GONE);
        gText.setVisibility(View.VISIBLE);
        gText.setText("Click Game->Help for help");
        // Shows the 1-based position over the current list size; KakuroLoader refreshes this when
        // more puzzles arrive.
        gn.setText((gameNo+1)+"/"+kakuroList.size());
        // Callers clear tHandler before rebuilding, so only one clock chain runs at a time.
        startTimer();
    }

    /**
     * Button height is cellH plus 15 pixels. Width widens for the exact font sizes 35 and 30, is
     * plain cellW at exactly 14, and is otherwise cellW plus 40. Example: cellW 147 and fontSize
     * 30 give keypad buttons 217 wide.
     */
    private void showButtons(){
        int h=(int)cellH+15;
        int w=(int)cellW+40;
        if(fontSize==35){
            w=(int)cellW+120;
        }else if(fontSize==30){
            w=(int)cellW+70;
        }else if(fontSize==14){
            w=(int)cellW;
        }
        // Creates digit keys 1 to 8; key 8 is added but disabled, so only 1 to 7 can be entered.
        for(int i=1;i<9;i++){
            Button btn = new Button(this);
            btn.setText(""+i);
            btn.setTextSize(fontSize);
            if(i>7){
                btn.setEnabled(false);
            }
            btn.setBackgroundResource(R.drawable.round_button);
            // Captures the loop value so each key enters its own digit.
            int digit=i;
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(gameover){
                        return;
                    }
                    if(selectedGridNumber.equals("")){
                        gText.setText("Select a cell to put number");
                        return;
                    }
                    // Revealed cells are locked against any change.
                    if(cellsBought.contains(selectedGridNumber)){
                        gText.setText("Solution already provided for this Cell");
                        return;
                    }
                    // Rejects a digit already present elsewhere in the same row or column. On
                    // rejection, isValidNumber has already set errormsg and marked the clashing
                    // cell.
                    boolean valid=isValidNumber(""+digit,selectedRowNum,selectedColNum);
                    if(valid){
                        cellMap.get(selectedGridNumber).setText(""+digit);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#00356a"));
                        // The entry goes into usersolMap, which the win check and later duplicate
                        // checks read.
                        usersolMap.put(selectedGridNumber,digit);
                        // The win check runs after a valid digit is placed or a cell is revealed.
                        // Clearing a cell never ends the game.
                        if(isGameOver()){
                            gameover=true;
                            // setBestTime reads the clock values frozen by gameover, and
                            // storeMaxGame then records this puzzle as the last one finished.
                            boolean besttime=setBestTime();
                            showCongrats(besttime);
                            storeMaxGame(gameNo);
                        }
                        // A valid digit clears any earlier conflict marking.
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid="";
                        }
                    }else{
                        gText.setText(errormsg);
                    }
                }
            });
            GridLayout.LayoutParams params_tv = new GridLayout.LayoutParams();
            params_tv.height=h;
            params_tv.width=w;
            btn.setLayoutParams(params_tv);
            mGridkeys.addView(btn);
        }
        // Builds the three tool buttons, with widths computed per pass like the keypad but with
        // smaller additions. Each pass creates both a Button and an ImageButton and adds only the
        // one for that slot.
        for(int i=0;i<3;i++){
            w=(int)cellW+40;
            if(fontSize==35){
                w=(int)cellW+100;
            }else if(fontSize==30){
                w=(int)cellW+50;
            }else if(fontSize==14){
                w=(int)cellW;
            }
            Button btn = new Button(this);
            ImageButton btn2 = new ImageButton(this);
            // Slot 0 reveals the answer: it writes solMap's value into usersolMap, locks the cell
            // through cellsBought, and can end the game.
            if(i==0){
                btn2.setImageResource(R.drawable.number);
                btn2.setBackgroundResource(R.drawable.round_button);
                btn2.setOnClickListener(new View.OnClickListener() {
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
                        cellMap.get(selectedGridNumber).setText(""+String.valueOf(solMap.get(selectedGridNumber)));
                        usersolMap.put(selectedGridNumber,solMap.get(selectedGridNumber));
                        cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
                        cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        // Adding the key locks the cell. cellsBought is also saved with the game,
                        // so the lock survives a reload.
                        cellsBought.add(selectedGridNumber);
                        if(isGameOver()){
                            gameover=true;
                            boolean besttime=setBestTime();
                            showCongrats(besttime);
                            storeMaxGame(gameNo);
                        }
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid="";
                        }
                    }
                });
            }else if(i==1){
                // Slot 1 clears the cell by storing 0, which the duplicate check skips and the win
                // check treats as unsolved.
                btn.setText("Blank");
                btn.setBackgroundResource(R.drawable.round_button);
                btn.setOnClickListener(new View.OnClickListener() {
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
                        usersolMap.put(selectedGridNumber,0);
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                            conflictGrid="";
                        }
                    }
                });
            }else if(i==2){
                // Slot 2 compares the entry with the answer and colours the cell by the result; it
                // changes no map.
                btn2.setImageResource(R.drawable.checkmark);
                btn2.setBackgroundResource(R.drawable.round_button);
                btn2.setOnClickListener(new View.OnClickListener() {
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
                        // A missing or zero entry has nothing to compare.
                        if((usersolMap.get(selectedGridNumber)==null)||(usersolMap.get(selectedGridNumber)==0)){
                            gText.setText("No Number to check for");
                            return;
                        }
                        if(solMap.get(selectedGridNumber)==usersolMap.get(selectedGridNumber)){
                            gText.setText("The Number: "+String.valueOf(usersolMap.get(selectedGridNumber))+" is Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
                        }else{
                            gText.setText("The Number: "+String.valueOf(usersolMap.get(selectedGridNumber))+" is Not Correct");
                            cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                });
            }
            GridLayout.LayoutParams params_tv = new GridLayout.LayoutParams();
            params_tv.height=h;
            params_tv.width=w;
            GridLayout.LayoutParams params_tv2 = new GridLayout.LayoutParams();
            params_tv2.height=h;
            params_tv2.width=w;
            btn.setLayoutParams(params_tv);
            btn2.setLayoutParams(params_tv2);
            // Only the Blank slot uses the text Button; the other two use the image button.
            if(i==1){
                mGridtools.addView(btn);
            }else{
                mGridtools.addView(btn2);
            }
        }
    }

    /**
     * Advances to the next puzzle, wrapping from the last back to index 0; with isNext false it
     * reloads the current one. It uses the same teardown order as the other switches: stop
     * tHandler tasks, zero the clock, clear the win flag and grid views, then rebuild.
     */
    private void getNewGame(boolean isNext){
        if((kakuroList==null)||(kakuroList.size()==0)){
            return;
        }
        if(isNext){
            gameNo++;
            if(gameNo>=kakuroList.size()){
                gameNo=0;
            }
        }
        Kakuro k=kakuroList.get(gameNo);
        // Cancels both the clock and any pending nointernet task before checkInternet may post a
        // new one.
        tHandler.removeCallbacksAndMessages(null);
        seconds=0;
        minutes=0;
        gameover=false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(k,false,null);
    }

    /**
     * Steps back one puzzle but stops at index 0 rather than wrapping.
     */
    private void getPrevGame(){
        if((kakuroList==null)||(kakuroList.size()==0)){
            return;
        }
        gameNo--;
        if(gameNo<0){
            gameNo=0;
        }
        Kakuro k=kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds=0;
        minutes=0;
        gameover=false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(k,false,null);
    }

    /**
     * Reads a 1-based puzzle number. Empty or non-numeric text makes parseInt throw, which is
     * swallowed, so the dialog just closes.
     */
    private void askGameNo(){
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Enter Game No");
        alert.setView(input);
        alert.setCancelable(true);
        alert.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    String text=input.getText().toString();
                    int gameno=Integer.parseInt(text);
                    goToGame(gameno);
                }catch(Exception e){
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
     * Maps the 1-based number to an index; anything outside 1 to size falls back to the first
     * puzzle. Example: with 40 puzzles, 5 opens index 4 and 41 opens index 0.
     */
    private void goToGame(int number){
        if((kakuroList==null)||(kakuroList.size()==0)){
            return;
        }
        gameNo=number-1;
        if((gameNo<0)||(gameNo>=kakuroList.size())){
            gameNo=0;
        }
        Kakuro kak=kakuroList.get(gameNo);
        tHandler.removeCallbacksAndMessages(null);
        seconds=0;
        minutes=0;
        gameover=false;
        mGridlayout.removeAllViews();
        checkInternet();
        updateGrid(kak,false,null);
    }

    /**
     * Ticks once a second on tHandler by reposting itself. It stops for good once gameover is set.
     * While isAdShowing is true it keeps reposting but does not count.
     */
    private void startTimer(){
        tHandler.postDelayed(new Runnable() {
            public void run() {
                if(gameover){
                    return;
                }
                if(!isAdShowing) {
                    seconds++;
                }
                // Example: at 02:59 the next tick makes seconds 60, which becomes 0 with minutes
                // 3, shown as 03:00.
                if(seconds>=60){
                    seconds=0;
                    minutes++;
                }
                String secs=String.format("%02d", seconds);
                String mins=String.format("%02d", minutes);
                timer.setText(mins+":"+secs);
                tHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Won only when every cell in solMap has a matching usersolMap value; one missing, blank or
     * wrong cell returns false at once. Givens pass because updateGrid copied them into
     * usersolMap.
     */
    private boolean isGameOver(){
        Iterator it = solMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String cell=(String)pair.getKey();
            int sol=(int)pair.getValue();
            if((usersolMap.get(cell)!=null)&&(usersolMap.get(cell)==sol)){
            }else{
                return false;
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        },1000);
        return true;
    }

    /**
     * Fetches a URL on a background thread and handles the body on the main thread. The URL text
     * decides what happens to the result, so one class serves list downloads and stats requests.
     */
    private class KakuroLoader extends AsyncTask<String, Void, String>
    {
        private String urlString;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls)
        {
            String data=null;
            // Keeps the URL so onPostExecute can tell the request kinds apart.
            urlString=urls[0];
            try
            {
                URL url = new URL(urls[0]);
                HttpURLConnection conn=(HttpURLConnection)url.openConnection();
                // Read and connect each time out after 25 seconds. Any exception, including the
                // one getInputStream throws for an error HTTP status, yields null.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                InputStream is=conn.getInputStream();
                if(is!=null)
                {
                    data=readStream(is);
                }
            }
            catch (Exception e)
            {
                data = null;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Stats requests ignore the response.
            if(urlString.contains("updateGameAdstats")||urlString.contains("updateGameCompletestats")){
            }else if(urlString.contains("getMoreFuto7")){
                // Extra puzzles are appended to the current list and the whole list is cached
                // again; the current puzzle and grid are left alone.
                if(result!=null){
                    ObjectMapper objectMapper = new ObjectMapper();
                    KakuroList kakurolist=new KakuroList();
                    try{
                        kakurolist= objectMapper.readValue(result,KakuroList.class);
                    }catch(Exception e){
                    }
                    if((kakurolist!=null)&&(kakurolist.getKakuroList()!=null)&&(kakurolist.getKakuroList().size()>0)){
                        List <Kakuro>kakuroList1=kakurolist.getKakuroList();
                        kakuroList.addAll(kakuroList1);
                        // The parsed wrapper is reused to carry the merged list into storage.
                        kakurolist.setKakuroList(kakuroList);
                        localStore.storeKakuroData(mContext,kakurolist,"futo7data");
                        gn.setText((gameNo+1)+"/"+kakuroList.size());
                    }
                }
            }else{
                // Full-list download: replaces the list and draws the puzzle at gameNo. Within the
                // shown code, this request is started only when the asset list was unusable, so
                // the grid is still empty and needs no clearing. A null or unparsable body leaves
                // the screen on the loading message.
                if(result!=null){
                    ObjectMapper objectMapper = new ObjectMapper();
                    KakuroList kakurolist=new KakuroList();
                    try{
                        kakurolist= objectMapper.readValue(result,KakuroList.class);
                    }catch(Exception e){
                    }
                    if((kakurolist!=null)&&(kakurolist.getKakuroList()!=null)&&(kakurolist.getKakuroList().size()>0)){
                        kakuroList=kakurolist.getKakuroList();
                        // On that path gameNo is still 0, so the first puzzle is drawn.
                        Kakuro k=kakuroList.get(gameNo);
                        updateGrid(k,false,null);
                        localStore.storeKakuroData(mContext,kakurolist,"futo7data");
                    }
                }
            }
        }

        private String readStream(InputStream is) throws IOException
        {
            // Reads the body as UTF-8 line by line. readLine drops the line breaks, so the lines
            // are joined without them.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line="";
            while((line=reader.readLine())!=null)
            {
                buffer.append(line);
            }
            return buffer.toString();
        }
    }

    /**
     * Reads the last completed index and returns the next one, wrapping to 0 past the end. A
     * missing preference gives an empty string that parseInt rejects, so the first launch starts
     * at 0. Example: stored 9 with 10 puzzles gives 10, which wraps to 0; stored 4 gives 5.
     * kakuroList must already be set.
     */
    private int getMaxGame(){
        int k=0;
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        try{
            String game=sharedPref.getString("MaxFuto7Game", "");
            k=Integer.parseInt(game);
        }catch(Exception e){
            return k;
        }
        k++;
        if(k>=kakuroList.size()){
            k=0;
        }
        return k;
    }

    /**
     * Raises the total completed count, reports the completion, and records gameNo so the next
     * launch starts after it.
     */
    private void storeMaxGame(int gameNo){
        // A missing record starts a new count at 0, so the first completion stores 1.
        CompleteGames completeGames=localStore.loadCG(mContext);
        int gameCount=0;
        if((completeGames==null)){
            completeGames=new CompleteGames();
        }else{
            gameCount=completeGames.getGameCount();
        }
        int k=gameCount+1;
        completeGames.setGameCount(k);
        localStore.storeCG(mContext,completeGames);
        // Completion is reported in the background; the response is ignored.
        new KakuroLoader().execute("http://games.example/games/updateGameCompletestats.php?game=futo7");
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores this puzzle's index whatever the previous value was, so the next launch resumes
        // after the most recently completed puzzle, not the highest.
        editor.putString("MaxFuto7Game", ""+gameNo);
        editor.apply();
    }

    /**
     * Public with a View argument, the form a layout click attribute can bind to. It sends the ad
     * stats request, then opens the paid app's store listing, and shows a toast when no app can
     * handle the market URI.
     */
    public void doPaid(View v){
        new KakuroLoader().execute("http://games.example/games/updateGameAdstats.php?game=futo7");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false if value already appears as a non-zero entry in another cell of the same row or
     * column. Givens count, because they are in usersolMap. The check covers only rows and
     * columns. On a clash, errormsg is set and the clashing cell is highlighted through
     * conflictGrid.
     */
    private boolean isValidNumber(String value,int row,int col){
        // Scans every filled cell, givens included, and stops at the first clash; with a HashMap,
        // which clash is reported depends on iteration order.
        Iterator it = usersolMap.entrySet().iterator();
        String selectedCell="ff"+row+col;
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            String cell=(String)pair.getKey();
            int cellValue=(int)pair.getValue();
            // The selected cell and blanked cells never conflict, so retyping a cell's own digit
            // is allowed.
            if((cell.equals(selectedCell))||(cellValue==0)){
            }else{
                try{
                    // Keys are ff plus one row digit and one column digit, so position 2 is the
                    // row and the rest is the column. Example: ff25 gives row 2, column 5, so
                    // placing 4 at ff21 while ff25 holds 4 clashes on row 2.
                    int trow=Integer.parseInt(cell.substring(2, 3));
                    int tcol=Integer.parseInt(cell.substring(3));
                    int num=Integer.parseInt(value);
                    if(((trow==row)||(tcol==col))&&(num==cellValue)){
                        errormsg=value+" Present in Row or Column";
                        // Restores the previous conflict cell first, so at most one cell is
                        // marked.
                        if(!conflictGrid.equals("")){
                            FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
                            cellMap.get(conflictGrid).setBackground(drawable);
                        }
                        conflictGrid=cell;
                        FutoTextDrawable drawable=new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false,true);
                        cellMap.get(conflictGrid).setBackground(drawable);
                        return false;
                    }
                }catch(Exception e){
                    // A parse failure is reported through the exception message and treated as
                    // invalid.
                    errormsg=e.getMessage();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows the stored best time padded to mm:ss, or N/A when none exists. The stored value is
     * unpadded; for example, 3:7 displays as 03:07.
     */
    private void getBestTime(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String besttime=sharedPref.getString("bestfuto7time", "");
        if((besttime==null)||besttime.equals("")){
            bt.setText("N/A");
        }else{
            int mins  = Integer.parseInt(besttime.split(":")[0]);
            int secs  = Integer.parseInt(besttime.split(":")[1]);
            String secsStr=String.format("%02d", secs);
            String minsStr=String.format("%02d", mins);
            bt.setText(minsStr+":"+secsStr);
        }
    }

    /**
     * Saves the current time when there is no record or it beats the record, comparing minutes
     * first and seconds only on equal minutes. Returns whether a new best was set. Example: with a
     * record of 4:5, finishing at 3:59 sets a new best because 3 < 4, while finishing at 4:10 does
     * not.
     */
    private boolean setBestTime(){
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String besttime=sharedPref.getString("bestfuto7time", "");
        if((besttime==null)||besttime.equals("")){
            SharedPreferences.Editor editor = sharedPref.edit();
            // Stored without padding as minutes:seconds; getBestTime pads it for display.
            editor.putString("bestfuto7time",minutes+":"+seconds);
            editor.apply();
            String secsStr=String.format("%02d", seconds);
            String minsStr=String.format("%02d", minutes);
            bt.setText(minsStr+":"+secsStr);
            return true;
        }else{
            int mins  = Integer.parseInt(besttime.split(":")[0]);
            int secs  = Integer.parseInt(besttime.split(":")[1]);
            if((minutes<mins)||((mins==minutes)&&(seconds<secs))){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("bestfuto7time",minutes+":"+seconds);
                editor.apply();
                String secsStr=String.format("%02d", seconds);
                String minsStr=String.format("%02d", minutes);
                bt.setText(minsStr+":"+secsStr);
                return true;
            }
            return false;
        }
    }

    /**
     * Sizes cells from the display in pixels. Below 900 high, cellH is height/16.5 and cellW
     * width/8. Above 1800 cellH is height/14, otherwise height/15, with cellW width/7.3. Example:
     * 1080 by 1920 gives cellH 137 (integer division) and cellW about 147.9. Any exception falls
     * back to 75 by 75.
     */
    private void updateCellDimens(){
        try{
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Font size scales with screen height: 1920 pixels at scaledDensity 3 gives 1920/135,
            // about 14.2.
            fontSize = (float) height/(45.0f * mContext.getResources().getDisplayMetrics().scaledDensity);
            double w=0;
            ImageView notesIcon= findViewById(R.id.notesimage);
            TextView btheader= findViewById(R.id.btheader);
            TextView gnheader= findViewById(R.id.gnheader);
            // The tiers also choose helpFontSize and which banner, nointernet and notes images are
            // shown.
            if(height<900){
                cellH=(double)height/16.5;
                cellW=width/8;
                helpFontSize=10;
                bannerAd2.setImageResource(R.drawable.mobilead1);
                nointernet.setImageResource(R.drawable.mobile7);
                notesIcon.setImageResource(R.drawable.notes);
            }else{
                if(height>2400){
                    cellH=height/14;
                    w=(double)width/7.3;
                    cellW=w;
                    helpFontSize=35;
                    bannerAd2.setImageResource(R.drawable.mobilead);
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesIcon.setImageResource(R.drawable.notesb);
                }else if(height>1800){
                    cellH=height/14;
                    w=(double)width/7.3;
                    cellW=w;
                    helpFontSize=30;
                    bannerAd2.setImageResource(R.drawable.mobilead);
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesIcon.setImageResource(R.drawable.notesb);
                }else{
                    cellH=height/15;
                    w=(double)width/7.3;
                    cellW=w;
                    helpFontSize=16;
                    bannerAd2.setImageResource(R.drawable.mobilead1);
                    nointernet.setImageResource(R.drawable.mobile7);
                    notesIcon.setImageResource(R.drawable.notes);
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
            // Only the cell sizes get a fallback; fonts keep whatever value was set before the
            // failure.
            cellH=75;
            cellW=75;
        }
    }

    /**
     * Builds the help screen once as icon and text pairs in mGridhelp. Its non-empty child count
     * is what stops onResume from running setup again.
     */
    private void getHelp(){
        int h=(int)cellH;
        int w=(int)cellW+50;
        ImageButton btn = new ImageButton(this);
        btn.setImageResource(R.drawable.back);
        btn.setBackgroundResource(R.drawable.number_rect_green);
        // Back returns to the game grid and restarts the current puzzle from scratch. The clock
        // resets, and entries, reveals and notes are dropped because updateGrid runs without saved
        // data.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Kakuro k=currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds=0;
                minutes=0;
                gameover=false;
                mGridlayout.removeAllViews();
                updateGrid(k,false,null);
            }
        });
        GridLayout.LayoutParams params_view = new GridLayout.LayoutParams();
        params_view.height = h;
        params_view.width=w;
        btn.setLayoutParams(params_view);
        mGridhelp.addView(btn);

        TextView tv=new TextView(this);
        tv.setText("HELP MENU FOR FUTOSHIKI");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        View v=new Button(this);
        v.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams params_view2 = new GridLayout.LayoutParams();
        params_view2.height = h;
        params_view2.width=w;
        v.setLayoutParams(params_view2);
        mGridhelp.addView(v);

        tv=new TextView(this);
        tv.setText("Fill numbers 1 to 7 with rules below");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        ImageView img=new ImageView(this);
        img.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams params_view3 = new GridLayout.LayoutParams();
        params_view3.height = h;
        params_view3.width=w;
        img.setLayoutParams(params_view3);
        mGridhelp.addView(img);

        tv=new TextView(this);
        tv.setText("Enter notes for a cell");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        v=new Button(this);
        v.setBackgroundResource(R.drawable.fhelp1);
        GridLayout.LayoutParams params_view4 = new GridLayout.LayoutParams();
        params_view4.height = h;
        params_view4.width=w;
        v.setLayoutParams(params_view4);
        mGridhelp.addView(v);

        tv=new TextView(this);
        tv.setText("Cell on the left more than 3");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        int h1=(int)cellH;
        int w1=(int)cellW+50;
        ImageButton btn2 = new ImageButton(this);
        btn2.setImageResource(R.drawable.number);
        btn2.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params_view5 = new GridLayout.LayoutParams();
        params_view5.height = h1;
        params_view5.width=w1;
        btn2.setLayoutParams(params_view5);
        mGridhelp.addView(btn2);

        tv=new TextView(this);
        tv.setText("Fill a number for cell");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);

        ImageButton btn3 = new ImageButton(this);
        btn3.setImageResource(R.drawable.checkmark);
        btn3.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params_view6 = new GridLayout.LayoutParams();
        params_view6.height = h1;
        params_view6.width=w1;
        btn3.setLayoutParams(params_view6);
        mGridhelp.addView(btn3);

        tv=new TextView(this);
        tv.setText("Check a number for cell");
        tv.setTextSize(helpFontSize);
        mGridhelp.addView(tv);
    }

    /**
     * Stores the current puzzle with the live maps and list in the single savedfuto7 slot,
     * replacing any earlier save. The clock is not saved, so a reopened game starts timing from
     * zero.
     */
    private void saveGame(){
        if((kakuroList==null)||(kakuroList.size()==0)){
            return;
        }
        SavedKakuro savedGame=new SavedKakuro();
        savedGame.setNotesMap(notesMap);
        savedGame.setKakuro(currentPuzzle);
        savedGame.setUsersolMap(usersolMap);
        savedGame.setCellsBought(cellsBought);
        savedGame.setGameNo(gameNo);
        localStore.storeKakuroGame(mContext,savedGame,"savedfuto7");
        gText.setText("Current Game is saved");
    }

    private void openSavedGame(){
        if((kakuroList==null)||(kakuroList.size()==0)){
            return;
        }
        // Opens the saved puzzle object itself rather than the list entry; gameNo is clamped only
        // for numbering and navigation.
        SavedKakuro savedGame=localStore.getKakuroGame(mContext,"savedfuto7");
        if(savedGame==null){
            gText.setText("No Saved Game present");
        }else{
            Kakuro kak=savedGame.getKakuro();
            tHandler.removeCallbacksAndMessages(null);
            seconds=0;
            minutes=0;
            gameover=false;
            // Clearing the grid first keeps child indices 0 to 48 pointing at the new cells that
            // populateSavedGame repaints.
            mGridlayout.removeAllViews();
            gameNo=savedGame.getGameNo();
            if((gameNo<0)||(gameNo>=kakuroList.size())){
                gameNo=0;
            }
            checkInternet();
            updateGrid(kak,true,savedGame);
        }
    }

    /**
     * Opens the notes editor for the selected cell with its existing note. The text reaches
     * notesMap only when another cell is later tapped or long-pressed.
     */
    public void doNotes(View v){
        if(!selectedGridNumber.equals("")){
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
     * Shows the win message and banner, then hides the banner 10 seconds later through mHandler,
     * which puzzle switches do not clear.
     */
    private void showCongrats(boolean btime){
        if(btime){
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
}
