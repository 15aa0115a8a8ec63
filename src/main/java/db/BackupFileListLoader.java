/*
 * Calls BackupPaths.prepare, which also creates the folder, then lists the folder. The names are
 * sorted ascending and read backwards, so the paths come out in descending order, and directories
 * are skipped.
 */
package db;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.db.BackupPaths;

/**
 * Lists the paths of the backup files, newest first.
 */
public class BackupFileListLoader extends AsyncTask<Void, Void, ArrayList> {
    private final Activity activity;

    public BackupFileListLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        ArrayList paths = new ArrayList();
        BackupPaths.prepare();
        File[] files = new File(BackupPaths.backupDir).listFiles();
        // listFiles returns null when the folder cannot be listed, and the result is then an empty
        // list.
        if (files != null) {
            Arrays.sort(files);
            for (int i = files.length - 1; i >= 0; i--) {
                if (files[i].isFile()) {
                    paths.add(files[i].getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
