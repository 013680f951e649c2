/*
 * Runs a 15 by 15 crossword screen. Puzzles come from a bundled JSON asset or a web server, are
 * parsed with Jackson into Crossword objects, and are shown one at a time. For each one,
 * updateGrid builds per-cell maps and a grid of 225 TextViews whose child index is row times 15
 * plus column. Cell keys are "ff" plus row plus column, with row 11 columns 0 to 4 zero-padded,
 * and numbersMap, solMap, usersolMap and cellsBought all share those keys. Cell taps set the
 * shared selection fields and highlight a word; the keys built by showButtons then fill, reveal or
 * check it, and goToNextCell steps along that word. The save slot, the help page and game
 * navigation all end in updateGrid, which expects the grid to be emptied first.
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

import com.renralio.games.custom.CrosswordTextDrawable;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.CompleteGames;
import com.renralio.games.model.Crossword;
import com.renralio.games.model.Crosswords;
import com.renralio.games.model.SavedCross;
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

public class CrosswordHardActivity extends AppCompatActivity {
    /**
     * Puzzle grid. populateGrid adds its cells row by row, so row 2 column 3 is child 2*15+3 = 33;
     * every getChildAt call in this class relies on that order.
     */
    private GridLayout mGridlayout;
    /**
     * On-screen keyboard, filled once by showButtons on the first onResume.
     */
    private GridLayout mGridkeys;
    /**
     * Help page. Its child count also tells onResume whether first-run setup (keyboard and help)
     * has already happened.
     */
    private GridLayout mGridhelp;
    private TextView gn;
    private TextView gText;
    private TextView gText2;
    private Menu mymenu;
    /**
     * View of the selected cell. It is null after every updateGrid until a cell is tapped, and
     * each key handler tests for that first.
     */
    private TextView selectedCell;
    /**
     * numbersMap value of the selected cell: its clue number, or 0 for an unnumbered white cell.
     * The word button refuses to run while it is 0.
     */
    private int selectedClueNumber;
    /**
     * Key of the selected cell. updateGrid sets it to "" so that the first tap on a new puzzle is
     * never taken as a repeat tap.
     */
    private String selectedGridNumber;
    /**
     * Cells of the highlighted word, keyed by cell key. goToNextCell moves only to cells in this
     * map, and the unnumbered-cell listener uses it to decide whether a tap stays inside the word.
     */
    private Map<String, TextView> selectedWordCell;
    /**
     * Child index of the selected cell in mGridlayout.
     */
    private int cellIndexNo;
    /**
     * Per cell key: -1 for a black cell, 0 for an unnumbered white cell, or the clue number.
     */
    private Map<String, Integer> numbersMap ;
    /**
     * Solution letter per cell key; black cells hold the string "-1", which every word walk and
     * the win test treat as a stop or a skip.
     */
    private Map<String, String> solMap;
    /**
     * Letters the player entered, per cell key. The clear key stores "" here instead of removing
     * the key.
     */
    private Map<String, String> usersolMap;
    private List<Crossword> crossList ;
    private Crossword currentPuzzle;
    /**
     * Across clue text by clue number, rebuilt by updateCluesMap for each puzzle; cldMap holds the
     * down clues in the same way.
     */
    private Map<Integer, String> claMap;
    private Map<Integer, String> cldMap;
    /**
     * Zero-based index into crossList; the counter shows it plus one.
     */
    private int gameNo;
    private float fontSize;
    private float clueFontSize;
    /**
     * Direction of the highlighted word; it decides whether goToNextCell moves right or down.
     */
    private boolean selectedAcross;
    private int selectedRowNum;
    private int selectedColNum;
    private LocalStorage localStore;
    private boolean gameover;
    private Context mContext;
    /**
     * Keys of cells revealed with the letter key. These cells cannot be typed over, cleared or
     * checked, and isGameOver skips them.
     */
    private List<String> cellsBought;
    private double cellH;
    private double cellW;
    private ImageView nointernet;
    private Handler mHandler;
    private Runnable winCheck;
    /**
     * Count of letter, clear and reveal presses since the last updateGrid. The letter key runs the
     * win test only once this passes 100.
     */
    private int moveno;
    private View congrats;
    private String errormsg;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	  setContentView(R.layout.crosswordhard);
       mGridlayout= findViewById(R.id.GridLayout1);
       mGridkeys = findViewById(R.id.GridLayout2);
       mGridhelp= findViewById(R.id.GridLayouthelp);
       mGridhelp.setVisibility(View.GONE);
       gText = findViewById(R.id.game_message);
       gText2 = findViewById(R.id.game_message2);  
       gn = findViewById(R.id.gn);
       nointernet= findViewById(R.id.nointernet);
       mHandler = new Handler();
       // The application context is kept for LocalStorage calls and for display metrics in
       // updateCellDimens.
       mContext=getApplicationContext();
       gameover=false;
       selectedAcross=true;
       localStore= new LocalStorage();
       // Must come after gText, gText2, gn, nointernet and mContext are assigned, because
       // updateCellDimens sets their sizes and image. showButtons and getHelp later read the cell
       // sizes and font sizes it computes.
       updateCellDimens();
       congrats = findViewById(R.id.congrats);
       // Hidden until showCongrats shows it for ten seconds after a win.
       congrats.setVisibility(View.GONE);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.crossmenu, menu);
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
            case R.id.action_goto:
                // The dialog parses a one-based game number and hands it to goToGame.
                askGameNo();
                return true;
            case R.id.help_action:
                showHelp();
                return true;
            case R.id.action_next:
                // Both navigation items clear the won flag and move count before loading the
                // neighbouring puzzle.
                gameover=false;
                moveno=0;
                getNewGame(true);
                return true;
            case R.id.action_prev:
                gameover=false;
                moveno=0;
                getNewGame(false);
                return true;
            case R.id.action_open:
                openSavedGame();
                return true;            
            case R.id.action_save:
                saveGame();
                return true;  
            default:
                return false;
        }
    }
   
   @Override
   protected void onResume() {
   	super.onResume();
   	// Runs only while no puzzle list is held and the help page is still empty. Because getHelp
   	// fills the help page at the end of this block, the block runs at most once per activity
   	// instance, even if neither source yields puzzles.
   	if (((crossList==null)||(crossList.size()==0)) && (mGridhelp.getChildCount()==0))
   	{
   		String json = localStore.loadJSONFromAsset(mContext,"crosswordhard.json");
	   	ObjectMapper mapper =new ObjectMapper();
	   	Crosswords myCrossData = new Crosswords();
	   	try {
	   		// On a parse failure the empty Crosswords object stays, its list is null, and the
	   		// server path below is taken instead.
	   		myCrossData = mapper.readValue(json, Crosswords.class);	   		
	   	}
	   	catch(Exception e)
	   	{
	   		
	   	}
	    if (myCrossData!=null&&myCrossData.getCrossList()!=null&& myCrossData.getCrossList().size()>0){
	    	crossList= myCrossData.getCrossList();
	    	// Resumes one game after the last finished one, as stored in preferences.
	    	gameNo=getMaxGame();
	    	updateGrid(crossList.get(gameNo),false,null);
	    	// Stores the bundled puzzles locally under "crossharddata", and the server reply below
	    	// adds to that list.
	    	localStore.storeCrossData(mContext, myCrossData, "crossharddata");
	    	// Asks the server for puzzles beyond those already held, passing the current count as
	    	// the id; CrosswordLoader appends what comes back.
	    	new CrosswordLoader().execute("http://puzzle-server.example/games/getMoreCrosswordhard.php?id="+crossList.size());
	    }
	    else
	    {
	    	gText.setText("Loading CrossWord Games from Server");
	    	// With no usable bundled data, the full list is fetched, and CrosswordLoader shows its
	    	// first game when it arrives.
	    	new CrosswordLoader().execute("http://puzzle-server.example/games/getCrosswordhard.php");
	    }
	    // The keyboard and help page are built only here, which keeps them from being added twice.
	    showButtons();
	    getHelp();  
  
   	}
   	// Runs on every resume, not only the first.
   	checkInternet();
    
   }
   private void checkInternet()
   {
	  // The image stays hidden for the first ten games (gameNo 0 to 9). From game 10 on it appears
	  // 20 seconds after each call.
	  if (gameNo<10)
	  {
		  nointernet.setVisibility(ImageView.GONE);
	  }
      else
      {
      Runnable runnable = new Runnable() {
           @Override
           public void run() {
           	nointernet.setVisibility(ImageView.VISIBLE);
      }
      };
      // Each call at game 10 or later queues its own delayed task; only onDestroy removes queued
      // tasks.
      mHandler.postDelayed(runnable, 20000);
      }
   }
   
   @Override 
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the repeating win check, pending image shows and the congratulation hide, so none
        // of them runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }
   @Override
   	public void onBackPressed() {
    	// Prompts only while the puzzle is unfinished and has at least one entry. A cell that was
    	// only cleared counts too, since clearing stores "".
    	if (!gameover&&usersolMap!=null&&usersolMap.size()>0)
    	{AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		 builder.setTitle("Save Game Before Exit");
		        builder.setMessage("Do you want to save Game? ");
		        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {		               
		            	saveGame();
		            	// The activity closes through the superclass only after saveGame has
		            	// written the slot.
		            	CrosswordHardActivity.super.onBackPressed();
		            }
		        });
		        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {		               
		            	CrosswordHardActivity.super.onBackPressed();
		            }
		        });
		        // Cancel just dismisses the dialog and leaves the activity open.
		        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {		               
		            	
		            }
		        });
		        builder.show();
    	}
    	else
    	{
    		
    		super.onBackPressed();	
    	}
	
   }
   
   private void showHelp()
   {
   	// Help is shown only once puzzles are loaded, by swapping which of the two grids is visible.
   	if ((crossList!=null)&&(crossList.size()!=0))
       {
       	mGridhelp.setVisibility(View.VISIBLE);
       	mGridlayout.setVisibility(View.GONE);
       }
   }
   /**
    * Rebuilds every per-puzzle map, the clue maps and the 225 cell views for currentGame. Callers
    * must empty mGridlayout first, because populateGrid appends views and the index arithmetic
    * assumes exactly 225 children. With savedGame true, the entries and bought cells come from
    * savedCrossGame and are drawn after the grid exists.
    */
   public void updateGrid(Crossword currentGame, boolean savedGame,SavedCross savedCrossGame) { 
	   selectedGridNumber="";
	   currentPuzzle=currentGame;
	   selectedCell=null;
	   if (savedGame)
	   {
		   // The saved object's own lists become the live ones, so later entries go into them.
		   cellsBought= savedCrossGame.getCellsBought();
		   usersolMap = savedCrossGame.getUsersolMap();
	   }
	   else
	   {
		   cellsBought = new ArrayList<String>();
		   usersolMap = new HashMap<String,String>();
	   }
	   selectedWordCell = new HashMap<String, TextView>();
	   
	   numbersMap = new HashMap<String, Integer>();
	   solMap = new HashMap<String, String>();
	   	String numbers, sol;
	   	numbers = currentGame.getNumbers(); 
	   	sol=currentGame.getSol();
	   	// numbers and sol are parallel comma lists of "key/value" pairs read with the same index,
	   	// so sol needs at least as many entries as numbers. The values are -1, 0 or a clue number,
	   	// and a letter or "-1".
	   	String[] numbersList=numbers.split(",");
	   	String[] solList=sol.split(",");
	   	
		for (int i=0;i < numbersList.length;i++)
		{
			String onenumber=numbersList[i];
			String onesol = solList[i];
			String[] newnumber=onenumber.split("/");
			String[] newsol = onesol.split("/");
			// Positions 165 to 169 are row 11, columns 0 to 4, since 11*15 = 165. The stored key
			// "ff113" gives substring "3" and becomes "ff1103". Without the padding, row 11 column
			// 1 and row 1 column 11 would both be "ff111".
			if (i>=165&&i<170)
			{
				// first five cells of row 11 use zero-padded column keys
				String cellno=newnumber[0].substring(4);
				String gridNumber="ff"+"11"+"0"+cellno;
				numbersMap.put(gridNumber, Integer.parseInt(newnumber[1]));
				// The solution for these cells is stored under the rebuilt number key, so sol must
				// list the same cells in the same order.
				solMap.put(gridNumber, newsol[1]);
			}
			else
			{
				numbersMap.put(newnumber[0], Integer.parseInt(newnumber[1]));
				solMap.put(newsol[0], newsol[1]);
			}
		}
		// populateGrid's listeners read claMap and cldMap to choose a direction, so both are
		// rebuilt for the new puzzle first.
		updateCluesMap(currentGame);
	       	
		populateGrid();
		if (savedGame)
		{
			// Runs after populateGrid because it writes letters into the views it just created.
			populateSavedGame();			
		}
		// The 100-move threshold of the letter key starts again for each puzzle shown.
		moveno=0;
		// This check repeats every 12 s. It catches finishes the letter button does not test: that
		// button tests only after 100 moves, and reveals never test. The gameover flag stops one
		// game from being reported twice. Each updateGrid call replaces the previous loop with its
		// own.
		mHandler.removeCallbacks(winCheck);
		winCheck = new Runnable() {
	           @Override
	           public void run() {
	           	if (!gameover && isGameOver())
	               {
	               	showCongrats();
	       			gText2.setText("Press Next button for new game");
	               	storeMaxGame(gameNo);
	               	gameover=true;
	               }
	           	mHandler.postDelayed(this,12000);
	           	}
	            
	        };
	        mHandler.postDelayed(winCheck,12000);	
   }
 
 public void populateGrid() {
    	
	 // Incremented once per cell before use, so the first cell gets index 0 and indexNo equals
	 // row*15+col.
	 int increment=-1;
	 for(int j=0; j<15; j++)
	     {
		 for (int i=0;i<15;i++)
		 {
			 increment++;
			 final int indexNo=increment;
			 TextView myText = new TextView(this);
			 String myid;
			 // Builds the same padded key as updateGrid, so row 11 column 2 is "ff1102".
			 if (j==11&&i<5)
			 { 
				 myid="ff"+j+"0"+i;
			 }
			 else
			 {
				 myid="ff"+j+i;
			 }
			 
			 // A key missing from numbersMap makes this unboxing throw a NullPointerException, so
			 // the data must cover all 225 cells.
			 final int cellnum=numbersMap.get(myid);
			 final String cells=myid;
			 final int rowNum=j;
			 final int colNum=i;
			 // Numbered cell: a tap selects it, picks a direction and highlights the word that
			 // starts here.
			 if (cellnum!=0&&cellnum!=-1)
			 {
				String num="";
				if (cellnum!=0)
				{
					num=""+cellnum;
				}
				CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,false,clueFontSize);
				myText.setBackground(cd);
				
				myText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Repaints the previously selected cell without its selection marking.
                    	if (selectedCell!=null)
                    	{
                    		String num="";
                    		if (selectedClueNumber!=0)
            				{
            					num=""+selectedClueNumber;
            				}	
                    		if (!selectedAcross)
                    		{
                    			CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,false,clueFontSize);
                    			selectedCell.setBackground(cd);
                    		}
                    		else
                    		{
                    			CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,false,clueFontSize);
                    			selectedCell.setBackground(cd);
                    		}
                    	}
                    	
                    	// Removes the highlight from every cell of the previous word before a new
                    	// word is built.
                    	if ((selectedWordCell!=null)&&(selectedWordCell.size()>0))
                    	{
                    		Iterator it = selectedWordCell.keySet().iterator();
                    		while (it.hasNext()) 
                    		{
                    			String gridNumber=(String) it.next(); 
                    			TextView wordCell=selectedWordCell.get(gridNumber);  
                    			String num="";
        						if (numbersMap.get(gridNumber)!=0)
        	    				{
                    				num=""+String.valueOf(numbersMap.get(gridNumber));
        	    				}	
        						CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,false,clueFontSize);
        						wordCell.setBackground(cd);
                    		}
                    	}
                    	
                    	// Kept so that a second tap on the same cell can be recognised below.
                    	String oldgridnumber=selectedGridNumber;
   						selectedCell=(TextView) v;
   						selectedGridNumber=cells;
   						selectedClueNumber=cellnum;
   						selectedRowNum=rowNum;
   						selectedColNum=colNum;
   						cellIndexNo=indexNo;
   						selectedWordCell=new HashMap<String, TextView>();
   						selectedWordCell.put(cells, (TextView) v);
   						// tapping the same cell again switches between across and down
   						if (selectedGridNumber.equals(oldgridnumber))
   						{
   							selectedAcross=!selectedAcross;	
   							// After the toggle, a direction with no clue for this number is
   							// switched back. For example, clue 7 with only a down clue stays down
   							// on every tap.
   							if (selectedAcross){
   								String acrossClue=claMap.get(selectedClueNumber);
   							    if (acrossClue==null)
   								{
   								selectedAcross=false;
   								}
   							}
   							
   							if (!selectedAcross){
   							String downClue = cldMap.get(selectedClueNumber);
   								if (downClue==null)
   								{
   								selectedAcross=true;
   								}
   							}
   						}
   						else
   						{
   							// A newly tapped numbered cell starts across whenever it has an across
   							// clue, and down otherwise.
   							if (claMap.get(selectedClueNumber)!=null)
   							{
   							selectedAcross=true;	
   							}
   							else
   							{
   								selectedAcross=false;	
   							}
   						}
   							// Across highlight. The walk starts one column right of the tap, and
   							// finalcolNumber runs one ahead of that column, so the test "<=15"
   							// still reaches column 14. A tap on row 4 column 10 (child 70) checks
   							// columns 11 to 14 at children 71 to 74 and stops at the first black
   							// cell.
   							if (selectedAcross)
   							{
   								String myid;
   								int finalcolNumber = colNum+2;
   								if (selectedRowNum==11&&finalcolNumber<6)
   								{ 
   									myid="ff"+selectedRowNum+"0"+(finalcolNumber-1);
   								}
   								else
   								{
   									myid="ff"+selectedRowNum+(finalcolNumber-1);
   								}
   								int indexshift=indexNo+1;
   								// The row-11 padding is repeated for every column, because the
   								// walk can pass through columns 0 to 4 of that row.
   								while (finalcolNumber<=15&&!solMap.get(myid).equals("-1"))
    		                 	{ 
   									String num="";
									if (numbersMap.get(myid)!=0)
		    				 		{
		    				 		 num=""+String.valueOf(numbersMap.get(myid));
		    				 		 }	
								CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH, (int) cellW,false,true,clueFontSize);
                    			mGridlayout.getChildAt(indexshift).setBackground(cd);
                    			selectedWordCell.put(myid, (TextView) mGridlayout.getChildAt(indexshift));
                    			finalcolNumber++;
                    			if (selectedRowNum==11&&finalcolNumber<6)
           						{
                    				myid="ff"+selectedRowNum+"0"+(finalcolNumber-1);
           						}
           						else
           						{
                    				myid="ff"+selectedRowNum+(finalcolNumber-1);
           						}
                    			indexshift++;
    		                 }
   							} 
   							else
   							{
   								// Down highlight. It walks the rows below the tap in steps of 15
   								// children, up to row 14, and stops at the first black cell.
   								String myid;
   								int finalrowNumber = rowNum+2;
   								int indexshift=indexNo+15;
   								if ((finalrowNumber-1)==11&&colNum<5)
								{ 
									myid="ff"+(finalrowNumber-1)+"0"+colNum;
								}
								else
								{
									myid="ff"+(finalrowNumber-1)+colNum;
								}
   								while (finalrowNumber<=15&&!solMap.get(myid).equals("-1"))
	                          	{ 
		                       		String num="";
									if (numbersMap.get(myid)!=0)
				    				 {
				    				  num=""+String.valueOf(numbersMap.get(myid));
				    				 }	
								CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,true,clueFontSize);
	                    		mGridlayout.getChildAt(indexshift).setBackground(cd);	
	                    		selectedWordCell.put(myid, (TextView) mGridlayout.getChildAt(indexshift));
	                    		finalrowNumber++;
	                    		if ((finalrowNumber-1)==11&&colNum<5)
								{ 
	                    			myid="ff"+(finalrowNumber-1)+"0"+colNum;
								}
								else
								{
									myid="ff"+(finalrowNumber-1)+colNum;
								}
	                    		indexshift=indexshift+15;
	                          	}
   							}
   					
                    // The tapped cell is repainted last with the fourth flag set, so it stands out
                    // from the word cells, which were painted with the fifth flag.
                    String num="";
    				if (cellnum!=0)
    				{
    					num=""+cellnum;
    				}	
                    CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH, (int) cellW,true,false,clueFontSize);
					selectedCell.setBackground(cd);
					
					// Shows the across clue on the first message line and the down clue on the
					// second, each blank when this number has no clue in that direction.
					if (claMap.get(selectedClueNumber)!=null)
					{
					gText.setText(selectedClueNumber+"\u2192"+claMap.get(selectedClueNumber));
					}
					else
					{
						gText.setText(""); 
					}
					
					if (cldMap.get(selectedClueNumber)!=null)
					{
					gText2.setText(selectedClueNumber+"\u2193"+cldMap.get(selectedClueNumber));
					}
					else
					{
						gText2.setText(""); 
					}
                    }
                });
			 }
			 else if (cellnum==-1)
			 {
						// Black cells get no click listener, so they can never become the
						// selection.
						myText.setBackgroundResource(R.drawable.number_rect_black);						
			 }
			 else
			 {
				 // Unnumbered white cell: a tap moves the selection without building a new word.
				 CrosswordTextDrawable ce = new CrosswordTextDrawable("",(int) cellH,(int) cellW,false,false,clueFontSize);
				 myText.setBackground(ce); 
				 myText.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	if (selectedCell!=null)
	                    	{
		                    		   String num="";
		                    		   if (selectedClueNumber!=0)
		                    		   {
		                    			   num=""+selectedClueNumber;
		                    		   }
		                    		   CrosswordTextDrawable cd;
		                    		   // selectedGridNumber still names the old cell here. If the
		                    		   // old cell belongs to the highlighted word, it keeps the
		                    		   // word flag rather than going plain.
		                    		   if (selectedWordCell!=null&&selectedWordCell.size()>0&&selectedWordCell.containsKey(selectedGridNumber))
		                    		   {
		                    			   cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,true,clueFontSize);
		                    		   }
		                    		   else
		                    		   {
		                    			   cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,false,clueFontSize);
		                    		   }
		                    		   
				                 	   selectedCell.setBackground(cd);
			                    	
	                    	}
	                    	// The highlight is cleared only when the tap lands outside the current
	                    	// word. A tap inside keeps it, so the next key and goToNextCell keep
	                    	// moving along that word.
	                    	if ((selectedWordCell!=null)&&(selectedWordCell.size()>0)&&!selectedWordCell.containsKey(cells))
	                    	{
	                    		Iterator it = selectedWordCell.keySet().iterator();
	                    		while (it.hasNext()) 
	                    		{
	                    			String gridNumber=(String) it.next(); 
	                    			TextView wordCell=selectedWordCell.get(gridNumber);  
	                    			String num="";
	        						if (numbersMap.get(gridNumber)!=0)
	        	    				{
	                    				num=""+String.valueOf(numbersMap.get(gridNumber));
	        	    				}	
	        						CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,false,clueFontSize);
	        						wordCell.setBackground(cd);
	                    		}
	                    	}	
                    	
						selectedCell=(TextView) v;
						selectedGridNumber=cells;
						// Clue number 0 marks an unnumbered selection, which the word button
						// rejects.
						selectedClueNumber=cellnum;
						selectedRowNum=rowNum;
						selectedColNum=colNum;
						cellIndexNo=indexNo;
						String num="";	
	                    CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,true,false,clueFontSize);
						selectedCell.setBackground(cd);
	                    }
	                  });
			 }
             myText.setTypeface(null, Typeface.BOLD);
             myText.setTextSize(fontSize);
             myText.setGravity(Gravity.CENTER);
             mGridlayout.addView(myText);
             GridLayout.LayoutParams param = new GridLayout.LayoutParams();
             param.height = (int) cellH;
             param.width = (int) cellW;
             param.setGravity(Gravity.CENTER);
             // Explicit column and row specs place each view at its cell, independent of the
             // GridLayout's default placement.
             param.columnSpec = GridLayout.spec(i);
             param.rowSpec = GridLayout.spec(j);
             myText.setLayoutParams(param);
		 }
	     }
    			// The counter is one-based, for example "3/40" for gameNo 2 of 40 puzzles.
    			gn.setText((gameNo+1)+"/"+crossList.size());
    			gText.setText("Click Game -> Help on top for instructions");	 
    		}     
       private void populateSavedGame()    
        {
       	// Walks the cells in the same row-major order as populateGrid, so indexNo is the child
       	// index of each key.
       	int indexNo=0;
    	 for(int j=0; j<15; j++)
	     {
    		 for (int i=0;i<15;i++)
 		 	{
    			 String cells;
    			 if (j==11&&i<5)
    			 { 
    				 cells="ff"+j+"0"+i;
    			}
    			 else
    			 {
    				 cells="ff"+j+i;
    			 }
	             int cellnum = numbersMap.get(cells);
	             if ((cellsBought.contains(cells))||(usersolMap.get(cells)!=null))
	            	 {
	            	 TextView currentcell=(TextView) mGridlayout.getChildAt(indexNo);
	            	 // A revealed cell shows the solution in green even if it also has a typed
	            	 // entry; other entries are shown in black.
	            	 if (cellsBought.contains(cells))
	            	 {
	            	 currentcell.setText(solMap.get(cells).trim());
	            	 currentcell.setTextColor(Color.parseColor("#006400"));
	            	 currentcell.setTypeface(null, Typeface.BOLD);
	            	 }
	            	 else if (usersolMap.get(cells)!=null)
		             {
	            	 currentcell.setText(usersolMap.get(cells).trim());
	            	 currentcell.setTextColor(Color.BLACK);
	                 currentcell.setTypeface(null, Typeface.BOLD);
		             }
	            	 	}
	                
	                indexNo++;
			 	}
    		}
        
        }    	
        private void updateCluesMap(Crossword currentcrossgame)
        {
        	// Each clue list is comma separated, with pieces of the form "number-text". Commas and
        	// hyphens inside clue text are rebuilt from the extra pieces, as below.
        	claMap = new HashMap<Integer, String>();
	        cldMap = new HashMap<Integer, String>();
	        String ca;
	        String[] calist;
	        String cd;
	        String[] cdlist;
	        ca=currentcrossgame.getCla();
	    	calist= ca.split(",");
	    	int last_number=0;
	    for(int i=0;i<calist.length;i++)
	    {
	    	try
	    	{
	    		String val=calist[i];
	    		String[] newval = val.split("-");
	    		// More than two parts means the clue text contained hyphens, so they are put back.
	    		// For example, "3-Well-known" splits into 3, Well, known and is stored as
	    		// "Well-known".
	    		if (newval.length>2)
	    		{
	    			String clueText=newval[1];
	    			for (int j=2;j<newval.length;j++)
	    			{
	    				clueText=clueText+'-'+newval[j];
	    			}
	    		// Later pieces with the same number replace earlier ones.
	    		claMap.put(Integer.parseInt(newval[0]), clueText);	 
	    		last_number=Integer.parseInt(newval[0]);
	    		}
	    		else if (newval.length==2)
	    		{
	    		claMap.put(Integer.parseInt(newval[0]), newval[1]);
	    		last_number=Integer.parseInt(newval[0]);
	    		}
	    		else if (newval.length==1)
	    		{
	    		// a piece without a number continues the previous clue that contained a comma
	    		String clueText=claMap.get(last_number);
	    		claMap.put(last_number, clueText+","+newval[0]);	    		
	    		} 		
	    	}
	    	catch (Exception e)
	    	{
	    		
	    	}
	    }  
	    // The down clues are parsed with the same rules into cldMap, with last_number reset so
	    // continuations do not attach to an across clue.
	    cd=currentcrossgame.getCld();
    	cdlist= cd.split(",");
    	last_number=0;
    for(int i=0;i<cdlist.length;i++)
    {
    	try
    	{
    		String dval=cdlist[i];
    		String[] newdval = dval.split("-");
    		if (newdval.length>2)
    		{
    			String clueText=newdval[1];
    			for (int m=2;m<newdval.length;m++)
    			{
    				clueText=clueText+'-'+newdval[m];
    			}
    		cldMap.put(Integer.parseInt(newdval[0]), clueText);	 
    		last_number=Integer.parseInt(newdval[0]);
    		}
    		else if (newdval.length==2)
    		{
    		cldMap.put(Integer.parseInt(newdval[0]), newdval[1]);
    		last_number=Integer.parseInt(newdval[0]);
    		}
    		else if (newdval.length==1)
    		{
    		String clueText=cldMap.get(last_number);
    		cldMap.put(last_number, clueText+","+newdval[0]);	    		
    		}
    	}
    	catch (Exception e)
    	{
    		
    	} 
    }
        }
       private void getHelp()
       {
    	   // The back button is larger than the icon rows below it, which use cellH+36 by
    	   // cellW+36.
    	   int buttonHeight=(int)cellH+50;
    	   int buttonWidth= (int)cellW+110;
		   ImageButton myButton = new ImageButton(this);
		   myButton.setImageResource(R.drawable.back);
		   myButton.setBackgroundResource(R.drawable.number_rect_green);
           // Returning from help calls updateGrid with savedGame false, so the current puzzle
           // starts again with no entries and no revealed cells.
           myButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               	 mGridhelp.setVisibility(View.GONE);
               	 mGridlayout.setVisibility(View.VISIBLE);
               	 Crossword currentCrossGame = currentPuzzle;	
                     gameover=false;
                     mGridlayout.removeAllViews();
 	                 updateGrid(currentCrossGame,false,null);
                     
               }
           });
           	  	   
           GridLayout.LayoutParams psets = new GridLayout.LayoutParams();
           psets.height = buttonHeight;
           
           psets.width  = buttonWidth;
           myButton.setLayoutParams(psets);
           mGridhelp.addView(myButton);
           TextView helpText = new TextView(this);
           helpText.setText("HELP MENU FOR CROSSWORD");
           helpText.setTextSize(fontSize);
           mGridhelp.addView(helpText);
           
           int buttonHeighthelp=(int)cellH+36;
    	   int buttonWidthhelp= (int)cellW+36;
           
           // Sample numbered cell, drawn with the selection flag set, next to its explanation.
           TextView numberButton = new TextView(this);
           CrosswordTextDrawable ce = new CrosswordTextDrawable("5",(int) cellH,(int) cellW,true,false,clueFontSize);
		   numberButton.setBackground(ce);
           GridLayout.LayoutParams psetsnum = new GridLayout.LayoutParams();
           psetsnum.height =  buttonHeight;
           psetsnum.width  = (int)cellW+50;
           numberButton.setLayoutParams(psetsnum);
           mGridhelp.addView(numberButton);
           TextView clueHelpText = new TextView(this);
           clueHelpText.setText("Select a Numbered Cell to get clue");
           clueHelpText.setTextSize(fontSize);
           mGridhelp.addView(clueHelpText);
           
           
           // The remaining rows repeat the keyboard's icons next to text. They have no listeners
           // and only explain the keys.
           Button nextButton = new Button(this);
           nextButton.setText("\u2192");
           nextButton.setTextSize(fontSize);
           nextButton.setBackgroundResource(R.drawable.round_button);
         
           GridLayout.LayoutParams nextButtonps = new GridLayout.LayoutParams();
           nextButtonps.height = buttonHeighthelp;
           nextButtonps.width  = buttonWidthhelp;
           nextButton.setLayoutParams(nextButtonps);
           mGridhelp.addView(nextButton);
           TextView nextButtonHelpText = new TextView(this);
           nextButtonHelpText.setText("Go to next cell in word");
           nextButtonHelpText.setTextSize(fontSize);
           mGridhelp.addView(nextButtonHelpText);
           
           
           ImageButton letterButton = new ImageButton(this);
           letterButton.setImageResource(R.drawable.letter);
           letterButton.setBackgroundResource(R.drawable.round_button);
         
           GridLayout.LayoutParams letterButtonps = new GridLayout.LayoutParams();
           letterButtonps.height = buttonHeighthelp;
           letterButtonps.width  = buttonWidthhelp;
           letterButton.setLayoutParams(letterButtonps);
           mGridhelp.addView(letterButton);           
           TextView letterButtonHelpText = new TextView(this);
           letterButtonHelpText.setText("Fill a letter for cell");
           letterButtonHelpText.setTextSize(fontSize);
           mGridhelp.addView(letterButtonHelpText);
           
           ImageButton wordButton = new ImageButton(this);
           wordButton.setImageResource(R.drawable.word);
           wordButton.setBackgroundResource(R.drawable.round_button);
         
           GridLayout.LayoutParams wordButtonps = new GridLayout.LayoutParams();
           wordButtonps.height = buttonHeighthelp;
           wordButtonps.width  = buttonWidthhelp;
           wordButton.setLayoutParams(wordButtonps);
           mGridhelp.addView(wordButton);           
           TextView wordButtonHelpText = new TextView(this);
           wordButtonHelpText.setText("Get word for clue");
           wordButtonHelpText.setTextSize(fontSize);
           mGridhelp.addView(wordButtonHelpText);
           
          
           ImageButton checkButton = new ImageButton(this);
          
           checkButton.setImageResource(R.drawable.checkmark);
           checkButton.setBackgroundResource(R.drawable.round_button);
         
           GridLayout.LayoutParams checkButtonps = new GridLayout.LayoutParams();
           checkButtonps.height = buttonHeighthelp;
           checkButtonps.width  = buttonWidthhelp;
           checkButton.setLayoutParams(checkButtonps);
           mGridhelp.addView(checkButton);           
           TextView checkButtonHelpText = new TextView(this);
           checkButtonHelpText.setText("Check a Letter for cell");
           checkButtonHelpText.setTextSize(fontSize);
           mGridhelp.addView(checkButtonHelpText);
       }
       private void showButtons()
       {
    	   // Key size follows the cell size; it is a little smaller when fontSize is exactly 10.
    	   int buttonHeight=(int)cellH+24;
    	   int buttonWidth= (int)cellW+34;
    	   if (fontSize==10)
    	   {
    		   buttonHeight=(int)cellH+20;
    		   buttonWidth= (int)cellW+25;
    	   }
		   // Adds A to Z, then clear, next, reveal letter, reveal word and check to mGridkeys, in
		   // that order.
		   for (char current = 'A'; current <= 'Z'; current++) {
           Button myButton = new Button(this);

            String letter=""+current;
           myButton.setText(letter);
           myButton.setTextSize(fontSize);
           myButton.setBackgroundResource(R.drawable.round_button);
           myButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   // In each letter key, the won state is tested first, then the selection, then
            	   // whether the cell was revealed.
            	   if (gameover)
                   {
                   	gText.setText("Congratulations Game won");   
                   	gText2.setText("Press Next button for new game");
                   	return;
                   }
            	   
            	   if (selectedCell==null)
            	 {
                   gText.setText("Select a cell to put Letter");
                   return;
            	 }	   
            	   // Revealed cells are locked against typing.
            	   if (cellsBought.contains(selectedGridNumber))
                   {
                   	gText.setText("Solution already provided for this Cell");   
                   	return;
                   }
            	   selectedCell.setText(letter);
            	   selectedCell.setTextColor(Color.BLACK);
                   // The entry is stored as the uppercase button letter; isGameOver compares it
                   // exactly after trimming.
                   usersolMap.put(selectedGridNumber, letter);
                   moveno++;
                   // When the test is skipped or fails, the cursor advances within the highlighted
                   // word instead.
                   if (moveno>100&&isGameOver())
                   {
                   	showCongrats();
           			gText2.setText("Press Next button for new game");
                   	storeMaxGame(gameNo);
                   	gameover=true;
                   }
                   else
                   {
                   goToNextCell();                
                   }
               }
           });
          
           GridLayout.LayoutParams psets = new GridLayout.LayoutParams();
           psets.height = buttonHeight;
           
           psets.width  = buttonWidth;
           myButton.setLayoutParams(psets);
           mGridkeys.addView(myButton);
		   }
		   
		   // The key with no label clears the selected cell.
		   Button myButton = new Button(this);
           myButton.setText("");
           myButton.setBackgroundResource(R.drawable.round_button);
           myButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   if (selectedCell==null)
            	 {
                   gText.setText("Select a cell to put Letter");
                   return;
            	 }	   
            	   if (gameover)
                   {
                   	gText.setText("Congratulations Game won");   
                   	gText2.setText("Press Next button for new game");
                   	return;
                   }
            	   if (cellsBought.contains(selectedGridNumber))
                   {
                   	gText.setText("Solution already provided for this Cell");   
                   	return;
                   }
            	   selectedCell.setText("");
                   // Storing "" keeps the key, so onBackPressed still sees an entry, isGameOver
                   // counts the cell as wrong, and the check key reports no letter.
                   usersolMap.put(selectedGridNumber, "");
                   moveno++;
               }
           });
           GridLayout.LayoutParams psetsone = new GridLayout.LayoutParams();
           psetsone.height = buttonHeight;
           
           psetsone.width  = buttonWidth;
           myButton.setLayoutParams(psetsone);
           mGridkeys.addView(myButton);
		   
           Button nextButton = new Button(this);
           nextButton.setText("\u2192");
           nextButton.setTextSize(fontSize);
           nextButton.setBackgroundResource(R.drawable.round_button);
           nextButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               	goToNextCell();
               }
           });
           GridLayout.LayoutParams nextButtonps = new GridLayout.LayoutParams();
           nextButtonps.height = buttonHeight;
           nextButtonps.width  = buttonWidth;
           nextButton.setLayoutParams(nextButtonps);
           mGridkeys.addView(nextButton);
           
          
           // Reveal-letter key: it writes the solution in dark green and records the cell in
           // cellsBought, which locks it and leaves it out of the win test. It does not test for a
           // win.
           ImageButton letterButton = new ImageButton(this);
           letterButton.setImageResource(R.drawable.letter);
           letterButton.setBackgroundResource(R.drawable.round_button);
           letterButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   if (gameover)
                   {
                   	gText.setText("Congratulations Game won");   
                   	gText2.setText("Press Next button for new game");
                   	return;
                   }  
            	   if (selectedCell==null)
            	 {
                   gText.setText("Select a cell to get Letter");
                   return;
            	 }	   
            	   selectedCell.setText(solMap.get(selectedGridNumber));
            	   selectedCell.setTextColor(Color.parseColor("#006400"));
            	   selectedCell.setTypeface(null, Typeface.BOLD);
            	   cellsBought.add(selectedGridNumber);
            	   moveno++;
                   goToNextCell();
               }
           });
         
           GridLayout.LayoutParams letterButtonps = new GridLayout.LayoutParams();
           letterButtonps.height = buttonHeight;
           letterButtonps.width  = buttonWidth;
           letterButton.setLayoutParams(letterButtonps);
           mGridkeys.addView(letterButton);
           ImageButton wordButton = new ImageButton(this);
           wordButton.setImageResource(R.drawable.word);
           wordButton.setBackgroundResource(R.drawable.round_button);
           // Reveal-word key. It needs a numbered selection and only prints the answer words in
           // the message lines; no cell text changes.
           wordButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   if (selectedCell==null)
            	 {
                   gText.setText("Select a cell to get word");
                   return;
            	 }	   
            	   if (gameover)
                   {
                   	gText.setText("Congratulations Game won");  
                   	gText2.setText("Press Next button for new game");
                   	return;
                   }
            	   if (selectedClueNumber==0)
            	 {
                   gText.setText("Click on numbered cell to get word");
                   return;
            	 }
            		if (claMap.get(selectedClueNumber)!=null)
            		{
            			// Concatenates solution letters from the selected column to the right. For
            			// example, from column 12 it reads columns 12, 13 and 14, then stops
            			// because the column would pass 14.
            			String oneword=solMap.get(selectedGridNumber);
               	   int finalcolNumber=selectedColNum+1;
               	   String nextmyid="";
               		 if (selectedRowNum==11&&finalcolNumber<5)
						{ 
               			 nextmyid="ff"+selectedRowNum+"0"+finalcolNumber;
						}
						else
						{
							nextmyid="ff"+selectedRowNum+finalcolNumber;
						}
               	// The walk also ends at a key absent from solMap or at a black cell.
               	while (solMap.get(nextmyid)!=null&&!solMap.get(nextmyid).equals("-1"))
		                 	{ 
               		oneword=oneword+solMap.get(nextmyid);
               			
               		finalcolNumber++;
               		 if (finalcolNumber<=14)
               		  {
		               		if (selectedRowNum==11&&finalcolNumber<5)
								{ 
		               			nextmyid="ff"+selectedRowNum+"0"+finalcolNumber;
								}
								else
								{
									nextmyid="ff"+selectedRowNum+finalcolNumber;
								}
               		  }
               		 else
               		 {
               			 break;
               		 }
		}
            			
            			  gText.setText("The word "+selectedClueNumber+"  Across is :- "+oneword);
            		}
            		else
            		{
            			gText.setText("");
            		}
            		
            		if (cldMap.get(selectedClueNumber)!=null)
            		{
            			// Same walk downwards from the selected row, with row 11 keys padded for
            			// columns 0 to 4.
            			String oneword=solMap.get(selectedGridNumber);
               	   int finalrowNumber=selectedRowNum+1;
               	   String nextmyid="";
               		 if (finalrowNumber==11&&selectedColNum<5)
						{ 
               			 nextmyid="ff"+finalrowNumber+"0"+selectedColNum;
						}
						else
						{
							nextmyid="ff"+finalrowNumber+selectedColNum;
						}
               	while (solMap.get(nextmyid)!=null&&!solMap.get(nextmyid).equals("-1"))
		                 	{ 
               		oneword=oneword+solMap.get(nextmyid);
               		finalrowNumber++;
               		 if (finalrowNumber<=14)
               		  {
		               		if (finalrowNumber==11&&selectedColNum<5)
								{ 
		               			nextmyid="ff"+finalrowNumber+"0"+selectedColNum;
								}
								else
								{
									nextmyid="ff"+finalrowNumber+selectedColNum;
								}
               		  }
               		 else
               		 {
               			 break;
               		 }
		}
            			
            			  gText2.setText("The word "+selectedClueNumber+"  Down is :- "+oneword);
            		}
            		else
            		{
            			gText2.setText("");
            		}
               }
           });
         
           GridLayout.LayoutParams wordButtonps = new GridLayout.LayoutParams();
           wordButtonps.height = buttonHeight;
           wordButtonps.width  = buttonWidth;
           wordButton.setLayoutParams(wordButtonps);
           mGridkeys.addView(wordButton);
         
           ImageButton checkButton = new ImageButton(this);
          
           checkButton.setImageResource(R.drawable.checkmark);
           checkButton.setBackgroundResource(R.drawable.round_button);
           checkButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   if (selectedCell==null)
            	 {
                   gText.setText("Select a cell to check letter");
                   return;
            	 }	   
            	   if (gameover)
                   {
                   	gText.setText("Congratulations Game won"); 
                   	gText2.setText("Press Next button for new game");
                   	return;
                   }
            	   // Revealed cells are not checked.
            	   if (cellsBought.contains(selectedGridNumber))
                   {
                   	gText.setText("Solution already provided for this Cell");   
                   	return;
                   }
            	   
            	   if ((usersolMap.get(selectedGridNumber)==null)||("".equalsIgnoreCase(usersolMap.get(selectedGridNumber))))
            	 {   
                   gText.setText("No Letter to check for");
            	 }
            	   else
            	   {
                   // The comparison ignores case. The cell turns dark green when the letter is
                   // right and red when it is wrong, and the entry is kept either way.
                   if (solMap.get(selectedGridNumber).equalsIgnoreCase(usersolMap.get(selectedGridNumber)))
            	 {
                   gText.setText("The Letter: "+usersolMap.get(selectedGridNumber)+" is Correct");   
                   selectedCell.setTextColor(Color.parseColor("#006400"));
            	 }	   
                   else
                   {
                   	gText.setText("The Letter: "+usersolMap.get(selectedGridNumber)+" is Not Correct");   
                   	selectedCell.setTextColor(Color.parseColor("#FF0000"));
                   }
                   selectedCell.setTypeface(null, Typeface.BOLD);
                   
            	   }
               }
           });
         
           GridLayout.LayoutParams checkButtonps = new GridLayout.LayoutParams();
           checkButtonps.height = buttonHeight;
           checkButtonps.width  = buttonWidth;
           checkButton.setLayoutParams(checkButtonps);
           mGridkeys.addView(checkButton);
       }
    
    private void getNewGame(boolean isNext)
    {
    	if ((crossList==null)||(crossList.size()==0))
        {
        	return;
        }   
    	// Next wraps from the last puzzle to the first, but previous stops at the first. With 40
    	// puzzles, next from 39 gives 0, and previous from 0 stays 0.
    	if (isNext)
    			{
    			gameNo++;
    			if (gameNo>=crossList.size())
    			{
    	    		gameNo=0;	
    	    	}
    	}
    	else
    	{
    		gameNo--;
    		if (gameNo<0)
    		{
        		gameNo=0;	
        	}
    	}
    	checkInternet();
        Crossword currentCrossGame = crossList.get(gameNo);		
        // The old views are removed before updateGrid adds a new set of 225.
        mGridlayout.removeAllViews();
        updateGrid(currentCrossGame,false,null);
    }	
     
    private void askGameNo()   {

        // Set an EditText view to get user input 
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Game No");
        builder.setView(input);
        builder.setCancelable(true);
        builder.setPositiveButton("Go To Game", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            try
            {
            // Empty or non-numeric input throws here, and the dialog then closes without changing
            // the game.
            int enteredNo=	Integer.parseInt(input.getText().toString());
            goToGame(enteredNo);
            }
            catch (Exception e)
            {
          	  
            }	
            }

        });

        builder.setNegativeButton("Cancel",   new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Do nothing.
        	
            }
        });

        builder.show();
    }   
    private void goToGame(int gameno)
    {
    	if ((crossList==null)||(crossList.size()==0))
        {
        	return;
        }
    	// The player types a one-based number, so entering 5 opens index 4. Entering 0 or a number
    	// beyond the list opens the first puzzle.
    	gameNo=gameno-1;
		if ((gameNo<0)||(gameNo>=crossList.size()))
		{
    		gameNo=0;	
    	}
    	Crossword currentCrossGame = crossList.get(gameNo);
    	gameover=false;
    	mGridlayout.removeAllViews();
    	checkInternet();
        updateGrid(currentCrossGame,false,null);
    	
    	
    }
    /**
     * Returns the index after the one stored as last finished, wrapping to 0. With 20 puzzles,
     * stored "7" gives 8 and stored "19" gives 0. A missing value makes parseInt("") throw, which
     * also gives 0.
     */
    private int getMaxGame()
    {
	   int maxGame=0;
	   SharedPreferences settings = getPreferences(MODE_PRIVATE);   
  	try
  	{
	   int game = Integer.parseInt(settings.getString("MaxCrossHardGame", ""));
	   maxGame=game+1;
	   // crossList must be set before this call, as onResume does.
	   if (maxGame>=crossList.size())
  		{
  		 maxGame=0;
  		}
  	}
  	catch(Exception e)
  	{
  		maxGame=0;
  	} 
    return maxGame;
    }
    
    
    /**
     * Adds one to the finished-game count in local storage and sends a stats request whose reply
     * is ignored. It then records gameNo as the last finished game, replacing the stored value
     * even when gameNo is lower.
     */
    private void storeMaxGame(int gameNo)
    {
    	CompleteGames completeGames=localStore.loadCG(mContext);
   	 int gamecount=0;
   	 if (completeGames==null)
			{
			completeGames=new CompleteGames();
			gamecount=0;
				
			}
		else
		{ 
			gamecount=completeGames.getGameCount();
		}
		gamecount++;
		completeGames.setGameCount(gamecount);
			localStore.storeCG(mContext,completeGames);
			new CrosswordLoader().execute("http://puzzle-server.example/games/updateGameCompletestats.php?game=crosswordhard");
   SharedPreferences settings = getPreferences(MODE_PRIVATE);   
   SharedPreferences.Editor editor = settings.edit();
   editor.putString("MaxCrossHardGame", gameNo+"");
   editor.apply();
    }
    private void updateCellDimens()
    {
    	try
    	{
    	Display display = getWindowManager().getDefaultDisplay();
    	Point size = new Point();
    	display.getSize(size);
    	int width = size.x;
    	int height = size.y;
    	// Text size is the screen height in pixels divided by 45 scaled-density units. For
    	// example, a 1920-pixel-high screen at density 3 gives 1920/135, about 14.2.
    	float wfontSize= height / (mContext.getResources().getDisplayMetrics().scaledDensity*45); 
       	// Cell size follows the height band. For example, 1920 by 1080 falls in the third band:
       	// cellH = 1920/25 = 76.8, cellW = 1080/15.5 ≈ 69.7, clue font 25. In the first band,
       	// width/16 uses integer division, so 480 gives exactly 30.
       	if (height<900)
    	{
    	fontSize=wfontSize;	
    	cellH=height/27.5;
        cellW=width/16;
        clueFontSize=10;
        nointernet.setImageResource(R.drawable.mobile7);
    	
    	}
    	else if (height<=1800)
    	{
    		fontSize=wfontSize;	
        	cellH=height/26;
            cellW=width/15.5;
            clueFontSize=18;
            nointernet.setImageResource(R.drawable.mobile7);
    	}
    	else if (height<=2400)
    	{
    		fontSize=wfontSize;	
        	cellH=height/25;
            cellW=width/15.5;
            clueFontSize=25;
            nointernet.setImageResource(R.drawable.mobile7);
    	}
    	else 
    	{
    		fontSize=wfontSize;	
        	cellH=height/25;
            cellW=width/15.5;
            clueFontSize=30;
            nointernet.setImageResource(R.drawable.mobile7);
    	}
    	
        gText.setTextSize(fontSize);
        gText2.setTextSize(fontSize);
        gn.setTextSize(fontSize);
    	}
    	catch(Exception e)
    	{
    		// Fixed cell sizes are used if the display cannot be read; fontSize and clueFontSize
    		// then keep their default of zero.
    		cellH=55;
            cellW=45;
    	}
        
       
    }
    /**
     * Every white cell that was not revealed must hold a trimmed entry equal to its trimmed
     * solution. Black cells and revealed cells are skipped, and the first missing or different
     * entry ends the scan with false.
     */
    private boolean isGameOver()
    {
    boolean gameOver=true;	
    Iterator it = solMap.entrySet().iterator();
    while (it.hasNext()) 
    {
        Map.Entry pairs = (Map.Entry) it.next();
        String gridNumber=(String) pairs.getKey();  
        String solution=(String)pairs.getValue();
        if (solution.equals("-1"))
        {
        	continue;
        }
        if (cellsBought.contains(gridNumber))
        {
        	continue;
        }
        if (usersolMap.get(gridNumber)==null)
        {
        	gameOver=false;
        	break;
        }
        if (!usersolMap.get(gridNumber).trim().equals(solution.trim()))
        {
        	gameOver=false;
        	break;
        }
    }
    if (gameOver)
    {
    	mHandler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    		}
    	}, 1000);
    }
	return gameOver;	
	
		
    }

