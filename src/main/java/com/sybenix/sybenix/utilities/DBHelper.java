/*
 * Keeps the cart in one SQLite table keyed by product id. openDataBase must be called before any
 * other method, because they all use the db field it sets, and close must be called when done.
 * Rows are added or updated one product at a time, read back by getAllData and cleared all at once
 * after an order is sent.
 */
package com.sybenix.sybenix.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The cart: one row per product, its name, quantity and line total. */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "db_order";
	private static final String TABLE_NAME = "tbl_order";
	private static final String MENU_ID = "menu_id";
	private static final String MENU_NAME = "menu_name";
	private static final String QUANTITY = "quantity";
	private static final String TOTAL_PRICE = "total_price";

	private SQLiteDatabase db;

	public DBHelper(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops and recreates the table and
		// empties the cart.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// An INTEGER PRIMARY KEY column is the rowid in SQLite, so each product id can appear only
		// once.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + MENU_ID + " INTEGER PRIMARY KEY, " + MENU_NAME + " TEXT, "
				+ QUANTITY + " INTEGER, " + TOTAL_PRICE + " REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void openDataBase() throws SQLException {
		db = getWritableDatabase();
	}

	public boolean isDataExist(long id) {
		// Returns true when a row for this product exists, which lets a caller choose between
		// addData for a new product and updateData for one already in the cart.
		Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_NAME + " WHERE " + MENU_ID + " = ?", new String[]{String.valueOf(id)});
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	public void addData(long id, String menu_name, int quantity, double total_price) {
		ContentValues values = new ContentValues();
		values.put(MENU_ID, id);
		values.put(MENU_NAME, menu_name);
		values.put(QUANTITY, quantity);
		values.put(TOTAL_PRICE, total_price);
		// SQLiteDatabase.insert returns -1 instead of throwing, so inserting an id that already
		// exists leaves the existing row unchanged.
		db.insert(TABLE_NAME, null, values);
	}

	public void updateData(long id, int quantity, double total_price) {
		ContentValues values = new ContentValues();
		values.put(QUANTITY, quantity);
		values.put(TOTAL_PRICE, total_price);
		// Replaces quantity and line total rather than adding to them, so the caller passes the
		// new values. An id with no row changes nothing.
		db.update(TABLE_NAME, values, MENU_ID + " = ?", new String[]{String.valueOf(id)});
	}

	/** Every row in the order it was added: menu id (Long), name, quantity (Integer), line total (Double). */
	public ArrayList<ArrayList<Object>> getAllData() {
		ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
		// Because menu_id is the rowid, ordering by rowid sorts rows by product id, e.g. 11 before
		// 31.
		Cursor cursor = db.query(TABLE_NAME, new String[]{MENU_ID, MENU_NAME, QUANTITY, TOTAL_PRICE}, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			ArrayList<Object> row = new ArrayList<Object>();
			// The index order here (0 id, 1 name, 2 quantity, 3 line total) is what ActivityCart
			// reads with row.get.
			row.add(cursor.getLong(0));
			row.add(cursor.getString(1));
			row.add(cursor.getInt(2));
			row.add(cursor.getDouble(3));
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	public void deleteAllData() {
		// A null where clause deletes every row.
		db.delete(TABLE_NAME, null, null);
	}
}
