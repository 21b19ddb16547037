/*
 * Shows two lists: a row of the 30 juz starting points and the hafalan records read from
 * DatabaseHelper. Tapping an item in either list opens SurahActivity with request code 100. The
 * juz path also passes the starting ayat and a JUZ flag. When SurahActivity returns RESULT_OK, the
 * records are reloaded into the adapter. Their progress values are summed into the
 * CURRENT_MEMORIZE preference, and that total is shown as a drawer item in MainActivity.
 */
package com.elvenix.hafidz.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvenix.hafidz.Activity.SurahActivity;
import com.elvenix.hafidz.Adapter.HafalanAdapter;
import com.elvenix.hafidz.Adapter.JuzAdapter;
import com.elvenix.hafidz.MainActivity;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.Juz;
import com.elvenix.hafidz.Table.NavDrawerItem;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.Surah;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

public class HafalanFragment extends Fragment {
    private TwoWayView juzView ;
    private JuzAdapter juzAdapter;
    private List<Juz> jus;

    private TwoWayView twoWayView;
    private HafalanAdapter hafalanAdapter;

    private DatabaseHelper db;

    public HafalanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because onActivityResult queries it again after SurahActivity returns.
        db = new DatabaseHelper(getActivity());

        View rootView = inflater.inflate(R.layout.fragment_hafalan, container, false);
        juzView = (TwoWayView) rootView.findViewById(R.id.recycler_juz);
        // Held in a field so the juz click listener can look up the tapped entry by its adapter
        // position.
        jus = setJuz();

        juzAdapter = new JuzAdapter(getActivity(), jus);
        juzView.setAdapter(juzAdapter);
        juzView.setHasFixedSize(true);

        final Drawable divider = getResources().getDrawable(R.drawable.divider_surah);

        twoWayView = (TwoWayView) rootView.findViewById(R.id.recycler_view);
        Surah.getInstance(getActivity());

        List<Hafalan> hafalans = db.findAllHafalan();
        hafalanAdapter = new HafalanAdapter(getActivity(), hafalans);
        twoWayView.setAdapter(hafalanAdapter);
        twoWayView.setHasFixedSize(true);
        twoWayView.addItemDecoration(new DividerItemDecoration(divider));
        hafalanAdapter.setOnItemClickListener(new HafalanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent i = new Intent(getActivity(),SurahActivity.class);
                // The adapter position is sent unchanged as surat_id. The juz listener instead
                // subtracts one from its sura value.
                i.putExtra("surat_id",position);
                // Both listeners use request code 100. onActivityResult checks only resultCode, so
                // a result from either path triggers the reload.
                startActivityForResult(i,100);
            }
        });

        juzAdapter.setOnItemClickListener(new JuzAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                Intent i = new Intent(getActivity(), SurahActivity.class);
                // The value is reduced by one, so a sura value of 2 is sent as surat_id 1.
                i.putExtra("surat_id", jus.get(position).getSura() - 1);
                i.putExtra("JUZ", true);
                i.putExtra("ayat", jus.get(position).getAya());
                startActivityForResult(i, 100);
            }
        });
        if (PrefUtils.getInt("pos_ayat_memorize", 0) != 0) {

        }
        return rootView;
    }

    /**
     * Builds a fixed table with one entry per juz, in order, so list position p holds juz p + 1.
     * The other two values give the sura and ayat where that juz begins. For example, juz 2 starts
     * at sura 2, ayat 142.
     */
    private List<Juz> setJuz(){
        List<Juz> juzs = new ArrayList<>();

        juzs.add(new Juz(1, 1, 1));
        juzs.add(new Juz(2, 2, 142));
        juzs.add(new Juz(3, 2, 253));
        juzs.add(new Juz(4, 3, 93));
        juzs.add(new Juz(5, 4, 24));
        juzs.add(new Juz(6, 4, 148));
        juzs.add(new Juz(7, 5, 82));
        juzs.add(new Juz(8, 6, 111));
        juzs.add(new Juz(9, 7, 88));
        juzs.add(new Juz(10, 8, 41));
        juzs.add(new Juz(11, 9, 93));
        juzs.add(new Juz(12, 11, 6));
        juzs.add(new Juz(13, 12, 53));
        juzs.add(new Juz(14, 15, 1));
        juzs.add(new Juz(15, 17, 1));
        juzs.add(new Juz(16, 18, 75));
        juzs.add(new Juz(17, 21, 1));
        juzs.add(new Juz(18, 23, 1));
        juzs.add(new Juz(19, 25, 21));
        juzs.add(new Juz(20, 27, 56));
        juzs.add(new Juz(21, 29, 46));
        juzs.add(new Juz(22, 33, 31));
        juzs.add(new Juz(23, 36, 28));
        juzs.add(new Juz(24, 39, 32));
        juzs.add(new Juz(25, 41, 47));
        juzs.add(new Juz(26, 46, 1));
        juzs.add(new Juz(27, 51, 31));
        juzs.add(new Juz(28, 58, 1));
        juzs.add(new Juz(29, 67, 1));
        juzs.add(new Juz(30, 78, 1));

        return juzs;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<Hafalan> hafalans = db.findAllHafalan();
            // The adapter receives the new list first, and notifyDataSetChanged then redraws the
            // rows from it.
            hafalanAdapter.updateData(hafalans);
            hafalanAdapter.notifyDataSetChanged();

            // Adds up the progress of every record. For example, records with progress 10 and 5
            // give a total of 15, and an empty list gives 0.
            int total = 0;
            for (Hafalan h : hafalans) {
                total += h.getProgress();
            }
            // The total is saved and then read straight back. The drawer label is that number
            // turned into a string.
            PrefUtils.putInt("CURRENT_MEMORIZE", total);
            ((MainActivity) getActivity()).setRemainingAyat(new NavDrawerItem(PrefUtils.getInt("CURRENT_MEMORIZE", 0) + "", "", "fa-info-circle", false, true));
        }
    }
}
