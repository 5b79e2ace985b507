/*
 * Stores singer id and name pairs in one SQLite table, reached through an SQLiteOpenHelper. open()
 * must run before any query, insert or delete, because those use the database handle it sets, and
 * close() releases that handle. addSinger keeps ids unique by scanning every row before it
 * inserts. getSingerList copies all rows into a list the caller supplies and then reverses that
 * list. A version change drops and recreates the table, so every stored row is lost.
 */
package forui.android.PopPro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import forui.android.PopPro.Utils.SongInfo;

import java.util.ArrayList;
import java.util.Collections;

public class ArtistDB {
	public static final String KEY_SINGER_ID = "singerid";
	public static final String KEY_SINGER = "singer";
	
	/**
	 * Passed to the helper as the schema version; a higher value than the one on the device makes
	 * onUpgrade run.
	 */
	private static final int LAST_VERSION = 2; 
	
	private static final String DATABASE_NAME = "FavoriteData";
	private static final String DATABASE_TABLE = "FAVORITE_TABLE" ;

	/**
	 * The table has no key or unique constraint, so only the scan in addSinger keeps singerid
	 * values from repeating.
	 */
	private static final String DATABASE_CREATE = 
			"CREATE TABLE " + DATABASE_TABLE + " (" + KEY_SINGER_ID + " INTEGER, " + KEY_SINGER + " TEXT);" ;
	
	private DatabaseHelper databaseHelper;
	private SQLiteDatabase mDb;
	
	 
	/**
	 * The order of these columns is relied on: the readers below take index 0 as the id and index
	 * 1 as the name.
	 */
	public String[] columns = {
			KEY_SINGER_ID,
			KEY_SINGER
	};
	
	/**
	 * DatabaseHelper Class
	 * 
	 * table create, update
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, int version) {
			super(context, DATABASE_NAME, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs for every version change, whatever the old and new numbers are, so upgrading
			// discards all saved singers.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
 
	 /**
	 * Constructor , initialization DatabaseHelper
	 */
	public ArtistDB(Context context) {
		databaseHelper = new DatabaseHelper(context, LAST_VERSION);
	}

	/**
	 * open
	 */
	public void open() {
		// Until this runs, mDb is null and every other method here would fail on it.
		mDb = databaseHelper.getWritableDatabase();
	}

	/**
	 * close
	 */
	public void close() {
		mDb.close();
	}

	/**
	 * get artist List
	 * 
	 * @param artistList list filled with the stored singers, in reverse order
	 */
	public void getSingerList(ArrayList<SongInfo> artistList) {
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor c = mDb.query(DATABASE_TABLE, columns, null, null, null, null,null);
		
		c.moveToFirst();
		// On an empty table the method returns before the reverse, so the caller's list is left as
		// it was.
		if(c.getCount() == 0) {
			c.close();
			return;
		}
		
		do {
			SongInfo singer = new SongInfo();
			singer.singerid = c.getInt(0);
			singer.singer = c.getString(1);
			
			artistList.add(singer);	
		} while(c.moveToNext());
		
		c.close();
		
		// Reverses the whole list, including entries the caller had already put in it: a list
		// holding [A] plus rows X and Y becomes [Y, X, A].
		Collections.reverse(artistList);
	}
	
	/**
	 * add Artist, unless the id is already stored
	 * 
	 * @param singerid 
	 * @param singer 
	 */
	public void addSinger(int singerid, String singer) {
		Cursor result = mDb.query(DATABASE_TABLE, columns, null, null, null, null,null);
		result.moveToFirst();
		
		ContentValues cv;
		// The first row whose id matches ends the method with no insert, and names are not
		// compared: adding id 5 with a new name keeps the old name.
		if (result.getCount() != 0) {
			do {
				int key = result.getInt(0);
				if (key == singerid) {
					result.close();
					return;
				}
			} while (result.moveToNext());
			result.close();

			cv = new ContentValues();
			cv.put(KEY_SINGER_ID, singerid);
			cv.put(KEY_SINGER, singer);
			mDb.insert(DATABASE_TABLE, null, cv);
			
		} else {
			result.close();

			cv = new ContentValues();
			cv.put(KEY_SINGER_ID, singerid);
			cv.put(KEY_SINGER, singer);
			mDb.insert(DATABASE_TABLE, null, cv);
		}
	}
	
	/**
	 * remove Artist
	 * 
	 * @param singerid 
	 */
	public void removeSinger(int singerid) {
		// The id is an int, so the clause is just digits; it removes every row carrying that id.
		String where = KEY_SINGER_ID + "=" + singerid;
		mDb.delete(DATABASE_TABLE, where, null);
	}
}
