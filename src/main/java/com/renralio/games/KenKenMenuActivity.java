/*
 * Shows a menu of six buttons, each starting a different puzzle activity, plus a paid-upgrade
 * action. onCreate inflates the layout and finds the two banner ImageViews and the buttons. It
 * then calls updateCellDimens, which turns the screen height into one text size and one minimum
 * height for all buttons and picks the banner drawable by height band. doPaid sends a background
 * GameLoader GET that reports the tap, then tries to open the store listing through a market: URI
 * and shows a toast if no app can handle it.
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

public class KenKenMenuActivity extends AppCompatActivity {
    /**
     * Shared button text size in sp, assigned in updateCellDimens; it is 0 until then, or if that
     * assignment is never reached.
     */
    private float fontSize;
    /**
     * Shared minimum button height in pixels, one of 70, 100, 150 or 200 once updateCellDimens
     * succeeds.
     */
    private int minH;
    ImageView bannerAd, bannerAd2;
    private Button kenken4;
    private Button kenken5;
    private Button kenken6;
    private Button kenken7;
    private Button kenken8;
    private Button kenken9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kenkenmenu);

        bannerAd = findViewById(R.id.banner);
        bannerAd2 = findViewById(R.id.banner2);
        kenken4 = findViewById(R.id.button_kenken4);
        kenken5 = findViewById(R.id.button_kenken5);
        kenken6 = findViewById(R.id.button_kenken6);
        kenken7 = findViewById(R.id.button_kenken7);
        kenken8 = findViewById(R.id.button_kenken8);
        kenken9 = findViewById(R.id.button_kenken9);
        // Has to come after the findViewById calls, because the button setters in updateCellDimens
        // are outside its try block.
        updateCellDimens();

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The View parameter is not used; a public void method with one View parameter is the shape a
     * layout onClick handler needs. Each handler pushes one activity above this menu.
     */
    public void doKenKen4(View view) {
        Intent launchNewIntent = new Intent(this, KenKen4Activity.class);
        startActivity(launchNewIntent);
    }

    /**
     * The handlers for 5, 7 and 9 open KenKenEasyActivity, KenKenMediumActivity and KenKenActivity
     * respectively. The handlers for 4, 6 and 8 open classes carrying their number.
     */
    public void doKenKen5(View view) {
        Intent launchNewIntent = new Intent(this, KenKenEasyActivity.class);
        startActivity(launchNewIntent);
    }

    public void doKenKen6(View view) {
        Intent launchNewIntent = new Intent(this, KenKen6Activity.class);
        startActivity(launchNewIntent);
    }

    public void doKenKen7(View view) {
        Intent launchNewIntent = new Intent(this, KenKenMediumActivity.class);
        startActivity(launchNewIntent);
    }

    public void doKenKen8(View view) {
        Intent launchNewIntent = new Intent(this, KenKen8Activity.class);
        startActivity(launchNewIntent);
    }

    public void doKenKen9(View view) {
        Intent launchNewIntent = new Intent(this, KenKenActivity.class);
        startActivity(launchNewIntent);
    }
    public void doPaid(View view){
        // A fresh GameLoader is needed on every tap because an AsyncTask can execute only once. It
        // fires before the store launch, so the report is sent even if that launch fails.
        new GameLoader().execute("http://puzzle-stats.example/games/updateGameAdstats.php?game=kenkenmenu");
        // If nothing handles the market: scheme, startActivity throws ActivityNotFoundException,
        // caught below.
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
            // Example: a 2400-pixel-high screen with scaledDensity 2.5 gives 2400 / 100 = 24 sp,
            // or 60 px, one fortieth of the height.
            fontSize = height / (metrics.scaledDensity * 40f);
            // Tests run in this order: under 900 gives 70, over 2400 gives 200, over 1800 gives
            // 150, and otherwise 100. So exactly 2400 lands in the 150 band and exactly 1800 in
            // the 100 band.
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
        // Reached even after a swallowed exception, in which case the buttons get the previous
        // fontSize and minH, which are 0 on the first call from onCreate.
        kenken4.setTextSize(fontSize);
        kenken4.setMinHeight(minH);
        kenken5.setTextSize(fontSize);
        kenken5.setMinHeight(minH);
        kenken6.setTextSize(fontSize);
        kenken6.setMinHeight(minH);
        kenken7.setTextSize(fontSize);
        kenken7.setMinHeight(minH);
        kenken8.setTextSize(fontSize);
        kenken8.setMinHeight(minH);
        kenken9.setTextSize(fontSize);
        kenken9.setMinHeight(minH);
    }
    /**
     * Fire-and-forget GET that discards the response and swallows every exception. It always
     * returns null.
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
                // 25-second limits on connecting and on reading keep the worker thread from
                // blocking indefinitely.
                conn.setReadTimeout(25000);
                conn.setConnectTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // Asking for the stream sends the request; a status of 400 or above throws into
                // the empty catch. The stream is closed without reading the body.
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
