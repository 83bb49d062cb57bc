/*
 * Reads and writes Result rows in the results table through DataBaseHelper, addressing each row by
 * its level and category pair. open must run before any query, insert or update, since they use
 * the database it sets; close releases it.
 */
package it.pelnetec.gallina.words.search.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ResultDataSource {

    /**
     * Selection shared by lookup and update; its two placeholders take level, then category, in
     * that order.
     */
    private static final String WHERE = DataBaseHelper.LEVEL + "=? AND " + DataBaseHelper.CATEGORY + "=?";

    private final DataBaseHelper dbHelper;
    private SQLiteDatabase database;

    public ResultDataSource(Context context) {
        dbHelper = new DataBaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    // Returns null when no row exists for that level and category.
    public Result GetResult(String level, String category) {
        // The projection fixes the column order that c.getInt(0) and c.getLong(1) rely on; if
        // several rows match, only the first is read.
        Cursor c = database.query(DataBaseHelper.TABLE,
                new String[]{DataBaseHelper.STAR, DataBaseHelper.TIME},
                WHERE, new String[]{level, category}, null, null, null);
        Result result = null;
        if (c.moveToFirst())
            result = new Result(level, category, c.getInt(0), c.getLong(1));
        c.close();
        return result;
    }

    /**
     * No check for an existing row is made, so inserting for a pair that is already stored adds a
     * second row.
     */
    public void InserisciResult(Result result) {
        ContentValues values = values(result);
        values.put(DataBaseHelper.LEVEL, result.getLevel());
        values.put(DataBaseHelper.CATEGORY, result.getCategory());
        database.insert(DataBaseHelper.TABLE, null, values);
    }

    /**
     * Only stars and time are written; a level and category with no row change nothing.
     */
    public void UpdateResult(Result result) {
        database.update(DataBaseHelper.TABLE, values(result), WHERE,
                new String[]{result.getLevel(), result.getCategory()});
    }

    private ContentValues values(Result result) {
        ContentValues values = new ContentValues();
        values.put(DataBaseHelper.STAR, result.getStar());
        values.put(DataBaseHelper.TIME, result.getTime());
        return values;
    }
}
