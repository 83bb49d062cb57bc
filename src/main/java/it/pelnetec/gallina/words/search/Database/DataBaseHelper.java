/*
 * Owns the "results.db" SQLite file at version 1, whose single table holds a star count and a time
 * for each level and category. The column names are public so the data source builds its queries
 * from them.
 */
package it.pelnetec.gallina.words.search.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String TABLE = "results";
    public static final String LEVEL = "level";
    public static final String CATEGORY = "category";
    public static final String STAR = "star";
    public static final String TIME = "time";

    public DataBaseHelper(Context context) {
        super(context, "results.db", null, 1);
    }

    // Opening the database creates it, with its table, when it is missing.
    public void createDataBase() throws IOException {
        // Asking for a writable database makes SQLiteOpenHelper run onCreate when the file is new;
        // closing it at once leaves just the created file.
        getWritableDatabase().close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + LEVEL + " TEXT, " + CATEGORY + " TEXT, "
                + STAR + " INTEGER, " + TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
