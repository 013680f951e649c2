/*
 * Shows a menu of six buttons, each opening its own puzzle activity, plus a paid-upgrade action.
 * onCreate inflates the layout, looks up both banner ImageViews and the buttons, then calls
 * updateCellDimens. That method derives one text size and one minimum height from the screen
 * height in pixels, applies them to every button, and picks a banner drawable by height band.
 * doPaid sends a background GameLoader request to a stats endpoint tagged with this menu, then
 * tries to open the store listing through a market: URI.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FutoMenuActivity extends AppCompatActivity {
    /**
     * Scaled-pixel text size shared by all six buttons; it is 0 until updateCellDimens assigns it.
     */
    private float fontSize;
    /**
     * Pixel minimum height shared by all six buttons, taken from the height band in
     * updateCellDimens.
     */
    private int minH;
    ImageView bannerAd, bannerAd2;
    private Button futo4;
    private Button futo5;
    private Button futo6;
    private Button futo7;
    private Button futo8;
    private Button futo9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.futomenu);

        bannerAd = findViewById(R.id.banner);
        bannerAd2 = findViewById(R.id.banner2);
        futo4 = findViewById(R.id.button_futo4);
        futo5 = findViewById(R.id.button_futo5);
        futo6 = findViewById(R.id.button_futo6);
        futo7 = findViewById(R.id.button_futo7);
        futo8 = findViewById(R.id.button_futo8);
        futo9 = findViewById(R.id.button_futo9);
        // The view lookups above must come first, because updateCellDimens writes to those fields
        // and its button calls are not guarded.
        updateCellDimens();

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The View parameter is ignored; the single-View public void signature is what a layout
     * onClick handler requires. Each handler pushes its activity above this menu.
     */
    public void doFuto4(View view) {
        Intent launchNewIntent = new Intent(this, Futo4Activity.class);
        startActivity(launchNewIntent);
    }

    public void doFuto5(View view) {
        Intent launchNewIntent = new Intent(this, Futo5Activity.class);
        startActivity(launchNewIntent);
    }

    public void doFuto6(View view) {
        Intent launchNewIntent = new Intent(this, Futo6Activity.class);
        startActivity(launchNewIntent);
    }

    public void doFuto7(View view) {
        Intent launchNewIntent = new Intent(this, Futo7Activity.class);
        startActivity(launchNewIntent);
    }

    public void doFuto8(View view) {
        Intent launchNewIntent = new Intent(this, Futo8Activity.class);
        startActivity(launchNewIntent);
    }
    public void doFuto9(View view) {
        Intent launchNewIntent = new Intent(this, Futo9Activity.class);
        startActivity(launchNewIntent);
    }
    public void doPaid(View view){
        // A new task is made per tap, since an AsyncTask runs only once. The report goes out
        // before the store launch, regardless of whether that launch succeeds.
        new GameLoader().execute("http://puzzle-stats.example/games/updateGameAdstats.php?game=futomenu");
        // If no installed app handles market: URIs, startActivity throws ActivityNotFoundException
        // and the user sees a toast instead.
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
            // Example: a 1280-pixel-high screen with scaledDensity 2 gives 1280 / 80 = 16 sp, or
            // 32 px, which is one fortieth of the height.
            fontSize = height / (metrics.scaledDensity * 40f);
            // Bands, in test order: under 900 gives 70 and the small banner. Over 2400 gives 200,
            // and over 1800 gives 150, both with the large banner. Everything else, including
            // exactly 900, 1800 or 2400 for the relevant tests, gives 100.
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
        }
        // This runs even if the try block failed. The empty catch leaves fontSize and minH at
        // their previous values, which are 0 on the first call from onCreate.
        futo4.setTextSize(fontSize);
        futo4.setMinHeight(minH);
        futo5.setTextSize(fontSize);
        futo5.setMinHeight(minH);
        futo6.setTextSize(fontSize);
        futo6.setMinHeight(minH);
        futo7.setTextSize(fontSize);
        futo7.setMinHeight(minH);
        futo8.setTextSize(fontSize);
        futo8.setMinHeight(minH);
        futo9.setTextSize(fontSize);
        futo9.setMinHeight(minH);
    }
    /**
     * Background one-shot GET whose response is discarded. Every exception is swallowed and the
     * result is always null.
     */
    private class GameLoader extends AsyncTask<String, Void, String> {
        private String urlString;

        protected void onPreExecute(){
            super.onPreExecute();
        }

        protected String doInBackground(String... urls) {
            urlString = urls[0];
            try {
                java.net.URL url = new java.net.URL(urlString);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // Bounds both connecting and reading to 25 seconds on the worker thread.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // Fetching the stream is what sends the request and waits for the status. The
                // stream is closed without reading the body, and a status of 400 or above throws
                // into the empty catch.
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
