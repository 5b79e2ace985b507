/*
 * Shows one year's chart as a list and lets the user swipe sideways to the neighbouring year, with
 * year indexes wrapping around. onCreate loads the chosen year and its two neighbours from KpopDB
 * and places three ListViews side by side in a FrameLayout using their left margins. A transparent
 * view on top receives every touch: it either forwards the event to the visible list or drags all
 * three lists together. On release, a Handler slides the lists to a target margin in 20 ms steps;
 * after a page change it rotates the three views and loads the new neighbour. Tapping a row opens
 * YoutubeActivity, and the star on a row toggles a favorite in KpopDB and ArtistDB.
 */
package forui.android.PopPro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import forui.android.PopPro.Utils.SongInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*
 * year list selecte activity
 */
public class SelectActivity extends Activity {

	// view width
	private int windowsWidth;
	/**
	 * Opened in onCreate and closed in onDestroy; the touch handler and the adapters call it for
	 * song lists and favorite counts.
	 */
	private KpopDB kpopDB;
	/**
	 * Only written when a song is starred and has a singer id other than -1.
	 */
	private ArtistDB artistDB;
	/**
	 * Song lists keyed by year index; only onCreate puts entries into it (the start year and its
	 * two neighbours), and the swipe handler reads it before falling back to a database query.
	 */
	private HashMap<Integer, ArrayList<SongInfo>> songInfoMap;

	/**
	 * Index of the year on screen, kept in 0..81 by wrapping; setYear adds 1930, so index 81 shows
	 * 2011.
	 */
	private int yearIndex;
	/**
	 * The three views swap roles after each completed swipe, so a field names a position on
	 * screen, not a fixed list.
	 */
	private ListView prevListView;
	private ListView currentListView;
	private ListView nextListView;
	/**
	 * Each params object stays paired with its ListView when the roles rotate; the invariant is
	 * prev = current - width and next = current + width.
	 */
	private FrameLayout.LayoutParams prevParams;
	private FrameLayout.LayoutParams currentParams;
	private FrameLayout.LayoutParams nextParams;

	private TextView titleView;
	
	private AdView englishAdView;
	private net.daum.adam.publisher.AdView koreaAdView = null;
	
	/**
	 * Row backgrounds cached by row position and shared by all three adapters, so each position
	 * builds its StateListDrawable only once.
	 */
	private HashMap<Integer, StateListDrawable> drawableTable;
	
	/**
	 * True while the slide animation runs; onTouch swallows every event until the handler's final
	 * message clears it.
	 */
	private boolean animation = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        
        // no title default
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // only portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// device width value (the shorter side of the display)
		windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The shorter display side is used as the page width, so the pages size correctly even if
		// the display is reported as landscape before the portrait request takes effect.
		int tmpHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		if(windowsWidth > tmpHeight) {
			windowsWidth = tmpHeight;
		}
		
		// The caller passes the start index as "year"; with no extra the chart starts at index 0.
		yearIndex = getIntent().getIntExtra("year", 0);
		kpopDB = new KpopDB(this);
		kpopDB.open();
		
		artistDB = new ArtistDB(this);
		artistDB.open();
		
		// song list store hashmap
		songInfoMap = new HashMap<Integer, ArrayList<SongInfo>>();
		
		drawableTable = new HashMap<Integer, StateListDrawable>();
		
		ArrayList<SongInfo> targetList = new ArrayList<SongInfo>();
		ArrayList<SongInfo> prevList = new ArrayList<SongInfo>();
		ArrayList<SongInfo> nextList = new ArrayList<SongInfo>();
		
		// Neighbours wrap around: index 81 has 0 as its next year, and index 0 has 81 as its
		// previous year.
		int tmpNextIndex = yearIndex + 1;
		int tmpPrevIndex = yearIndex - 1;
		
		if(tmpNextIndex == 82)
			tmpNextIndex = 0;
		
		if(tmpPrevIndex < 0)
			tmpPrevIndex = 81;
		
		kpopDB.getSongList(yearIndex, targetList);
		kpopDB.getSongList(tmpNextIndex, nextList);
		kpopDB.getSongList(tmpPrevIndex, prevList);
		
		songInfoMap.put(yearIndex, targetList);
		songInfoMap.put(tmpNextIndex, nextList);
		songInfoMap.put(tmpPrevIndex, prevList);
		
