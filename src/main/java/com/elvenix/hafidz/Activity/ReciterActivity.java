/*
 * Lets the user pick a reciter and a surah, downloads that surah's recitation archive through the
 * system DownloadManager, then copies it, unpacks it and deletes it on disk. A click runs
 * download(), which builds the URL and enqueues the request. It stores the download ID in the
 * default preferences and the reciter, surah number and file name in PrefUtils under keys derived
 * from that ID, then disables the controls. When a completion broadcast arrives, the receiver
 * looks up the stored ID and, on success, starts ConvertTask to copy the file to SOURCE;
 * ConvertTask then starts UnzipTask, which checks each entry stays inside DESTINATION, extracts,
 * deletes the zip and re-enables the controls. SOURCE and DESTINATION are activity fields
 * rewritten by download(), convertFile() and UnzipTask's constructor, and deletezip() reads
 * whatever they last held.
 */
package com.elvenix.hafidz.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class ReciterActivity extends ActionBarActivity {
    private Spinner spinner_ayat, spinner_reciter;
    private BootstrapButton btnDownload;
    private DatabaseHelper db;
    /**
     * Base of the archive URL; download() appends the reciter name, "/zips/", a three-digit surah
     * number and ".zip".
     */
    String DOWNLOAD_FILE = "http://www.everyayah.com/data/";
    /**
     * Full path of the local copy of the archive; recomputed before each stage from the reciter
     * and surah, and read by deletezip().
     */
    private String SOURCE;
    /**
     * Directory the archive is copied into and unpacked into: parentPath, then the reciter, then
     * the unpadded surah number.
     */
    private String DESTINATION;

    /**
     * Default shared preferences; they hold the ID of the most recently enqueued download under
     * "PREF_DOWNLOAD_ID", and each new enqueue overwrites it.
     */
    SharedPreferences preferenceManager;

    DownloadManager downloadManager;
    final String strPref_Download_ID = "PREF_DOWNLOAD_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reciter);
        db = new DatabaseHelper(this);
        spinner_ayat = (Spinner) findViewById(R.id.spinner_ayat);
        spinner_reciter = (Spinner) findViewById(R.id.spinner_reciter);
        btnDownload   = (BootstrapButton) findViewById(R.id.download);

        populateView();

        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });

        // Registered for the activity's whole life, so a completion that arrives while it is in
        // the background is still seen.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver,intentFilter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reciter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the current spinner selections, so it relies on populateView() having filled both
     * spinners; the surah number is the selected position plus one.
     */
    private void download(){
        String rec = spinner_reciter.getSelectedItem().toString();
        int surat = spinner_ayat.getSelectedItemPosition() + 1;



        // Example: position 0 gives surah 1, formatted as "001", so the URL ends in the reciter
        // name followed by "/zips/001.zip".
        NumberFormat formatter = new DecimalFormat("000");
        Uri downloadUri = Uri.parse(DOWNLOAD_FILE+rec+"/zips/"+formatter.format(surat)+".zip");

        String mFileExtension = MimeTypeMap.getFileExtensionFromUrl(DOWNLOAD_FILE+rec+"/zips/"+formatter.format(surat)+".zip");

        // guessFileName takes the name from the URL's last path segment, here "001.zip", which
        // also becomes the local file name.
        String mNameFile = URLUtil.guessFileName(DOWNLOAD_FILE+rec+"/zips/"+formatter.format(surat)+".zip", null, mFileExtension);
        // The folder uses the unpadded number, so surah 1 of reciter R gives SOURCE parentPath +
        // "R/1/001.zip" and DESTINATION parentPath + "R/1".
        SOURCE = UtilFunctions.parentPath+rec+"/"+surat+"/"+mNameFile;
        DESTINATION = UtilFunctions.parentPath+rec+"/"+surat;
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setDescription(rec)
                .setTitle(mNameFile + "-" + spinner_ayat.getSelectedItem().toString());

        // enqueue returns at once; the outcome arrives later as a broadcast handled by
        // downloadReceiver.
        long id = downloadManager.enqueue(request);

        // commit() writes synchronously, so the ID is stored before this method returns and the
        // receiver can read it.
        SharedPreferences.Editor PrefEdit = preferenceManager.edit();
        PrefEdit.putLong("PREF_DOWNLOAD_ID", id);
        PrefEdit.commit();
        // The same choices are kept under "<id>-1", "<id>-2" and "<id>-3" so later stages can
        // rebuild the paths from the ID alone; ID 42 gives keys "42-1", "42-2" and "42-3".
        PrefUtils.putString(id+"-1", spinner_reciter.getSelectedItem().toString());
        PrefUtils.putInt(id+"-2",spinner_ayat.getSelectedItemPosition() + 1);
        PrefUtils.putString(id+"-3",mNameFile);
        // The controls are re-enabled either by the receiver on a non-successful status or by
        // UnzipTask.onPostExecute.
        spinner_ayat.setClickable(false);
        spinner_reciter.setClickable(false);
        btnDownload.setClickable(false);

    }

    /**
     * Handles each completion broadcast by querying the download whose ID download() stored; a
     * missing ID reads as 0.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query =new DownloadManager.Query();
            query.setFilterById(preferenceManager.getLong("PREF_DOWNLOAD_ID",0));
            Cursor cursor = downloadManager.query(query);

            // When no row matches, nothing else happens here and the cursor is just closed.
            if(cursor.moveToFirst())
            {
                int columnIndex=cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);

                // Any status other than successful, such as failed, takes the failure branch
                // below.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    long downloadID = preferenceManager.getLong("PREF_DOWNLOAD_ID",0);

                    try {
                        // openDownloadedFile throws FileNotFoundException if the file cannot be
                        // opened; that case only prints the stack trace.
                        ParcelFileDescriptor file = downloadManager.openDownloadedFile(downloadID);
                        // AutoCloseInputStream closes the descriptor when the stream is closed,
                        // which convertFile does in its finally block.
                        FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(file);
                        // ConvertTask receives the preference keys, not their values; each stage
                        // reads the reciter and surah back from PrefUtils itself.
                        new ConvertTask(fileInputStream,downloadID+"-1",downloadID+"-2",downloadID+"-3").execute();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    spinner_ayat.setClickable(true);
                    spinner_reciter.setClickable(true);
                    btnDownload.setClickable(true);
                    Toast.makeText(ReciterActivity.this,"Download gagal. ",Toast.LENGTH_SHORT).show();
                }
            }
            cursor.close();

        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Fills the surah spinner with names from the database, in the order findAllHafalan returns
     * them, and the reciter spinner with fixed folder names that are used verbatim in the URL and
     * the local path.
     */
    private void populateView() {
        List<Hafalan> hafalans = db.findAllHafalan();
        String[] surat = new String[hafalans.size()];
        int suratsize = hafalans.size();
        for (int i=0; i<suratsize;i++)
        {
            // download() maps position p to surah p + 1, so the order of this list decides which
            // file is fetched.
            surat[i] = hafalans.get(i).getNamasurat();
        }

        String[] reciter = new String[] { "Abdul_Basit_Murattal_64kbps",
                "Abdul_Basit_Murattal_192kbps",
                "Abdul_Basit_Mujawwad_128kbps",
                "Abdullah_Basfar_32kbps",
                "Abdullah_Basfar_64kbps",
                "Abdullah_Basfar_192kbps",
                "Abdurrahmaan_As-Sudais_64kbps",
                "Abdurrahmaan_As-Sudais_192kbps",
                "AbdulSamad_64kbps_QuranExplorer.Com",
                "Abu_Bakr_Ash-Shaatree_64kbps",
                "Ahmed_ibn_Ali_al-Ajamy_64kbps_QuranExplorer.Com",
                "Ahmed_ibn_Ali_al-Ajamy_128kbps_ketaballah.net",
                "Alafasy_64kbps",
                "Alafasy_128kbps",
                "Ghamadi_40kbps",
                "Hani_Rifai_64kbps",
                "Hani_Rifai_192kbps",
                "Husary_64kbps",
                "Husary_128kbps",
                "Husary_Mujawwad_64kbps",
                "Husary_128kbps_Mujawwad",
                "Hudhaify_32kbps",
                "Hudhaify_64kbps",
                "Hudhaify_128kbps",
                "Ibrahim_Akhdar_32kbps",
                "Ibrahim_Akhdar_64kbps",
                "Maher_AlMuaiqly_64kbps",
                "MaherAlMuaiqly128kbps",
                "Menshawi_16kbps",
                "Menshawi_32kbps",
                "Minshawy_Mujawwad_64kbps",
                "Minshawy_Mujawwad_192kbps",
                "Minshawy_Murattal_128kbps",
                "Mohammad_al_Tablaway_64kbps",
                "Mohammad_al_Tablaway_128kbps",
                "Muhammad_Ayyoub_128kbps",
                "Muhammad_Ayyoub_64kbps",
                "Muhammad_Ayyoub_32kbps",
                "Muhammad_Jibreel_64kbps",
                "Muhammad_Jibreel_128kbps",
                "Mustafa_Ismail_48kbps",
                "Saood_ash-Shuraym_64kbps",
                "Saood_ash-Shuraym_128kbps",
                "Parhizgar_48kbps",
                "Salaah_AbdulRahman_Bukhatir_128kbps",
                "Muhsin_Al_Qasim_192kbps",
                "Abdullaah_3awwaad_Al-Juhaynee_128kbps",
                "Salah_Al_Budair_128kbps" ,
                "Abdullah_Matroud_128kbps",
                "Ahmed_Neana_128kbps",
                "Muhammad_AbdulKareem_128kbps",
                "khalefa_al_tunaiji_64kbps",
                "mahmoud_ali_al_banna_32kbps",
                "Karim_Mansoori_40kbps",
                "Husary_Muallim_128kbps",
                "Khaalid_Abdullaah_al-Qahtaanee_192kbps",
                "Yasser_Ad-Dussary_128kbps",
                "Nasser_Alqatami_128kbps",
                "Ali_Hajjaj_AlSuesy_128kbps",
                "Sahl_Yassin_128kbps",
                "ahmed_ibn_ali_al_ajamy_128kbps",
                "aziz_alili_128kbps",
                "Yaser_Salamah_128kbps",
                "Akram_AlAlaqimy_128kbps",
                "Ali_Jaber_64kbps",
                "Fares_Abbad_64kbps",
        };

        // Both adapters use the same row layouts for the closed view and the dropdown view.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.row_spn,reciter);
        ArrayAdapter<String> adapter2 =
                new ArrayAdapter<String>(this, R.layout.row_spn,surat);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        adapter2.setDropDownViewResource(R.layout.row_spn_dropdown);
        spinner_ayat.setAdapter(adapter2);
        spinner_reciter.setAdapter(adapter);

    }

    /**
     * Runs on ConvertTask's worker thread and copies the downloaded stream to SOURCE in 8 KB
     * chunks, after rebuilding SOURCE and DESTINATION from the stored values with "" and 0 as
     * defaults for absent keys.
     */
    private void convertFile(FileInputStream fileInputStream, String strreciter, String strsurat,String nameFile) {
        String rec = PrefUtils.getString(strreciter,"");
        int surat = PrefUtils.getInt(strsurat,0);
        SOURCE = UtilFunctions.parentPath+rec+"/"+surat+"/"+nameFile;
        DESTINATION = UtilFunctions.parentPath+rec+"/"+surat;

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            // The directory is requested before the FileOutputStream is opened, because opening
            // fails when the parent directory does not exist.
            Helpers.createDirIfNotExists("/Haqi/" + rec + "/" + surat);
            // read this file into InputStream
            inputStream = fileInputStream;

            // write the inputStream to a FileOutputStream
            outputStream =
                    new FileOutputStream(new File(SOURCE));
            int read = 0;
            byte[] bytes = new byte[8192];


            // read returns -1 at end of stream; only the bytes actually read are written, so a
            // short final chunk is not padded.
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }

        } catch (IOException e) {
            // runs on the AsyncTask worker thread, so the toast is posted to the UI thread
            final String failMessage = " DOWNLOAD GAGAL " + e.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReciterActivity.this, failMessage, Toast.LENGTH_SHORT).show();
                }
            });
            Log.e("haqi",e.getMessage());
        } finally {
            // Closing the input also closes the download's file descriptor; each close has its own
            // try, so a failure on one does not skip the other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("haqi","input"+e.getMessage());
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("haqi","output"+e.getMessage());
                }
            }
        }
        // This message is shown whether or not the copy succeeded; errors surface only through the
        // earlier toast and log.
        final String doneMessage = " convertfile "+  SOURCE + " - " + DESTINATION;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReciterActivity.this, doneMessage, Toast.LENGTH_SHORT).show();
            }
        });
        Log.e("HAQI"," convertfile "+  SOURCE + " - " + DESTINATION);
    }
    /**
     * Unpacks the copied archive into DESTINATION and reports the result; failed is set on the
     * worker thread and read in onPostExecute, which runs after doInBackground returns.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Void> {
        String strreciter;
        String strsurat;
        String nameFile;
        boolean failed;
        public UnzipTask(String strreciter, String strsurat, String nameFile){
            this.strreciter = strreciter;
            this.strsurat = strsurat;
            this.nameFile = nameFile;
            // The constructor runs on the UI thread when ConvertTask finishes, and it recomputes
            // SOURCE and DESTINATION from the stored values before extraction starts.
            String rec = PrefUtils.getString(strreciter,"");
            int surat = PrefUtils.getInt(strsurat,0);
            SOURCE = UtilFunctions.parentPath+rec+"/"+surat+"/"+nameFile;
            DESTINATION = UtilFunctions.parentPath+rec+"/"+surat;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(SOURCE);
                File destDir = new File(DESTINATION);
                // Each entry is resolved against the canonical destination; the trailing separator
                // keeps a sibling folder such as "R/10" from matching the prefix "R/1".
                String destCanonical = destDir.getCanonicalPath();
                String destPrefix = destCanonical + File.separator;
                List headers = zipFile.getFileHeaders();
                if (headers != null) {
                    for (Object entry : headers) {
                        FileHeader header = (FileHeader) entry;
                        String entryCanonical = new File(destDir, header.getFileName()).getCanonicalPath();
                        // Example: an entry "../2/a.mp3" resolves to parentPath + "R/2/a.mp3",
                        // which fails both tests, so a ZipException is thrown before anything is
                        // extracted.
                        if (!entryCanonical.equals(destCanonical) && !entryCanonical.startsWith(destPrefix)) {
                            throw new ZipException("Zip entry is outside of the target directory: " + header.getFileName());
                        }
                    }
                }
                // Extraction starts only after every header has passed the check.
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
        protected void onPostExecute(Void result) {
            Toast.makeText(ReciterActivity.this,failed ? "Download gagal. " : "Download berhasil. ",Toast.LENGTH_SHORT).show();
            try {
                // The archive is deleted whether extraction succeeded or failed.
                deletezip();
            } catch (FileNotFoundException e) {
                Log.e("haqi",e.getMessage());
            }
            spinner_ayat.setClickable(true);
            spinner_reciter.setClickable(true);
            btnDownload.setClickable(true);
        }
    }

    /**
     * Moves the byte copy off the UI thread and then chains to UnzipTask; unzipping starts whether
     * or not the copy succeeded, because convertFile reports its own errors instead of throwing.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Void> {
        FileInputStream fileInputStream;
        String strreciter;
        String strsurat;
        String nameFile;
        public ConvertTask(FileInputStream fileInputStream,String strreciter,String strsurat, String nameFile){
            this.fileInputStream = fileInputStream;
            this.strreciter = strreciter;
            this.strsurat = strsurat;
            this.nameFile = nameFile;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.e("HAQI"," running converttask " + SOURCE + " - " + DESTINATION);
            convertFile(fileInputStream,strreciter,strsurat,nameFile);
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // Starting UnzipTask from onPostExecute makes it run only after the copy has finished.
            new UnzipTask(strreciter,strsurat,nameFile).execute();
            Toast.makeText(ReciterActivity.this," convertonpostexctue " +  SOURCE + " - " + DESTINATION,Toast.LENGTH_SHORT).show();
            Log.e("HAQI"," convertonpostexctue " +  SOURCE + " - " + DESTINATION);

        }
    }
    /**
     * Deletes the file at the current SOURCE; File.delete returns false rather than throwing when
     * nothing is there, and that result is not checked.
     */
    private void deletezip() throws FileNotFoundException {
        File file = new File(SOURCE);
        file.delete();
    }
}
