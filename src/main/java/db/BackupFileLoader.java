package db;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * The path of the newest backup file, or "" when there is none.
 */
public class BackupFileLoader extends AsyncTask<Void, Void, String> {
    private final Activity activity;

    public BackupFileLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        ArrayList paths = new BackupFileListLoader(activity).doInBackground();
        return paths.isEmpty() ? "" : (String) paths.get(0);
    }
}
