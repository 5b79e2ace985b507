/*
 * Keeps a song chart list in an SQLite database that ships as an app asset, and reads and updates
 * it for the screens. open() first has DatabaseHelper check the file in the app's database folder.
 * A missing file is copied from the asset. A file whose stored version differs from DATA_VERSION
 * is recopied when older, has its 2012 rows reloaded from a bundled XML list, and is stamped with
 * that version. The helper then opens the file read-write and hands the handle to mDb, which every
 * query and update method uses, so open() must come before them and close() releases it.
 */
package forui.android.PopPro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import forui.android.PopPro.Utils.SongInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KpopDB {
	private static final String DATABASE_TABLE = "POP_PRO_TABLE";

	/**
	 * Given to SQLiteOpenHelper only, and kept separate from the helper's DATA_VERSION, which is
	 * the stamp checkDataBase actually tests.
	 */
	private static final int LAST_VERSION = 1;
	private static final String DATABASE_NAME = "popDataPro";

	// The folder the helper creates its database in, so the copy below writes where it opens.
	private final String DB_PATH;

	public static final String KEY_ID            = "id";
	public static final String KEY_SINGER_ID     = "singerid";
	public static final String KEY_SONG_ID       = "songid";
	public static final String KEY_YEAR          = "year";
	public static final String KEY_MONTH         = "month";
	public static final String KEY_SINGER        = "singer";
	public static final String KEY_SONG          = "song";
	public static final String KEY_CATEGORY      = "category";
	public static final String KEY_CHART         = "chart";
	public static final String KEY_BOOKMARK      = "bookmark";
	public static final String KEY_SCORE         = "score"; 
	public static final String KEY_TIME          = "key_time"; 
	

	/**
	 * Every query here reads columns in this order, and the cursor indexes passed to getInt and
	 * getString follow this array, not the order of the KEY constants, so index 5 is chart and 6
	 * is song. Reordering it shifts every index below.
	 */
	public String[] columns = {
			KEY_ID,
			KEY_SINGER_ID,
			KEY_SONG_ID,
			KEY_YEAR,
			KEY_MONTH,
			KEY_CHART,
			KEY_SONG,
			KEY_SINGER,
			KEY_CATEGORY,
			KEY_BOOKMARK,
			KEY_SCORE,
			KEY_TIME
	};

	private SQLiteDatabase mDb;
	private DatabaseHelper databaseHelper;

	public KpopDB(Context context) {
		// The parent folder of the path the platform assigns to this database name, with a
		// trailing slash so the file name can be appended directly.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		databaseHelper = new DatabaseHelper(context, LAST_VERSION);
	}

	/**
	 * Must run before any query or update, since mDb stays null until openDataBase succeeds here.
	 */
	public void open() {
		try {
			databaseHelper.createDataBase();
		} catch (IOException ioe) {
			// A failed copy is rethrown as an Error, so callers cannot handle it as an
			// IOException.
			throw new Error("Error copying database");
		}
		databaseHelper.openDataBase();
		mDb = databaseHelper.myDataBase;
	}

	public void close() {
		databaseHelper.close();
	}

	/**
	 * Raises the matching row's score by one, reading the current value from column 10 and writing
	 * it back, so a score of 4 becomes 5. Rows are read until the id matches, and an unknown id
	 * changes nothing.
	 */
	public void addFavoriteCount(int id) {
		Cursor result;
		int key;
		int rate;

		result = mDb.query(DATABASE_TABLE, columns, null, null, null, null, null); 
		result.moveToFirst();
		// moveToFirst on an empty cursor leaves no row to read, so the do-while runs only when
		// rows exist. Both branches close the cursor.
		if(result.getCount() != 0) { 
			do {
				key = result.getInt(0); 
				if( key == id) {
					rate = result.getInt(10); 
					rate++;
					ContentValues cv = new ContentValues();
					cv.put(KEY_SCORE, rate);
					mDb.update(DATABASE_TABLE, cv, KEY_ID + "=" + id, null);
					break;			
				}
			} while(result.moveToNext());

			result.close();
		} else {
			result.close();
		}
	}

	public void getSongList(int yearIndex, ArrayList<SongInfo> songList) {
		// Stored years are offset by 1930, so yearIndex = 82 selects rows with year 2012. Results
		// are appended to songList, and the whole list is then sorted, including any entries
		// already in it.
		Cursor c = mDb.query(DATABASE_TABLE, columns, KEY_YEAR + "=" + (yearIndex + 1930), null, null, null, null);
		c.moveToFirst();

		if(c.getCount() != 0) {
			do {
				SongInfo songInfo = new SongInfo();
				songInfo.id 		= c.getInt(0);	
				songInfo.singerid   = c.getInt(1);
				songInfo.songid 	= c.getInt(2);
				songInfo.y 		= c.getInt(3);
				songInfo.m 		= c.getInt(4);
				songInfo.chart 		= c.getInt(5);
				songInfo.songName 	= c.getString(6);
				songInfo.singer 	= c.getString(7);
				songInfo.category 	= c.getString(8);
				songInfo.bookmark 	= c.getInt(9);
				songInfo.score 		= c.getInt(10);
				songInfo.bookmarkTime = c.getLong(11);
				songList.add(songInfo);
			} while (c.moveToNext());
			c.close();

			Collections.sort(songList, new Comparator<SongInfo>() {
				@Override
				public int compare(SongInfo lhs, SongInfo rhs) {
					// A collator for the default locale orders titles by that locale's rules
					// rather than by raw char codes.
					return Collator.getInstance().compare(lhs.songName, rhs.songName);
				}
			});
		} else {
			c.close();
		}
	}

	public void getBookMarkList(ArrayList<SongInfo> songList) {
		// Appends every row whose bookmark flag is 1 and then sorts the whole list, including any
		// entries the caller already had.
		Cursor c = mDb.query(DATABASE_TABLE, columns, KEY_BOOKMARK + "=1", null, null, null, null);
		c.moveToFirst();
		if(c.getCount() != 0) {
			do {
				SongInfo songInfo = new SongInfo();
				songInfo.id 		= c.getInt(0);	
				songInfo.singerid   = c.getInt(1);
				songInfo.songid 	= c.getInt(2);
				songInfo.y 		= c.getInt(3);
				songInfo.m 		= c.getInt(4);	
				songInfo.chart 		= c.getInt(5);	
				songInfo.songName 	= c.getString(6);			
				songInfo.singer 	= c.getString(7);	
				songInfo.category 	= c.getString(8);	
				songInfo.bookmark 	= c.getInt(9);	
				songInfo.score 		= c.getInt(10);
				songInfo.bookmarkTime 	= c.getLong(11);

				Log.i("TestLog", "songInfo.bookmarkTime : " + songInfo.bookmarkTime);

				songList.add(songInfo);	

			} while (c.moveToNext());	

			c.close();

			// Newest bookmarks first
			Collections.sort(songList, new Comparator<SongInfo>() {
				@Override
				public int compare(SongInfo lhs, SongInfo rhs) {
					// The arguments are swapped so a larger key_time sorts first. Times 200 and
					// 100 come out as 200, then 100.
					return Long.compare(rhs.bookmarkTime, lhs.bookmarkTime);
				}
			});
		} else {
			c.close();
		}
	}

	/**
	 * Selects rows by singer id, not by bookmark flag. Only the first row for each title, in
	 * cursor order, is appended, and then the whole list is reversed, including entries the caller
	 * already had.
	 */
	public void getBookMarkSingerList(ArrayList<SongInfo> songList, int id) {
		Cursor c = mDb.query(DATABASE_TABLE, columns, KEY_SINGER_ID + "=" + id, null, null, null, null);
		c.moveToFirst();
		if(c.getCount() != 0) {
			ArrayList<String> prevSongs = new ArrayList<String>();
			do {
				String songName 	= c.getString(6);		

				boolean alreadyAdded = false;

				// Skip songs whose title was already added
				for(String string: prevSongs) {
				      // The check ignores case, so "Love" and "LOVE" count as one title.
				      if (songName.equalsIgnoreCase(string)) {
				    	  alreadyAdded = true;
				          break;
				      }
				}
				
				if(!alreadyAdded) {	
					prevSongs.add(songName);
					SongInfo songInfo = new SongInfo();
					songInfo.id 		= c.getInt(0);	

					songInfo.singerid   = c.getInt(1);
					songInfo.songid 	= c.getInt(2);
					songInfo.y 		= c.getInt(3);
					songInfo.m 		= c.getInt(4);	
					songInfo.chart 		= c.getInt(5);	
					songInfo.songName 	= songName;			
					songInfo.singer 	= c.getString(7);	
					songInfo.category 	= c.getString(8);	
					songInfo.bookmark 	= c.getInt(9);	
					songInfo.score 		= c.getInt(10);
					songInfo.bookmarkTime 	= c.getLong(11);
					songList.add(songInfo);	
				}

			} while (c.moveToNext());

			c.close();
			// For rows titled Love, LOVE and Day in that order, Love and Day are added, and the
			// reverse leaves Day, then Love.
			Collections.reverse(songList);				
		} else {
			c.close();
		}
	}

	public void addFavorite(int id) {
		updateFavorite(id, 1);
	}

	public void removeFavorite(int id) {
		updateFavorite(id, 0);
	}

	/**
	 * Sets the bookmark flag and stamps key_time with the current time on the matching row.
	 * Removing a bookmark restamps it too, and getBookMarkList orders by that stamp.
	 */
	private void updateFavorite(int id, int bookmark) {	
		Cursor result;
		int key;

		result = mDb.query(DATABASE_TABLE, columns, null, null, null, null, null); 
		result.moveToFirst();
		if(result.getCount() != 0) { 
			do {
				key = result.getInt(0);
				if( key == id) {
					long time = System.currentTimeMillis();
					ContentValues cv = new ContentValues();
					cv.put(KEY_BOOKMARK, bookmark);
					cv.put(KEY_TIME, time);
					mDb.update(DATABASE_TABLE, cv, KEY_ID + "=" + id, null);
					break;			
				}
			} while(result.moveToNext());

			result.close();
		} else {
			result.close();
		}
	}

	/**
	 * Places the asset database at DB_PATH and keeps the handle that openDataBase opens.
	 * SQLiteOpenHelper is used only to create the folder and file and to release handles on close.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * The version stamp of the song data. The constructor passes the outer LAST_VERSION, 1, to
		 * SQLiteOpenHelper; checkDataBase compares the file's user_version against this one.
		 */
		private static final int DATA_VERSION = 10000;

		private SQLiteDatabase myDataBase; 

		private Context mContext;		


		public DatabaseHelper(Context context, int version) {
			super(context, DATABASE_NAME, null, version);
			mContext = context;
		}
		
		/**
		 * When checkDataBase cannot open a file, getReadableDatabase has the helper create an
		 * empty database, with its folder, at the same path, and copyDataBase then writes the
		 * asset over it.
		 */
		public void createDataBase() throws IOException{
			 
    		boolean dbExist = checkDataBase();
 
    		if(!dbExist){
    	    	this.getReadableDatabase();
    	    	try {
    	    		copyDataBase();
    	    	} catch (IOException e) {
        		// Copy failures surface as an Error, as they do from open().
        		throw new Error("Error copying database");
        	}
    	}
}
		  /**
		   * Copies the asset db/popDataPro byte for byte onto DB_PATH + DATABASE_NAME, in chunks
		   * of up to 1024 bytes. read returns -1 at the end, which stops the loop.
		   */
		  private void copyDataBase() throws IOException{
			  
    	//Open your local db as the input stream
			InputStream myInput = mContext.getAssets().open("db/" + DATABASE_NAME);
 
    	// Path to the database file
    	String outFileName = DB_PATH + DATABASE_NAME;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }
    /**
     * Opens by absolute path instead of through the helper. The handle is kept in myDataBase,
     * which mDb takes and the overridden close releases.
     */
    public void openDataBase() throws SQLException{
    	String myPath = DB_PATH + DATABASE_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
 
    }

		/**
		 * Returns false only when the file cannot be opened. Otherwise it brings the file to
		 * DATA_VERSION and returns true. A version below DATA_VERSION triggers a fresh copy first,
		 * and any version other than DATA_VERSION then leads to the XML reload.
		 */
		private boolean checkDataBase() throws IOException {
			SQLiteDatabase checkDB = null; 

			String myPath = DB_PATH + DATABASE_NAME;

			try { 
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READWRITE); 
			} catch (SQLiteException e) { }

			if (checkDB != null) { 
				int oldVer = checkDB.getVersion();
				checkDB.close(); 
				
				// A file at version 1 is below 10000, so it is deleted and replaced from the asset
				// before the reload.
				if (oldVer < DATA_VERSION) {
					File file = new File(myPath);
				    file.delete();
				    copyDataBase();
				}
				
				if (oldVer == DATA_VERSION) {
					return true;
				}

				// Reload the song list from the bundled XML and stamp the new version
				try { 
					checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
					// Only rows with year 2012 are rebuilt from the XML. All other years come from
					// the copied asset as they are. The delete and the reload commit together, so a
					// reload that fails keeps the copied 2012 rows.
					checkDB.beginTransaction();
					checkDB.delete(DATABASE_TABLE, "year=2012", null);

					SongInfo songInfo = null;

					try {
				        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				        XmlPullParser xpp = factory.newPullParser();
				        factory.setNamespaceAware(true);
						InputStream in = mContext.getAssets().open("html/popList_Pro.xml");
				        xpp.setInput(in, "utf-8");
				        while( xpp.getEventType() != XmlPullParser.END_DOCUMENT ) {
							// Each KPOP element becomes one row, with its child tags matched by
							// name. nextText leaves the parser on the child's end tag, and the
							// xpp.next() below then moves to the following event.
							if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("KPOP"))  {
								songInfo = new SongInfo();
								boolean add = true;
								while( !(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("KPOP")) ) {
									if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("chart"))  {
										String s = xpp.nextText().trim();
										// A chart or id text that is not a number throws
										// NumberFormatException, which none of the catch blocks
										// here handle.
										songInfo.chart = Integer.parseInt(s);
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("songname"))  {
										String s = xpp.nextText().trim();
										// A title of N/A drops the whole entry. continue skips
										// only the assignment: the parser, still on the end tag,
										// matches no branch on the next pass and then advances.
										if(s.equalsIgnoreCase("N/A")) {
											add = false;
											continue;
										}
										songInfo.songName = s;
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("singer"))  {
										String s = xpp.nextText().trim();
										if(s.equalsIgnoreCase("N/A")) {
											add = false;
											continue;
										}
										songInfo.singer = s;
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("category"))  {
										String s = xpp.nextText().trim();
										// An N/A category keeps the entry but leaves its category
										// unassigned.
										if(s.equalsIgnoreCase("N/A")) {
											continue;
										}
										songInfo.category = s;
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("year"))  {
										String s = xpp.nextText().trim();
										songInfo.y = Integer.parseInt(s);
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("keyid"))  {
										String s = xpp.nextText().trim();
										songInfo.id = Integer.parseInt(s);
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("songid"))  {
										String s = xpp.nextText().trim();
										songInfo.songid = Integer.parseInt(s);
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("singerid"))  {
										String s = xpp.nextText().trim();
										songInfo.singerid = Integer.parseInt(s);
									}
									else if( xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("month"))  {
										String s = xpp.nextText().trim();
										songInfo.m = Integer.parseInt(s);
									}
									xpp.next();
								}

								// Rebuilt rows start unbookmarked, with score and time 0, so
								// bookmarks and scores on the deleted rows are not carried over.
								if(add) {
									ContentValues cv = new ContentValues();

									cv.put(KEY_ID, songInfo.id);					
									cv.put(KEY_SINGER_ID, songInfo.singerid);						
									cv.put(KEY_SONG_ID, songInfo.songid);					
									cv.put(KEY_YEAR, songInfo.y);						
									cv.put(KEY_MONTH, songInfo.m);						
									cv.put(KEY_CHART, songInfo.chart);							
									cv.put(KEY_SINGER, songInfo.singer);					
									cv.put(KEY_SONG, songInfo.songName);						
									cv.put(KEY_CATEGORY, songInfo.category);					
									cv.put(KEY_BOOKMARK, 0);					
									cv.put(KEY_SCORE, 0);
									cv.put(KEY_TIME, 0);
									checkDB.insert(DATABASE_TABLE, null, cv);
								}
							}
							xpp.next();
						}
						in.close();
						checkDB.setTransactionSuccessful();

					} catch (IOException e) {
						Log.i("TestLog", "IOException : " + e);
					} catch (XmlPullParserException e) {
						Log.i("TestLog", "XmlPullParserException : " + e);					
					}
				} catch (SQLiteException e) { }

				// endTransaction commits only if setTransactionSuccessful ran. The version is
				// stamped either way, so a failed reload is not retried on the next open.
				checkDB.endTransaction();
				checkDB.setVersion(DATA_VERSION);
				checkDB.close();
			} 
			return checkDB != null; 
		} 

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		}

		@Override
		public synchronized void close() {
			if (myDataBase != null) { 
				myDataBase.close();
			}
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) { 					
		} 
	}
}
