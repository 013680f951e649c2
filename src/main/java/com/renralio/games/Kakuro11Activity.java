/*
 * Runs an 11×11 Kakuro puzzle screen. Puzzles arrive as JSON lists from a bundled asset or a
 * server, and each puzzle's comma-separated cell string is parsed into maps keyed "ff" plus row
 * plus column, from which a GridLayout of TextViews is built. A 1–9 keypad and three tool buttons
 * write into usersolMap; after each write isGameOver compares it with solMap to end the game,
 * record the best time and count the completion. Navigation, save/open and help all reset the
 * shared timer fields, empty the grid and call updateGrid. That grid must start empty because
 * saved entries are placed by child index. Network calls share one AsyncTask whose follow-up
 * depends on the URL it was given.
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
import android.graphics.drawable.Drawable;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

	/**
	 * Keeps all puzzle state in fields shared by the view listeners; the grid, keypad, tool and
	 * help views are created in code rather than taken from the layout.
	 */
	public class Kakuro11Activity extends AppCompatActivity {
	private GridLayout mGridlayout; // grid for game
	private GridLayout mGridkeys; // for buttons to fill number to grid
	private GridLayout mGridtools; // for command buttons
	private GridLayout mGridhelp; // for help menu
	private ImageView nointernet;
	private View congrats;
	private TextView gText;
	private Handler mHandler;
	private Map<String, Integer> solMap; //Containing solution per cell  ff08-1,ff28-2 ..
	private Map<String, String> clueMap;  //Containing clue per clue cell  ff01-12/7..
	private Map<String, Integer> kakuroMap; //Containing cell type  -1 blank, -2 clue, 0 number cell
	private Map<String, String> notesMap; //Containing notes  ff39-"put 2 here.."
	private Map<String, Integer> usersolMap; //Containing user solution  ff08-1,ff28-2,ff48-4..
	private List<String> cellsBought; //contains cells filled by using the solution button
	/**
	 * Application context passed to LocalStorage and used for display metrics.
	 */
	private Context mContext;
	private TextView selectedCell; //currently selected cell
	private EditText notes;
	private LocalStorage localStore;
	private Handler tHandler; //handler to implement game timer
	private TextView timer; //textview to display game time
	private TextView bt; //text view to display best time
	private TextView gn; //text view to display game no
	private int seconds; //game seconds passed
	private int minutes; //game minutes passed
	/**
	 * Zero-based index into kakuroList; shown to the user plus one, e.g. index 4 displays as 5/N.
	 */
	private int gameNo; //current Game No
	/**
	 * Text size derived from screen height in updateCellDimens and reused by most views;
	 * showButtons also compares it exactly to pick key width.
	 */
	private float fontSize;
	private float clueFontSize;
	private int helpFontSize;
	/**
	 * Cell size in pixels, set by updateCellDimens before any grid view is built and truncated to
	 * int when applied.
	 */
	private double cellW;
	private double cellH;
	private String selectedGridNumber; //Store Selected Grid number for notes feature
	private List<Kakuro> kakuroList; //list of games for kakuro 11
	/**
	 * Puzzle currently on screen; help's back button and saveGame work from it, so after opening a
	 * save it can differ from kakuroList.get(gameNo).
	 */
	private Kakuro currentPuzzle;
	private boolean gameover;  // boolean marking end of game
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
        setContentView(R.layout.kakuro11);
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
        mContext = this.getApplicationContext();
        tHandler = new Handler();
        gameNo = 0;
        seconds = 0;
        minutes = 0;
        gameover = false;
        localStore = new LocalStorage();
        // Must run after the views above are found, because it sizes them and sets images on them;
        // if a lookup fails, the exception fallback gives 75-pixel cells.
        updateCellDimens();
        mHandler = new Handler();
        congrats  = findViewById(R.id.congrats);
        // Hidden until a win, when showCongrats shows it for ten seconds.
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
		switch (item.getItemId()) {
		
		case R.id.action_next:
	        // Play Next Kakuro Game
			getNewGame(true);
			return true;
		case R.id.action_prev:
	        // Play Previous Kakuro Game
			getPrevGame();
			return true;	
		case R.id.action_goto:	
			askGameNo();
			return true;
		case R.id.action_open:
			openSavedGame();
			return true;
		case R.id.help_action:
			showHelp();
			return true;
		case R.id.action_save:
			saveGame();
			return true;
		default:
	        // Unknown items return false so the system keeps handling them.
	        return false;
		}
	} 
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only on the first resume. Once games are loaded or the help grid has children,
		// later resumes skip to checkInternet, which keeps showButtons and getHelp from adding a
		// second set of views.
		if ((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0) {
			//Loading Games from local stored data
			String jsonStr =  localStore.loadJSONFromAsset(mContext, "kakuro11.json");
			ObjectMapper mapper = new ObjectMapper();			 
			KakuroList kakuroGames = new KakuroList();	
			// A parse failure is swallowed, and the result is then judged only by the null and
			// size check below.
			try{
				kakuroGames = mapper.readValue(jsonStr, KakuroList.class);
			}catch(Exception e) {
			}
		
			// Updating Kakuro11 View with the game after the last completed one
			if (kakuroGames != null && kakuroGames.getKakuroList() != null && kakuroGames.getKakuroList().size() > 0) {
				kakuroList = kakuroGames.getKakuroList();
				// Starts at the puzzle after the last completed one; getMaxGame returns 0 when
				// nothing is stored or the list end is passed.
				gameNo = getMaxGame();
				Kakuro kakuro = this.kakuroList.get(gameNo);
				updateGrid(kakuro, false, null);
				
				//Storing Latest Game data to local
				localStore.storeKakuroData(mContext, kakuroGames, "kakuro11data");
				//Loading Even More Games now in background from server
				new KakuroLoader().execute("http://games-server.example/games/getMoreKakuro11.php?id=" + kakuroList.size());
				    
			}else {
				// Nothing is drawn yet; when the response arrives, KakuroLoader's default branch
				// builds the grid at gameNo, which is still 0 from onCreate.
				gText.setText("Loading Kakuro Games from Server");
				//Loading Games from server if local data is not present
				new KakuroLoader().execute("http://games-server.example/games/getKakuro11.php");	
			}
			// Keypad and help are built here, after updateCellDimens, since their sizes come from
			// cellH, cellW and fontSize.
			showButtons(); // adding buttons to number grid layout
			getHelp();
		}
		checkInternet();
	}

	/**
	 * For games from index 10 onward, e.g. gameNo 12, the nointernet image appears 20 seconds
	 * after loading; for the first ten it is hidden at once. The delay is posted on tHandler, so a
	 * game switch that clears tHandler cancels a pending show.
	 */
	private void checkInternet() {
		if (gameNo < 10)
			nointernet.setVisibility(View.GONE);
		else {
			tHandler.postDelayed(new Runnable() {
				  public void run() {
						nointernet.setVisibility(View.VISIBLE);
				  } 
				}, 20000);
		}
	}
	
	/**
	 * Layout click handler: fires a stats request whose response is ignored, then opens the store
	 * page; on a device without a store app the exception is caught and a toast is shown.
	 */
	public void doPaid(View view) {
	 	// increment ad click count before calling paid version
		new KakuroLoader().execute("http://games-server.example/games/updateGameAdstats.php?game=kakuro11");
		
	 	Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both the game timer and any pending nointernet display, since both are posted on
		// tHandler.
		tHandler.removeCallbacksAndMessages(null);
	}
