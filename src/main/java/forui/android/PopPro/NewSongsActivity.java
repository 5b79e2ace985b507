/*
 * Lists the songs that KpopDB returns for the argument 82 under a fixed title, and sends a tapped
 * song to YoutubeActivity as a YouTube search. onCreate reads the songs into targetList, builds
 * the title bar, the list and one locale-dependent ad banner in code, then registers a click
 * listener that reads targetList by position. Each tap also calls kpopDB.addFavoriteCount for the
 * song, so the database stays open until onDestroy closes it along with the ad view.
 */
package forui.android.PopPro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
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

public class NewSongsActivity extends Activity {
    private int windowsWidth;
    /**
     * Opened in onCreate and used by every list tap, so it must stay open for the life of the
     * activity; onDestroy closes it.
     */
    private KpopDB kpopDB;
    /**
     * Only one of the two ad views is created, depending on the default locale; the one left null
     * is skipped in onDestroy.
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
        
        final ArrayList<SongInfo> targetList = new ArrayList<SongInfo>();
        kpopDB = new KpopDB(this);
        kpopDB.open();
        // Fills targetList in place. The adapter wraps this same list, so list positions match its
        // indices.
        kpopDB.getSongList(82, targetList);
        
        LinearLayout verticalLayout = new LinearLayout(this);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.setBackgroundResource(R.drawable.new_songs_list_bg);
        FrameLayout topLayout = new FrameLayout(this);
        final ListView currentListView = new ListView(this);
        
        verticalLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Weight 1 gives the list the height left after the title bar and the banner added below
        // it.
        verticalLayout.addView(currentListView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
        
        // Only an exact Korean/Korea default locale selects the first ad view; any other locale,
        // including Korean with another country, gets the com.google.ads banner.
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
        

        topLayout.setBackgroundResource(R.drawable.new_songs_title);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(PopProActivity.getHeightResolfloat(20));
        titleView.setText("2012 HIT SONGS");
        topLayout.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));
        
        
        currentListView.setCacheColorHint(Color.TRANSPARENT);
        currentListView.setDividerHeight(0);
        currentListView.setVerticalFadingEdgeEnabled(false);
        currentListView.setVerticalScrollBarEnabled(false);

        final SongArrayAdapter currentListAdapter = new SongArrayAdapter(this, targetList);
        currentListView.setAdapter(currentListAdapter);

        setContentView(verticalLayout);

        // The tap handler resolves the song by position in targetList and hands YoutubeActivity
        // the search URL plus the raw singer and name.
        currentListView.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                        SongInfo info = targetList.get(position);
                        // The favorite count is updated first, so a tap is recorded even if the
                        // search screen fails to open.
                        kpopDB.addFavoriteCount(info.id);
                        String name = info.songName;
                        String singer = info.singer;
                        // The search text starts from the song name; the singer is appended unless
                        // it is "Unknown Artist", and singer must be non-null for the equals call.
                        // The name, the joining space and the singer are each percent-encoded. For
                        // example, name "A" and singer "B" give search_query=A%20B.
                        String url = Uri.encode(info.songName);
                        if(!singer.equals("Unknown Artist"))
                                url += "%20"+Uri.encode(info.singer);

                        // The encoded search text is appended as the search_query parameter of the
                        // YouTube results page.
                        url = "http://www.youtube.com/results?search_query="+url;
                        Intent i = new Intent(NewSongsActivity.this,YoutubeActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("singer", singer);
                        i.putExtra("name", name);
                        startActivity(i);
                        // Clears any check state left on the tapped row.
                        currentListView.setItemChecked(position, false);
                }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(kpopDB != null) {
            kpopDB.close();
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
     * Read-only adapter. Each row shows its 1-based number, the song name and the singer, with no
     * per-mode state.
     */
    private class SongArrayAdapter extends ArrayAdapter<SongInfo> {
            public SongArrayAdapter(Context context, List<SongInfo> objects) {                
                    super(context, 0, objects);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    ListItemView v = (ListItemView)convertView;
                    SongInfo s = getItem(position);
                    if (v == null) {
                            v = new ListItemView(getContext());
                    }
                    // Rebuilt on each call because a recycled row may land at a position of the
                    // other parity. Even positions use cell1 and odd positions cell2; the pressed
                    // state always uses list_selecte.
                    StateListDrawable drawable = new StateListDrawable();
                    if(position%2==0) {
                        drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.new_songs_cell1));
                    } else {
                        drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.new_songs_cell2));
                    }
                    drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.list_selecte));
                    v.setBackgroundDrawable(drawable);
                    // The int addition happens before the string concatenation, so position 0
                    // shows "1".
                    v.noView.setText(position+1+"");
                    v.nameView.setText(s.songName);
                    v.singerView.setText(s.singer);
                    
                    return v;
            }
    }
    /**
     * Two-line row: the number badge at the left, the song name pinned to the top and the singer
     * pinned to the bottom, both starting at the same left margin.
     */
    private class ListItemView extends FrameLayout{
            private TextView noView;
            private TextView nameView;
            private TextView singerView;
            public ListItemView(Context context) {
                    super(context);
                    this.setMinimumHeight(PopProActivity.getHeightResolLength(90));

                    noView = new TextView(context);
                    noView.setBackgroundResource(R.drawable.new_songs_list_num);
                    noView.setGravity(Gravity.CENTER);
                    noView.setTextColor(Color.WHITE);
                    noView.setSingleLine();
                    FrameLayout.LayoutParams numViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    numViewParams.leftMargin = PopProActivity.getWidthResolLength(10);
                    noView.setLayoutParams(numViewParams);
                    addView(noView);
                    
                    nameView = new TextView(context);
                    nameView.setTextColor(Color.WHITE);
                    nameView.setShadowLayer(1, 1, 1, Color.BLACK);
                    nameView.setTextSize(PopProActivity.getHeightResolfloat(20));
                    nameView.setSingleLine();
                    nameView.setEllipsize(TruncateAt.END);
                    FrameLayout.LayoutParams nameViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.LEFT);
                    nameViewParams.topMargin = PopProActivity.getHeightResolLength(7);
                    nameViewParams.leftMargin = PopProActivity.getWidthResolLength(70);
                    nameView.setLayoutParams(nameViewParams);
                    addView(nameView);
                    
                    singerView = new TextView(context);
                    singerView.setTextColor(Color.BLACK);
                    singerView.setShadowLayer(1, 1, 1, Color.BLACK);
                    singerView.setTextSize(PopProActivity.getHeightResolfloat(15));
                    singerView.setSingleLine();
                    singerView.setEllipsize(TruncateAt.END);
                    LayoutParams singerViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.LEFT);
                    singerViewParams.leftMargin = PopProActivity.getWidthResolLength(70);
                    singerViewParams.bottomMargin = PopProActivity.getHeightResolLength(7);
                    singerView.setLayoutParams(singerViewParams);
                    addView(singerView);
            }
            
            /**
             * Colors the singer text while the row is pressed and restores black afterwards. The
             * super call keeps the normal pressed-state handling, which the row background's state
             * list relies on.
             */
            @Override
            public void setPressed(boolean pressed) {
                    if (pressed) {
                            singerView.setTextColor(0xff2cd610);
                    } else {
                            singerView.setTextColor(Color.BLACK);    
                    }
                    super.setPressed(pressed);
            }
    }
}
