/*
 * Fills the Hafalan table on first start, builds the drawer and swaps fragments in the container
 * as rows are picked. Rows are addressed by adapter position: 0 is the info row, which shows the
 * CURRENT_MEMORIZE count, and 1 to 3 are the menu rows named by the ROW_ constants. Simulasi opens
 * its own activity. Hafalan and Download replace the fragment, mark their row selected and take
 * its title for the action bar. Other screens update the info row through setRemainingAyat.
 */
package com.elvenix.hafidz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elvenix.hafidz.Activity.SimulasiActivity;
import com.elvenix.hafidz.Adapter.NewDrawerAdapter;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.NavDrawerItem;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.Surah;
import com.elvenix.hafidz.fragment.HafalanFragment;
import com.elvenix.hafidz.fragment.ReciterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a navigation drawer whose first row shows the number of memorized ayat, then
 * Hafalan (shown at start), Download audio and Simulasi.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These positions must match the order in which onCreate adds the drawer items, so reordering
     * the list means changing them too.
     */
    private static final int ROW_HAFALAN = 1;
    private static final int ROW_DOWNLOAD = 2;
    private static final int ROW_SIMULASI = 3;

    private DrawerLayout drawerLayout;
    private NewDrawerAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DatabaseHelper db = new DatabaseHelper(this);
        // Filling only an empty table keeps later starts from inserting the rows again; a table
        // that is partly filled is left as it is.
        if (db.findAllHafalan().isEmpty()) {
            fillHafalan(db);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        ArrayList<NavDrawerItem> items = new ArrayList<>();
        // The count is read once here and turned into text by appending an empty string; after
        // that it changes only through setRemainingAyat.
        items.add(new NavDrawerItem(PrefUtils.getInt("CURRENT_MEMORIZE", 0) + "", "", "fa-info-circle", false, true));
        items.add(new NavDrawerItem("Hafalan", "Progres hafalan per surat dan juz", "fa-book", false, false));
        items.add(new NavDrawerItem("Download Audio", "Audio per surat dari reciter", "fa-download", false, false));
        items.add(new NavDrawerItem("Simulasi", "Perkiraan waktu selesai hafalan", "fa-calculator", false, false));
        drawerAdapter = new NewDrawerAdapter(this, items);

        RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(drawerAdapter);
        drawerAdapter.setOnItemClickListener(new NewDrawerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                selectItem(position);
            }
        });

        // This runs only on a fresh start, because after recreation the fragment manager brings
        // back the fragment that was shown.
        if (savedInstanceState == null) {
            selectItem(ROW_HAFALAN);
        }
    }

    /**
     * One Hafalan row per surah, as SuratDetail.saveHafalan writes them: id and suratid are the
     * surah number minus 1, nothing memorized yet.
     */
    private void fillHafalan(DatabaseHelper db) {
        List<String> names = Surah.getInstance(this).namaSurat();
        List<Integer> counts = Surah.getInstance(this).jmlSurat();
        // Index 0 of both lists is not a surah, so the loop starts at 1. For surah 1 it writes id
        // 0, suratid 0, names.get(1) (Al Fatihah) and counts.get(1) (7); the two zeros are the
        // progress and the count shown beside it.
        for (int surah = 1; surah < names.size(); surah++) {
            db.insert(new Hafalan(surah - 1, surah - 1, names.get(surah), 0, 0, counts.get(surah)));
        }
    }

    private void selectItem(int position) {
        // Simulasi leaves the selected row and the title as they were, since it opens as a
        // separate screen.
        if (position == ROW_SIMULASI) {
            startActivity(new Intent(this, SimulasiActivity.class));
        } else {
            Fragment fragment = (position == ROW_DOWNLOAD) ? ReciterFragment.newInstance() : new HafalanFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            drawerAdapter.setSelected(position);
            // getSelected reads what setSelected just stored, so the two calls must stay in this
            // order.
            getSupportActionBar().setTitle(drawerAdapter.getSelected());
        }
        // The drawer closes after every pick, including the one that starts Simulasi.
        drawerLayout.closeDrawers();
    }

    /** Shows the new count of memorized ayat in the drawer's info row. */
    public void setRemainingAyat(NavDrawerItem item) {
        // Position 0 is the info row that onCreate built from CURRENT_MEMORIZE.
        drawerAdapter.updateItem(0, item);
    }
}