/**
 * Each request uses a new instance. urlString is set in doInBackground before onPostExecute reads
 * it, and onPostExecute picks the action from substrings of that URL.
 */
private class CrosswordLoader extends AsyncTask<String, Void,String> {
	private String urlString;  
  @Override
    protected void onPreExecute() {
        super.onPreExecute();}

  @Override
    protected String doInBackground(String... params) {
        String result = null;
        urlString = params[0];
        try {
          URL url = new URL(urlString);
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();
          // Connecting and reading each time out after 25 seconds; any failure leaves the result
          // null.
          conn.setReadTimeout(25000);
          conn.setConnectTimeout(25000);
          conn.setRequestMethod("GET");
          conn.setDoInput(true);
          conn.connect();
          InputStream in = conn.getInputStream();
              if (in != null){
            	  result=readStream(in);
            	}
          }
        catch(Exception e)
          {
          }
        return result;
    }
    @Override
    protected void onPostExecute(String result) {
    	// Stats requests are sent for their side effect only, and their replies are dropped.
    	if (!urlString.contains("updateGameCompletestats")&&!urlString.contains("updateGameAdstats"))
    	{
    		if (urlString.contains("getMoreCrosswordhard")){
    			if (result!=null){
    				ObjectMapper mapper =new ObjectMapper();
      		      	Crosswords myCrossData=new Crosswords();
    			try {

    				myCrossData = mapper.readValue(result, Crosswords.class);
    			}
    			catch(Exception e)
    			  {
    					
    			  }
    			if (myCrossData!=null&&myCrossData.getCrossList()!=null&& myCrossData.getCrossList().size()>0){
    				 List<Crossword> newcrossList =myCrossData.getCrossList();
    				 // Newly fetched puzzles are appended after the ones already held, so existing
    				 // indexes such as gameNo keep their meaning.
    				 crossList.addAll(newcrossList);
    				 // Stores the combined list, so the local copy holds the bundled and the
    				 // fetched puzzles together.
    				 myCrossData.setCrossList(crossList);
    		    	 localStore.storeCrossData(mContext,myCrossData, "crossharddata");
    		    	 gn.setText((gameNo+1)+"/"+crossList.size());
    			}
    			}
    		}
    		
    		else
    		{
      		if (result!=null){
			   	ObjectMapper mapper =new ObjectMapper();
		      	Crosswords myCrossData=new Crosswords();
			try {

				myCrossData = mapper.readValue(result, Crosswords.class);
			}
			catch(Exception e)
			  {
					
			  }
			if (myCrossData!=null&&myCrossData.getCrossList()!=null&& myCrossData.getCrossList().size()>0){
			     // A full list replaces the held one and its first puzzle is shown; this path is
			     // taken only when the bundled asset gave no puzzles.
			     crossList= myCrossData.getCrossList();
			     Crossword currentCrossGame = crossList.get(0);	
			    
	             updateGrid(currentCrossGame,false,null);
			     localStore.storeCrossData(mContext, myCrossData, "crossharddata");
			}
      		}
		
    		}
    	}
      }
    /**
     * Line breaks are dropped while reading, which leaves the JSON unchanged in meaning.
     */
    private String readStream(InputStream is) throws IOException {
        // Read remote stream line by line
    	InputStreamReader isr = new InputStreamReader(is, "UTF-8");
    	BufferedReader br = new BufferedReader(isr);
        StringBuffer str = new StringBuffer();

        while(true) {

            String line = br.readLine();

            if(line == null) break;

            str.append(line);

        }
        return str.toString();  
    }
  }
