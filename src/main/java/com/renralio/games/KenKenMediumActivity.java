/*
 * Runs a 7×7 KenKen puzzle screen. It loads a puzzle list from a bundled asset or the network,
 * draws one puzzle as a grid of text cells with clue backgrounds, and handles number entry, notes,
 * revealed cells, checking, a running clock and a best time. Every cell is keyed "ff" + row +
 * column, and clueMap, solMap, usersolMap, notesMap, cellsBought and cellMap all share these keys.
 * updateGrid rebuilds the maps and calls populateGrid, which creates the cell views and starts the
 * clock. Switching puzzles from the menu, the help screen or a saved game first clears tHandler
 * callbacks, resets the clock and removes the old cells. KakuroLoader fetches JSON in the
 * background and either appends to the list or replaces it; progress and best time live in the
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
import android.util.DisplayMetrics;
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
import java.util.Map.Entry;
import java.util.Set;

public class KenKenMediumActivity extends AppCompatActivity {

	
	/**
	 * All loaded puzzles. gameNo is a zero-based index into this list.
	 */
	private List<Kakuro> kakuroList;
	private Kakuro currentPuzzle;
	
	private Context mContext;
	private GridLayout mGridlayout; 
	private GridLayout mGridkeys;
	private GridLayout mGridtools;
	private GridLayout mGridhelp;
	private TextView gText;
	private TextView timer;
	private TextView gn;
	private TextView bt;
	/**
	 * Cell key to clue text, passed to KenkenTextDrawable. A cell with no clue looks up null.
	 */
	private Map<String,String> clueMap;
	/**
	 * Cell key to correct digit, parsed from the puzzle's solution string.
	 */
	private Map<String,Integer> solMap;
	/**
	 * Cell key to the user's digit. A 0 means the cell was cleared with Blank; the entry stays in
	 * the map.
	 */
	private Map<String,Integer> usersolMap;
	private Map<String,String> notesMap;
	/**
	 * Key of the highlighted cell, or "" when no cell is selected. Every entry button checks for
	 * "" first.
	 */
	private String selectedGridNumber;
	/**
	 * Key of the cell currently drawn as clashing, or "" when none. Each action that leaves the
	 * clash resets its background and clears this key.
	 */
	private String conflictGrid;
	/**
	 * Set by isValidNumber just before it returns false, and shown by the number buttons.
	 */
	private String errormsg;
	private int gameNo;
	private int minutes;
	private int seconds;
	private int helpFontSize; 
	private float fontSize;
	/**
	 * mHandler holds the congrats-hide delay. tHandler holds the clock tick and the no-internet
	 * banner delay, so one removeCallbacksAndMessages on tHandler cancels both.
	 */
	private Handler mHandler;
	private Handler tHandler;
	private Map<String,TextView> cellMap;
	private int selectedRowNum;
	private int  selectedColNum;
	private double cellH;
	private double cellW;
	private float clueFontSize;
	private EditText notes;
	private View congrats;
	private LocalStorage localStore;
	/**
	 * Keys of cells whose solution was revealed. These cells reject further number, Blank and
	 * check input.
	 */
	private List<String> cellsBought; 
	private boolean gameover;
	ImageView bannerAd2;
	private ImageView nointernet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kakuroad);
		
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
		bannerAd2 = findViewById(R.id.banner2);
		mContext = getApplicationContext();
		tHandler = new Handler();
		gameNo = 0;
		seconds = 0;
		minutes = 0;
		gameover = false;
		localStore = new LocalStorage();
		// Must run after the views above are found and mContext is set, because it sizes their
		// text, sets their images and reads display metrics through mContext.
		updateCellDimens();
		
        mHandler = new Handler();
		cellMap = new HashMap<String, TextView>();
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
	   switch (item.getItemId()) {
	    	case R.id.help_action:
	        { 
	        	showHelp();
	        	return true;
	        }
	        case R.id.action_next: 
	        { 
	        	getNewGame(true);
	        	return true;
	        }
	        case R.id.action_prev: 
	        { 
	        	getPrevGame();
	        	return true;
	        }
	        case R.id.action_goto: 
	        { 
	        	askGameNo();
	        	return true;
	        }
	        case R.id.action_save: 
	        { 
	        	saveGame();
	        	return true;
	        }
	        case R.id.action_open: 
	        { 
	        	openSavedGame();
	        	return true;
	        }
	        default:
	        {
	        	return false;
	        }
	    }
	}

	protected void onResume() {
	    super.onResume();
	   
		// Loads only when no list is held and the help panel is still empty. getHelp adds children
		// to that panel, so a later resume skips this block and does not add the key and help
		// views a second time.
		if(((kakuroList==null) || (kakuroList.size()==0)) && (mGridhelp.getChildCount()==0)){ 
			String json = localStore.loadJSONFromAsset(mContext, "kenkenmedium.json");		
			ObjectMapper mapper = new ObjectMapper();
			KakuroList kakuroListTemp = new KakuroList();
			try {
				// A parse failure leaves kakuroListTemp as the empty instance, which sends control
				// to the server-load branch below.
				kakuroListTemp = mapper.readValue(json, KakuroList.class);
			} catch (Exception e) {		
			}
			if((kakuroListTemp!=null) && (kakuroListTemp.getKakuroList()!=null) && (kakuroListTemp.getKakuroList().size()>0)){
				kakuroList = kakuroListTemp.getKakuroList(); 	
				// Resumes at the puzzle after the last completed one, wrapping to 0.
				gameNo = getMaxGame();
				updateGrid(kakuroList.get(gameNo),false,null);
				localStore.storeKakuroData(mContext, kakuroListTemp, "kenkenmediumdata");
				// Passes the count already held, so the server can return only puzzles beyond it.
				// The result is appended in onPostExecute.
				new KakuroLoader().execute("http://puzzles.example/games/getMoreKenkenMedium.php?id="+kakuroList.size());
			}else{
				gText.setText("Loading KenKen Games from Server");
				// gameNo is still 0 from onCreate. The grid is built only when this request
				// returns a non-empty list.
				new KakuroLoader().execute("http://puzzles.example/games/getKenkenMedium.php");
			}
			// Runs on the first load even while waiting for the server. The buttons work only
			// after a grid exists, because they check selectedGridNumber.
			showButtons();
			getHelp();
		}
		checkInternet();
	}
	private void checkInternet(){
		// Puzzles 1 to 10 (gameNo 0–9) hide the banner. From gameNo 10 on, the banner is shown
		// after 20 seconds; a puzzle switch that clears tHandler cancels a pending show.
		if(gameNo<10){
			nointernet.setVisibility(View.GONE);
		}else{
			tHandler.postDelayed(new Runnable() {
	    		public void run() {
	    			nointernet.setVisibility(View.VISIBLE);
	    		}
	    	}, 20000); 
			
		}
	}
	protected void onPause(){
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the clock and the banner delay so neither runs after the activity is gone.
		tHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onBackPressed(){
		// Asks only when the puzzle is unfinished and the user has made at least one entry. A cell
		// cleared with Blank still counts, since it leaves a 0 entry.
		if((!gameover) && (usersolMap!=null) && (usersolMap.size()>0) ){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Save Game Before Exit");
			alert.setMessage("Do you want to save Game? ");

			alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				saveGame();
				KenKenMediumActivity.super.onBackPressed();
			  }
			});

			alert.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int whichButton) {
				  KenKenMediumActivity.super.onBackPressed();
			  }
			});
			
			// Cancel closes the dialog and keeps the activity open.
			alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
					  
				  }
				});

			alert.show();
		}else{
			super.onBackPressed();
		}
		
	}
	private void showHelp(){
	       // Only swaps panels; the clock keeps running while help is shown.
	       if((kakuroList!=null) && (kakuroList.size()!=0)){	    			
				mGridhelp.setVisibility(View.VISIBLE);
				mGridlayout.setVisibility(View.GONE);
			}
	}
	/**
	 * When populate is true, savedGame must be non-null; otherwise the entries and revealed cells
	 * start empty.
	 */
	public void updateGrid(Kakuro kakuro, boolean populate,SavedKakuro savedGame) { 
		selectedGridNumber = "";
		currentPuzzle = kakuro;
		clueMap = new HashMap<String,String>();
		notesMap = new HashMap<String,String>();
		if(populate){
			cellsBought = savedGame.getCellsBought();
			usersolMap = savedGame.getUsersolMap();
			// A missing or empty notes map in the save keeps the fresh empty map created above.
			if((savedGame.getNotesMap()!=null) && (savedGame.getNotesMap().size()>0)){
				notesMap = savedGame.getNotesMap();
			}
		}else{
			cellsBought = new ArrayList<String>();
			usersolMap = new HashMap<String,Integer>();
		}
		
		
		String [] tempparts;
		// The clue string is comma-separated "key-clue" pairs. For example "ff00-21x/tlr" maps
		// ff00 to "21x/tlr".
		tempparts = kakuro.getNumbers().split(",");
		for(int i=0;i<tempparts.length;i++){
			String [] parts = tempparts[i].split("-");
			clueMap.put(parts[0],parts[1]);
		}
		// Order matters: populateGrid reads clueMap and must follow it, and populateSavedGame
		// writes into the cell views that populateGrid creates, so it runs last.
		populateSolution(kakuro);
		populateGrid();
		getBestTime();
		if(populate)
		populateSavedGame();
	}
	private void populateSavedGame(){
		// pos follows the same row-major order in which populateGrid added the cells, so child pos
		// is cell (i,j). For example ff23 is child 2*7+3 = 17. This holds only when the grid had
		// no children before populateGrid ran.
		int pos=0;
		for(int i = 0; i < 7; i++)
	   	 {  
	        for(int j = 0; j < 7; j++){              	   
	       	   String gridId =  "ff"+i+""+j;
	       	   if((cellsBought.contains(gridId)) || (usersolMap.get(gridId)!=null) ){
	       		   TextView txt=(TextView) mGridlayout.getChildAt(pos);   
		       		// Revealed cells show the solution in dark green, and user digits show in
		       		// black. A 0 entry leaves the cell blank.
		       		if(cellsBought.contains(gridId)){
			       		txt.setText(""+solMap.get(gridId));
			       		txt.setTextColor(Color.parseColor("#006400"));
			    		txt.setTypeface(null, Typeface.BOLD);
		       		}else if((usersolMap.get(gridId)!=null) && (usersolMap.get(gridId)!=0)){
			       		txt.setText(""+usersolMap.get(gridId));
			       		txt.setTextColor(Color.BLACK);
			    		txt.setTypeface(null, Typeface.BOLD);
			       	}
	       	   } 	        	                                               
	            pos++;
	        }
	   	 }
	}
	private void populateSolution(Kakuro kakuro) { 
		solMap = new HashMap<String,Integer>();
		String [] tempparts;
		tempparts = kakuro.getSolution().split(",");
		for(int i=0;i<tempparts.length;i++){
			String [] parts = tempparts[i].split("-");
			// A non-numeric value throws NumberFormatException out of updateGrid.
			solMap.put(parts[0],Integer.parseInt(parts[1]));
		}
	}
	

	 public void populateGrid(){
	 	
	       for(int i = 0; i < 7; i++)
	    	 {  
	         for(int j = 0; j < 7; j++)
	         {                 
	            // Creates the 49 cells row by row. Each listener captures its own key, row and
	            // column through the final locals.
	            final TextView txt = new TextView(this);
				final String gridId =  "ff"+i+""+j;
				final int rowNum = i;
				final int colNum= j;
				
				String clue = clueMap.get(gridId);
				// The false argument draws the unselected background; the click handlers use true
				// for the selected cell.
				KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
				txt.setBackground(d);
				// A tap first stores any text in the notes editor as the previous cell's note and
				// restores that cell's background. It then clears a clash highlight, selects this
				// cell, and shows its note read-only in gText.
				txt.setOnClickListener(new View.OnClickListener() {
			       	 public void onClick(View v) {
			       		 if(!selectedGridNumber.equals("")){
			       			String clue = clueMap.get(selectedGridNumber);
					   		KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
					   		cellMap.get(selectedGridNumber).setBackground(d); 
					   		
				   			String note = notes.getText().toString();
				   			// Empty editor text never overwrites or removes a stored note.
				   			if(!note.equals(""))
				   				notesMap.put(selectedGridNumber, note);
				   			notes.setText("");
			       		 }
				   		 
				   		if(!conflictGrid.equals("")){
				   			String clue = clueMap.get(conflictGrid);
				   			KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
					   		cellMap.get(conflictGrid).setBackground(d); 
					   		conflictGrid = "";
				   		} 
			   			selectedGridNumber = gridId;
				   		selectedRowNum = rowNum;
				   		selectedColNum = colNum;
				   		
				   		String clue = clueMap.get(selectedGridNumber);
				   		KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,true,clueFontSize);
				   		cellMap.get(selectedGridNumber).setBackground(d); 
				   		
				   		notes.setVisibility(View.GONE);
				   		gText.setVisibility(View.VISIBLE);
				   		if(notesMap.get(selectedGridNumber)!=null){
					   		gText.setText("Notes : "+notesMap.get(selectedGridNumber));
				   		}else{
				   			gText.setText("");
				   		}
			   		}
		       	 });
				
				// Does the same as a tap, but opens the notes editor filled with the cell's note
				// instead of showing it in gText. Returning true consumes the press, so no tap
				// follows.
				txt.setOnLongClickListener(new View.OnLongClickListener() { 
					  public boolean onLongClick(View v) {
						  if(!selectedGridNumber.equals("")){
				       			String clue = clueMap.get(selectedGridNumber);
						   		KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
						   		cellMap.get(selectedGridNumber).setBackground(d); 
						   		
					   			String note = notes.getText().toString();
					   			if(!note.equals(""))
					   				notesMap.put(selectedGridNumber, note);
					   			notes.setText("");
				       		 }
					   		 
					   		if(!conflictGrid.equals("")){
					   			String clue = clueMap.get(conflictGrid);
					   			KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
						   		cellMap.get(conflictGrid).setBackground(d); 
						   		conflictGrid = "";
					   		} 
				   			selectedGridNumber = gridId;
					   		selectedRowNum = rowNum;
					   		selectedColNum = colNum;
					   		
					   		String clue = clueMap.get(selectedGridNumber);
					   		KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,true,clueFontSize);
					   		cellMap.get(selectedGridNumber).setBackground(d); 
					   		
					   		notes.setVisibility(View.VISIBLE);
					   		gText.setVisibility(View.GONE);
					   		if(notesMap.get(selectedGridNumber)!=null){
						   		notes.setText(notesMap.get(selectedGridNumber));
					   		}else{
					   			notes.setText("");
					   		}
					   		return true;
					  } 
				 });
				
				txt.setTypeface(null, Typeface.BOLD);
				txt.setTextSize(fontSize);
			    txt.setTextColor(Color.BLACK);
				txt.setGravity(Gravity.CENTER);
				
			    mGridlayout.addView(txt);
			    
			   
				// spec(j) and spec(i) pin each cell to its column and row, and cellH and cellW
				// come from updateCellDimens.
				android.widget.GridLayout.LayoutParams params = new android.widget.GridLayout.LayoutParams();
				params.height = (int) cellH;
				params.width = (int) cellW;
				params.setGravity(Gravity.CENTER);
				params.columnSpec = android.widget.GridLayout.spec(j);
				params.rowSpec = android.widget.GridLayout.spec(i);
				txt.setLayoutParams (params);	
				
				cellMap.put(gridId, txt);
		        
	         }
	     }
	       notes.setVisibility(View.GONE);
	       gText.setVisibility(View.VISIBLE);
	       gText.setText("Click Game->Help for help");
	       // Shows the puzzle number 1-based against the total loaded.
	       gn.setText((gameNo + 1)+"/"+kakuroList.size());
	       
	       // Starts a new tick chain each time the grid is built. Callers clear tHandler first, so
	       // only one chain runs.
	       startTimer();
	 }
	private void showButtons(){
		 // Key width depends on fontSize matching exactly 35, 30 or 18. fontSize is a computed
		 // float, so most screens get cellW + 40.
		 int height = (int) cellH + 15;
		 int width = (int) cellW + 40;
		 if(fontSize == 35){
			 width = (int) cellW + 120;
		 }else if(fontSize == 30){
			 width = (int) cellW + 70;
		 }else if(fontSize == 18){
			 width = (int) cellW;
		 }
		 
		   // Creates keys 1 to 8. Key 8 is disabled because puzzles use only 1 to 7.
		   for(int i=1;i<9;i++){
			  Button btn = new Button(this); 
			  btn.setText(""+i);
			  btn.setTextSize(fontSize);
			  if(i>7){
				  btn.setEnabled(false);
			  }
			  btn.setBackgroundResource(R.drawable.round_button);
			  final int num = i;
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
			       		 
			       		 // Rejects only a clash with the user's own digits in the same row or
			       		 // column. Cage arithmetic is not checked here.
			       		 if(isValidNumber(""+num,selectedRowNum,selectedColNum)){
					   		TextView txt=cellMap.get(selectedGridNumber);
					   		txt.setText(""+num);
					   		txt.setTextColor(Color.BLACK);
					   		// The entry is stored before the win check, so the last digit placed
					   		// can complete the puzzle.
					   		usersolMap.put(selectedGridNumber, num);
					   		if(isGameOver()){
					   			gameover = true;
					   			showCongrats(setBestTime());
					   			// Records the index of the puzzle just completed, which getMaxGame
					   			// uses on the next launch.
					   			storeMaxGame(gameNo);
					   		}
					   		// After a valid entry, any clash highlight left from an earlier
					   		// rejected digit is reset.
					   		if(!conflictGrid.equals("")){
					   			String clue = clueMap.get(conflictGrid);
					   			KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
						   		cellMap.get(conflictGrid).setBackground(d); 
						   		conflictGrid = "";
					   		} 
					   		
				   		 }else{
				   			 gText.setText(errormsg);
				   		 } 
			       	 }
			  });
			  android.widget.GridLayout.LayoutParams params = new android.widget.GridLayout.LayoutParams();

				params.height = height;
				params.width = width;
				
				
				btn.setLayoutParams (params);  
			  mGridkeys.addView(btn);   			     
			}
		   // Builds three tool buttons: j=0 reveals the solution, j=1 clears the cell, and j=2
		   // checks it. Both a Button and an ImageButton are made on each pass, but only one is
		   // added below.
		   for(int j=0;j<3;j++){
			   width = (int) cellW + 40;
			   if(fontSize == 35){
				   width = (int) cellW + 100;
			   }else if(fontSize == 30){
				   width = (int) cellW + 50;
			   }else if(fontSize == 18){
				   width = (int) cellW;
			   }
			   	 
			   final Button btns = new Button(this);
			   final ImageButton btni = new ImageButton(this);
			   if(j==0){
			   btni.setImageResource(R.drawable.number);
			   btni.setBackgroundResource(R.drawable.round_button);
			   btni.setOnClickListener(new View.OnClickListener() {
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
		   		   		TextView txt=cellMap.get(selectedGridNumber);
		   		   		txt.setText(""+solMap.get(selectedGridNumber));
		   		   		// Writing the solution into usersolMap lets isGameOver count revealed
		   		   		// cells. Adding the key to cellsBought locks the cell against further
		   		   		// edits.
		   		   		usersolMap.put(selectedGridNumber, solMap.get(selectedGridNumber));
		   		   		txt.setTypeface(null, Typeface.BOLD);
		   		   		txt.setTextColor(Color.parseColor("#006400"));
		   		   		cellsBought.add(selectedGridNumber);
		   		   		if(isGameOver()){
		   		   			gameover = true;
		   		   			showCongrats(setBestTime());
		   		   			storeMaxGame(gameNo);
		   		   		}
		   		   		
		   		   		if(!conflictGrid.equals("")){
				   			String clue = clueMap.get(conflictGrid);
				   			KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
					   		cellMap.get(conflictGrid).setBackground(d); 
					   		conflictGrid = "";
				   		} 
		   		   		
			       		   
			       	 }
			  });
			   }else if(j==1){ 
				   btns.setText("Blank");
				   btns.setBackgroundResource(R.drawable.round_button);
				   btns.setOnClickListener(new View.OnClickListener() {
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
							 TextView txt=cellMap.get(selectedGridNumber);
							 txt.setText("");
						   	// Stores 0 instead of removing the key. isValidNumber skips zeros, and
						   	// isGameOver treats 0 as wrong.
						   	usersolMap.put(selectedGridNumber, 0);
						   	
				   		    if(!conflictGrid.equals("")){
					   			String clue = clueMap.get(conflictGrid);
					   			KenkenTextDrawable d=new KenkenTextDrawable(clue, (int)cellH,(int)cellW,false,clueFontSize);
						   		cellMap.get(conflictGrid).setBackground(d); 
						   		conflictGrid = "";
					   		}
				       	 }
				   });  
			   }else{
				   btni.setImageResource(R.drawable.checkmark);
				   btni.setBackgroundResource(R.drawable.round_button);
				   btni.setOnClickListener(new View.OnClickListener() {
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
			   		   		// A missing or 0 entry means the cell is empty.
			   		   		if((usersolMap.get(selectedGridNumber)==null) || (usersolMap.get(selectedGridNumber)==0)){
			   		   			gText.setText("No Number to check for");
			   		   			return;
			   		   		}
			   		   		if(solMap.get(selectedGridNumber)==usersolMap.get(selectedGridNumber)){
			   		   			gText.setText("The Number: "+usersolMap.get(selectedGridNumber)+" is Correct");
			   		   			TextView txt=cellMap.get(selectedGridNumber);
			   		   			// Green means correct and red means wrong. The colour stays until
			   		   			// a new digit is entered, which resets it to black.
			   		   			txt.setTextColor(Color.parseColor("#006400"));
			   		   		}else{
			   		   			gText.setText("The Number: "+usersolMap.get(selectedGridNumber)+" is Not Correct");
				   		   		TextView txt=cellMap.get(selectedGridNumber);
				   		   		txt.setTextColor(Color.parseColor("#FF0000")); 
			   		   		}
				       	 }
				  }); 
			   }
			  android.widget.GridLayout.LayoutParams params = new android.widget.GridLayout.LayoutParams();

				params.height = height;
				params.width = width;
				android.widget.GridLayout.LayoutParams params2 = new android.widget.GridLayout.LayoutParams();

				params2.height = height;
				params2.width = width;
				
			   btns.setLayoutParams (params);
			   btni.setLayoutParams (params2);
			   
			   if(j==1){
			   mGridtools.addView(btns);
			   }else{
			   mGridtools.addView(btni);
			   }
		   }
			  
	}
	/**
	 * next true moves to the next puzzle and wraps to 0 after the last; next false reloads the current
	 * one. Callbacks are removed before checkInternet and updateGrid, so the banner delay and the
	 * clock they post survive.
	 */
	private void getNewGame(boolean next){ 
		
		 if((kakuroList!=null)  && (kakuroList.size()!=0)){
				
				if(next){
					gameNo++;
					if(gameNo>=kakuroList.size()){
						gameNo = 0;
					}
				}
				Kakuro kakuro = kakuroList.get(gameNo);
				tHandler.removeCallbacksAndMessages(null);
				seconds = 0;
				minutes = 0;
				gameover = false;
				// populateGrid appends 49 new cells and populateSavedGame reads children from
				// index 0, so the old cells must be removed first.
				mGridlayout.removeAllViews();
				checkInternet();
				updateGrid(kakuro,false,null);
			}
	}
	private void getPrevGame(){    
		 if((kakuroList!=null) && (kakuroList.size()!=0)){
				gameNo--;
				// There is no wrap at the start: going back from the first puzzle stays on it.
				if(gameNo<0){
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
	private void askGameNo(){
		final EditText input = new EditText(this);
		input.setSingleLine();
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter Game No");
		builder.setView(input);
		builder.setCancelable(true);
		builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               // OK button pushed
               try{
	           		// The user enters a 1-based number. Empty or non-numeric input throws and is
	           		// ignored.
	           		int number = Integer.parseInt(input.getText().toString());   
	           		goToGame(number);
               }catch(Exception e){}
           }
		});
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
           // Cancel button pushed
           }
        });
		builder.show();
	}
	private void goToGame(int gameNoInt){	
		 if((kakuroList!=null) && (kakuroList.size()!=0)){
				// Converts the 1-based number to an index. Any number out of range falls back to
				// the first puzzle; for example 0, or the list size plus one, both give gameNo 0.
				gameNo = gameNoInt-1;
				if((gameNo<0) || (gameNo>=kakuroList.size())){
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
	private void startTimer(){
		tHandler.postDelayed(new Runnable() {
    		public void run() {
    			// Once the puzzle is won the runnable stops posting itself, which freezes the
    			// displayed time.
    			if(gameover){
    				return;
    			}
				seconds++;
				// Seconds roll into minutes at 60. Minutes have no upper bound and show with at
				// least two digits.
				if(seconds>=60){
					seconds=0;
					minutes++;
				}
				String sec = String.format("%02d", seconds);
        		String min = String.format("%02d", minutes);
			    timer.setText(min+":"+sec);
			    // Reschedules itself every second until gameover is set or tHandler callbacks are
			    // cleared.
			    tHandler.postDelayed(this, 1000);
    		}
    	}, 1000);  
	}
	private boolean isGameOver(){
		
		Set<Entry<String, Integer>> set = solMap.entrySet();
		// Walks every solution cell. Any missing or different user value means the puzzle is
		// unfinished; extra keys in usersolMap are ignored.
		for(Entry<String, Integer> entry : set){
			String key = entry.getKey();
			int val = entry.getValue();
			if((usersolMap.get(key)== null) || (usersolMap.get(key)!=val)){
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
	
	private int getMaxGame(){
		int maxg = 0;
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		 try{
			  // The preference holds the index of the last completed puzzle as text, and the next
			  // index is returned. With 50 puzzles, "4" gives 5 and "49" gives 0. A missing or
			  // non-numeric value makes parseInt throw and the method returns 0. kakuroList must
			  // already be set.
			  maxg = Integer.parseInt(settings.getString("MaxKenkenMediumGame", ""));			  
			  maxg++;
			  if(maxg<kakuroList.size()){
				  return maxg;
			  }else{
				  return 0;
			  }
		  }catch(Exception e){
			  
		  }
		  return 0;	    	
	}
	private void storeMaxGame(int maxg){
		// Adds one to the completed-games count kept through LocalStorage, starting at 1 when none
		// is stored yet.
		CompleteGames completeGames = localStore.loadCG(mContext);
		int gameCt=0;
		if(completeGames==null){
			completeGames = new CompleteGames();		
		}else{
			gameCt = completeGames.getGameCount();
		}
		completeGames.setGameCount(++gameCt);
		localStore.storeCG(mContext, completeGames);
		new KakuroLoader().execute("http://puzzles.example/games/updateGameCompletestats.php?game=kenkenmedium");		
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Overwrites with the index just completed, so finishing an earlier puzzle moves the
	    // resume point back.
	    editor.putString("MaxKenkenMediumGame", ""+maxg);
	    editor.apply();
	}
	/**
	 * Public with a View argument, so the layout can bind it as a click handler. It sends a stats
	 * request and then opens the store listing, showing a toast when no app can handle the market
	 * URI.
	 */
	public void doPaid(View v){
		new KakuroLoader().execute("http://puzzles.example/games/updateGameAdstats.php?game=kenkenmedium");
		Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	        startActivity(intent);
	      } catch (ActivityNotFoundException e) {
	        Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
	      }
	}

	private boolean isValidNumber(String valStr, int selectedRow, int selectedCol){

		// Compares the proposed digit with every other non-zero user entry. The selected cell
		// itself is skipped, so a cell can be overwritten with any digit.
		Set<Entry<String, Integer>> set = usersolMap.entrySet();
		Iterator<Entry<String, Integer>> it = set.iterator();
		
		String curCell =  "ff"+selectedRow+""+selectedCol;
		
		while(it.hasNext()){
			Map.Entry<String,Integer> entry = it.next();
			String cell = entry.getKey();
			int val = entry.getValue();
			if(!cell.equals(curCell) && (val!=0)){
				try{
					// Reads the row from the third character of the key and the column from the
					// rest. For example "ff24" gives row 2 and column 4. This relies on indices
					// 0–6 being single digits.
					int rowNum = Integer.parseInt(cell.substring(2,3));
					int colNum = Integer.parseInt(cell.substring(3));
					int value = Integer.parseInt(valStr);
					// Example: placing 3 at row 2, column 5 while ff24 holds 3 shares row 2, so
					// the digit is rejected and ff24 is highlighted.
					if((selectedRow == rowNum) || (selectedCol == colNum)){
						if(value ==  val){
							errormsg = valStr+" Present in Row or Column";
							// Resets the previous clash cell before a new one is highlighted, so
							// at most one cell is drawn as clashing.
							if(!conflictGrid.equals("")){
								String clue = clueMap.get(conflictGrid);
								KenkenTextDrawable d=new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,clueFontSize);
						   		cellMap.get(conflictGrid).setBackground(d); 
							}
						    conflictGrid = cell;
						   	String clue = clueMap.get(cell);
						   	// The extra true argument gives the clashing cell a distinct
						   	// background. Later code resets it with the plain form.
						   	KenkenTextDrawable d=new KenkenTextDrawable(clue,(int)cellH,(int)cellW,false,true,clueFontSize);
						   	cellMap.get(cell).setBackground(d);
							return false;
						}
					}
				}catch(Exception e){
					// Any parse failure rejects the digit and shows the exception message as the
					// error.
					errormsg = e.getMessage();
					return false;	
				}
			}
					
		}
		return true;
		
	}
	 private void getBestTime(){
	    	SharedPreferences settings = getPreferences(MODE_PRIVATE);	
	    	  // Best time is stored as unpadded "m:s"; for example "3:7" is shown as "03:07". With
	    	  // no stored value the label shows N/A.
	    	  String bestTime = settings.getString("bestkenkenmediumtime", "");
	    	  if((bestTime==null) || (bestTime.equals(""))){
	    		  this.bt.setText("N/A");
	    		  return;
	    	  }
			  int m = Integer.parseInt(bestTime.split(":")[0]);
			  String stemp = String.format("%02d", Integer.parseInt(bestTime.split(":")[1]));
			  String btemp = String.format("%02d", m);
			  this.bt.setText(btemp+":"+stemp); 
	    }
	 
	 /**
	  * Returns true when no best time exists yet or this finish is strictly faster. A finish that
	  * ties the best is not saved.
	  */
	 private boolean setBestTime(){
		  SharedPreferences settings = getPreferences(MODE_PRIVATE);
    	  String bestTime = settings.getString("bestkenkenmediumtime", "");
    	  if((bestTime==null) || (bestTime.equals(""))){
    		  SharedPreferences.Editor editor = settings.edit();
    		  editor.putString("bestkenkenmediumtime", ""+minutes+":"+seconds);
    		  editor.apply();
    		  String sec = String.format("%02d", seconds);
    		  String min = String.format("%02d", minutes);
    		  this.bt.setText(min+":"+sec);
    		  return true;
    	  }else{
    		  int min = Integer.parseInt(bestTime.split(":")[0]);
    		  int sec = Integer.parseInt(bestTime.split(":")[1]);
    		  // Compares minutes first and uses seconds only as a tie-break. Example: a best of
    		  // "3:7" and a finish of 2:59 gives 2 < 3, a new best.
    		  if((minutes<min) || ((min==minutes) && (seconds<sec))){
    			  SharedPreferences.Editor editor = settings.edit();
        		  editor.putString("bestkenkenmediumtime", ""+minutes+":"+seconds);
        		  editor.apply();
        		  String sec1 = String.format("%02d", seconds);
        		  String min1 = String.format("%02d", minutes);
        		  this.bt.setText(min1+":"+sec1);
    			  return true;
    		  }
    	  }
		  return false;	    	
	 }
	private void updateCellDimens(){
    	///Get cell dimensions
		try{
        	Display display = getWindowManager().getDefaultDisplay(); 
        	Point size = new Point();
        	display.getSize(size);
        	int width = size.x;
        	int height = size.y; 
        	DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        	// Text size scales with screen height in scaled pixels. For example a height of 1920
        	// px and a scaledDensity of 3 give 1920/135 ≈ 14.2.
        	float factor = height/ (45 * metrics.scaledDensity);
        	fontSize = factor;
        	ImageView image = findViewById(R.id.notesimage);
        	TextView bth = findViewById(R.id.btheader);
        	TextView gnh = findViewById(R.id.gnheader);
        	// Cell size and clue font follow the height band. Example 1080×1920 falls in the ≤2400
        	// band: cellH = 1920/14 = 137 by integer division, and cellW = 1080/7.3 ≈ 147.9.
        	if(height<900){
        		cellH = height/16.5;
        		// width/8 is integer division, so 720 px gives cells 90 px wide.
        		cellW = width/8;
        		helpFontSize = 10;
        		clueFontSize = 12f;
        		bannerAd2.setImageResource(R.drawable.mobilead1);
        		nointernet.setImageResource(R.drawable.mobile7);
        		image.setImageResource(R.drawable.notes);
        	}else if(height<=1800){
        		cellH = height/15;
        		cellW = width/7.3;
        		helpFontSize = 16;
        		clueFontSize = 25f;
        		bannerAd2.setImageResource(R.drawable.mobilead1);
        		nointernet.setImageResource(R.drawable.mobile7);
        		image.setImageResource(R.drawable.notes);
        	}else if(height<=2400){
        		cellH = height/14;
        		cellW = width/7.3;
        		helpFontSize = 30;	  
        		clueFontSize = 35f;
        		bannerAd2.setImageResource(R.drawable.mobilead);
        		nointernet.setImageResource(R.drawable.mobile7);
        		image.setImageResource(R.drawable.notesb);
        	}else{
        		cellH = height/14;;
        		cellW = width/7.3;
        		helpFontSize = 35;	  
        		clueFontSize = 40f;
        		bannerAd2.setImageResource(R.drawable.mobilead);
        		nointernet.setImageResource(R.drawable.mobile7);
        		image.setImageResource(R.drawable.notesb);
        	}
        	gText.setTextSize(fontSize);
        	notes.setTextSize(fontSize);
        	timer.setTextSize(fontSize);
        	gn.setTextSize(fontSize);
        	bt.setTextSize(fontSize);
        	bth.setTextSize(fontSize);
        	gnh.setTextSize(fontSize);
		}catch(Exception e){
			// Any failure falls back to 75-pixel cells. Fields assigned before the failure keep
			// their values, and the rest stay at their defaults.
			cellH = 75;
    		cellW = 75;
		}
    }
	/**
	 * Fills the help panel once, called from onResume on the first load. The panel's child count
	 * is what later resumes test to skip loading.
	 */
	private void getHelp(){
 	    
        int height = (int) cellH - 10;
        int width = (int) cellW + 50;
        
        ImageButton btni = new ImageButton(this);
        btni.setImageResource(R.drawable.back);
        btni.setBackgroundResource(R.drawable.number_rect_green);
        // Leaving help rebuilds the current puzzle from scratch, so the clock restarts and all
        // entries, notes and revealed cells are dropped.
        btni.setOnClickListener(new View.OnClickListener() {
       	public void onClick(View v) { 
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
        
        android.widget.GridLayout.LayoutParams params2 = new android.widget.GridLayout.LayoutParams();
        params2.height = height;
        params2.width = width;
             
        btni.setLayoutParams (params2);   
        mGridhelp.addView(btni);
        
        TextView txt = new TextView(this);
        txt.setText("HELP MENU FOR KENKEN");
        txt.setTextSize(helpFontSize);      
        mGridhelp.addView(txt);
        
        height = (int) cellH +16;
        width = (int) cellW + 16;
        txt = new Button(this);
        txt.setBackgroundResource(R.drawable.number_rect);
  
        android.widget.GridLayout.LayoutParams params = new android.widget.GridLayout.LayoutParams();
        params.height = height;
        params.width = width;
     
        txt.setLayoutParams (params);      
        mGridhelp.addView(txt);

	    
        txt = new TextView(this);
        txt.setText("Fill numbers 1 to 7 in cells .No number should repeat in row or column");
        txt.setTextSize(helpFontSize);      
        mGridhelp.addView(txt);
        
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.notes);
        
        android.widget.GridLayout.LayoutParams params3 = new android.widget.GridLayout.LayoutParams();
        params3.height = height;
        params3.width = width;
     
        iv.setLayoutParams (params3); 
	    mGridhelp.addView(iv);
	    
	    
        txt = new TextView(this);
        txt.setText("Enter notes for a cell");
        txt.setTextSize(helpFontSize);      
        mGridhelp.addView(txt);
        
        txt = new Button(this);
        // Draws a sample clue the same way puzzle cells draw theirs.
        KenkenTextDrawable d=new KenkenTextDrawable("21x/tlr", height, width,false,clueFontSize);
		txt.setBackground(d); 
		
		android.widget.GridLayout.LayoutParams params4 = new android.widget.GridLayout.LayoutParams();
        params4.height = height;
        params4.width = width;
     
        txt.setLayoutParams (params4);      
        mGridhelp.addView(txt);
        
        txt = new TextView(this);
        txt.setText("Ex-product of Cells block should be 21");
        txt.setTextSize(helpFontSize);      
        mGridhelp.addView(txt);
 
        btni = new ImageButton(this);
        btni.setImageResource(R.drawable.number);
        btni.setBackgroundResource(R.drawable.round_button);
        
        android.widget.GridLayout.LayoutParams params5 = new android.widget.GridLayout.LayoutParams();
        params5.height = height;
        params5.width = width;
     
        btni.setLayoutParams (params5); 
        mGridhelp.addView(btni);
  
        txt = new TextView(this);
        txt.setText("Fill a number for cell");
        txt.setTextSize(helpFontSize);      
        mGridhelp.addView(txt);
        
        btni = new ImageButton(this);
        
        btni.setImageResource(R.drawable.checkmark);  
        btni.setBackgroundResource(R.drawable.round_button);
        
        android.widget.GridLayout.LayoutParams params6 = new android.widget.GridLayout.LayoutParams();
        params6.height = height;
        params6.width = width;
     
        btni.setLayoutParams (params6);  
        mGridhelp.addView(btni);
        
        txt = new TextView(this);
        txt.setText("Check a number for cell");
        txt.setTextSize(helpFontSize);      
        mGridhelp.addView(txt);
       
	}
	
	/**
	 * There is a single save slot, overwritten by each save. The puzzle itself is stored, so it
	 * is restored from the save, not from the list.
	 */
	private void saveGame(){
		// Saving needs a loaded list; the state saved is whatever the current maps hold.
		if((kakuroList!=null) && (kakuroList.size()!=0) && (kakuroList.get(gameNo)!=null) ){

			SavedKakuro savedGame = new SavedKakuro();
			savedGame.setNotesMap(notesMap);
			savedGame.setKakuro(currentPuzzle);
			savedGame.setUsersolMap(usersolMap);
			savedGame.setCellsBought(cellsBought);
			// The index is saved so opening the save restores the position counter and navigation.
			savedGame.setGameNo(gameNo);
			
			localStore.storeKakuroGame(mContext, savedGame, "savedkenkenmedium");
			gText.setText("Current Game is saved");
		}
	}
	
	/**
	 * Public with a View argument, so the layout binds it as the notes button. Text typed in the
	 * editor reaches notesMap only when another cell is tapped or long-pressed.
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
	private void showCongrats(boolean newTime){
		
		if(newTime){
			gText.setText("Congratulations Best Time");
		}else{
			gText.setText("Congratulations Game won");
		}
		  congrats.setVisibility(View.VISIBLE);
    	  
    	  
        // Hides the message after 10 seconds. This uses mHandler, so a puzzle switch does not
        // cancel it.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	congrats.setVisibility(View.GONE);            	
            }
        }, 10000);
	}
private void openSavedGame(){
		
		// The list must be loaded so the saved index can be checked against its size.
		if (kakuroList == null || kakuroList.size() == 0) {
			return;
		}
		SavedKakuro savedGame = localStore.getKakuroGame(mContext, "savedkenkenmedium");
		if(savedGame==null){
			gText.setText("No Saved Game present");
		}else{
			Kakuro kakuro = savedGame.getKakuro();
			tHandler.removeCallbacksAndMessages(null);
			seconds = 0;
			minutes = 0;
			gameover = false;
			mGridlayout.removeAllViews();
			gameNo = savedGame.getGameNo();
			// A saved index outside the current list falls back to 0. The puzzle itself still
			// comes from the save.
			if((gameNo<0) || (gameNo>=kakuroList.size())){
				gameNo = 0;
			}
			checkInternet();
			updateGrid(kakuro,true,savedGame);  
		}
	}

/**
 * One task type serves three kinds of request: the full puzzle list, extra puzzles to append, and
 * stats calls whose results are ignored.
 */
private class KakuroLoader extends AsyncTask<String, Void, String> {
    
	/**
	 * Set in doInBackground so that onPostExecute can tell which request it is handling.
	 */
	private String urlString;
	
	protected void onPreExecute(){ 
	       super.onPreExecute();
	   }
    @Override
    protected String doInBackground(String... urls) {
        // urls[0] comes from the execute() call and is the url.
        urlString = urls[0]; 
        String jsonString = null;
        // Any failure returns null, including an error status, since getInputStream then throws.
        // The callers ignore null results.
        try {
        	URL url = new URL(urls[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(25000 /* milliseconds */);
			conn.setConnectTimeout(25000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Starts the query
			conn.connect();
			InputStream is = conn.getInputStream();
			
			if(is!=null){
				jsonString = readStream(is);
			}
		} catch (Exception e) { 
		}         
        return jsonString;
    }
    // onPostExecute displays the results of the AsyncTask.
    @Override
    protected void onPostExecute(String result) {
    	// This if has no braces, so it governs the whole if/else below: results of the two stats
    	// requests skip both branches.
    	if(!(urlString.contains("updateGameAdstats") || urlString.contains("updateGameCompletestats")))
    	if(urlString.contains("getMoreKenkenMedium")){
    		if(result!=null){
				ObjectMapper mapper = new ObjectMapper();
				KakuroList kakuroListTemp=new KakuroList();
				try {
					kakuroListTemp = mapper.readValue(result, KakuroList.class);
				} catch (Exception e) {
					
				}
				if((kakuroListTemp!=null) &&(kakuroListTemp.getKakuroList()!=null) && (kakuroListTemp.getKakuroList().size()>0)){
					List<Kakuro> kakuroListTemp1 = kakuroListTemp.getKakuroList();
					
					// Appends the new puzzles, stores the merged list and refreshes the counter.
					// The puzzle on screen does not change.
					kakuroList.addAll(kakuroListTemp1);
					kakuroListTemp.setKakuroList(kakuroList);
					
					localStore.storeKakuroData(mContext, kakuroListTemp, "kenkenmediumdata");
					gn.setText((gameNo + 1)+"/"+kakuroList.size());
				}
			}
			
    	}else{
			if(result!=null){
				ObjectMapper mapper = new ObjectMapper();
				KakuroList kakuroListTemp=new KakuroList();
				try {
					kakuroListTemp = mapper.readValue(result, KakuroList.class);
				} catch (Exception e) {
					
				}
				if((kakuroListTemp!=null) &&(kakuroListTemp.getKakuroList()!=null) && (kakuroListTemp.getKakuroList().size()>0)){
					// Replaces the list when the first full download arrives, then builds the grid
					// for gameNo and caches the list.
					kakuroList = kakuroListTemp.getKakuroList();
					Kakuro kakuro = kakuroList.get(gameNo);
					updateGrid(kakuro,false,null);
					localStore.storeKakuroData(mContext, kakuroListTemp, "kenkenmediumdata");			
				}
			}
    	}
    }
    
    private String readStream(InputStream stream) throws IOException {
        // Decodes the body as UTF-8. readLine drops line breaks, so the lines are joined with no
        // separator, which keeps JSON valid.
        InputStreamReader isReader = new InputStreamReader(stream, "UTF-8");
        BufferedReader bufReader = new BufferedReader(isReader);
        StringBuffer strBuffer = new StringBuffer();
        String line = "";

        while ((line = bufReader.readLine()) != null) {
        	strBuffer.append(line);
        }

        return strBuffer.toString();
    } 
}
	
}
