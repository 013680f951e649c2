/*
 * Runs one screen of a 9x9 killer sudoku game. It loads a puzzle list from a bundled JSON asset,
 * or from a server when that asset yields nothing, draws the chosen puzzle as 81 cell views, and
 * takes digit, reveal, clear and check input from two button grids. Each puzzle is built by
 * updateGrid, which parses the clue and solution strings into maps keyed by cell names such as
 * "ff47", builds the cells and starts a one-second timer on tHandler. Each typed digit is checked
 * for repeats in its row, column and 3x3 box before it goes into usersolMap, and a full match with
 * solMap ends the round and stores the best time and finished game index in preferences.
 * Menu-driven puzzle switches cancel tHandler callbacks, reset the clock and game-over flag, empty
 * the grid and then call updateGrid; a background loader fetches more puzzles and sends stats
 * requests.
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
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralio.games.custom.SudokuTextDrawable;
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
import java.util.Map.Entry;

public class KillerHardActivity extends AppCompatActivity {

	/**
	 * Holds the 81 cell views added in row-major order, so child index i*9+j is the cell at row i,
	 * column j; populateSavedGame relies on this order.
	 */
	private GridLayout mGridlayout;
	/**
	 * Help panel, filled once by getHelp; onResume treats a non-zero child count as a sign that
	 * the screen has already been set up.
	 */
	private GridLayout mGridhelp;
	private GridLayout mGridkeys;
	private GridLayout mGridtools;
	/**
	 * Cell pixel sizes set by updateCellDimens; they also size the number keys, tool buttons and
	 * help icons.
	 */
	private double cellH;
	private double cellW;
	private List<Kakuro> kakuroList;
	private Kakuro currentPuzzle;
	private int gameNo;
	/**
	 * Keys of cells whose solution was revealed; these cells refuse any further edit and are drawn
	 * in green when a saved game is restored.
	 */
	private List<String> cellsBought;
	private Map<String,String> notesMap;
	/**
	 * Cell key to clue text, parsed from the puzzle's numbers string; a cell without a clue looks
	 * up null, which is passed unchanged to the cell drawable.
	 */
	private Map<String,String> clueMap;
	private Map<String,Integer> solMap;
	/**
	 * Cell key to the player's digit; a cleared cell keeps its key with value 0, which the
	 * validity check, the check button and the restore code all treat as empty.
	 */
	private Map<String,Integer> usersolMap;
	/**
	 * Box number 1..9 to the keys of the nine cells in that box, filled while populateGrid builds
	 * the cells.
	 */
	private Map<Integer,List<String>> groupMap;
	/**
	 * Cell key to its view, so handlers can redraw any cell by key without walking the grid.
	 */
	private Map<String,TextView> cellMap;
	private int selectedRowNum;
	private int selectedColNum;
	private int selectedGroupNum;
	/**
	 * Key of the cell currently drawn as the conflicting one, or "" when none; conflictGroup keeps
	 * its box number so the plain background can be redrawn later.
	 */
	private String conflictGrid;
	private int conflictGroup;
	/**
	 * Key of the selected cell, or "" when nothing is selected; the number keys, tool buttons and
	 * notes all check for "" first.
	 */
	private String selectedGridNumber;
	/**
	 * Message written by isValidNumber when it rejects a digit, shown by the number key handler.
	 */
	private String errormsg;
	/**
	 * Elapsed play time of the current puzzle, advanced once per second by startTimer.
	 */
	private int minutes,seconds;
	private LocalStorage localStore;
    private Context mContext;
    private float clueFontSize; 
    private float fontSize;
    private int helpFontSize;
    private ImageView nointernet;
    private TextView gText;
	private TextView timer;
	private TextView bt;
	private TextView gn;
    private EditText notes;
	private View congrats;
	/**
	 * Set when the last correct digit is placed; stops the timer and makes every input button
	 * return at once.
	 */
	private boolean gameover;
	/**
	 * Used only for delayed UI work such as hiding the congratulations view, so it is not cleared
	 * when tHandler is.
	 */
	private Handler mHandler;
	/**
	 * Carries both the timer ticks and the delayed no-internet image;
	 * removeCallbacksAndMessages(null) on it cancels both together.
	 */
	private Handler tHandler;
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
		
		gText= findViewById(R.id.game_message);
		nointernet = findViewById(R.id.nointernet);
		notes = findViewById(R.id.notes);
		timer = findViewById(R.id.timer);
		bt = findViewById(R.id.bt);
		gn = findViewById(R.id.gn);
		// mContext must be set before updateCellDimens, which reads its display metrics, and the
		// views it resizes are looked up above for the same reason.
		mContext = getApplicationContext();
		tHandler = new Handler();
		gameNo = 0;
		seconds = 0;
		minutes = 0;
		isAdShowing = false;
		gameover = false;
		localStore = new LocalStorage();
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
		// Handle item selection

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
		case R.id.action_save: 
			saveGame();
			return true;
		case R.id.action_open: 
			openSavedGame();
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
		// Runs the setup only when no puzzles are loaded and the help panel is still empty, so
		// returning to the activity does not reload puzzles or add the buttons and help items
		// again.
		if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0){
	    String jsonStr = localStore.loadJSONFromAsset(mContext, "killerhard.json");
	    ObjectMapper mapper = new ObjectMapper();
	    KakuroList kakuroWrapper = new KakuroList();
		try {
			// On a parse failure the empty wrapper created above stays in place, which the next
			// check treats as no bundled puzzles.
			kakuroWrapper = mapper.readValue(jsonStr, KakuroList.class);
		} catch (Exception e) {
			
		}
		if (kakuroWrapper == null || kakuroWrapper.getKakuroList() == null || kakuroWrapper.getKakuroList().size() <=0){
			gText.setText("Loading Killer Sudoku Games from Server");
			KakuroLoader loader = new KakuroLoader();
			// With no bundled puzzles nothing is drawn yet; the loader's onPostExecute builds the
			// grid when the full list arrives.
			loader.execute("http://games-server.example/games/getKillerHard.php");
		}
		else{
			kakuroList = kakuroWrapper.getKakuroList();
			// Starts from the game after the last finished one, or from index 0 when no index is
			// stored.
			gameNo = getMaxGame();
			updateGrid(kakuroList.get(gameNo),false,null);
			this.localStore.storeKakuroData(mContext, kakuroWrapper, "killerharddata");
			KakuroLoader loader = new KakuroLoader();
			// Asks for puzzles beyond the ones already held by passing the current count, e.g. 50
			// bundled puzzles send id=50; the reply is appended by the loader.
			loader.execute("http://games-server.example/games/getMoreKillerHard.php?id=" + kakuroList.size());
		}
		// Both builders add views, so they stay inside the first-time block to keep the key and
		// help grids from being filled twice.
		showButtons();
		getHelp();


		}
		// Runs on every resume, outside the setup block, so the banner state follows the current
		// game index.
		checkInternet();
	}
	/**
	 * Hides the no-internet image for the first ten games (index 0..9); from index 10 on it is
	 * shown after a 20-second delay posted on tHandler, so a later puzzle switch that clears
	 * tHandler also cancels it.
	 */
	private void checkInternet(){
		if (gameNo < 10){
			nointernet.setVisibility(View.GONE);
		}
		else{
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
		// Clears pending timer ticks and the delayed banner so they do not fire after the activity
		// is gone.
		tHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onBackPressed() {
		// Prompts only for an unfinished game with at least one entry; a cell that was filled and
		// then cleared still counts, since clearing stores 0 instead of removing the key.
		if (!gameover && usersolMap != null && usersolMap.size() >0){
			AlertDialog.Builder alert = new AlertDialog.Builder(KillerHardActivity.this);
			alert.setTitle("Save Game Before Exit"); 
			alert.setMessage("Do you want to save Game? "); 
			alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					saveGame();
					KillerHardActivity.super.onBackPressed();
				}
			}); 
			alert.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					KillerHardActivity.super.onBackPressed();
				}
			}); 
			alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			alert.show();
		}
		else{
	    super.onBackPressed();
		}
	}
	private void showHelp(){
		   // Does nothing until a puzzle list is loaded; the back button built in getHelp reverses
		   // this switch.
		   if (kakuroList != null && kakuroList.size() != 0){
			mGridhelp.setVisibility(View.VISIBLE);
		   	mGridlayout.setVisibility(View.GONE); 
		   }
		
	}

	/**
	 * Rebuilds all per-puzzle state for one puzzle; callers that switch puzzles must first empty
	 * mGridlayout and clear tHandler, because populateGrid adds 81 new views and starts a new
	 * timer.
	 */
	public void updateGrid(Kakuro kakuro,boolean fromSaved,SavedKakuro savedKakuro){
		selectedGridNumber = "";
		currentPuzzle = kakuro;
		groupMap = new HashMap<Integer,List<String>>();
		clueMap = new HashMap<String,String>();
		notesMap = new HashMap<String,String>();
		// A restored game reuses the saved objects for bought cells and entries; saved notes
		// replace the fresh map only when they hold at least one note.
		if (fromSaved){
			cellsBought = savedKakuro.getCellsBought();
			usersolMap = savedKakuro.getUsersolMap();
			if(savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0){
			notesMap = savedKakuro.getNotesMap();
			}
		}
		else{
		cellsBought = new ArrayList<String> ();
		usersolMap = new HashMap<String,Integer>();
		}
		// The numbers string is comma-separated key-value pairs split on "-", e.g. "ff01-3,ff25-7"
		// gives clueMap {ff01:"3", ff25:"7"}.
		String [] numbersList = kakuro.getNumbers().split(",");
		for (int i = 0;i<numbersList.length;i++){
			String [] keyval = numbersList[i].split("-");
			clueMap.put(keyval[0], keyval[1]);
		}
		// Order matters: groups must exist before populateGrid adds cells to them, and the saved
		// entries can only be drawn after the cell views exist.
		populateSolution(kakuro);
		populateGroup();
		populateGrid();
		getBestTime();
		if (fromSaved){
			populateSavedGame();
		}
	}



	/**
	 * Walks the cells in the same row-major order populateGrid used, so count always equals the
	 * child index of cell "ff"+i+j even when the cell is skipped.
	 */
	private void populateSavedGame(){
		int count = 0;
		for (int i = 0;i<9;i++){
		    for (int j = 0;j<9;j++){
		   	 String gridNumber = "ff" + i + j;
		   	 if (cellsBought.contains(gridNumber) || usersolMap.get(gridNumber) != null){
		   	 TextView tv =  (TextView)mGridlayout.getChildAt(count);
		   	 // A revealed cell is drawn in green from the solution, taking precedence over any
		   	 // entry stored for it.
		   	 if (cellsBought.contains(gridNumber)){
		   	 tv.setText(""+ String.valueOf(solMap.get(gridNumber)));
		   	 tv.setTextColor(Color.parseColor("#006400"));
		   	 tv.setTypeface(null, Typeface.BOLD);
		   	 }
		   	 else if (usersolMap.get(gridNumber) != null && usersolMap.get(gridNumber) != 0){
		   		 tv.setText(""+usersolMap.get(gridNumber));
		   		 tv.setTextColor(Color.BLACK);
		   		 tv.setTypeface(null, Typeface.BOLD);
		   	 }
		   	 }
		   	 count++;
		    }
		}
	}
	/**
	 * Parses the solution string the same way as the clues but with integer values, e.g.
	 * "ff00-5,ff01-8" gives solMap {ff00:5, ff01:8}.
	 */
	private void populateSolution(Kakuro kakuro){
		solMap = new HashMap<String,Integer>(); 
		String [] numbersList = kakuro.getSolution().split(",");
		for (int i = 0;i<numbersList.length;i++){
			String [] keyval = numbersList[i].split("-");
			solMap.put(keyval[0], Integer.parseInt(keyval[1]));
		}
	}
	/**
	 * Creates one TextView per cell, registers it in its box list and cellMap, and gives it a tap
	 * handler that selects it and shows its note, and a long-press handler that selects it and
	 * opens the notes editor.
	 */
	public void populateGrid() {
		for (int i = 0;i<9;i++){
		    for (int j = 0;j<9;j++){
		   	 TextView textView = new TextView(this);
		   	 final String gridNumber = "ff" + i + j;
		   	 final int groupNo = getGroupId(i,j);
		   	 // Requires populateGroup to have created the list for this box, otherwise get returns
		   	 // null here.
		   	 groupMap.get(groupNo).add(gridNumber);
		   	 String clue = clueMap.get(gridNumber);
		   	 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, groupNo,false,clueFontSize);
		   	 textView.setBackground(textDrawable);
		   	 final int rowNo = i;
		   	 final int colNo = j;
		   	 textView.setOnClickListener(new OnClickListener() {
		   	 	@Override
		   		public void onClick(View v) {
		 				// Before moving the selection, any text typed in the notes box is saved as
		 				// the previous cell's note (an empty box keeps the old note), and the
		 				// previous cell is redrawn without its selection mark.
		 				if (!selectedGridNumber.equals("")){
		   				String note = notes.getText().toString();
		   				if (!note.equals("")){
		   					notesMap.put(selectedGridNumber,note);
		   				}
		   				notes.setText("");
		   				 String clue = clueMap.get(selectedGridNumber);
		   					SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, selectedGroupNum,false,clueFontSize);
		   					cellMap.get(selectedGridNumber).setBackground(textDrawable);
		   				}
		   				// Any conflict highlight is removed on the next tap, so at most one
		   				// conflicting cell is marked at a time.
		   				if (!conflictGrid.equals("")){
		   					 String clue = clueMap.get(conflictGrid);
		   					 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
		   					cellMap.get(conflictGrid).setBackground(textDrawable);
		   					conflictGrid = "";
		   					conflictGroup = 0;
		   				}
		   				selectedGridNumber = gridNumber;
		   				selectedRowNum = rowNo;
		   				selectedColNum = colNo;
		   				selectedGroupNum = groupNo;
		   				String clue = clueMap.get(selectedGridNumber);
			   			SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, selectedGroupNum,true,clueFontSize);
			   			cellMap.get(selectedGridNumber).setBackground(textDrawable);	
			   			// A plain tap hides the editor and shows the stored note read-only in the
			   			// message line.
			   			notes.setVisibility(View.GONE);
			   			gText.setVisibility(View.VISIBLE);
		   				if (notesMap.get(selectedGridNumber) != null){
		   				gText.setText("Notes : "+notesMap.get(selectedGridNumber));
		   				}
		   				else{
		   					gText.setText("");
		   				}
		   			}
		   		});
		   	 // Same selection steps as a tap, but the notes editor is opened and preloaded with
		   	 // the cell's stored note.
		   	 textView.setOnLongClickListener(new OnLongClickListener() {
					@Override 
					public boolean onLongClick(View v) {
						if (!selectedGridNumber.equals("")){
							String note = notes.getText().toString();
							if (!note.equals("")){
								notesMap.put(selectedGridNumber,note);
							}
							notes.setText("");
						 String clue = clueMap.get(selectedGridNumber);
						 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, selectedGroupNum,false,clueFontSize);
						 cellMap.get(selectedGridNumber).setBackground(textDrawable);
						}
						if (!conflictGrid.equals("")){
							String clue = clueMap.get(conflictGrid);
							SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
						    cellMap.get(conflictGrid).setBackground(textDrawable);
							conflictGrid = "";
							conflictGroup = 0;
						}
						selectedGridNumber = gridNumber;
						selectedRowNum = rowNo;
						selectedColNum = colNo;
						selectedGroupNum = groupNo;
						String clue = clueMap.get(selectedGridNumber);
						SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, selectedGroupNum,true,clueFontSize);
						cellMap.get(selectedGridNumber).setBackground(textDrawable);	
						notes.setVisibility(View.VISIBLE);
						gText.setVisibility(View.GONE);
						if (notesMap.get(selectedGridNumber) != null){
			   				notes.setText(notesMap.get(selectedGridNumber));
			   				}
			   				else{
			   					notes.setText("");
			   				}
						return true;
					}
				});
		   	 
		   	 textView.setTypeface(null, Typeface.BOLD);
		   	 textView.setTextSize(fontSize);
		   	 textView.setTextColor(Color.BLACK);
		   	 textView.setGravity(Gravity.CENTER);
		   	 mGridlayout.addView(textView); 
		   	 GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
		   	 params1.height = (int)cellH;
		   	 params1.width = (int)cellW;
		   	 params1.setGravity(Gravity.CENTER);
		   	 // Row and column specs place each view at its own grid position rather than relying
		   	 // only on add order.
		   	 params1.columnSpec = GridLayout.spec(j);
		   	 params1.rowSpec = GridLayout.spec(i);
		   	 textView.setLayoutParams(params1); 
		   	 cellMap.put(gridNumber, textView);
		    }
		}
		notes.setVisibility(View.GONE);
		gText.setVisibility(View.VISIBLE);
		gText.setText("Click Game->Help for help");
		gn.setText((gameNo + 1)+"/"+kakuroList.size());
		// Each call starts its own tick chain, which is why callers clear tHandler first; two
		// chains would advance the clock twice per second.
		startTimer();
	}
	/**
	 * Creates empty lists for boxes 1..9, replacing those of the previous puzzle; must run before
	 * populateGrid.
	 */
	private void populateGroup(){
		for (int i = 1;i<10;i++){
			List<String> groupList = new ArrayList<String>();
			groupMap.put(i, groupList);
		}
	}
	private void showButtons(){
		 // Key width depends on exact font sizes, e.g. fontSize 30 with cellW 100 gives 225
		 // pixels; any other size uses cellW + 75.
		 int height = (int)cellH + 15;
	       int width = (int)cellW + 75;
	       if (fontSize == 35f){
	    	   width = (int)cellW + 175;
	       }
	       else if (fontSize == 30f){
	    	   width = (int)cellW + 125;
	       }
	       else if (fontSize == 18f){
	    	   width = (int)cellW + 25;
	       }
	       // Digit keys 1..9: each checks for a finished game, a selection and a revealed cell
	       // before validating and placing its digit.
	       for (int i = 1;i<10;i++){
	    	   Button button = new Button(this);
	    	   button.setText(""+i);
	    	   button.setTextSize(fontSize);
	    	   button.setBackgroundResource(R.drawable.round_button);
	    	   final int buttonNumber = i;
	    	   button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (gameover){
							return;
						}
						if (selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
						}
						else if (cellsBought.contains(selectedGridNumber)){
							gText.setText("Solution already provided for this Cell");
						}
						else {
						// A rejected digit leaves the cell and usersolMap unchanged and shows the
						// reason set by isValidNumber.
						if (isValidNumber(""+buttonNumber,selectedRowNum,selectedColNum,selectedGroupNum)){
							cellMap.get(selectedGridNumber).setText("" + buttonNumber);
							cellMap.get(selectedGridNumber).setTextColor(Color.BLACK);
							usersolMap.put(selectedGridNumber, buttonNumber);
							// The win check runs after every accepted digit; on a win the time is
							// compared with the best time and the current index is stored as the
							// last finished game.
							if (isGameOver())
							{
								gameover = true;
								boolean isBestTime = setBestTime();
								showCongrats(isBestTime);
								storeMaxGame(gameNo);
							}
							// A successful entry also clears any earlier conflict highlight.
							if (!conflictGrid.equals("")){
								 String clue = clueMap.get(conflictGrid);
								 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
								 cellMap.get(conflictGrid).setBackground(textDrawable);
								conflictGrid = "";
								conflictGroup = 0;
							}
							
						}
						else{
							gText.setText(errormsg);
						}
						}
						
					}
				});
	    	   GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
	    	   params1.height = height;
	    	   params1.width = width;
	    	   button.setLayoutParams(params1); 
	    	   mGridkeys.addView(button);
	       }
	       // Three tool slots: 0 reveals the solution, 1 clears the cell, 2 checks the entry. A
	       // Button and an ImageButton are made on each pass, but only one of them is added.
	       for (int i = 0;i<3;i++){
	    	   Button button = new Button(this);
	    	   ImageButton ib = new ImageButton(this);
	    	   if (i == 0){
	    	   ib.setImageResource(R.drawable.number);
	    	   ib.setBackgroundResource(R.drawable.round_button);
	    	   ib.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (gameover){
							return;
						}
						if (selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
						}
						else {
							if (cellsBought.contains(selectedGridNumber)){
							gText.setText("Solution already provided for this Cell");
							}
							else{
							cellMap.get(selectedGridNumber).setText("" + String.valueOf(solMap.get(selectedGridNumber)));
							usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
							cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
							cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
							// Marking the cell as bought blocks later digits, clears and checks on
							// it and is kept in saved games.
							cellsBought.add(selectedGridNumber);
							// A reveal can complete the board, so it runs the same win steps as a
							// digit key.
							if (isGameOver())
							{
								gameover = true;
								boolean isBestTime = setBestTime();
								showCongrats(isBestTime);
								storeMaxGame(gameNo);
							}
							if (!conflictGrid.equals("")){
								 String clue = clueMap.get(conflictGrid);
								 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
								 cellMap.get(conflictGrid).setBackground(textDrawable);
								conflictGrid = "";
								conflictGroup = 0;
							}
							
							}
						}
					}
				});
	    	   }
	    	   else if (i == 1){
	    		   button.setText(" ");
	    		   button.setBackgroundResource(R.drawable.round_button);
	    		   button.setOnClickListener(new OnClickListener() {
	   					@Override
	   					public void onClick(View v) {
	   						if (gameover){
								return;
							}
	   						if (selectedGridNumber.equals("")){
	   							gText.setText("Select a cell to put number");
	   						}
	   						else {
	   							if (cellsBought.contains(selectedGridNumber)){
	   							gText.setText("Solution already provided for this Cell");
	   							}
	   							else{
	   							cellMap.get(selectedGridNumber).setText("" );
	   							// Stores 0 rather than removing the key, so the cell still counts
	   							// as an entry but is ignored as a value.
	   							usersolMap.put(selectedGridNumber, 0);
	   							if (!conflictGrid.equals("")){
	   							 String clue = clueMap.get(conflictGrid);
	   							 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
	   							 cellMap.get(conflictGrid).setBackground(textDrawable);
	   							conflictGrid = "";
	   							conflictGroup = 0;
	   							}
	   							}
	   						}
	   					}
	   				});
	    		   
	    	   }
	    	   else  if (i == 2){
	    		   ib.setImageResource(R.drawable.checkmark);
	    		   ib.setBackgroundResource(R.drawable.round_button);
	    		   
	    		   ib.setOnClickListener(new OnClickListener() {
	    			   @Override
	   					public void onClick(View v) {
	   						if (gameover){
								return;
							}
	    				   if (selectedGridNumber.equals("")){
	    					   gText.setText("Select a cell to put number");
	   						}
	    				   else {
	   							if (cellsBought.contains(selectedGridNumber)){
	   							gText.setText("Solution already provided for this Cell");
	   							}
	   							else{
	   						// Compares the entry with the solution and colours it green or red; a
	   						// missing or 0 entry only shows a message.
	   						if (usersolMap.get(selectedGridNumber) != null && usersolMap.get(selectedGridNumber) != 0){
	   							if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)){
	   								gText.setText("The Number: "+ usersolMap.get(selectedGridNumber) + " is Correct");
		   							 cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
	   							}
	   							else{
	   								gText.setText("The Number: "+ usersolMap.get(selectedGridNumber) + " is Not Correct");
		   							 cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
	   							}
	   						}
	   						else{
	    					   gText.setText("No Number to check for");
	   							}
	    				   }
	    			   }
	    		   }
	    		   });
	    	   }
	    	   
	    	   
	    	   GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
	    	   params1.height = height;
	    	   params1.width = width;
	    	   GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
	    	   params2.height = height;
	    	   params2.width = width;
	    	   button.setLayoutParams(params1);
	    	   ib.setLayoutParams(params2);
	    	   // Slot 1 is the only text Button added; slots 0 and 2 add their image buttons.
	    	   if (i==1){
	    		   mGridtools.addView(button);
	    	   }
	    	   else{
	    		   mGridtools.addView(ib);
	    	   }
	       }
		
	}
	
	/**
	 * With next true the index advances and wraps, e.g. from the last index back to 0; with false
	 * the current index is rebuilt.
	 */
	private void getNewGame(boolean next){
		if (kakuroList == null || kakuroList.size() == 0){
			return;
		}
		else {
			if (next){
			gameNo++;
			if (gameNo >= kakuroList.size()){
				gameNo = 0;
			}
			}
			Kakuro kakuro = kakuroList.get(gameNo);
			// Callbacks are cleared before checkInternet so the banner delay it may post is not
			// removed with the old timer.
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
	 * Steps back one game, stopping at index 0 instead of wrapping.
	 */
	private void getPrevGame(){
		if (kakuroList == null || kakuroList.size() == 0){
			return;
		}
		else {
			gameNo--;
			if (gameNo < 0){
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
	 * Reads a 1-based game number; empty or unparseable input is dropped silently by the catch.
	 */
	private void askGameNo(){
		final EditText input=new EditText(this); 
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(KillerHardActivity.this);
		builder.setTitle("Enter Game No");
		builder.setView(input);
		builder.setCancelable(true); 
		builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try{
					int inputGameNo = Integer.parseInt(input.getText().toString());
					goToGame(inputGameNo);
				}
				catch (Exception e){
				}
			}
		}); 
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}
	/**
	 * Converts the 1-based number to an index, e.g. 5 becomes 4; 0, negative or too-large values
	 * fall back to index 0.
	 */
	private void goToGame(int inputGameNo){
		if (kakuroList == null || kakuroList.size() == 0){
			return;
		}
		else {
			gameNo = inputGameNo - 1;
			if (gameNo < 0 || gameNo >= kakuroList.size()){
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
	 * Ticks once per second until gameover is set, e.g. 03:59 becomes 04:00 when seconds reaches
	 * 60 and rolls into minutes.
	 */
	private void startTimer(){
		tHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gameover){
					return;
				}
				seconds++;
				if (seconds >= 60){
					seconds = 0;
					minutes++;
				}
				String sec = String.format("%02d", seconds);
				String min = String.format("%02d", minutes);
				timer.setText(min+":"+sec);
				tHandler.postDelayed(this, 1000);			
			}
		}, 1000);
	}
	/**
	 * Returns true only when every solution cell has an equal entry in usersolMap; a missing or
	 * different entry ends the scan with false.
	 */
	private boolean isGameOver(){
		for (Map.Entry<String, Integer> entry : solMap.entrySet()) {
			String key = entry.getKey();
			int value = entry.getValue();
			if (usersolMap.get(key) == null ||usersolMap.get(key) != value)
				return false;
		}
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}, 1000);
		return true;
	}
	/**
	 * Returns the index after the last finished game, e.g. stored "4" with 10 puzzles gives 5 and
	 * stored "9" gives 0; a missing or unparseable value gives 0.
	 */
	private int getMaxGame(){
		 int maxGame =0 ;
		 SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		 try{
			 String maxstring = prefs.getString("MaxKillerHardGame", ""); 
			 maxGame = Integer.parseInt(maxstring);
			 maxGame++;
		 }
		 catch (Exception e){
			return 0; 
		 }
		 
		 if (maxGame >= kakuroList.size()){
			 maxGame = 0;
		 }
		 return maxGame;
	}
	/**
	 * Counts the win in local storage, sends a completion stats request, and stores the current
	 * index so the next launch starts after it.
	 */
	private void storeMaxGame(int maxGame){
		CompleteGames completeGames = localStore.loadCG(mContext);
		int count = 0;
		if (completeGames == null){
		completeGames = new CompleteGames();
		}
		else{
			count = completeGames.getGameCount();
		}
		count++;
		completeGames.setGameCount(count);
		localStore.storeCG(mContext, completeGames);
		KakuroLoader loader = new KakuroLoader();
		loader.execute("http://games-server.example/games/updateGameCompletestats.php?game=killerhard");
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putString("MaxKillerHardGame", ""+maxGame);
		edit.apply();
	}
	/**
	 * Rejects a digit already used elsewhere in the same row or column, then in the same 3x3 box;
	 * a cell's own entry is ignored so it can be overwritten.
	 */
	private boolean isValidNumber(String number, int row, int col, int group){
		Iterator<Entry<String, Integer>> iterator = usersolMap.entrySet().iterator();
		String gridNumber = "ff" + row + col;
		while(iterator.hasNext()){
			Entry<String, Integer> entry = iterator.next();
			String key = entry.getKey();
			int value = entry.getValue();
		   // Cleared cells (value 0) and the target cell are skipped in the row and column scan.
		   if (!key.equals(gridNumber) && value != 0){ 
		      try{
				 // Row and column come from the digits after "ff", e.g. "ff47" gives row 4, column
				 // 7.
				 int keyRow = Integer.parseInt(key.substring(2, 3));
				 int keyCol = Integer.parseInt(key.substring(3));
				 int enteredNumber = Integer.parseInt(number);
				 if (keyRow == row || keyCol == col){
					   if (enteredNumber == value){
						   // The previous conflict cell is redrawn plain before the new one is
						   // marked, keeping a single highlight.
						   if (!conflictGrid.equals("")){
							 String clue = clueMap.get(conflictGrid);
							 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
							 cellMap.get(conflictGrid).setBackground(textDrawable);
						   }
						errormsg = number+" Present in Row or Column";
						conflictGrid = key;
						conflictGroup = this.getGroupId(keyRow, keyCol);
						String clue = clueMap.get(key);
			   			// The conflicting cell is drawn with the drawable constructor that takes
			   			// an extra true flag.
			   			SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,true,clueFontSize);
						cellMap.get(key).setBackground(textDrawable);
							return false;
						}
				 }
		      }
		      catch (Exception e){
		    	errormsg = e.getMessage();
		    	return false;
		      }
		      
		    }
		}
		// Box check: String.valueOf of a missing entry gives "null", which never equals a digit,
		// so empty cells pass.
		for (String gridn : groupMap.get(group)){
			if (((!gridn.equals(gridNumber))&&(number.equals(""+String.valueOf(usersolMap.get(gridn)))))){
				errormsg = number +" Present in same group";
				if (!conflictGrid.equals("")){
					 String clue = clueMap.get(conflictGrid);
					 SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, conflictGroup,false,clueFontSize);
					cellMap.get(conflictGrid).setBackground(textDrawable);
				   }
				conflictGrid = gridn; 
				conflictGroup = group;
				String clue = clueMap.get(gridn);
	   			SudokuTextDrawable textDrawable = new SudokuTextDrawable(clue, (int)cellH, (int)cellW, group,false,true,clueFontSize);
				cellMap.get(gridn).setBackground(textDrawable);
				return false;
			}
		}
		
		return true;
	}
    /**
     * Shows the stored best time padded to two digits, e.g. stored "3:7" shows "03:07", or "N/A"
     * when none is stored.
     */
    private void getBestTime(){
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        String btStr = prefs.getString("bestkillerhardtime", "");
    	if (btStr == null || btStr.equals("")){
    		bt.setText("N/A");
    	}
    	else{
    		int min = Integer.parseInt(btStr.split(":")[0]);
    		int sec = Integer.parseInt(btStr.split(":")[1]);
    		
    		String snew = String.format("%02d", sec);
    		String mnew = String.format("%02d", min);
    		bt.setText(mnew+":"+snew);
    	}
    }
    /**
     * Stores the current time as best when none exists or it is faster, and returns whether it
     * did.
     */
    private boolean setBestTime(){
    	SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        String btStr = prefs.getString("bestkillerhardtime", "");
    	if (btStr == null || btStr.equals("")){
    		SharedPreferences.Editor edit = prefs.edit();
    		// Stored without padding as minutes:seconds, e.g. "3:7"; getBestTime pads it for
    		// display.
    		edit.putString("bestkillerhardtime", this.minutes+":"+this.seconds);
    		edit.apply();
    		String snew = String.format("%02d", seconds);
    		String mnew = String.format("%02d", minutes);
    		bt.setText(mnew+":"+snew);
    		return true;
    	}
    	else{
    		int min = Integer.parseInt(btStr.split(":")[0]);
    		int sec = Integer.parseInt(btStr.split(":")[1]);
    		// Minutes decide first, seconds only break ties, e.g. 2:50 beats 3:05 and 3:04 beats
    		// 3:05.
    		if ((minutes < min) || (min==minutes && seconds < sec)){
    		SharedPreferences.Editor edit = prefs.edit();
    		edit.putString("bestkillerhardtime", this.minutes+":"+this.seconds);
    		edit.apply(); 
    		String snew = String.format("%02d", seconds);
    		String mnew = String.format("%02d", minutes);
    		bt.setText(mnew+":"+snew);
    		return true;
    		}
    	}
    	return false;
    }
    /**
     * Derives cell sizes, font sizes and icon choices from the screen size; on any exception the
     * cells fall back to 75 by 75 pixels.
     */
    private void updateCellDimens(){
		try{
			Display display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    int width = size.x;
		    int height = size.y;
		    // Font size scales with screen height, e.g. a 1920-pixel height at scaledDensity 3
		    // gives 1920 / 135, about 14.2.
		    this.fontSize = height / (45 * mContext.getResources().getDisplayMetrics().scaledDensity);
		    ImageView notesimg = findViewById(R.id.notesimage);
		    TextView btext = findViewById(R.id.btheader);
		    TextView gntext = findViewById(R.id.gnheader);
			// Height bands are tested with the largest first, so a 2500-pixel screen takes the
			// 2400 branch and not the 1800 one.
			if (height < 900){
				 // Both operands are ints here, so the result is truncated before widening, e.g.
				 // 800 / 18 gives 44.
				 cellH = height / 18;
				 cellW = width / 10;
				 this.helpFontSize = 10;
				 this.clueFontSize = 12f;
				 nointernet.setImageResource(R.drawable.mobile7);
				 notesimg.setImageResource(R.drawable.notes);
			}
			else if (height > 2400){
				cellH = height / 16;
				 cellW = width / 9.3;
				 this.helpFontSize = 35;
				 this.clueFontSize = 40f;
				 nointernet.setImageResource(R.drawable.mobile7);
				 notesimg.setImageResource(R.drawable.notesb);
			}
			else if (height > 1800){
				cellH = height / 16;
				 cellW = width / 9.3;
				 this.helpFontSize = 30;
				 this.clueFontSize = 35f;
				 nointernet.setImageResource(R.drawable.mobile7);
				 notesimg.setImageResource(R.drawable.notesb);
				
			}
			else{
				cellH = height / 17;
				 cellW = width / 9.3;
				 this.helpFontSize = 16;
				 this.clueFontSize = 27f;
				 nointernet.setImageResource(R.drawable.mobile7);
				 notesimg.setImageResource(R.drawable.notes);
			}
			gText.setTextSize(fontSize);
			notes.setTextSize(fontSize);
			timer.setTextSize(fontSize);
    	    gn.setTextSize(fontSize);
    	    bt.setTextSize(fontSize);
    	    btext.setTextSize(fontSize);
    	    gntext.setTextSize(fontSize);
		}
		catch (Exception e){
			cellH = 75;
			cellW = 75;

		}
	}
	/**
	 * Builds the help panel as pairs of an icon followed by its text, sized from the cell
	 * dimensions.
	 */
	private void getHelp(){
		int height = (int)cellH + 20;
		int width = (int)cellW + 50;
		
		ImageButton backButton = new ImageButton(this);
		backButton.setImageResource(R.drawable.back);
		backButton.setBackgroundResource(R.drawable.number_rect_green);
		backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { 
					mGridhelp.setVisibility(View.GONE);
					mGridlayout.setVisibility(View.VISIBLE);
					// Leaving help rebuilds the current puzzle from scratch, with the clock reset
					// and no restored entries, since it passes fromSaved false.
					Kakuro kakuro = currentPuzzle;
					tHandler.removeCallbacksAndMessages(null);
					seconds = 0;
					minutes = 0;
					gameover = false;
					mGridlayout.removeAllViews();
					updateGrid(kakuro,false,null);
					
				}
			});
		GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
		params1.height = height;
		params1.width = width;
		backButton.setLayoutParams(params1);
		mGridhelp.addView(backButton);
		
		TextView textView = new TextView(this);
		textView.setText("HELP MENU FOR KILLER SUDOKU");
		textView.setTextSize(helpFontSize);
		mGridhelp.addView(textView);
		
		int height1 = (int)cellH + 16;
		int width1 = (int)cellW + 16;
		
		Button numberRect = new Button(this);
		numberRect.setBackgroundResource(R.drawable.number_rect);
		GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
		params2.height = height1;
		params2.width = width1;
		numberRect.setLayoutParams(params2);
		mGridhelp.addView(numberRect);
		
		TextView numberRectHelp = new TextView(this);
		numberRectHelp.setText("Fill numbers 1 to 9 in cells .No number should repeat in row or column or 3X3 grid");
		numberRectHelp.setTextSize(helpFontSize);
		
		mGridhelp.addView(numberRectHelp);
		
		ImageView notesImg = new ImageView(this);
		notesImg.setImageResource(R.drawable.notes);
		GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
		params3.height = height1;
		params3.width = width1;
		notesImg.setLayoutParams(params3);
		mGridhelp.addView(notesImg);
		
		TextView notesTv = new TextView(this);
		notesTv.setText("Enter notes for a cell");
		notesTv.setTextSize(helpFontSize); 
		mGridhelp.addView(notesTv);
		
		Button cageRect = new Button(this); 
		SudokuTextDrawable textDrawable = new SudokuTextDrawable("21/tlr", height1, width1, 1,false,clueFontSize);
		cageRect.setBackground(textDrawable);
		GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
		params4.height = height1;
		params4.width = width1;
		cageRect.setLayoutParams(params4);
		mGridhelp.addView(cageRect); 
		
		TextView cageText = new TextView(this);
		cageText.setText("Ex-Sum of Cells in the red cage should be  21.No number to repeat");
		cageText.setTextSize(helpFontSize); 
		mGridhelp.addView(cageText);
		
		ImageButton revealButton = new ImageButton(this);
		revealButton.setImageResource(R.drawable.number);
		revealButton.setBackgroundResource(R.drawable.round_button);
		GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
		params5.height = height1;
		params5.width = width1;
		revealButton.setLayoutParams(params5);
		mGridhelp.addView(revealButton);
		
		TextView revealText = new TextView(this);
		revealText.setText("Fill a number for cell");
		revealText.setTextSize(helpFontSize); 
		mGridhelp.addView(revealText);
		
		ImageButton checkButton = new ImageButton(this);
		checkButton.setImageResource(R.drawable.checkmark);
		checkButton.setBackgroundResource(R.drawable.round_button);
		GridLayout.LayoutParams params6 = new GridLayout.LayoutParams();
		params6.height = height1;
		params6.width = width1;
		checkButton.setLayoutParams(params6);
		mGridhelp.addView(checkButton);
		
		TextView checkText = new TextView(this);
		checkText.setText("Check a number for cell");
		checkText.setTextSize(helpFontSize); 
		mGridhelp.addView(checkText);
		
    }
	/**
	 * Saves the current puzzle, its index and the live maps and bought list into one local slot,
	 * replacing any earlier save; the elapsed time is not included.
	 */
	private void saveGame(){
		if (kakuroList == null || kakuroList.size() == 0){
			return;
		}
		SavedKakuro savedKakuro = new SavedKakuro();
		savedKakuro.setNotesMap(notesMap);
		savedKakuro.setKakuro(currentPuzzle);
		savedKakuro.setUsersolMap(usersolMap);
		savedKakuro.setCellsBought(cellsBought);
		savedKakuro.setGameNo(gameNo);
		this.localStore.storeKakuroGame(mContext, savedKakuro, "savedkillerhard");
		gText.setText("Current Game is saved");
	}
	/**
	 * Loads the single saved slot and rebuilds the grid with its entries; the timer restarts from
	 * zero.
	 */
	private void openSavedGame(){
		if (kakuroList == null || kakuroList.size() == 0){
			return;
		}
		SavedKakuro savedKakuro = this.localStore.getKakuroGame(mContext, "savedkillerhard");
		if (savedKakuro == null){
			gText.setText("No Saved Game present");
		}
		else{
			Kakuro kakuro = savedKakuro.getKakuro();
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			// The saved index is clamped to the current list, falling back to 0 when the list is
			// now shorter.
			gameNo = savedKakuro.getGameNo();
			if (gameNo < 0 || gameNo >= kakuroList.size()){
				gameNo = 0;
			}
			checkInternet();
			updateGrid(kakuro,true,savedKakuro);
		}
	}
	
	/**
	 * Sends an ad stats request, then opens a market URI; if no app can handle it a toast is shown
	 * instead.
	 */
	public void doPaid(View view) {
		KakuroLoader loader = new KakuroLoader();
		loader.execute("http://games-server.example/games/updateGameAdstats.php?game=killerhard");
		Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, 
					" unable to find market app", 
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Opens the notes editor for the selected cell with its stored note; the note itself is saved
	 * when another cell is chosen.
	 */
	public void doNotes(View view) {
		if (!selectedGridNumber.equals("")){
			notes.setVisibility(View.VISIBLE);
			gText.setVisibility(View.GONE);
			if (notesMap.get(selectedGridNumber) != null){
				notes.setText(notesMap.get(selectedGridNumber));
			}
			else{
				notes.setText("");
			}
		}
		else{
			gText.setText("Please select a cell to enter notes");;
		}
	}
	
	
	/**
	 * Shows the win message and the congratulations view, then hides the view after 10 seconds
	 * using mHandler.
	 */
	private void showCongrats(boolean best){
		if (best){
			gText.setText("Congratulations Best Time");
		}
		else{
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
	// Index (1..9) of the 3x3 box containing the cell
	private int getGroupId(int row,int col)
	 {
	   int groupId;
	   // E.g. row 4, column 7 falls in the middle band and right column, giving 6.
	   if (row < 3){
		  if (col < 3){
			  groupId = 1;
		  }
		  else if (col >= 3 && col <= 5){
			  groupId = 2; 
		  }
		  else{
			  groupId = 3;
		  }
	   }
	   else if (row >= 3 && row <= 5){
		   if (col < 3){
			   groupId = 4;
		   }
		   else if (col >= 3 && col <= 5){
			   groupId = 5;
		   }
		   else{
			   groupId = 6;
		   }
	   }
	   else{
		   if (col < 3){
			   groupId = 7;
		   }
		   else if (col >= 3 && col <= 5){
			   groupId = 8;
		   }
		   else{
			   groupId = 9;
		   }
	   }
	   return groupId;
   }
	
    
	/**
	 * Performs one GET per instance and handles the reply on the UI thread; the URL decides the
	 * handling, so stats requests are sent without using their reply.
	 */
	private class KakuroLoader extends AsyncTask<String,Void,String>{
    	private String urlString;
    	@Override
    	protected void onPreExecute() {
    	    super.onPreExecute();
    	}
		@Override
		protected String doInBackground(String... urls) {
			InputStream is = null;
			String result = null;
		    // The URL is kept so onPostExecute can tell which kind of request finished.
		    urlString = urls[0];
		    try {
		        URL url = new URL(urls[0]);
		        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		        // Read and connect each wait up to 25 seconds; any failure leaves result null.
		        conn.setReadTimeout(25000 /* milliseconds */);
		        conn.setConnectTimeout(25000 /* milliseconds */);
		        conn.setRequestMethod("GET");
		        conn.setDoInput(true);
		        // Starts the query
		        conn.connect();
		        is = conn.getInputStream();
		        // Convert the InputStream into a string
		        if (is != null){
		        result = readStream(is);
		        }
		        
		    } catch (Exception e) {
		    	
		    }

		    return result;
		}

		@Override
		protected void onPostExecute(String result) {
	        // Replies to the ad and completion stats requests are ignored.
	        if (!(urlString.contains("updateGameAdstats")) && !(urlString.contains("updateGameCompletestats"))){
	        // The more-puzzles reply is appended to the current list and the full list is written
	        // back to local storage, so the next launch loads it from there.
	        if (urlString.contains("getMoreKillerHard")){
	        	if (result != null){
	        	     ObjectMapper mapper = new ObjectMapper();
	        		 KakuroList newKakuroWrapper = new KakuroList();
	        		 try {
						newKakuroWrapper = mapper.readValue(result, KakuroList.class);
					} catch (Exception e) {
						
					}
	        		if (newKakuroWrapper != null && newKakuroWrapper.getKakuroList() != null && newKakuroWrapper.getKakuroList().size() >0){
	        			List <Kakuro> newPuzzles = newKakuroWrapper.getKakuroList();
	        			kakuroList.addAll(newPuzzles);
	        			newKakuroWrapper.setKakuroList(kakuroList);
	        			localStore.storeKakuroData(mContext, newKakuroWrapper, "killerharddata");
	        			gn.setText((gameNo + 1)+"/"+kakuroList.size());
	        		}
	        	}
	        }
	        else{
	        	if (result != null){
	        	     ObjectMapper mapper = new ObjectMapper();
	        		 KakuroList kakuroWrapper = new KakuroList();
	        		 try {
						kakuroWrapper = mapper.readValue(result, KakuroList.class);
					} catch (Exception e) {
						
					}
	        		if (kakuroWrapper != null && kakuroWrapper.getKakuroList() != null && kakuroWrapper.getKakuroList().size() >0){
	        			kakuroList = kakuroWrapper.getKakuroList();
	        			Kakuro kakuro = kakuroList.get(gameNo);
	        			updateGrid(kakuro,false,null);
	        			localStore.storeKakuroData(mContext, kakuroWrapper, "killerharddata");
	        		}
	        	}
	        }
			}
			
		}
		/**
		 * Joins the lines without line breaks, which keeps JSON content intact as one string.
		 */
		private String readStream(InputStream stream)
	            throws IOException {
		    StringBuilder sb = new StringBuilder ();
			InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8");
	    	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
	        }
			return sb.toString();
	    }

    
    }
	
}
