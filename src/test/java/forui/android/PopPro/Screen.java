/*
 * Simulates user input on Robolectric activities. find searches the view tree, while tap and drag
 * send touch events through the activity window and then run the main looper so queued work
 * finishes. The titles helpers turn SongInfo lists and ListView contents into one string such as
 * "Blue|Tonight|", so a whole list can be compared in one assertion.
 */
package forui.android.PopPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import forui.android.PopPro.Utils.SongInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a user does on a screen: finds a text, taps a view, drags across the screen. */
final class Screen {
	private Screen() {}

	/** The first view under root that is a type, or a TextView showing text, depth first. */
	static View find(View root, Object textOrType) {
		// root is checked before its children, so a matching ViewGroup wins over any match inside
		// it; text must match exactly.
		if (textOrType instanceof Class ? ((Class<?>) textOrType).isInstance(root)
				: root instanceof TextView && textOrType.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), textOrType);
				if (found != null) return found;
			}
		}
		// Returns null when nothing under root matches.
		return null;
	}

	static View find(Activity activity, Object textOrType) {
		// The decor view holds every view the activity shows, not only its content.
		return find(activity.getWindow().getDecorView(), textOrType);
	}

	/** The song titles, or singers where there is no title, each followed by '|'. */
	static String titles(List<SongInfo> songs) {
		StringBuilder titles = new StringBuilder();
		for (SongInfo song : songs) {
			// Singer lists carry only a singer, so they fall back to it: a song "Blue" followed by
			// a singer entry "빅뱅" gives "Blue|빅뱅|", and an empty list gives "".
			titles.append(song.songName != null ? song.songName : song.singer).append('|');
		}
		return titles.toString();
	}

	/** The titles of a list's items, top to bottom. */
	static String titles(ListView list) {
		List<SongInfo> songs = new ArrayList<SongInfo>();
		// Walks the adapter's full count, including rows scrolled out of view; each item must be a
		// SongInfo.
		for (int p = 0; p < list.getCount(); p++) {
			songs.add((SongInfo) list.getItemAtPosition(p));
		}
		return titles(songs);
	}

	static void idle() {
		// Runs main-looper tasks due within the next 3 seconds of looper time, letting clicks,
		// dialogs and animations finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** A tap on the middle of view, sent to the activity's window as a finger's would be. */
	static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Uses window coordinates, as dispatchTouchEvent expects: a 480x90 view at (0,100) is
		// tapped at (240,145).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, x, y);
		// Up comes 50 ms after down at the same point, so the gesture reads as a tap rather than a
		// movement.
		touch(activity, down, down + 50, MotionEvent.ACTION_UP, x, y);
		idle();
	}

	/** A horizontal drag over half the screen, to the right (1) or the left (-1), then released. */
	static void drag(Activity activity, int direction) {
		drag(activity, direction, 10);
	}

	/** A horizontal drag of steps moves, 20 px every 10 ms, to the right (1) or the left (-1), then released. */
	static void drag(Activity activity, int direction, int steps) {
		View decor = activity.getWindow().getDecorView();
		// Starts a quarter of the width off centre, against the direction: on a 480 px wide screen
		// a left drag (-1) starts at x 360.
		float x = decor.getWidth() / 2f - direction * decor.getWidth() / 4f, y = decor.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(activity, down, down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= steps; i++) {
			// Each move is 20 px further and 10 ms later, so ten steps end 200 px away (at x 160
			// in that example), while three steps cover only 60 px in 30 ms.
			touch(activity, down, down + 10 * i, MotionEvent.ACTION_MOVE, x + direction * 20 * i, y);
		}
		touch(activity, down, down + 10 * (steps + 1), MotionEvent.ACTION_UP, x + direction * 20 * steps, y);
		idle();
	}

	private static void touch(Activity activity, long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		// Returns the event to MotionEvent's pool once the window has handled it.
		event.recycle();
	}
}
