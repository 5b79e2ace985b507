/*
 * Checks the 2012 HIT SONGS screen. It lists the songs of year index 82, and a tap counts one and
 * plays it. The ad banner the screen shows depends on the default locale.
 */
package forui.android.PopPro;

import static forui.android.PopPro.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NewSongsActivityTest {

	@Test
	public void listsThe2012SongsAndPlaysOne() {
		NewSongsActivity activity = Robolectric.setupActivity(NewSongsActivity.class);
		assertNotNull(find(activity, "2012 HIT SONGS"));
		// These are the same titles KpopDBTest reads for year index 82.
		assertEquals("Blue|강남스타일|나 혼자|벚꽃 엔딩|", Screen.titles((ListView) find(activity, ListView.class)));

		Screen.tap(activity, find(activity, "강남스타일"));
		// The tap raised the song's play count to 1.
		assertEquals(1, SelectActivityTest.song(82, "강남스타일").score);
		assertEquals("http://www.youtube.com/results?search_query=%EA%B0%95%EB%82%A8%EC%8A%A4%ED%83%80%EC%9D%BC%20%EC%8B%B8%EC%9D%B4",
				shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void onlyTheKoreanLocaleGetsTheDaumBanner() {
		// The default locale is global to the JVM, so it is restored in finally for later tests.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.KOREA);
			NewSongsActivity korean = Robolectric.setupActivity(NewSongsActivity.class);
			assertNotNull(find(korean, net.daum.adam.publisher.AdView.class));
			assertNull(find(korean, com.google.ads.AdView.class));

			// Locale.KOREAN has the Korean language but no country, so this case shows that the
			// net.daum.adam banner also needs the country.
			Locale.setDefault(Locale.KOREAN);
			NewSongsActivity other = Robolectric.setupActivity(NewSongsActivity.class);
			assertNull(find(other, net.daum.adam.publisher.AdView.class));
			assertNotNull(find(other, com.google.ads.AdView.class));
		} finally {
			Locale.setDefault(before);
		}
	}
}
