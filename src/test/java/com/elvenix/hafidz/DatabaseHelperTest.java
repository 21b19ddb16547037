/*
 * Checks DatabaseHelper.filterHafalanBy against the 114 rows that MainActivity's first start
 * writes, four of which the test overwrites with chosen percentages. The three arguments select
 * done, none and in progress, and any mix of them adds up the matching sets.
 */
package com.elvenix.hafidz;

import static org.junit.Assert.assertEquals;

import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * A TreeSet makes each comparison ignore row order.
     */
    private static Set<Integer> ids(List<Hafalan> rows) {
        Set<Integer> ids = new TreeSet<>();
        for (Hafalan h : rows) ids.add(h.getId());
        return ids;
    }

    /** Percentages as SuratDetail.saveHafalan stores them: 100 done, 0 none, 1..99 in progress. */
    @Test
    public void filterHafalanByDoneNoneAndInProgress() {
        // Starting the activity fills the table. Inserting with existing ids replaces those rows,
        // which is why the total stays at 114.
        DatabaseHelper db = new DatabaseHelper(MainActivityTest.start());
        db.insert(new Hafalan(0, 0, "Al Fatihah", 100, 7, 7));
        db.insert(new Hafalan(1, 1, "Al Baqarah", 99, 285, 286));
        db.insert(new Hafalan(2, 2, "Ali Imran", 1, 2, 200));
        db.insert(new Hafalan(113, 113, "An Nas", 50, 3, 6));

        assertEquals(Set.of(0), ids(db.filterHafalanBy(1, 0, 0)));
        assertEquals(Set.of(1, 2, 113), ids(db.filterHafalanBy(0, 0, 1)));
        assertEquals(Set.of(0, 1, 2, 113), ids(db.filterHafalanBy(1, 0, 1)));
        Set<Integer> none = ids(db.filterHafalanBy(0, 1, 0));
        // 114 rows minus the four with set percentages leaves 110 at 0.
        assertEquals(110, none.size());
        none.retainAll(Set.of(0, 1, 2, 113));
        assertEquals(Set.of(), none);
        // With no flag set, every row comes back.
        assertEquals(114, db.filterHafalanBy(0, 0, 0).size());
    }
}
