/*
 * Opens the SQLite database "MYADB_FILE" and reads and writes its two tables. FILESET_TABLE holds
 * two integer flags, and CONNECT_NAME holds a name and picture text. The constructor opens a
 * writable database at once, which runs onCreate on first use. The query methods remember their
 * latest cursor so closeAll can close it along with the database.
 */
package com.galsadex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *   DatabaseHelper   用来创建表以及对数据库进行增改查
 */
public class DatabaseHelper extends SQLiteOpenHelper{

	String createFilesetTableSql="CREATE TABLE FILESET_TABLE" + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT," + 
	"ISZOOM INTEGER,ISOPEN INTEGER)";
	String createConnectTableSql="CREATE TABLE CONNECT_NAME" + " (_ID INTEGER PRIMARY KEY AUTOINCREMENT," + 
			"NAME TEXT,PIC TEXT)";
    Cursor filesetCursor=null;	
    Cursor connectCursor=null;
	SQLiteDatabase database =null;
	
	public DatabaseHelper(Context aContext) {
		super(aContext,"MYADB_FILE",null,1);
		// Every method below uses this handle, so the helper cannot be used after closeAll.
		database=getWritableDatabase();
	}

	public long  insertFileset(int iszoom,int isopen){
	  ContentValues values =new ContentValues();
	  values.put("ISZOOM", iszoom);
	  values.put("ISOPEN", isopen);
	  return database.insert("FILESET_TABLE", null, values);
	}
	
	public long  insertConnect(String name,String pic){
		  ContentValues values =new ContentValues();
		  values.put("NAME", name);
		  values.put("PIC", pic);
		  return database.insert("CONNECT_NAME", null, values);
		}
	
	public Cursor queryFileset(){
		// Replaces the stored cursor; closeAll closes only the newest one from each query method,
		// so the caller has to close earlier cursors.
		filesetCursor = database.query("FILESET_TABLE", null, null,null, null, null, null);
		return filesetCursor;
	}
	
	/**
	 * Always targets the row with _ID 1 and returns how many rows changed, so it gives 0 until
	 * insertConnect has created that first row.
	 */
	public long  updateConnect(String name,String pic ){
		String[] whereArgs=new String[1];
		whereArgs[0]=Integer.toString(1);
		ContentValues values =new ContentValues();
		values.put("NAME", name);
		values.put("PIC", pic);	
	    return database.update("CONNECT_NAME", values,"_ID = ?", whereArgs);
	}
	
	public Cursor queryConnect(){
		connectCursor = database.query("CONNECT_NAME", null, null, null, null, null, null);
		return connectCursor;
	}
	
	public void closeAll(){
		if(filesetCursor!=null)
			filesetCursor.close();
		if(connectCursor!=null)
			connectCursor.close();
		database.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createFilesetTableSql);
		db.execSQL(createConnectTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS FILESET_TABLE");
		onCreate(db);
		
	}
}