		/* view setting */
		// root view
        FrameLayout root = new FrameLayout(this);
        // root layout is linear layout, vertical layout
        LinearLayout vLayout = new LinearLayout(this);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(vLayout);
        root.setBackgroundResource(R.drawable.mymusic_list_bg);
        // title layout
        FrameLayout topLayout = new FrameLayout(this);
        // list layout
        FrameLayout listLayout = new FrameLayout(this);
        // The title row takes only its own height; the list area has weight 1 and fills the
        // remaining space above the ad banner.
        vLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        vLayout.addView(listLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

        
        // The ad network depends on the default locale: exactly Korean/Korea gets the Daum view,
        // and any other locale gets the AdMob banner.
        boolean isKorean = Locale.getDefault().equals(Locale.KOREA);
        if(isKorean) {
	        koreaAdView = new net.daum.adam.publisher.AdView(this);
	        koreaAdView.setClientId("YOUR_ADAM_CLIENT_ID");
	        koreaAdView.setRequestInterval(120);
	        koreaAdView.setAdCache(false);
	        koreaAdView.setBackgroundColor(Color.BLACK);
	        koreaAdView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.NONE);
	        koreaAdView.setVisibility(View.VISIBLE);
	        
	        vLayout.addView(koreaAdView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
		        // Create the adView
	        englishAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        englishAdView.setBackgroundColor(Color.BLACK);
	        // Add the adView to it
	        vLayout.addView(englishAdView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        // Initiate a generic request to load it with an ad
	        englishAdView.loadAd(new AdRequest());
        }

        // title background
        topLayout.setBackgroundResource(R.drawable.list_title);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        // setYear needs titleView already created, so it runs only after the TextView exists.
        setYear();
        topLayout.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));

        prevListView = new ListView(this);
        currentListView = new ListView(this);
        nextListView = new ListView(this);
        prevListView.setCacheColorHint(Color.TRANSPARENT);
        currentListView.setCacheColorHint(Color.TRANSPARENT);
        nextListView.setCacheColorHint(Color.TRANSPARENT);
        prevListView.setDividerHeight(0);
        currentListView.setDividerHeight(0);
        nextListView.setDividerHeight(0);
        prevListView.setVerticalFadingEdgeEnabled(false);
        currentListView.setVerticalFadingEdgeEnabled(false);
        nextListView.setVerticalFadingEdgeEnabled(false);
        prevListView.setVerticalScrollBarEnabled(false);
        currentListView.setVerticalScrollBarEnabled(false);
        nextListView.setVerticalScrollBarEnabled(false);
        
    	// The pages sit one screen width apart: prev starts at -width, current at 0 and next at
    	// +width, and only the current one is visible.
    	prevParams = new FrameLayout.LayoutParams(windowsWidth, LayoutParams.FILL_PARENT, Gravity.TOP|Gravity.LEFT);
    	prevParams.leftMargin = -windowsWidth;
    	prevListView.setLayoutParams(prevParams);
    	
    	currentParams = new FrameLayout.LayoutParams(windowsWidth, LayoutParams.FILL_PARENT, Gravity.TOP|Gravity.LEFT);
    	currentListView.setLayoutParams(currentParams);
    	
    	nextParams = new FrameLayout.LayoutParams(windowsWidth, LayoutParams.FILL_PARENT, Gravity.TOP|Gravity.LEFT);
    	nextParams.leftMargin = windowsWidth;
    	nextListView.setLayoutParams(nextParams);
        
    	listLayout.addView(prevListView);
    	listLayout.addView(currentListView);
    	listLayout.addView(nextListView);
        
    	listLayout.setBackgroundResource(R.drawable.list_bg);
    	
    	// transparent view on top of the lists that receives all touches
    	View touchView = new View(this);
    	
