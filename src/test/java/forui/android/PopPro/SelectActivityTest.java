/*
 * Checks the TOP 100 screen, opened at a year index through top100. The title shows the year and
 * the list shows its songs by title, and horizontal drags page through the years, wrapping around
 * at the ends. A tap counts a song and starts YoutubeActivity with its search. The star in a row
 * toggles the bookmark and saves the singer through ArtistDB. song and savedSingers read KpopDB
 * and ArtistDB directly and are shared with the other screen tests.
 */
package forui.android.PopPro;

import static forui.android.PopPro.Screen.find;
import static forui.android.PopPro.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import forui.android.PopPro.Utils.SongInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

	/**
	 * setup runs create, start and resume, so the screen is laid out and ready for taps.
	 */
	static SelectActivity top100(int year) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class);
		intent.putExtra("year", year);
		return Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
	}

	static SongInfo song(int yearIndex, String name) {
		KpopDB db = new KpopDB(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
		db.getSongList(yearIndex, songs);
		db.close();
		for (SongInfo s : songs) {
			// Matches the title exactly; returns null when the year has no such song.
			if (s.songName.equals(name)) return s;
		}
		return null;
	}

	/** The titles in the list on screen, top to bottom. */
	static String shownTitles(SelectActivity activity) {
		// The year pages are sibling ListViews; only the one whose left edge is at 0 is on screen.
		ViewGroup lists = (ViewGroup) find(activity, ListView.class).getParent();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < lists.getChildCount(); i++) {
			if (lists.getChildAt(i) instanceof ListView && lists.getChildAt(i).getLeft() == 0) {
				titles.append(Screen.titles((ListView) lists.getChildAt(i)));
			}
		}
		return titles.toString();
	}

	@Test
	public void listsTheYearByTitleAndSwipesWrappingAround() {
		SelectActivity activity = top100(81);
		assertNotNull(find(activity, "2011년 TOP 100"));
		assertEquals("RUN DEVIL RUN|The Boys|Tonight|내가 제일 잘 나가|너랑 나|", shownTitles(activity));

		// Moving on from 2011, index 81, wraps to the first year, 1930.
		Screen.drag(activity, -1);
		assertNotNull(find(activity, "1930년 TOP 100"));
		assertEquals("낙화유수|아리랑|", shownTitles(activity));

		// A drag the other way wraps back to 2011.
		Screen.drag(activity, 1);
		assertNotNull(find(activity, "2011년 TOP 100"));
		assertEquals("RUN DEVIL RUN|The Boys|Tonight|내가 제일 잘 나가|너랑 나|", shownTitles(activity));

		// a short quick flick, well under half the screen, turns the page by its speed
		Screen.drag(activity, -1, 3);
		assertNotNull(find(activity, "1930년 TOP 100"));
		Screen.drag(activity, 1, 3);
		assertNotNull(find(activity, "2011년 TOP 100"));
	}

	@Test
	public void tapOnASongCountsItAndPlaysItsSearch() {
		SelectActivity activity = top100(81);
		tap(activity, find(activity, "Tonight"));
		// After one tap the song's count is 1.
		assertEquals(1, song(81, "Tonight").score);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://www.youtube.com/results?search_query=Tonight%20%EB%B9%85%EB%B1%85", play.getStringExtra("url"));

		// Runs the started intent to check YoutubeActivity's title and the page it loads.
		YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, play).setup().get();
		assertNotNull(find(youtube, "Tonight - 빅뱅"));
		WebView web = (WebView) find(youtube, WebView.class);
		// The WebView received the same URL that SelectActivity built.
		assertEquals(play.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

		// the placeholder singer stays out of the search
		activity = top100(0);
		tap(activity, find(activity, "아리랑"));
		play = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.youtube.com/results?search_query=%EC%95%84%EB%A6%AC%EB%9E%91", play.getStringExtra("url"));
		assertEquals("Unknown Artist", play.getStringExtra("singer"));
		assertEquals("아리랑", play.getStringExtra("name"));
	}

	@Test
	public void starTogglesTheBookmarkAndKeepsTheSinger() {
		SelectActivity activity = top100(81);
		// The star is the fourth child of the row that holds the title.
		View star = ((ViewGroup) find(activity, "Tonight").getParent()).getChildAt(3);
		tap(activity, star);
		assertEquals(1, song(81, "Tonight").bookmark);
		// Bookmarking also saves the song's singer.
		assertEquals("빅뱅|", savedSingers());

		tap(activity, star);
		assertEquals(0, song(81, "Tonight").bookmark);
		// Removing the bookmark keeps the saved singer.
		assertEquals("빅뱅|", savedSingers());

		activity = top100(0);
		tap(activity, ((ViewGroup) find(activity, "아리랑").getParent()).getChildAt(3));
		assertEquals(1, song(0, "아리랑").bookmark);
		// "Unknown Artist" is not saved, so the singer list stays as it was.
		assertEquals("빅뱅|", savedSingers());
	}

	/**
	 * Returns the singers saved through ArtistDB, in its list order, as one string.
	 */
	static String savedSingers() {
		ArtistDB db = new ArtistDB(RuntimeEnvironment.getApplication());
		db.open();
		ArrayList<SongInfo> singers = new ArrayList<SongInfo>();
		db.getSingerList(singers);
		db.close();
		return Screen.titles(singers);
	}
}
