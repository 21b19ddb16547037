/*
 * Robolectric tests for the edit path from a Hafalan row through SurahActivity's edit item to
 * SuratDetail: stepping through ayat, saving, and carrying the result back. openDetail() fills the
 * static fields with each activity and intent, so every test must call it before reading them.
 * Robolectric does not pass results between activities by itself, so the first test hands each
 * result code back by hand to check that the lists refresh.
 */
package com.elvenix.hafidz;

import static org.junit.Assert.assertEquals;
import static com.elvenix.hafidz.MainActivityTest.list;
import static com.elvenix.hafidz.MainActivityTest.row;
import static com.elvenix.hafidz.MainActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvenix.hafidz.Activity.SurahActivity;
import com.elvenix.hafidz.Activity.SuratDetail;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.PrefUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 12: MainActivity -> surah row -> SurahActivity's edit item -> SuratDetail, and back. */
@RunWith(RobolectricTestRunner.class)
public class SuratDetailTest {

    /**
     * These are written only by openDetail() and overwritten on every call, so each test sees only
     * the screens it opened itself.
     */
    static MainActivity main;
    static SurahActivity surah;
    static Intent toSurah, toDetail;

    /** Opens Al Fatihah (row 0, 7 ayat) from the Hafalan list and its edit screen. */
    static SuratDetail openDetail() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(list(main, R.id.recycler_view), 0).performClick();
        // The intent is kept so that main can later receive SurahActivity's result under the
        // request this intent started.
        toSurah = shadowOf(main).getNextStartedActivityForResult().intent;
        surah = Robolectric.buildActivity(SurahActivity.class, toSurah).setup().get();
        shadowOf(surah).clickMenuItem(R.id.action_edit);
        toDetail = shadowOf(surah).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SuratDetail.class, toDetail).setup().get();
    }

    static void click(Activity activity, String tag, int times) {
        for (int i = 0; i < times; i++) {
            // Searches the whole decor view, and clicks the same view once per step. A tag that
            // matches no view throws NullPointerException.
            activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
        }
    }

    static void save(Activity activity) {
        ArrayList<View> buttons = new ArrayList<>();
        // Finds the save button by its visible text "Simpan" and clicks the first match.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Simpan", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void savedProgressReachesHafalanListAndDrawer() {
        SuratDetail detail = openDetail();
        row(list(surah, R.id.recycler_view), 2).findViewById(R.id.tvAyah).performClick(); // a tapped ayat
        Intent tapped = shadowOf(surah).getNextStartedActivity();
        assertEquals(toDetail.getComponent(), tapped.getComponent());
        // Tapping the third ayat's text opens the same SuratDetail component, with surat_id 0 for
        // Al Fatihah.
        assertEquals(0, tapped.getIntExtra("surat_id", -1));
        click(detail, "right", 2);
        click(detail, "left", 1);
        save(detail);
        assertEquals("1 Dari 7 Ayat Telah Dihafal", ShadowToast.getTextOfLatestToast());
        Hafalan saved = new DatabaseHelper(main).findByHafalanId(0);
        assertEquals(1, saved.getProgress());
        // Right twice and left once gives 1 of 7 ayat, which is 14.28 %, stored as 14.
        assertEquals(14f, saved.getPercentage(), 0f);

        detail.onBackPressed();
        // Each result is handed back by hand: SuratDetail's result code to SurahActivity, then
        // SurahActivity's to MainActivity.
        shadowOf(surah).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        surah.onBackPressed();
        shadowOf(main).receiveResult(toSurah, shadowOf(surah).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        View fatihah = row(list(main, R.id.recycler_view), 0);
        assertEquals("1", text(fatihah, R.id.tvprogress));
        assertEquals("14 %", text(fatihah, R.id.tvpercentase));
        assertEquals(1, PrefUtils.getInt("CURRENT_MEMORIZE", 0));
        assertEquals("1", text(row(list(main, R.id.drawer_list), 0), R.id.tvRemainingAyat));
    }

    @Test
    public void stepsOutsideTheSurahLeaveTheCount() {
        SuratDetail detail = openDetail();
        click(detail, "left", 1);
        // A left step from the start stays at 0, with no negative count.
        assertEquals("0", text(detail.getWindow().getDecorView(), R.id.leftIndex).trim());
        // Nine right steps over a 7-ayat surah stop at 7, as the saved progress and 100 % show.
        click(detail, "right", 9);
        save(detail);
        assertEquals("7 Dari 7 Ayat Telah Dihafal", ShadowToast.getTextOfLatestToast());
        Hafalan saved = new DatabaseHelper(main).findByHafalanId(0);
        assertEquals(7, saved.getProgress());
        assertEquals(100f, saved.getPercentage(), 0f);
    }
}
