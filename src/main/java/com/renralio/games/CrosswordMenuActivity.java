/*
 * Shows a menu of five buttons that each open a different crossword-style activity, plus a
 * paid-upgrade action. onCreate inflates the layout and looks up the two banner ImageViews and the
 * buttons. It then calls updateCellDimens, which uses the screen height in pixels to set every
 * button's text size and minimum height and to pick the banner image. doPaid starts a background
 * GameLoader request that reports the tap to a stats endpoint, then opens the store listing
 * through a market: URI.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CrosswordMenuActivity extends AppCompatActivity {
    /**
     * Text size in scaled pixels, set in updateCellDimens; it stays 0 if that method throws before
     * assigning it.
     */
    private float fontSize;
    /**
     * Minimum button height in pixels, chosen in updateCellDimens from four screen-height bands.
     */
    private int minH;
    ImageView bannerAd, bannerAd2;
    private Button crossmini;
    private Button crosseasy;
    private Button cross13;
    private Button crosshard;
    private Button crossny;
    /**
     * Holds the application context rather than the activity, so it lives as long as the process,
     * not this screen.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crossmenu);

        bannerAd = findViewById(R.id.banner);
        bannerAd2 = findViewById(R.id.banner2);
        crossmini = findViewById(R.id.button_crosswordmini);
        crosseasy = findViewById(R.id.button_crossword);
        cross13 = findViewById(R.id.button_crossword13);
        crosshard = findViewById(R.id.button_crosswordhard);
        crossny = findViewById(R.id.button_crosswordny);

        // Must run after the findViewById calls above, because the button setters in
        // updateCellDimens sit outside its try block and would throw on a null field.
        updateCellDimens();
        mContext = getApplicationContext();

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The View argument is never read; a public void method taking one View is the form a layout
     * onClick handler needs. Each do* method starts one activity on top of this menu, which stays
     * on the back stack.
     */
    public void doCrossword(View view) {
        Intent launchNewIntent = new Intent(this, CrosswordActivity.class);
        startActivity(launchNewIntent);
    }
    public void doCrossword13(View view) {
        Intent launchNewIntent = new Intent(this, Crossword13Activity.class);
        startActivity(launchNewIntent);
    }
    public void doCrosswordHard(View view) {
        Intent launchNewIntent = new Intent(this, CrosswordHardActivity.class);
        startActivity(launchNewIntent);
    }
    public void doCrosswordNY(View view) {
        Intent launchNewIntent = new Intent(this, CrosswordNYActivity.class);
        startActivity(launchNewIntent);
    }
    public void doCrosswordMini(View view) {
        Intent launchNewIntent = new Intent(this, CrosswordMiniActivity.class);

        startActivity(launchNewIntent);
    }
    public void doPaid(View view){
        // Each tap makes a new GameLoader because an AsyncTask instance can run only once. It
        // starts before the store intent, so the report is sent whether or not a store app is
        // found.
        new GameLoader().execute("http://puzzle-stats.example/games/updateGameAdstats.php?game=crossmenu");
        // An installed store app handles the market: scheme. If none does, startActivity throws
        // ActivityNotFoundException, which the catch turns into a toast.
        Uri uri = Uri.parse("market://details?id="+"com.renralio.games.paid");
        Intent openMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(openMarket);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    private void updateCellDimens() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Example: a screen 1920 pixels high with scaledDensity 3 gives 1920 / 120 = 16 sp,
            // which renders as 48 px. The text is therefore one fortieth of the screen height.
            fontSize = height / (metrics.scaledDensity * 40f);
            // Order matters, since 2400 must be tested before 1800. Below 900 gives 70 and
            // 900–1800 gives 100. Above 1800 up to 2400 gives 150, and above 2400 gives 200. A
            // height of exactly 900 or 1800 falls in the 100 band, and exactly 2400 falls in the
            // 150 band.
            if (height < 900) {
                minH = 70;
                bannerAd.setImageResource(R.drawable.mobilead1);
                bannerAd2.setImageResource(R.drawable.mobilead1);
            } else if (height > 2400) {
                minH = 200;
                bannerAd.setImageResource(R.drawable.mobilead2);
                bannerAd2.setImageResource(R.drawable.mobilead2);
            } else if (height > 1800) {
                minH = 150;
                bannerAd.setImageResource(R.drawable.mobilead2);
                bannerAd2.setImageResource(R.drawable.mobilead2);
            } else {
                minH = 100;
                bannerAd.setImageResource(R.drawable.mobilead);
                bannerAd2.setImageResource(R.drawable.mobilead);
            }
        } catch (Exception e) {
            // The failure is only logged. The button sizing below still runs with whatever
            // fontSize and minH already hold.
            Log.w("AAA", e.getMessage());
        }
        crossmini.setTextSize(fontSize);
        crossmini.setMinHeight(minH);
        crosseasy.setTextSize(fontSize);
        crosseasy.setMinHeight(minH);
        cross13.setTextSize(fontSize);
        cross13.setMinHeight(minH);
        crosshard.setTextSize(fontSize);
        crosshard.setMinHeight(minH);
        crossny.setTextSize(fontSize);
        crossny.setMinHeight(minH);
    }

    /**
     * Sends a one-way HTTP GET and ignores the response. All exceptions are swallowed and the
     * result is always null, so onPostExecute has nothing to handle.
     */
    private class GameLoader extends AsyncTask<String, Void, String> {
        private String urlString;

        protected void onPreExecute(){
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            urlString = urls[0];
            try {
                URL url = new URL(urlString);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // Connecting and reading each time out after 25 seconds, which bounds how long the
                // background thread can block.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // getInputStream sends the request and reads the status; a status of 400 or above
                // throws here and is dropped by the catch. The body is closed unread.
                InputStream is = conn.getInputStream();
                is.close();
                conn.disconnect();
            } catch (Exception e) {}
            return null;
        }

        protected void onPostExecute(String result) {
        }
    }
}
