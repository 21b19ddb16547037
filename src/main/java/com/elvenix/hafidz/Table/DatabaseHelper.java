/*
 * Opens the app's SQLite database through ORMLite. On first use it copies a prebuilt database file
 * out of the app assets. The constructor does this copy before anything opens the database, so the
 * open helper finds the copied file instead of making an empty one. Reads and writes for Hafalan,
 * Quran and TarjimId go through runtime-exception DAOs that are created on first use and kept in
 * fields for every query method. Query helpers that build their own filters catch SQLException and
 * return an empty list, while the plain DAO calls throw unchecked exceptions instead.
 */
package com.elvenix.hafidz.Table;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "tahfidz.db";
    /**
     * Names both the asset that is copied and the database file the helper opens; the two must
     * stay equal for the copy to be used.
     */
    private static final String DATABASE_NAMEX = "hifdzul.sqlite";
    private static final String DATABASE_PATH ="/databases/";

    /**
     * App data directory, the parent of the files directory; the databases subfolder under it is
     * where Android keeps a helper's database files.
     */
    private String path;

    /**
     * Raising this makes onUpgrade drop and rebuild the Hafalan table the next time the database
     * is opened.
     */
    private static final int DATABASE_VERSION = 1;


    private Dao<Hafalan, Integer> hafalanDao;
    private PreparedQuery<Hafalan> hafalanForUserQuery = null;

    /**
     * Each DAO field starts null and is filled by its getter on first use, then reused.
     */
    private RuntimeExceptionDao<Hafalan, Integer> simpleRuntimeHafalanDao = null;
    private RuntimeExceptionDao<Quran, Integer> simpleRuntimeQuranDao = null;
    private RuntimeExceptionDao<TarjimId, Integer> simpleRuntimeTarjimDao = null;


    private static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAMEX, null, DATABASE_VERSION);

        // Must be set before checkdatabase runs, because that method builds the file path from it.
        path = context.getFilesDir().getParent();



        boolean dbexist = checkdatabase();

        // copy the bundled database from assets on first run
        if (!dbexist) {

            try {

                AssetManager assetManager = context.getAssets();

                // mkdirs gives the FileOutputStream below a folder to write into; it does nothing
                // if the folder already exists.
                File dir = new File(path + DATABASE_PATH);
                dir.mkdirs();

                InputStream myinput = assetManager.open(DATABASE_NAMEX);

                // Path to the just created empty db
                String outfilename = path + DATABASE_PATH + DATABASE_NAMEX;

                //opening the output file
                Log.i(DatabaseHelper.class.getName(), "DB Path : " + outfilename);
                OutputStream myoutput = new FileOutputStream(outfilename);

                int size = myinput.available();

                // transfer byte to input file to output file
                byte[] buffer = new byte[size];
                int length;
                // The loop ends when read returns -1 at end of stream, and each pass writes only
                // the length bytes that read filled.
                while ((length = myinput.read(buffer))>0)

                {
                    myoutput.write(buffer,0,length);
                }
                myoutput.flush();
                myoutput.close();
                myinput.close();

            } catch (IOException e) {
                // A partly copied file is removed, since later runs skip the copy when the file
                // exists, and the failure is rethrown rather than opening an incomplete database.
                new File(path + DATABASE_PATH + DATABASE_NAMEX).delete();
                throw new RuntimeException(e);
            }

        }
    }

    /**
     * Reports whether the database file is already in the databases folder; existence alone
     * decides, so a file already there is never replaced by the asset copy.
     */
    private boolean checkdatabase()
    {
        boolean checkdb = false;
        String myPath = path + DATABASE_PATH + DATABASE_NAMEX;
        File dbfile = new File(myPath);
        checkdb = dbfile.exists();
        Log.i(DatabaseHelper.class.getName(), "DB Exist : " + checkdb);
        return checkdb;
    }


    /**
     * Creates the Hafalan DAO on the first call and returns the same instance afterwards; its
     * methods wrap SQLException in RuntimeException.
     */
    public  RuntimeExceptionDao<Hafalan,Integer> getSimpleDataHafalanDao(){
        if (simpleRuntimeHafalanDao==null) {
            simpleRuntimeHafalanDao=getRuntimeExceptionDao(Hafalan.class);
        }
        Log.i(TAG, "simpleRuntimeDao ======= "+simpleRuntimeHafalanDao);
        return simpleRuntimeHafalanDao;
    }

    /**
     * Same create-once caching as the Hafalan getter, for the Quran entity.
     */
    public  RuntimeExceptionDao<Quran,Integer> getSimpleDataQuranDao(){
        if (simpleRuntimeQuranDao==null) {
            simpleRuntimeQuranDao=getRuntimeExceptionDao(Quran.class);
        }
        Log.i(TAG, "simpleRuntimeDao ======= "+simpleRuntimeQuranDao);
        return simpleRuntimeQuranDao;
    }

    /**
     * Same create-once caching, for the TarjimId entity.
     */
    public  RuntimeExceptionDao<TarjimId,Integer> getSimpleDataTarjimDao(){
        if (simpleRuntimeTarjimDao==null) {
            simpleRuntimeTarjimDao=getRuntimeExceptionDao(TarjimId.class);
        }
        Log.i(TAG, "simpleRuntimeDao ======= "+simpleRuntimeTarjimDao);
        return simpleRuntimeTarjimDao;
    }

    /**
     * createOrUpdate matches on the id field: a Hafalan whose id already has a row overwrites that
     * row, and a new id adds a row. The logged status tells which happened.
     */
    public void insert (Hafalan hafalan) {
        RuntimeExceptionDao<Hafalan,Integer> dao = getSimpleDataHafalanDao();
        Dao.CreateOrUpdateStatus returnValue=dao.createOrUpdate(hafalan);
        Log.i(TAG," "+returnValue);
    }
    /**
     * A filter applies only when its argument is exactly 1, and the rows of every applied filter are
     * returned together. With no filter applied, every row is returned, and a SQLException gives an
     * empty list. The 1 to 99 range is inclusive, so a percentage such as 99.5 matches neither done
     * nor in progress.
     */
    public List<Hafalan> filterHafalanBy(int done, int none, int progress) {
        List<Hafalan> hafalans = new ArrayList<>();
        try {
            // Calling builder.where() attaches a fresh Where to the builder itself, so
            // builder.query() below applies it without the local variable being passed in.
            QueryBuilder<Hafalan, Integer> builder = getSimpleDataHafalanDao().queryBuilder();
            Where<Hafalan, Integer> where = null;
            if (done==1){
                where = builder.where().eq("percentage", 100);
            }
            if (none==1){
                where = (where == null ? builder.where() : where.or()).eq("percentage", 0);
            }
            if (progress==1){
                where = (where == null ? builder.where() : where.or()).between("percentage", 1, 99);
            }
            hafalans = builder.query();

            if (hafalans != null)
                if (!hafalans.isEmpty()) {

                }
        } catch (SQLException e) {
            Log.d("LOG", "error find by fav " ,e);
        }
        return hafalans;
    }

    /**
     * Calls the DAO directly, so a database error surfaces as a RuntimeException rather than an
     * empty list.
     */
    public List<Hafalan> findAllHafalan() {
        RuntimeExceptionDao<Hafalan,Integer> dao = getSimpleDataHafalanDao();
        return dao.queryForAll();
    }
    /**
     * Returns null when no row has this id.
     */
    public Hafalan findByHafalanId(int hafalanId) {
        RuntimeExceptionDao<Hafalan,Integer> dao = getSimpleDataHafalanDao();
        return dao.queryForId(hafalanId);
    }

    /**
     * Inserts or overwrites by id, as insert does, but for Quran rows.
     */
    public void insertQuran (Quran quran) {
        RuntimeExceptionDao<Quran,Integer> dao = getSimpleDataQuranDao();
        Dao.CreateOrUpdateStatus returnValue=dao.createOrUpdate(quran);
        Log.i(TAG," "+returnValue);
    }

    public List<Quran> findAllQuran() {
        RuntimeExceptionDao<Quran,Integer> dao = getSimpleDataQuranDao();
        return dao.queryForAll();
    }

    public List<Quran> findQuranBySurah(int surah) {
        List<Quran> qurans = new ArrayList<>();
        try {
            QueryBuilder<Quran, Integer> builder = getSimpleDataQuranDao().queryBuilder();

            // Keeps only rows whose sura column equals the given number; a number with no rows
            // gives an empty list.
            builder.where().eq("sura", surah);

            qurans = builder.query();

            if (qurans != null)
                if (!qurans.isEmpty()) {

                }
        } catch (SQLException e) {
            Log.d("LOG", "error find by sura " ,e);
        }
        return qurans;
    }

    public List<TarjimId> findTarjimBySurah(int surah) {
        List<TarjimId> qurans = new ArrayList<>();
        try {
            QueryBuilder<TarjimId, Integer> builder = getSimpleDataTarjimDao().queryBuilder();

            // Same sura filter as findQuranBySurah, applied to TarjimId rows.
            builder.where().eq("sura", surah);

            qurans = builder.query();

            if (qurans != null)
                if (!qurans.isEmpty()) {

                }
        } catch (SQLException e) {
            Log.d("LOG", "error find by sura " ,e);
        }
        return qurans;
    }

    /**
     * Returns null when no Quran row has this id.
     */
    public Quran findByQuranId(int quranId) {
        RuntimeExceptionDao<Quran,Integer> dao = getSimpleDataQuranDao();
        return dao.queryForId(quranId);
    }

    /**
     * Only the Hafalan table is created here. A SQLException is rethrown unchecked, so opening the
     * database fails instead of going on without the table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i("LOG ....", "onCreate");
            TableUtils.createTable(connectionSource, Hafalan.class);
        } catch (SQLException e) {
            Log.e("LOG ....", "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Dropping with ignoreErrors set to true lets the drop pass when the table is absent. The
     * rebuilt table is empty, so all stored Hafalan rows are lost on an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i("LOG ...", "onUpgrade");
            TableUtils.dropTable(connectionSource, Hafalan.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e("LOG ...", "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
