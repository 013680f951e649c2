/*
 * Runs one level of Killer Sudoku. It loads a puzzle list from a bundled JSON asset, or from a
 * server when the asset yields none, and draws a 9x9 grid of TextViews where the player selects
 * cells, enters digits, reveals or checks values and keeps notes. Every per-cell map (clues,
 * solution, user entries, notes, views) is keyed by "ff" plus the row digit and the column digit.
 * updateGrid refills those maps and rebuilds the grid, so it must run before any key handler reads
 * them. The game timer and the delayed no-internet image share tHandler, which each game switch
 * clears, while best time, last won game and saved games persist through SharedPreferences and
 * LocalStorage.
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

/**
 * Killer Sudoku
 *
 */
public class KillerMediumActivity extends AppCompatActivity {
	private TextView gText;
	private TextView timer;
	private EditText notes;
	private TextView bt;
	private TextView gn;
	private View congrats;
	private ImageView nointernet;
	private int minutes;
	private int seconds;
	private GridLayout mGridlayout;
	private GridLayout mGridkeys;
	private GridLayout mGridhelp;
	private GridLayout mGridtools;
	private int helpFontSize;
	/**
	 * Group (1-9), row and column of the selected cell, copied from the cell's click closure so
	 * key handlers can validate without reparsing the key.
	 */
	private int selectedGroupNum;
	private int selectedRowNum;
	private int selectedColNum;
	/**
	 * Group of the cell currently drawn with the conflict highlight, needed to redraw it
	 * unhighlighted; 0 when none.
	 */
	private int conflictGroup;
	private List<Kakuro> kakuroList;
	private Kakuro currentPuzzle;
	private String selectedGridNumber;
	/**
	 * Key of the cell highlighted as a conflict, or "" when none; every input handler clears it
	 * after a valid action.
	 */
	private String conflictGrid;
	/**
	 * Keys of cells whose value was revealed; these are locked against further input and stored
	 * with a saved game.
	 */
	private List<String> cellsBought;
	private Map<String,TextView> cellMap;
	private Map<String,Integer> solMap;
	/**
	 * Player values per cell; a value of 0 marks a cleared cell and is treated as empty by
	 * validation, restore and completion checks.
	 */
	private Map<String,Integer> usersolMap;
	/**
	 * Cell keys per 3x3 box, indexed 1-9 as returned by getGroupId and filled by populateGrid.
	 */
	private Map<Integer,List<String>> groupMap;
	private Map<String,String> clueMap;
	private Map<String,String> notesMap;
	private int gameNo;
	private double cellH;
	private double cellW;
	private float fontSize;
    private float clueFontSize;
	private boolean gameover;
	private LocalStorage localStore;
	private Context mContext;
	private Handler mHandler;
	private String errormsg;
	private Handler tHandler;
    private boolean isAdShowing;
	// Names this level in its puzzle asset, stored list, save slot and server requests.
	protected String level = "KillerMedium";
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
		gameover = false;
		localStore = new LocalStorage();
		// Needs mContext and the text views found above, since it sizes their text and reads the
		// display metrics; the cell sizes it sets are used by the grid, keys and help grid built
		// later.
		updateCellDimens();
		mHandler = new Handler();
		cellMap = new HashMap<>();
		// An empty string means no cell is selected; handlers test for it before acting.
		selectedGridNumber = "";
		conflictGrid = "";
		congrats = findViewById(R.id.congrats);
		congrats.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.kakuromenu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// Each menu item maps to one game action; unknown items return false so the framework can
		// handle them.
		switch (item.getItemId()) {
			case R.id.help_action:
				showHelp();
				return true;
			case R.id.action_next:
				getNewGame(true);
				return true;
			case R.id.action_prev:
				getPrevGame();
				return true;
			case R.id.action_save:
				saveGame();
				return true;
			case R.id.action_open:
				openSavedGame();
				return true;
			case R.id.action_goto:
				askGameNo();
				return true;
			default:

		}

