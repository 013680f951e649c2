/*
 * Runs a 5-by-5 number puzzle screen whose cells are keyed "ff" plus row and column digits, so
 * "ff23" is row 2, column 3. onResume loads the puzzle list from a bundled asset or, failing that,
 * from a server. updateGrid then parses the current puzzle into maps of given digits, clue text
 * and solution, builds the board, and starts a timer that ticks each second on tHandler. Tapping
 * an open cell selects it, and the digit, reveal and blank buttons then write into usersolMap;
 * each digit entry or reveal is compared against the solution by isGameOver. A finished game stops
 * the timer, records the best time and the last completed game in preferences, and bumps a
 * completion count.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class Futo5Activity extends AppCompatActivity {

	/**
	 * Carries the one-second timer ticks and the delayed no-internet image, so clearing its
	 * callbacks on a puzzle switch cancels both.
	 */
	private Handler tHandler;
	/**
	 * A separate handler for the congratulation overlay, so clearing tHandler on a switch does not
	 * cancel the overlay's hide.
	 */
	private Handler mHandler;
	private GridLayout mGridkeys;
	private GridLayout mGridlayout;
	private GridLayout mGridtools;
	private GridLayout mGridhelp;
	private Context mContext;
    private TextView gText;
    private TextView timer;
    private EditText notes;
    private TextView bt;
    private TextView gn;
    private int gameNo;
    /**
     * Given digits from the puzzle's clue list. Only nonzero givens are stored, and cells with an
     * entry here get no click listeners.
     */
    private Map<String,Integer> kakuroMap;
    /**
     * Seeded with the givens, then holds each player entry. A blanked cell maps to 0 rather than
     * being removed.
     */
    private Map<String,Integer> usersolMap;
	/**
	 * Maps each cell key to its board view. populateGrid overwrites the 25 entries on each
	 * rebuild, and handlers look views up here at click time.
	 */
	private Map<String,TextView> cellMap;
	/**
	 * Note text per cell, committed only when the selection moves to another cell.
	 */
	private Map<String,String> notesMap;
	/**
	 * Clue text per cell, handed to FutoTextDrawable whenever a cell's background is redrawn.
	 */
	private Map<String,String> clueMap;
    /**
     * Keys of revealed cells; every input button refuses to change a cell listed here.
     */
    private List<String> cellsBought;
    /**
     * Solution digit per cell, read by reveal, check and isGameOver.
     */
    private Map<String,Integer> solMap;
    private int selectedRowNum;
    private int selectedColNum;
    /**
     * Key of the selected cell, or "" when none; the input buttons report an error on "".
     */
    private String selectedGridNumber;
    /**
     * Elapsed seconds (0 to 59) and minutes of the current game, zeroed on each puzzle switch.
     */
    private int seconds;
    private int minutes;
    /**
     * While true, the timer keeps repainting but stops counting.
     */
    private boolean isAdShowing;
    private boolean gameover;
    /**
     * Message set by isValidNumber, which the digit handler shows when validation returns false.
     */
    private String errormsg;
    /**
     * Key of the cell highlighted as a row or column clash, or "" when none. Each input clears the
     * highlight, so only one cell is marked at a time.
     */
    private String conflictGrid;
    /**
     * fontSize and the cell size are computed once in updateCellDimens from the display height.
     */
    private float fontSize;
	private int helpFontSize;
    private double cellW;
    private double cellH;
    private List<Kakuro> kakuroList;
    private Kakuro currentPuzzle;
    private LocalStorage localStore;
	ImageView bannerAd2;
	private ImageView nointernet;
	private View congrats;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kakuroeasy);
		mGridlayout  = findViewById(R.id.GridLayout1);
		mGridkeys= findViewById(R.id.GridLayout2);
		mGridtools  = findViewById(R.id.GridLayout3);
		mGridhelp = findViewById(R.id.GridLayouthelp);
		// The help panel starts hidden; showHelp swaps it with the board.
		mGridhelp.setVisibility(View.GONE);
		gText = findViewById(R.id.game_message);
		notes = findViewById(R.id.notes);
		nointernet = findViewById(R.id.nointernet);

		timer  = findViewById(R.id.timer);
		bt = findViewById(R.id.bt);
		gn = findViewById(R.id.gn);
		bannerAd2 = findViewById(R.id.banner2);
		// The application context is used for storage and display metrics.
		mContext = getApplicationContext();
		tHandler = new Handler();
		gameNo=0;
		seconds=0;
		minutes=0;
		isAdShowing = false;
		gameover=false;
		localStore = new LocalStorage();
		// Must follow the findViewById calls and the mContext assignment, because updateCellDimens
		// sizes those views and sets their images. Any exception there falls back to 75-pixel
		// cells.
		updateCellDimens();
		mHandler = new Handler();
		cellMap = new HashMap<String,TextView>();
		// Handlers compare these to "", so they must be non-null before any tap.
		selectedGridNumber ="";
		conflictGrid="";
		congrats = findViewById(R.id.congrats);
		congrats.setVisibility(View.GONE);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.kakuromenu, menu);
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
		case R.id.action_goto:
			askGameNo();
			return true;
		case R.id.help_action:
			showHelp();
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
		// The loading block runs only on the first resume. getHelp fills mGridhelp below, so later
		// resumes skip rebuilding the board, buttons and help panel and only recheck the
		// no-internet image.
		if((kakuroList==null || kakuroList.size()==0) && mGridhelp.getChildCount()==0) {
			String json = localStore.loadJSONFromAsset(mContext,"futo5.json");
			ObjectMapper objectMapp = new ObjectMapper();
			KakuroList kL = new KakuroList();
			// A parse failure is ignored; the check below then chooses between the bundled list
			// and a full server load.
			try {
				kL = objectMapp.readValue(json, KakuroList.class);
			} catch (Exception e) {
			}
			if(kL!=null && kL.getKakuroList()!=null && kL.getKakuroList().size()>0) {
				kakuroList = kL.getKakuroList();
				// Starts one past the last completed game, as getMaxGame computes it.
				gameNo = getMaxGame();
				updateGrid(kakuroList.get(gameNo),false,null);
				localStore.storeKakuroData(mContext, kL,"futo5data");
				// Asks the server for puzzles beyond the bundled count, passing that count.
				// KakuroLoader appends any puzzles it receives and re-stores the whole list.
				new Futo5Activity.KakuroLoader().execute("http://puzzles.example/games/getMoreFuto5.php?id="+kakuroList.size());
			}else {
				gText.setText("Loading Kakuro Games from Server");
				// With no bundled list, the server's list replaces kakuroList once it arrives, and
				// the game at gameNo is drawn; gameNo is still 0 from onCreate.
				new Futo5Activity.KakuroLoader().execute( "http://puzzles.example/games/getFuto5.php");
			}
			// The buttons and help panel are built once and reused across puzzles.
			showButtons();
			getHelp();
		}
		checkInternet();
	}

	/**
	 * For gameNo 0 to 9 the image is hidden at once. From gameNo 10 on it appears 20 seconds
	 * later, unless a puzzle switch clears tHandler callbacks first. Once shown, it stays until
	 * this runs again with gameNo below 10.
	 */
	private void checkInternet() {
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
		tHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		if(!gameover){
			// The dialog appears only when usersolMap holds more keys than the givens, which
			// happens after any entry, reveal or blank on an open cell; for example, 6 givens plus
			// one entry gives 7 > 6. Cancel closes the dialog and stays on the screen.
			if(usersolMap!=null && usersolMap.size()>0 && usersolMap.size()>kakuroMap.size()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Save Game Before Exit");
				builder.setMessage("Do you want to save Game? ");
				builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						saveGame();
						Futo5Activity.super.onBackPressed();
					}
				});
				builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Futo5Activity.super.onBackPressed();
					}
				});
				builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
				builder.show();
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Help replaces the board without stopping the timer; its back button later rebuilds the
	 * current puzzle from scratch.
	 */
	private void showHelp(){
		if(kakuroList!=null &&  kakuroList.size()!=0) {
			mGridhelp.setVisibility(View.VISIBLE);
			mGridlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses the puzzle's numbers string, a comma-separated list of "key-given/clue" items. For
	 * example, "ff00-3/<clue>" stores given 3 in kakuroMap and usersolMap and the clue in clueMap,
	 * while "ff01-0/<clue>" stores only the clue. Each item needs both "-" and "/", or the
	 * indexing after split throws. All per-game maps and the selection are reset here, but
	 * populateGrid only appends cells, so mGridlayout must be empty beforehand.
	 */
	public void updateGrid(Kakuro kakuro,boolean restore,SavedKakuro savedKakuro){
		selectedGridNumber ="";
		currentPuzzle=kakuro;
		kakuroMap = new HashMap<String,Integer>();
		clueMap = new HashMap<String,String>();
		cellsBought = new ArrayList<String>();
		usersolMap = new HashMap<String, Integer>();
		notesMap = new HashMap<String, String>();
		String clues = kakuro.getNumbers();
		String[] bits = clues.split(",");
		for(int j = 0; j<bits.length; j++){
			String cells = bits[j];
			String[] vals = cells.split("-");
			String[] valclue = vals[1].split("/");
			if(!valclue[0].equals("0")) {
				kakuroMap.put(vals[0], Integer.parseInt(valclue[0]));
				usersolMap.put(vals[0], Integer.parseInt(valclue[0]));
			}
			clueMap.put(vals[0],valclue[1]);
		}
		populateSolution(kakuro);
		populateGrid();
		getBestTime();
		// On restore, the freshly seeded maps are swapped for the saved ones after the board
		// exists, and populateSavedGame repaints from them. Saved notes replace the empty map only
		// when they are non-empty.
		if(restore){
			cellsBought = savedKakuro.getCellsBought();
			usersolMap = savedKakuro.getUsersolMap();
			if(savedKakuro.getNotesMap()!=null && savedKakuro.getNotesMap().size()>0)
				notesMap = savedKakuro.getNotesMap();
			populateSavedGame();
		}
	}

	/**
	 * Walks the cells in the same row-major order populateGrid added them, so child index gridNum
	 * equals row*5+col; "ff23" is child 13. A revealed cell shows its solution in the reveal
	 * color, a given shows black, and a nonzero entry shows in the entry color. A 0 entry stays
	 * blank.
	 */
	private void populateSavedGame(){
		int gridNum = 0;
		for(int j = 0; j<5; j++){
			for(int k = 0;k<5;k++){
				String cellNumber = "ff"+j+k;
				if(cellsBought.contains(cellNumber) || usersolMap.get(cellNumber)!=null){
					TextView cellView = (TextView) mGridlayout.getChildAt(gridNum);
					if(cellsBought.contains(cellNumber)){
						cellView.setText(""+solMap.get(cellNumber));
						cellView.setTextColor(Color.parseColor("#006400"));
						cellView.setTypeface(null, Typeface.BOLD);
					}else if(kakuroMap.get(cellNumber)!=null && kakuroMap.get(cellNumber)!=0){
						cellView.setText(""+usersolMap.get(cellNumber));
						cellView.setTextColor(Color.BLACK);
						cellView.setTypeface(null, Typeface.BOLD);
					}else if(usersolMap.get(cellNumber)!=null && usersolMap.get(cellNumber)!=0){
						cellView.setText(""+usersolMap.get(cellNumber));
						cellView.setTextColor(Color.parseColor("#00356a"));
						cellView.setTypeface(null, Typeface.BOLD);
					}

				}

				gridNum++;
			}
		}


	}

	/**
	 * Solution items are "key-digit" pairs; "ff00-3" maps ff00 to 3. Every cell listed here must
	 * be matched in usersolMap before isGameOver passes.
	 */
	private void populateSolution(Kakuro kakuro){
		solMap = new HashMap<String,Integer>();
		String solution = kakuro.getSolution();
		String[] bits = solution.split(",");
		for(int j = 0; j<bits.length; j++){
			String cells = bits[j];
			String[] vals = cells.split("-");
			solMap.put(vals[0], Integer.parseInt(vals[1]));
		}
	}


	/**
	 * Creates the 25 cell views row by row and places each one with explicit row and column specs.
	 * Given cells show their digit and get no listeners, so they can never be selected. Open cells
	 * get a tap handler that selects the cell and shows its note read-only in the message line,
	 * and a long-press handler that selects it and opens the editable notes box.
	 */
	public void populateGrid(){

		for(int j = 0; j<5; j++){
			for(int k = 0;k<5;k++){
				TextView cellView = new TextView(this);

				final int rownum = j;
				final int colnum = k;
				int cellVal = 0;
				final String gridnumber = "ff"+j+k;
				if(kakuroMap.get(gridnumber)!=null)
					cellVal = kakuroMap.get(gridnumber);
				final String cellclue =	clueMap.get(gridnumber);

				if(cellVal!=0){
					cellView.setBackground(new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,false));
					cellView.setText(""+cellVal);
					cellView.setTextColor(Color.BLACK);
					cellView.setTypeface(null, Typeface.BOLD);
				}else{
					cellView.setBackground(new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,false)	);
					cellView.setTextColor(Color.parseColor("#00356a"));
					cellView.setTypeface(null, Typeface.BOLD);
					cellView.setOnClickListener(new View.OnClickListener() {


						@Override
						public void onClick(View v) {
							// Before the selection moves, any text typed in the notes box is
							// stored for the previous cell and that cell's plain background is
							// restored. An empty box leaves an older note in place.
							if(!selectedGridNumber.equals("")){
								String noteval = notes.getText().toString();
								if(!noteval.equals(""))	notesMap.put(selectedGridNumber, noteval);
								notes.setText("");
								FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(selectedGridNumber),(int)cellH,(int)cellW,false);
								TextView tv = cellMap.get(selectedGridNumber);
								tv.setBackground(ftd);
							}

							// Any clash highlight is cleared on a new selection.
							if(!conflictGrid.equals("")){
								FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
								TextView tv = cellMap.get(conflictGrid);
								tv.setBackground(ftd);
								conflictGrid="";
							}

							selectedGridNumber =gridnumber;
							selectedRowNum = rownum;
							selectedColNum= colnum;

							// true is passed only for the selected cell; redrawing with false
							// restores the plain look when the selection moves.
							FutoTextDrawable ftd = new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,true);
							TextView tv = cellMap.get(selectedGridNumber);
							tv.setBackground(ftd);
							notes.setVisibility(View.GONE);
							gText.setVisibility(View.VISIBLE);
							if(notesMap.get(selectedGridNumber)!=null) gText.setText("Notes : "+notesMap.get(selectedGridNumber));
							else  gText.setText("");

						}

					});
					cellView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							if(!selectedGridNumber.equals("")){
								String noteval = notes.getText().toString();
								if(!noteval.equals(""))	notesMap.put(selectedGridNumber, noteval);
								notes.setText("");
								FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(selectedGridNumber),(int)cellH,(int)cellW,false);
								TextView tv = cellMap.get(selectedGridNumber);
								tv.setBackground(ftd);
							}
							if(!conflictGrid.equals("")){
								FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
								TextView tv = cellMap.get(conflictGrid);
								tv.setBackground(ftd);
								conflictGrid="";
							}
							selectedGridNumber =gridnumber;
							selectedRowNum = rownum;
							selectedColNum= colnum;
							FutoTextDrawable ftd = new FutoTextDrawable(cellclue,(int)cellH,(int)cellW,true);
							TextView tv = cellMap.get(selectedGridNumber);
							tv.setBackground(ftd);

							notes.setVisibility(View.VISIBLE);
							gText.setVisibility(View.GONE);
							if(notesMap.get(selectedGridNumber)!=null) notes.setText(notesMap.get(selectedGridNumber));
							else  notes.setText("");
							return true;
						}
					});
				}
				cellView.setTextSize(fontSize);
				cellView.setGravity(Gravity.CENTER);
				mGridlayout.addView(cellView);
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				params.height = (int)cellH;
				params.width = (int)cellW;
				params.setGravity(Gravity.CENTER);
				params.columnSpec = GridLayout.spec(k);
				params.rowSpec = GridLayout.spec(j);

				cellView.setLayoutParams(params);
				// The listeners read views through cellMap at click time, so this entry must exist
				// before any tap.
				cellMap.put(gridnumber, cellView);

			}
		}
		notes.setVisibility(View.GONE);
		gText.setVisibility(View.VISIBLE);
		gText.setText("Click Game->Help for help");
		// Shows the 1-based game number over the list size; gameNo 2 of 40 shows "3/40".
		gn.setText((gameNo+1)+"/"+kakuroList.size());
		// Each rebuild posts a fresh timer loop, which is why puzzle switches clear tHandler
		// before calling updateGrid.
		startTimer();

	}

	/**
	 * Builds the digit keypad and the three tool buttons once. A key is cellW+35 wide by default,
	 * cellW+125 when fontSize is exactly 35, cellW+75 at exactly 30 and cellW at 16; with cellW
	 * 200 and fontSize 30, a key is 275 wide.
	 */
	private void showButtons(){
		int x = 1;
		int height = (int)cellH - 5;
		int width = (int)cellW + 35;
		if(fontSize == 35){
			width = (int)cellW + 125;
		}else if(fontSize == 30){
			width = (int)cellW + 75;
		}else if(fontSize == 16){
			width = (int)cellW ;
		}

		// Six keys are made but the sixth is disabled, so only 1 to 5 can be entered.
		while(x<7){
			Button button = new Button(this);
			button.setText(""+x);
			button.setTextSize(fontSize);

			if(x>5){
				button.setEnabled(false);
			}
			button.setBackgroundResource(R.drawable.round_button);
			final int digit = x;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(gameover) return;
					if(selectedGridNumber.equals("")){
						gText.setText("Select a cell to put number");
						return;
					}
					if(cellsBought.contains(selectedGridNumber)){
						gText.setText("Solution already provided for this Cell");

						return;
					}
					// isValidNumber rejects a digit already in the row or column and highlights
					// the clashing cell; in that case the entry is not written.
					if(!isValidNumber(""+digit,selectedRowNum,selectedColNum)){
						gText.setText(errormsg);
						return;
					}
					TextView tvt = cellMap.get(selectedGridNumber);
					tvt.setText(""+digit);
					tvt.setTextColor(Color.parseColor("#00356a"));
					usersolMap.put(selectedGridNumber,digit);
					// An entered number can end the game, as a revealed cell can through the same
					// check.
					if(isGameOver()){
						gameover = true;
						showCongrats(setBestTime());
						storeMaxGame(gameNo);
					}
					// The digit passed validation, so any earlier clash highlight is stale.
					if(!conflictGrid.equals("")){
						FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
						TextView tv = cellMap.get(conflictGrid);
						tv.setBackground(ftd);
						conflictGrid="";
					}

				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.height = height;
			params.width = width;
			button.setLayoutParams(params);
			mGridkeys.addView(button);
			x++;
		}

		// There are three tool slots: slot 0 reveals, slot 1 blanks and slot 2 checks. Each pass
		// creates both a Button and an ImageButton but adds only the one its slot uses.
		int i = 0;
		while(i<3){
			Button button = new Button(this);
			ImageButton imageButton = new ImageButton(this);

			if(i==0){
				imageButton.setImageResource(R.drawable.number);
				imageButton.setBackgroundResource(R.drawable.round_button);
				imageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(gameover) return;
						if(selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
							return;
						}
						if(cellsBought.contains(selectedGridNumber)){
							gText.setText("Solution already provided for this Cell");
							return;
						}
						// Reveal skips validation, writes the solution digit, and locks the cell
						// through cellsBought, so later edits to it are refused.
						TextView tvt = cellMap.get(selectedGridNumber);
						tvt.setText(""+solMap.get(selectedGridNumber));
						usersolMap.put(selectedGridNumber,solMap.get(selectedGridNumber));

						tvt = cellMap.get(selectedGridNumber);

						tvt.setTypeface(null, Typeface.BOLD);
						tvt.setTextColor(Color.parseColor("#006400"));
						cellsBought.add(selectedGridNumber);
						if(isGameOver()){
							gameover = true;
							showCongrats(setBestTime());
							storeMaxGame(gameNo);
						}
						if(!conflictGrid.equals("")){
							FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
							TextView tv = cellMap.get(conflictGrid);
							tv.setBackground(ftd);
							conflictGrid="";
						}

					}
				});
			}else if(i==1){
				button.setText("Blank");
				button.setBackgroundResource(R.drawable.round_button);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(gameover) return;
						if(selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
							return;
						}
						if(cellsBought.contains(selectedGridNumber)){
							gText.setText("Solution already provided for this Cell");
							return;
						}
						TextView tvt = cellMap.get(selectedGridNumber);
						tvt.setText("");
						// Stores 0 instead of removing the key. isValidNumber skips zeros,
						// isGameOver treats 0 as a mismatch, and the back-press check still counts
						// the cell as touched.
						usersolMap.put(selectedGridNumber,0);
						if(!conflictGrid.equals("")){
							FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
							TextView tv = cellMap.get(conflictGrid);
							tv.setBackground(ftd);
							conflictGrid="";
						}
					}
				});

			}else{
				imageButton.setImageResource(R.drawable.checkmark);
				imageButton.setBackgroundResource(R.drawable.round_button);
				imageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(gameover) return;
						if(selectedGridNumber.equals("")){
							gText.setText("Select a cell to put number");
							return;
						}
						if(cellsBought.contains(selectedGridNumber)){
							gText.setText("Solution already provided for this Cell");
							return;
						}
						// Check only reports and colors the cell; it neither locks the cell nor
						// ends the game.
						if(usersolMap.get(selectedGridNumber)==null || usersolMap.get(selectedGridNumber)==0){
							gText.setText("No Number to check for");
							return;
						}
						if(solMap.get(selectedGridNumber)==usersolMap.get(selectedGridNumber)){
							gText.setText("The Number: "+usersolMap.get(selectedGridNumber)+" is Correct");
							TextView ttg = cellMap.get(selectedGridNumber);
							ttg.setTextColor(Color.parseColor("#006400"));
						}else{
							gText.setText("The Number: "+usersolMap.get(selectedGridNumber)+" is Not Correct");
							TextView ttg = cellMap.get(selectedGridNumber);
							ttg.setTextColor(Color.parseColor("#FF0000"));
						}
					}
				});

			}
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.height = height;
			params.width = width;

			GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
			params2.height = height;
			params2.width = width;

			button.setLayoutParams(params);
			imageButton.setLayoutParams(params2);
			if(i==1){
				mGridtools.addView(button);
			}else{
				mGridtools.addView(imageButton);
			}
			i++;
		}

	}
	/**
	 * next=true advances and wraps past the last game to 0, while next=false reloads the current
	 * game. Either way the timer callbacks, clock, game-over flag and board are reset before
	 * updateGrid.
	 */
	private void getNewGame(boolean next){
		if(kakuroList!=null &&  kakuroList.size()!=0){
			if(next){
				gameNo = gameNo + 1;
				if(gameNo>=kakuroList.size()) gameNo=0;
			}

			Kakuro kakuro = kakuroList.get(gameNo);
			tHandler.removeCallbacksAndMessages(null);
			seconds=0;
			minutes=0;
			gameover=false;
			mGridlayout.removeAllViews();
			checkInternet();
			updateGrid(kakuro,false,null);
		}
	}
	private void getPrevGame(){
		if(kakuroList!=null &&  kakuroList.size()!=0){
			gameNo = gameNo - 1;
			// Stepping back stops at the first game rather than wrapping.
			if(gameNo<0) gameNo=0;

			Kakuro kakuro = kakuroList.get(gameNo);
			tHandler.removeCallbacksAndMessages(null);
			seconds=0;
			minutes=0;
			gameover=false;
			mGridlayout.removeAllViews();
			checkInternet();
			updateGrid(kakuro,false,null);
		}
	}

	private void askGameNo(){
		final EditText input = new EditText(this);
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Game No");
		builder.setView(input);

		// Set up the buttons
		builder.setCancelable(true);
		builder.setPositiveButton("Go To Game",
				new DialogInterface.OnClickListener() {
			@Override
					public void onClick(DialogInterface dialog, int which) {
				// Empty or non-numeric input makes parseInt throw, and the dialog then does
				// nothing.
				try {
					int gNo = Integer.parseInt(input.getText().toString());
					goToGame(gNo);
				} catch (Exception e) {
				}

			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			@Override
					public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	/**
	 * Takes a 1-based number, and anything outside 1 to size opens the first game. Input 0 gives
	 * -1; with 50 games, input 51 gives 50; both reset to 0.
	 */
	private void goToGame(int gameNum){
		if(kakuroList!=null &&  kakuroList.size()!=0){
			this.gameNo =  gameNum-1;
			if(this.gameNo<0 || this.gameNo>=kakuroList.size()) this.gameNo=0;

			Kakuro kakuro = kakuroList.get(gameNo);
			tHandler.removeCallbacksAndMessages(null);
			seconds=0;
			minutes=0;
			gameover=false;
			mGridlayout.removeAllViews();
			checkInternet();
			updateGrid(kakuro,false,null);
		}
	}
	/**
	 * Each tick reschedules itself one second later. Once gameover is set, the next tick returns
	 * without reposting, which freezes the clock. Seconds roll over at 60, so 00:59 plus one tick
	 * shows 01:00.
	 */
	private void startTimer() {
		tHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(gameover)return;
				if(!isAdShowing) seconds += 1;
				if(seconds>=60){
					seconds = 0;
					minutes++;
				}
				String dispsec = String.format("%02d", seconds);
				String dispmin = String.format("%02d", minutes);
				timer.setText(dispmin+":"+dispsec);
				tHandler.postDelayed(this, 1000);
			}
		}, 1000);
	}

	/**
	 * Returns true only when every solution cell has an equal value in usersolMap, so a missing
	 * key or a 0 blank fails. An empty solution map therefore counts as finished.
	 */
	private boolean isGameOver(){
		Iterator<Map.Entry<String, Integer>> it = solMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String,Integer> pair = (Map.Entry<String,Integer>)it.next();
			String key = pair.getKey();
			int val = pair.getValue();
			if(usersolMap.get(key)!=null && usersolMap.get(key)==val) {
				continue;
			}
			else return false;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 1000);
		return true;
	}

	/**
	 * The stored value is the index of the last completed game, and the result is the index after
	 * it. With 10 games, "4" gives 5 and "9" wraps to 0; a missing or unparsable value gives 0.
	 */
	private int getMaxGame(){
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		int maxGame=0;
		try {
			String max = pref.getString("MaxFuto5Game", "");
			maxGame = Integer.parseInt(max);
			++maxGame;
			if(maxGame>=kakuroList.size()) maxGame=0;
		} catch (Exception e) {
		}
		return maxGame;
	}

	/**
	 * Bumps the local completed-games count and reports the completion to the server without using
	 * the reply. It then records this index as the last completed game, even if it is lower than
	 * the one stored before.
	 */
	private void storeMaxGame(int maxGame){
		CompleteGames completeGames = localStore.loadCG(mContext);
		int count = 0;
		if(completeGames == null)	completeGames = new CompleteGames();
		else{
			count = completeGames.getGameCount();
		}
		completeGames.setGameCount(count+1);
		localStore.storeCG(mContext, completeGames);
		new Futo5Activity.KakuroLoader().execute( "http://puzzles.example/games/updateGameCompletestats.php?game=futo5");
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("MaxFuto5Game", ""+maxGame);
		editor.apply();
	}
	/**
	 * Public with a View parameter so a layout view can name it as its click handler. It reports
	 * the tap to the server, then opens the market: URI, showing a toast if no app can handle it.
	 */
	public void doPaid(View v){
		new Futo5Activity.KakuroLoader().execute( "http://puzzles.example/games/updateGameAdstats.php?game=futo5");
		Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Scans every nonzero entry except the target cell, including the givens since usersolMap is
	 * seeded with them, and fails at the first one in the same row or column holding the same
	 * digit. Row and column come from the key, so "ff14" is row 1, column 4. Entering 4 at row 1,
	 * column 2 while ff14=4 sets errormsg to "4 Present in Row or Column", moves the clash
	 * highlight from any earlier cell to ff14, and returns false.
	 */
	private boolean isValidNumber(String value, int rownum, int colnum){
		Iterator<Map.Entry<String, Integer>> it = usersolMap.entrySet().iterator();
		String gridno = "ff"+rownum+colnum;
		while (it.hasNext()) {
			Map.Entry<String,Integer> pair = (Map.Entry<String,Integer>)it.next();
			String key = pair.getKey();
			int val = pair.getValue();
			if(key.equals(gridno) || val==0 ) {
				continue;
			}
			else {
				try {
					int kr = Integer.parseInt(key.substring(2, 3));
					int kc = Integer.parseInt(key.substring(3));
					int vs = Integer.parseInt(value);
					if((kr == rownum || kc == colnum) && vs==val){
						errormsg = value +" Present in Row or Column";
						if(!conflictGrid.equals("")){
							FutoTextDrawable ftd = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false);
							TextView tvi = cellMap.get(conflictGrid);
							tvi.setBackground(ftd);
						}
						conflictGrid=key;
						FutoTextDrawable ftdi = new FutoTextDrawable(clueMap.get(conflictGrid),(int)cellH,(int)cellW,false,true);
						TextView tvi = cellMap.get(conflictGrid);
						tvi.setBackground(ftdi);
						return false;
					}
				} catch (Exception e) {
					errormsg = e.getMessage();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The best time is stored unpadded as "minutes:seconds"; "3:7" is shown as "03:07", and a
	 * missing value shows "N/A".
	 */
	private void getBestTime(){
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		String bestTime = pref.getString("bestfuto5time", "");
		if(bestTime==null || bestTime.equals("")){
			bt.setText("N/A");
			return;
		}
		int bmin = Integer.parseInt(bestTime.split(":")[0]);
		int sec = Integer.parseInt(bestTime.split(":")[1]);
		String dispsec = String.format("%02d", sec);
		String dispmin = String.format("%02d", bmin);
		bt.setText(dispmin+":"+dispsec);
	}
	/**
	 * The first finish always becomes the best time; later finishes replace it only when strictly
	 * faster. A 2:15 finish beats a stored "2:30", but an equal time returns false, so the plain
	 * congratulation message is shown.
	 */
	private boolean setBestTime(){
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		String bestTime = pref.getString("bestfuto5time", "");
		if(bestTime==null || bestTime.equals("")){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("bestfuto5time", this.minutes+":"+seconds);
			editor.apply();
			String dispsec = String.format("%02d", seconds);
			String dispmin = String.format("%02d", this.minutes);
			bt.setText(dispmin+":"+dispsec);
			return true;
		}
		int bmin = Integer.parseInt(bestTime.split(":")[0]);
		int sec = Integer.parseInt(bestTime.split(":")[1]);
		if(this.minutes<bmin || (bmin==this.minutes && seconds<sec)){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("bestfuto5time", this.minutes+":"+seconds);
			editor.apply();
			String dispsec = String.format("%02d", seconds);
			String dispmin = String.format("%02d", this.minutes);
			bt.setText(dispmin+":"+dispsec);
			return true;
		}
		return false;
	}

	/**
	 * Sizes text and cells from the display height, with fontSize = height / (scaledDensity * 45);
	 * 1920 pixels at scaledDensity 3 gives about 14.2. Cell height uses integer division: 1920
	 * falls in the 1801 to 2400 band and gets 1920/11 = 174, and width 1080 gives cellW of about
	 * 203.8. Heights under 900 use thirteenths and sixths, and heights from 900 to 1800 use
	 * twelfths. Any exception falls back to 75-pixel square cells without resetting fontSize.
	 */
	private void updateCellDimens(){

		try {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;

			float density  = mContext.getResources().getDisplayMetrics().scaledDensity;
			float scaleFactor = density * 45;
			fontSize =  height/scaleFactor;
			ImageView notesim = findViewById(R.id.notesimage);
			TextView btheader = findViewById(R.id.btheader);
			TextView gnheader = findViewById(R.id.gnheader);
			if(height<900){
				cellH = height/13;
				cellW = width/6;
				helpFontSize = 10;
				bannerAd2.setImageResource(R.drawable.mobilead1);
				nointernet.setImageResource(R.drawable.mobile7);
				notesim.setImageResource(R.drawable.notes);
			}else if(height>2400){
				cellH = height/11;
				cellW = (double)width/5.3;
				helpFontSize = 35;
				bannerAd2.setImageResource(R.drawable.mobilead);
				nointernet.setImageResource(R.drawable.mobile7);
				notesim.setImageResource(R.drawable.notesb);
			}else if(height>1800){
				cellH = height/11;
				cellW = (double)width/5.3;
				helpFontSize = 30;
				bannerAd2.setImageResource(R.drawable.mobilead);
				nointernet.setImageResource(R.drawable.mobile7);
				notesim.setImageResource(R.drawable.notesb);
			}else{
				cellH = height/12;
				cellW = (double)width/5.3;
				helpFontSize = 16;
				bannerAd2.setImageResource(R.drawable.mobilead1);
				nointernet.setImageResource(R.drawable.mobile7);
				notesim.setImageResource(R.drawable.notes);
			}
			gText.setTextSize(fontSize);
			notes.setTextSize(fontSize);
			timer.setTextSize(fontSize);
			gn.setTextSize(fontSize);
			bt.setTextSize(fontSize);
			btheader.setTextSize(fontSize);
			gnheader.setTextSize(fontSize);
		} catch (Exception e) {
			cellH = 75;
			cellW = 75;
		}
	}
	/**
	 * Builds the help panel once as image-and-caption pairs at cell size. Its back button hides
	 * the panel and rebuilds the current puzzle from scratch, so the clock restarts and entries,
	 * reveals and notes are lost.
	 */
	private void getHelp(){
		int height = (int) cellH;
		int width = (int) cellW + 20;
		ImageButton headbtn = new ImageButton(this);
		headbtn.setImageResource(R.drawable.back);
		headbtn.setBackgroundResource(R.drawable.number_rect_green);
		headbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mGridhelp.setVisibility(View.GONE);
				mGridlayout.setVisibility(View.VISIBLE);
				Kakuro kakuro = currentPuzzle;
				tHandler.removeCallbacksAndMessages(null);
				seconds=0;
				minutes=0;
				gameover= false;
				mGridlayout.removeAllViews();
				updateGrid(kakuro,false,null);
			}
		});
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.height = height;
		params.width = width;
		headbtn.setLayoutParams(params);
		mGridhelp.addView(headbtn);
		TextView gridButtonfsetlefthead = new TextView(this);
		gridButtonfsetlefthead.setText("HELP MENU FOR FUTOSHIKI");
		gridButtonfsetlefthead.setTextSize(helpFontSize);
		mGridhelp.addView(gridButtonfsetlefthead);
		Button gridButtonfsetleft = new Button(this);
		gridButtonfsetleft.setBackgroundResource(R.drawable.number_rect);
		GridLayout.LayoutParams params2 = new GridLayout.LayoutParams();
		params2.height = height;
		params2.width = width;
		gridButtonfsetleft.setLayoutParams(params2);
		mGridhelp.addView(gridButtonfsetleft);


		TextView gridButtonfsetright = new TextView(this);
		gridButtonfsetright.setText("Fill numbers 1 to 5 with rules below");
		gridButtonfsetright.setTextSize(helpFontSize);
		mGridhelp.addView(gridButtonfsetright);
		ImageView gridButtonfsetleftimage = new ImageView(this);
		gridButtonfsetleftimage.setImageResource(R.drawable.notes);
		GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
		params3.height = height;
		params3.width = width;
		gridButtonfsetleftimage.setLayoutParams(params3);
		mGridhelp.addView(gridButtonfsetleftimage);
		TextView gridButtonfsetlefttext = new TextView(this);
		gridButtonfsetlefttext.setText("Enter notes for a cell");
		gridButtonfsetlefttext.setTextSize(helpFontSize);
		mGridhelp.addView(gridButtonfsetlefttext);
		Button gridButtonfsetleft5 = new Button(this);
		gridButtonfsetleft5.setBackgroundResource(R.drawable.fhelp1);
		GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
		params4.height = height;
		params4.width = width;
		gridButtonfsetleft5.setLayoutParams(params4);
		mGridhelp.addView(gridButtonfsetleft5);
		TextView gridButtonfsetright5 = new TextView(this);
		gridButtonfsetright5.setText("Cell on the left more than 3");
		gridButtonfsetright5.setTextSize(helpFontSize);
		mGridhelp.addView(gridButtonfsetright5);
		ImageButton gridButtonfsetleft6 = new ImageButton(this);
		gridButtonfsetleft6.setImageResource(R.drawable.number);
		gridButtonfsetleft6.setBackgroundResource(R.drawable.round_button_pressed);
		GridLayout.LayoutParams params5 = new GridLayout.LayoutParams();
		params5.height = height;
		params5.width = width;
		gridButtonfsetleft6.setLayoutParams(params5);
		mGridhelp.addView(gridButtonfsetleft6);
		TextView gridButtonfsetright6 = new TextView(this);
		gridButtonfsetright6.setText("Fill a number for cell");
		gridButtonfsetright6.setTextSize(helpFontSize);
		mGridhelp.addView(gridButtonfsetright6);
		ImageButton gridButtonfsetleft7 = new ImageButton(this);
		gridButtonfsetleft7.setImageResource(R.drawable.checkmark);
		gridButtonfsetleft7.setBackgroundResource(R.drawable.round_button);
		GridLayout.LayoutParams params6 = new GridLayout.LayoutParams();
		params6.height = height;
		params6.width = width;
		gridButtonfsetleft7.setLayoutParams(params6);
		mGridhelp.addView(gridButtonfsetleft7);
		TextView gridButtonfsetright7 = new TextView(this);
		gridButtonfsetright7.setText("Check a number for cell");
		gridButtonfsetright7.setTextSize(helpFontSize);
		mGridhelp.addView(gridButtonfsetright7);

	}
	/**
	 * The timer state is not saved, and nothing is saved before a puzzle list exists.
	 */
	private void saveGame(){
		if (kakuroList == null || kakuroList.size() == 0) {
			return;
		}
		SavedKakuro skakuro = new SavedKakuro();
		skakuro.setNotesMap(notesMap);
		// The puzzle itself is saved with the board, so a restore does not take it from kakuroList.
		// There is one slot, and each save overwrites it.
		skakuro.setKakuro(currentPuzzle);
		skakuro.setUsersolMap(usersolMap);
		skakuro.setCellsBought(cellsBought);
		skakuro.setGameNo(gameNo);
		localStore.storeKakuroGame(mContext, skakuro,"savedfuto5");
		gText.setText("Current Game is saved");
	}

	/**
	 * Restores into the saved puzzle with the clock at zero. The saved game number drives later
	 * navigation but is reset to 0 if it does not fit the current list, while the board still
	 * shows the saved puzzle.
	 */
	private void openSavedGame(){
		if (kakuroList == null || kakuroList.size() == 0) {
			return;
		}
		SavedKakuro skakuro = localStore.getKakuroGame(mContext,"savedfuto5");
		if(skakuro==null){
			gText.setText("No Saved Game present");
			return;
		}
		Kakuro kakuro = skakuro.getKakuro();
		tHandler.removeCallbacksAndMessages(null);
		seconds=0;
		minutes=0;
		gameover=false;
		mGridlayout.removeAllViews();
		gameNo = skakuro.getGameNo();
		if(gameNo<0 || gameNo>=kakuroList.size()) gameNo=0;
		checkInternet();
		updateGrid(kakuro,true,skakuro);
	}

	/**
	 * Public with a View parameter so a layout view can call it. It opens the notes box for the
	 * selected cell, and the text is stored only when another cell is selected.
	 */
	public void doNotes(View v){

		if(!selectedGridNumber.equals("")){
			notes.setVisibility(View.VISIBLE);
			gText.setVisibility(View.GONE);
			if(notesMap.get(selectedGridNumber)!=null) notes.setText(notesMap.get(selectedGridNumber));
			else  notes.setText("");
		}else{
			gText.setText("Please select a cell to enter notes");
		}
	}

	/**
	 * The overlay hides after 10 seconds on mHandler, which puzzle switches do not clear.
	 */
	private void showCongrats(boolean best){
		if(best){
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

	/**
	 * Fetches and decodes a bitmap from the first URL on a background thread, then sets it on the
	 * given view; any exception leaves the result null.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

	/**
	 * One task type serves three request kinds. onPostExecute chooses its handling by substrings
	 * of the URL, which doInBackground records in urlString.
	 */
	private class KakuroLoader extends AsyncTask<String, Void, String> {
		private String urlString;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls){
			String simpleurl = urls[0];
			urlString = urls[0];
			URL url;
			String result = null;
			try {
				url = new URL(simpleurl);

				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(25000 /* milliseconds */);
				urlConnection.setConnectTimeout(25000 /* milliseconds */);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				// Starts the query
				urlConnection.connect();
				InputStream stream = urlConnection.getInputStream();
				if(stream!=null)
					result = readStream(stream);
			} catch (Exception e) {
			}
			return result;
		}

		protected void onPostExecute(String result) {
			// Stats requests need no handling of the reply.
			if(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")){

			}else if(urlString.contains("getMoreFuto5")){
				if(result!=null){
					ObjectMapper objectMapp = new ObjectMapper();
					KakuroList kL = new KakuroList();
					try {
						kL = objectMapp.readValue(result, KakuroList.class);
					} catch (Exception e) {
					}
					if(kL!=null && kL.getKakuroList()!=null && kL.getKakuroList().size()>0){
						List<Kakuro> kL1 = kL.getKakuroList();
						// New puzzles are appended after the existing ones, so current game
						// numbers stay valid; the merged list is stored and the counter refreshed.
						kakuroList.addAll(kL1);
						kL.setKakuroList(kakuroList);
						localStore.storeKakuroData(mContext, kL,"futo5data");
						gn.setText((gameNo+1)+"/"+kakuroList.size());
					}
				}
			}else{
				if(result!=null){
					ObjectMapper objectMapp = new ObjectMapper();
					KakuroList kL = new KakuroList();
					try {
						kL = objectMapp.readValue(result, KakuroList.class);
					} catch (Exception e) {
					}
					if(kL!=null && kL.getKakuroList()!=null && kL.getKakuroList().size()>0){
						// A full load replaces the list and draws the game at gameNo.
						kakuroList = kL.getKakuroList();
						Kakuro kakuro = kakuroList.get(gameNo);
						updateGrid(kakuro,false,null);
						localStore.storeKakuroData(mContext, kL,"futo5data");
					}

				}
			}

		}

		/**
		 * Joins lines without separators, which is enough for a JSON body but drops line breaks.
		 */
		private  String readStream(InputStream is) throws IOException {
			BufferedReader reader = null;
			StringBuffer response = new StringBuffer();
			reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			return response.toString();
		}
	}
}
