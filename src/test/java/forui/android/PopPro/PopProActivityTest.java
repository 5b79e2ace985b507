/*
 * Drives the launcher menu. Each of three buttons starts its own screen, and TOP 100 starts
 * SelectActivity at year 81. Once SelectActivity hands back another year, the next TOP 100 tap
 * sends that year instead.
 */
package forui.android.PopPro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PopProActivityTest {

	@Test
	public void menuStartsEachScreenAndTop100KeepsTheYearHandedBack() {
		PopProActivity menu = Robolectric.setupActivity(PopProActivity.class);
		ShadowActivity shadow = shadowOf(menu);

		// performClick runs the button's listener directly, without touch events.
		Screen.find(menu, "2012 HIT SONGS").performClick();
		assertEquals(NewSongsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Screen.find(menu, "MY MUSIC").performClick();
		assertEquals(FavoriteActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		Screen.find(menu, "MY ARTIST").performClick();
		assertEquals(MyArtistActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		Screen.find(menu, "TOP 100").performClick();
		Intent top100 = shadow.getNextStartedActivity();
		assertEquals(SelectActivity.class.getName(), top100.getComponent().getClassName());
		assertEquals(81, top100.getIntExtra("year", -1));

		// TOP 100 opens at 2011; Back after moving to 2010 hands 80 back to the menu
		ActivityController<SelectActivity> select = Robolectric.buildActivity(SelectActivity.class, top100).setup();
		// A drag to the right moves one year back, from index 81 to 80.
		Screen.drag(select.get(), 1);
		select.get().onBackPressed();
		ShadowActivity selectShadow = shadowOf(select.get());
		assertEquals(Activity.RESULT_OK, selectShadow.getResultCode());
		// Delivers SelectActivity's result to the menu's onActivityResult under the request top100
		// was started with, as the system would on return.
		shadow.receiveResult(top100, selectShadow.getResultCode(), selectShadow.getResultIntent());

		Screen.find(menu, "TOP 100").performClick();
		assertEquals(80, shadow.getNextStartedActivity().getIntExtra("year", -1));
	}
}