/**
 * There is one save slot, and each save replaces the last. The whole Crossword is stored with it,
 * so opening it does not take the puzzle from the current list.
 */
private void saveGame()
{
	// Nothing is saved until puzzles are loaded.
	if ((crossList==null)||(crossList.size()==0))
	{
		return;
	}
	SavedCross saved = new SavedCross();
	// Also stores the entry map, the revealed cells and the game index under the key
	// "savedcrosshard".
	saved.setCross(currentPuzzle);
	saved.setUsersolMap(usersolMap);
	saved.setCellsBought(cellsBought);
	saved.setGameNo(gameNo);
	localStore.storeCrossGame(mContext, saved,"savedcrosshard");
	gText.setText("Current Game is saved");       
	
}
private void openSavedGame()
{
	if ((crossList==null)||(crossList.size()==0))
	{
		return;
	}
	// The saved puzzle is restored even if the list has changed since, and only the counter index
	// is clamped to the current list.
	SavedCross saved = localStore.getCrossGame(mContext,"savedcrosshard");
	if (saved==null)
	{
		gText.setText("No Saved Game present");       
	}
	else
	{
		Crossword currentgame = saved.getCross();
		gameover=false;
		moveno=0;
		mGridlayout.removeAllViews();
		gameNo=saved.getGameNo();
		// An index beyond the list, for example after fewer puzzles were loaded this time, falls
		// back to 0.
		if ((gameNo<0)||(gameNo>=crossList.size()))
		{
			gameNo=0;
		}
		checkInternet();
	    updateGrid(currentgame,true,saved);
	}	
	
}

