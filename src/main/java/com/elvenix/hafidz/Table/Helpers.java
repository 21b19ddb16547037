package com.elvenix.hafidz.Table;

import android.os.Environment;

import java.io.File;

public class Helpers {

    /**
     * Makes the folder at this path under external storage, e.g. "/Haqi/Alafasy_64kbps/2", which
     * is UtilFunctions.parentPath + "Alafasy_64kbps/2". Returns whether it exists afterwards.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        return file.isDirectory() || file.mkdirs();
    }
}
