/*
 * Plays a chosen song. The intent's "name" and "singer" form a one-line title bar, and below it a
 * WebView fills the rest of the screen and loads the intent's "url". The WebView is kept in a
 * field so that onDestroy can release it.
 */
package forui.android.PopPro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plays a song: shows its name and singer and loads the YouTube search "url" in the app.
 */
public class YoutubeActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();

		LinearLayout verticalLayout = new LinearLayout(this);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(this);
		titleView.setBackgroundResource(R.drawable.list_title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(PopProActivity.getHeightResolfloat(20));
		titleView.setSingleLine();
		titleView.setText(intent.getStringExtra("name") + " - " + intent.getStringExtra("singer"));
		verticalLayout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		// Lets the loaded page run its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		// keeps the search page and the video in this screen instead of the browser
		webView.setWebViewClient(new WebViewClient());
		// Weight 1 gives the page all the height left under the title.
		verticalLayout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

		setContentView(verticalLayout);
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources before the activity itself is torn down.
		webView.destroy();
		super.onDestroy();
	}
}
