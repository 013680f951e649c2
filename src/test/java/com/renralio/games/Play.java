package com.renralio.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renralio.games.dao.LocalStorage;
import com.renralio.games.model.KakuroList;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** What a player does on a game screen, shared by the game tests. */
final class Play {

    private Play() {
    }

    static GridLayout grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static View cell(Activity activity, int index) {
        return grid(activity, R.id.GridLayout1).getChildAt(index);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String cellText(Activity activity, int index) {
        return ((TextView) cell(activity, index)).getText().toString();
    }

    /** Taps the digit key that shows the given digit. */
    static void key(Activity activity, int digit) {
        GridLayout keys = grid(activity, R.id.GridLayout2);
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((TextView) keys.getChildAt(i)).getText().toString().equals("" + digit)) {
                keys.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + digit);
    }

    /** Selects a cell and taps a digit key. */
    static void enter(Activity activity, int index, int digit) {
        cell(activity, index).performClick();
        key(activity, digit);
    }

    /** Taps a button of the row under the keys (GridLayout3) by its position. */
    static void tool(Activity activity, int which) {
        grid(activity, R.id.GridLayout3).getChildAt(which).performClick();
    }

    /** Presses and releases the back key. */
    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Picks an item of the options menu that the screen itself builds, as a player does from the action bar. */
    static void menu(Activity activity, int id) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        if (item == null || !activity.onOptionsItemSelected(item)) {
            throw new AssertionError("no menu item " + activity.getResources().getResourceEntryName(id));
        }
        idle();
    }

    /** Game -> Help, then the help panel's back button. */
    static void helpAndBack(Activity activity) {
        menu(activity, R.id.help_action);
        grid(activity, R.id.GridLayouthelp).getChildAt(0).performClick();
        idle();
    }

    /** Game -> Go To Game, with the given text typed into the dialog. */
    static void goTo(Activity activity, String number) {
        menu(activity, R.id.action_goto);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(number);
        button(dialog, Dialog.BUTTON_POSITIVE);
    }

    /** Clicks a button of the latest dialog: BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
    static void button(Dialog dialog, int which) {
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int seconds) {
        wait((double) seconds);
    }

    /** Lets the given time pass; a half second keeps clear of the timer's ticks. */
    static void wait(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** Games won on every screen, as LocalStorage keeps the count. */
    static int gamesWon(Context context) {
        return new LocalStorage().loadCG(context) == null ? 0 : new LocalStorage().loadCG(context).getGameCount();
    }

    /** Gives the screen's saved game another game number, as a save made with a longer puzzle list has. */
    static void renumberSave(Context context, int gameNo) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        for (String name : context.fileList()) {
            if (name.startsWith("saved")) {
                File file = new File(context.getFilesDir(), name);
                ObjectNode save = (ObjectNode) mapper.readTree(file);
                save.put("gameNo", gameNo);
                mapper.writeValue(file, save);
            }
        }
    }

    /** How many puzzles a bundled file of the Kakuro model holds. */
    static int total(Context context, String asset) throws Exception {
        String json = new LocalStorage().loadJSONFromAsset(context, asset);
        return new ObjectMapper().readValue(json, KakuroList.class).getKakuroList().size();
    }

    /** The solution of a bundled puzzle of the Kakuro model: cell key to digit, in file order. */
    static Map<String, Integer> solution(Context context, String asset, int game) throws Exception {
        String json = new LocalStorage().loadJSONFromAsset(context, asset);
        String solution = new ObjectMapper().readValue(json, KakuroList.class).getKakuroList().get(game).getSolution();
        Map<String, Integer> cells = new LinkedHashMap<>();
        for (String cell : solution.split(",")) {
            cells.put(cell.split("-")[0], Integer.parseInt(cell.split("-")[1]));
        }
        return cells;
    }
}
