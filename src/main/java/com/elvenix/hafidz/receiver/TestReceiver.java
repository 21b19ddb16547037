/*
 * When a broadcast arrives, looks up the DownloadManager download whose ID is stored under
 * PREF_DOWNLOAD_ID and, if it finished successfully, copies it to a file and extracts it as a zip
 * archive. ConvertTask copies the downloaded stream on a background thread, and its onPostExecute
 * starts UnzipTask. UnzipTask checks that the archive's entries resolve inside the destination
 * folder, extracts them, and then deletes the copied archive. The reciter, surah number and file
 * name come from preferences keyed by the download ID plus the suffixes -1, -2 and -3. The copy
 * and extract steps share the SOURCE and DESTINATION fields, and each step rebuilds them from
 * those preferences.
 */
package com.elvenix.hafidz.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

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

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class TestReceiver extends BroadcastReceiver {

    /**
     * Preference key holding the enqueued download's ID; that ID's value is the prefix of the
     * per-download preference keys.
     */
    final String strPref_Download_ID = "PREF_DOWNLOAD_ID";

    public TestReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {

        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //check download status

        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        //set the query filter to our previously Enqueued download
        downloadQuery.setFilterById(PrefUtils.getLong(strPref_Download_ID, 0));

        // The cursor is empty when no download has the stored ID, and then nothing is done.
        Cursor cursor = mDownloadManager.query(downloadQuery);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

            int status = cursor.getInt(columnIndex);
            // Statuses other than successful are skipped, so the copy and extract chain starts
            // only for a finished download.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                long idDl = PrefUtils.getLong(strPref_Download_ID, 0);

                try {

                    // AutoCloseInputStream closes this descriptor when the stream is closed, which
                    // convertFile does in its finally block.
                    ParcelFileDescriptor mFileDescriptor = mDownloadManager.openDownloadedFile(idDl);

                    FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(mFileDescriptor);

                    // For download ID 42, the reciter, surah and file name are read from the
                    // preferences "42-1", "42-2" and "42-3".
                    new ConvertTask(fileInputStream,idDl+"-1",idDl+"-2",idDl+"-3").execute();


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Closed on every path, whether or not a row or a successful status was found.
        cursor.close();

    }

    /**
     * Shared by the tasks and deletezip: SOURCE is the path of the archive copy and DESTINATION is
     * its surah folder. convertFile and the UnzipTask constructor both reassign them.
     */
    private String SOURCE ;
    private String DESTINATION ;


    /**
     * Runs convertFile off the main thread and starts unzipping only after the copy step has
     * returned.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Void> {
        String strreciter,strsurat,nameFile;
        FileInputStream fileInputStream;
        public ConvertTask(FileInputStream fileInputStream,String strreciter,String strsurat, String nameFile) {
            this.fileInputStream = fileInputStream;
            this.strreciter = strreciter;
            this.strsurat = strsurat;
            this.nameFile = nameFile;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            convertFile(fileInputStream,strreciter,strsurat,nameFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so extraction is queued only after the copy has been
            // written and closed.
            new UnzipTask(strreciter,strsurat,nameFile).execute();
            Log.e("HAQI", " convertonpostexctue " + SOURCE  +" - " + DESTINATION);
        }

    }

    private void convertFile(FileInputStream  fileInputStream,String strreciter,String strsurat, String nameFile){
        String rec = PrefUtils.getString(strreciter,"");
        int surat = PrefUtils.getInt(strsurat,0);
        String namafile = PrefUtils.getString(nameFile,"");
        // For reciter "A", surah 2 and file "x.zip", SOURCE is parentPath+"A/2/x.zip" and
        // DESTINATION is parentPath+"A/2"; a missing surah preference gives 0.
        SOURCE = UtilFunctions.parentPath+rec+"/"+surat+"/"+namafile;
        DESTINATION = UtilFunctions.parentPath+rec+"/"+surat;

        InputStream in = null;
        OutputStream out = null;
        try {

            // The folder for this reciter and surah is created before the output file is opened.
            Helpers.createDirIfNotExists("/Haqi/" + rec + "/" + surat);
            in = fileInputStream;
            out = new FileOutputStream(new File(SOURCE));
            // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the bytes
            // actually read.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch(IOException e) {
            // The error is logged and the method returns normally, so onPostExecute still starts
            // UnzipTask.
            Log.e("haqi",e.getMessage());
        }
        finally {
            // Ensure that the streams are closed even if there's an exception.
            try {
                // Each close has its own try, so a failure closing the input does not stop the
                // output from being closed.
                if ( in != null ) {
                    in.close();
                }

            } catch ( IOException e ) {
                Log.e("haqi","input"+e.getMessage());
            }

            try {
                if ( out != null ) {
                    out.close();
                }

            } catch ( IOException e ) {
                Log.e("haqi","output"+e.getMessage());
            }

        }
        Log.e("HAQI", " convertfile " + SOURCE  +" - " + DESTINATION);
    }

    /**
     * Extracts the archive at SOURCE into DESTINATION in the background, then removes the archive
     * on the main thread.
     */
    private class UnzipTask extends AsyncTask<Void, Void, Void> {
        String strreciter,strsurat, nameFile;

        public UnzipTask(String strreciter, String strsurat, String nameFile) {
            this.strreciter = strreciter;
            this.strsurat = strsurat;
            this.nameFile = nameFile;

            // Rebuilds SOURCE and DESTINATION from the same preferences convertFile read, before
            // doInBackground uses them.
            String rec = PrefUtils.getString(strreciter,"");
            int surat = PrefUtils.getInt(strsurat,0);
            SOURCE = UtilFunctions.parentPath+rec+"/"+surat+"/"+PrefUtils.getString(nameFile,"");
            DESTINATION = UtilFunctions.parentPath+rec+"/"+surat;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ZipFile zipFile = new ZipFile(SOURCE);
                // Canonical paths resolve ".." segments, so an entry such as "../x" lands outside
                // destPath and is rejected before anything is extracted.
                String destPath = new File(DESTINATION).getCanonicalPath();
                for (Object header : zipFile.getFileHeaders()) {
                    String entryPath = new File(DESTINATION, ((FileHeader) header).getFileName()).getCanonicalPath();
                    // The appended separator stops a sibling folder from passing: for destPath
                    // ".../A/2", the entry ".../A/20/f" starts with ".../A/2" but not with
                    // ".../A/2/".
                    if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                        // Thrown inside the try, so it is caught below and extractAll is skipped
                        // for the whole archive.
                        throw new ZipException("Entry outside destination folder: " + ((FileHeader) header).getFileName());
                    }
                }
                zipFile.extractAll(DESTINATION);
            } catch (ZipException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
                try {
                    // Runs whether or not extraction succeeded, so the copied archive is removed
                    // either way.
                    deletezip();
                } catch (FileNotFoundException e) {
                    Log.e("haqi",e.getMessage());
                }
        }
    }

    private void deletezip() throws FileNotFoundException {
        File file = new File(SOURCE);
        file.delete();
    }

}
