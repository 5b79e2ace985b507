/*
 * Checks how KpopDB builds and refreshes its database file "popDataPro". A first open installs the
 * songs and stamps the file version 10000. A file stamped with an older version is refreshed from
 * the song list and then stamped 10000 again. A bookmark added after that refresh survives the
 * next open.
 */
package forui.android.PopPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import forui.android.PopPro.Utils.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class KpopDBTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static String titles(KpopDB db, int yearIndex) {
		ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
		db.getSongList(yearIndex, songs);
		return Screen.titles(songs);
	}

	/**
	 * Returns the file's version; a positive stamp also overwrites it, while 0 only reads it.
	 */
	private int fileVersion(int stamp) {
		SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("popDataPro").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		int version = file.getVersion();
		if (stamp > 0) file.setVersion(stamp);
		file.close();
		return version;
	}

	@Test
	public void firstOpenInstallsTheSongsAndAnOlderFileIsRefreshedFromTheList() {
		KpopDB db = new KpopDB(context);
		db.open();
		assertEquals("Blue|강남스타일|나 혼자|벚꽃 엔딩|", titles(db, 82));
		db.close();
		assertEquals(10000, fileVersion(0));
		// as an older version of the app left it
		fileVersion(9000);

		db = new KpopDB(context);
		db.open();
		// the records whose songname or singer is N/A are dropped
		assertEquals("Blue|Hey You|강남스타일|나 혼자|벚꽃 엔딩|", titles(db, 82));
		ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
		db.getSongList(82, songs);
		// A record's category can be null.
		assertNull(songs.get(1).category);
		assertEquals("록", songs.get(4).category);
		assertEquals("RUN DEVIL RUN|The Boys|Tonight|내가 제일 잘 나가|너랑 나|", titles(db, 81));
		// Bookmarks "Hey You", the second song of year index 82.
		db.addFavorite(307);
		db.close();
		// After the refresh the file carries the current version again.
		assertEquals(10000, fileVersion(0));

		// stamped current: a later open keeps what the user set
		db = new KpopDB(context);
		db.open();
		songs.clear();
		db.getBookMarkList(songs);
		assertEquals("Hey You", songs.get(0).songName);
		db.close();
	}
}
