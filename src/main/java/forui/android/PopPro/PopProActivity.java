/*
 * Builds the launcher menu as a vertical column of four buttons, each of which opens another
 * screen. Button sizes come from the static scaling helpers, which the other screens also call.
 * TOP 100 is started for a result, so the year SelectActivity ends on comes back through
 * onActivityResult into yearIndex, and the next TOP 100 tap opens at that year. The helpers read
 * the system display metrics, so they need no activity and give the same answer in either
 * orientation.
 */
package forui.android.PopPro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Launcher menu. Lengths in the list rows are given for a 480x800 px hdpi design screen and scaled
 * to this device by the static helpers below.
 */
public class PopProActivity extends Activity {
	/**
	 * Request code that ties the TOP 100 launch to its result; onActivityResult ignores any other
	 * code.
	 */
	private static final int REQUEST_YEAR = 1;

	// Index of the year TOP 100 opens at: 81 is 2011 until SelectActivity hands back another.
	private int yearIndex = 81;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses a window feature once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setGravity(Gravity.CENTER);
		menu.setBackgroundResource(R.drawable.list_bg);

		addMenuButton(menu, "TOP 100", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PopProActivity.this, SelectActivity.class);
				// yearIndex is read when the button is clicked, not when the listener is made, so
				// a year handed back later is the one sent.
				intent.putExtra("year", yearIndex);
				startActivityForResult(intent, REQUEST_YEAR);
			}
		});
		addMenuButton(menu, "2012 HIT SONGS", start(NewSongsActivity.class));
		addMenuButton(menu, "MY MUSIC", start(FavoriteActivity.class));
		addMenuButton(menu, "MY ARTIST", start(MyArtistActivity.class));

		setContentView(menu);
	}

	private View.OnClickListener start(final Class<? extends Activity> activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PopProActivity.this, activity));
			}
		};
	}

	private void addMenuButton(LinearLayout menu, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setTextSize(getHeightResolfloat(20));
		button.setOnClickListener(listener);
		// Width is 360 of 480 design pixels: on a display whose short side is 720 px the button is
		// 360*720/480 = 540 px wide, three quarters of the width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidthResolLength(360), LayoutParams.WRAP_CONTENT);
		params.topMargin = getHeightResolLength(20);
		menu.addView(button, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectActivity.onBackPressed hands back the year the user ended on.
		if (requestCode == REQUEST_YEAR && resultCode == RESULT_OK && data != null) {
			// A reply without the extra keeps the current index, which is passed as the default.
			yearIndex = data.getIntExtra("year", yearIndex);
		}
	}

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/** A width in design pixels (of 480) as pixels of this display's shorter side. */
	public static int getWidthResolLength(int length) {
		DisplayMetrics m = metrics();
		// Multiplying before dividing keeps precision: 10 on a 720 px short side gives 10*720/480
		// = 15, where 10/480 alone would truncate to 0.
		return length * Math.min(m.widthPixels, m.heightPixels) / 480;
	}

	/** A height in design pixels (of 800) as pixels of this display's longer side. */
	public static int getHeightResolLength(int length) {
		DisplayMetrics m = metrics();
		// Example: 20 on a 1280 px long side gives 20*1280/800 = 32 px.
		return length * Math.max(m.widthPixels, m.heightPixels) / 800;
	}

	/**
	 * A text size in sp on the design screen (800 px high at density 1.5) as the sp that takes the
	 * same share of this display's height.
	 */
	public static float getHeightResolfloat(float size) {
		DisplayMetrics m = metrics();
		// Example: 20 on a 1280 px tall display at density 2 gives 20*1280/2/533.33 = 24 sp; on
		// the design screen (800 px at 1.5) the size comes back unchanged.
		return size * Math.max(m.widthPixels, m.heightPixels) / m.density / (800 / 1.5f);
	}
}
