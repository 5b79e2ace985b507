/*
 * Shows the artists stored in ArtistDB as a numbered list and lets the user open one artist or
 * delete some or all of them. onCreate loads the singer list into targetList and builds the whole
 * screen in code. Its listeners share targetList, the ListView and the buttons through local
 * variables. An edit button switches between browse mode, where a tap opens
 * SelectMyArtistActivity, and edit mode, where taps toggle row checks shown by ListItemView's
 * checkbox. A confirmed delete removes rows from both targetList and ArtistDB, then returns the
 * screen to browse mode; onDestroy releases the database and the ad view.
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
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.google.ads.AdSize;
import com.google.ads.AdView;

import forui.android.PopPro.Utils.SongInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyArtistActivity extends Activity {
	private int windowsWidth;
	/**
	 * Base label of the delete button. In edit mode the checked count is appended to it, and it is
	 * restored when the count drops to zero, when edit mode ends or after a delete.
	 */
	private String stringDelete;
	/**
	 * Opened in onCreate and kept open so the dialog handlers can remove singers later; closed in
	 * onDestroy.
	 */
	private ArtistDB artistDB;
	/**
	 * onCreate creates only one of the two ad views, chosen by locale, so the other stays null and
	 * onDestroy skips it.
	 */
	private net.daum.adam.publisher.AdView koreaAdView = null;
	private AdView englishAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
		int windowsHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// keep the shorter screen side as the width
		if(windowsWidth > windowsHeight)
			windowsWidth = windowsHeight;
		
		stringDelete = getString(R.string.s_delete);
		// Backing list shared by both adapters and every listener. Deletes change it in place, so
		// ListView positions always match its indices.
		final ArrayList<SongInfo> targetList = new ArrayList<SongInfo>();
		artistDB = new ArtistDB(this);
		artistDB.open();
		artistDB.getSingerList(targetList);

		LinearLayout verticalLayout = new LinearLayout(this);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		verticalLayout.setBackgroundResource(R.drawable.my_artist_list_bg);
		FrameLayout topLayout = new FrameLayout(this);
		FrameLayout editLayout = new FrameLayout(this);
		final ListView currentListView = new ListView(this);

		verticalLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		verticalLayout.addView(editLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Weight 1 lets the list take the height left over by the title bar, the edit bar and the
		// ad banner added after it, which keeps the banner at the bottom.
		verticalLayout.addView(currentListView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		
	    // Locale.equals compares language, country and variant, so only an exact Korean/Korea
	    // default selects the first ad view; every other locale gets the com.google.ads banner.
	    if(Locale.getDefault().equals(Locale.KOREA)) {
			koreaAdView = new net.daum.adam.publisher.AdView(this);
			koreaAdView.setClientId("YOUR_ADAM_CLIENT_ID");
			koreaAdView.setRequestInterval(120);
			koreaAdView.setAdCache(false);
			koreaAdView.setBackgroundColor(Color.BLACK);
			koreaAdView.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.NONE);
			koreaAdView.setVisibility(View.VISIBLE);

			verticalLayout.addView(koreaAdView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    } else {
			englishAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            englishAdView.setBackgroundColor(Color.BLACK);
            verticalLayout.addView(englishAdView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            englishAdView.loadAd(new AdRequest());
	    }
	    


		topLayout.setBackgroundResource(R.drawable.my_artist_title);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(PopProActivity.getHeightResolfloat(20));
        titleView.setText("MY ARTIST");
        topLayout.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
		
		final ImageView editBtn = new ImageView(this);
		editBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
				R.drawable.edit_selected, R.drawable.edit));
		topLayout.addView(editBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.CENTER_VERTICAL));
		
		editLayout.setBackgroundResource(R.drawable.my_artist_edit_bar);
		// The edit bar starts hidden; its visibility doubles as the edit-mode flag checked by the
		// edit button.
		editLayout.setVisibility(View.GONE);
		
		final Button deleteBtn = new Button(this);
		deleteBtn.setText(stringDelete);
		deleteBtn.setGravity(Gravity.CENTER);
		deleteBtn.setTextColor(Color.WHITE);
		deleteBtn.setPadding(20, 5, 0, 0);
		deleteBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
				R.drawable.mymusic_delete_selected, R.drawable.mymusic_delete));
		editLayout.addView(deleteBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT|Gravity.CENTER_VERTICAL));
	
		final Button allDeleteBtn = new Button(this);
		allDeleteBtn.setText(R.string.s_all_delete);
		allDeleteBtn.setGravity(Gravity.CENTER);
		allDeleteBtn.setTextColor(Color.WHITE);
		allDeleteBtn.setPadding(20, 5, 0, 0);
		allDeleteBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
				R.drawable.mymusic_all_delete_selected, R.drawable.mymusic_all_delete));
		editLayout.addView(allDeleteBtn, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.CENTER_VERTICAL));
				
		currentListView.setCacheColorHint(Color.TRANSPARENT);
		currentListView.setDividerHeight(0);
		currentListView.setVerticalFadingEdgeEnabled(false);
		currentListView.setVerticalScrollBarEnabled(false);
		// Multiple-choice mode makes the ListView keep a checked flag per position and push it to
		// each Checkable row. The mode stays on in browse mode too, so taps there check rows and
		// must be undone.
		currentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		final SongArrayAdapter currentListAdapter = new SongArrayAdapter(this, targetList);
		currentListView.setAdapter(currentListAdapter);

		setContentView(verticalLayout);

		// Browse-mode handler. It opens the tapped artist by singer id, then clears the check that
		// the multiple-choice mode set on that row.
		final OnItemClickListener listItemClickListener = new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SongInfo info = targetList.get(position);
				Intent i = new Intent(MyArtistActivity.this,SelectMyArtistActivity.class);
				i.putExtra("id", info.singerid);
				startActivity(i);
				currentListView.setItemChecked(position, false);
			}

		};
		
		// Edit-mode handler. The ListView has already toggled the row's check before this runs, so
		// the label shows the new total. For example, three checked rows make the button read
		// stringDelete followed by "(3)".
		final OnItemClickListener listItemCheckListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int count = currentListView.getCheckItemIds().length;
				if(count == 0) {
					deleteBtn.setText(stringDelete);
				} else {
					deleteBtn.setText(stringDelete + "(" + count + ")");
				}
			}
		};
		currentListView.setOnItemClickListener(listItemClickListener);
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown is true only while the edit bar is visible, so this branch leaves edit
				// mode and the else branch enters it.
				if(editLayout.isShown()) {
					editLayout.setVisibility(View.GONE);
					editBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
							R.drawable.edit_selected, R.drawable.edit));
					SongArrayAdapter adapter = (SongArrayAdapter)currentListView.getAdapter();
					adapter.showCheckBox = false;
					currentListView.setOnItemClickListener(listItemClickListener);
					// Clearing every position stops old checks from reappearing the next time edit
					// mode opens.
					for (int i = 0; i < adapter.getCount(); i++) {
						currentListView.setItemChecked(i, false);
					}
					adapter.notifyDataSetChanged();
					deleteBtn.setText(stringDelete);
				} else  {
					editLayout.setVisibility(View.VISIBLE);
					editBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
							R.drawable.done_selected, R.drawable.done));
					SongArrayAdapter adapter = (SongArrayAdapter)currentListView.getAdapter();
					adapter.showCheckBox = true;
					// The adapter is refreshed so rows already on screen are rebuilt with the
					// checkbox visible before taps start toggling checks.
					adapter.notifyDataSetChanged();
					currentListView.setOnItemClickListener(listItemCheckListener);
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyArtistActivity.this)
				.setTitle(R.string.s_caution)
				.setMessage(R.string.s_ask_delete)
				.setPositiveButton(R.string.s_delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Walking from the last index down keeps the lower indices valid while
						// items are removed. With positions 1 and 3 checked in five rows, index 3
						// goes first and index 1 still names the same artist. Positions missing
						// from arr read as false.
						SparseBooleanArray arr = currentListView.getCheckedItemPositions();
						for (int i = targetList.size()-1; i > -1; i--) {
							if(arr.get(i)) {
								SongInfo info = targetList.remove(i);
								artistDB.removeSinger(info.singerid);
							}
						}
						// A fresh adapter over the shortened list, with its checkbox flag off,
						// rebuilds every row and renumbers the rows. The lines after it undo edit
						// mode exactly as the edit button does.
						SongArrayAdapter adapter = new SongArrayAdapter(MyArtistActivity.this, targetList);
						adapter.showCheckBox = false;
						currentListView.setAdapter(adapter);
						editLayout.setVisibility(View.GONE);
						editBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
								R.drawable.edit_selected, R.drawable.edit));
						deleteBtn.setText(stringDelete);
						currentListView.setOnItemClickListener(listItemClickListener);
					}
				})
				.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
				}).show();
			}
			
		});
		allDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyArtistActivity.this)
				.setTitle(R.string.s_caution)
				.setMessage(R.string.s_ask_all_delete)
				.setPositiveButton(R.string.s_all_delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Removes every artist from both the list and the database, back to front,
						// leaving targetList empty for the new adapter.
						for (int i = targetList.size()-1; i > -1; i--) {
							SongInfo info = targetList.remove(i);
							artistDB.removeSinger(info.singerid);
						}
						SongArrayAdapter adapter = new SongArrayAdapter(MyArtistActivity.this, targetList);
						adapter.showCheckBox = false;
						currentListView.setAdapter(adapter);
						editLayout.setVisibility(View.GONE);
						editBtn.setBackgroundDrawable(getStateListDrawable(android.R.attr.state_pressed,
								R.drawable.edit_selected, R.drawable.edit));
						deleteBtn.setText(stringDelete);
						currentListView.setOnItemClickListener(listItemClickListener);
					}
				})
				.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
				}).show();
			}
			
		});
	}
	
	/**
	 * Builds a two-state background. The first entry matches while status is set, and the negated
	 * status matches while it is not. StateListDrawable uses the first matching entry.
	 */
	private StateListDrawable getStateListDrawable(int status, int pressedRes, 
			int unpressedRes) {
		StateListDrawable sld = new StateListDrawable();
	
		sld.addState(new int[] { status }, 
				getResources().getDrawable(pressedRes));
		sld.addState(new int[] { - status }, 
				getResources().getDrawable(unpressedRes));
	
		return sld;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(artistDB != null) {
			artistDB.close();
		}
		
		if(englishAdView != null) {
			englishAdView.destroy();
		}
		
		if( null != koreaAdView ) {
    	    koreaAdView.destroy();
    	    koreaAdView = null;
    	}
	}
	/**
	 * Adapter shared by both modes. showCheckBox is read on every getView call, so after changing
	 * it the list needs notifyDataSetChanged or a new adapter.
	 */
	private class SongArrayAdapter extends ArrayAdapter<SongInfo> {
		private boolean showCheckBox;
		public SongArrayAdapter(Context context, List<SongInfo> objects) {
			super(context, 0, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is a recycled row from this adapter, so the cast holds; it is null when
			// the list needs a new row.
			ListItemView v = (ListItemView)convertView;
			SongInfo s = getItem(position);
			if (v == null) {
				v = new ListItemView(getContext());
			}
			// The background is rebuilt on each call because a recycled row can move to a position
			// of the other parity. Even positions get cell_1 and odd positions get cell_2 when not
			// pressed.
			StateListDrawable drawable = new StateListDrawable();
			if(position%2==0) {
				drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.my_artist_cell_1));
			} else {
				drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.my_artist_cell_2));
			}
			drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.list_selecte));
			v.setBackgroundDrawable(drawable);
			// The int sum is computed before the string concatenation, so position 4 shows "5".
			v.noView.setText(position+1+"");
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
	 * Row view that implements Checkable, so the ListView's check state in multiple-choice mode is
	 * mirrored straight onto the checkbox.
	 */
	private class ListItemView extends FrameLayout implements Checkable{
		private TextView noView;
		private TextView singerView;
		private CheckBox checkBtn;
		public ListItemView(Context context) {
			super(context);

			// Every size here goes through PopProActivity's resolution helpers, so the row scales
			// with the screen.
			this.setMinimumHeight(PopProActivity.getHeightResolLength(90));

			noView = new TextView(context);
			noView.setBackgroundResource(R.drawable.my_artist_list_num);
			noView.setGravity(Gravity.CENTER);
			noView.setTextColor(Color.WHITE);
			noView.setSingleLine();
			FrameLayout.LayoutParams numViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
			numViewParams.leftMargin = PopProActivity.getWidthResolLength(10);
			noView.setLayoutParams(numViewParams);
			addView(noView);

			singerView = new TextView(context);
			singerView.setTextColor(Color.WHITE);
			singerView.setShadowLayer(1, 1, 1, Color.BLACK);
			singerView.setTextSize(PopProActivity.getHeightResolfloat(20));
			singerView.setSingleLine();
			singerView.setEllipsize(TruncateAt.END);
			FrameLayout.LayoutParams nameViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
			nameViewParams.leftMargin = PopProActivity.getWidthResolLength(70);
			singerView.setLayoutParams(nameViewParams);
			addView(singerView);
			
			checkBtn = new CheckBox(context);
			checkBtn.setButtonDrawable(getStateListDrawable(android.R.attr.state_checked,
					R.drawable.check, R.drawable.check_box));
			LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			checkParams.rightMargin = PopProActivity.getWidthResolLength(10);
			checkBtn.setLayoutParams(checkParams);
			// The checkbox takes neither focus nor clicks, so taps reach the ListView, which
			// toggles the check and calls setChecked.
			checkBtn.setFocusable(false);
			checkBtn.setClickable(false);
			addView(checkBtn);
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
