/*
 * Wraps an SQLite database, named by DATABASE_NAME, that holds one inbox table of peer and message
 * text. The constructor only stores the context. open builds the SQLiteOpenHelper and a writable
 * handle, and must run before addInbox or fetchAllValues, which both use that handle; close
 * releases it.
 */
package com.torrovo.mismar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelperAdapterTmp { 

	private static final String TAG = "DatabaseHelper";
	private static final String DATABASE_NAME = "MISMAR";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to choose between
	 * onCreate and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	public static final String 	Id            ="rg1_id";           
	public static final String 	FULLNAME       ="full_name";          
	public static final String 	Username      ="user_name";             
	public static final String 	Email_id     ="email_id";               
	public static final String 	Birthdate     ="bdate";              
	public static final String 	Password      ="password"; 
	public static final String	Sex			  ="sex";
	public static final String 	Address      ="addrs";         
	public static final String 	Mobnumb       ="mobnum";               
	
	private static final String INBOX_TABLE = "inbox";
	public static final String inbox_Id = "INBOX_ID";
	public static final String inbox_PEER = "PEER";
	public static final String inbox_Message = "Message";
	public static final String ibox_Title = "Title";
	/**
	 * INBOX_ID numbers the rows by itself, while PEER and Message reject null.
	 */
	private static final String DATABASE_CREATE =
        "create table " + INBOX_TABLE + " (" + inbox_Id + " integer primary key autoincrement, "
        + inbox_PEER + " text not null, " + inbox_Message + " text not null);";
	private Context contex;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS Regist");
            onCreate(db);
        }
    }
    public DatabaseHelperAdapterTmp(Context contex) {
    	this.contex = contex;
    }
    /**
     * The first getWritableDatabase call creates the file and runs onCreate, and a database that
     * cannot be opened throws SQLException. Returning this lets a caller write new
     * DatabaseHelperAdapterTmp(context).open().
     */
    public DatabaseHelperAdapterTmp open() throws SQLException {
        mDbHelper = new DatabaseHelper(contex);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
	
	
	/**
	 * Returns the new row's id, or -1 when the insert fails, for example when a null peer or
	 * message hits a not-null column.
	 */
	public long addInbox(String peer, String msg) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(inbox_PEER, peer);
        initialValues.put(inbox_Message, msg);
        

        return mDb.insert(INBOX_TABLE, null, initialValues);
    }
	/**
	 * Returns every row, unfiltered and unsorted, with columns in the order id, peer, message; the
	 * caller must close the cursor.
	 */
	public Cursor fetchAllValues() {
        return mDb.query(INBOX_TABLE, new String[] {inbox_Id,inbox_PEER, inbox_Message, }, null, null, null, null, null);
    }
	
	/**
	 * Valid only after open, since mDbHelper stays null until then.
	 */
	public void close() {
        mDbHelper.close();
    }


}
