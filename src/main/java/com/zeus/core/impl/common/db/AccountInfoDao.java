/*
 * Keeps one row per account in the account_info table of the SDK's SQLite database, holding a
 * verified flag, a name and an ID number. Both public methods go through getDatabase. getDatabase
 * opens the database with whatever context ZeusSDK holds at that moment, so callers need no setup
 * beyond the SDK having a context.
 */
package com.zeus.core.impl.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.common.db.model.AccountInfoModel;

/**
 * The accounts' real-name records, in the SDK's own database.
 */
public class AccountInfoDao {

    private static final String DB_NAME = "zeus_sdk.db";
    private static final String TABLE = "account_info";
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static AccountInfoDao sInstance;
    private SQLiteOpenHelper mHelper;
    /**
     * Records which context built mHelper, so getDatabase can tell when ZeusSDK's context has
     * changed.
     */
    private Context mHelperContext;

    public static AccountInfoDao getInstance() {
        if (sInstance == null) {
            sInstance = new AccountInfoDao();
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase getDatabase() {
        Context context = ZeusSDK.getInstance().getContext();
        // Compares by identity, so any different Context instance gets a fresh helper for it.
        if (mHelper == null || mHelperContext != context) {
            mHelperContext = context;
            mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Runs only when the database has no schema yet. The account_id primary key
                    // allows at most one row per account, and save relies on that.
                    db.execSQL("CREATE TABLE " + TABLE + " (account_id TEXT PRIMARY KEY, verified INTEGER NOT NULL, name TEXT, id_number TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    /**
     * Returns null when no row matches. Otherwise it reads the columns by index in the order of
     * the projection array, so the two must change together.
     */
    public AccountInfoModel findByAccountId(String accountId) {
        Cursor cursor = getDatabase().query(TABLE, new String[]{"account_id", "verified", "name", "id_number"},
                "account_id = ?", new String[]{accountId}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AccountInfoModel model = new AccountInfoModel();
            model.setAccountId(cursor.getString(0));
            // Stored as 0 or 1; any non-zero value reads as true.
            model.setVerified(cursor.getInt(1) != 0);
            model.setName(cursor.getString(2));
            model.setIdNumber(cursor.getString(3));
            return model;
        } finally {
            cursor.close();
        }
    }

    public void save(AccountInfoModel model) {
        ContentValues values = new ContentValues();
        values.put("account_id", model.getAccountId());
        values.put("verified", model.isVerified() ? 1 : 0);
        values.put("name", model.getName());
        values.put("id_number", model.getIdNumber());
        // CONFLICT_REPLACE removes any row with the same account_id before inserting, so a second
        // save overwrites every column, including with nulls from unset fields.
        getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