    	// Added last to the FrameLayout, so it is drawn above the lists and receives every touch
    	// first.
    	touchView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.TOP|Gravity.LEFT));
    	listLayout.addView(touchView);

		SongArrayAdapter prevListAdapter = new SongArrayAdapter(this, prevList);
		prevListView.setAdapter(prevListAdapter);
		SongArrayAdapter currentListAdapter = new SongArrayAdapter(this, targetList);
		currentListView.setAdapter(currentListAdapter);
		SongArrayAdapter nextListAdapter = new SongArrayAdapter(this, nextList);
		nextListView.setAdapter(nextListAdapter);
        
		// view setting complite
		setContentView(root);
    	
		// Only the current list ever gets touch events forwarded, so the position is always looked
		// up in the current adapter, whichever list fires.
		AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SongArrayAdapter songListAdapter = (SongArrayAdapter) currentListView.getAdapter();
				
				SongInfo sInfo = songListAdapter.getItem(position);
				kpopDB.addFavoriteCount(sInfo.id);
				
				String name = sInfo.songName;
				String singer = sInfo.singer;
				// Title and singer are URL-encoded separately and joined with an encoded space;
				// the singer is skipped when it is the literal "Unknown Artist".
				String searchQuery = Uri.encode(sInfo.songName);
				if(!singer.equals("Unknown Artist")) {
					searchQuery += "%20" + Uri.encode(sInfo.singer);
				}
				// Builds a YouTube results-search URL for YoutubeActivity; the favorite count is
				// bumped before the activity starts.
				String url = "http://www.youtube.com/results?search_query=" + searchQuery;
				// play
				Intent youtube = new Intent(SelectActivity.this, YoutubeActivity.class);
				youtube.putExtra("url", url);
				youtube.putExtra("singer", singer);
				youtube.putExtra("name", name);
				startActivity(youtube);
			}
		};
		// item click listener
		prevListView.setOnItemClickListener(listItemClickListener);
		currentListView.setOnItemClickListener(listItemClickListener);
		nextListView.setOnItemClickListener(listItemClickListener);
		
		touchView.setOnTouchListener(new View.OnTouchListener() {
			// STATE_MOVE means the gesture has become a horizontal drag, so the list no longer
			// gets moves and the pages follow the finger.
			private int state = STATE_NONE;
			private static final int STATE_NONE = 0;
			private static final int STATE_MOVE = 1;
			
			// Pixels of horizontal travel needed, beyond the vertical travel, before a touch
			// counts as a page drag.
			private static final int CUT_STATE_K = 20;
			
			// Slide speed in pixels per 20 ms tick, scaled to the width; at 480 px wide this is 35
			// px per tick.
			private final float MOVE_VELOCITY = 35f * windowsWidth / 480;
            // Ring buffer of recent touch samples; mLastTouch points at the newest slot.
            private final float[] mPastX = new float[NUM_PAST];
            private final float[] mPastY = new float[NUM_PAST];
            private final long[] mPastTime = new long[NUM_PAST];
            private int startX, startY;
            
            private static final int NUM_PAST = 10;
            private static final int LONGEST_PAST_TIME = 200;
            private static final double CUT_VELOCITY = 5;
            
        	private static final float MAX_VELOCITY = 20;
        	// computeCurrentVelocity reports velocity in pixels per 20 ms and caps it at
        	// ±MAX_VELOCITY; CUT_VELOCITY 5 is the flick threshold on that scale.
        	private static final int VELOCITY_UNIT = 20;
        	private static final float START_FRICTION_MARGIN = 0f;
        	private static final float FRICTION = 0.85f;
        	private static final int VELOCITY_HANDLER_WHAT = 1445;
            private int mLastTouch;
	    	private float mXVelocity;
	    	private float mYVelocity;
            
			// Uses three messages: base WHAT picks the target, WHAT+1 is one animation tick, and
			// WHAT+2 finishes and swaps pages.
			private Handler moveHandler = new Handler(){
                // Carried between messages: the target and speed set by the first message are used
                // by every later tick.
                float currentLeft;
                float moveVelocity;
                int targetLeft;
				public void handleMessage(Message msg) {
					currentLeft = currentParams.leftMargin;
					if (msg.what == VELOCITY_HANDLER_WHAT) {
						// choose the target: flick or drag past half width switches the page
						if( mXVelocity > CUT_VELOCITY || currentParams.leftMargin > ( windowsWidth >> 1 ) ){
							moveVelocity = MOVE_VELOCITY;
			                targetLeft = windowsWidth;
						}
						else if( mXVelocity < -CUT_VELOCITY || currentParams.leftMargin < -( windowsWidth >> 1 ) ){
							moveVelocity = -MOVE_VELOCITY;
			                targetLeft = -windowsWidth;
						}
						else{
							// With neither a flick nor half a page, the list springs back to 0
							// from whichever side it was dragged to.
							if (currentParams.leftMargin < 0) {
								moveVelocity = MOVE_VELOCITY;
				                targetLeft = 0;
							}
							else {
								moveVelocity = -MOVE_VELOCITY;
				                targetLeft = 0;
							}
						}
						this.sendEmptyMessage(VELOCITY_HANDLER_WHAT + 1);
					}
					else if (msg.what == VELOCITY_HANDLER_WHAT + 1) {
						// Each tick moves by moveVelocity and clamps at the target, so overshoot
						// cannot occur. Example: from 300 at +35 the margin goes 335, 370, 405,
						// 440, 475, then 510 is clamped to 480.
						currentLeft += moveVelocity;
						if (moveVelocity < 0) {
							if (currentLeft <= targetLeft) {
								currentLeft = targetLeft;
								moveVelocity = 0f;
							}
							else if (currentLeft - targetLeft < START_FRICTION_MARGIN) {
								moveVelocity *= FRICTION;
							}
						}
						else {
							if (currentLeft >= targetLeft) {
								currentLeft = targetLeft;
								moveVelocity = 0f;
							}
							else if (targetLeft - currentLeft < START_FRICTION_MARGIN) {
								moveVelocity *= FRICTION;
							}
						}
						// Only the current margin is animated; the neighbours are placed relative
						// to it, so the three pages keep one-width spacing.
						currentParams.leftMargin = (int) currentLeft;
						prevParams.leftMargin = currentParams.leftMargin - windowsWidth;
						nextParams.leftMargin = currentParams.leftMargin + windowsWidth;

						prevListView.setLayoutParams(prevParams);
						currentListView.setLayoutParams(currentParams);
						nextListView.setLayoutParams(nextParams);

						// Once the target is reached, one more 20 ms delay passes before the
						// finishing message.
						if (moveVelocity != 0)
							this.sendEmptyMessageDelayed(VELOCITY_HANDLER_WHAT + 1, 20);
						else
							this.sendEmptyMessageDelayed(VELOCITY_HANDLER_WHAT + 2, 20);
					}
					else if (msg.what == VELOCITY_HANDLER_WHAT + 2) {
						animation = false;
						// end -> swap lists and load the new neighbour year
						if (targetLeft < 0) {
							// Sent to the list that is about to become prev, so it sits at its top
							// if the user swipes back.
							currentListView.smoothScrollToPosition(0);
							ListView tmpListView = prevListView;
							prevListView = currentListView;
							currentListView = nextListView;
							nextListView = tmpListView;
							FrameLayout.LayoutParams tmpParam = prevParams;
							prevParams = currentParams;
							currentParams = nextParams;
							nextParams = tmpParam;
							nextParams.leftMargin = windowsWidth;
							nextListView.setLayoutParams(nextParams);
							
							// 리스트 셋팅 중요
							yearIndex++;
							
							if(yearIndex == 82) {
								yearIndex = 0;
							}
							
							int tmpNextIndex = yearIndex + 1;
							
							if(tmpNextIndex == 82)
								tmpNextIndex = 0;
							
							// Cached lists are reused; other years are queried from the database
							// each time they come into view.
							ArrayList<SongInfo> nextList = songInfoMap.get(tmpNextIndex);
							if(nextList == null) {
								nextList = new ArrayList<SongInfo>();
								kpopDB.getSongList(tmpNextIndex, nextList);
							}
							
							SongArrayAdapter nextListAdapter = new SongArrayAdapter(SelectActivity.this, nextList);
							nextListView.setAdapter(nextListAdapter);
						}
						else if (targetLeft > 0) {
							currentListView.smoothScrollToPosition(0);
							ListView tmpListView = nextListView;
							nextListView = currentListView;
							currentListView = prevListView;
							prevListView = tmpListView;
							FrameLayout.LayoutParams tmpParam = nextParams;
							nextParams = currentParams;
							currentParams = prevParams;
							prevParams = tmpParam;
							prevParams.leftMargin = -windowsWidth;
							prevListView.setLayoutParams(prevParams);
							// 리스트 셋팅 중요
							yearIndex--;
							
							if(yearIndex < 0) {
								yearIndex = 81;
							}
							
							int tmpPrevIndex = yearIndex - 1;
							
							if(tmpPrevIndex < 0)
								tmpPrevIndex = 81;
							
							ArrayList<SongInfo> prevList = songInfoMap.get(tmpPrevIndex);
							if(prevList == null) {
								prevList = new ArrayList<SongInfo>();
								kpopDB.getSongList(tmpPrevIndex, prevList);
							}
							
							SongArrayAdapter prevListAdapter = new SongArrayAdapter(SelectActivity.this, prevList);
							prevListView.setAdapter(prevListAdapter);
							
						}
						// Runs for every finished animation, including a spring back to 0 where
						// nothing rotated and the title is unchanged.
						setYear();
					}
				}
			};
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches during the slide are consumed and ignored, so margins and view roles
				// can't change mid-animation.
				if(animation)
					return true;
				
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				// Every event is recorded, including DOWN, so the velocity on UP covers the whole
				// gesture's recent history.
				addMotionEvent(event.getX(), event.getY(), event.getEventTime());
				
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = x;
						startY = y;
						// The list gets DOWN so that press feedback and vertical scrolling work
						// until the gesture turns into a drag.
						currentListView.dispatchTouchEvent(event);
						break;
					case MotionEvent.ACTION_UP:
						// Velocity is computed before clear() wipes the timestamps; clearing makes
						// the next gesture ignore samples from this one.
						computeCurrentVelocity(VELOCITY_UNIT, MAX_VELOCITY);
						clear();
						// A touch that never became a drag passes UP to the list, which completes
						// a row tap or scroll.
						if(state == STATE_NONE) {
							currentListView.dispatchTouchEvent(event);
						} else {
							state = STATE_NONE;
							moveHandler.sendEmptyMessage(VELOCITY_HANDLER_WHAT);
							animation = true;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if(state == STATE_NONE) {
							int absX = Math.abs(startX - x);
							int absY = Math.abs(startY - y);
							// Example: 25 px sideways and 10 px down starts a drag; 15 px sideways
							// stays with the list.
							if(absX > absY && absX > CUT_STATE_K) {
								// horizontal drag starts: cancel the list's own touch handling
								state = STATE_MOVE;
								// The list gets a synthetic CANCEL, so it drops its pressed row
								// and scroll state before the pages start moving.
								MotionEvent cancelEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
										MotionEvent.ACTION_CANCEL, x, y, 0); 
								currentListView.dispatchTouchEvent(cancelEvent);
							} else {
								currentListView.dispatchTouchEvent(event);
							}
						} else {
							// The change is measured from the last MOVE (startX is reset below),
							// so each event adds only its own delta to all three margins.
							int moveX = x - startX;
							
							prevParams.leftMargin += moveX;
							currentParams.leftMargin += moveX;
							nextParams.leftMargin += moveX;
							
							startX = x;
							startY = y;
							prevListView.setLayoutParams(prevParams);
							currentListView.setLayoutParams(currentParams);
							nextListView.setLayoutParams(nextParams);
						}
						break;
				}
				return true;
			}

			
            // Writes the next slot modulo NUM_PAST; after 10 samples the oldest is overwritten.
            private void addMotionEvent(float event_x, float event_y, long eventTime) {
                /*
                 * Add this event to the history ring buffer.
                 */

                final int pastIndex = (mLastTouch + 1) % NUM_PAST;

                mPastTime[pastIndex] = Long.MIN_VALUE;
                mPastX[pastIndex] = event_x;
                mPastY[pastIndex] = event_y;
                mPastTime[pastIndex] = eventTime;

                mLastTouch = pastIndex;
            }
            // Marks every slot empty with Long.MIN_VALUE, which stops the backward walk in
            // computeCurrentVelocity.
            private void clear() {
                final long[] pastTime = mPastTime;
                for (int i = 0; i < NUM_PAST; i++) {
                    pastTime[i] = Long.MIN_VALUE;
                }
            }

            private void computeCurrentVelocity(int units, float maxVelocity) {
                final float[] pastX = mPastX;
                final float[] pastY = mPastY;
                final long[] pastTime = mPastTime;

                // Walks back from the newest sample while samples are within 200 ms of it and the
                // walk hasn't wrapped to the newest slot; empty slots stop the walk.
                final int firstTouch = mLastTouch;
                int N = firstTouch;
                if (pastTime[firstTouch] != Long.MIN_VALUE) {
                    // walk back to the oldest event within LONGEST_PAST_TIME
                    final float t = pastTime[firstTouch] - LONGEST_PAST_TIME;

                    for (int i = (N + NUM_PAST - 1) % NUM_PAST;
                        pastTime[i] >= t && i != firstTouch;
                        i = (N + NUM_PAST - 1) % NUM_PAST) {
                        N = i;
                    }
                }

                final int oldestTouch = N;
                final float oldestX = pastX[N];
                final float oldestY = pastY[N];
                final long oldestTime = pastTime[N];

                float accumX = 0;
                float accumY = 0;
                // N becomes the number of samples from oldest to newest inclusive; above 3 the
                // newest is dropped from the average.
                N = ((firstTouch + NUM_PAST - N) % NUM_PAST) + 1;

                // Skip the last received event.
                if (N > 3) N--;

                // Each sample's velocity is measured from the oldest sample and folded into a
                // running half-average that favours later samples. Example: x 0,10,20 at 0,10,20
                // ms gives 1 px/ms, or 20 per unit, for each step.
                for (int i = 1; i < N; i++) {

                    final int r = ((oldestTouch + i) % NUM_PAST);
                    final int dur = (int)(pastTime[r] - oldestTime );
                    // Samples with the same timestamp as the oldest are skipped to avoid dividing
                    // by zero.
                    if (dur == 0) continue;
                    float dist = pastX[r] - oldestX;
                    float vel = (dist / dur) * units;
                    if (accumX == 0) accumX = vel;
                    else accumX = (accumX + vel) * .5f;

                    dist = pastY[r] - oldestY;
                    vel = (dist / dur) * units;
                    if (accumY == 0) accumY = vel;
                    else accumY = (accumY + vel) * .5f;
                }

                // Clamped to ±maxVelocity; at 20 px per unit, any flick faster than 1 px/ms reads
                // as 20.
                mXVelocity = (accumX < 0) ? Math.max(accumX, -maxVelocity) : Math.min(accumX, maxVelocity);
                mYVelocity = (accumY < 0) ? Math.max(accumY, -maxVelocity) : Math.min(accumY, maxVelocity);
            }				
		});
    }
    
    // year list title
    private void setYear() {
    	// Turns the index into a calendar year for the title, e.g. index 0 shows 1930.
    	int year = yearIndex + 1930;
    	titleView.setText(year+"년 TOP 100");
    }
    
    @Override
    public void onBackPressed() {
    	// Returns the year last shown to the caller through the original intent's "year" extra.
    	Intent intent = getIntent();
    	intent.putExtra("year", yearIndex);
    	setResult(RESULT_OK, intent);
    	super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        // Both databases were opened in onCreate; only the ad view created for the locale is
        // non-null and gets destroyed.
        if (kpopDB != null) {
        	kpopDB.close();
        }
        if (artistDB != null) {
        	artistDB.close();
        }
        
        if(englishAdView != null)
        	englishAdView.destroy();
        
        if(koreaAdView != null) {
        	koreaAdView.destroy();
        	koreaAdView = null;
        }
        
        super.onDestroy();
    }
    /**
     *  music list item view.
     */
    private class ListItemView extends FrameLayout {
        
    	private TextView noView;
    	private TextView nameView;
    	private TextView singerView;
    	private ImageView favoriteBtn;
    	
        public ListItemView(Context context) {
            super(context);
            // Sizes and margins go through PopProActivity helpers; the number label sits at the
            // left, the title and singer share a column with 70-unit side margins, and the star is
            // at the right.
            this.setMinimumHeight(PopProActivity.getHeightResolLength(90));
            // index of list
            noView = new TextView(context);
            noView.setBackgroundResource(R.drawable.list_num);
            noView.setGravity(Gravity.CENTER);
            noView.setTextColor(Color.WHITE);
            noView.setSingleLine();
            FrameLayout.LayoutParams lParams = new LayoutParams(
            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            		Gravity.LEFT|Gravity.CENTER_VERTICAL);
            lParams.leftMargin = PopProActivity.getWidthResolLength(10);
            noView.setLayoutParams(lParams);
            addView(noView);
            
            // song name
            nameView = new TextView(context);
            nameView.setTextColor(Color.WHITE);
            nameView.setShadowLayer(1, 1, 1, Color.BLACK);
            nameView.setTextSize(PopProActivity.getHeightResolfloat(20));
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            lParams = new LayoutParams(
            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            		Gravity.LEFT|Gravity.TOP);
            lParams.topMargin = PopProActivity.getHeightResolLength(7);
            lParams.leftMargin = PopProActivity.getWidthResolLength(70);
            lParams.rightMargin = PopProActivity.getWidthResolLength(70);
            nameView.setLayoutParams(lParams);
            addView(nameView);
            
            // singer name
            singerView = new TextView(context);
            singerView.setTextColor(Color.BLACK);
            singerView.setShadowLayer(1, 1, 1, Color.BLACK);
            singerView.setTextSize(PopProActivity.getHeightResolfloat(15));
            singerView.setSingleLine();
            singerView.setEllipsize(TextUtils.TruncateAt.END);
            lParams = new LayoutParams(
            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            		Gravity.LEFT|Gravity.BOTTOM);
            lParams.leftMargin = PopProActivity.getWidthResolLength(70);
            lParams.rightMargin = PopProActivity.getWidthResolLength(70);
            lParams.bottomMargin = 
            	PopProActivity.getHeightResolLength(7);
            singerView.setLayoutParams(lParams);
            addView(singerView);
            
            favoriteBtn = new ImageView(context);
            favoriteBtn.setImageResource(R.drawable.favorite_off);
            favoriteBtn.setPadding(15, 10, 15, 10);
            lParams = new LayoutParams(
            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            		Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            lParams.rightMargin = PopProActivity.getWidthResolLength(5);
            favoriteBtn.setLayoutParams(lParams);
            addView(favoriteBtn);
        }

    	@Override
    	public void setPressed(boolean pressed) {
    	    if (pressed) {
    	        singerView.setTextColor(0xFF10C4DC);
    	    }
    	    else {
    	    	 singerView.setTextColor(Color.BLACK);
    	    }
    	 
    	    super.setPressed(pressed);
    	}
        
    }
    
    private class SongArrayAdapter extends ArrayAdapter<SongInfo> {
        
        public SongArrayAdapter(Context context, List<SongInfo> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	
            // The cast relies on the list only handing back rows this adapter created.
            ListItemView v = (ListItemView) convertView;
            final SongInfo s = getItem(position);
            if (v == null) {
                v = new ListItemView(this.getContext());
            }
            
            // cached row background: alternating cells, highlighted when pressed
            Drawable d = drawableTable.get(position);
            if(d == null) {
	            StateListDrawable drawable = new StateListDrawable();
	   		if (position % 2 == 0) {
	   			drawable.addState(new int[] { -android.R.attr.state_pressed },
	   					getResources().getDrawable(R.drawable.list_cell_1));
	   		} else {
	   			drawable.addState(new int[] { -android.R.attr.state_pressed },
	   					getResources().getDrawable(R.drawable.list_cell_2));
	   		}
	
	   		drawable.addState(new int[] { android.R.attr.state_pressed },
	   				getResources().getDrawable(R.drawable.list_selecte));
	   		drawableTable.put(position, drawable);
	   		d = drawable;
            }
            
            v.setBackgroundDrawable(d);
            
            // The displayed rank is position + 1, so the first row reads 1.
            v.noView.setText(position + 1+"");
            v.nameView.setText(s.songName);
            v.singerView.setText(s.singer);
            
            if(s.bookmark == 1) {
            	v.favoriteBtn.setImageResource(R.drawable.favorite_on);
            } else {
            	v.favoriteBtn.setImageResource(R.drawable.favorite_off);
            }
            
            // A recycled row gets a fresh listener bound to its current song, replacing the one
            // for the row's previous song.
            v.favoriteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles on the SongInfo's in-memory flag as well as in the database, so the
					// star stays right when rows are rebuilt on scroll.
					if(s.bookmark == 1) {
						((ImageView)v).setImageResource(R.drawable.favorite_off);
						kpopDB.removeFavorite(s.id);
						s.bookmark = 0;
					} else {
						((ImageView)v).setImageResource(R.drawable.favorite_on);
						kpopDB.addFavorite(s.id);
						
						// The singer is stored only when a real singer id exists; -1 skips it.
						if(s.singerid != -1) {
							artistDB.addSinger(s.singerid, s.singer);
						}
						s.bookmark = 1;
					}
				}
            });
            return v;
        }
    }
}
