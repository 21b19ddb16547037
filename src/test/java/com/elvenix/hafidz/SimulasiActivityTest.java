/*
 * Opens the memorization pace screen from MainActivity's drawer and checks both ViewPager pages,
 * per ayat and per page. Each check sets spinner positions, clicks calculate and compares the
 * result text with a day count and a finish date computed here from today. open() maps each
 * SimulasiFragment's view by its "page" argument, and calculate() picks that page's view ids.
 */
package com.elvenix.hafidz;

import static com.elvenix.hafidz.MainActivityTest.click;
import static com.elvenix.hafidz.MainActivityTest.start;
import static com.elvenix.hafidz.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvenix.hafidz.Activity.SimulasiActivity;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.fragment.SimulasiFragment;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SimulasiActivityTest {

    private View[] pages;

    private void open() {
        // Drawer row 3 is expected to start SimulasiActivity, which is then built from the
        // captured intent.
        Intent intent = click(start(), R.id.drawer_list, 3);
        assertEquals(SimulasiActivity.class.getName(), intent.getComponent().getClassName());
        SimulasiActivity activity = Robolectric.buildActivity(SimulasiActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Per Ayat", pager.getAdapter().getPageTitle(0));
        assertEquals("Per Halaman", pager.getAdapter().getPageTitle(1));
        pages = new View[2];
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments are matched to pages by their "page" argument, not by their order in the
            // fragment manager.
            if (f instanceof SimulasiFragment) pages[f.getArguments().getInt("page")] = f.getView();
        }
    }

    private String calculate(int page, int amount, int days) {
        // The two pages use different ids for the same spinners, button and result text.
        View v = pages[page];
        ((Spinner) v.findViewById(page == 0 ? R.id.spinner_ayat : R.id.spinner_ayat2)).setSelection(amount);
        ((Spinner) v.findViewById(page == 0 ? R.id.spinner_day : R.id.spinner_day2)).setSelection(days);
        v.findViewById(page == 0 ? R.id.button2 : R.id.btnPerPage).performClick();
        return text(v, page == 0 ? R.id.textView2 : R.id.tvresultpage);
    }

    private static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Today plus days, formatted in the default locale as the screen's result is expected to
        // be.
        return new SimpleDateFormat("dd MMMM yyyy").format(c.getTime());
    }

    @Test
    public void drawerOpensSimulasiWhoseTwoPagesGiveDaysAndFinishDate() {
        open();
        assertEquals(View.GONE, pages[0].findViewById(R.id.llPage).getVisibility());
        assertEquals(View.GONE, pages[1].findViewById(R.id.llAyat).getVisibility());
        // The pages differ in whitespace around "Pada", and the expected strings must match it
        // exactly.
        assertEquals("Selesai 6236 Hari \n Pada : \n" + date(6236), calculate(0, 0, 0));
        assertEquals("Selesai 2416 Hari\n Pada : \n " + date(2416), calculate(1, 0, 0));
    }

    /** Remaining or all ayat by the switch; half page, and "1 JUZ" as 20 pages. */
    @Test
    public void paceRules() {
        // With 236 ayat memorized the remaining count is 6236 - 236 = 6000.
        PrefUtils.putInt("CURRENT_MEMORIZE", 236);
        open();
        assertEquals("Sisa Ayat Yang Belum Dihafal ( 6000 )", text(pages[0], R.id.switch_compat));
        // 6000 / 2400 and 6236 / 2494 both give about 2.5 ayat a day, so the switch only changes
        // which count is divided.
        assertEquals("Selesai 2400 Hari \n Pada : \n" + date(2400), calculate(0, 4, 1));
        pages[0].findViewById(R.id.switch_compat).performClick();
        assertEquals("Jumlah Ayat Dalam Alqur'an ( 6236 )", text(pages[0], R.id.switch_compat));
        assertEquals("Selesai 2494 Hari \n Pada : \n" + date(2494), calculate(0, 4, 1));

        assertEquals("Selesai 3624 Hari\n Pada : \n " + date(3624), calculate(1, 1, 2));
        // Spinner position 21 is taken as "1 JUZ", counted as 20 pages.
        assertEquals("Selesai 90 Hari\n Pada : \n " + date(90), calculate(1, 21, 2));
    }
}
