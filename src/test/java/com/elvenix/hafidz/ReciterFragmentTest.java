/*
 * Exercises the drawer's audio download screen, with the test acting as the download server.
 * download() picks a reciter and surah and clicks download. complete() marks the DownloadManager
 * request successful, points Server at a zip and broadcasts completion, and runTasks() runs the
 * queued background work. AsyncTask work goes to a paused executor, so the copy and unzip run only
 * when the test runs them, which lets tests rotate, background or close the activity between
 * steps. Each test checks the extracted files, the removed zip, the toast and whether the download
 * button is clickable again.
 */
package com.elvenix.hafidz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvenix.hafidz.Activity.ReciterActivity;
import com.elvenix.hafidz.Table.UtilFunctions;
import com.elvenix.hafidz.receiver.TestReceiver;
import com.rey.material.widget.Spinner;

import java.io.*;
import java.nio.file.Files;
import java.util.zip.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the drawer's "Download Audio" screen; the test plays the server's part. */
@RunWith(RobolectricTestRunner.class)
public class ReciterFragmentTest {

    static final String REC = "Alafasy_64kbps";

    /** The DownloadManager's provider: serves the zip for the one download it was told of. */
    public static class Server extends ContentProvider {
        /**
         * Set by serve(). Static, so the provider instance Robolectric creates sees the values the
         * test chose.
         */
        static long id;
        static File zip;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only the URI ending in the served download id gets the zip; any other id fails as a
            // missing file.
            if (ContentUris.parseId(uri) != id) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Paused executor that holds AsyncTask work until runNext or runAll is called.
     */
    private final PausedExecutorService worker = new PausedExecutorService();
    private ActivityController<MainActivity> controller;
    private View screen;
    private final File dest = new File(UtilFunctions.parentPath + REC + "/2");

    @Before
    public void openFromDrawer() {
        // Must be routed before the activity is built so every task the screen queues lands in
        // worker.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        // Registered under the "downloads" authority so reads of a download's content reach
        // Server.openFile.
        Robolectric.setupContentProvider(Server.class, "downloads");
        // Clears files left by earlier tests so the existence checks see only this test's results.
        deleteTree(new File(UtilFunctions.parentPath + REC));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.drawer_list);
        // Drawer row 2 is the download screen; its fragment's view in the container is what the
        // tests click.
        drawer.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        screen = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @After
    public void stopWorker() {
        worker.shutdown();
    }

