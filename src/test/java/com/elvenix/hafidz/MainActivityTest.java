/*
 * Runs MainActivity under Robolectric and checks the filled Hafalan table, the drawer rows, the
 * Hafalan lists and stored progress. The static helpers at the end are shared with
 * DatabaseHelperTest. start takes the activity through its lifecycle and idles the main looper, so
 * fragment transactions and list layouts finish before any row is looked up.
 */
package com.elvenix.hafidz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.font.FontAwesome;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.Surah;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartFillsHafalanAndShowsDrawer() {
        MainActivity activity = start();
        List<Hafalan> rows = new DatabaseHelper(activity).findAllHafalan();
        assertEquals(114, rows.size());
        List<String> names = Surah.getInstance(activity).namaSurat();
        List<Integer> counts = Surah.getInstance(activity).jmlSurat();
        for (int i = 0; i < 114; i++) {
            Hafalan h = rows.get(i);
            // Row i holds surah i plus 1 with nothing done; for i 0 the expected text is "0 0 Al
            // Fatihah 0/7".
            assertEquals(i + " " + i + " " + names.get(i + 1) + " 0/" + counts.get(i + 1), h.getId() + " "
                    + h.getSuratid() + " " + h.getNamasurat() + " " + h.getProgress() + "/" + h.getJumlahsurat());
        }

        RecyclerView drawer = list(activity, R.id.drawer_list);
        // No CURRENT_MEMORIZE value is stored, so the info row shows the default 0.
        assertEquals("0", text(row(drawer, 0), R.id.tvRemainingAyat));
        assertEquals("Hafalan", text(row(drawer, 1), R.id.title));
        assertEquals("Download Audio", text(row(drawer, 2), R.id.title));
        assertEquals("Simulasi", text(row(drawer, 3), R.id.title));
        // The title comes from selecting the Hafalan row at start.
        assertEquals("Hafalan", activity.getSupportActionBar().getTitle());

        RecyclerView surahs = list(activity, R.id.recycler_view);
        assertEquals(114, surahs.getAdapter().getItemCount());
        assertEquals("Al Fatihah", text(row(surahs, 0), R.id.title));
        assertEquals("7 Ayat", text(row(surahs, 0), R.id.tvDesc));

        // Prints every non-empty text on screen for a reader of the test output; nothing is
        // asserted about it.
        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /** Saved progress survives the next start and shows as count, truncated percent and state icon. */
    @Test
    public void hafalanListShowsJuzAndProgressStates() {
        DatabaseHelper db = new DatabaseHelper(start());
        db.insert(new Hafalan(0, 0, "Al Fatihah", 100, 7, 7));
        db.insert(new Hafalan(1, 1, "Al Baqarah", 34.96f, 100, 286));

        // The second start finds the table already filled, so the two rows written above stay as
        // they are.
        MainActivity activity = start();
        RecyclerView juz = list(activity, R.id.recycler_juz);
        assertEquals(30, juz.getAdapter().getItemCount());
        assertEquals("1", text(row(juz, 0), R.id.tvjuz));
        RecyclerView surahs = list(activity, R.id.recycler_view);
        assertEquals(114, surahs.getAdapter().getItemCount());

        // 34.96 is shown as 34 because the percent is truncated. The third row, Ali Imran, still
        // has the filled zeros. Done, in progress and none map to trophy in green, heartbeat in
        // pink and envelope in grey.
        String[] shown = {"100 % 7", "34 % 100", "0 % 0"};
        String[] icons = {FontAwesome.FA_TROPHY, FontAwesome.FA_HEARTBEAT, FontAwesome.FA_ENVELOPE};
        int[] colors = {R.color.green_theme_color_primary_dark, R.color.pink_theme_color_primary_dark,
                R.color.grey_medium_dark};
        for (int i = 0; i < 3; i++) {
            View row = row(surahs, i);
            TextView icon = row.findViewById(R.id.stateicon);
            assertEquals(shown[i], text(row, R.id.tvpercentase) + " " + text(row, R.id.tvprogress));
            assertEquals(new FontAwesome().unicodeForKey(icons[i]).toString(), icon.getText().toString());
            assertEquals(activity.getResources().getColor(colors[i]), icon.getCurrentTextColor());
        }
    }

    @Test
    public void progressSuratReadsStoredValues() {
        // progressSurat reads index 2 from the key "nilai 2"; index 3 has no stored value and
        // comes back as "0".
        PrefUtils.putString("nilai 2", "35");
        List<String> progress = Surah.getInstance(start()).progressSurat();
        // 115 entries: one for each surah plus index 0, the same layout as namaSurat.
        assertEquals(115, progress.size());
        assertEquals("35 0", progress.get(2) + " " + progress.get(3));
    }

    // --- shared by the other tests of this package ---

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the activity posted, such as fragment commits, before the test
        // reads views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // helper only reaches rows on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks a row of a list and returns the intent the click started. */
    static Intent click(MainActivity activity, int listId, int position) {
        row(list(activity, listId), position).performClick();
        ShadowLooper.idleMainLooper();
        // Returns null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void print(View view, StringBuilder out) {
        // Views are visited depth-first, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
