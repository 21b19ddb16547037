/*
 * Lets the user pick a reciter folder and a surah, queues that surah's zip of recitation audio
 * with the system DownloadManager, and unpacks it into a per-reciter, per-surah folder. download()
 * builds the URL and the local SOURCE and DESTINATION paths, stores the download id and the
 * selections in preferences, and locks the controls behind a progress dialog. downloadReceiver is
 * registered in onCreate and removed in onDestroy, and it waits for the download to complete. On
 * success ConvertTask copies the downloaded file to SOURCE, then UnzipTask checks it, extracts it
 * into DESTINATION, deletes the zip and unlocks the controls. The stored id and both paths live in
 * single slots, so each new download overwrites the ones before it.
 */
package com.elvenix.hafidz.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rey.material.widget.Spinner;
import com.elvenix.hafidz.R;
import com.elvenix.hafidz.Table.DatabaseHelper;
import com.elvenix.hafidz.Table.Hafalan;
import com.elvenix.hafidz.Table.Helpers;
import com.elvenix.hafidz.Table.PrefUtils;
import com.elvenix.hafidz.Table.UtilFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ReciterFragment extends Fragment {

    /**
     * Used only to fill the surah spinner in populateView().
     */
    private DatabaseHelper db;

    private Spinner spinner_ayat;
    private Spinner spinner_reciter;

    private BootstrapButton btnDownload;
    /**
     * Base of every download URL; download() appends the reciter folder, "/zips/" and the padded
     * surah number.
     */
    String DOWNLOAD_FILE = "http://www.everyayah.com/data/";
    DownloadManager downloadManager;
    SharedPreferences preferenceManager;
    /**
     * Preference key for the id of the most recently enqueued download, which downloadReceiver
     * reads back to look up its status.
     */
    final String strPref_Download_ID = "PREF_DOWNLOAD_ID";
    private ProgressDialog ringProgressDialog;
    /**
     * Local path the downloaded zip is copied to, and below it the folder it is extracted into.
     * Both are set in download() and read later by convertFile, UnzipTask and deletezip, so they
     * always describe the latest download.
     */
    private String SOURCE;
    private String DESTINATION;

    public ReciterFragment() {
    }

    public static ReciterFragment newInstance() {
        ReciterFragment fragment = new ReciterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reciter, container, false);
        // Must exist before populateView() below, which reads the surah list from it.
        db = new DatabaseHelper(getActivity());

        spinner_ayat = (Spinner) view.findViewById(R.id.spinner_ayat);
        spinner_reciter = (Spinner) view.findViewById(R.id.spinner_reciter);

        btnDownload = (BootstrapButton) view.findViewById(R.id.download);


        populateView();
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });

        return view;
    }

    /**
     * The surah number is the spinner position plus one, padded to three digits for the URL. For
     * example, position 0 gives surah 1 and the path <reciter>/zips/001.zip under the base URL.
     */
    private void download() {
        String rec = spinner_reciter.getSelectedItem().toString();
        int surat = spinner_ayat.getSelectedItemPosition() + 1;
        NumberFormat formatter = new DecimalFormat("000");
        Uri downloadUri = Uri.parse(DOWNLOAD_FILE + rec + "/zips/" + formatter.format(surat) + ".zip");

        String mFileExtension = MimeTypeMap.getFileExtensionFromUrl(DOWNLOAD_FILE + rec + "/zips/" + formatter.format(surat) + ".zip");
        // The file name is derived from the URL by URLUtil and becomes the last segment of SOURCE.
        String mNameFile = URLUtil.guessFileName(DOWNLOAD_FILE + rec + "/zips/" + formatter.format(surat) + ".zip", null, mFileExtension);

        SOURCE = UtilFunctions.parentPath + rec + "/" + surat + "/" + mNameFile;
        DESTINATION = UtilFunctions.parentPath + rec + "/" + surat;

        // No destination is set on the request, so DownloadManager chooses where to keep the file.
        // The receiver later opens it by id through openDownloadedFile.
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setDescription(rec).setTitle(mNameFile + "-" + spinner_ayat.getSelectedItem().toString());
        long id = downloadManager.enqueue(request);

        // save the download id
        SharedPreferences.Editor PrefEdit = preferenceManager.edit();
        PrefEdit.putLong(strPref_Download_ID, id);
        PrefEdit.commit();

        // The selections are stored under keys built from the download id, with the suffixes -1
        // for reciter, -2 for surah number and -3 for file name. This lets the receiver hand
        // convertFile the keys for the download that finished.
        PrefUtils.putString(id + "-1", spinner_reciter.getSelectedItem().toString());
        PrefUtils.putInt(id + "-2", spinner_ayat.getSelectedItemPosition() + 1);
        PrefUtils.putString(id + "-3", mNameFile);

        // The controls stay disabled and the indeterminate dialog stays up until
        // UnzipTask.onPostExecute, or the receiver on a failed download, re-enables them.
        spinner_ayat.setClickable(false);
        spinner_reciter.setClickable(false);
        btnDownload.setClickable(false);
        ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Downloading File ...", true);

    }

    /**
     * Reacts to every ACTION_DOWNLOAD_COMPLETE but checks the stored id rather than the id carried
     * by the intent. Only a successful status starts the copy and unzip chain; a failed download
     * gives the controls back.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // look up the status of the last enqueued download
            DownloadManager.Query query = new DownloadManager.Query();
            // If no id has been stored yet, the lookup uses 0.
            query.setFilterById(preferenceManager.getLong(strPref_Download_ID, 0));
            Cursor c = downloadManager.query(query);

            // With no matching row, nothing happens apart from closing the cursor.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {

                    long downloadID = preferenceManager.getLong(strPref_Download_ID, 0);
                    try {
                        ParcelFileDescriptor file = downloadManager.openDownloadedFile(downloadID);
                        // AutoCloseInputStream closes the descriptor when the stream is closed,
                        // which convertFile does in its finally block.
                        FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(file);

                        // Only the preference keys are passed; convertFile resolves them to the
                        // reciter and surah values.
                        new ConvertTask(fileInputStream, downloadID + "-1", downloadID + "-2").execute();
                    } catch (FileNotFoundException e) {
                        // Only the stack trace is printed; no task starts and the controls stay as
                        // they are.
                        e.printStackTrace();
                    }
                } else {
                    // Any status other than successful restores the controls, closes the dialog
                    // and shows a failure toast.
                    spinner_ayat.setClickable(true);
                    spinner_reciter.setClickable(true);
                    btnDownload.setClickable(true);
                    ringProgressDialog.dismiss();
                    Toast.makeText(context, "Download gagal. ", Toast.LENGTH_SHORT).show();
                }
            }
            c.close();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across rotation, so the download's paths and dialog stay with the receiver.
        setRetainInstance(true);
        // The receiver stays registered for the fragment's whole life, so a completion that
        // arrives while the app is in the background is still seen.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, on the same activity.
        getActivity().unregisterReceiver(downloadReceiver);
    }

    /**
     * Surah names are filled in the order db.findAllHafalan() returns them, so download() treats
     * spinner position plus one as the surah number. The reciter spinner gets fixed folder names
     * that go straight into both the URL and the local paths. Entries containing a slash therefore
     * add a nested folder level to each.
     */
    private void populateView() {

        List<Hafalan> hafalans = db.findAllHafalan();
        String[] surat = new String[hafalans.size()];
        int suratsize = hafalans.size();
        for (int i = 0; i < suratsize; i++) {
            surat[i] = hafalans.get(i).getNamasurat();
        }

        final String[] reciter = {"Abdul_Basit_Murattal_64kbps", "Abdul_Basit_Murattal_192kbps",
                "Abdul_Basit_Mujawwad_128kbps", "Abdullah_Basfar_32kbps", "Abdullah_Basfar_64kbps", "Abdullah_Basfar_192kbps",
                "Abdurrahmaan_As-Sudais_64kbps", "Abdurrahmaan_As-Sudais_192kbps", "AbdulSamad_64kbps_QuranExplorer.Com",
                "Abu_Bakr_Ash-Shaatree_64kbps", "Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com",
                "Ahmed_ibn_Ali_al-Ajamy_128kbps_ketaballah.net", "Alafasy_64kbps", "Alafasy_128kbps",
                "Ghamadi_40kbps", "Hani_Rifai_64kbps", "Hani_Rifai_192kbps", "Husary_64kbps", "Husary_128kbps",
                "Husary_Mujawwad_64kbps", "Husary_128kbps_Mujawwad", "Hudhaify_32kbps", "Hudhaify_64kbps",
                "Hudhaify_128kbps", "Ibrahim_Akhdar_32kbps", "Ibrahim_Akhdar_64kbps",
                "Maher_AlMuaiqly_64kbps", "MaherAlMuaiqly128kbps", "Menshawi_16kbps", "Menshawi_32kbps",
                "Minshawy_Mujawwad_64kbps", "Minshawy_Mujawwad_192kbps", "Minshawy_Murattal_128kbps",
                "Mohammad_al_Tablaway_64kbps", "Mohammad_al_Tablaway_128kbps", "Muhammad_Ayyoub_128kbps",
                "Muhammad_Ayyoub_64kbps", "Muhammad_Ayyoub_32kbps",
                "Muhammad_Jibreel_64kbps", "Muhammad_Jibreel_128kbps",
                "Mustafa_Ismail_48kbps", "Saood_ash-Shuraym_64kbps", "Saood_ash-Shuraym_128kbps",
                "Parhizgar_48kbps",
                "Salaah_AbdulRahman_Bukhatir_128kbps",
                "Muhsin_Al_Qasim_192kbps",
                "Abdullaah_3awwaad_Al-Juhaynee_128kbps",
                "Salah_Al_Budair_128kbps", "Abdullah_Matroud_128kbps", "Ahmed_Neana_128kbps",
                "Muhammad_AbdulKareem_128kbps", "khalefa_al_tunaiji_64kbps", "mahmoud_ali_al_banna_32kbps",
                "translations/urdu_shamshad_ali_khan_46kbps", "Karim_Mansoori_40kbps",
                "Husary_Muallim_128kbps", "Khaalid_Abdullaah_al-Qahtaanee_192kbps", "Yasser_Ad-Dussary_128kbps",
                "Nasser_Alqatami_128kbps", "Ali_Hajjaj_AlSuesy_128kbps", "Sahl_Yassin_128kbps",
                "ahmed_ibn_ali_al_ajamy_128kbps", "translations/besim_korkut_ajet_po_ajet", "aziz_alili_128kbps",
                "Yaser_Salamah_128kbps", "Akram_AlAlaqimy_128kbps", "Ali_Jaber_64kbps", "Fares_Abbad_64kbps"};


        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.row_spn, reciter);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.row_spn, surat);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        adapter2.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner_ayat.setAdapter(adapter2);
        spinner_reciter.setAdapter(adapter);


    }



    /**
     * Copies the downloaded stream into the file at SOURCE on the ConvertTask background thread.
     * strreciter and strsurat are the "-1" and "-2" preference keys.
     */
    private void convertFile(FileInputStream fileInputStream, String strreciter, String strsurat) {

        // A missing key gives "" for the reciter and 0 for the surah.
        String rec = PrefUtils.getString(strreciter, "");
        int surat = PrefUtils.getInt(strsurat, 0);
        InputStream input = null;
        OutputStream output = null;
        try {
            Helpers.createDirIfNotExists("/Haqi/" + rec + "/" + surat);
            input = fileInputStream;
            output = new FileOutputStream(new File(SOURCE));
            int read;
            // Copies in 8192-byte chunks until read returns -1. Each write uses only the count
            // actually read, so a short final chunk is not padded.
            byte[] buffer = new byte[8192];
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // runs on the AsyncTask worker thread, so the toast is posted to the UI thread; the
            // fragment may be detached by then, so the button's context shows it
            final String failMessage = " DOWNLOAD GAGAL " + e.getMessage();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(btnDownload.getContext(), failMessage, Toast.LENGTH_SHORT).show();
                }
            });
            Log.e("haqi", e.getMessage());
        } finally {
            // Sits in finally, so the dialog closes whether or not the copy succeeded.
            ringProgressDialog.dismiss();
            // close streams
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("haqi", "input" + e.getMessage());
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e("haqi", "output" + e.getMessage());
                }
            }
        }
    }


    /**
     * Runs convertFile off the main thread. It then starts UnzipTask from onPostExecute, which
     * runs on the main thread, so extraction begins only after the copy has returned.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Void> {

        FileInputStream fileInputStream;
        String strreciter;
        String strsurat;

        public ConvertTask(FileInputStream fileInputStream, String strreciter, String strsurat) {
            this.fileInputStream = fileInputStream;
            this.strreciter = strreciter;
            this.strsurat = strsurat;
        }

        @Override
        protected Void doInBackground(Void... params) {

            convertFile(fileInputStream, strreciter, strsurat);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Starts whether or not the copy succeeded. The no-argument constructor leaves rec and
            // surat null, and the task works from SOURCE and DESTINATION instead.
            new UnzipTask().execute();
        }
    }

    /**
     * Extracts the zip at SOURCE into DESTINATION on a worker thread. Any ZipException or
     * IOException is recorded in failed, which onPostExecute reports.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Void> {
        String rec;
        String surat;
        boolean failed;

        public UnzipTask(String rec, String surat) {
            this.rec = rec;
            this.surat = surat;
        }

        public UnzipTask() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ZipFile zipFile = new ZipFile(SOURCE);
                File destDir = new File(DESTINATION);
                // Canonical paths resolve ".." segments, so each entry's real target can be
                // compared with the destination before anything is written.
                String destCanonical = destDir.getCanonicalPath();
                // The trailing separator stops a sibling folder with a longer name from passing
                // the check. For destination /x/1, an entry resolving to /x/10/a.mp3 does not
                // start with /x/1/ and is rejected.
                String destPrefix = destCanonical.endsWith(File.separator)
                        ? destCanonical : destCanonical + File.separator;
                for (Object header : zipFile.getFileHeaders()) {
                    String entryName = ((FileHeader) header).getFileName();
                    String entryPath = new File(destDir, entryName).getCanonicalPath();
                    // An entry such as ../2/a.mp3 resolves outside the destination and aborts the
                    // whole extraction before any file is written. An entry resolving to the
                    // destination folder itself is allowed.
                    if (!entryPath.equals(destCanonical) && !entryPath.startsWith(destPrefix)) {
                        throw new ZipException("Invalid zip entry: " + entryName);
                    }
                }
                // Reached only after every entry has passed the check.
                zipFile.extractAll(DESTINATION);
            } catch (ZipException e) {
                failed = true;
                e.printStackTrace();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fragment may be detached by now, so the button's context shows the toast.
            Toast.makeText(btnDownload.getContext(), failed ? "Download gagal. " : "Download berhasil. ",
                    Toast.LENGTH_SHORT).show();
            try {
                // The zip is deleted whether extraction failed or not.
                deletezip();
            } catch (FileNotFoundException e) {
                Log.e("haqi",e.getMessage());
            }
            spinner_ayat.setClickable(true);
            spinner_reciter.setClickable(true);
            btnDownload.setClickable(true);
            ringProgressDialog.dismiss();
        }
    }

    /**
     * Removes the copied zip at SOURCE once UnzipTask has finished with it.
     */
    private void deletezip() throws FileNotFoundException {
        File f = new File(SOURCE);
        f.delete();
    }


}
