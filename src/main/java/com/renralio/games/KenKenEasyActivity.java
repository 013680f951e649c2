/*
 * Plays 5x5 KenKen puzzles: it loads a puzzle list from a bundled asset (or from a server when the
 * asset yields nothing), draws a grid of 25 cell TextViews, and lets the player fill cells with
 * the keys 1 to 5. The clue and solution strings of the current puzzle are split into maps keyed
 * by cell id. The player's entries, revealed cells and notes sit in parallel maps, which saveGame
 * and openSavedGame store through LocalStorage. A Handler-driven timer ticks once a second until
 * the puzzle is solved; then the best time and the last finished game are written to preferences.
 * Every switch of game stops the timer, resets the counters, clears the grid and only then calls
 * updateGrid.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridLayout.LayoutParams;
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

/**
 * All game state lives in the fields declared at the bottom; onCreate resets it and passes
 * savedInstanceState only to super.
 */
public class KenKenEasyActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kakuroeasy);
		mGridlayout = findViewById(R.id.GridLayout1);
		mGridkeys = findViewById(R.id.GridLayout2);
		mGridtools = findViewById(R.id.GridLayout3);
		mGridhelp = findViewById(R.id.GridLayouthelp);
		// The help panel stays hidden until showHelp swaps it in for the puzzle grid.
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
		seconds=0;
		minutes =0;
		gameover = false;
		localStore = new LocalStorage();
		// This must run after gText, notes, timer, gn, bt, bannerAd2, nointernet and mContext are
		// assigned, since it sizes and sets images on them. Puzzles are not loaded here but in
		// onResume.
		updateCellDimens();
		mHandler = new Handler();
		cellMap = new HashMap<String,TextView>();
		// Click handlers treat an empty string as "no cell selected" and "no conflict
		// highlighted", so both must start as "" rather than null.
		selectedGridNumber = "";
		conflictGrid = "";
		congrats= findViewById(R.id.congrats);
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
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.action_goto:
				askGameNo();
				return true;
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

			default:
				// Unknown item ids return false so the framework can handle them.
				return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After the first pass getHelp has filled mGridhelp, so this block runs once per activity
		// instance; later resumes neither rebuild the key pad nor reload puzzles, even if the
		// first load produced no puzzles.
		if((kakuroList == null || kakuroList.size() == 0) && mGridhelp.getChildCount() == 0){
			String data = localStore.loadJSONFromAsset(mContext,"kenkeneasy.json");
			ObjectMapper objectMapper = new ObjectMapper();
			KakuroList kList = new KakuroList();
			try {
				// A parse failure is swallowed and leaves kList as the fresh object, which sends
				// control to the server branch below.
				kList = objectMapper.readValue(data, KakuroList.class);
			} catch (Exception e1) {
			}
			if(kList != null && kList.getKakuroList() != null && kList.getKakuroList().size() > 0){
				kakuroList = kList.getKakuroList();
				// getMaxGame needs kakuroList already assigned, because it wraps the stored index
				// against the list size.
				gameNo =getMaxGame();
				updateGrid(kakuroList.get(gameNo),false,null);
				localStore.storeKakuroData(mContext, kList,"kenkeneasydata");
				// Passes the current list size as id; the getMoreKenkenEasy branch of
				// onPostExecute appends whatever comes back.
				new KakuroLoader().execute("http://kenken-server.example/games/getMoreKenkenEasy.php?id="+kakuroList.size());
			}else{
				gText.setText("Loading KenKen Games from Server");
				// The full-list response replaces kakuroList and shows the puzzle at gameNo, which
				// is still 0 at this point.
				new KakuroLoader().execute("http://kenken-server.example/games/getKenkenEasy.php");
			}
			// The key pad and help panel are built once here; cellW, cellH and the font sizes must
			// already be set by updateCellDimens.
			showButtons();
			getHelp();
		}
		checkInternet();
	}

	/**
	 * Indexes 0 to 9 (games 1 to 10) hide the nointernet image at once; from index 10 on it
	 * appears after 20 seconds. The delayed post goes on tHandler, so every
	 * removeCallbacksAndMessages call on it also cancels a pending show.
	 */
	private void checkInternet(){
		if(gameNo < 10){
			nointernet.setVisibility(View.GONE);
		}else{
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
		// Cancels the ticking timer and any pending nointernet show so neither runs after the
		// activity is gone.
		tHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackPressed() {
		// Asks only for an unfinished game in which the player has touched at least one cell; a
		// Blank entry stores 0 and still counts.
		if(!gameover && usersolMap!= null && usersolMap.size() > 0){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Save Game Before Exit");
			alertDialog.setMessage("Do you want to save Game? ");
			alertDialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					saveGame();
					// Calls the superclass directly so this override, and its prompt, is not
					// entered again.
					KenKenEasyActivity.super.onBackPressed();
				}
			});
			alertDialog.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					KenKenEasyActivity.super.onBackPressed();
				}
			});
			// Cancel does nothing, which leaves the activity open.
			alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog.show();
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * The timer keeps running while help is shown; the help panel's back button restarts the
	 * current puzzle from zero.
	 */
	private void showHelp() {
		if(kakuroList == null || kakuroList.size() == 0 ){
			return;
		}
		mGridhelp.setVisibility(View.VISIBLE);
		mGridlayout.setVisibility(View.GONE);
	}

	/**
	 * Callers must clear mGridlayout first, because populateGrid appends 25 new views. With saved
	 * true, savedKakuro must be non-null; its notes replace the fresh map only when non-empty.
	 * Each clue entry is "cellId-text" split on '-', so "ff00-abc" maps ff00 to abc and any text
	 * after a second '-' is dropped. cellMap is not cleared; populateGrid overwrites all 25 ids.
	 */
	public void updateGrid(Kakuro kakuro, boolean saved, SavedKakuro savedKakuro) {
		selectedGridNumber = "";
		currentPuzzle = kakuro;
		clueMap = new HashMap<String, String>();
		notesMap = new HashMap<String, String>();
		if(saved){
			cellsBought = savedKakuro.getCellsBought();
			usersolMap = savedKakuro.getUsersolMap();
			if(savedKakuro.getNotesMap() != null && savedKakuro.getNotesMap().size() > 0){
				notesMap = savedKakuro.getNotesMap();
			}
		}else{
			cellsBought = new ArrayList<String>();
			usersolMap = new HashMap<String, Integer>();
		}
		String nbr[]= kakuro.getNumbers().split(",");
		for (int j=0;j<nbr.length;j++){
			String cellsplit[] = nbr[j].split("-");
			clueMap.put(cellsplit[0], cellsplit[1]);
		}
		// The solution map must exist before populateSavedGame, which copies solutions into
		// revealed cells.
		populateSolution(kakuro);
		populateGrid();
		getBestTime();
		if(saved){
			populateSavedGame();
		}
	}

	/**
	 * Walks cells in the same row-major order that populateGrid added them, so child index count
	 * matches id "ff"+row+column; row 2, column 3 gives index 13. Revealed cells show the
	 * solution, non-zero entries show the player's number, and blanked zeros stay empty.
	 */
	private void populateSavedGame() {
		int count = 0;
		for (int row = 0; row < 5; row++) {
			for (int column = 0; column < 5; column++) {

				String gridId = "ff" + row + column;
				if(cellsBought.contains(gridId) || usersolMap.get(gridId) != null){
					TextView textview = (TextView) mGridlayout.getChildAt(count);
					if(cellsBought.contains(gridId)){
						textview.setText(""+solMap.get(gridId));
						textview.setTextColor(Color.parseColor("#006400"));
						textview.setTypeface(null, Typeface.BOLD);
					}else if(usersolMap.get(gridId) != null && usersolMap.get(gridId) !=0){
						textview.setText(""+usersolMap.get(gridId));
						textview.setTextColor(Color.BLACK);
						textview.setTypeface(null, Typeface.BOLD);
					}
				}
				count++;
			}
		}
	}

	/**
	 * Uses the same "cellId-value" pair format as the clues; a value that is not an integer throws
	 * NumberFormatException out of updateGrid.
	 */
	private void populateSolution(Kakuro kakuro) {
		solMap= new HashMap<String, Integer>();
		String nbr[]= kakuro.getSolution().split(",");
		for (int j=0;j<nbr.length;j++){
			String cellsplit[] = nbr[j].split("-");
			solMap.put(cellsplit[0], Integer.parseInt(cellsplit[1]));
		}
	}

	/**
	 * Row and column must stay single digits, because isValidNumber reads them back from
	 * characters 2 and 3 of the id.
	 */
	public void populateGrid() {
		for (int row = 0; row < 5; row++) {
			for (int column = 0; column < 5; column++) {
				final TextView textview = new TextView(this);
				// cell ids are "ff" followed by the row and column digits
				final String gridId = "ff" + row + column;
				final int rowNum = row;
				final int colNum = column;
				String clue = clueMap.get(gridId);
				KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
				textview.setBackground(shape);
				textview.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Deselecting the previous cell redraws its plain background and commits
						// the notes editor text as that cell's note; an empty editor leaves any
						// stored note as it was.
						if(!selectedGridNumber.equals("")){
							String clue = clueMap.get(selectedGridNumber);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(selectedGridNumber);
							preTexview.setBackground(shape);
							String note = notes.getText().toString();
							if(!note.equals("")){
								notesMap.put(selectedGridNumber,note);
							}
							notes.setText("");
						}
						if(!conflictGrid.equals("")){
							String clue = clueMap.get(conflictGrid);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(conflictGrid);
							preTexview.setBackground(shape);
							conflictGrid = "";
						}
						// The selected row and column are kept apart from the id so the number
						// keys can pass them to isValidNumber without parsing.
						selectedGridNumber = gridId;
						selectedRowNum = rowNum;
						selectedColNum = colNum;
						String clue = clueMap.get(selectedGridNumber);
						KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,true,clueFontSize);
						TextView selTexview = cellMap.get(selectedGridNumber);
						selTexview.setBackground(shape);
						notes.setVisibility(View.GONE);
						gText.setVisibility(View.VISIBLE);
						if(notesMap.get(selectedGridNumber) != null){
							gText.setText("Notes : "+notesMap.get(selectedGridNumber));
						}else{
							gText.setText("");
						}
					}

				});
				// Same deselect and select steps as a plain click, but this opens the notes editor
				// filled with the cell's note; returning true consumes the press so the plain
				// click does not also fire.
				textview.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(!selectedGridNumber.equals("")){
							String clue = clueMap.get(selectedGridNumber);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(selectedGridNumber);
							preTexview.setBackground(shape);
							String note = notes.getText().toString();
							if(!note.equals("")){
								notesMap.put(selectedGridNumber,note);
							}
							notes.setText("");
						}
						if(!conflictGrid.equals("")){
							String clue = clueMap.get(conflictGrid);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(conflictGrid);
							preTexview.setBackground(shape);
							conflictGrid = "";
						}
						selectedGridNumber = gridId;
						selectedRowNum = rowNum;
						selectedColNum = colNum;
						String clue = clueMap.get(selectedGridNumber);
						KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,true,clueFontSize);
						TextView selTexview = cellMap.get(selectedGridNumber);
						selTexview.setBackground(shape);
						notes.setVisibility(View.VISIBLE);
						gText.setVisibility(View.GONE);
						if(notesMap.get(selectedGridNumber) != null){
							notes.setText(notesMap.get(selectedGridNumber));
						}else{
							notes.setText("");
						}
						return true;
					}

				});
				textview.setTypeface(null, Typeface.BOLD);
				textview.setTextSize(fontSize);
				textview.setTextColor(Color.BLACK);
				textview.setGravity(Gravity.CENTER);
				mGridlayout.addView(textview);
				LayoutParams params = new GridLayout.LayoutParams();
				params.height = (int) cellH;
				params.width = (int) cellW;
				params.setGravity(Gravity.CENTER);
				// Explicit row and column specs pin each cell to its grid position rather than
				// relying on insertion order.
				params.columnSpec = GridLayout.spec(column);
				params.rowSpec = GridLayout.spec(row);
				textview.setLayoutParams(params);
				cellMap.put(gridId, textview);
			}
		}
		notes.setVisibility(View.GONE);
		gText.setVisibility(View.VISIBLE);
		gText.setText("Click Game->Help for help");
		// Shows the game as 1-based position over total: index 4 of 120 puzzles reads "5/120".
		gn.setText((gameNo+1 )+"/"+kakuroList.size());
		// Callers remove old tHandler callbacks before this, otherwise two timer runnables would
		// tick together.
		startTimer();


	}

	private void showButtons(){
		int height = (int) cellH-5;
		int width = (int) cellW + 35 ;
		// The exact float match works only on screens where updateCellDimens yields that value;
		// 1350 pixels of height at scaledDensity 1 gives 1350/45 = 30, so keys get cellW+75.
		if(fontSize == 35f){
			width = (int) cellW + 125 ;
		}else if(fontSize == 30f){
			width = (int) cellW + 75 ;
		}else if(fontSize == 22f){
			width = (int) cellW;

		}

		// Makes keys 1 to 6; key 6 is disabled because the 5x5 board uses only 1 to 5.
		for (int btnNum = 1; btnNum < 7; btnNum++) {

			Button myButton = new Button(this);

			myButton.setText(btnNum+"");
			myButton.setTextSize(fontSize);
			if(btnNum > 5){
				myButton.setEnabled(false);
			}
			myButton.setBackgroundResource(R.drawable.round_button);
			final int curbtn = btnNum;
			myButton.setOnClickListener(new View.OnClickListener() {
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
					int clickednumber = curbtn;
					// On a row or column clash isValidNumber returns false, highlights the
					// clashing cell and fills errormsg, shown in the else branch.
					if(isValidNumber(clickednumber+"",selectedRowNum,selectedColNum)){
						cellMap.get(selectedGridNumber).setText(clickednumber+"");
						cellMap.get(selectedGridNumber).setTextColor(Color.BLACK);
						usersolMap.put(selectedGridNumber,clickednumber);
						if(isGameOver()){
							gameover =true;
							boolean newBest = setBestTime();
							showCongrats(newBest);
							// Stores the just-finished index, so the next launch starts at the
							// following game through getMaxGame.
							storeMaxGame(gameNo);
						}
						if(!conflictGrid.equals("")){
							String clue = clueMap.get(conflictGrid);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(conflictGrid);
							preTexview.setBackground(shape);
							conflictGrid = "";
						}
					}else{
						gText.setText(errormsg);
					}
				}
			});
			LayoutParams params = new GridLayout.LayoutParams();
			params.height = height;
			params.width = width;
			myButton.setLayoutParams(params);
			mGridkeys.addView(myButton);
		}

		// Each pass creates both a Button and an ImageButton but adds only one: the Button for
		// index 1 (Blank) and the ImageButton for 0 (reveal) and 2 (check).
		for (int btnNum = 0; btnNum < 3; btnNum++) {
			final  Button myButton = new Button(this);
			final ImageButton myImageButton = new ImageButton(this);
			if(btnNum == 0){
				myImageButton.setImageResource(R.drawable.number);
				myImageButton.setBackgroundResource(R.drawable.round_button);
				myImageButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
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
						// Revealing writes the solution into both the cell and usersolMap and
						// marks the cell bought, so keys refuse it afterwards and it counts toward
						// isGameOver.
						cellMap.get(selectedGridNumber).setText(""+solMap.get(selectedGridNumber));
						usersolMap.put(selectedGridNumber,solMap.get(selectedGridNumber));
						cellMap.get(selectedGridNumber).setTypeface(null, Typeface.BOLD);
						cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
						cellsBought.add(selectedGridNumber);
						if(isGameOver()){
							gameover =true;
							boolean newBest = setBestTime();
							showCongrats(newBest);
							storeMaxGame(gameNo);
						}
						if(!conflictGrid.equals("")){
							String clue = clueMap.get(conflictGrid);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(conflictGrid);
							preTexview.setBackground(shape);
							conflictGrid = "";
						}
					}
				});
			}else if(btnNum == 1){
				myButton.setText("Blank");
				myButton.setBackgroundResource(R.drawable.round_button);
				myButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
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
						// Blank stores 0 instead of removing the key; isValidNumber skips zeros
						// and isGameOver treats them as unsolved.
						usersolMap.put(selectedGridNumber,0);
						if(!conflictGrid.equals("")){
							String clue = clueMap.get(conflictGrid);
							KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
							TextView preTexview = cellMap.get(conflictGrid);
							preTexview.setBackground(shape);
							conflictGrid = "";
						}
					}
				});
			}else{
				myImageButton.setImageResource(R.drawable.checkmark);
				myImageButton.setBackgroundResource(R.drawable.round_button);
				myImageButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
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
						// A missing or zero entry has nothing to check; otherwise the entry is
						// compared with the solution and the cell is recolored for right or wrong.
						if(usersolMap.get(selectedGridNumber) == null || usersolMap.get(selectedGridNumber) ==0 ){
							gText.setText("No Number to check for");
							return;
						}
						if(solMap.get(selectedGridNumber) == usersolMap.get(selectedGridNumber)){
							gText.setText("The Number: "+usersolMap.get(selectedGridNumber)+" is Correct");
							cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#006400"));
						}else{
							gText.setText("The Number: "+usersolMap.get(selectedGridNumber)+" is Not Correct");
							cellMap.get(selectedGridNumber).setTextColor(Color.parseColor("#FF0000"));
						}

					}
				});
			}
			LayoutParams params = new GridLayout.LayoutParams();
			params.height = height;
			params.width = width;
			LayoutParams params2 = new GridLayout.LayoutParams();
			params2.height = height;
			params2.width = width;
			myButton.setLayoutParams(params);
			myImageButton.setLayoutParams(params2);
			if(btnNum == 1){
				mGridtools.addView(myButton);
			}else{
				mGridtools.addView(myImageButton);
			}
		}
	}

	/**
	 * With next true the index wraps from the last game to 0; with next false the current game
	 * reloads. checkInternet runs after the callbacks are removed, so its own delayed post
	 * survives.
	 */
	private void getNewGame(boolean next) {
		if(kakuroList == null || kakuroList.size() == 0 ){
			return;
		}
		if(next){
			gameNo ++;
			if(gameNo >= kakuroList.size()){
				gameNo = 0;
			}
		}
		Kakuro kakuro = kakuroList.get(gameNo);
		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes =0;
		gameover= false;
		mGridlayout.removeAllViews();
		checkInternet();
		updateGrid(kakuro,false,null);
	}

	private void getPrevGame() {
		if(kakuroList == null || kakuroList.size() == 0 ){
			return;
		}

		// Unlike next, stepping back stops at the first game instead of wrapping.
		gameNo --;
		if(gameNo < 0){
			gameNo = 0;
		}
		Kakuro kakuro = kakuroList.get(gameNo);
		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes =0;
		gameover= false;
		mGridlayout.removeAllViews();
		checkInternet();
		updateGrid(kakuro,false,null);
	}
	/**
	 * The number input is parsed on confirm; empty or too-large text throws and is silently
	 * ignored.
	 */
	private void askGameNo() {
		final EditText input = new EditText(this);
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_NUMBER );
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Enter Game No");
		builder.setView(input);
		builder.setCancelable(true);
		builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							int gNo =Integer.parseInt(input.getText().toString());
							goToGame(gNo);
						}catch (Exception ex){}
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

	private void goToGame(int gNo) {
		if(kakuroList == null || kakuroList.size() == 0 ){
			return;
		}

		// The player enters a 1-based number; 7 becomes index 6, and with only 5 puzzles 7 or 0
		// falls back to index 0.
		gameNo = gNo-1;
		if(gameNo <0 || gameNo >= kakuroList.size()){
			gameNo = 0;
		}
		Kakuro kakuro = kakuroList.get(gameNo);
		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes =0;
		gameover= false;
		mGridlayout.removeAllViews();
		checkInternet();
		updateGrid(kakuro,false,null);
	}
	/**
	 * The runnable reposts itself each second and stops once gameover is set, leaving minutes and
	 * seconds frozen for setBestTime. At 59 seconds the next tick resets seconds to 0 and adds a
	 * minute, showing "01:00".
	 */
	private void startTimer() {
		tHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(gameover){
					return;
				}
				seconds ++;
				if(seconds >= 60){
					seconds =0;
					minutes++;
				}

				final String seconds2 = String.format("%02d",seconds);
				final String minutes2 = String.format("%02d",minutes);
				timer.setText( minutes2 + ":" + seconds2);
				tHandler.postDelayed(this, 1000);
			}
		}, 1000);
	}

	/**
	 * Solved only if every solution cell has a user value equal to its solution; a missing or zero
	 * entry fails at once.
	 */
	private boolean isGameOver() {
		Iterator<Map.Entry<String, Integer>> it = solMap.entrySet().iterator();
		boolean isSolved = true;
		while(it.hasNext()){
			Map.Entry<String, Integer> pair = it.next();
			String cellId = pair.getKey();
			int solNumber = pair.getValue();
			if(usersolMap.get(cellId) == null || usersolMap.get(cellId) != solNumber){
				isSolved = false;
				break;
			}
		}
		if(!isSolved){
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
	 * Returns one past the stored index, wrapping at the end: stored "4" with 10 puzzles gives 5,
	 * stored "9" gives 0. A missing or non-numeric value makes parseInt throw and yields 0.
	 */
	private int getMaxGame(){
		int maxGame = 0;
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		String sMax = "";
		try{
			sMax = prefs.getString( "MaxKenkenEasyGame", "");
			maxGame = Integer.parseInt(sMax);
			maxGame ++;
			if(maxGame >= kakuroList.size()){
				maxGame = 0;
			}
		}catch (Exception ex){}
		return maxGame;
	}
	/**
	 * Bumps the completed-games counter in LocalStorage, sends a stats request whose reply
	 * onPostExecute ignores, and stores the index as a string for getMaxGame.
	 */
	private void storeMaxGame(int maxGame){
		CompleteGames completeGames = localStore.loadCG(mContext);
		int count= 0;
		if(completeGames == null){
			completeGames =  new CompleteGames();
		}else{
			count = completeGames.getGameCount();
		}
		count ++;
		completeGames.setGameCount(count);
		localStore.storeCG(mContext,completeGames);
		new KakuroLoader().execute("http://kenken-server.example/games/updateGameCompletestats.php?game=kenkeneasy");
		SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
		editor.putString("MaxKenkenEasyGame", maxGame+"");
		editor.apply();
	}

	/**
	 * Sends the ad stats request first, then opens the market page; with no app to handle the
	 * intent a toast is shown.
	 */
	public void doPaid(View view) {
		new KakuroLoader().execute("http://kenken-server.example/games/updateGameAdstats.php?game=kenkeneasy");
		Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each instance performs one GET and hands the body, or null on any failure, to onPostExecute,
	 * which picks its handling by substrings of the request URL.
	 */
	private class KakuroLoader extends AsyncTask<String, Void, String> {
		private String urlString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... param) {
			String address = param[0];
			// Kept in a field because onPostExecute runs later on the UI thread and needs it to
			// tell the requests apart.
			urlString = param[0];
			InputStream inputStream = null;
			String result = null;
			try {
				URL url = new URL(address);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// Both timeouts are 25 seconds; a timeout lands in the catch and yields null.
				connection.setReadTimeout(25000);
				connection.setConnectTimeout(25000);
				connection.setRequestMethod("GET");
				connection.setDoInput(true);
				connection.connect();
				inputStream = connection.getInputStream();
				if (inputStream != null){
					result = readStream(inputStream);
				}
			} catch (Exception ex) {

			}
			return result;
		}
		@Override
		protected void onPostExecute(String jsondata) {
			// Stats URLs are tested first, then getMoreKenkenEasy; any other URL is treated as a
			// full list load.
			if(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")){
				// stats requests need no response handling
			}else if(urlString.contains("getMoreKenkenEasy")){
				if(jsondata != null){
					ObjectMapper objectMapper = new ObjectMapper();
					KakuroList kList = new KakuroList();
					try {
						kList = objectMapper.readValue(jsondata, KakuroList.class);
					} catch (Exception e1) {
					}
					if(kList != null && kList.getKakuroList() != null && kList.getKakuroList().size() > 0){
						List<Kakuro> tempList = kList.getKakuroList();
						// Appends the new puzzles to the list in use and stores the merged list,
						// so the next asset or cache load includes them.
						kakuroList.addAll(tempList);
						kList.setKakuroList(kakuroList);
						localStore.storeKakuroData(mContext, kList,"kenkeneasydata");
						gn.setText((gameNo+1 )+"/"+kakuroList.size());
					}
				}
			}else{
				if(jsondata != null){
					ObjectMapper objectMapper = new ObjectMapper();
					KakuroList kList = new KakuroList();
					try {
						kList = objectMapper.readValue(jsondata, KakuroList.class);
					} catch (Exception e1) {
					}
					if(kList != null && kList.getKakuroList() != null && kList.getKakuroList().size() > 0){
						// Replaces the whole list and shows the puzzle at the current index.
						kakuroList = kList.getKakuroList();
						Kakuro kakuro = kakuroList.get(gameNo);
						updateGrid(kakuro,false,null);
						localStore.storeKakuroData(mContext, kList,"kenkeneasydata");
					}
				}
			}
		}
		/**
		 * Line terminators are dropped while joining, so the body comes back as a single line.
		 */
		private String readStream(InputStream inputStream) throws IOException {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			final BufferedReader reader = new BufferedReader(inputStreamReader);
			StringBuffer stringBuffer = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}
			return stringBuffer.toString();
		}
	}

	/**
	 * Scans every filled cell except the selected one and zeros; a cell in the same row or column
	 * holding the same number rejects the entry. Entering 3 at ff21 while ff24 holds 3 matches row
	 * 2, so errormsg becomes "3 Present in Row or Column" and ff24 is highlighted. Cage arithmetic
	 * is not checked here.
	 */
	private boolean isValidNumber(String num,int row,int column){
		Iterator<Map.Entry<String, Integer>> it = usersolMap.entrySet().iterator();
		String selectId = "ff" + row + column;
		while(it.hasNext()){
			Map.Entry<String, Integer> pair = it.next();
			String cellId = pair.getKey();
			int solNumber = pair.getValue();
			if(cellId.equals(selectId) || solNumber == 0){
				continue;
			}
			int rowNum = 0;
			int colNum = 0 ;
			int numberClicked = 0;
			try{
				rowNum = Integer.parseInt(cellId.substring(2, 3));
				colNum =  Integer.parseInt(cellId.substring(3));
				numberClicked = Integer.parseInt(num);
			}catch(Exception ex){
				// An id or number that won't parse rejects the entry and shows the exception
				// message.
				errormsg = ex.getMessage();
				return false;
			}
			if(rowNum == row || colNum == column){
				if(numberClicked == solNumber){
					errormsg = num+" Present in Row or Column";
					// The previous conflict cell is redrawn plain first, so at most one cell
					// carries the conflict style.
					if(!conflictGrid.equals("")){
						String clue = clueMap.get(conflictGrid);
						KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
						TextView preTexview = cellMap.get(conflictGrid);
						preTexview.setBackground(shape);
					}
					conflictGrid = cellId;
					String clue = clueMap.get(cellId);
					// This six-argument constructor, with an extra true flag, is used only to draw
					// the conflicting cell.
					KenkenTextDrawable shape = new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,true,clueFontSize);
					TextView preTexview = cellMap.get(conflictGrid);
					preTexview.setBackground(shape);
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * The best time is stored unpadded as "m:s"; "3:7" is shown as "03:07". A value without a
	 * colon or with non-numbers throws.
	 */
	private void getBestTime(){
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		String bestTime =prefs.getString( "bestkenkeneasytime", "");
		if(bestTime == null || bestTime.equals("")){
			bt.setText("N/A");
		}else{

			int minutes2 =Integer.parseInt(bestTime.split(":")[0]);
			int seconds2 =Integer.parseInt(bestTime.split(":")[1]);
			String stroptime2 = String.format("%02d",seconds2);
			String stroptime1 = String.format("%02d",minutes2);
			bt.setText(stroptime1 + ":" + stroptime2);
		}
	}

	/**
	 * The first win always stores; after that minutes are compared, then seconds, and a tie keeps
	 * the old record. With best "2:30", finishing at 2:15 stores "2:15" and returns true.
	 */
	private boolean setBestTime(){
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		String bestTime =prefs.getString( "bestkenkeneasytime", "");
		if(bestTime == null || bestTime.equals("")){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("bestkenkeneasytime", minutes+":"+seconds);
			editor.apply();
			String stroptime2 = String.format("%02d",seconds);
			String stroptime1 = String.format("%02d",minutes);
			bt.setText(stroptime1 + ":" + stroptime2);
			return true;
		}
		int minutes2 =Integer.parseInt(bestTime.split(":")[0]);
		int seconds2 =Integer.parseInt(bestTime.split(":")[1]);
		if(minutes< minutes2 || (minutes == minutes2 && seconds <seconds2)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("bestkenkeneasytime", minutes+":"+seconds);
			editor.apply();
			String stroptime2 = String.format("%02d",seconds);
			String stroptime1 = String.format("%02d",minutes);
			bt.setText(stroptime1 + ":" + stroptime2);
			return true;
		}
		return false;
	}

	/**
	 * fontSize is screen height over 45 times scaledDensity: 1800 pixels at 2.0 gives 20. Heights
	 * below 900 get height/13 cells, above 2400 and above 1800 get height/11, the rest height/12;
	 * exactly 1800 falls to the last band. The height divisions are integer divisions, so 1280/12
	 * gives 106. Any exception sets both cell sizes to 75 pixels and keeps any font fields set
	 * before the throw.
	 */
	private void updateCellDimens(){
		try{
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int mheight = size.y;
			float den  = mContext.getResources().getDisplayMetrics().scaledDensity;
			fontSize = mheight/(45*den);
			ImageView notesImage = findViewById(R.id.notesimage);
			TextView bth = findViewById(R.id.btheader);
			TextView gnh = findViewById(R.id.gnheader);
			if(mheight<900){
				cellH = mheight/13;
				cellW = width/6;
				helpFontSize = 10;
				clueFontSize = 16;
				bannerAd2.setImageResource(R.drawable.mobilead1);
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notes);
			}else if(mheight>2400){
				cellH = mheight/11;
				cellW = width/5.3;
				helpFontSize = 35;
				clueFontSize = 45;
				bannerAd2.setImageResource(R.drawable.mobilead);
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notesb);

			}else if(mheight>1800){
				cellH = mheight/11;
				cellW = width/5.3;
				helpFontSize = 30;
				clueFontSize = 40;
				bannerAd2.setImageResource(R.drawable.mobilead);
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notesb);
			}else{
				cellH = mheight/12;
				cellW = width/5.3;
				helpFontSize = 16;
				clueFontSize =30;
				bannerAd2.setImageResource(R.drawable.mobilead1);
				nointernet.setImageResource(R.drawable.mobile7);
				notesImage.setImageResource(R.drawable.notes);
			}
			gText.setTextSize(fontSize);
			notes.setTextSize(fontSize);
			timer.setTextSize(fontSize);
			gn.setTextSize(fontSize);
			bt.setTextSize(fontSize);
			bth.setTextSize(fontSize);
			gnh.setTextSize(fontSize);
		}catch (Exception ex){
			cellH = 75;
			cellW = 75;
		}
	}


	/**
	 * Builds the help panel as pairs of a sample widget and a caption; onResume calls it once. The
	 * back button throws away the player's entries and restarts the current puzzle with a fresh
	 * timer.
	 */
	private void getHelp(){
		int height = (int) cellH;
		int width = (int) cellW + 30  ;
		ImageButton back = new ImageButton(this);
		back.setImageResource(R.drawable.back);
		back.setBackgroundResource(R.drawable.number_rect_green);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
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
		LayoutParams paramsb = new GridLayout.LayoutParams();
		paramsb.height = height;
		paramsb.width = width;
		back.setLayoutParams(paramsb);
		mGridhelp.addView(back);
		TextView tb = new TextView(this);
		tb.setText("HELP MENU FOR KENKEN");
		tb.setTextSize(helpFontSize);
		mGridhelp.addView(tb);

		height = (int) cellH - 30;
		width = (int) cellW + 16  ;
		TextView tText = new Button(this);
		tText.setBackgroundResource(R.drawable.number_rect);
		LayoutParams params2 = new GridLayout.LayoutParams();
		params2.height = height;
		params2.width = width;
		tText.setLayoutParams(params2);
		mGridhelp.addView(tText);
		TextView tb2 = new TextView(this);
		tb2.setText("Fill numbers 1 to 5 in cells .No number should repeat in row or column");
		tb2.setTextSize(helpFontSize);
		mGridhelp.addView(tb2);

		ImageView tTextI = new ImageView(this);
		tTextI.setImageResource(R.drawable.notes);
		LayoutParams params3 = new GridLayout.LayoutParams();
		params3.height = height;
		params3.width = width;
		tTextI.setLayoutParams(params3);
		mGridhelp.addView(tTextI);
		TextView tb1= new TextView(this);
		tb1.setText("Enter notes for a cell");
		tb1.setTextSize(helpFontSize);
		mGridhelp.addView(tb1);

		Button tClueI = new Button(this);
		KenkenTextDrawable shape = new KenkenTextDrawable("12x/tlr",height,width,false,clueFontSize);
		tClueI.setBackground(shape);
		LayoutParams params4 = new GridLayout.LayoutParams();
		params4.height = height;
		params4.width = width;
		tClueI.setLayoutParams(params4);
		mGridhelp.addView(tClueI);
		TextView tb3= new TextView(this);
		tb3.setText("Ex-product of Cells block should be 12");
		tb3.setTextSize(helpFontSize);
		mGridhelp.addView(tb3);

		ImageButton tFill = new ImageButton(this);
		tFill.setImageResource(R.drawable.number);
		tFill.setBackgroundResource(R.drawable.round_button_pressed);
		LayoutParams params5 = new GridLayout.LayoutParams();
		params5.height = height;
		params5.width = width;
		tFill.setLayoutParams(params5);
		mGridhelp.addView(tFill);
		TextView tb4= new TextView(this);
		tb4.setText("Fill a number for cell");
		tb4.setTextSize(helpFontSize);
		mGridhelp.addView(tb4);

		ImageButton tCheck = new ImageButton(this);
		tCheck.setImageResource(R.drawable.checkmark);
		tCheck.setBackgroundResource(R.drawable.round_button);
		LayoutParams params6 = new GridLayout.LayoutParams();
		params6.height = height;
		params6.width = width;
		tCheck.setLayoutParams(params6);
		mGridhelp.addView(tCheck);
		TextView tb5= new TextView(this);
		tb5.setText("Check a number for cell");
		tb5.setTextSize(helpFontSize);
		mGridhelp.addView(tb5);
	}

	private void saveGame(){
		// The guard reads kakuroList.get(gameNo), so gameNo must be inside the list.
		if(kakuroList == null || kakuroList.size() == 0 || kakuroList.get(gameNo) == null){
			return;
		}
		SavedKakuro skakuro = new SavedKakuro();
		skakuro.setNotesMap(notesMap);
		skakuro.setKakuro(currentPuzzle);
		skakuro.setUsersolMap(usersolMap);
		skakuro.setCellsBought(cellsBought);
		skakuro.setGameNo(gameNo);
		// One slot under a fixed key: each save replaces the previous one. The maps are handed
		// over as they are, not copied here.
		localStore.storeKakuroGame(mContext,skakuro,"savedkenkeneasy");
		gText.setText("Current Game is saved");
	}
	/**
	 * Restores the stored puzzle object itself, not the list entry at the saved index, so the
	 * board matches the save even if the list changed; gameNo is only clamped for the counter and
	 * navigation. The timer restarts at zero because elapsed time is not saved.
	 */
	private void openSavedGame(){
		if(kakuroList == null || kakuroList.size() == 0 ){
			return;
		}
		SavedKakuro skakuro = localStore.getKakuroGame(mContext,"savedkenkeneasy");
		if(skakuro == null){
			gText.setText("No Saved Game present");
			return;
		}
		Kakuro kakuro = skakuro.getKakuro();
		tHandler.removeCallbacksAndMessages(null);
		seconds = 0;
		minutes =0;
		gameover= false;
		mGridlayout.removeAllViews();
		gameNo = skakuro.getGameNo();
		if(gameNo <0 || gameNo >= kakuroList.size()){
			gameNo = 0;
		}
		checkInternet();
		updateGrid(kakuro,true,skakuro);
	}

	/**
	 * Opens the editor for the selected cell; the text becomes the cell's note only when another
	 * cell is clicked or long-clicked.
	 */
	public void doNotes(View view) {
		if(!selectedGridNumber.equals("")){
			notes.setVisibility(View.VISIBLE);
			gText.setVisibility(View.GONE);
			if(notesMap.get(selectedGridNumber) != null){
				notes.setText(notesMap.get(selectedGridNumber));
			}else{
				notes.setText("");
			}
		}else{
			gText.setText("Please select a cell to enter notes");
		}
	}

	/**
	 * The overlay hides after 10 seconds through mHandler, which onDestroy does not clear.
	 */
	private void showCongrats(boolean newBest){
		if(newBest){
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


	private GridLayout mGridhelp;
	private GridLayout mGridlayout;
	private GridLayout mGridtools;
	/**
	 * Id of the selected cell, or "" when none is selected.
	 */
	private String selectedGridNumber;
	private String errormsg;
	private GridLayout mGridkeys;
	private TextView gText;
	private EditText notes;
	private Map<String, Integer> solMap;
	/**
	 * Player entries by cell id; 0 marks a cell cleared with Blank, and revealed cells hold their
	 * solution.
	 */
	private Map<String, Integer> usersolMap;
	private Map<String, TextView> cellMap;
	/**
	 * Ids of cells revealed with the reveal key; number, Blank and check keys refuse them.
	 */
	private List<String> cellsBought;
	private Map<String, String> clueMap;
	/**
	 * Notes by cell id; updateGrid replaces the map each time, so notes belong to one puzzle.
	 */
	private Map<String, String> notesMap;
	private int selectedRowNum;
	private int selectedColNum;
	private LocalStorage localStore;
	private Context mContext;
	private List<Kakuro> kakuroList;
	private Kakuro currentPuzzle;
	/**
	 * Zero-based index into kakuroList; the screen shows it plus one.
	 */
	private int gameNo;
	private boolean gameover;
	/**
	 * Carries both the timer ticks and the delayed nointernet show; one removeCallbacksAndMessages
	 * call cancels both.
	 */
	private Handler tHandler;
	private int seconds;
	private int minutes;
	private TextView timer;
	private TextView bt;
	private TextView gn;
	private double cellW;
	private double cellH;
	private float fontSize;
	private float clueFontSize;
	/**
	 * Id of the one cell drawn with the conflict style, or "" when none is.
	 */
	private String conflictGrid;
	private Handler mHandler;
	private ImageView nointernet;
	ImageView bannerAd2;
	private View congrats;
	private int helpFontSize;
}
