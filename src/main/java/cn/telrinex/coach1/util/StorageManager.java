package cn.telrinex.coach1.util;

import cn.telrinex.coach1.app.App;

/**
 * Where the app keeps its files. The download dir is shared through the FileProvider
 * (res/xml/file_paths.xml).
 */
public class StorageManager {

    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    /** The download dir, without a trailing slash. */
    public String getDownloadDir() {
        return App.getAppContext().getExternalFilesDir("download").getPath();
    }
}