public void onBackPressed() {
		
		// Asks only while the game is unfinished and at least one value was entered; a cell
		// cleared with the blank key still counts, since it leaves a 0 in usersolMap. Otherwise
		// back exits directly.
		if (!gameover && usersolMap !=null && usersolMap.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Save Game Before Exit");
			builder.setMessage("Do you want to save Game? ");
			builder.setPositiveButton("Save", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) {
						saveGame();
						// saveGame runs before the activity finishes, so the save holds the maps
						// as they are now.
						Kakuro11Activity.super.onBackPressed(); 
					}
			});
			
				builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Kakuro11Activity.super.onBackPressed();
				}
			});
			
				// Cancel only dismisses the dialog and keeps the activity open.
				builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int arg1) { 
					//dismiss
				}
			});
				
		    builder.show();
			}else
				super.onBackPressed();
	 }
	/**
	 * Does nothing until games are loaded; otherwise swaps the puzzle grid for the help grid built
	 * by getHelp, while the timer keeps running.
	 */
	private void showHelp() {
		if (kakuroList == null || kakuroList.size() == 0)
			;
		else {
			mGridhelp.setVisibility(View.VISIBLE);
			mGridlayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds all per-puzzle state and the grid. Callers must empty mGridlayout first, because
	 * populateGrid appends 121 views and populateSavedGame finds cells by child index. For a saved
	 * game, bought cells, entries and notes come from savedKakuro; for a new one they start empty.
	 */
	public void updateGrid(Kakuro kakuro, boolean isSaved, SavedKakuro savedKakuro){
		// Empty rather than null, so doNotes reads it as no selection.
		selectedGridNumber = "";
		currentPuzzle = kakuro;
		selectedCell = null;
		kakuroMap = new HashMap<String,Integer>();
		clueMap = new HashMap<String,String>();
		notesMap = new HashMap<String,String>();
		if (isSaved){
			cellsBought = savedKakuro.getCellsBought();
			usersolMap = savedKakuro.getUsersolMap();
			// Saved notes replace the fresh map only when non-empty, so the listeners always get a
			// map rather than null.
			if (savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0)
				notesMap = savedKakuro.getNotesMap();
		}
		else {
			cellsBought = new ArrayList<String>();
			usersolMap = new HashMap<String,Integer>();
		}
		//Restoring Kakuro from input like ff00,ff01-0/12,ff11-0, ..
		String kakuroData = kakuro.getNumbers();
		// Each entry is a key alone or key-value. A lone key, e.g. ff00, is a blank cell (-1); a
		// value with a slash, e.g. ff01-0/12, is a clue cell (-2) whose text goes to clueMap; any
		// other value, e.g. ff11-0, is a number cell (0).
		String cellEntries[] = kakuroData.split(",");  // split into clues and regular cells 
		for (int i = 0 ; i < cellEntries.length ; i++ ) {
			String parts[] = cellEntries[i].split("-");
			if (parts.length == 1)
				kakuroMap.put(parts[0], -1);
			else if (parts[1].contains("/")){
				kakuroMap.put(parts[0], -2);
				clueMap.put(parts[0], parts[1]);
				}
			else 
				kakuroMap.put(parts[0], 0);
		}
		//Restoring Solution from input like ff11-2,ff12-6, ..
		populateSolution(kakuro);
		populateGrid();
		// Shows the stored best time before play starts.
		getBestTime();
		
		// Saved values are painted last, onto the TextViews populateGrid just created.
		if (isSaved) populateSavedGame(); // if updating grid from a saved game
	}

	/**
	 * Walks the keys in the same row-major order populateGrid used, so childIndex i*11+j is cell
	 * (i,j), e.g. row 2 column 3 is child 25. Bought cells show the solution in dark green, other
	 * non-zero entries show in black, and a 0 entry stays blank.
	 */
	private void populateSavedGame() {
		//Populating the grid from user solution
		TextView numText ;
		int childIndex = 0;
		for (int i=0; i<11; i++) {
			for (int j=0; j<11; j++) {
				String cellKey = "ff" + i + j ;
				if (cellsBought.contains(cellKey) || usersolMap.get(cellKey) != null) {   
					numText = (TextView) mGridlayout.getChildAt(childIndex);
					if (cellsBought.contains(cellKey)) {
						numText.setText(""+ String.valueOf(solMap.get(cellKey)));
						numText.setTextColor(Color.parseColor("#006400"));
						numText.setTypeface(null, Typeface.BOLD);
					}else if (usersolMap.get(cellKey) !=null && usersolMap.get(cellKey) != 0 ) {
						numText.setText(""+ String.valueOf(usersolMap.get(cellKey)));
						numText.setTextColor(Color.BLACK);
						numText.setTypeface(null, Typeface.BOLD);
					}
				}
				// Advanced for every cell, not only filled ones, so it stays aligned with child
				// order.
				childIndex++;
			}
		}	
	}
	/**
	 * Fills solMap from key-digit pairs like ff11-2; parseInt throws on a non-numeric value.
	 * isGameOver checks exactly the keys found here.
	 */
	private void populateSolution(Kakuro kakuro) {
		solMap = new HashMap<String,Integer>();
		String kakuroData = kakuro.getSolution();
		String cellEntries[] = kakuroData.split(",");
		for (int i = 0 ; i < cellEntries.length ; i++ ) {
			String parts[] = cellEntries[i].split("-");
			solMap.put(parts[0], Integer.parseInt(parts[1]));
		}
	}

	/**
	 * Creates one TextView per key in row-major order, each pinned by explicit row and column
	 * specs. Every key from ff00 to ff1010 must be in kakuroMap, or unboxing the missing value
	 * throws. Blank and clue cells get static drawables and no listeners, so only number cells can
	 * be selected. Ends by resetting the message area and starting the timer.
	 */
	public void populateGrid(){
		for (int i=0; i<11; i++) {
			for (int j=0; j<11; j++) {
				final TextView numText = new TextView(this);
				// Row and column are concatenated without padding, e.g. row 3 column 10 gives
				// ff310.
				final String cellKey = "ff" + i + j ;
				int cellType = kakuroMap.get(cellKey);
				if (cellType == -1){
					Drawable d = new TextDrawable("",  "", (int)cellH, (int)cellW, true, clueFontSize);
					numText.setBackground(d);
					}
				else if (cellType == -2) {  //numbers with clue
					// The clue text is split on the slash, and a part equal to 0 is drawn empty;
					// for example, 0/12 yields no down clue and an across clue of 12.
					String clues[] = clueMap.get(cellKey).split("/");
					String downClue = "" , acrossClue = "";
					if (!clues[0].equals("0")) downClue = clues[0];
					if (!clues[1].equals("0")) acrossClue = clues[1];
					Drawable d = new TextDrawable(downClue,  acrossClue, (int)cellH, (int)cellW, false, clueFontSize);
					numText.setBackground(d);
				}
				else { // normal cells
					Drawable d = new KakuroTextDrawable(false, (int)cellH, (int)cellW);
					numText.setBackground(d);
					// Short click first stores any typed note for the previous cell and resets its
					// background. It then highlights this cell and shows its note in the message
					// line rather than in the editor.
					numText.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
							if (selectedCell != null) {
								// Adding notes for selected cell before clicking ,new cell, if there is notes set for that cell
								String noteText = notes.getText().toString();
								// Notes move into notesMap only here, on a cell switch; an empty
								// editor leaves any earlier note for that cell in place.
								if (!noteText.equals("")) notesMap.put(selectedGridNumber, noteText);
								notes.setText("");
								KakuroTextDrawable d = new KakuroTextDrawable(false, (int)cellH, (int)cellW);
								selectedCell.setBackground(d);
							}
							selectedCell = numText;
							selectedGridNumber = cellKey;
							KakuroTextDrawable d = new KakuroTextDrawable(true, (int)cellH, (int)cellW);
							selectedCell.setBackground(d);
							notes.setVisibility(View.GONE);
							gText.setVisibility(View.VISIBLE);
							if (notesMap.get(selectedGridNumber) !=null ) gText.setText("Notes : " + notesMap.get(selectedGridNumber));
							else gText.setText("");
							}
					});
		
					// Long click does the same hand-off but opens the notes editor, filled with
					// this cell's note.
					numText.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if (selectedCell != null) {
									// Adding notes for selected cell before clicking ,new cell, if there is notes set for that cell
									String noteText = notes.getText().toString();
									if (!noteText.equals("")) notesMap.put(selectedGridNumber, noteText);
									notes.setText("");
									KakuroTextDrawable d = new KakuroTextDrawable(false, (int)cellH, (int)cellW);
									selectedCell.setBackground(d);
								}
								selectedCell = numText;
								selectedGridNumber = cellKey;
								KakuroTextDrawable d = new KakuroTextDrawable(true, (int)cellH, (int)cellW);
								selectedCell.setBackground(d);
								notes.setVisibility(View.VISIBLE);
								gText.setVisibility(View.GONE);
								if (notesMap.get(selectedGridNumber) !=null ) notes.setText(notesMap.get(selectedGridNumber));
								else notes.setText("");
    		                    // Returning true consumes the press, so the short-click listener
    		                    // does not also fire.
    		                    return true;
							}
     		        });
				}
		    		
		    	numText.setTypeface(null, Typeface.BOLD);
		    	numText.setTextSize(fontSize);
		    	numText.setTextColor(Color.BLACK);
		    	numText.setGravity(Gravity.CENTER);
		    	mGridlayout.addView(numText);
		    	GridLayout.LayoutParams param =new GridLayout.LayoutParams();
		    	param.height = (int)cellH;
		        param.width = (int)cellW;		        
		    	param.setGravity(Gravity.CENTER);
		    	// Each view's cell is set explicitly, but child index still follows add order,
		    	// which populateSavedGame relies on.
		    	param.columnSpec = GridLayout.spec(j);
		    	param.rowSpec = GridLayout.spec(i);
		        numText.setLayoutParams (param);
			}		
		}
		notes.setVisibility(View.GONE);
		gText.setVisibility(View.VISIBLE);
		gText.setText("Click Game->Help for help");
		// Counter is one-based, e.g. index 0 of 50 games shows 1/50.
		gn.setText((gameNo+1) + "/" + kakuroList.size());
		// Game-switching callers clear tHandler before this point, so the previous timer stops and
		// only the new one counts.
		startTimer();
	}
	
	
