/*
 * Checks the MY ARTIST screens. Singers saved through ArtistDB are listed newest first, and a tap
 * opens SelectMyArtistActivity with that singer's id. Edit mode deletes the checked singers or all
 * of them, in both the list and storage. The second test opens one singer's songs directly and
 * plays one, then checks its count and search URL.
 */
package forui.android.PopPro;

import static forui.android.PopPro.FavoriteActivityTest.answer;
import static forui.android.PopPro.Screen.find;
import static forui.android.PopPro.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyArtistActivityTest {

	@Test
	public void listsSingersNewestFirstOpensOneAndDeletesTheCheckedOrAll() {
		ArtistDB db = new ArtistDB(RuntimeEnvironment.getApplication());
		db.open();
		// Singers are added in the order 빅뱅, 소녀시대, 아이유, so the list shows them reversed.
		db.addSinger(5, "빅뱅");
		db.addSinger(1, "소녀시대");
		db.addSinger(2, "아이유");
		db.close();

		MyArtistActivity activity = Robolectric.setupActivity(MyArtistActivity.class);
		ListView list = (ListView) find(activity, ListView.class);
		assertEquals("아이유|소녀시대|빅뱅|", Screen.titles(list));

		tap(activity, find(activity, "소녀시대"));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectMyArtistActivity.class.getName(), open.getComponent().getClassName());
		// The id given to addSinger travels as the "id" extra.
		assertEquals(1, open.getIntExtra("id", -1));

		// The edit control is the second child of the bar that holds "MY ARTIST".
		View edit = ((ViewGroup) find(activity, "MY ARTIST").getParent()).getChildAt(1);
		tap(activity, edit);
		tap(activity, find(activity, "빅뱅"));
		View delete = find(activity, "Delete(1)");
		assertNotNull(delete);
		tap(activity, delete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("아이유|소녀시대|", Screen.titles(list));
		// Storage is read through SelectActivityTest.savedSingers.
		assertEquals("아이유|소녀시대|", SelectActivityTest.savedSingers());

		tap(activity, edit);
		tap(activity, find(activity, "Delete All"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", Screen.titles(list));
		assertEquals("", SelectActivityTest.savedSingers());
	}

	@Test
	public void artistScreenListsEachTitleOnceAndPlaysOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectMyArtistActivity.class);
		intent.putExtra("id", 1);
		SelectMyArtistActivity activity = Robolectric.buildActivity(SelectMyArtistActivity.class, intent).setup().get();
		// The singer's name appears as the screen title.
		assertNotNull(find(activity, "소녀시대"));
		assertEquals("The Boys|Run Devil Run|Oh!|", Screen.titles((ListView) find(activity, ListView.class)));

		tap(activity, find(activity, "Oh!"));
		// The tap raised the play count of "Oh!" in year index 80 to 1.
		assertEquals(1, SelectActivityTest.song(80, "Oh!").score);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
		// Uri.encode keeps '!', so "Oh!" appears unchanged before the encoded singer.
		assertEquals("http://www.youtube.com/results?search_query=Oh!%20%EC%86%8C%EB%85%80%EC%8B%9C%EB%8C%80", play.getStringExtra("url"));
		assertEquals("Oh!", play.getStringExtra("name"));
	}
}
