/*
 * Main menu screen: a grid of six game tiles, each tap starting that game's activity, plus an ad
 * image chosen by screen height. It also has a handler that reports a click to a stats URL and
 * then opens the paid package's market listing. onCreate sets the grid's adapter and click
 * listener, then looks up the ad view and calls pickAdImage. doPaid starts a background GameLoader
 * request and then, without waiting for it, launches the listing intent.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renralio.games.custom.ImageAdapter;

import java.net.HttpURLConnection;
import java.net.URL;

public class ScrollingActivity extends AppCompatActivity {
	private ImageView adImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		
		GridView gridview = findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// Grid positions start at zero, so adding one maps the first tile (position 0) to
				// case 1, the crossword menu, and the sixth to case 6; a position of 6 or more
				// matches no case and does nothing.
				switch (position + 1) {
					case 1:doCrossword();
						break;
					case 2:doSudoku();
						break;
					case 3:doKillerSudoku();
						break;
					case 4:doKakuro();
						break;
					case 5:doKenKen();
						break;
					case 6:doFuto();
						break;

				}
			}
		});
		// adImage must be assigned before pickAdImage runs, because that method sets its
		// image.
		adImage = findViewById(R.id.adImage);
		pickAdImage();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void doSudoku() {
		startActivity(new Intent(this, SudokuActivity.class));
	}
	public void doCrossword(){
		startActivity(new Intent(this, CrosswordMenuActivity.class));
	}
	public void doKillerSudoku(){
		startActivity(new Intent(this, KillerMenuActivity.class));
	}
	public void doKakuro(){
		startActivity(new Intent(this, KakuroMenuActivity.class));
	}
	public void doKenKen(){
		startActivity(new Intent(this, KenKenMenuActivity.class));
	}
	public void doFuto(){
		startActivity(new Intent(this, FutoMenuActivity.class));
	}
	public void doPaid(View view){
		// The request runs on a background thread and its outcome has no effect on the listing
		// intent below, which starts right away.
		new GameLoader().execute("http://games-stats.example/games/updateGameAdstats.php?game=mainmenu");
		Uri url = Uri.parse("market://details?id=com.renralio.games.paid");
		Intent intent = new Intent(Intent.ACTION_VIEW, url);
		// When no installed activity handles the market scheme, a toast is shown instead of
		// letting the exception end the activity.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
	// Sends a GET request to the given URL; the response is ignored.
	private class GameLoader extends AsyncTask<String, Void, String> {

		private String urlString = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Only the first URL passed to execute is used; any further arguments are ignored.
			final String url = urls[0];
			this.urlString = urls[0];
			try {
				URL requestUrl = new URL(url);
				HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
				con.setReadTimeout(25000);
				con.setConnectTimeout(25000);
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.connect();
				// Opening and closing the input stream sends the GET without reading the body; any
				// failure, including passing the 25-second connect or read timeout, ends in the
				// catch below.
				con.getInputStream().close();
				con.disconnect();


			} catch (Exception e) {


			}
			// The result is always null, and onPostExecute does nothing with it.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
	private void pickAdImage() {
		try {
			Display display =getWindowManager().getDefaultDisplay();
			Point p = new Point();
			display.getSize(p);
			int	screenheight = p.y;
			// Thresholds are pixel heights of the default display: 800 picks mobilead1, 1920 picks
			// mobilead2, and 1280, or exactly 900 or 1800, picks mobilead.
			if(screenheight < 900) {
				adImage.setImageResource(R.drawable.mobilead1);
			} else if(screenheight > 1800) {
				adImage.setImageResource(R.drawable.mobilead2);
			} else {
				adImage.setImageResource(R.drawable.mobilead);
			}
			
		}catch(Exception e){}
	}
}
