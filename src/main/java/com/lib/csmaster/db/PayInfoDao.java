/*
 * Keeps one SQLite row per order id in the pay_info table of ysdk_pay.db. insert writes or
 * overwrites a row, query reads back every row for an open id as YYBPayInfo objects, and
 * deleteByTradeId removes one row by order id. Each method opens the database and closes it again
 * through try-with-resources, so no connection outlives a call.
 */
package com.lib.csmaster.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.csmaster.entity.YYBPayInfo;

import java.util.ArrayList;

/**
 * Paid YSDK orders whose server confirmation has not succeeded yet.
 */
public class PayInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "pay_info";

    public PayInfoDao(Context context) {
        super(context, "ysdk_pay.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, open_id TEXT, zone_id TEXT, user_name TEXT, amount TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String openId, String orderId, String zoneId, String userName, String amount) {
        ContentValues values = new ContentValues();
        values.put("open_id", openId);
        values.put("order_id", orderId);
        values.put("zone_id", zoneId);
        values.put("user_name", userName);
        values.put("amount", amount);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // replace overwrites any row with the same order_id, which is the primary key, so
            // inserting one order twice keeps a single row holding the latest values.
            db.replace(TABLE, null, values);
        }
    }

    public ArrayList<YYBPayInfo> query(String openId) {
        ArrayList<YYBPayInfo> list = new ArrayList<>();
        // Columns come back in the argument order of the YYBPayInfo constructor, so user_name
        // lands in roleName; an open id with no rows gives an empty list.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.query(TABLE, new String[]{"order_id", "zone_id", "user_name", "amount"}, "open_id = ?", new String[]{openId}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new YYBPayInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return list;
    }

    public void deleteByTradeId(String orderId) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE, "order_id = ?", new String[]{orderId});
        }
    }
}