    @Test
    public void downloadsSurahZipAndUnzipsItIntoReciterFolder() throws Exception {
        long id = download();
        DownloadManager.Request request = shadowOf(downloadManager()).getRequest(id);
        assertEquals("http://www.everyayah.com/data/" + REC + "/zips/002.zip",
                shadowOf(request).getUri().toString());
        assertEquals("002.zip-Al Baqarah", shadowOf(request).getTitle().toString());
        // The button stays unclickable while a download is pending.
        assertFalse(screen.findViewById(R.id.download).isClickable());

        // Each entry's content is its own name, so the loop below can check content as well as
        // presence.
        complete(id, zip("002001.mp3", "002002.mp3"));
        runTasks();
        for (String name : new String[] {"002001.mp3", "002002.mp3"}) {
            assertEquals(name, new String(Files.readAllBytes(new File(dest, name).toPath())));
        }
        assertFalse(new File(dest, "002.zip").exists());
        assertTrue(screen.findViewById(R.id.download).isClickable());
        assertEquals("Download berhasil. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipEntryOutsideTheFolderExtractsNothing() throws Exception {
        long id = download();
        // One entry whose name climbs out of the surah folder. The test expects even the valid
        // first entry to be absent, so the whole archive fails.
        complete(id, zip("002001.mp3", "../002002.mp3"));
        runTasks();
        assertFalse(new File(dest, "002001.mp3").exists());
        assertFalse(new File(dest.getParentFile(), "002002.mp3").exists());
        assertFalse(new File(dest, "002.zip").exists());
        assertTrue(screen.findViewById(R.id.download).isClickable());
        assertEquals("Download gagal. ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadGivesControlsBack() {
        failDownload(download());
        assertTrue(screen.findViewById(R.id.download).isClickable());
        assertEquals("Download gagal. ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A zero-byte file is not a valid zip. The timeout fails the test if reading it never
     * finishes.
     */
    @Test(timeout = 20000)
    public void emptyDownloadEndsAsFailure() throws Exception {
        complete(download(), File.createTempFile("empty", ".zip"));
        runTasks();
        assertEquals("Download gagal. ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.download).isClickable());
    }

    /** The screen rotates and the app goes to the background during the download, then closes while it unzips. */
    @Test
    public void completionInBackgroundStillUnzipsAfterRotationAndClose() throws Exception {
        long id = download();
        // Rotation, background and closing happen between the request and the end of the unzip,
        // and the work must still finish.
        controller.recreate().pause().stop();
        complete(id, zip("002001.mp3"));
        // Runs only the copy; idling the main looper then queues the unzip, which runs after the
        // activity is destroyed.
        worker.runNext(); // the copy
        ShadowLooper.idleMainLooper();
        controller.destroy();
        runTasks();
        assertTrue(new File(dest, "002001.mp3").exists());
        assertEquals("Download berhasil. ", ShadowToast.getTextOfLatestToast());
    }

    /** TestReceiver repeats the flow from the same stored download. */
    @Test
    public void testReceiverUnzipsTheStoredDownload() throws Exception {
        serve(download(), zip("002001.mp3"));
        new TestReceiver().onReceive(app(), new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        runTasks();
        assertTrue(new File(dest, "002001.mp3").exists());
        assertFalse(new File(dest, "002.zip").exists());
    }

    /** ReciterActivity repeats the flow: it hears completions while stopped and reports failures. */
    @Test
    public void reciterActivityReportsFailuresWhileStopped() throws Exception {
        // MainActivity is closed first so ReciterActivity is the only screen under test; its decor
        // view stands as the screen.
        controller.pause().stop().destroy();
        ActivityController<ReciterActivity> activity = Robolectric.buildActivity(ReciterActivity.class).setup();
        screen = activity.get().getWindow().getDecorView();
        activity.pause().stop();
        complete(download(), zip("../002001.mp3"));
        runTasks();
        assertEquals("Download gagal. ", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.download).isClickable());
        long id = download();
        assertFalse(screen.findViewById(R.id.download).isClickable());
        failDownload(id);
        assertTrue(screen.findViewById(R.id.download).isClickable());
    }

    @Test
    public void failedCopyToastsDownloadGagalAndGivesControlsBack() throws Exception {
        long id = download();
        // A directory at the copy's target path makes opening the zip for writing fail.
        assertTrue(new File(dest, "002.zip").mkdirs()); // the copy's target can't be written
        complete(id, zip("002001.mp3"));
        worker.runNext(); // the copy, which must not throw on its worker thread
        ShadowLooper.idleMainLooper();
        // The copy's failure is reported with its own toast, and no files are extracted
        // afterwards.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(" DOWNLOAD GAGAL "));
        runTasks();
        assertFalse(new File(dest, "002001.mp3").exists());
        assertTrue(screen.findViewById(R.id.download).isClickable());
    }

    private long download() {
        Spinner reciter = screen.findViewById(R.id.spinner_reciter);
        for (int i = 0; i < reciter.getAdapter().getCount(); i++) {
            // Selects the reciter by its text. Ayat position 1 is surah 002, as the request URL
            // checked above shows.
            if (REC.equals(reciter.getAdapter().getItem(i))) reciter.setSelection(i);
        }
        ((Spinner) screen.findViewById(R.id.spinner_ayat)).setSelection(1);
        screen.findViewById(R.id.download).performClick();
        // The id the screen stored in default preferences, or -1 if no download was recorded.
        return PreferenceManager.getDefaultSharedPreferences(app()).getLong("PREF_DOWNLOAD_ID", -1);
    }

    /** The server finishes download id with this zip and the system announces it. */
    private void complete(long id, File zip) {
        serve(id, zip);
        // The broadcast carries the id, and idling lets the receiver run and queue the copy.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
    }

    /** The download ends in failure and the system announces it. */
    private void failDownload(long id) {
        shadowOf(shadowOf(downloadManager()).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // This broadcast carries no download id; the failure is known only from the request's
        // status.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
    }

    private void serve(long id, File zip) {
        shadowOf(shadowOf(downloadManager()).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Server.id = id;
        Server.zip = zip;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void runTasks() {
        // Loops because a finished task's main-thread callback can queue the next task, as the
        // copy queues the unzip.
        while (worker.hasQueuedTasks()) {
            worker.runAll(); // on a worker thread, as AsyncTask would
            ShadowLooper.idleMainLooper();
        }
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private File zip(String... names) throws IOException {
        // One cache file reused by every call, so each zip() replaces the previous server zip.
        File file = new File(app().getCacheDir(), "server.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        return file;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or a missing path, so those are simply deleted.
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
