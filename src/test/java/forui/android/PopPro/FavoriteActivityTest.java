/*
 * Checks the MY MUSIC screen. Bookmarks made through KpopDB appear newest first, and a tap plays a
 * song. Edit mode deletes either the checked rows or all rows after a confirming dialog. Each
 * change is checked both in the ListView and in the stored bookmarks, which are read back through
 * a fresh KpopDB.
 */
package forui.android.PopPro;

import static forui.android.PopPro.Screen.find;
import static forui.android.PopPro.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import forui.android.PopPro.Utils.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

	/** Presses a button of the dialog the screen shows now. */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the work the dialog button queued, so the list and the database reflect the answer
		// before the next assertion.
		Screen.idle();
	}

	/**
	 * Reads the saved bookmarks through its own connection, so the assertions see what reached
	 * storage and not just what the screen shows.
	 */
	static String bookmarks() {
		KpopDB db = new KpopDB(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
		db.getBookMarkList(songs);
		db.close();
		return Screen.titles(songs);
	}

	@Test
	public void listsBookmarksNewestFirstAndDeletesTheCheckedOrAll() throws InterruptedException {
		KpopDB db = new KpopDB(RuntimeEnvironment.getApplication());
		db.open();
		// id 1 is bookmarked last, so it heads the list.
		for (int id : new int[] { 204, 303, 1 }) {
			db.addFavorite(id);
			// bookmarks are stamped with the wall clock, which the looper's clock does not move
			Thread.sleep(10);
		}
		db.close();

		FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
		ListView list = (ListView) find(activity, ListView.class);
		assertEquals("아리랑|Blue|Tonight|", Screen.titles(list));

		tap(activity, find(activity, "Blue"));
		assertEquals("http://www.youtube.com/results?search_query=Blue%20%EB%B9%85%EB%B1%85",
				shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

		// The edit control is the second child of the title bar that holds "MY MUSIC".
		View edit = ((ViewGroup) find(activity, "MY MUSIC").getParent()).getChildAt(1);
		tap(activity, edit);
		tap(activity, find(activity, "Blue"));
		// The button label counts the checked rows.
		View delete = find(activity, "Delete(1)");
		assertNotNull(delete);

		tap(activity, delete);
		// Cancelling leaves both the list and storage unchanged.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("아리랑|Blue|Tonight|", Screen.titles(list));
		assertEquals("아리랑|Blue|Tonight|", bookmarks());

		tap(activity, delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("아리랑|Tonight|", Screen.titles(list));
		assertEquals("아리랑|Tonight|", bookmarks());

		// Edit is tapped again before Delete All is looked for.
		tap(activity, edit);
		tap(activity, find(activity, "Delete All"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", Screen.titles(list));
		assertEquals("", bookmarks());
	}
}
