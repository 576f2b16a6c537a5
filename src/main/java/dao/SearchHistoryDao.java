/*
 * Stores searched words in one SQLite table opened through SQLiteOpenHelper, which creates the
 * table on first use. insert stamps each row with the current time, and getAll reads the rows back
 * in reverse time order.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selveno.bdelements.entity.search.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history, kept in the app's database "search_history.db": one row per word, newest
 * first when listed.
 */
public class SearchHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "search_history";

    public SearchHistoryDao(Context context) {
        // The application context is used, so the helper keeps no screen alive.
        super(context.getApplicationContext(), "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key; time holds epoch milliseconds and is used only for ordering.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, keyword TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(Search search) {
        ContentValues values = new ContentValues();
        values.put("id", search.getId());
        values.put("keyword", search.getKeyword());
        values.put("time", System.currentTimeMillis());
        // A row whose id already exists breaks the primary key; SQLiteDatabase.insert then returns
        // -1 without throwing, so the old row and its time stay.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteKeyWord(String keyword) {
        // Removes every row with exactly this keyword, whatever its id.
        getWritableDatabase().delete(TABLE, "keyword = ?", new String[]{keyword});
    }

    /** Every stored word, the latest search first. */
    public List<Search> getAll() {
        List<Search> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row fails.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "keyword"},
                null, null, null, null, "time DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                list.add(new Search(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
