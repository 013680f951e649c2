/*
 * Empty activity that adds nothing to AppCompatActivity and sets no layout.
 */
package com.renralio.games.contest;

import android.support.v7.app.AppCompatActivity;

public class LeaderMenuActivity extends AppCompatActivity {
}