/**
 * Moves the selection one cell right or down, but only to a white cell inside the highlighted
 * word. At the end of the word, at the grid edge or with no word selected, nothing moves.
 */
private void goToNextCell()
{
	if (cellIndexNo>=225)
	{
		return;
	}
	if ((selectedCell==null))
	{
		return;
	}
	if ((selectedWordCell==null)||(selectedWordCell.size()==0)||!selectedWordCell.containsKey(selectedGridNumber))
	{
		return;
	}
	if (selectedAcross)
	{
		cellIndexNo++;
		String myid;
		int finalcolNumber = selectedColNum+1;
		if (finalcolNumber>14)
		{
			return;
		}
		if (selectedRowNum==11&&finalcolNumber<5)
			{ 
				myid="ff"+selectedRowNum+"0"+finalcolNumber;
			}
			else
			{
				myid="ff"+selectedRowNum+finalcolNumber;
			}
		int cellnum = numbersMap.get(myid);
		// Stops at a black cell or at a cell outside the highlighted word.
		if ((cellnum==-1)||!selectedWordCell.containsKey(myid))	
		{
			return;
		}
		String num="";
		if (selectedClueNumber!=0)
		{
			num=""+selectedClueNumber;
		}
		// The cell being left keeps the word flag, and the new selection is drawn with the
		// selection flag.
		CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,true,clueFontSize);
		if (mGridlayout.getChildAt(cellIndexNo)!=null)
		{
		selectedCell.setBackground(cd);
		selectedCell=(TextView) mGridlayout.getChildAt(cellIndexNo);
		selectedGridNumber=myid;
		// An unnumbered cell sets the clue number to 0, so the word button then refuses to run
		// until a numbered cell is tapped again.
		selectedClueNumber=numbersMap.get(myid);
		selectedColNum=finalcolNumber;
		String num1="";
		if (selectedClueNumber!=0)
		{
			num1=""+selectedClueNumber;
		}
		CrosswordTextDrawable cd1 = new CrosswordTextDrawable(num1,(int) cellH,(int) cellW,true,false,clueFontSize);
		selectedCell.setBackground(cd1);
		}
}
	else
	{
		// Moving down adds 15 to the child index, one full row, and the index is stored only once
		// the move succeeds.
		int nextIndexNo=cellIndexNo+15;
		String myid;
		int finalrowNumber = selectedRowNum+1;
		if (finalrowNumber>14)
		{
			return;
		}
		if (finalrowNumber==11&&selectedColNum<5)
			{ 
				myid="ff"+finalrowNumber+"0"+selectedColNum;
			}
			else
			{
				myid="ff"+finalrowNumber+selectedColNum;
			}
		int cellnum = numbersMap.get(myid);
		if ((cellnum==-1)||!selectedWordCell.containsKey(myid))	
		{
			return;
		}
		String num="";
		if (selectedClueNumber!=0)
		{
			num=""+selectedClueNumber;
		}
		CrosswordTextDrawable cd = new CrosswordTextDrawable(num,(int) cellH,(int) cellW,false,true,clueFontSize);
		
		if (mGridlayout.getChildAt(nextIndexNo)!=null)
		{
		selectedCell.setBackground(cd);
		selectedCell=(TextView) mGridlayout.getChildAt(nextIndexNo);
		selectedGridNumber=myid;
		selectedClueNumber=numbersMap.get(myid);
		selectedRowNum=finalrowNumber;
		cellIndexNo=nextIndexNo;
		String num1="";
		if (selectedClueNumber!=0)
		{
			num1=""+selectedClueNumber;
		}
		CrosswordTextDrawable cd1 = new CrosswordTextDrawable(num1,(int) cellH,(int) cellW,true,false,clueFontSize);
		selectedCell.setBackground(cd1);
		}
	}
	
	
}

/**
 * Shows the congratulation view and hides it again after ten seconds.
 */
private void showCongrats()
{
 	gText.setText("Congratulations Game won");
	congrats.setVisibility(View.VISIBLE);
	Runnable runnable = new Runnable() {
				           @Override
				           public void run() {
				           	congrats.setVisibility(View.GONE);
				           	}
				           };
				         mHandler.postDelayed(runnable, 10000);
	
}
    /**
     * Sends an ad stats request, then opens the store listing through a market URI. If no app can
     * handle that URI, a toast is shown instead.
     */
    public void doPaid(View v) {
        new CrosswordLoader().execute("http://puzzle-server.example/games/updateGameAdstats.php?game=crosswordhard");
        Uri uri = Uri.parse("market://details?id=com.renralio.games.paid");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    
  }
