/*
 * Shows a menu of three buttons, each starting its own puzzle activity, plus a paid-upgrade
 * action. onCreate inflates the layout, finds the two banner ImageViews and the buttons, then
 * calls updateCellDimens. That method sizes the buttons' text and minimum height from the screen
 * height and picks a banner drawable by height band. doPaid reports the tap through a background
 * GameLoader GET, then opens the store listing via a market: URI.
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

public class KakuroMenuActivity extends AppCompatActivity {
    /**
     * Text size in sp, computed once in updateCellDimens from the screen height; it stays 0 if
     * that computation throws.
     */
    private float fontSize;
    /**
     * Minimum button height in pixels, picked from the height bands in updateCellDimens.
     */
    private int minH;
    ImageView bannerAd, bannerAd2;
    private Button kakuro7;
    private Button kakuro9;
    private Button kakuro11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakuromenu);

        bannerAd = findViewById(R.id.banner);
        bannerAd2 = findViewById(R.id.banner2);
        kakuro7 = findViewById(R.id.button_kakuro7);
        kakuro9 = findViewById(R.id.button_kakuro9);
        kakuro11 = findViewById(R.id.button_kakuro11);
        // Must follow the lookups above, since the button calls in updateCellDimens run outside
        // its try block and would throw on a null view.
        updateCellDimens();

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The View argument is unused; the public void single-View form is what a layout onClick
     * handler needs. Each handler starts the activity class it names.
     */
    public void doKakuro7(View view) {
        Intent launchNewIntent = new Intent(this, KakuroActivity.class);
        startActivity(launchNewIntent);
    }

    public void doKakuro9(View view) {
        Intent launchNewIntent = new Intent(this, KakuroHardActivity.class);
        startActivity(launchNewIntent);
    }

    public void doKakuro11(View view) {
        Intent launchNewIntent = new Intent(this, Kakuro11Activity.class);
        startActivity(launchNewIntent);
    }

    public void doPaid(View view){
        // A new GameLoader per tap, because an AsyncTask executes only once. It is sent before the
        // store launch whatever the outcome of that launch.
        new GameLoader().execute("http://puzzle-stats.example/games/updateGameAdstats.php?game=kakuromenu");
        // When no app handles the market: scheme, startActivity throws ActivityNotFoundException
        // and a toast is shown instead.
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
            // Example: height 2160 and scaledDensity 3 give 2160 / 120 = 18 sp, or 54 px, one
            // fortieth of the height.
            fontSize = height / (metrics.scaledDensity * 40f);
            // Under 900 gives 70. Above 2400 gives 200, and above 1800 gives 150. The rest,
            // including exactly 900 and 1800, gives 100, while exactly 2400 gives 150.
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
        // Runs after the empty catch, so a failure above leaves the earlier fontSize and minH in
        // force, 0 on the first call.
        kakuro7.setTextSize(fontSize);
        kakuro7.setMinHeight(minH);
        kakuro9.setTextSize(fontSize);
        kakuro9.setMinHeight(minH);
        kakuro11.setTextSize(fontSize);
        kakuro11.setMinHeight(minH);
    }
    /**
     * Background GET whose response is ignored. All exceptions are dropped and it always returns
     * null.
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
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // Getting the stream sends the request and reads the status; a status of 400 or
                // above throws into the empty catch. The body is closed unread.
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
