/*
 * Shows one singer's saved songs. onCreate reads them from KpopDB into targetList, titles the
 * screen with the first song's singer, and lists the songs through SongArrayAdapter, whose rows
 * are ListItemViews. A tap counts the song in KpopDB and starts YoutubeActivity with a search URL,
 * the song name and the singer. The database is opened in onCreate and stays open until onDestroy,
 * because the click listener writes to it long after setup. targetList is shared by the adapter
 * and the listener, so a position maps to the same SongInfo in both.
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

import forui.android.PopPro.Utils.SongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the songs of the singer whose singerid MyArtistActivity hands over as "id"; a tap plays one.
 */
public class SelectMyArtistActivity extends Activity {
    /**
     * Stays open for the activity's whole life, because the click handler needs it after onCreate
     * returns.
     */
    private KpopDB kpopDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final ArrayList<SongInfo> targetList = new ArrayList<SongInfo>();
        kpopDB = new KpopDB(this);
        kpopDB.open();
        // A missing "id" extra is passed on as -1.
        kpopDB.getBookMarkSingerList(targetList, getIntent().getIntExtra("id", -1));

        LinearLayout verticalLayout = new LinearLayout(this);
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.setBackgroundResource(R.drawable.my_artist_list_bg);
        FrameLayout topLayout = new FrameLayout(this);
        final ListView currentListView = new ListView(this);

        verticalLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Weight 1 with FILL_PARENT lets the list take all the height left under the title bar.
        verticalLayout.addView(currentListView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

        topLayout.setBackgroundResource(R.drawable.my_artist_title);
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(PopProActivity.getHeightResolfloat(20));
        // With no songs the title stays empty, which avoids calling get(0) on an empty list.
        if(!targetList.isEmpty())
                titleView.setText(targetList.get(0).singer);
        topLayout.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER));

        // A transparent cache hint stops the list from painting a solid colour over the background
        // while scrolling.
        currentListView.setCacheColorHint(Color.TRANSPARENT);
        currentListView.setDividerHeight(0);
        currentListView.setVerticalFadingEdgeEnabled(false);
        currentListView.setVerticalScrollBarEnabled(false);
        currentListView.setAdapter(new SongArrayAdapter(this, targetList));

        setContentView(verticalLayout);

        currentListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                        // position indexes targetList directly, because the adapter wraps that
                        // same list.
                        SongInfo info = targetList.get(position);
                        // The play is counted by the song's id before this screen starts the
                        // player.
                        kpopDB.addFavoriteCount(info.id);
                        String name = info.songName;
                        String singer = info.singer;
                        // name "A" and singer "B" give search_query=A%20B; "Unknown Artist" is left out
                        String url = Uri.encode(info.songName);
                        if(!singer.equals("Unknown Artist"))
                                url += "%20"+Uri.encode(info.singer);

                        url = "http://www.youtube.com/results?search_query="+url;
                        Intent i = new Intent(SelectMyArtistActivity.this,YoutubeActivity.class);
                        // YoutubeActivity reads these three extras: "url" is the page to load, and
                        // "name" and "singer" form its title.
                        i.putExtra("url", url);
                        i.putExtra("singer", singer);
                        i.putExtra("name", name);
                        startActivity(i);
                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // kpopDB is still null if onCreate stopped before assigning it.
        if(kpopDB != null) {
            kpopDB.close();
        }
    }

    /**
     * Resource id 0 is never inflated, because getView builds every row itself.
     */
    private class SongArrayAdapter extends ArrayAdapter<SongInfo> {
            public SongArrayAdapter(Context context, List<SongInfo> objects) {
                    super(context, 0, objects);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                    // Recycled rows arrive as convertView; the cast holds because this adapter
                    // only ever returns ListItemViews.
                    ListItemView v = (ListItemView)convertView;
                    SongInfo s = getItem(position);
                    if (v == null) {
                            v = new ListItemView(getContext());
                    }
                    // A new drawable is built on every call, because a recycled row may move
                    // between even and odd positions and then needs the other cell image. The
                    // not-pressed and pressed state sets never overlap, so exactly one image
                    // matches at a time.
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(
                                    position%2==0 ? R.drawable.my_artist_cell_1 : R.drawable.my_artist_cell_2));
                    drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.list_selecte));
                    v.setBackgroundDrawable(drawable);
                    // Rows are numbered from 1, so position 0 shows "1".
                    v.noView.setText(position+1+"");
                    v.nameView.setText(s.songName);
                    return v;
            }
    }

    /** Row with a number badge at the left and the song name beside it. */
    private class ListItemView extends FrameLayout {
            /**
             * SongArrayAdapter.getView fills these two views for each row.
             */
            private TextView noView;
            private TextView nameView;
            public ListItemView(Context context) {
                    super(context);
                    // 90 design pixels becomes 144 px on a display whose long side is 1280 px.
                    this.setMinimumHeight(PopProActivity.getHeightResolLength(90));

                    noView = new TextView(context);
                    noView.setBackgroundResource(R.drawable.my_artist_list_num);
                    noView.setGravity(Gravity.CENTER);
                    noView.setTextColor(Color.WHITE);
                    noView.setSingleLine();
                    LayoutParams numViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    numViewParams.leftMargin = PopProActivity.getWidthResolLength(10);
                    addView(noView, numViewParams);

                    nameView = new TextView(context);
                    nameView.setTextColor(Color.WHITE);
                    nameView.setShadowLayer(1, 1, 1, Color.BLACK);
                    nameView.setTextSize(PopProActivity.getHeightResolfloat(20));
                    nameView.setSingleLine();
                    // Long names end in an ellipsis on a single line, so every row keeps the same
                    // height.
                    nameView.setEllipsize(TruncateAt.END);
                    LayoutParams nameViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    // The name starts 70 design pixels from the left, clear of the number badge
                    // placed at 10.
                    nameViewParams.leftMargin = PopProActivity.getWidthResolLength(70);
                    addView(nameView, nameViewParams);
            }
    }
}
