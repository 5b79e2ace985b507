/*
 * Shows a list of bookmarked songs, read through KpopDB into targetList, with a title bar, a
 * hidden edit bar and a banner ad chosen by locale. In normal mode, tapping a row builds a video
 * search URL from the song and singer and opens YoutubeActivity. The edit button switches to check
 * mode: taps then toggle row checkboxes, and the delete button shows how many items are checked.
 * Delete and delete-all each ask for confirmation, then remove entries from targetList and the
 * database, install a fresh adapter and go back to normal mode. targetList is shared by the
 * adapter, both listeners and both dialogs, and the database opened in onCreate stays open until
 * onDestroy.
 */
package forui.android.PopPro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;

import forui.android.PopPro.Utils.SongInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FavoriteActivity extends Activity {
	/**
	 * Base label of the delete button; in check mode a count in parentheses is appended to it.
	 */
	private String stringDelete;
	
	private int windowsWidth;

	private KpopDB kpopDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		// keep the shorter screen side as the width
		windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
		int windowsHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Swaps the values so the width holds the shorter side: a 1280x720 reading gives a width
		// of 720.
		if(windowsWidth > windowsHeight) {
			int tempWindows = windowsWidth;
			windowsWidth = windowsHeight;
			windowsHeight = tempWindows;
		}
			
		stringDelete = getString(R.string.s_delete);
		
		final ArrayList<SongInfo> targetList = new ArrayList<SongInfo>();
		
		// The database stays open for the activity's lifetime and is closed in onDestroy; the list
		// is filled before the adapter is built over it.
		kpopDB = new KpopDB(this);
		kpopDB.open();
		kpopDB.getBookMarkList(targetList);
		
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setBackgroundResource(R.drawable.mymusic_list_bg);
		
		final FrameLayout topLayout = new FrameLayout(this);
		final FrameLayout editLayout = new FrameLayout(this);
		final ListView currentListView = new ListView(this);

		linear.addView(topLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linear.addView(editLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A weight of 1 makes the list take the leftover height, so the ad row added after it sits
		// at the bottom.
		linear.addView(currentListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		
		
		// Locale.equals needs language and country to match exactly, so only a ko_KR default gets
		// this ad view; a "ko" locale with no country gets the other one.
		if(Locale.getDefault().equals(Locale.KOREA)) {
			koreaAdView = new net.daum.adam.publisher.AdView(this);
			koreaAdView.setClientId("YOUR_ADAM_CLIENT_ID");
			koreaAdView.setRequestInterval(120);
			koreaAdView.setAdCache(false);
			koreaAdView.setBackgroundColor(Color.BLACK);
			koreaAdView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.NONE);
			koreaAdView.setVisibility(View.VISIBLE);
			
			linear.addView(koreaAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			englishAdView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			englishAdView.setBackgroundColor(Color.BLACK);
			linear.addView(englishAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			englishAdView.loadAd(new AdRequest());
		}
		
		
		
		
        topLayout.setBackgroundResource(R.drawable.mymusic_title);
        TextView titleText = new TextView(this);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(PopProActivity.getHeightResolfloat(20f));
        titleText.setText("MY MUSIC");
        topLayout.addView(titleText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		
        final ImageView edit = new ImageView(this);
        edit.setBackgroundDrawable(getStateListDrawable(
        		android.R.attr.state_pressed,
        		R.drawable.edit_selected, 
        		R.drawable.edit));
        topLayout.addView(edit,  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER));
        
        editLayout.setBackgroundResource(R.drawable.mymusic_edit_bar);
        // Starts hidden; the edit handler reads this bar's visibility as the flag for whether
        // check mode is on.
        editLayout.setVisibility(View.GONE);
        
        final Button delete = new Button(this);
        delete.setText(stringDelete);
        delete.setGravity(Gravity.CENTER);
        delete.setTextColor(Color.WHITE);
        delete.setPadding(20, 5, 0, 0);
        delete.setBackgroundDrawable(getStateListDrawable(
        		android.R.attr.state_pressed, 
        		R.drawable.mymusic_delete_selected, 
        		R.drawable.mymusic_delete));
        editLayout.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER));
        
        Button allDelete = new Button(this);
        allDelete.setText(R.string.s_all_delete);
        allDelete.setGravity(Gravity.CENTER);
        allDelete.setTextColor(Color.WHITE);
        allDelete.setPadding(20, 5, 0, 0);
        allDelete.setBackgroundDrawable(getStateListDrawable(
        		android.R.attr.state_pressed,
        		R.drawable.mymusic_all_delete_selected, 
        		R.drawable.mymusic_all_delete));
        editLayout.addView(allDelete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER));
        
        
        currentListView.setCacheColorHint(Color.TRANSPARENT);
        currentListView.setDividerHeight(0);
        currentListView.setVerticalFadingEdgeEnabled(false);
        currentListView.setVerticalScrollBarEnabled(false);
        // Multiple choice mode makes the ListView record checked positions and call setChecked on
        // the Checkable rows, which drives their checkboxes.
        currentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        SongArrayAdapter currentListAdapter = new SongArrayAdapter(this, targetList);
		currentListView.setAdapter(currentListAdapter);
        
        setContentView(linear);
        
        
		// Used in normal mode; a tap plays the song instead of selecting it.
		final OnItemClickListener listItemClickListener = new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SongInfo song = targetList.get(position);
				kpopDB.addFavoriteCount(song.id);

				String songName = song.songName;
				String singer = song.singer;

				// Uri.encode turns spaces into %20, so "My Song" by "Band A" gives
				// search_query=My%20Song%20Band%20A; when the singer is "Unknown Artist", only the
				// song name is searched.
				String strLink = Uri.encode(song.songName);
				if (!singer.equals("Unknown Artist")) {
					strLink += "%20" + Uri.encode(song.singer);
				}
				strLink = "http://www.youtube.com/results?search_query=" + strLink;
				Intent intent = new Intent(FavoriteActivity.this, YoutubeActivity.class);
				intent.putExtra("url", strLink);
				intent.putExtra("singer", singer);
				intent.putExtra("name", songName);
				startActivity(intent);
				
				// In multiple choice mode a tap also checks the row; clearing it here keeps
				// normal-mode taps from leaving checks that would show up on entering check mode.
				currentListView.setItemChecked(position, false);
			}
		};
		
		// Used in check mode; the ListView has already toggled the tapped row before calling this,
		// so the count includes that tap, e.g. three checked rows show stringDelete + "(3)".
		final OnItemClickListener listItemCheckListener = new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int checkCount = currentListView.getCheckItemIds().length;
				if(checkCount == 0) {
					delete.setText(stringDelete);
				} else {
					delete.setText(stringDelete + "(" + checkCount + ")");
				}
			}
		};
        
        currentListView.setOnItemClickListener(listItemClickListener);

        edit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(final View v) {
				// A GONE edit bar is not shown, so this branch means check mode is on and is being
				// turned off.
				if(editLayout.isShown()) {
			        editLayout.setVisibility(View.GONE);
			        
			        v.setBackgroundDrawable(getStateListDrawable(
			        		android.R.attr.state_pressed, 
			        		R.drawable.edit_selected, 
			        		R.drawable.edit));
			        
			        SongArrayAdapter arrayAdapter = (SongArrayAdapter) currentListView.getAdapter();
			        arrayAdapter.showCheckBox = false;
			        currentListView.setOnItemClickListener(listItemClickListener);
			        // Clears every check so the selection does not carry over into the next time
			        // check mode is opened.
			        for(int i = 0; i < arrayAdapter.getCount(); i++) {
			        	currentListView.setItemChecked(i, false);
			        }
			        arrayAdapter.notifyDataSetChanged();
			        
			        delete.setText(stringDelete);
				} else {
					editLayout.setVisibility(View.VISIBLE);
					
			        v.setBackgroundDrawable(getStateListDrawable(
			        		android.R.attr.state_pressed, 
			        		R.drawable.done_selected, 
			        		R.drawable.done));

			        SongArrayAdapter arrayAdapter = (SongArrayAdapter) currentListView.getAdapter();
			        arrayAdapter.showCheckBox = true;
				    arrayAdapter.notifyDataSetChanged();
				    
				    // Swapping the listener is what turns taps from opening the player into
				    // toggling checks.
				    currentListView.setOnItemClickListener(listItemCheckListener);
				}
		    }
		});
        
        
        delete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FavoriteActivity.this)
		           .setTitle(R.string.s_caution)
		           .setMessage(R.string.s_ask_delete)
		           .setPositiveButton(R.string.s_delete, new DialogInterface.OnClickListener() {
		        	   
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The sparse array returns false for any position that was never checked.
						SparseBooleanArray checkedItems = currentListView.getCheckedItemPositions();
						// Walking from the end keeps lower indices valid as items are removed:
						// with 1 and 3 checked out of 5, index 3 goes first and then 1, whereas
						// going up would remove 1 and then hit the old item 4 at index 3.
						for(int i = targetList.size() - 1; i > -1; i--) {
							if(checkedItems.get(i)) {
								SongInfo song = targetList.remove(i);
								kpopDB.removeFavorite(song.id);
							}
						}

						// Setting an adapter clears the ListView's checked states; the steps after
						// it redo what leaving check mode does in the edit handler.
						SongArrayAdapter currentListAdapter = new SongArrayAdapter(FavoriteActivity.this, targetList);
						currentListAdapter.showCheckBox = false;
						currentListView.setAdapter(currentListAdapter);
						editLayout.setVisibility(View.GONE);
						edit.setBackgroundDrawable(getStateListDrawable(
				        		android.R.attr.state_pressed, 
				        		R.drawable.edit_selected, 
				        		R.drawable.edit));
						delete.setText(stringDelete);
						currentListView.setOnItemClickListener(listItemClickListener);
					}
		           })
		        .setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {}
		           })
		        .show();
			}
        });
        
        allDelete.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FavoriteActivity.this)
		           .setTitle(R.string.s_caution)
		           .setMessage(R.string.s_ask_all_delete)
		           .setPositiveButton(R.string.s_all_delete, new DialogInterface.OnClickListener() {
		        	   
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empties targetList from the end, deleting each song's database record
						// one at a time.
						for(int i = targetList.size() - 1; i > -1; i--) {
							SongInfo song = targetList.remove(i);
							kpopDB.removeFavorite(song.id);
						}

						SongArrayAdapter currentListAdapter = new SongArrayAdapter(FavoriteActivity.this, targetList);
						currentListAdapter.showCheckBox = false;
						currentListView.setAdapter(currentListAdapter);
						editLayout.setVisibility(View.GONE);
						edit.setBackgroundDrawable(getStateListDrawable(
				        		android.R.attr.state_pressed, 
				        		R.drawable.edit_selected, 
				        		R.drawable.edit));
						delete.setText(stringDelete);
						currentListView.setOnItemClickListener(listItemClickListener);
					}
		           })
		        .setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {}
		           })
		        .show();
			}
        });
	}
	
	/**
	 * Builds a two-state drawable: srcOn when stateId is set, srcOff when it is not (the negated
	 * id); used here for both pressed and checked states.
	 */
	private StateListDrawable getStateListDrawable(int stateId, int srcOn, int srcOff) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { stateId }, getResources().getDrawable(srcOn));
		stateListDrawable.addState(new int[] { -stateId }, getResources().getDrawable(srcOff));
		return stateListDrawable;
	}
	
	
	/**
	 * Only one of the two ad views is created, depending on locale, and the other stays null,
	 * hence the null checks in onDestroy.
	 */
	private com.google.ads.AdView englishAdView;
	private net.daum.adam.publisher.AdView koreaAdView = null;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		if(kpopDB != null) kpopDB.close();
		
		if(englishAdView != null) englishAdView.destroy();
		if(koreaAdView != null) {
			koreaAdView.destroy();
			koreaAdView = null;
		}
	}

	
	
	/**
	 * Resource id 0 is passed because getView builds its own rows and never inflates a layout;
	 * showCheckBox is false in each new adapter.
	 */
	private class SongArrayAdapter extends ArrayAdapter<SongInfo> {
		private boolean showCheckBox;
		public SongArrayAdapter(Context context, List<SongInfo> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because every row this adapter makes is a ListItemView, so any
			// recycled convertView is one too.
			ListItemView v = (ListItemView)convertView;
			SongInfo s = getItem(position);
			
			if (v == null) {
				v = new ListItemView(getContext());
			} 
			
	        // The background is rebuilt on every bind because a recycled row can move between even
	        // and odd positions; even rows use cell 1, odd rows use cell 2, and any pressed row
	        // uses the selection image.
	        StateListDrawable stateListDrawable = new StateListDrawable();
	        if(position % 2 == 0) {
		        stateListDrawable.addState(
		        		new int[] { -android.R.attr.state_pressed },
		        		getResources().getDrawable(R.drawable.mymusic_cell_1));
			} else {
				stateListDrawable.addState(
						new int[] { -android.R.attr.state_pressed },
						getResources().getDrawable(R.drawable.mymusic_cell_2));
			}
	        stateListDrawable.addState(
					new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(R.drawable.list_selecte));
			v.setBackgroundDrawable(stateListDrawable);
			
			// Shows a 1-based row number, so position 0 is displayed as "1".
			v.noView.setText("" + (position + 1));
			v.nameView.setText(s.songName);
			v.singerView.setText(s.singer);
			
			if(showCheckBox) {
				v.checkBtn.setVisibility(View.VISIBLE);
			} else {
				v.checkBtn.setVisibility(View.GONE);
			}

			return v;
		}
	}
	
	/**
	 * Implements Checkable so that multiple choice mode in the ListView sets this row's checkbox
	 * through setChecked and isChecked.
	 */
	private class ListItemView extends FrameLayout implements Checkable {
		private TextView noView;
		private TextView nameView;
		private TextView singerView;
		private CheckBox checkBtn;
		
		public ListItemView(Context context) {
			super(context);
			
			this.setMinimumHeight(PopProActivity.getHeightResolLength(90));
			
			
			// row number
			noView = new TextView(context);
			noView.setBackgroundResource(R.drawable.mymusic_list_num);
			noView.setGravity(Gravity.CENTER);
			noView.setTextColor(Color.WHITE);
			noView.setSingleLine();
			LayoutParams pTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER);
			pTextParams.leftMargin = PopProActivity.getWidthResolLength(10);
			noView.setLayoutParams(pTextParams);
			addView(noView);
			

			nameView = new TextView(context);
			nameView.setTextColor(Color.WHITE);
			nameView.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			nameView.setTextSize(PopProActivity.getHeightResolfloat(20f));
			nameView.setSingleLine();
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
			nameParams.topMargin = PopProActivity.getHeightResolLength(7);
			nameParams.leftMargin = PopProActivity.getWidthResolLength(70);
			nameView.setLayoutParams(nameParams);
			addView(nameView);
			
			singerView = new TextView(context);
			singerView.setTextColor(Color.BLACK);
			singerView.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			singerView.setTextSize(PopProActivity.getHeightResolfloat(15f));
			singerView.setSingleLine();
			singerView.setEllipsize(TextUtils.TruncateAt.END);
			LayoutParams singerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
			singerParams.leftMargin = PopProActivity.getWidthResolLength(70);
			singerParams.bottomMargin = PopProActivity.getHeightResolLength(7);
			singerView.setLayoutParams(singerParams);
			addView(singerView);
			
			checkBtn = new CheckBox(context);
			checkBtn.setButtonDrawable(getStateListDrawable(
					android.R.attr.state_checked, 
					R.drawable.check, 
					R.drawable.check_box));
			LayoutParams checkBtnparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER);
			checkBtnparams.rightMargin = PopProActivity.getWidthResolLength(10);
			checkBtn.setLayoutParams(checkBtnparams);
			// With the checkbox neither focusable nor clickable, taps reach the row, so the
			// ListView stays the only thing that toggles the check state.
			checkBtn.setFocusable(false);
			checkBtn.setClickable(false);
			addView(checkBtn);
			
		}
		@Override
		public void setPressed(boolean pressed) {
			if(pressed) {
    			// While the row is pressed, the singer text uses a pink-magenta colour, and it
    			// returns to black on release.
    			singerView.setTextColor(0xffdc00ca);
    		} else {
				singerView.setTextColor(Color.BLACK);
    		}
			
			super.setPressed(pressed);
		}
		
		@Override
		public void setChecked(boolean checked) {
			checkBtn.setChecked(checked);
		}

		@Override
		public boolean isChecked() {
			return checkBtn.isChecked();
		}

		@Override
		public void toggle() {
			checkBtn.setChecked(!checkBtn.isChecked());
		}
	}
}
