package app.db;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where database backups are kept on external storage.
 */
public class BackupPaths {
    /**
     * The backup folder, ending with a separator.
     */
    public static String backupDir = folder();

    private static String folder() {
        return Environment.getExternalStorageDirectory() + File.separator + "CoupleFightBackup" + File.separator;
    }

    /**
     * True while external storage is mounted for writing.
     */
    public static boolean canBackup(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Points backupDir at the current external storage and creates the folder when it is missing.
     */
    public static void prepare() {
        backupDir = folder();
        new File(backupDir).mkdirs();
    }
}
