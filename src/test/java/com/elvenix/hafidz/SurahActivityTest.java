/*
 * Robolectric tests that open SurahActivity from MainActivity's Hafalan and juz lists and check
 * its ayat list, its translation toggle and its scroll buttons. open() stores a Hafalan record,
 * then clicks that surah's row. show() checks the captured intent and builds the activity from it.
 * shown() waits for a scroll to finish and reads which rows are in view. PlayerConstants holds
 * static state that all tests share, so resetPlayer() restores it before each test.
 */
package com.elvenix.hafidz;

import static com.elvenix.hafidz.MainActivityTest.click;
import static com.elvenix.hafidz.MainActivityTest.list;
import static com.elvenix.hafidz.MainActivityTest.row;
import static com.elvenix.hafidz.MainActivityTest.start;
import static com.elvenix.hafidz.MainActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvenix.hafidz.Activity.SurahActivity;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.PlayerConstants;
import com.elvenix.hafidz.Table.PrefUtils;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.widget.EditText;

import net.i2p.android.ext.floatingactionbutton.AddFloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SurahActivityTest {

    @Before
    public void resetPlayer() {
        // These fields are static and outlive a test. If they were not reset, a SONG_NUMBER of 20
        // set by the scroll test would still be there when the next test's "playing" button read
        // it.
        PlayerConstants.SONG_PAUSED = true;
        PlayerConstants.SONG_NUMBER = 0;
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SURAT_DIR = 0;
    }

    /** Saves a surah's progress, then opens its row of the Hafalan list. */
    private static SurahActivity open(int index, String name, int ayat, int progress) {
        MainActivity main = start();
        // The fifth argument uses integer arithmetic: 3 * 100 / 286 gives 1, and 10 * 100 / 30
        // gives 33.
        new DatabaseHelper(main).insert(new Hafalan(index, index, name, progress * 100 / ayat, progress, ayat));
        // Scrolling first makes a row beyond the first screen exist as a view before it is
        // clicked. Idling the main looper lets that layout pass run.
        list(main, R.id.recycler_view).scrollToPosition(index);
        ShadowLooper.idleMainLooper();
        return show(click(main, R.id.recycler_view, index));
    }

    private static SurahActivity show(Intent intent) {
        // Fails early if the row started some other screen, before that intent is used to build
        // SurahActivity.
        assertEquals(SurahActivity.class.getName(), intent.getComponent().getClassName());
        SurahActivity activity = Robolectric.buildActivity(SurahActivity.class, intent).setup().get();
        // setup() runs the lifecycle through resume. Idling afterwards lets work the activity
        // posted, such as an initial scroll, run before the test reads the list.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void surahRowOpensItsAyatWithTranslationAndMemorizedColours() {
        SurahActivity activity = open(1, "Al Baqarah", 286, 3);
        RecyclerView ayat = list(activity, R.id.recycler_view);
        assertEquals("Al Baqarah", activity.getSupportActionBar().getTitle());
        assertEquals(286, ayat.getAdapter().getItemCount());
        assertEquals("الٓمٓ", text(row(ayat, 0), R.id.tvAyah));
        assertEquals("Alif Lām Mīm ( 1 ) ", text(row(ayat, 0), R.id.tvTarjim));
        assertTrue(text(row(ayat, 1), R.id.tvTarjim).endsWith("( 2 ) "));
        // These are the expected backgrounds for rows 0 to 3 with progress 3. Rows 0 and 1 share
        // one colour, row 2 (the third ayat) gets another, and row 3 a third.
        int[] colours = {R.color.grey_light, R.color.grey_light, R.color.green_light, R.color.grey_extra_light};
        for (int i = 0; i < colours.length; i++) {
            assertEquals(activity.getResources().getColor(colours[i]),
                    ((ColorDrawable) row(ayat, i).getBackground()).getColor());
        }
    }

    @Test
    public void juzRowOpensItsSurahAtTheJuzFirstAyat() {
        // Juz row 1 opens Al Baqarah already scrolled so that position 141, which is ayat 142, is
        // the first row shown.
        SurahActivity activity = show(click(start(), R.id.recycler_juz, 1));
        RecyclerView ayat = list(activity, R.id.recycler_view);
        assertEquals("Al Baqarah", activity.getSupportActionBar().getTitle());
        assertEquals(141, shown(ayat)[0]);
        assertTrue(text(row(ayat, 141), R.id.tvTarjim).endsWith("( 142 ) "));
    }

    @Test
    public void translationToggleHidesShowsAndIsKept() {
        SurahActivity activity = open(1, "Al Baqarah", 286, 0);
        toggle(activity);
        // Each read passes the opposite of the expected value as its default, so the assertion
        // only holds if the toggle actually wrote the key.
        assertEquals(false, PrefUtils.getBoolean("tarjim", true));
        assertEquals(View.GONE, tarjim(activity));
        // A fresh activity built from the same intent still hides the translation, so the setting
        // lasts beyond one instance.
        activity = show(activity.getIntent());
        assertEquals(View.GONE, tarjim(activity));
        toggle(activity);
        assertEquals(true, PrefUtils.getBoolean("tarjim", false));
        assertEquals(View.VISIBLE, tarjim(activity));
    }

    /** Upward the target lands first, downward last: current = progress - 1, playing = SONG_NUMBER - 1 or 0. */
    @Test
    public void scrollButtonsReachEndCurrentPlayingAndTop() {
        SurahActivity activity = open(66, "Al Mulk", 30, 10);
        PlayerConstants.SONG_NUMBER = 20;
        assertEquals(29, scroll(activity, "bottom")[1]);
        assertEquals(9, scroll(activity, "current")[0]);
        assertEquals(19, scroll(activity, "playing")[1]);
        assertEquals(0, scroll(activity, "top")[0]);
        // Returning to the bottom first makes the next "playing" jump to position 0 a real upward
        // scroll, so index [0] tests it and not the spot "top" already left.
        scroll(activity, "bottom");
        PlayerConstants.SONG_NUMBER = 0;
        assertEquals(0, scroll(activity, "playing")[0]);
    }

    @Test
    public void goToNumberScrollsOnlyForANumber() {
        SurahActivity activity = open(1, "Al Baqarah", 286, 0);
        scroll(activity, "bottom"); // scrolling up, ayat 100 lands first on screen
        int[] shown = goToNumber(activity, "100");
        // The input "100" counts from 1, so it must bring position 99 somewhere into view.
        assertTrue(shown[0] <= 99 && 99 <= shown[1]);
        // Empty and non-numeric input must leave the whole visible range exactly where "100" put
        // it.
        assertArrayEquals(shown, goToNumber(activity, ""));
        assertArrayEquals(shown, goToNumber(activity, "seratus"));
    }

    private static int[] goToNumber(SurahActivity activity, String input) {
        shadowOf(activity).clickMenuItem(R.id.action_number);
        // Idling lets the menu item's DialogFragment be added before the fragment list is
        // searched.
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments that are no longer attached. If several match, the last one
            // found wins.
            if (f instanceof DialogFragment && f.isAdded()) dialog = ((DialogFragment) f).getDialog();
        }
        ((EditText) dialog.findViewById(R.id.custom_et_password)).setText(input);
        // The library's ACTION_POSITIVE serves here as the view id of the dialog's positive
        // button.
        dialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        return shown(list(activity, R.id.recycler_view));
    }

    private static int tarjim(SurahActivity activity) {
        return row(list(activity, R.id.recycler_view), 0).findViewById(R.id.tvTarjim).getVisibility();
    }

    private static void toggle(SurahActivity activity) {
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.view);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            // The scroll buttons carry tags and the add button is excluded, so only untagged,
            // non-add children of the menu are clicked.
            if (button.getTag() == null && !(button instanceof AddFloatingActionButton)) button.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static int[] scroll(SurahActivity activity, String tag) {
        activity.findViewById(R.id.view).findViewWithTag(tag).performClick();
        return shown(list(activity, R.id.recycler_view));
    }

    /** Lets a scroll finish; returns the first and last shown positions. */
    private static int[] shown(RecyclerView list) {
        do {
            // The do-while idles at least once, so a scroll that was only just requested gets to
            // start. It then advances 500 ms at a time until the list reports SCROLL_STATE_IDLE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } while (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        return new int[]{lm.findFirstVisibleItemPosition(), lm.findLastVisibleItemPosition()};
    }
}
