/*
 * Estimates how many days memorizing the Qur'an will take, and the calendar date it ends, from a
 * chosen pace of verses or pages per number of days. The page argument given to newInstance picks
 * the visible section: 0 shows the verse-based one, any other value the page-based one. The verse
 * estimate counts either all 6236 verses or those left after the CURRENT_MEMORIZE preference,
 * depending on the switch, whose label setTextSwitch keeps in step. The page estimate works from
 * 604 pages. Both add the day count to today and print it together with the resulting date.
 */
package com.elvenix.hafidz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rey.material.widget.Spinner;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.PrefUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SimulasiFragment extends Fragment {

    private Spinner spinner_ayat;
    private BootstrapButton btnCalculate;
    private BootstrapButton btnCalculatePerPage;
    private Spinner spinner_day;
    private SwitchCompat switchCompat;
    private TextView tvResult;
    private TextView tvPerPage;
    private LinearLayout llAyat;
    private LinearLayout llPage;
    private int PAGE = 0;

    private Spinner spinner_ayat2;
    private Spinner spinner_day2;

    // newInstance constructor for creating fragment with arguments
    public static SimulasiFragment newInstance(int page) {
        SimulasiFragment fragmentFirst = new SimulasiFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_simulasi, container, false);

        spinner_ayat = (Spinner) view.findViewById(R.id.spinner_ayat);
        spinner_day = (Spinner) view.findViewById(R.id.spinner_day);
        btnCalculate = (BootstrapButton) view.findViewById(R.id.button2);
        tvResult = (TextView) view.findViewById(R.id.textView2);

        llAyat = (LinearLayout) view.findViewById(R.id.llAyat);
        llPage = (LinearLayout) view.findViewById(R.id.llPage);

        // Needs arguments, so the fragment must be created through newInstance. A missing key
        // gives 0, which selects the verse section.
        PAGE = getArguments().getInt("page", 0);
        if (PAGE == 0) {
            llPage.setVisibility(View.GONE);
        } else {
            llAyat.setVisibility(View.GONE);
        }


        switchCompat = (SwitchCompat) view.findViewById(R.id.switch_compat);
        // Called once so the label matches the switch's starting state, then again on every click.
        setTextSwitch();
        switchCompat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTextSwitch();
            }
        });


        // Position n holds n + 1, so the calculations add one to each selected position to get the
        // count.
        String[] items = new String[30];
        String[] day = new String[30];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(i + 1) + " Ayat";
            day[i] = String.valueOf(i + 1) + " Hari";
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spn, items);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), R.layout.row_spn, day);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        adapter2.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner_ayat.setAdapter(adapter);
        spinner_day.setAdapter(adapter2);

        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculate();
            }
        });

        // Clears the previous estimate when a new verse count is picked; the day spinner has no
        // such listener.
        spinner_ayat.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                tvResult.setText("");
                return true;
            }
        });

        spinner_ayat2 = (Spinner) view.findViewById(R.id.spinner_ayat2);
        spinner_day2 = (Spinner) view.findViewById(R.id.spinner_day2);
        btnCalculatePerPage = (BootstrapButton) view.findViewById(R.id.btnPerPage);
        tvPerPage = (TextView) view.findViewById(R.id.tvresultpage);

        // calculatePerPage maps these positions as follows: 0 is a quarter page, 1 is a half page,
        // 2 to 20 are 1 to 19 pages, and 21 is a juz.
        String[] items2 = new String[]{"1/4 hal", "1/2 hal", "1 hal", "2 hal", "3 hal", "4 Hal", "5 hal", "6 hal", "7 hal", "8 hal", "9 hal",
                "10 hal", "11 hal", "12 hal", "13 hal", "14 hal", "15 hal", "16 hal", "17 hal", "18 hal", "19 hal", "1 JUZ"};

        String[] day2 = new String[30];
        for (int i = 0; i < items.length; i++) {
            day2[i] = String.valueOf(i + 1) + " Hari";
        }
        ArrayAdapter<String> adapter_page2 = new ArrayAdapter<String>(getActivity(), R.layout.row_spn, items2);
        ArrayAdapter<String> adapter_page3 = new ArrayAdapter<String>(getActivity(), R.layout.row_spn, day2);
        adapter_page2.setDropDownViewResource(R.layout.row_spn_dropdown);
        adapter_page3.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner_ayat2.setAdapter(adapter_page2);
        spinner_day2.setAdapter(adapter_page3);

        btnCalculatePerPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculatePerPage();
            }
        });
        return view;
    }


    /**
     * The label shows the verse total that calculate will use. Unchecked means remaining verses,
     * 6236 minus CURRENT_MEMORIZE (0 if unset); checked means all verses.
     */
    private void setTextSwitch() {
        if (!switchCompat.isChecked()) {
            switchCompat.setText("Sisa Ayat Yang Belum Dihafal ( " + (6236 - PrefUtils.getInt("CURRENT_MEMORIZE", 0)) + " )");
        } else {
            switchCompat.setText("Jumlah Ayat Dalam Alqur'an ( 6236 )");
        }
    }


    public void calculate() {
        int i = 0;
        if (!switchCompat.isChecked()) {
            i = 6236 - PrefUtils.getInt("CURRENT_MEMORIZE", 0);
        } else {
            i = 6236;
        }
        int total = 0;
        int spinayat = spinner_ayat.getSelectedItemPosition() + 1;
        int spinday = spinner_day.getSelectedItemPosition() + 1;
        // Integer division drops leftover verses. For example, all 6236 verses at 5 per 2 days
        // gives 6236 / 5 = 1247 blocks, times 2 = 2494 days.
        total = (i / spinayat) * spinday;
        Calendar c = Calendar.getInstance();
        // The end date is today on the device calendar plus total days. It is formatted with the
        // default locale's month names.
        c.add(Calendar.DATE, total);
        DateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
        Date date = c.getTime();
        String dateString = sdf2.format(date);
        tvResult.setText("Selesai " + total + " Hari \n Pada : \n" + dateString);
    }

    public void calculatePerPage() {
        int total = 0;
        int perpage = 604;
        // Subtracting one maps positions 2 to 21 onto 1 to 20 pages per block, so "1 JUZ" counts
        // as 20 pages, giving 604 / 20 = 30 blocks.
        int spinayat = spinner_ayat2.getSelectedItemPosition() - 1;
        int spinday = spinner_day2.getSelectedItemPosition() + 1;

        // Quarter and half pages are handled separately because spinayat would be -1 or 0 for
        // them. 604 pages make 2416 quarters or 1208 halves, each taking spinday days.
        if (spinner_ayat2.getSelectedItemPosition() == 0) {
            total = spinday * 2416;
        } else if (spinner_ayat2.getSelectedItemPosition() == 1) {
            total = spinday * 1208;
        } else {
            // For example, 3 pages every 2 days gives 604 / 3 = 201 blocks, times 2 = 402 days;
            // the leftover page is dropped.
            total = (perpage / spinayat) * spinday;
        }

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, total);
        DateFormat sdf2 = new SimpleDateFormat("dd MMMM yyyy");
        Date date = c.getTime();
        String dateString = sdf2.format(date);
        tvPerPage.setText("Selesai " + total + " Hari\n Pada : \n " + dateString);
    }


}
