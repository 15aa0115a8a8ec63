/*
 * On the first open of couplefight.db, onCreate hands table creation to FightDatabase.createTable.
 * Because the version is fixed at 1, onUpgrade has no work to do.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.FightDatabase;

/**
 * Opens "couplefight.db", the file that backup and restore copy.
 */
public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context) {
        super(context, "couplefight.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        FightDatabase.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
