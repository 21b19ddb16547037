/*
 * Hosts a two-page pager of memorizing-time estimates under a toolbar whose up arrow closes the
 * screen.
 */
package com.elvenix.hafidz.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.elvenix.hafidz.Adapter.ViewPagerAdapter;
import com.elvenix.hafidz.R;

/**
 * Simulasi: how long memorizing takes, per ayat (page 0) or per page of the mushaf (page 1).
 */
public class SimulasiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulasi);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The titles label the pages in order: per ayat first, per page second.
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                new String[]{"Per Ayat", "Per Halaman"}, 2, 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing the activity returns to whichever screen opened it, which is MainActivity's
            // drawer.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