// Adding the Number Grid for Selecting number and command Grid, which contains commands
// for getting answer, clearing selected cell and checking a number	
	private void showButtons() {
		Button button;
		ImageButton ib;
		// Keys are sized from the cell size. Width padding is chosen by exact fontSize values; for
		// example, a 1575-pixel-high screen at scaledDensity 1 gives fontSize 35 and width
		// cellW+175.
		int h= (int)cellH + 15;
		int w = (int)cellW + 75;
		if (fontSize == 35) w = (int)cellW + 175;
		else if (fontSize == 30) w = (int)cellW + 125;
		else if (fontSize == 16) w = (int)cellW + 25;
		// Digit keys 1 to 9; each writes its digit as the selected cell's entry and then tests for
		// a finished puzzle.
		for(int i=1;i<10;i++)  
        {  
			button = new Button(this);
			String num = ""+i;
			final int number = i;
			button.setText(num);
			button.setTextSize(fontSize);
			button.setBackgroundResource(R.drawable.round_button);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (gameover) return;
					if (selectedCell == null) gText.setText("Select a cell to put number");
					else {
						// Cells revealed by the solution key are locked against edits.
						if (cellsBought.contains(selectedGridNumber)) 
							gText.setText("Solution already provided for this Cell");
						else {
							selectedCell.setText("" + number);
							selectedCell.setTextColor(Color.BLACK);
							usersolMap.put(selectedGridNumber, number);
							// On a win, gameover stops the timer and blocks further key input.
							// setBestTime runs first so showCongrats can pick its message, and
							// then the game index is recorded as completed.
							if (isGameOver()) {
								gameover = true;
								showCongrats(setBestTime());
								storeMaxGame(gameNo);
							}
						}
					}
				}
			});
			GridLayout.LayoutParams param =new GridLayout.LayoutParams();
	        param.height = h;
	        param.width = w;
	    	button.setLayoutParams (param);
	    	mGridkeys.addView(button); 
        }  
		// Three tool slots: 0 reveals the solution, 1 clears, 2 checks. Each pass builds both a
		// Button and an ImageButton, but only the one its slot uses is added.
		for(int i=0;i<3;i++)  
        {  
			button = new Button(this);
			ib = new ImageButton(this);
			if (i == 0) {
				ib.setImageResource(R.drawable.number);
				ib.setBackgroundResource(R.drawable.round_button);
				ib.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (gameover) return;
						if (selectedCell == null) gText.setText("Select a cell to put number");
						else {
							if (cellsBought.contains(selectedGridNumber)) 
								gText.setText("Solution already provided for this Cell");
							else {
								selectedCell.setText(""+ String.valueOf(solMap.get(selectedGridNumber)));
								// The bought value also goes into usersolMap, so isGameOver counts
								// it as entered when this path runs isGameOver below.
								usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
								selectedCell.setTypeface(null, Typeface.BOLD);
								selectedCell.setTextColor(Color.parseColor("#006400"));
								// Marking the cell bought makes later digit, clear and check
								// presses refuse it, and makes a restored save paint it green.
								cellsBought.add(selectedGridNumber);
								if (isGameOver()) {
									gameover = true;
									showCongrats(setBestTime());
									storeMaxGame(gameNo);
								}
							}
						}
					}
				});
			}
			else if (i == 1) {
				button.setText(" ");  //Number 0
				button.setBackgroundResource(R.drawable.round_button);
				button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (gameover) return;
						if (selectedCell == null) gText.setText("Select a cell to put number");
						else {
							if (cellsBought.contains(selectedGridNumber)) 
								gText.setText("Solution already provided for this Cell");
							else {
							selectedCell.setText("");
							// 0 marks a cleared cell; the check key and populateSavedGame treat it
							// as empty.
							usersolMap.put(selectedGridNumber, 0);
							}
						}
					}
				});
			}
			else if (i==2) {
				ib.setImageResource(R.drawable.checkmark);
				ib.setBackgroundResource(R.drawable.round_button);
				ib.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (gameover) return;
						if (selectedCell == null) gText.setText("Select a cell to put number");
						else {
							if (cellsBought.contains(selectedGridNumber)) 
								gText.setText("Solution already provided for this Cell");
							else {
								// A missing or 0 entry means there is nothing to check.
								if (usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) == 0)
									gText.setText("No Number to check for");
				    			else {
				    				// The digit turns green or red; entering a digit again resets
				    				// it to black.
				    				if (solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)) {
				    					gText.setText("The Number: " + String.valueOf(usersolMap.get(selectedGridNumber)) + " is Correct");
				    					selectedCell.setTextColor(Color.parseColor("#006400"));
				    				}else  {
				    					gText.setText("The Number: " + String.valueOf(usersolMap.get(selectedGridNumber)) + " is Not Correct");
				    					selectedCell.setTextColor(Color.parseColor("#FF0000"));
				    				}
				    			}
							}
						}
					}
				});
			}
			
			GridLayout.LayoutParams param =new GridLayout.LayoutParams();
	        param.height = h;
	        param.width = w;
	    	GridLayout.LayoutParams param2 =new GridLayout.LayoutParams();
	    	param2.height = h;
	    	param2.width = w;
	    	button.setLayoutParams (param);
	    	ib.setLayoutParams (param2);

			// Only slot 1 uses the text Button; slots 0 and 2 add the ImageButton.
			if(i==1)
				mGridtools.addView(button);   // Number 0
			else				
				mGridtools.addView(ib);  //Bought Solution or check for a user entered
        }  
		
	}
	
	
	/**
	 * Moves to the next puzzle, wrapping after the last, e.g. index 49 of 50 goes to 0; with
	 * increment false it restarts the current one. Timer callbacks are cleared and counters reset
	 * before the grid is emptied and rebuilt, so the old timer cannot tick into the new game.
	 */
	private  void getNewGame(boolean increment) {
		if (kakuroList == null || kakuroList.size() == 0)
			;
		else {
			if (increment) {
				gameNo = gameNo+1;
				if (gameNo >= kakuroList.size()) gameNo = 0;
			}
			Kakuro kakuro = this.kakuroList.get(gameNo);
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			checkInternet();
			updateGrid(kakuro, false, null);
		}
	}
	/**
	 * Steps back one puzzle but stops at 0 instead of wrapping; otherwise it resets exactly like
	 * getNewGame.
	 */
	private  void getPrevGame() {
		if (kakuroList == null || kakuroList.size() == 0 )
			;
		else {	
			gameNo = gameNo - 1 ;
			if (gameNo < 0 ) gameNo = 0;
			Kakuro kakuro = this.kakuroList.get(gameNo);
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			checkInternet();
			updateGrid(kakuro, false, null);
		}	
	}
	
	/**
	 * Numeric input dialog; empty text makes parseInt throw, the exception is ignored, and the
	 * current game stays.
	 */
	private  void askGameNo() {
		final EditText input = new EditText(this);
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Game No");
		builder.setView(input);
		builder.setCancelable(true);
		builder.setPositiveButton("Go To Game", 
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
	    		try {
					int i =  Integer.parseInt(input.getText().toString()); 
					goToGame(i);	        			
				}catch(Exception e) {
				}
	    	}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
		builder.show();	 	
	}
	/**
	 * Converts the one-based number to an index; anything outside 1 to size, e.g. 0 or 999 with 50
	 * games, falls back to the first game.
	 */
	private  void goToGame(int number) {
		if (kakuroList == null || kakuroList.size() == 0 )
			;
		else {	
			gameNo = number - 1;
			if (gameNo < 0 || gameNo >= kakuroList.size()) gameNo = 0;
			Kakuro kakuro = this.kakuroList.get(gameNo);
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			checkInternet();
			updateGrid(kakuro, false, null);
		}	
	}
	
	/**
	 * Ticks once a second by reposting itself. After a win sets gameover, the next tick returns
	 * without reposting, which stops the clock. Example: at 00:59 the next tick makes seconds 60,
	 * rolls over to the next minute and shows 01:00.
	 */
	private void startTimer() {
		tHandler.postDelayed(new Runnable() {

		    public void run() {
		    	if (gameover) return;
		    	seconds++; // increase seconds
		    	if (seconds >= 60) {
		    		seconds = 0;
		    		minutes++;
		    	}
		    	String f_seconds = String.format("%02d", seconds);
		    	String f_minutes = String.format("%02d", minutes);
		    	timer.setText(f_minutes + ":" + f_seconds);
		    	tHandler.postDelayed(this, 1000);
		    	}
		}, 1000);
	}
	
	
	
	/**
	 * True only when every key in solMap has an equal user entry. Comparing with the int unboxes
	 * the stored Integer, so values compare numerically. Keys absent from solMap are never
	 * checked.
	 */
	private boolean isGameOver(){
		Iterator<Entry<String,Integer>> iterator = 
				solMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String,Integer> entry = iterator.next();
			String key = entry.getKey();
			int value = entry.getValue();
			if (usersolMap.get(key)== null || usersolMap.get(key) != value) return false;
		}
		mHandler.postDelayed(new Runnable() {
			  public void run() {
			  } 
			}, 1000);
		return true;
	}
	
	/**
	 * Reads the last completed index, stored as a string, and returns the one after it, e.g. a
	 * stored 7 gives 8. With nothing stored, the empty string fails parseInt and the result stays
	 * 0; past the list end it wraps to 0.
	 */
	private int getMaxGame() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		int newGame = 0;
		try {
			newGame = 1 + Integer.parseInt(settings.getString("MaxKakuro11Game", ""));
			if (newGame >= kakuroList.size()) newGame = 0;
		}catch(Exception e) {
		}
		return newGame;
	}

	/**
	 * Adds one to the completion count in local storage, starting from 0 when none is stored, and
	 * reports the completion to the server. It then stores this game's index as a string, since
	 * getMaxGame reads it with getString. The new index replaces the stored one even if it is
	 * lower.
	 */
	private void storeMaxGame(int maxGame){
		 CompleteGames completeGames = localStore.loadCG(mContext);
		 int gameCount = 0;
		 if (completeGames == null){
			 completeGames = new CompleteGames();			
		 }
		 else gameCount = completeGames.getGameCount();
		 completeGames.setGameCount(gameCount + 1);
		 localStore.storeCG(mContext, completeGames);
		 //increment completion count in server
		 new KakuroLoader().execute("http://games-server.example/games/updateGameCompletestats.php?game=kakuro11");
		 SharedPreferences settings = getPreferences(MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
	     editor.putString("MaxKakuro11Game", "" + maxGame);
	     editor.apply();
	}
	

	/**
	 * The best time is stored unpadded as minutes:seconds, e.g. 3:7, and shown padded as 03:07;
	 * with none stored the label reads N/A.
	 */
	private void getBestTime() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
        String preftime = settings.getString("bestkakuro11time", "");
    	if (preftime == null || preftime.equals("")) {
    		 bt.setText("N/A");
		}else {
			int prevmin = Integer.parseInt(preftime.split(":")[0]);
			int prevsec = Integer.parseInt(preftime.split(":")[1]);
	    	String f_seconds = String.format("%02d", prevsec);
	    	String f_minutes = String.format("%02d", prevmin);
	    	bt.setText(f_minutes + ":" + f_seconds);
		}
	}
	/**
	 * Stores the current time and returns true when no best exists or the new time is strictly
	 * shorter; a tie or a slower time returns false. Example: best 4:30, finish 4:29 gives true.
	 */
	private boolean setBestTime() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
        String preftime = settings.getString("bestkakuro11time", "");
    	if (preftime == null || preftime.equals("")) {
    		SharedPreferences.Editor editor = settings.edit();
		    editor.putString("bestkakuro11time", minutes+":"+seconds);
		    editor.apply();
		    String f_seconds = String.format("%02d", seconds);
	    	String f_minutes = String.format("%02d", minutes);
	    	bt.setText(f_minutes + ":" + f_seconds);
		    return true;
    	}
    		
		int prevmin = Integer.parseInt(preftime.split(":")[0]);
		int prevsec = Integer.parseInt(preftime.split(":")[1]);
		if (minutes < prevmin || (minutes == prevmin && seconds < prevsec)) {
			//Saving the new shorter best time to shared preference
			SharedPreferences.Editor editor = settings.edit();
	        editor.putString("bestkakuro11time", minutes+":"+seconds);
	        editor.apply();
	        String f_seconds = String.format("%02d", seconds);
	    	String f_minutes = String.format("%02d", minutes);
	    	bt.setText(f_minutes + ":" + f_seconds);
	    	return true;
		}
		else return false;
	}
	/**
	 * Derives fontSize from screen height divided by 45 scaled-density units. It then picks cell
	 * size and help and clue font sizes from four height bands: under 900, 900 to 1800, above 1800
	 * up to 2400, and above 2400. Example: a 1080×1920 screen lands in the third band, giving
	 * cellH about 103.8 and cellW about 95.6.
	 */
	private void updateCellDimens() {
		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			fontSize = height/(45*mContext.getResources().getDisplayMetrics().scaledDensity);
			ImageView notesImage = findViewById(R.id.notesimage);
			TextView btheader = findViewById(R.id.btheader);
			TextView gnheader = findViewById(R.id.gnheader);
			if (height < 900) {
				cellH = height / 20.5;
				// width / 12 is integer division before widening, e.g. 480 gives 40.0, while the
				// other bands divide by a double.
				cellW = width / 12 ; 
				helpFontSize = 10;
				clueFontSize = 12;
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notes);
				}
			else if (height > 2400) {
				cellH = height / 18.5;
				cellW = width / 11.3 ; 
				helpFontSize = 35;
				clueFontSize = 50;
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notesb);
			}
			else if ( height > 1800){
				cellH = height / 18.5;
				cellW = width / 11.3 ; 
				helpFontSize = 30;
				clueFontSize = 35;
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notesb);
				}
			else {
				cellH = height / 19.2;
				cellW = width / 11.3 ; 
				helpFontSize = 16;
				clueFontSize = 25;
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
	    	
        }catch(Exception e) {
        	// Any failure above, such as a missing view, falls back to 75-pixel cells; other sizes
        	// keep whatever was assigned before the failure.
        	cellH = 75;
    		cellW = 75;
        }
	}

	/**
	 * Fills the help grid once, with a back button followed by icon and caption pairs. Icons use
	 * the cell size plus 16 pixels, and the clue example is drawn with the same TextDrawable as
	 * clue cells.
	 */
	private void getHelp() {
		Button button;
		ImageButton ib;
		int h= (int)cellH + 16;
		int w = (int)cellW + 16;
		int marginH = 20;
		int marginW = 50;
		ib = new ImageButton(this);
		ib.setImageResource(R.drawable.back);
		ib.setBackgroundResource(R.drawable.number_rect_green);
		// Leaving help restarts the current puzzle from scratch: timer, entries, bought cells and
		// notes are reset, because updateGrid is called with isSaved false.
		ib.setOnClickListener(new OnClickListener() {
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
		GridLayout.LayoutParams param =new GridLayout.LayoutParams();
        // The back button gets extra height and width margins over the cell size.
        param.height = (int)cellH + marginH;
        param.width = (int)cellW + marginW;
    	ib.setLayoutParams (param);
		mGridhelp.addView(ib);
		
		TextView help = new TextView(this);
		help.setText("HELP MENU FOR KAKURO");
		help.setTextSize(helpFontSize);
		mGridhelp.addView(help);
		
		button = new Button(this);
		button.setBackgroundResource(R.drawable.number_rect);
	    param =new GridLayout.LayoutParams();
	    param.height = h ;
	    param.width = w ; 
	    button.setLayoutParams(param);
	    mGridhelp.addView(button);
	    
	    help = new TextView(this);
		help.setText("Fill numbers 1 to 9 with rules below");
		help.setTextSize(helpFontSize);
		mGridhelp.addView(help);
	    
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.notes);
		param =new GridLayout.LayoutParams();
        param.height = h ;
        param.width  = w ;
    	iv.setLayoutParams (param);
		mGridhelp.addView(iv);
			
		help = new TextView(this);
		help.setText("Enter notes for a cell");
		help.setTextSize(helpFontSize);
		mGridhelp.addView(help);
		
		button = new Button(this);
		Drawable d = new TextDrawable("", "42", h, w, false, clueFontSize);
		button.setBackground(d);
	    param =new GridLayout.LayoutParams();
	    param.height = h ;
	    param.width = w ; 
	    button.setLayoutParams(param);
	    mGridhelp.addView(button);
	    
		help = new TextView(this);
		help.setText("Ex-Cells on the right should add to 42");
		help.setTextSize(helpFontSize);
		mGridhelp.addView(help);
		
		ib = new ImageButton(this);
		ib.setImageResource(R.drawable.number);
		ib.setBackgroundResource(R.drawable.round_button);
		param =new GridLayout.LayoutParams();
        param.height = h;
        param.width = w;
    	ib.setLayoutParams (param);
		mGridhelp.addView(ib);
		
		help = new TextView(this);
		help.setText("Fill a number for cell");
		help.setTextSize(helpFontSize);
		mGridhelp.addView(help);
		
		ib = new ImageButton(this);
		ib.setImageResource(R.drawable.checkmark);
		ib.setBackgroundResource(R.drawable.round_button);
		param =new GridLayout.LayoutParams();
        param.height = h;
        param.width = w;
    	ib.setLayoutParams (param);
		mGridhelp.addView(ib);
		
		help = new TextView(this);
		help.setText("Check a number for cell");
		help.setTextSize(helpFontSize);
		mGridhelp.addView(help);

	}
	
	/**
	 * Writes a single save slot, replacing any earlier save. The puzzle itself is stored along
	 * with entries, bought cells, notes and index, so it can be restored without the list. A note
	 * still in the editor is saved only if a cell switch has already moved it into notesMap.
	 */
	private void saveGame() {
		if (kakuroList == null || kakuroList.size() == 0) {
			return;
		}
		SavedKakuro sk = new SavedKakuro();
		sk.setNotesMap(notesMap);
		Kakuro k = currentPuzzle;
		sk.setKakuro(k);
		sk.setUsersolMap(usersolMap);
		sk.setCellsBought(cellsBought);
		sk.setGameNo(gameNo);
		localStore.storeKakuroGame(mContext, sk, "savedkakuro11");
		gText.setText("Current Game is saved");
	}
	
	private void openSavedGame(){
		if (kakuroList == null || kakuroList.size() == 0) {
			return;
		}
		// Returns null when no save exists, which is reported in the message line.
		SavedKakuro savedKakuro = localStore.getKakuroGame(mContext, "savedkakuro11");
		if (savedKakuro == null){
			gText.setText("No Saved Game present");
		}else {
			// The puzzle comes from the save, not from kakuroList. Timer and grid are reset before
			// updateGrid repaints the saved entries.
			Kakuro k = savedKakuro.getKakuro();
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			gameNo = savedKakuro.getGameNo();
			// An out-of-range stored index only changes the counter to game 1; the saved puzzle is
			// still loaded.
			if (gameNo < 0 || gameNo >= kakuroList.size()) gameNo = 0;
			checkInternet();
			updateGrid(k, true, savedKakuro);
		}
	}
	
	/**
	 * Layout click handler for the notes icon: opens the editor with the selected cell's note, or
	 * asks for a selection when none is set.
	 */
	public void doNotes(View view) {
		if (selectedGridNumber != null && !selectedGridNumber.equals("")) {
			notes.setVisibility(View.VISIBLE);
			gText.setVisibility(View.GONE);
			if (notesMap.get(selectedGridNumber) !=null ) notes.setText(notesMap.get(selectedGridNumber));
			else notes.setText("");
		}else
			gText.setText("Please select a cell to enter notes");
		
	}
	/**
	 * The message depends on whether setBestTime reported a new best. The banner is hidden after
	 * ten seconds via mHandler, which game switches do not clear.
	 */
	private void showCongrats(boolean isBest) {
		if (isBest) {
			gText.setText("Congratulations Best Time");
		}
		else 
			gText.setText("Congratulations Game won");
		congrats.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			  public void run() {
				  congrats.setVisibility(View.GONE);
			  } 
			}, 10000);
	}
	
	/**
	 * Runs one GET per instance off the main thread and returns the body, or null on any failure.
	 * onPostExecute runs on the main thread and picks the follow-up from the URL: stats calls are
	 * ignored, getMoreKakuro11 appends to the list, and anything else replaces it and shows the
	 * puzzle at gameNo.
	 */
	private class KakuroLoader extends AsyncTask<String, Void, String> {
	
		/**
		 * Set in doInBackground and read in onPostExecute, so each instance serves a single
		 * execute call.
		 */
		private String urlString;
	
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected String doInBackground(String... urls) {
		    urlString = urls[0]; // URL to call
		    String resultToDisplay = null;
		    InputStream in = null;
	
		    try {
		        URL url = new URL(urlString);
		        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();	
		        // Connect and read each time out after 25 seconds; a timeout throws and the result
		        // becomes null.
		        urlConnection.setReadTimeout(25000 /* milliseconds */);
	            urlConnection.setConnectTimeout(25000 /* milliseconds */);
	            urlConnection.setRequestMethod("GET");
	            urlConnection.setDoInput(true);
	            urlConnection.connect();
		        in = urlConnection.getInputStream();
		
		        if (in != null){
		        	resultToDisplay = readStream(in);
		        }
		    }
		    catch (Exception e) {
		    	// Any failure in the request gives null, which every branch of onPostExecute
		    	// treats as nothing to do.
		    	resultToDisplay = null;
		    }
		    return resultToDisplay;
		}
	
		
		@Override
		protected void onPostExecute(String responseString) {
			if(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats") ) {
				; //Do nothing
				}
			else if(urlString.contains("getMoreKakuro11")) {
				if ( responseString != null ) {
					String jsonStr = responseString;
					ObjectMapper mapper = new ObjectMapper();					
					KakuroList kakuroGames = new KakuroList();
					try{
						kakuroGames = mapper.readValue(jsonStr, KakuroList.class);
					}catch(Exception e) {	
					}
					if (kakuroGames != null && kakuroGames.getKakuroList() != null && kakuroGames.getKakuroList().size() > 0) {
						//Updating Kakuro list with More Data and Re-storing  Into Local Store
						List<Kakuro> newKakuroList = kakuroGames.getKakuroList();
						// New puzzles are appended after the existing ones, so current indices and
						// the stored completed index keep pointing at the same puzzles. The merged
						// list is then stored locally.
						kakuroList.addAll(newKakuroList);
						kakuroGames.setKakuroList(kakuroList);
						localStore.storeKakuroData(mContext, kakuroGames, "kakuro11data");
						// The counter shows the larger total while the current game stays on
						// screen.
						gn.setText((gameNo+1) + "/" + kakuroList.size());
					}
				}
			}
			else {
				if ( responseString != null ) {
					String jsonStr = responseString;
					ObjectMapper mapper = new ObjectMapper();					
					KakuroList kakuroGames = new KakuroList();
					try{
						kakuroGames = mapper.readValue(jsonStr, KakuroList.class);
					}catch(Exception e) {	
					}
					if (kakuroGames != null && kakuroGames.getKakuroList() != null && kakuroGames.getKakuroList().size() > 0) {
						// The initial server load lands here; it replaces the list and draws the
						// puzzle at gameNo without emptying the grid first.
						kakuroList = kakuroGames.getKakuroList();
						Kakuro kakuro = kakuroList.get(gameNo);
						updateGrid(kakuro, false, null);
						//Storing Stable Game data to local
						localStore.storeKakuroData(mContext, kakuroGames, "kakuro11data");
					}
				}
			}
		}
	 
	    /**
	     * Decodes the body as UTF-8 and joins the lines without separators, so line breaks are
	     * dropped.
	     */
	    private String readStream(InputStream is) throws IOException {
	        InputStreamReader isr = new InputStreamReader(is,"UTF-8");
	        BufferedReader br = new BufferedReader(isr);
	        StringBuffer sb = new StringBuffer();
	        String line = null;
	        while ((line = br.readLine()) != null) {
	            sb.append(line);
	        }
	        return sb.toString();
	    }
	}
}