		return false;
	}
	
	 /** Called when the activity is resumed. */
	@Override
	protected void onResume(){
		super.onResume();
		// Loads only when no puzzles are held and the help grid is still empty, so resuming after
		// the first load, or while a server load is pending, neither refetches nor adds the key
		// and help views twice.
		if((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0){
			String jsonStr = localStore.loadJSONFromAsset(mContext,level.toLowerCase()+".json");
			ObjectMapper mapper = new ObjectMapper();
			KakuroList kakuroWrapper = new KakuroList();
			try
			{
				kakuroWrapper = mapper.readValue(jsonStr,KakuroList.class);
			}
			catch (Exception e) {
		    }
			// An unreadable or empty asset falls back to a full server fetch;
			// KakuroLoader.onPostExecute then fills kakuroList and draws the puzzle.
			if(kakuroWrapper == null || kakuroWrapper.getKakuroList() == null || kakuroWrapper.getKakuroList().size() <= 0)
			{
				gText.setText("Loading Killer Sudoku Games from Server");
				KakuroLoader loader = new KakuroLoader();
				loader.execute("http://games.example/games/get"+level+".php");
			}
			else
			{
				kakuroList = kakuroWrapper.getKakuroList();
				// Resumes at the game after the last one won, as stored by storeMaxGame.
				gameNo = getMaxGame();
				updateGrid(kakuroList.get(gameNo),false,null);
				localStore.storeKakuroData(mContext,kakuroWrapper,level.toLowerCase()+"data");
				KakuroLoader loader = new KakuroLoader();
				StringBuilder sb = new StringBuilder();
				// Asks for further puzzles, passing the current list size as the id; the response
				// is appended to kakuroList in onPostExecute.
				sb.append("http://games.example/games/getMore"+level+".php?id=");
				sb.append(kakuroList.size());
				loader.execute(sb.toString());
			}
			
		    showButtons();
			getHelp();
		}
		checkInternet();
	}

	/**
	 * Below game number 10 the no-internet image is hidden at once; otherwise it appears after 20
	 * seconds. The delayed post goes to tHandler, so a game switch cancels it unless checkInternet
	 * is called again after the clear.
	 */
	private void checkInternet(){
	    if(gameNo < 10 ) {
	        nointernet.setVisibility(View.GONE);
            return ;
        }
        tHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nointernet.setVisibility(View.VISIBLE);
            }

        }, 20000);
    }
	
	 /** Called when the activity is paused. */
	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending timer tick and no-internet post so they cannot touch views after the
		// activity is gone.
		tHandler.removeCallbacksAndMessages(null);
	}

    @Override
    public void onBackPressed() {

        // Asks only when the game is unfinished and at least one cell value was recorded; Cancel
        // does nothing, leaving the activity open.
        if(!gameover && usersolMap!=null && usersolMap.size() > 0)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Save Game Before Exit");
            alert.setMessage("Do you want to save Game? ");
            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    saveGame();
                    KillerMediumActivity.super.onBackPressed();
                }
            });
            alert.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    KillerMediumActivity.super.onBackPressed();
                }
            });
            alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.show();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
	 * Brings up the help menu which has game instructions
	 */
	private void showHelp(){
		// Does nothing until puzzles are loaded; the help grid's back button later swaps the views
		// back and restarts the current puzzle.
		if(kakuroList == null || kakuroList.size() == 0)
			return;
		mGridhelp.setVisibility(View.VISIBLE);
		mGridlayout.setVisibility(View.GONE);
		
	}
	/**
	 * Updates Grid Values
	 * @param kakuro 
	 * @param fromSaved 
	 * @param savedKakuro 
	 */
	public void updateGrid(Kakuro kakuro,boolean fromSaved, SavedKakuro savedKakuro){
		// Clears the selection because the old cell views are replaced by populateGrid.
		selectedGridNumber = "";
		currentPuzzle = kakuro;
		
		groupMap = new HashMap<Integer, List<String>>();
		clueMap = new HashMap<String, String>();
		notesMap = new HashMap<String, String>();
		// A saved game brings its own revealed cells and entries; its notes replace the fresh map
		// only when it has some.
		if(fromSaved)
		{
			cellsBought = savedKakuro.getCellsBought();
			usersolMap = savedKakuro.getUsersolMap();
			if(savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0)
			    notesMap = savedKakuro.getNotesMap();
		}
		else
		{
			cellsBought = new ArrayList<String>();
			usersolMap = new HashMap<String, Integer>();
		}
		// Clues come as comma-separated "key-value" pairs, e.g. "ff00-5,ff01-7" gives clueMap
		// {ff00:"5", ff01:"7"}; only the text between the first and second dash is kept, and cells
		// without a pair get a null clue.
		String numberString = kakuro.getNumbers();
		String[] numbersList = numberString.split(",");
		for(int i =0;i < numbersList.length;i++)
		{
			String[] keyval = numbersList[i].split("-");
			clueMap.put(keyval[0], keyval[1]);
		}
		// Order matters: populateGrid adds cells to the group lists made by populateGroup and
		// reads clueMap, and populateSavedGame reads the child views that populateGrid creates.
		populateSolution(kakuro);
		populateGroup();
	    populateGrid();
	    getBestTime();
	    if(fromSaved)
	    {
	    	populateSavedGame();
	    }
	}

	/**
	 * Populates Saved Game info into grid
	 */
	private void populateSavedGame() {

		// The child index advances in the same row-major order populateGrid adds views, so index
		// i*9+j is cell "ff"+i+j; this holds only if the grid was emptied before populateGrid.
		int index = 0;
		for(int i = 0; i < 9; i++)
		{
			for(int j = 0; j < 9; j++)
			{
				String gridNumber = "ff"+i+j;
				if(cellsBought.contains(gridNumber) || usersolMap.get(gridNumber)!=null)
				{
					String msg = "";
					TextView cellView =  (TextView) mGridlayout.getChildAt(index);
					// Revealed cells show the solution in dark green and take precedence over a
					// player value; stored zeros are left blank.
					if(cellsBought.contains(gridNumber))
					{																
						msg = "" + String.valueOf(solMap.get(gridNumber));
						cellView.setText(msg);
						cellView.setTextColor(Color.parseColor("#006400"));
						
						cellView.setTypeface(null,Typeface.BOLD);
					}
					else if(usersolMap.get(gridNumber) != null && usersolMap.get(gridNumber) != 0)
					{
						msg = "" + String.valueOf(usersolMap.get(gridNumber));
						cellView.setText(msg);
						cellView.setTextColor(Color.BLACK);
						cellView.setTypeface(null,Typeface.BOLD);
					}
				}
				index++;
			}
		}
		
	}
	/**
	 * Populates Solution List
	 * @param kakuro 
	 */
	private void populateSolution(Kakuro kakuro) {

		// Same "key-value" format as the clues, but the value is parsed as an int, so a
		// non-numeric value throws NumberFormatException out of updateGrid.
		solMap = new HashMap<String, Integer>();
		String numberString = kakuro.getSolution();
		String[] numbersList = numberString.split(",");
		for(int i =0;i < numbersList.length;i++)
		{
			String[] keyval = numbersList[i].split("-");
			solMap.put(keyval[0], Integer.parseInt(keyval[1]));
		}
		
	}
	/**
	 * Populates Grid
	 */
	public void populateGrid(){

		for(int i = 0;i < 9;i++)
		{
			for(int j = 0; j < 9;j++)
			{
				// Each cell's listeners capture its own key, row, column and group as finals, so a
				// click knows its cell without lookups.
				final TextView cellView = new TextView(this);
				final String gridNumber = "ff"+i+j;
				final int rowNum = i;
				final int colNum = j;
				final int groupNum = getGroupId(i,j);
				// Appending in row-major order leaves each group list holding its box's nine
				// cells, used by the group check in isValidNumber.
				groupMap.get(groupNum).add(gridNumber);
				String msg = clueMap.get(gridNumber);
				cellView.setBackground(new SudokuTextDrawable(msg,(int)cellH,(int)cellW,groupNum,false,clueFontSize));
				cellView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {

						// Before moving the selection, any text in the notes box is stored for the
						// previously selected cell, and that cell is redrawn unselected.
						if(!selectedGridNumber.equals(""))
						{
							String msg = notes.getText().toString();
							if(!msg.equals(""))
								notesMap.put(selectedGridNumber, msg);
							notes.setText("");
							msg = clueMap.get(selectedGridNumber);
							
							SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,selectedGroupNum,false,clueFontSize);
					        cellMap.get(selectedGridNumber).setBackground(drawable);
						}
						// A conflict highlight from a rejected entry is removed on any new
						// selection.
						if(!conflictGrid.equals(""))
						{
							String msg = clueMap.get(conflictGrid);
							SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
					        cellMap.get(conflictGrid).setBackground(drawable);
							conflictGrid = "";
							conflictGroup = 0;
						}
						selectedGridNumber = gridNumber;
						 selectedRowNum = rowNum;
						 selectedColNum = colNum;
						 selectedGroupNum = groupNum;
						// The selected cell is redrawn with the selected flag and its notes, if
						// any, are shown read-only in gText.
						String msg = clueMap.get(selectedGridNumber);
						SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,selectedGroupNum,true,clueFontSize);
						cellMap.get(selectedGridNumber).setBackground(drawable);
						notes.setVisibility(View.GONE);
				    	gText.setVisibility(View.VISIBLE);
				    	if(notesMap.get(selectedGridNumber)!= null)
							gText.setText("Notes : "+notesMap.get(selectedGridNumber));
				    	else
				    		gText.setText("");
					}

				 });
				// Same restore and select steps as a click, but opens the editable notes box
				// prefilled with the cell's notes; returning true stops a click from also firing.
				cellView.setOnLongClickListener(new View.OnLongClickListener() {
				        @Override
				        public boolean onLongClick(View view) {
				        	if(!selectedGridNumber.equals(""))
							{
				        	String msg = notes.getText().toString();
				        	if(!msg.equals(""))
								notesMap.put(selectedGridNumber, msg);
							notes.setText("");
							msg = clueMap.get(selectedGridNumber);
							SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,selectedGroupNum,false,clueFontSize);
					        cellMap.get(selectedGridNumber).setBackground(drawable);
							}
				        	if(!conflictGrid.equals(""))
							{
								String msg = clueMap.get(conflictGrid);
								SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
						        cellMap.get(conflictGrid).setBackground(drawable);
								conflictGrid = "";
								conflictGroup = 0;
							}
				        	
				        	selectedGridNumber = gridNumber;
							 selectedRowNum = rowNum;
							 selectedColNum = colNum;
							 selectedGroupNum = groupNum;
							String msg = clueMap.get(selectedGridNumber);
							SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,selectedGroupNum,true,clueFontSize);
							cellMap.get(selectedGridNumber).setBackground(drawable);
				        	notes.setVisibility(View.VISIBLE);
				        	gText.setVisibility(View.GONE);
				        	if(notesMap.get(selectedGridNumber)!= null)
					        	notes.setText(notesMap.get(selectedGridNumber));
				        	else
				        		notes.setText("");
				            return true;
				        }
				    });
				
				cellView.setTypeface(null,Typeface.BOLD);
			    cellView.setTextSize(fontSize);
			    cellView.setTextColor(Color.BLACK);
			    cellView.setGravity(Gravity.CENTER);
			    mGridlayout.addView(cellView);
			    
			    GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
			    params3.height = (int)cellH;
			    params3.width = (int)cellW;
			    
				params3.setGravity(Gravity.CENTER);
			    params3.columnSpec = GridLayout.spec(j);
			    params3.rowSpec = GridLayout.spec(i);
			    cellView.setLayoutParams(params3);
			    
			    // Keys repeat across games, so each rebuild overwrites the previous puzzle's view
			    // for the same cell.
			    cellMap.put(gridNumber,cellView);
			}
		}
		notes.setVisibility(View.GONE);
    	gText.setVisibility(View.VISIBLE);
    	gText.setText("Click Game->Help for help");
		// Shows the 1-based game number over the list size, e.g. "5/120".
		gn.setText((gameNo+1)+"/"+kakuroList.size());
		// Starts a fresh tick chain; game-switching callers clear tHandler first so an earlier
		// chain does not keep counting too.
		startTimer();
	}
	/**
	 * populates group list
	 */
	private void populateGroup() {

		// Creates empty lists for boxes 1-9 to match getGroupId; done on every updateGrid so lists
		// from the previous puzzle are dropped.
		for(int i = 1;i<10;i++)
		{
			List<String> cellList = new ArrayList<String>();
			groupMap.put(i, cellList);
		}
	}

	/**
	 * Shows Input Buttons
	 */
	private void showButtons() {
	    // Key height is the cell height plus 15; width is the cell width plus a margin chosen by
	    // exact fontSize, e.g. cellW 116 with fontSize 30 gives 241, while any other size gives
	    // cellW plus 75.
	    int height = (int) cellH +15;
	    int numberWidth = (int) cellW + 75;
	    if(fontSize == 35f)
            numberWidth = (int) cellW + 175;
        else if(fontSize == 30f)
            numberWidth = (int) cellW + 125;
        else if(fontSize == 18f)
            numberWidth = (int) cellW + 25;
		GridLayout.LayoutParams params =null;
		
		
		// Digit keys 1-9, each closure holding its own digit.
		for(int k = 1;k < 10;k++)
		{
			final Button button = new Button(this);
			button.setText(""+k);
			button.setTextSize(fontSize);
			button.setBackgroundResource(R.drawable.round_button);
			final int buttonNumber = k;

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Input is ignored after a win until a new game resets gameover.
					if(gameover) {
						return;
					}
					if(selectedGridNumber.equals("")){
						gText.setText("Select a cell to put number");
						return;
					}
					

					// Revealed cells stay locked to their solution value.
					if(cellsBought.contains(selectedGridNumber))
					{
						gText.setText("Solution already provided for this Cell");
						return;
					}
											
					// On failure isValidNumber has already set errormsg and highlighted the
					// clashing cell.
					if(isValidNumber("" + buttonNumber,selectedRowNum,selectedColNum,selectedGroupNum))
					{
						String msg = "" + buttonNumber;
						TextView cellView = cellMap.get(selectedGridNumber);
						cellView.setText(msg);
						cellView.setTextColor(Color.BLACK);
						
						usersolMap.put(selectedGridNumber, buttonNumber);
						// The win sets gameover, which also stops the timer on its next tick, then
						// records best time and the last won game.
						if(isGameOver())
						{
							gameover = true;
							showCongrats(setBestTime());
							storeMaxGame(gameNo);
						}
						if(!conflictGrid.equals(""))
						{
							String msg1 = clueMap.get(conflictGrid);
							SudokuTextDrawable drawable1 = new SudokuTextDrawable(msg1,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
					        cellMap.get(conflictGrid).setBackground(drawable1);
							conflictGrid = "";
							conflictGroup = 0;
						}
					}
					else
					{
						gText.setText(errormsg);				
					}
				}
			});
			GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
			
			params1.height = height;
			params1.width = numberWidth;
			
			params=params1;
			button.setLayoutParams(params);
			mGridkeys.addView(button);			
		}
		
		// Three tool controls: reveal (m 0), clear (m 1) and check (m 2). A Button and an
		// ImageButton are made each pass, but only the clear control uses the Button.
		for(int m = 0;m < 3;m++)
		{
			ImageButton ib ;
			Button button = new Button(this);
			ib = new ImageButton(this);
			if(m==0)
			{
				ib.setImageResource(R.drawable.number);
				ib.setBackgroundResource(R.drawable.round_button);
				ib.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(gameover) {
							return;
						}
						if(selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
							return;							
						}

						if(cellsBought.contains(selectedGridNumber))
						{
							gText.setText("Solution already provided for this Cell");
							return;
						}
						// Writing the solution into usersolMap as well as cellsBought lets
						// isGameOver count revealed cells as solved.
						String msg = "" + String.valueOf(solMap.get(selectedGridNumber));
						TextView cellView = cellMap.get(selectedGridNumber);
						cellView.setText(msg);
						usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
						cellView.setTypeface(null,Typeface.BOLD);
						cellView.setTextColor(Color.parseColor("#006400"));
						cellsBought.add(selectedGridNumber);
						if(isGameOver())
						{
							gameover = true;
							showCongrats(setBestTime());
							storeMaxGame(gameNo);
						}
						
						if(!conflictGrid.equals(""))
						{
							String msg1 = clueMap.get(conflictGrid);
							SudokuTextDrawable drawable1 = new SudokuTextDrawable(msg1,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
					        cellMap.get(conflictGrid).setBackground(drawable1);
							conflictGrid = "";
							conflictGroup = 0;
						}
					}
				});
			}
			else if(m==1)
			{
				button.setText(" ");
				button.setBackgroundResource(R.drawable.round_button);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(gameover) {
							return;
						}
						if(selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
							return;
						}

						if(cellsBought.contains(selectedGridNumber))
						{
							gText.setText("Solution already provided for this Cell");
							return;
						}
						String msg = "";
						TextView cellView = cellMap.get(selectedGridNumber);
						cellView.setText(msg);
						// Clearing stores 0 rather than removing the key; validation skips 0 and
						// isGameOver treats it as unsolved.
						usersolMap.put(selectedGridNumber, 0);
						
						if(!conflictGrid.equals(""))
						{
							String msg1 = clueMap.get(conflictGrid);
							SudokuTextDrawable drawable1 = new SudokuTextDrawable(msg1,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
					        cellMap.get(conflictGrid).setBackground(drawable1);
							conflictGrid = "";
							conflictGroup = 0;
						}
					}
				});
			}
			else if(m==2)
			{
				ib.setImageResource(R.drawable.checkmark);
				ib.setBackgroundResource(R.drawable.round_button);
				ib.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(gameover) {
							return;
						}
						if(selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
							return;
						}

						if(cellsBought.contains(selectedGridNumber))
						{
							gText.setText("Solution already provided for this Cell");
							return;
						}
						// Compares the player value with the solution and colours it green or red;
						// empty or cleared cells only get a message.
						if(usersolMap.get(selectedGridNumber) != null && usersolMap.get(selectedGridNumber) != 0)
						{
							if(solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber))
							{
								gText.setText("The Number: "+ String.valueOf(usersolMap.get(selectedGridNumber))+" is Correct");
								TextView cellView = cellMap.get(selectedGridNumber);
								cellView.setTextColor(Color.parseColor("#006400"));
							}
							else
							{
								gText.setText("The Number: "+ String.valueOf(usersolMap.get(selectedGridNumber))+" is Not Correct");
								TextView cellView = cellMap.get(selectedGridNumber);
								cellView.setTextColor(Color.parseColor("#FF0000"));
							}								
						}
						else
							gText.setText("No Number to check for");
					}
				});
			}
			
			GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
			params1.height = height;
			
			params1.width = numberWidth;
			
			GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
			params2.height = height;
			
			params2.width = numberWidth;
			button.setLayoutParams(params1);
			ib.setLayoutParams(params2);
			// Only the clear control is a plain Button; the other two are image buttons.
			if(m==1)
				mGridtools.addView(button);
			else
				mGridtools.addView(ib);
		}
		
	}


	/**
	 * This method gets Next Game
	 */
	private void getNewGame(boolean next) {
		
		// Moving past the last game wraps to the first; with next false the current game restarts.
		if(kakuroList == null || kakuroList.size() == 0)
			return;

		if(next){
			gameNo++;
			if(gameNo >= kakuroList.size())
				gameNo = 0;
		}
		Kakuro kakuro = kakuroList.get(gameNo);

		// Stops the old timer and pending posts, resets the clock and removes the 81 old cell
		// views before updateGrid adds new ones; checkInternet runs after the clear so its delayed
		// post survives.
		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes = 0;
		gameover = false;
		mGridlayout.removeAllViews();
		checkInternet();
		updateGrid(kakuro,false,null);

	}
	
	/**
	 * This method gets Previous Game
	 */
	private void getPrevGame() {

		if(kakuroList == null || kakuroList.size() == 0)
			return;
		gameNo--;
		// Going back from the first game stays on it rather than wrapping.
		if(gameNo < 0)
		    gameNo=0;
		Kakuro kakuro = kakuroList.get(gameNo);
		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes = 0;
		gameover = false;
		mGridlayout.removeAllViews();
		checkInternet();
		updateGrid(kakuro,false,null);
	}
	/**
	 * Shows Input dialog to enter game number from user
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
				// Non-numeric or empty input fails to parse and the dialog just closes.
				int inputGameNo = -1;
				try {
					inputGameNo = Integer.parseInt(input.getText().toString());
					goToGame(inputGameNo);
				}
				catch (Exception e) {
					// Do nothing
				}
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		builder.show();
	}
	/**
	 * Opens the game of the number the user entered
	 * @param inputGameNo
	 */
	private void goToGame(int inputGameNo) {

		if(kakuroList == null || kakuroList.size() == 0)
			return;
		// Input is 1-based, e.g. 5 opens gameNo 4; 0, negatives or numbers past the list end open
		// the first game.
		gameNo = inputGameNo - 1;
		if(gameNo < 0 || gameNo >= kakuroList.size())
		    gameNo=0;
		Kakuro kakuro = kakuroList.get(gameNo);

		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes = 0;
		gameover = false;
		mGridlayout.removeAllViews();
		checkInternet();
		updateGrid(kakuro,false,null);
	}

	/**
	 * Runs the game timer until the game is over
	 */
	private void startTimer() {

		tHandler.postDelayed(new Runnable() {
		    public void run() {
		    	// A win stops the chain by not reposting; otherwise it ticks each second, e.g.
		    	// 0:59 becomes seconds 60, rolled to "01:00".
		    	if(gameover)
		    		return;
		    	seconds++;
		    	if(seconds>=60)
		    	{
		    		seconds = 0;
			    	minutes++;
		    	}
		    	String timeStr = String.format("%02d", seconds);
		    	String minuteStr = String.format("%02d", minutes);
		    	timer.setText(minuteStr+":"+timeStr);
		    	tHandler.postDelayed(this, 1000);
		    }

		}, 1000);
	}
	
	/**
	 * Checks whether all cells are user solved 
	 * @return
	 */
	private boolean isGameOver() {

		// Every solution entry must have an equal player value; a missing, cleared or wrong cell
		// ends the check with false.
		Iterator<Map.Entry<String, Integer>> iterator = solMap.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, Integer> entry = iterator.next();
			String key = entry.getKey();
			int rightValue = entry.getValue();
			if(usersolMap.get(key) != null && usersolMap.get(key) == rightValue)
				continue;
			else
				return false;
		}
		mHandler.postDelayed(new Runnable() {
		    public void run() {
		    }

		}, 1000);
		return true;
	}

	/**
     * Returns the game after the Max Game won from Sharedpreference
     * @return
     */
    private int getMaxGame(){
    	// The stored value is the index of the last game won, so one is added to get the next; a
    	// missing key parses "" and throws, leaving 0. Example: "7" with 20 games gives 8, "19"
    	// gives 20 which wraps to 0. kakuroList must already be set.
    	SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
    	int maxGame = 0;
    	try
    	{
    		maxGame = Integer.parseInt(pref.getString("MaxKillerMediumGame", ""))+1;
    	}
    	catch (Exception e) {
    		//Do nothing
		}
    	if(maxGame >= kakuroList.size())
            maxGame=0;
    	return maxGame;
    }
    /**
     * Stores Max Game won in Sharedpreference
     * @param maxGame
     */
	private void storeMaxGame(int maxGame){
		// Increments the completed-game count kept by LocalStorage, a count read and written
		// without a level key.
		CompleteGames completeGames = localStore.loadCG(mContext);
		int count = 0;
		if(completeGames == null){
			completeGames = new CompleteGames();
		}
		else
		{
			count = completeGames.getGameCount();
		}
		completeGames.setGameCount(count+1);
		localStore.storeCG(mContext,completeGames);
		KakuroLoader loader = new KakuroLoader();
		// Reports the completion; onPostExecute ignores the response for this request.
		loader.execute("http://games.example/games/updateGameCompletestats.php?game="+level.toLowerCase());
		
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Overwrites the stored index with the game just won, even when it is lower than before.
		editor.putString("MaxKillerMediumGame",""+maxGame);

		editor.apply();
	}
	
	/**
	 * Checks the number against its row, column and group and marks the conflicting cell
	 */
	private boolean isValidNumber(String number,int rowNum, int colNum,int groupNum) {

		// Scans all player entries except the target cell and cleared zeros for the same digit in
		// the same row or column.
		Iterator<Map.Entry<String, Integer>> iterator = usersolMap.entrySet().iterator();
		String excludeCell = "ff"+rowNum+colNum;	
		while(iterator.hasNext()){
			Map.Entry<String, Integer> entry = iterator.next();
			String key = entry.getKey();

			int value = entry.getValue();

			if(key.equals(excludeCell) || value == 0)
				continue;
			try {

				// Key characters 2 and 3 are the row and column digits, e.g. "ff47" gives row 4,
				// column 7.
				int keyRow = Integer.parseInt(key.substring(2,3));
				int keyCol = Integer.parseInt(key.substring(3));

				int enteredNumber = Integer.parseInt(number);
				
				if(rowNum == keyRow || colNum == keyCol)
				{
					if(enteredNumber == value)
					{
						errormsg  = number + " Present in Row or Column";
						// Only one conflict is highlighted at a time, so the previous one is
						// redrawn normally before the new cell gets the extra true flag.
						if(!conflictGrid.equals(""))
						{
							String msg = clueMap.get(conflictGrid);
							SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
					        cellMap.get(conflictGrid).setBackground(drawable);
						}
						conflictGrid = key;
						conflictGroup = getGroupId(keyRow,keyCol);
						String msg = clueMap.get(key);
						SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,conflictGroup,false,true,clueFontSize);
						cellMap.get(key).setBackground(drawable);
						return false;
					}
				}
				
				
			} catch (Exception e) {

				// A parse failure rejects the entry with the exception message as the error text.
				errormsg = e.getMessage();
				return false;
			}

		}
		// Box check compares strings: cells with no entry give "null" and cleared cells "0", which
		// never equal a digit 1-9. Cage sums are not checked here; correctness is judged only
		// against solMap in isGameOver.
		List<String> cellsList = groupMap.get(groupNum);
		for(String cellName : cellsList)
		{
			if(cellName.equals(excludeCell))
				continue;	
			if(number.equals(""+String.valueOf(usersolMap.get(cellName))))
			{
				errormsg = number+" Present in same group";
				if(!conflictGrid.equals(""))
				{
					String msg = clueMap.get(conflictGrid);
					SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,conflictGroup,false,clueFontSize);
			        cellMap.get(conflictGrid).setBackground(drawable);
				}
				conflictGrid = cellName;
				conflictGroup = groupNum;
				String msg = clueMap.get(cellName);
				SudokuTextDrawable drawable = new SudokuTextDrawable(msg,(int)cellH,(int)cellW,groupNum,false,true,clueFontSize);
		        cellMap.get(cellName).setBackground(drawable);
				return false;
			}			
			
		}
		
		return true;
	}
	
	/**
	 * Gets Best time from Sharedpreference and shows it
	 */
	private void getBestTime() {

		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		// Stored as unpadded "minutes:seconds", e.g. "3:7", displayed as "03:07".
		String bestTime = pref.getString("bestkillermediumtime", "");
		if(bestTime == null || bestTime.equals(""))
		{
			bt.setText("N/A");
		}
		else
		{
			int bestMin = Integer.parseInt(bestTime.split(":")[0]);
			int bestSec = Integer.parseInt(bestTime.split(":")[1]);
			String timeStr = String.format("%02d", bestSec);
    		String minuteStr = String.format("%02d", bestMin);
    		bt.setText(minuteStr+":"+timeStr);
		}
	}
	/**
	 * Records the time on the first win or when strictly faster than the stored best, e.g. best
	 * 4:30 and now 4:12 stores "4:12"; a tie keeps the old value. The result picks the
	 * congratulation text.
	 */
	private boolean setBestTime() {
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
		String bestTime = pref.getString("bestkillermediumtime", "");
		if(bestTime == null || bestTime.equals(""))
		{
	    	SharedPreferences.Editor editor = pref.edit();
			editor.putString("bestkillermediumtime",minutes+":"+seconds);
			editor.apply();
			String timeStr = String.format("%02d", seconds);
			String minuteStr = String.format("%02d", minutes);
			bt.setText(minuteStr+":"+timeStr);
			return true;
		}
		else
		{
			int bestMin = Integer.parseInt(bestTime.split(":")[0]);
			int bestSec = Integer.parseInt(bestTime.split(":")[1]);
			if(minutes < bestMin || (bestMin == minutes && seconds < bestSec))
			{
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("bestkillermediumtime",minutes+":"+seconds);
				editor.apply();
				String timeStr = String.format("%02d", seconds);
	        	String minuteStr = String.format("%02d", minutes);
	        	bt.setText(minuteStr+":"+timeStr);
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates Cell dimensions based on screen resolutions
	 */
	private void updateCellDimens() {
			try
		   {

			Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
			
			// Text size scales with screen height, e.g. height 1920 and scaledDensity 3 give
			// 1920/135, about 14.2.
			fontSize = height/(mContext.getResources().getDisplayMetrics().scaledDensity * 45);
			ImageView notesimg = findViewById(R.id.notesimage);
			TextView btext = findViewById(R.id.btheader);
			TextView gntext = findViewById(R.id.gnheader);
			
			// Screen height picks the cell size and fonts. Example: 1080x1920 falls in the
			// 1800-2400 band, giving cellH 1920/16 = 120 (integer division) and cellW 1080/9.3,
			// about 116.1.
			if(height < 900 )
			{
				cellH = height/18;
				cellW = width/10;
				helpFontSize = 10;
                clueFontSize = 12;
                nointernet.setImageResource(R.drawable.mobile7);
				notesimg.setImageResource(R.drawable.notes);
			}
			else if(height > 2400 )
			{
				cellH = height/16;
				cellW = width/9.3;
				helpFontSize = 35;
                clueFontSize = 40;
                nointernet.setImageResource(R.drawable.mobile7);
				notesimg.setImageResource(R.drawable.notesb);
			}
			else if(height > 1800 && height <= 2400 )
			{
				cellH = height/16;
				cellW = width/9.3;
				helpFontSize = 30;
                clueFontSize = 35;
                nointernet.setImageResource(R.drawable.mobile7);
				notesimg.setImageResource(R.drawable.notesb);
			}
			else
			{
				cellH = height/17;
				cellW = width/9.3;
				helpFontSize = 16;
                clueFontSize = 27;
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
		   catch (Exception e) {
			   // If any lookup fails, cells fall back to 75x75 while fontSize and clueFontSize
			   // keep whatever they held.
			   cellH = 75;
				cellW = 75;
		}
	}
	
	/**
     * This method generates Help grids
     */
	private void getHelp(){
    	// Builds the help grid once as pairs of icon and caption, each icon sized from the cell
    	// dimensions.
    	int gridHeight = (int) cellH +20;
        int gridWidth = (int) cellW +50;
        ImageButton backButton = new ImageButton(this);
        backButton.setImageResource(R.drawable.back);
        backButton.setBackgroundResource(R.drawable.number_rect_green);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Returning from help restarts the current puzzle from scratch: entries, reveals
                // and the clock are reset.
                mGridhelp.setVisibility(View.GONE);
                mGridlayout.setVisibility(View.VISIBLE);
                Kakuro kakuro = currentPuzzle;
                tHandler.removeCallbacksAndMessages(null);
                seconds = 0;
                minutes = 0;
                gameover = false;
                mGridlayout.removeAllViews();
                updateGrid(kakuro,false,null);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.height = gridHeight;
        params.width = gridWidth;
        backButton.setLayoutParams(params);
        mGridhelp.addView(backButton);
        TextView textView = new TextView(this);
        textView.setText("HELP MENU FOR KILLER SUDOKU");
        textView.setTextSize(helpFontSize);
        mGridhelp.addView(textView);
        gridHeight = (int) cellH +16;
        gridWidth = (int) cellW +16;
        Button numberRect = new Button(this);
        numberRect.setBackgroundResource(R.drawable.number_rect);
        GridLayout.LayoutParams params1 = new GridLayout.LayoutParams();
        params1.height = gridHeight;
        params1.width = gridWidth;
        numberRect.setLayoutParams(params1);
        mGridhelp.addView(numberRect);
        textView = new TextView(this);
        textView.setText("Fill numbers 1 to 9 in cells .No number should repeat in row or column or 3X3 grid");
        textView.setTextSize(helpFontSize);
        mGridhelp.addView(textView);
        
        ImageView notesImg = new ImageView(this);
        notesImg.setImageResource(R.drawable.notes);
        GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
        params2.height = gridHeight;
        params2.width = gridWidth;
        notesImg.setLayoutParams(params2);
        mGridhelp.addView(notesImg);
        textView = new TextView(this);
        textView.setText("Enter notes for a cell");
        textView.setTextSize(helpFontSize);
        mGridhelp.addView(textView);
        
        Button cageRect = new Button(this);
        // A sample cage drawn from a fixed clue string in group 1, the same way grid cells are
        // drawn.
        SudokuTextDrawable helpdrawable = new SudokuTextDrawable("21/tlr",gridHeight,gridWidth,1,false,clueFontSize);
        cageRect.setBackground(helpdrawable);
        GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
        params3.height = gridHeight;
        params3.width = gridWidth;
        cageRect.setLayoutParams(params3);
        mGridhelp.addView(cageRect);
        textView = new TextView(this);
        textView.setText("Ex-Sum of Cells in the red cage should be  21.No number to repeat");
        textView.setTextSize(helpFontSize);
        mGridhelp.addView(textView);

        ImageButton revealButton = new ImageButton(this);
        revealButton.setImageResource(R.drawable.number);
        revealButton.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
        params4.height = gridHeight;
        params4.width = gridWidth;
        revealButton.setLayoutParams(params4);
        mGridhelp.addView(revealButton);
        textView = new TextView(this);
        textView.setText("Fill a number for cell");
        textView.setTextSize(helpFontSize);
        mGridhelp.addView(textView);
        
        ImageButton checkButton = new ImageButton(this);
        checkButton.setImageResource(R.drawable.checkmark);
        checkButton.setBackgroundResource(R.drawable.round_button);
        GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
        params5.height = gridHeight;
        params5.width = gridWidth;
        checkButton.setLayoutParams(params5);
        mGridhelp.addView(checkButton);
        textView = new TextView(this);
        textView.setText("Check a number for cell");
        textView.setTextSize(helpFontSize);
        mGridhelp.addView(textView);
    	
    }
	/**
	 * This method Saves current game
	 */
	private void saveGame() {
		
		if(kakuroList == null || kakuroList.size() == 0)
			return;
		// Stores the current puzzle, entries, reveals, notes and game number in one slot per
		// level, replacing any earlier save.
		SavedKakuro savedKakuro = new SavedKakuro();
		savedKakuro.setNotesMap(notesMap);
		savedKakuro.setKakuro(currentPuzzle);
		savedKakuro.setUsersolMap(usersolMap);
		savedKakuro.setCellsBought(cellsBought);
		savedKakuro.setGameNo(gameNo);
		localStore.storeKakuroGame(mContext, savedKakuro, "saved"+level.toLowerCase());
		gText.setText("Current Game is saved");
	}
	/**
	 * This method loads saved game
	 */
	private void openSavedGame() {
		if(kakuroList == null || kakuroList.size() == 0)
			return;
		// A null result means this level has no save.
		SavedKakuro savedKakuro = localStore.getKakuroGame(mContext, "saved"+level.toLowerCase()); 
		if(savedKakuro == null)
		{
			gText.setText("No Saved Game present");
		}
		else
		{
			Kakuro kakuro = savedKakuro.getKakuro();
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			// The puzzle itself comes from the save; the stored game number only sets the counter
			// and navigation, and is reset to 0 when outside the current list.
			gameNo = savedKakuro.getGameNo();
			if(gameNo < 0 || gameNo >= kakuroList.size())
				gameNo=0;
			checkInternet();
			updateGrid(kakuro,true,savedKakuro);
		}		
	}
	/**
	 * This opens Paid version
	 * @param listitem
	 */
	public void doPaid(View listitem){
		// Reports the tap and opens the store listing through a market URI; a device with no app
		// for that intent gets a toast instead.
		KakuroLoader loader = new KakuroLoader();
		loader.execute("http://games.example/games/updateGameAdstats.php?game="+level.toLowerCase());
		Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
          startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
          Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
	/**
	 * This method shows notes of each sudoku cell
	 * @param view
	 */
	public void doNotes(View view){
		
		// Text typed here reaches notesMap only when the selection moves, in the cell click or
		// long-click handler.
		if(!selectedGridNumber.equals(""))
		{
			notes.setVisibility(View.VISIBLE);
	    	gText.setVisibility(View.GONE);
	    	if(notesMap.get(selectedGridNumber)!= null)
	        	notes.setText(notesMap.get(selectedGridNumber));
	    	else
	    		notes.setText("");
		}
		else{
			 gText.setText("Please select a cell to enter notes");
		}
	}
	
	private void showCongrats(boolean isBestTiming){
		if(isBestTiming)
			gText.setText("Congratulations Best Time");
		else
			gText.setText("Congratulations Game won");
		// The banner hides itself after 10 seconds through mHandler.
		congrats.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
		    public void run() {
		    	congrats.setVisibility(View.GONE);
		    }

		}, 10000);
		
	}
	/**
	 * Determines the zone/group based on rowNum,colNumber
	 * @param rowNum
	 * @param colNum
	 * @return
	 */
	private int getGroupId(int rowNum, int colNum)
	{
		// Maps a cell to its 3x3 box numbered 1-9 row by row, e.g. row 4, column 7 lies in rows
		// 3-5 and columns 6-8, giving box 6.
		int groupnum = 5;

		if(rowNum<3)
		{
			if(colNum < 3)
			{
				groupnum = 1;
			}
			else if(colNum >= 3 && colNum <= 5)
			{
				groupnum = 2;
			}
			else
			{
				groupnum = 3;
			}	
		}
		else if(rowNum>=3 && rowNum<=5)
		{
			if(colNum < 3)
			{
				groupnum = 4;
			}
			else if(colNum >= 3 && colNum <= 5)
			{
				groupnum = 5;
			}
			else
			{
				groupnum = 6;
			}	
		}
		else
		{
			if(colNum < 3)
			{
				groupnum = 7;
			}
			else if(colNum >= 3 && colNum <= 5)
			{
				groupnum = 8;
			}
			else
			{
				groupnum = 9;
			}	
		}
		return groupnum;
	}

	/**
	 * One task type serves three kinds of request: full puzzle load, appending more puzzles, and
	 * stat reports; onPostExecute tells them apart by substrings of the URL.
	 */
	private class KakuroLoader extends AsyncTask<String, Void, String> {
		
		/**
		 * Set on the background thread in doInBackground and read on the main thread in
		 * onPostExecute, which runs after it.
		 */
		private String urlString;
	    
	    @Override
	    protected void onPreExecute() {

	        super.onPreExecute();
	    }

	    @Override
	    protected String doInBackground(final String... args) {
	    	urlString = args[0];
	    	InputStream is = null;
	    	String line = null;
	    	try {
	    	    URL url = new URL(args[0]);
	    	    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	    	    // Waits up to 25 seconds to connect and to read; any failure leaves the result
	    	    // null.
	    	    urlConnection.setReadTimeout(25000);
	    	    urlConnection.setConnectTimeout(25000);
	    	    urlConnection.setRequestMethod("GET");
	    	    urlConnection.setDoInput(true);
	    	    urlConnection.connect();
	    	    is = urlConnection.getInputStream();
				if (is != null) {
					// Converting InputStream to String
					line = readStream(is);
				}
	    	} catch (Exception e) {
	    	    
	    	}
	    	return line;
	    }

	    @Override
	    protected void onPostExecute(String result) {

	    	// Stat reports need no handling of the response.
	    	if(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats"))
	    	  return;
	    	// Appends new puzzles to the list in play and stores the combined list by swapping it
	    	// into the parsed wrapper; a null or unparsable response leaves the list unchanged.
	    	if(urlString.contains("getMore"+level))
	    	{
	    		if(result == null)
	    			return;
	    		ObjectMapper mapper = new ObjectMapper();
	    		KakuroList newKakuroWrapper = new KakuroList();
	    		try
	    		{
	    			newKakuroWrapper = mapper.readValue(result,KakuroList.class);
	    		}
	    		catch (Exception e) {
	    	    }
	    		if(newKakuroWrapper == null || newKakuroWrapper.getKakuroList() == null || newKakuroWrapper.getKakuroList().size() <= 0)
	    			return;
	    		List<Kakuro> newPuzzles =   newKakuroWrapper.getKakuroList();
	    		kakuroList.addAll(newPuzzles);
	    		newKakuroWrapper.setKakuroList(kakuroList);
	    		localStore.storeKakuroData(mContext,newKakuroWrapper,level.toLowerCase()+"data");
	    		gn.setText((gameNo+1)+"/"+kakuroList.size());
	    		return;
	    	}
	    	// Full load: replaces the list and draws the puzzle at the current gameNo, then caches
	    	// the list under this level's name.
	    	if(result == null)
	    		return;
	    	ObjectMapper mapper = new ObjectMapper();
	    	KakuroList kakuroWrapper = new KakuroList();
	    	try
	    	{
	    		kakuroWrapper = mapper.readValue(result,KakuroList.class);
	    	}
	    	catch (Exception e) {
	        }
	    	if(kakuroWrapper == null || kakuroWrapper.getKakuroList() == null || kakuroWrapper.getKakuroList().size() <= 0)
	    		return;
	    	kakuroList = kakuroWrapper.getKakuroList();
	    	Kakuro kakuro = kakuroList.get(gameNo);
			updateGrid(kakuro,false,null);
			localStore.storeKakuroData(mContext,kakuroWrapper,level.toLowerCase()+"data");
	    }
	    /**
	     * Joins lines without their line breaks, which the JSON parser tolerates.
	     */
	    private String readStream(InputStream is) throws IOException {
		    StringBuilder sb = new StringBuilder();
	    	InputStreamReader sr = new InputStreamReader(is,"UTF-8");
			BufferedReader br = new BufferedReader(sr);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		    return sb.toString();
		}
	}
}
