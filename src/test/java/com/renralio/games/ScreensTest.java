/*
 * Checks that each listed puzzle screen starts under Robolectric and lays out its grid. The
 * parameter method pairs every activity class with its simple name. The runner builds one test
 * instance per pair. The single test launches that activity and asserts that the view with id
 * GridLayout1 exists.
 */
package com.renralio.games;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        Class<?>[] screens = {CrosswordMiniActivity.class, CrosswordActivity.class, Crossword13Activity.class,
                CrosswordHardActivity.class, CrosswordNYActivity.class, SudokuActivity.class,
                KillerSudokuActivity.class, KillerMediumActivity.class, KillerHardActivity.class,
                KakuroActivity.class, KakuroHardActivity.class, Kakuro11Activity.class,
                KenKen4Activity.class, KenKenEasyActivity.class, KenKen6Activity.class,
                KenKenMediumActivity.class, KenKen8Activity.class, KenKenActivity.class,
                Futo4Activity.class, Futo5Activity.class, Futo6Activity.class,
                Futo7Activity.class, Futo8Activity.class, Futo9Activity.class};
        // Each row holds the display name first, which the name = "{0}" pattern uses, then the
        // class handed to the constructor.
        Object[][] rows = new Object[screens.length][];
        for (int i = 0; i < screens.length; i++) {
            rows[i] = new Object[]{screens[i].getSimpleName(), screens[i]};
        }
        return Arrays.asList(rows);
    }

    private final Class<Activity> screen;

    @SuppressWarnings("unchecked")
    public ScreensTest(String name, Class<?> screen) {
        // The cast is unchecked because parameters arrive as Class<?>, and every listed entry is
        // an Activity subclass.
        this.screen = (Class<Activity>) screen;
    }

    @Test
    public void opens() {
        Activity activity = Robolectric.setupActivity(screen);
        assertNotNull(activity.findViewById(R.id.GridLayout1));
    }
}
