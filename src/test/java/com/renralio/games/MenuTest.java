package com.renralio.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainMenuTilesOpenEachFamily() {
        ScrollingActivity activity = Robolectric.setupActivity(ScrollingActivity.class);
        GridView grid = activity.findViewById(R.id.gridview);
        Class<?>[] screens = {CrosswordMenuActivity.class, SudokuActivity.class, KillerMenuActivity.class,
                KakuroMenuActivity.class, KenKenMenuActivity.class, FutoMenuActivity.class};
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), next(activity));
        }
    }
}
