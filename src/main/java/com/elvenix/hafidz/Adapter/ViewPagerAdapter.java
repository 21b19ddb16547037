package com.elvenix.hafidz.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvenix.hafidz.fragment.SimulasiFragment;

/**
 * Adapter ini digunakan untuk Activity Simulasi
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    String Titles[];  // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs;         // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    int totalCart;
    Fragment fragment;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(FragmentManager fm, String[] mTitles, int mNumbOfTabs, int totalCart) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.totalCart = totalCart;
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Both branches build a SimulasiFragment from the page position. FragmentStatePagerAdapter
        // calls this only when it has to create a page.
        if (position == 0) // if the position is 0 we are returning the First tab
        {
            fragment = SimulasiFragment.newInstance(position);
        } else // any other position
        {
            fragment = SimulasiFragment.newInstance(position);
        }


        return fragment;
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least NumbOfTabs entries, or the title lookup throws for the later
        // tabs.
        return Titles[position];

    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        // The tab count comes only from the constructor, not from the length of Titles.
        return NumbOfTabs;
    }

}
