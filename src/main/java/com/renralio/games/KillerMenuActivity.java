/*
 * Shows a menu of three buttons, each starting its own puzzle activity, plus a paid-upgrade
 * action. onCreate inflates the layout, finds the banners and buttons, resets a few fields, and
 * calls updateCellDimens, which sizes the buttons and picks a banner drawable from the screen
 * height. doPaid reports the tap through a background GameLoader GET, then opens the store listing
 * via a market: URI. The class also declares interstitial-ad fields and a DownloadImageTask that
 * fetches a bitmap from a URL on a worker thread and puts it into a given ImageView.
 */
package com.renralio.games;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KillerMenuActivity extends AppCompatActivity {
    /**
     * Button text size in sp, assigned in updateCellDimens; it remains 0 if that method throws
     * first.
     */
    private float fontSize;
    /**
     * Button minimum height in pixels, taken from the screen-height bands in updateCellDimens.
     */
    private int minH;
    ImageView bannerAd, bannerAd2;
    private boolean mCanShowAd;
    private Handler mHandler;
    private Button killereasy;
    private Button killermedium;
    private Button killerhard;
    private int gameid;
    private final String consentString = "BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA";
    private InMobiInterstitial mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.killermenu);

        bannerAd = findViewById(R.id.banner);
        bannerAd2 = findViewById(R.id.banner2);
        // These three values are reset each time the activity is created. The no-argument Handler
        // binds to the looper of the current thread, which is the main thread during onCreate.
        mCanShowAd = false;
        gameid = 0;
        mHandler = new Handler();

        killereasy = findViewById(R.id.button_killereasy);
        killermedium = findViewById(R.id.button_killermedium);
        killerhard = findViewById(R.id.button_killerhard);

        // Must follow the lookups above, because the button setters in updateCellDimens are
        // outside its try block and would throw on a null field.
        updateCellDimens();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The View argument is ignored; a public void method taking one View is the form a layout
     * onClick handler requires. Each handler starts its activity on top of this menu.
     */
    public void doKillerEasy (View view) {
        Intent launchNewIntent = new Intent(this, KillerSudokuActivity.class);
        startActivity(launchNewIntent);
    }

    public void doKillerMedium (View view) {
        Intent launchNewIntent = new Intent(this, KillerMediumActivity.class);
        startActivity(launchNewIntent);
    }
    public void doKillerHard (View view) {
        Intent launchNewIntent = new Intent(this, KillerHardActivity.class);
        startActivity(launchNewIntent);
    }
    public void doPaid(View view){
        // Each tap creates a new GameLoader because an AsyncTask runs only once. The report is
        // sent before, and independent of, the store launch.
        new GameLoader().execute("http://puzzle-stats.example/games/updateGameAdstats.php?game=killermenu");
        // The market: scheme needs an installed store app to handle it. Without one, startActivity
        // throws ActivityNotFoundException and a toast is shown.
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
            // Example: height 1600 and scaledDensity 2 give 1600 / 80 = 20 sp, or 40 px, one
            // fortieth of the screen height.
            fontSize = height / (metrics.scaledDensity * 40f);
            // Under 900 gives 70. Over 2400 gives 200, and over 1800 gives 150. Anything else
            // gives 100, so exactly 1800 maps to 100 and exactly 2400 to 150.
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
            // Reached even after the empty catch swallows a failure. The buttons then take the
            // earlier fontSize and minH, which are 0 on the first call.
            killereasy.setTextSize(fontSize);
            killereasy.setMinHeight(minH);
            killermedium.setTextSize(fontSize);
            killermedium.setMinHeight(minH);
            killerhard.setTextSize(fontSize);
            killerhard.setMinHeight(minH);
    }
    /**
     * Background GET whose response is thrown away. Every exception is swallowed and the result is
     * always null.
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
    /**
     * Downloads and decodes an image off the UI thread, then sets it on the ImageView captured by
     * the constructor once back on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap downloadedBitmap = null;
            try {
                // Opens the URL directly and hands the raw stream to BitmapFactory. If the data
                // cannot be decoded, decodeStream returns null.
                InputStream in = new java.net.URL(urldisplay).openStream();
                downloadedBitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // On a network or decode exception the bitmap stays null, and the error is logged
                // instead of rethrown.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread after doInBackground. A null result clears the ImageView
            // rather than keeping its old image.
            bmImage.setImageBitmap(result);
        }
    }
    InterstitialAdEventListener mInterstitialAdEventListener;

}
