package com.elvenix.hafidz.Table;

import java.io.File;

public class Helpers {

    /**
     * Makes the folder at this path under external storage, the root that holds
     * UtilFunctions.parentPath: "/Haqi/Alafasy_64kbps/2" is parentPath + "Alafasy_64kbps/2".
     * Returns whether it exists afterwards.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(new File(UtilFunctions.parentPath).getParent(), path);
        return file.isDirectory() || file.mkdirs();
    }
}
