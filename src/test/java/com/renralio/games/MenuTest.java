/*
 * Checks the navigation screens by tapping them and reading the next activity Robolectric records.
 * One test starts the manifest's launcher and taps its six grid tiles. Another taps each level
 * button of the five family menus. A third taps the upgrade control on a sample of screens and
 * checks that it opens the store page of the paid package. next reads and removes the next started
 * intent, so each tap is checked right after it is made.
 */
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Fails with a NullPointerException if the tap started no activity, so a dead tile or button
     * fails the test.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the launcher activity that the manifest names and taps each of its six tiles. */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsMainMenu() throws Exception {
        // The launcher is looked up from the package's launch intent rather than named, so the
        // test follows whichever activity the manifest marks.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renralio.games");
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // Built with the launch intent itself, so the screen receives the same intent as a real
        // launch.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        GridView grid = activity.findViewById(R.id.gridview);
        Class<?>[] screens = {CrosswordMenuActivity.class, SudokuActivity.class, KillerMenuActivity.class,
                KakuroMenuActivity.class, KenKenMenuActivity.class, FutoMenuActivity.class};
        // The grid must hold exactly the six tiles listed, in this order.
        assertEquals(screens.length, grid.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // performItemClick takes the tile view, its position and its id; here both position
            // and id are i.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), next(activity));
        }
        // Prints which launcher ran and its tile count to the test log.
        System.out.println("Main menu of " + launcher.getSimpleName() + ": " + grid.getAdapter().getCount() + " tiles");
    }

    @Test
    public void familyMenuButtonsOpenTheirLevels() {
        // Each row holds a family menu, its button ids and the screens those buttons open, aligned
        // by position.
        Object[][] menus = {
                {CrosswordMenuActivity.class, new int[]{R.id.button_crosswordmini, R.id.button_crossword,
                        R.id.button_crossword13, R.id.button_crosswordhard, R.id.button_crosswordny},
                        new Class<?>[]{CrosswordMiniActivity.class, CrosswordActivity.class, Crossword13Activity.class,
                                CrosswordHardActivity.class, CrosswordNYActivity.class}},
                {KillerMenuActivity.class, new int[]{R.id.button_killereasy, R.id.button_killermedium, R.id.button_killerhard},
                        new Class<?>[]{KillerSudokuActivity.class, KillerMediumActivity.class, KillerHardActivity.class}},
                {KakuroMenuActivity.class, new int[]{R.id.button_kakuro7, R.id.button_kakuro9, R.id.button_kakuro11},
                        new Class<?>[]{KakuroActivity.class, KakuroHardActivity.class, Kakuro11Activity.class}},
                {KenKenMenuActivity.class, new int[]{R.id.button_kenken4, R.id.button_kenken5, R.id.button_kenken6,
                        R.id.button_kenken7, R.id.button_kenken8, R.id.button_kenken9},
                        new Class<?>[]{KenKen4Activity.class, KenKenEasyActivity.class, KenKen6Activity.class,
                                KenKenMediumActivity.class, KenKen8Activity.class, KenKenActivity.class}},
                {FutoMenuActivity.class, new int[]{R.id.button_futo4, R.id.button_futo5, R.id.button_futo6,
                        R.id.button_futo7, R.id.button_futo8, R.id.button_futo9},
                        new Class<?>[]{Futo4Activity.class, Futo5Activity.class, Futo6Activity.class,
                                Futo7Activity.class, Futo8Activity.class, Futo9Activity.class}}};
        for (Object[] menu : menus) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<Activity>) menu[0]);
            int[] buttons = (int[]) menu[1];
            Class<?>[] screens = (Class<?>[]) menu[2];
            // Tapping each button in turn and reading the next intent at once checks both that the
            // button opens something and that it opens the right level.
            for (int i = 0; i < buttons.length; i++) {
                activity.findViewById(buttons[i]).performClick();
                assertEquals(screens[i].getName(), next(activity));
            }
        }
    }

    @Test
    public void paidVersionOpensTheStorePage() {
        Class<?>[] screens = {ScrollingActivity.class, KillerMenuActivity.class, KillerMediumActivity.class,
                KenKen8Activity.class, SudokuActivity.class, CrosswordActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<Activity>) screen);
            // The upgrade control differs by screen: adImage on ScrollingActivity, banner on
            // KillerMenuActivity and nointernet on the others.
            int id = screen == ScrollingActivity.class ? R.id.adImage
                    : screen == KillerMenuActivity.class ? R.id.banner : R.id.nointernet;
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The tap must ask to view the store details page of the paid package.
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.renralio.games.paid", intent.getDataString());
        }
    }
}
